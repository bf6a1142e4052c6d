import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;

/**
 * Test helper: starts, watches and stops effects through the canvas as a user does.
 */
final class Effects {

    private Effects() {
    }

    /** Moves the highlight down from the first row to the given row and presses Select. */
    static Visual select(int row) {
        for (int i = 0; i < row; i++) {
            Emulator.key(Emulator.DOWN);
        }
        Emulator.key(Emulator.LEFT_SOFT);
        return AstralEffects.currentVisual;
    }

    /** Taps the middle of the given list row. */
    static Visual tap(int row) {
        Emulator.paint();
        int height = Emulator.MENU_FONT.getHeight();
        Emulator.tap(AstralCanvas.getCanvasWidth() / 2, Emulator.TITLE_FONT.getHeight() + row * height + height / 2);
        return AstralEffects.currentVisual;
    }

    /** Waits until the effect's timer has had it render n more frames. */
    static void awaitFrames(Visual visual, int n) throws InterruptedException {
        int target = visual.frameCount + n;
        for (int i = 0; i < 400 && visual.frameCount < target; i++) {
            Thread.sleep(10);
        }
        assertTrue("frames rendered: " + visual.frameCount, visual.frameCount >= target);
    }

    /** Paints until the effect has passed its effectFrame. */
    static void playPastEffectFrame(Visual visual) {
        for (int i = 0; i <= visual.effectFrame && visual.frameCount <= visual.effectFrame; i++) {
            Emulator.paint();
        }
        assertTrue("frames rendered: " + visual.frameCount, visual.frameCount > visual.effectFrame);
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Asks for faster and then slower play: each ramp multiplies the effect's speed (the named
     * field) on each of the next three frames and hands it on, so that the controller's speed
     * changes by the same factor.
     */
    static void assertRamps(Visual visual, String speed, String controllerName, Runnable faster, Runnable slower)
            throws Exception {
        AnimationController controller = (AnimationController) field(visual, controllerName);
        float start = ((Float) field(visual, speed)).floatValue(), rate = controller.getSpeed();
        faster.run();
        awaitFrames(visual, 4);
        float up = 1.1f * 1.1f * 1.1f;
        assertEquals(start * up, ((Float) field(visual, speed)).floatValue(), start * 1e-5f);
        assertEquals(rate * up, controller.getSpeed(), rate * 1e-5f);
        slower.run();
        awaitFrames(visual, 4);
        float down = up * 0.9f * 0.9f * 0.9f;
        assertEquals(start * down, ((Float) field(visual, speed)).floatValue(), start * 1e-5f);
        assertEquals(rate * down, controller.getSpeed(), rate * 1e-5f);
        // The speed changes at the current world time, so the animation goes on from where it is.
        assertTrue(((Integer) field(controller, "referenceWorldTime")).intValue() > 0);
    }

    static final Runnable UP_KEY = new Runnable() {
        public void run() {
            Emulator.key(Emulator.UP);
        }
    };
    static final Runnable DOWN_KEY = new Runnable() {
        public void run() {
            Emulator.key(Emulator.DOWN);
        }
    };
    static final Runnable TOP_TAP = new Runnable() {
        public void run() {
            Emulator.tap(AstralCanvas.getCanvasWidth() / 2, 2);
        }
    };
    static final Runnable BOTTOM_TAP = new Runnable() {
        public void run() {
            Emulator.tap(AstralCanvas.getCanvasWidth() / 2, AstralCanvas.getCanvasHeight() * 85 / 100);
        }
    };

    /** Stops the effect and checks that the list shows again on that row. */
    static void assertStopsToList(Runnable stop, int row) {
        stop.run();
        assertNull(AstralEffects.currentVisual);
        Image screen = Emulator.paint();
        assertEquals(row, ListNavigationTest.highlightedRow(screen));
    }

    /** The effect's repaint timer. */
    static Timer timer(Visual visual) throws Exception {
        Field[] fields = visual.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getType() == Timer.class) {
                fields[i].setAccessible(true);
                return (Timer) fields[i].get(visual);
            }
        }
        throw new NoSuchFieldException("Timer");
    }

    /** A cancelled timer refuses new tasks. */
    static void assertCancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
        } catch (IllegalStateException e) {
            return;
        }
        fail("the stopped effect's timer still runs");
    }

    static final Runnable SELECT_KEY = new Runnable() {
        public void run() {
            Emulator.key(Emulator.LEFT_SOFT);
        }
    };
    static final Runnable MIDDLE_TAP = new Runnable() {
        public void run() {
            Emulator.tap(AstralCanvas.getCanvasWidth() / 2, AstralCanvas.getCanvasHeight() / 2);
        }
    };

    static void assertStarted(Visual visual, Class type) {
        assertTrue(String.valueOf(visual), type.isInstance(visual));
        assertSame(visual, AstralEffects.currentVisual);
        assertTrue(AstralEffects.keepRunning);
    }

    /**
     * The whole job of the effect on the given row: Select starts it and its timer renders frames;
     * up and down ramp its speed (when it has ramps); it counts one use at its effectFrame; Select
     * stops it and its timer, back to the list. The first twelve rows also start by a tap, and a
     * middle tap stops them.
     */
    static void assertPlaysAsAJob(int row, Class type, String speed, String controller) throws Exception {
        Emulator.start();
        Visual visual = select(row);
        assertStarted(visual, type);
        awaitFrames(visual, 3);
        if (controller != null) {
            assertRamps(visual, speed, controller, UP_KEY, DOWN_KEY);
        }
        playPastEffectFrame(visual);
        assertEquals(1, AstralEffects.usageCount);
        Timer timer = timer(visual);
        assertStopsToList(SELECT_KEY, row);
        assertCancelled(timer);
        if (row < 12) {
            visual = tap(row);
            assertStarted(visual, type);
            awaitFrames(visual, 2);
            assertStopsToList(MIDDLE_TAP, row);
        }
    }
}
