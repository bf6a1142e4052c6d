/*
 * Builds a funnel-shaped mesh as a stack of elliptical rings whose radius grows with the row,
 * written as one triangle strip. The constructor sizes the texel, point and vertex buffers from
 * the vertex count. createGeometry then fills a texel pattern, computes each ring point, places it
 * at its strip slot, links the seam slots, and finally truncates every point into the short vertex
 * array. getVertices, getStripCounts and getTexels return the internal arrays themselves, so their
 * contents change on each createGeometry call.
 */
import java.util.Random;

public class FunnelShapeThin {

    private int rows;
    private int cols;
    private int count;
    private float x = 0.0f;
    private float y;
    private float z;

    private float scale = 0.0f;
    private int ampY;
    private int ampX;
    private float step;
    private float[][] points;
    private short[] vertices;
    private int stride;
    /**
     * Holds one entry, the vertex count of the single strip, which createGeometry sets.
     */
    private int[] stripCounts;
    /**
     * Counts computed ring points; it is not reset, so it keeps growing across createGeometry
     * calls.
     */
    private int counter = 0;
    private byte[] texels;
    /**
     * Largest z seen so far; it starts at 0 and is not reset between calls.
     */
    private float maxZ;
    private float growth;

    public FunnelShapeThin(int vertCount, int rows, int ampX, int ampY, float step, float scale, float growth) {
        this.count = vertCount;
        this.growth = growth;
        this.scale = scale;
        this.rows = rows;
        this.ampY = ampY;
        this.ampX = ampX;
        this.step = step;
        // Integer division: with vertCount 10 and rows 3, cols is 3 and only 9 ring points are
        // computed per call.
        this.cols = this.count / this.rows;
        Random rand = new Random(System.currentTimeMillis());
        // Two bytes (u, v) per vertex.
        this.texels = new byte[this.count << 1];
        this.points = new float[this.count][3];
        this.stripCounts = new int[1];
        // Three shorts (x, y, z) per vertex.
        this.vertices = new short[this.count * 3];
    }

    public short[] getVertices() {
        return this.vertices;
    }

    public byte[] getColors() {
        return null;
    }

    public int[] getStripCounts() {
        return this.stripCounts;
    }

    public byte[] getTexels() {
        return this.texels;
    }

