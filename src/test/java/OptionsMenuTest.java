/*
 * Drives the options menu by keys: the right soft key opens it, the highlight moves within rows 0
 * to 4, fire applies About, and Back returns to the list. Each check reads which row is
 * highlighted from the blue pixel near that row's right end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class OptionsMenuTest {

    @Test
    public void keysOpenTheMenuMoveWithinItsRowsShowAboutAndGoBack() throws Exception {
        Emulator.start();
        int title = Emulator.TITLE_FONT.getHeight();
        // While the list shows, no option row is highlighted.
        assertEquals(-1, Emulator.highlightedOption(Emulator.paint()));

        Emulator.key(Emulator.RIGHT_SOFT);
        Image screen = Emulator.paint();
        // The menu opens on row 4, the topmost row because rows stack from the bottom up.
        assertEquals(4, Emulator.highlightedOption(screen));
        assertTrue(Emulator.showsText(screen, "Full_version", Emulator.TITLE_FONT, 5, Emulator.optionTop(1), 0x111155, 0xFFFFFF));

        // Up on the top row leaves the highlight where it is.
        Emulator.key(Emulator.UP);
        assertEquals(4, Emulator.highlightedOption(Emulator.paint()));
        Emulator.key(Emulator.DOWN);
        // Down and key 8 each move one row lower, so the highlight goes from 4 to 3 to 2.
        Emulator.key(Emulator.KEY8);
        assertEquals(2, Emulator.highlightedOption(Emulator.paint()));
        // From row 2, four more steps run past row 0, and the highlight stops there.
        for (int i = 0; i < 4; i++) {
            Emulator.key(Emulator.KEY8);
        }
        assertEquals(0, Emulator.highlightedOption(Emulator.paint()));
        // Key 2 moves up; four presses take the highlight from 0 back to 4.
        for (int i = 0; i < 4; i++) {
            Emulator.key(Emulator.KEY2);
        }
        assertEquals(4, Emulator.highlightedOption(Emulator.paint()));

        // fire applies About and closes the menu
        Emulator.key(Emulator.FIRE);
        screen = Emulator.paint();
        assertEquals(-1, Emulator.highlightedOption(screen));
        // The About page paints a lighter grey below the title bar, which keeps its own grey.
        assertEquals(0xAAAAAA, Emulator.pixel(screen, screen.getWidth() - 1, title + 2));
        assertEquals(0x9B9B9B, Emulator.pixel(screen, screen.getWidth() - 1, 1));
        assertTrue(Emulator.showsText(screen, "Astral 3D worlds 2.1 ", Emulator.MENU_FONT, 0, title, 0x000000, 0xAAAAAA));
        assertTrue(Emulator.showsText(screen, "Options", Emulator.MENU_FONT, screen.getWidth() * 70 / 100,
                screen.getHeight() * 99 / 100 - Emulator.MENU_FONT.getHeight(), 0x000000, 0xFFFFFF));

        // the right soft key reopens the menu on Back, and Back returns to the list
        Emulator.key(Emulator.RIGHT_SOFT);
        assertEquals(2, Emulator.highlightedOption(Emulator.paint()));
        // The left soft key applies the highlighted row 2.
        Emulator.key(Emulator.LEFT_SOFT);
        screen = Emulator.paint();
        assertEquals(-1, Emulator.highlightedOption(screen));
        // The list comes back with its first row highlighted.
        assertEquals(0, ListNavigationTest.highlightedRow(screen));
        assertTrue(Emulator.showsText(screen, "Dimension_Shift", Emulator.MENU_FONT, 2, title, 0x111155, 0x777777));
    }
}
