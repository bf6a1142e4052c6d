/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

public class KeyframeSequence extends Object3D {
    public static final int LINEAR = 176;
    public static final int SLERP = 177;
    public static final int LOOP = 193;

    private final int[] times;
    private final float[][] values;
    private final int interpolation;
    private int duration, repeatMode;

    public KeyframeSequence(int numKeyframes, int numComponents, int interpolation) {
        this.times = new int[numKeyframes];
        this.values = new float[numKeyframes][numComponents];
        this.interpolation = interpolation;
    }

    public void setKeyframe(int index, int time, float[] value) {
        times[index] = time;
        System.arraycopy(value, 0, values[index], 0, values[index].length);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }
}
