/**
 * A leaf variant whose point formula ignores mod. For each column angle it bends the ring by a
 * wave that mixes first harmonics weighted by coef with fixed-amplitude higher harmonics. The
 * inherited createGeometry still handles the strip layout and the vertex output.
 */
public class LeafShapeS extends LeafShapeXX {

    private float coef;
    private float gain = 1.0f;
    private boolean enabled = false;

    public LeafShapeS(int iVc, int iExpressiveness, float sinValue, float scale, float elv, float ampY, float coef, int weight) {
        super(iVc, iExpressiveness, sinValue, scale, elv, ampY);
        this.coef = coef;
        this.weight = weight;
        // Frequencies of the higher-harmonic terms; LeafShapeXX.create overwrites both with its
        // freq argument before building.
        this.freqZ = 4;
        this.freqW = 4;
    }

    @Override
    public void setXYZ(int mod) {

        float cosCol = (float) Math.cos(6.283185307179586D * (double) this.colF / (double) this.cols);
        float sinCol = (float) Math.sin(6.283185307179586D * (double) this.colF / (double) this.cols);
        float cosFreq = (float) Math.cos (6.283185307179586D * (double) this.colF / (double) this.cols * freqZ);
        float sinFreq = (float) Math.sin(6.283185307179586D * (double) this.colF / (double) this.cols * freqW);
        float wave = (float)(coef * cosCol + coef * sinCol + 2.0D * (double)cosFreq + 2.0D * (double)sinFreq);

        // Row envelope that replaces the constructor's sinValue on every call. With rows 10, rowF
        // 0 and rowF 5 give sin 0 and sin π, so those rings collapse to the axis.
        this.sinValue = (float)(this.amp * Math.sin(6.283185307179586D * (double)this.rowF / (double)this.rows));
        this.x = this.sinValue * this.scale * cosCol * wave + this.weight * this.sinValue * this.scale * cosCol;
        this.y = this.gain * (this.sinValue * this.scale * sinCol * wave + this.weight * this.sinValue * this.scale * sinCol);
        this.z = this.scale * this.rowF * 5.0F;
        ++this.counter;
    }
}
