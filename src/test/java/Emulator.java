import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless launcher, in this class loader and
 * with a fresh in-memory record store, and drives and paints AstralCanvas as the host does.
 */
final class Emulator {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5, KEY2 = 50, KEY8 = 56;
    /** The flat colour of the alien_cells.jpg placeholder that tiles the list. */
    static final int CELL = 0xC8C7E6;
    static final Font MENU_FONT = Font.getFont(64, 1, 8);
    static final Font TITLE_FONT = Font.getFont(32, 1, 16);

    private Emulator() {
    }

    /** Starts on the default 176x220 device. */
    static AstralCanvas start() throws InterruptedException {
        return start(new String[0]);
    }

    /** Starts with extra launcher arguments, e.g. "--resizableDevice", "120", "150". */
    static AstralCanvas start(String... hostArguments) throws InterruptedException {
        String[] arguments = new String[hostArguments.length + 3];
        arguments[0] = "--appclassloader";
        arguments[1] = "system";
        System.arraycopy(hostArguments, 0, arguments, 2, hostArguments.length);
        arguments[arguments.length - 1] = "AstralEffects";
        org.microemu.app.Headless.main(arguments);
        for (int i = 0; i < 100 && !AstralCanvas.canvasIsShown(); i++) {
            Thread.sleep(50);
        }
        return AstralCanvas.getInstance();
    }

    /** Runs the action on the host's event thread, in turn with its paints, and waits for it. */
    static void onEventThread(final Runnable action) {
        final CountDownLatch done = new CountDownLatch(1);
        final RuntimeException[] failure = new RuntimeException[1];
        AstralEffects.display.callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (RuntimeException e) {
                    failure[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the event thread did not run the action");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    static void key(final int keyCode) {
        onEventThread(new Runnable() {
            public void run() {
                AstralCanvas.getInstance().keyPressed(keyCode);
            }
        });
    }

    static void tap(final int x, final int y) {
        onEventThread(new Runnable() {
            public void run() {
                AstralCanvas.getInstance().pointerPressed(x, y);
            }
        });
    }

    /** Resizes the display of the resizable device, as the emulator does when its window is resized. */
    static void resize(int width, int height) {
        ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
    }

    /** One paint of the canvas into an Image, on the event thread as the host paints. */
    static Image paint() {
        final Image image = Image.createImage(AstralCanvas.getCanvasWidth(), AstralCanvas.getCanvasHeight());
        onEventThread(new Runnable() {
            public void run() {
                AstralCanvas.getInstance().paint(image.getGraphics());
            }
        });
        return image;
    }

    /** The host's screen once the event thread has had time for its queued paints. */
    static Image shown() throws InterruptedException {
        Thread.sleep(300);
        return ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Top of options row i (0 Exit .. 4 About): drawOptions stacks the rows from the bottom up. */
    static int optionTop(int i) {
        return AstralCanvas.getCanvasHeight() * 97 / 100 - (2 + i) * TITLE_FONT.getHeight();
    }

    /** The options row drawn in the highlight blue, or -1 when none is. */
    static int highlightedOption(Image screen) {
        for (int i = 0; i < 5; i++) {
            if (pixel(screen, screen.getWidth() - 5, optionTop(i) + TITLE_FONT.getHeight() / 2) == 0x429DD7) {
                return i;
            }
        }
        return -1;
    }

    /** True when the text's box at (x, y) holds that text drawn over background. */
    static boolean showsText(Image image, String text, Font font, int x, int y, int color, int background) {
        int w = font.stringWidth(text), h = font.getHeight();
        Image expected = Image.createImage(w, h);
        Graphics g = expected.getGraphics();
        g.setColor(background);
        g.fillRect(0, 0, w, h);
        g.setColor(color);
        g.setFont(font);
        g.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);
        int[] want = new int[w * h], got = new int[w * h];
        expected.getRGB(want, 0, w, 0, 0, w, h);
        image.getRGB(got, 0, w, x, y, w, h);
        for (int i = 0; i < want.length; i++) {
            for (int shift = 0; shift < 24; shift += 8) {
                if (Math.abs((want[i] >> shift & 0xFF) - (got[i] >> shift & 0xFF)) > 8) {
                    return false;
                }
            }
        }
        return true;
    }
}
