/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

public class Background extends Object3D {
    public static final int REPEAT = 33;

    private int color;
    private Image2D image;
    private int modeX, modeY;
    private final int[] crop = new int[4];

    public void setColor(int argb) {
        color = argb;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public void setImageMode(int modeX, int modeY) {
        this.modeX = modeX;
        this.modeY = modeY;
    }

    public void setCrop(int x, int y, int width, int height) {
        crop[0] = x;
        crop[1] = y;
        crop[2] = width;
        crop[3] = height;
    }

    public int getColor() {
        return color;
    }
}
