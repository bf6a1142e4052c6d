/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

public class AnimationController extends Object3D {
    private float speed = 1;
    private int referenceWorldTime;

    public void setSpeed(float speed, int worldTime) {
        this.speed = speed;
        this.referenceWorldTime = worldTime;
    }

    public float getSpeed() {
        return speed;
    }
}
