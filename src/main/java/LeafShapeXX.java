/**
 * A base leaf mesh: a grid of rows by cols points. Each row's ring radius follows a sine envelope
 * from amp, and each column angle adds a wave; the points are laid out as one triangle strip with
 * per-column colours. create stores the wave frequency and fills colors. createGeometry then walks
 * the grid through the rowF and colF fields, calls setXYZ (which subclasses override) for each
 * point, places the point in strip order, links the seam slots, and truncates everything into the
 * short vertex array. The package-private fields are the shared state that setXYZ reads and
 * writes.
 */
public class LeafShapeXX{

    int rows;
    int counter;
    /**
     * Entries per strip band, 2*cols, set at the start of createGeometry.
     */
    private int stride;
    /**
     * Offset added to the wave in setXYZ; mods 0 to 5 of this class's setXYZ overwrite it.
     */
    float weight;

    int kind;
    int freqX;
    int freqY;
    int freqZ;
    int freqW;

    int vertexCount;
    int cols;
    float scale;

    float amp;
    float sinValue;
    float z;
    float x;
    float y;

    /**
     * The current grid column and row as floats. setXYZ reads them, so they must be set before
     * each call, which the loops in createGeometry do.
     */
    float colF;
    float rowF;
    /**
     * Counts the setXYZ calls made by createGeometry; it is not reset.
     */
    private int setCount = 0;
    private int[] stripCounts;
    private float[][] points;
    private short[] vertices;
    private byte[] colors;

    public LeafShapeXX(int vertCount, int rows, float sinValue, float scale, float elv, float minY) {
        this.rows = rows;
        this.scale = scale;
        this.vertexCount = vertCount;
        // This constructor multiplies minY by 20 for amp and fixes kind at 9 and weight at 3. The
        // other constructor stores minY as amp unchanged and takes kind and weight from its
        // arguments.
        this.amp = minY * 20.0F;
        // Integer division; when vertCount is not a multiple of rows, the grid covers fewer than
        // vertCount points.
        this.cols = this.vertexCount / this.rows;
        this.colors = new byte[this.vertexCount * 3];
        this.points = new float[this.vertexCount][3];
        this.stripCounts = new int[1];
        this.vertices = new short[this.vertexCount * 3];
        this.sinValue = sinValue;
        this.kind = 9;
        this.weight = 3.0F;
        // Runs while a subclass is still under construction, so an override would see subclass
        // fields before their initialisers have run.
        this.setMod();
    }


    public LeafShapeXX(int vertCount, int rows, float sinValue, float scale, float elv, float minY, int type, int freq, float weight) {
        this.rows = rows;
        this.scale = scale;
        this.kind = type;
        this.weight = weight;
        this.vertexCount = vertCount;
        this.amp = minY;
        this.cols = this.vertexCount / this.rows;
        this.colors = new byte[this.vertexCount * 3];
        this.points = new float[this.vertexCount][3];
        this.stripCounts = new int[1];
        this.vertices = new short[this.vertexCount * 3];
        this.sinValue = sinValue;
        this.setMod();
    }

    public void setMod() {
    }

    public short[] getVertices() {
        return this.vertices;
    }

    public byte[] getColors() {
        return this.colors;
    }

    public int[] getStripCounts() {
        return this.stripCounts;
    }


    public void setManualMod(int mod) {
    }


