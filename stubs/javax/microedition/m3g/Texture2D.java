/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

public class Texture2D extends Transformable {
    public static final int FILTER_LINEAR = 209;
    public static final int FUNC_REPLACE = 228;
    public static final int WRAP_CLAMP = 240;

    private final Image2D image;
    private int levelFilter, imageFilter, wrapS, wrapT, blending;

    public Texture2D(Image2D image) {
        this.image = image;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
        this.levelFilter = levelFilter;
        this.imageFilter = imageFilter;
    }

    public void setWrapping(int wrapS, int wrapT) {
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }

    public void setBlending(int func) {
        blending = func;
    }
}
