/*
 * Drives the Options menu by touch alone: opening it, the top row ignoring a tap, opening the
 * instructions, scrolling them with keys, and applying another row. Each step paints and then
 * reads back the highlighted option, the highlighted list row or the drawn text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TouchOptionsTest {

    /**
     * Gives the y of an option's vertical centre as its top plus half the title font height, so a
     * top of 40 with a 16-pixel font gives 48.
     */
    private static int middleOf(int option) {
        return Emulator.optionTop(option) + Emulator.TITLE_FONT.getHeight() / 2;
    }

    @Test
    public void tapsOpenTheMenuApplyRowsAndScrollTheInstructions() throws Exception {
        Emulator.start();
        // The row height gives the y of the second instruction line at title + row.
        int title = Emulator.TITLE_FONT.getHeight(), row = Emulator.MENU_FONT.getHeight();
        Image screen = Emulator.paint();
        int w = screen.getWidth(), h = screen.getHeight();

        // the bottom tenth right of the Options label acts as the right soft key
        Emulator.tap(w - 2, h - 2);
        // Option 4 is highlighted once the menu opens; -1 later means that no menu is shown.
        assertEquals(4, Emulator.highlightedOption(Emulator.paint()));
        // the top row is not applied by a tap
        Emulator.tap(w / 2, middleOf(4));
        assertEquals(4, Emulator.highlightedOption(Emulator.paint()));

        // Tapping option 3 closes the menu and shows the instructions below the title, as black
        // text on grey.
        Emulator.tap(w / 2, middleOf(3));
        screen = Emulator.paint();
        assertEquals(-1, Emulator.highlightedOption(screen));
        assertTrue(Emulator.showsText(screen, "Use up and down scroll", Emulator.MENU_FONT, 0, title, 0x000000, 0xAAAAAA));

        // down and up scroll the instructions by one line, never above the top
        Emulator.key(Emulator.DOWN);
        assertTrue(Emulator.showsText(Emulator.paint(), "keys to choose between", Emulator.MENU_FONT, 0, title, 0x000000, 0xAAAAAA));
        // KEY8 scrolls down one line, as DOWN does, so the text now begins two lines in.
        Emulator.key(Emulator.KEY8);
        assertTrue(Emulator.showsText(Emulator.paint(), " the effects. Press ", Emulator.MENU_FONT, 0, title, 0x000000, 0xAAAAAA));
        Emulator.key(Emulator.UP);
        // Three steps up from two lines down reach the top, and the third has nothing left to
        // scroll.
        Emulator.key(Emulator.KEY2);
        Emulator.key(Emulator.UP);
        screen = Emulator.paint();
        assertTrue(Emulator.showsText(screen, "Use up and down scroll", Emulator.MENU_FONT, 0, title, 0x000000, 0xAAAAAA));
        assertTrue(Emulator.showsText(screen, "keys to choose between", Emulator.MENU_FONT, 0, title + row, 0x000000, 0xAAAAAA));

        // On reopening, the menu highlights option 2.
        Emulator.tap(w - 2, h - 2);
        assertEquals(2, Emulator.highlightedOption(Emulator.paint()));
        // Applying option 2 closes the menu and leaves the list with row 0 highlighted.
        Emulator.tap(w / 2, middleOf(2));
        screen = Emulator.paint();
        assertEquals(-1, Emulator.highlightedOption(screen));
        assertEquals(0, ListNavigationTest.highlightedRow(screen));
    }
}
