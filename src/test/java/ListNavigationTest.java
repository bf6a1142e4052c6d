import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ListNavigationTest {

    /** The list row drawn with the highlight colour, or -1. */
    static int highlightedRow(Image screen) {
        int title = Emulator.TITLE_FONT.getHeight(), height = Emulator.MENU_FONT.getHeight();
        int found = -1;
        for (int row = 0; title + row * height + 1 < screen.getHeight(); row++) {
            int y = title + row * height + 1;
            // the right end may lie under the soft key bar, the middle under a long name
            if (Emulator.pixel(screen, screen.getWidth() / 2, y) == 0x777777 || Emulator.pixel(screen, screen.getWidth() - 1, y) == 0x777777) {
                assertEquals("one highlighted row", -1, found);
                found = row;
            }
        }
        return found;
    }

    @Test
    public void arrowsAndKeys2And8MoveTheHighlightScrollAndStopAtBothEnds() throws Exception {
        // a short screen, so that the fourteen names do not all fit
        Emulator.start("--resizableDevice", "120", "168");
        int title = Emulator.TITLE_FONT.getHeight(), height = Emulator.MENU_FONT.getHeight();
        int visible = 168 / height;
        assertTrue(visible < 14);

        Emulator.key(Emulator.UP);
        assertEquals(0, highlightedRow(Emulator.paint()));
        Emulator.key(Emulator.DOWN);
        assertEquals(1, highlightedRow(Emulator.paint()));
        Emulator.key(Emulator.KEY8);
        assertEquals(2, highlightedRow(Emulator.paint()));
        Emulator.key(Emulator.KEY2);
        Emulator.key(Emulator.UP);
        assertEquals(0, highlightedRow(Emulator.paint()));

        // past the last visible row the list scrolls by one
        for (int i = 0; i < visible; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Image screen = Emulator.paint();
        assertEquals(visible - 1, highlightedRow(screen));
        assertTrue(Emulator.showsText(screen, "Lotus_tunnel", Emulator.MENU_FONT, 2, title, 0x111155, Emulator.CELL));

        // it stops on the last name, the fourteenth
        for (int i = 0; i < 20; i++) {
            Emulator.key(Emulator.KEY8);
        }
        screen = Emulator.paint();
        assertEquals(visible - 1, highlightedRow(screen));
        assertEquals(12, visible);
        assertTrue(Emulator.showsText(screen, "Shapeshifting_blob", Emulator.MENU_FONT, 2, title, 0x111155, Emulator.CELL));
    }
}
