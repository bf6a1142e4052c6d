/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    public static final int ANTIALIAS = 2;
    public static final int OVERWRITE = 16;

    private static Graphics3D instance;
    private Graphics target;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        this.target = (Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    /** Fills the bound target with the background colour, or with black when there is none. */
    public void clear(Background background) {
        target.setColor(background == null ? 0 : background.getColor());
        target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
    }

    /** Fills the bound target with the world's background colour; no geometry is drawn. */
    public void render(World world) {
        if (world.background != null) {
            clear(world.background);
        }
    }

    /** Draws nothing: the stand-in has no rasteriser. */
    public void render(Node node, Transform transform) {
    }
}
