/*
 * Runs the program three times as separate processes that share a temporary home with a
 * file-backed record store. It then starts the emulator in process on the same store and checks
 * that no launches remain, that starting an effect shows the trial-over text, and that Options
 * preselects row 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

public class TrialTest {
    /**
     * Created by the test and removed after it, so that each run begins with no record store.
     */
    private File home;

    @After
    public void removeHome() throws Exception {
        // Reverse order deletes the deepest paths first, so that each directory is empty by the
        // time it is deleted.
        Files.walk(home.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
    }

    /** One launch as a user makes it: a separate run of the program with the record store on disk. */
    private static void launch(File home) throws Exception {
        // The child JVM gets the temporary home as user.home and runs headless with the test's own
        // classpath, a file-backed record store and the system class loader.
        Process process = new ProcessBuilder("java", "-Duser.home=" + home, "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), "org.microemu.app.Headless",
                "--rms", "file", "--appclassloader", "system", "AstralEffects").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Reads the merged output until "thread started" appears or the stream ends, and only then
        // ends the launch.
        for (String line = out.readLine(); line != null && !line.equals("thread started"); line = out.readLine()) {
        }
        // Waiting for the exit means that the next launch starts only after this one has stopped.
        process.destroy();
        process.waitFor();
    }

    @Test
    public void theFourthLaunchHasNoneLeftAndAStartShowsTheTrialScreen() throws Exception {
        home = Files.createTempDirectory("astral").toFile();
        for (int i = 0; i < 3; i++) {
            launch(home);
        }
        // Pointing user.home at the same directory lets the in-process emulator open the store
        // that the three launches wrote.
        System.setProperty("user.home", home.getPath());
        Emulator.start("--rms", "file");
        // false opens the existing store without creating it, so the store's absence fails the
        // test.
        RecordStore store = RecordStore.openRecordStore("svtc172 ", false);
        assertEquals(0, store.getRecord(1)[0]);
        store.closeRecordStore();
        Image screen = Emulator.paint();
        assertEquals(0, ListNavigationTest.highlightedRow(screen));

        // The left soft key tries a start, which shows the trial text instead of the list.
        Emulator.key(Emulator.LEFT_SOFT);
        screen = Emulator.paint();
        assertEquals(-1, ListNavigationTest.highlightedRow(screen));
        assertTrue(Emulator.showsText(screen, "The trial period is over.  ", Emulator.MENU_FONT, 0,
                Emulator.TITLE_FONT.getHeight(), 0x000000, 0xAAAAAA));

        // with the trial over, Options preselects the full-version row
        Emulator.key(Emulator.RIGHT_SOFT);
        assertEquals(1, Emulator.highlightedOption(Emulator.paint()));
    }
}
