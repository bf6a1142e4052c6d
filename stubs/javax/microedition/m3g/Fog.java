/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

public class Fog extends Object3D {
    public static final int EXPONENTIAL = 80;

    private int mode, color;
    private float density;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setColor(int rgb) {
        color = rgb;
    }
}
