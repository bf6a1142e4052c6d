/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private final float[] translation = new float[3];
    private final float[] orientation = new float[4];
    private final float[] scale = {1, 1, 1};

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx;
        translation[1] = ty;
        translation[2] = tz;
    }

    public void translate(float tx, float ty, float tz) {
        setTranslation(translation[0] + tx, translation[1] + ty, translation[2] + tz);
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation[0] = angle;
        orientation[1] = ax;
        orientation[2] = ay;
        orientation[3] = az;
    }

    public void setScale(float sx, float sy, float sz) {
        scale[0] = sx;
        scale[1] = sy;
        scale[2] = sz;
    }
}
