/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

public class AnimationTrack extends Object3D {
    public static final int COLOR = 258;
    public static final int DENSITY = 260;
    public static final int MORPH_WEIGHTS = 266;
    public static final int ORIENTATION = 268;
    public static final int TRANSLATION = 275;

    private final KeyframeSequence sequence;
    private final int property;
    private AnimationController controller;

    public AnimationTrack(KeyframeSequence sequence, int property) {
        this.sequence = sequence;
        this.property = property;
    }

    public void setController(AnimationController controller) {
        this.controller = controller;
    }
}
