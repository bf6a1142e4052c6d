/*
 * Checks a first launch: the launch counter in the record store, and the first painted list screen
 * with its title, highlighted first row and soft key labels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void firstLaunchStoresOneLaunchFewerAndShowsTheList() throws Exception {
        Emulator.start();

        // Opened with create set to false, so the launch must already have made the store; the
        // first byte of record 1 must read 3.
        RecordStore store = RecordStore.openRecordStore("svtc172 ", false);
        assertEquals(3, store.getRecord(1)[0]);
        store.closeRecordStore();

        Image screen = Emulator.paint();
        // List rows start below the title, and each row is one menu-font line high.
        int title = Emulator.TITLE_FONT.getHeight(), row = Emulator.MENU_FONT.getHeight();
        int h = screen.getHeight(), w = screen.getWidth();
        // The top-right pixel checks the grey title bar.
        assertEquals(0x9B9B9B, Emulator.pixel(screen, w - 1, 1));
        assertTrue(Emulator.showsText(screen, " ASTRAL 3D WORLDS", Emulator.TITLE_FONT, 0, 0, 0x000000, 0x9B9B9B));
        // the first row is highlighted, the second is not
        assertEquals(0x777777, Emulator.pixel(screen, w - 1, title + 1));
        assertTrue(Emulator.pixel(screen, w - 1, title + row + 1) != 0x777777);
        assertTrue(Emulator.showsText(screen, "Dimension_Shift", Emulator.MENU_FONT, 2, title, 0x111155, 0x777777));
        // The second row shows its name over the tiled cell colour, not over the highlight.
        assertTrue(Emulator.showsText(screen, "Lotus_tunnel", Emulator.MENU_FONT, 2, title + row, 0x111155, Emulator.CELL));
        // soft keys
        int labels = h * 99 / 100 - row;
        // The labels sit one menu line above 99% of the height; Options starts at 70% of the
        // width.
        assertTrue(Emulator.showsText(screen, "Select", Emulator.MENU_FONT, 0, labels, 0x000000, 0xFFFFFF));
        assertTrue(Emulator.showsText(screen, "Options", Emulator.MENU_FONT, w * 70 / 100, labels, 0x000000, 0xFFFFFF));
    }
}