    /**
     * Computes x, y and z for the point at rowF, colF. mods 0 to 5 also set weight (2, 2, 3, 3, 2
     * and 4). Because weight is a field, that value carries into later calls. mods above 5 leave
     * x, y and z from the previous point.
     */
    public void setXYZ(int mod) {

        float cosCol = 0.0F;
        float sinCol = 0.0F;

        if(mod == 0) {
            this.weight = 2.0F;
            this.z = this.scale * this.rowF;
        }

        if(mod == 1) {
            this.weight = 2.0F;
            this.z = this.scale * this.rowF;
        }

        if(mod == 2) {
            this.weight = 3.0F;
        }

        if(mod == 3) {
            this.weight = 3.0F;
        }

        if (mod < 4) {

            cosCol = (float) Math.cos(6.283185307179586D * (double) this.colF / (double) this.cols);
            sinCol = (float) Math.sin(6.283185307179586D * (double) this.colF / (double) this.cols);

            // With freqX and freqY at their default 0, the wave is cos 0 + sin 0 = 1, so x becomes
            // sinValue*scale*cosCol*(1+weight).
            float wave = (float) Math.cos(6.283185307179586D * (double) this.colF / (double) this.cols * (double) this.freqX) + (float) Math.sin(6.283185307179586D * (double) this.colF / (double) this.cols * (double) this.freqY);
            // Row envelope: with rows 8, sinValue peaks at amp when rowF is 2 and falls to about 0
            // at rowF 4. Later rows give negative values, which mirror the ring through the axis.
            this.sinValue = (float)(this.amp * Math.sin(6.283185307179586D * (double)this.rowF / (double)this.rows));

            this.x = this.sinValue * this.scale * cosCol * wave + this.weight * this.sinValue * this.scale * cosCol;
            this.y = this.sinValue * this.scale * sinCol * wave + this.weight * this.sinValue * this.scale * sinCol;
        }

        // mods 2 and 3 multiply the result above by cosCol and sinCol, so points near 90° and 270°
        // lose x, and points near 0° and 180° lose y.
        if(mod == 2) {
            this.x = this.x * cosCol;
            this.y = this.y * sinCol;
            this.z = this.scale * this.rowF;
        }

        if (mod == 3) {
            this.x = this.x * cosCol * cosCol;
            this.y = this.y * sinCol * sinCol;
            this.z = this.scale * this.rowF;
        }

        // mod 4 applies cosFreq to both axes, so the wave scales the radius evenly.
        if (mod == 4) {
            this.weight = 2.0F;
            float cosA = (float) Math.cos(6.283185307179586D * (double) this.colF / (double) this.cols);
            float sinA = (float) Math.sin(6.283185307179586D * (double) this.colF / (double) this.cols);
            float cosFreq = (float)Math.cos(6.283185307179586D * (double)this.colF / (double)this.cols * (double)this.freqX);
            float sinFreq = (float)Math.sin(6.283185307179586D * (double)this.colF / (double)this.cols * (double)this.freqY);
            this.sinValue = (float)(this.amp * Math.sin(6.283185307179586D * (double)this.rowF / (double)this.rows));

            this.x = this.sinValue * this.scale * cosA * cosFreq + this.weight * this.sinValue * this.scale * cosA;
            this.y = this.sinValue * this.scale * sinA * cosFreq + this.weight * this.sinValue * this.scale * sinA;
            this.z = this.scale * this.rowF;
        }

        // mod 5 puts sinFreq on y and tilts z by cosA around the ring.
        if (mod == 5) {
            this.weight = 4.0F;

            float cosA = (float) Math.cos(6.283185307179586D * (double) this.colF / (double) this.cols);
            float sinA = (float) Math.sin(6.283185307179586D * (double) this.colF / (double) this.cols);
            float cosFreq = (float)Math.cos(6.283185307179586D * (double)this.colF / (double)this.cols * (double)this.freqX);
            float sinFreq = (float)Math.sin(6.283185307179586D * (double)this.colF / (double)this.cols * (double)this.freqY);
            this.sinValue = (float)(this.amp * Math.sin(6.283185307179586D * (double)this.rowF / (double)this.rows));

            this.x = this.sinValue * this.scale * cosA * cosFreq + this.weight * this.sinValue * this.scale * cosA;
            this.y = this.sinValue * this.scale * sinA * sinFreq + this.weight * this.sinValue * this.scale * sinA;
            this.z = this.scale * this.rowF * cosA;
        }
    }


    /**
     * freqZ and freqW, which LeafShapeS.setXYZ reads, are set before building; the last call
     * passes its arguments as (mod, option).
     */
    public void create(int option, int mod, byte[] cA1, byte[] cA2, byte[] cA3, int freq) {
        this.freqZ = freq;
        this.freqW = freq;
        this.createColors(cA1, cA2, cA3);
        this.createGeometry(mod, option);
    }

