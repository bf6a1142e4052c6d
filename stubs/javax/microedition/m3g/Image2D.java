/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int RGB = 99;

    private final int format;
    private final Image image;

    /** Refuses a null image, as JSR-184 does, so that a missing picture shows. */
    public Image2D(int format, Object image) {
        if (image == null) {
            throw new NullPointerException("image");
        }
        this.format = format;
        this.image = (Image) image;
    }
}
