/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {
    private final Vector animationTracks = new Vector();

    public void addAnimationTrack(AnimationTrack track) {
        animationTracks.addElement(track);
    }

    /** Nothing is interpolated: the stand-in does not animate. */
    public int animate(int time) {
        return 0;
    }
}