    /**
     * stripCounts[0] is the full vertexCount, so all points form one strip. For vertexCount 12 and
     * rows 3 (cols 4, stride 8), row 0 goes to slots 0, 2, 4 and 6; row 1 goes to 1, 3, 5 and 7
     * and also 9 and 11; row 2 goes to 10; and the seam pass links slot 8 to slot 0.
     */
    public void createGeometry(int mod, int option) {
        this.stride = 2 * this.cols;
        this.stripCounts[0] = this.vertexCount;

        for (this.rowF = 0.0F; this.rowF < (float)this.rows; ++this.rowF) {
            for (this.colF = 0.0F; this.colF < (float)this.cols; ++this.colF) {
                this.setXYZ(mod);
                ++this.setCount;
                int index;

                // even and odd rows are interleaved into a single triangle strip
                if ((this.rowF % 2.0D) == 0.0D) {
                    if (this.rowF == 0.0F) {
                        index = (int)(this.rowF * (float)this.stride + this.colF * 2.0D);

                    } else {
                        index = (int)(this.rowF * (float)this.stride + this.colF * 2.0D - (float)this.stride + this.rowF);
                    }

                    if (index < this.vertexCount) {
                        // setXYZ has already multiplied by scale, so the stored points are scaled
                        // by scale twice.
                        this.points[index][0] = this.x * this.scale;
                        this.points[index][1] = this.y * this.scale;
                        this.points[index][2] = this.z * this.scale;
                    }

                    // Row 0 only starts the strip, so it is not copied a stride later.
                    if (index + this.stride < this.vertexCount && this.rowF > 0.0F) {
                        int next = index + this.stride;

                        this.points[next][0] = this.x * this.scale;
                        this.points[next][1] = this.y * this.scale;
                        this.points[next][2] = this.z * this.scale;
                    }

                } else {
                    // Odd rows sit one slot after the even-row entries, which interleaves the two
                    // rings.
                    if ((index = (int)(this.rowF * (float)this.stride + this.colF * 2.0D - (float)(this.stride - 1) + (this.rowF - 1.0F))) < this.vertexCount) {
                        this.points[index][0] = this.x * this.scale;
                        this.points[index][1] = this.y * this.scale;
                        this.points[index][2] = this.z * this.scale;
                    }

                    if (index + this.stride < this.vertexCount) {
                        int next = index + this.stride;

                        this.points[next][0] = this.x * this.scale;
                        this.points[next][1] = this.y * this.scale;
                        this.points[next][2] = this.z * this.scale;
                    }
                }
            }
        }


        int k;
        int link;
        // Slot stride + (stride+1)*k receives the array of the slot one stride back, so the two
        // slots then share one array. On a later createGeometry call, a write to either slot
        // changes both.
        for (k = 0; k < this.vertexCount; ++k) {
            if ((link = this.stride + (this.stride + 1) * k) < this.vertexCount) {
                this.points[link] = this.points[link - this.stride];
            }
        }

        for (k = 0; k < this.vertexCount; ++k) {
            if (this.points[k] == null) {
                this.points[k][0] = 0.0F;
                this.points[k][1] = 0.0F;
                this.points[k][2] = 0.0F;
            }
        }

        int v = 0;

        // Three shorts per point; the cast drops fractions, so coordinates between -1 and 1 become
        // 0.
        for (int p = 0; p < this.vertexCount; ++p) {
            this.vertices[v] = (short)this.points[p][0];
            ++v;
            this.vertices[v] = (short)this.points[p][1];
            ++v;
            this.vertices[v] = (short)this.points[p][2];
            ++v;
        }
    }

    /**
     * Columns cycle cA1, cA2, cA3, and each row repeats the same pattern; j advances three bytes
     * per grid point.
     */
    public void createColors(byte[] cA1, byte[] cA2, byte[] cA3) {
        int j = 0;

        for (int i = 0; i < this.rows; ++i) {
            for (int k = 0; k < this.cols; ++k) {
                if (k % 3 == 0) {
                    this.colors[j] = cA1[0];
                    this.colors[j + 1] = cA1[1];
                    this.colors[j + 2] = cA1[2];

                } else if (k % 3 == 1) {
                    this.colors[j] = cA2[0];
                    this.colors[j + 1] = cA2[1];
                    this.colors[j + 2] = cA2[2];

                } else {
                    this.colors[j] = cA3[0];
                    this.colors[j + 1] = cA3[1];
                    this.colors[j + 2] = cA3[2];
                }

                j += 3;
            }
        }
    }
}
