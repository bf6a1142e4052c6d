/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

public class Transform {
    private final float[] translation = new float[3];

    public void setIdentity() {
        translation[0] = translation[1] = translation[2] = 0;
    }

    public void postTranslate(float tx, float ty, float tz) {
        translation[0] += tx;
        translation[1] += ty;
        translation[2] += tz;
    }
}
