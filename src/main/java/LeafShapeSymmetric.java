/**
 * A leaf shape with its own colour buffer and a point formula that adds an extra mode and an
 * aspect correction. create sets both wave frequencies from kind and fills symColors with a column
 * pattern. It then runs the inherited createGeometry, which calls this class's setXYZ for every
 * grid point. getColors returns symColors, so callers never see the parent's colour array.
 */
public class LeafShapeSymmetric extends LeafShapeXX {

    /**
     * Three bytes (r, g, b) per vertex, filled by createColors or createColors2.
     */
    private byte[] symColors;


    public LeafShapeSymmetric(int vertCount, int iExpressiveness, float sinValue, float scale, float elv, float minY, int type, int freq, float weight) {
        // Uses the parent constructor that stores minY as amp without scaling and takes type as
        // kind.
        super(vertCount, iExpressiveness, sinValue, scale, elv, minY, type, freq, weight);
        this.symColors = new byte[this.vertexCount * 3];

    }

    public LeafShapeSymmetric(int vertCount, int iExpressiveness, float sinValue, float scale, float elv, float minY, int type, int freq, float weight, float extra) {
        super(vertCount, iExpressiveness, sinValue, scale, elv, minY, type, freq, weight);
        this.symColors = new byte[this.vertexCount * 3];

    }

    public void create(byte[] colors1, byte[] colors2, int option, int mod) {
        // freqX and freqY come from kind, so the type passed to the constructor sets the wave
        // frequency; this class's setXYZ does not read freqZ or freqW.
        this.freqX = this.kind;
        this.freqY = this.kind;

        // This resolves to this class's two-argument createColors, not the parent's three-argument
        // one.
        this.createColors(colors1, colors2);
        // Arguments go as (mod, option), matching the parameter order of createGeometry.
        this.createGeometry(mod, option);
    }

    /**
     * Colours vertices in bands of four, because counter2 steps up before each group of four.
     * Vertices 0 to 3 take colors2, 4 to 11 take colors1, 12 to 15 take colors2 again, and the
     * pattern repeats. It loops over the rowF and colF fields and leaves them at their end values.
     */
    public void createColors2(byte[] colors1, byte[] colors2) {
        int i = 0;
        int counter = 0;
        int counter2 = 0;

        for (this.rowF = 0.0F; this.rowF < (float) this.rows; ++this.rowF) {
            for (this.colF = 0.0F; this.colF < (float) this.cols; ++this.colF) {
                if (counter % 4 == 0) {
                    counter2++;
                }
                counter++;
                if (counter2 % 3 == 0 ) {
                    if (counter < this.vertexCount) {
                        this.symColors[i] = colors1[0];
                        this.symColors[i + 1] = colors1[1];
                        this.symColors[i + 2] = colors1[2];
                    }

                } else if (counter2 % 3 == 1) {
                    if (counter < this.vertexCount) {
                        this.symColors[i] = colors2[0];
                        this.symColors[i + 1] = colors2[1];
                        this.symColors[i + 2] = colors2[2];
                    }

                } else {
                    if (counter < this.vertexCount) {
                        this.symColors[i] = colors1[0];
                        this.symColors[i + 1] = colors1[1];
                        this.symColors[i + 2] = colors1[2];
                    }
                }
                i += 3;
            }
        }
    }

    public byte[] getColors() {
        return this.symColors;
    }


    /**
     * Every row gets the same pattern: columns cycle cA1, cA2, cA1, so cA1 covers two of every
     * three columns. k reaches rows*cols*3, which fits the buffer because cols is vertexCount/rows
     * rounded down.
     */
    public void createColors(byte[] cA1, byte[] cA2) {
        int k = 0;

        for (int i = 0; i < this.rows; ++i) {
            for (int j = 0; j < this.cols; ++j) {
                if (j % 3 == 0) {
                    this.symColors[k] = cA1[0];
                    this.symColors[k + 1] = cA1[1];
                    this.symColors[k + 2] = cA1[2];

                } else if (j % 3 == 1) {
                    this.symColors[k] = cA2[0];
                    this.symColors[k + 1] = cA2[1];
                    this.symColors[k + 2] = cA2[2];

                } else {
                    this.symColors[k] = cA1[0];
                    this.symColors[k + 1] = cA1[1];
                    this.symColors[k + 2] = cA1[2];
                }

                k += 3;
            }
        }
    }


