/*
 * Checks that Full_version ends the MIDlet and hands the host exactly one message, a store link.
 * The emulator's message listener collects each message the host shows.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class FullVersionTest {

    @Test
    public void fullVersionAsksForTheStorePageThenEndsTheMidlet() throws Exception {
        final Vector messages = new Vector();
        // The listener is registered before the MIDlet starts, so it is in place for any message
        // the launch or the option brings.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        Emulator.start();
        ExitTest.chooseOption(1);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AstralEffects);
        // Polls for up to two seconds (40 waits of 50 ms) until a message arrives.
        for (int i = 0; i < 40 && messages.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(messages), messages.size() == 1 && String.valueOf(messages.get(0)).endsWith("store.ovi.mobi/content/49711"));
    }
}
