/*
 * Stand-in for the JSR-184 renderer (javax.microedition.m3g), which no registry serves: it keeps
 * what it is given and draws nothing but the background colour. Only what the project calls.
 */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    private final int[] indices;
    private final int firstIndex;
    private final int[] stripLengths;

    /** Strips of implicit indices that start at firstIndex. */
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        this.indices = null;
        this.firstIndex = firstIndex;
        this.stripLengths = stripLengths;
    }

    /** Strips of explicit indices. */
    public TriangleStripArray(int[] indices, int[] stripLengths) {
        this.indices = indices;
        this.firstIndex = 0;
        this.stripLengths = stripLengths;
    }
}