    @Override
    public void setXYZ(int mod) {

        float cosCol = 0.0F;
        float sinCol = 0.0F;

        // mods 0, 1 and 6 take z straight from the row, and mods 2 to 5 set z in their own blocks;
        // any other mod leaves z from the previous point.
        if(mod == 0 || mod == 1 || mod == 6) {
            this.z = this.scale * this.rowF;
        }

        if (mod < 4 || mod == 6) {

            cosCol = (float) Math.cos(0.0 + 6.283185307179586D * (double) this.colF / (double) this.cols);
            sinCol = (float) Math.sin(0.0 + 6.283185307179586D * (double) this.colF / (double) this.cols);
            // Unlike the parent, both wave terms use freqX. With freqX 0, wave is cos 0 + sin 0 =
            // 1, and x reduces to sinValue*scale*cosCol*(1+weight). Here weight is not changed by
            // mod.
            float wave = (float) Math.cos(6.283185307179586D * (double) this.colF * (double) this.freqX / (double) this.cols) + (float) Math.sin (6.283185307179586D * (double) this.colF * (double) this.freqX / (double) this.cols);
            this.sinValue = (float)(this.amp * Math.sin(6.283185307179586D * (double)this.rowF / (double)this.rows));

            this.x = this.sinValue * this.scale * cosCol * wave + this.weight * this.sinValue * this.scale * cosCol;
            this.y = this.sinValue * this.scale * sinCol * wave + this.weight * this.sinValue * this.scale * sinCol;
        }

        // mods 2 and 3 reshape the result of the block above by multiplying by cosCol and sinCol
        // once or twice more, which pinches the ring wherever those factors approach zero.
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

        // mod 4 applies cosFreq to both x and y, so the wave scales the radius evenly around the
        // ring.
        if (mod == 4) {
            float cosA = (float) Math.cos(6.283185307179586D * (double) this.colF / (double) this.cols);
            float sinA = (float) Math.sin(6.283185307179586D * (double) this.colF / (double) this.cols);
            float cosFreq = (float)Math.cos(6.283185307179586D * (double)this.colF / (double)this.cols * (double)this.freqX);
            float sinFreq = (float)Math.sin(6.283185307179586D * (double)this.colF / (double)this.cols * (double)this.freqY);
            this.sinValue = (float)(this.amp * Math.sin(6.283185307179586D * (double)this.rowF / (double)this.rows));

            this.x = this.sinValue * this.scale * cosA * cosFreq + this.weight * this.sinValue * this.scale * cosA;
            this.y = this.sinValue * this.scale * sinA * cosFreq + this.weight * this.sinValue * this.scale * sinA;
            this.z = this.scale * this.rowF;
        }

        // mod 5 puts sinFreq on y and tilts z by cosA, so z swings between +scale*rowF and
        // -scale*rowF around each ring.
        if (mod == 5) {
            float cosA = (float) Math.cos(6.283185307179586D * (double) this.colF / (double) this.cols);
            float sinA = (float) Math.sin(6.283185307179586D * (double) this.colF / (double) this.cols);
            float cosFreq = (float)Math.cos(6.283185307179586D * (double)this.colF / (double)this.cols * (double)this.freqX);
            float sinFreq = (float)Math.sin(6.283185307179586D * (double)this.colF / (double)this.cols * (double)this.freqY);
            this.sinValue = (float)(this.amp * Math.sin(6.283185307179586D * (double)this.rowF / (double)this.rows));

            this.x = this.sinValue * this.scale * cosA * cosFreq + this.weight * this.sinValue * this.scale * cosA;
            this.y = this.sinValue * this.scale * sinA * sinFreq + this.weight * this.sinValue * this.scale * sinA;
            this.z = this.scale * this.rowF * cosA;
        }

        // Stretches y by Visual.height / Visual.width. The product with y is formed first, so the
        // division is done in floating point, not integer division.
        if(mod == 0) {
            this.y = this.y * Visual.height / Visual.width;

        }
    }
}