    /**
     * Fills texels, then points, then vertices; the vertex copy has to come last because it reads
     * the finished points array, including the seam slots linked just before it.
     */
    public void createGeometry(int mod) {
        int loopCnt = this.count << 1;

        // Writes the repeating 8-byte pattern 0,0, 0,1, 1,0, 1,1, which is four (u, v) corners,
        // one per vertex. The per-byte checks stop a partial final group when 2*count is not a
        // multiple of 8; for example, count 6 gives loopCnt 12, so the second group stops after 4
        // bytes.
        for (int t = 0; t < loopCnt; t += 8) {
            if (t < loopCnt) {
                this.texels[t] = (byte) 0;
            }

            if (t + 1 < loopCnt) {
                this.texels[t + 1] = (byte) 0;
            }

            if (t + 2 < loopCnt) {
                this.texels[t + 2] = (byte) 0;
            }

            if (t + 3 < loopCnt) {
                this.texels[t + 3] = (byte) 1;
            }

            if (t + 4 < loopCnt) {
                this.texels[t + 4] = (byte) 1;
            }

            if (t + 5 < loopCnt) {
                this.texels[t + 5] = (byte) 0;
            }

            if (t + 6 < loopCnt) {
                this.texels[t + 6] = (byte) 1;
            }

            if (t + 7 < loopCnt) {
                this.texels[t + 7] = (byte) 1;
            }
        }
        // Each strip band between two rings holds two entries per column, hence stride 2*cols.
        this.stride = 2 * this.cols;
        this.stripCounts[0] = this.count;
        for (int row = 0; (float)row < this.rows; ++row) {
            for (int col = 0; (float)col < this.cols; ++col) {
                int row2 = row;
                int col2 = col;
                float radius;

                // Radius grows linearly with the row but is clamped to at least 1, so early rows
                // share one ring size; with growth 0.25, rows 0 to 3 all get radius 1.
                if ((radius = (float) row2 * this.growth) < 1.0F) {
                    radius = 1.0F;
                }

                // A point on an ellipse: ampX scales the cosine into y and ampY scales the sine
                // into x, so the ring is a circle only when the two amplitudes are equal.
                this.y = (float)((float)this.ampX * 0.3D * this.step * radius * this.scale * Math.cos(6.283185307179586D * (double)((float) col2) / (double)this.cols));
                this.x = (float)((float)this.ampY * 0.3D * this.step * radius * this.scale * Math.sin(6.283185307179586D * (double)((float) col2) / (double)this.cols));
                // Rings are spaced 3*step apart along z.
                this.z = this.step * (float) row * 3.0F;
                if (this.z > this.maxZ) {
                    this.maxZ = this.z;
                }

                ++this.counter;
                int index;
                // even and odd rows are interleaved into a single triangle strip
                if ((double)row % 2.0D == 0.0D) {
                    // Worked layout for count 12 and rows 3 (cols 4, stride 8): row 0 lands at
                    // slots 0, 2, 4 and 6; row 1 takes the odd branch and lands at 1, 3, 5 and 7,
                    // and again at 9 and 11; row 2 lands only at 10, because 12, 14 and 16 fall
                    // outside the array.
                    if ((double)row == 0.0D) {
                        index = (int)((float) row * (float) this.stride + col * 2.0D);
                    } else {
                        index = (int)((float) row * (float) this.stride + col * 2.0D - (float) this.stride + (float) row);
                    }

                    if (index < this.count) {
                        this.points[index][0] = this.x;
                        this.points[index][1] = this.y;
                        this.points[index][2] = this.z;
                    }

                    // The second copy, one stride later, repeats the ring in the next strip band;
                    // row 0 is excluded because it only opens the strip.
                    if (index + this.stride < this.count && (double)row > 0.0D) {
                        int next = index + this.stride;
                        this.points[next][0] = this.x;
                        this.points[next][1] = this.y;
                        this.points[next][2] = this.z;
                    }
                } else {
                    // Odd rows fill the slots between the entries of their even neighbours,
                    // starting one slot after them.
                    if ((index = (int)((float) row * (float) this.stride + col * 2.0D - (float) (this.stride - 1) + (row - 1.0D))) < this.count) {
                        this.points[index][0] = this.x;
                        this.points[index][1] = this.y;
                        this.points[index][2] = this.z;
                    }
                    if (index + this.stride < this.count) {
                        int next = index + this.stride;
                        this.points[next][0] = this.x;
                        this.points[next][1] = this.y;
                        this.points[next][2] = this.z;
                    }
                }
            }
        }

        int k;
        // Seam pass: slot stride + (stride+1)*k gets a reference to the slot one stride earlier.
        // In the 12-vertex example only k = 0 applies, so slot 8 becomes the same array as slot 0.
        // The two slots then share storage, and a write to one on a later call also changes the
        // other.
        for (k = 0; k < this.count; ++k) {
            int link;
            if ((link = this.stride + (this.stride + 1) * k) < this.count) {
                this.points[link] = this.points[link - this.stride];
            }
        }

        for (k = 0; k < this.count; ++k) {
            if (this.points[k] == null) {
                this.points[k][0] = 0.0F;
                this.points[k][1] = 0.0F;
                this.points[k][2] = 0.0F;
            }
        }

        int v = 0;

        // Copies each point into three consecutive shorts; the casts drop fractional parts, so
        // coordinates between -1 and 1 become 0.
        for (int p = 0; p < this.count; ++p) {
            this.vertices[v] = (short) this.points[p][0];
            ++v;
            this.vertices[v] = (short) this.points[p][1];
            ++v;
            this.vertices[v] = (short) this.points[p][2];
            ++v;
        }
    }
}
