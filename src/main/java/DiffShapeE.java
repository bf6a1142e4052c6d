/**
 * Uses the same mash formulas as DiffShape but stores points ring after ring, with no
 * interleaving. It relies on vertexCount and texels from AstralShape.
 */
public class DiffShapeE extends AstralShape {
    /**
     * Points per ring: vertexCount / segments, rounded down.
     */
    private int perSegment;
    private int segments;
    private float radius;
    private float amplitude;
    private float scale;
    private float z;
    private float x;
    private float y;
    private float offset;
    /**
     * Reciprocal of manualMod. It stays 0 until setManualMod runs, and u % 0 is NaN in float
     * arithmetic.
     */
    private float invMod;
    private float v;
    private float u;
    private int counter;
    private float manualMod;

    /**
     * One float triple per vertex, in ring order: point v of ring u sits at slot u * perSegment +
     * v.
     */
    public float[][] coords;
    private short[] vertices;
    private int[] stripCounts;
    /**
     * Clamp bound for x and y in mash 7, set to 8 * radius.
     */
    private float maxRadius;

    public DiffShapeE(int numVerticies, int segments, float radius,
                     float offset, float m) {
        this.segments     = segments;
        this.radius       = radius;
        this.vertexCount        = numVerticies;
        this.offset       = offset;
        this.amplitude    = m;
        // Integer division: an vertexCount of 10 over 3 segments gives 3 points per ring, and a segments
        // of 0 throws ArithmeticException.
        this.perSegment   = this.vertexCount / this.segments;
        // Two bytes per vertex in the inherited texels array.
        this.texels       = new byte[this.vertexCount << 1];
        this.maxRadius    = 8 * this.radius;
        this.coords       = new float[this.vertexCount][3];
        this.vertices     = new short[this.vertexCount * 3];
        this.stripCounts  = new int[1];
    }

    public void setManualMod(float val) {
        this.manualMod      = val;
        // This is float division, so a val of 0 gives invMod Infinity, where u % invMod is just u.
        // A val of 0.5 gives invMod 2, so mod alternates 0 and 1 from ring to ring.
        this.invMod         = 1 / this.manualMod;
    }

    public short[] getVertices() {
        return this.vertices;
    }

    public int[] getStripCounts() {
        return this.stripCounts;
    }

    /**
     * Repeats one fixed eight-byte pattern from the start of the array. Each index is
     * bounds-checked, so with 7 vertices (14 bytes) the second pass writes only bytes 8 to 13.
     */
    private final void fillTexels() {
        for (int i = 0, size = (this.vertexCount << 1); i < size; i += 8) {
            if(i < size) {
                this.texels[i] = 0x00;
            }
            if(i+1 < size) {
                this.texels[i+1] = 0x00;
            }
            if(i+2 < size) {
                this.texels[i+2] = 0x00;
            }
            if(i+3 < size) {
                this.texels[i+3] = 0x01;
            }
            if(i+4 < size) {
                this.texels[i+4] = 0x01;
            }
            if(i+5 < size) {
                this.texels[i+5] = 0x00;
            }
            if(i+6 < size) {
                this.texels[i+6] = 0x01;
            }
            if(i+7 < size) {
                this.texels[i+7] = 0x01;
            }
        }
    }

    public byte[] getTexels() {
        return this.texels;
    }

    public void create(int func, int mash) {
       // Fills texels through createTexels20RowsWith6 rather than fillTexels, which the other two
       // overloads use, then builds the points.
       createTexels20RowsWith6();
        buildCoords(mash);
    }

    /**
     * Runs fillTexels and then buildCoords, in the same order as the five-argument overload.
     */
    public void create(int func, int mash, byte[] y, byte[] cr) {
        // Fill texel array
        fillTexels();
        // Build 3D skin or shape
        buildCoords(mash);
    }

    public void create(int func, int mash, byte[] y, byte[] cr, byte[] cb) {
        // Fill texel array
        fillTexels();
        // Build 3D skin or shape
        buildCoords(mash);
    }

    /**
     * Walks ring u and point v and computes x, y and z for the given mash with the same formulas
     * as DiffShape. Each point goes into the next coords slot, with no duplicate copy and no extra
     * radius multiply, and coords is then flattened into vertices.
     */
    private final void buildCoords(int mash) {
        // All vertexCount vertices form a single strip.
        this.stripCounts[0] = this.vertexCount;
        // Write position that advances once per computed point, so ring u starts at slot u *
        // perSegment.
        int next=0;

        for (this.u = 0; this.u < this.segments; this.u++) {
            for (this.v = 0; this.v < this.perSegment; this.v++) {
                ++counter;
                // Read only by mashes 5 to 7. With invMod 3, rings 0 to 5 give mod 0, 1, 2, 0, 1,
                // 2.
                float mod = (this.u % this.invMod);

                // A mash with no case leaves x, y and z at their last values, so the point repeats
                // the previous one.
                switch (mash) {
                    case 0:
                        this.scale = (float)(amplitude * Math.sin((2 * Math.PI * this.u / (float) this.segments)) + this.offset);
                        this.x     = this.scale * (float)(this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y     = this.scale * (float)(this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));
                        // The result is z = y + scale * radius * u, so z follows y around each
                        // ring. The constant 84 is then subtracted.
                        this.z     = this.scale * (float)((this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)) + this.radius * this.u));
                        this.z -= 84;
                        break;
                    case 1:
                        this.scale  = (float)(amplitude * Math.sin((2 * Math.PI * this.u / (float) this.segments)) + (2.5 * this.offset));
                        this.x     = this.scale * (float)(this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y     = this.scale * (float)(this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.z     = this.u * (float)(this.radius * Math.sin((2 * Math.PI * this.u / (float) this.segments)));
                        break;
                    case 2:
                        this.scale  = (float)((this.amplitude * Math.sin((2 * Math.PI * this.u / (float) this.segments)) + (2.5 * this.offset)));
                        this.x     = this.scale * (float)(this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y     = this.scale * (float)(this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.z     = (float)(this.radius * Math.cos((2 * Math.PI * this.u / (float) this.segments)));
                        break;
                    case 3:
                        this.scale = (float)(amplitude * Math.sin((2 * Math.PI * this.u / (float) this.segments)) + (2.5 * this.offset));
                        this.x     = this.scale * (float)(this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y     = this.scale * (float)(this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.z     = this.scale * (float)(this.radius * Math.cos((2 * Math.PI * this.u / (float) this.segments)));
                        break;
                    case 4:
                        // Ring 0 and point 0 always take the first branch. For example, u = 4 and
                        // v = 4 gives 16 % 16 = 0, while u = 1 and v = 5 gives 5, which selects
                        // 0.5 * offset.
                        if((this.v * this.u % 16) == 0) {
                            this.scale = (float)(amplitude * Math.sin((2 * Math.PI * this.u / (float) this.segments)) + (2.5 * this.offset));
                        } else {
                            this.scale = (float)(amplitude * Math.sin((2 * Math.PI * this.u / (float) this.segments)) + (0.5 * this.offset));
                        }
                        this.x          = this.scale * (float)(this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y          = this.scale * (float)(this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.z          = this.radius * this.u;
                        break;
                    case 5:
                        // Mixes 0.7 of the sine with 0.3 of the tangent of the ring phase mod /
                        // invMod. The tangent grows without bound near a quarter and three
                        // quarters of the cycle, so scale is capped at 5 from above only.
                        this.scale  = (float)(amplitude * ((0.7 * Math.sin(2 * Math.PI * mod / this.invMod)) + (0.3 * Math.tan(2 * Math.PI * mod / this.invMod))) + this.offset);

                        if (this.scale > 5)
                            this.scale = 5;

                        this.x               = (float)(this.scale * this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y               = (float)(this.scale * this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));

                        this.z               = this.radius * this.u;
                        break;
                    case 6:
                        this.scale  = (float)(amplitude * ((0.7 * Math.sin(2 * Math.PI * mod / this.invMod)) + (0.3 * Math.tan(2 * Math.PI * mod / this.invMod))) + this.offset);
                        this.x               = (float)(this.scale * this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y               = (float)(this.scale * this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));

                        this.z = this.radius * this.u;

                        // The clamp applies before the 1.2 stretch at the store, so stored x and
                        // the third component lie within plus or minus 9.6.
                        if (this.x > 8)
                            this.x = 8;
                        if (this.y > 8)
                            this.y = 8;
                        if (this.x < -8)
                            this.x = -8;
                        if (this.y < -8)
                            this.y = -8;
                        break;
                    case 7:
                        // mod * manualMod equals the phase mod / invMod used by mashes 5 and 6,
                        // but here scale is floored at 2 instead of capped.
                        this.scale  = (float)(amplitude * ((0.7 * Math.sin(2 * Math.PI * mod * this.manualMod)) + (0.3 * Math.tan(2 * Math.PI * mod * this.manualMod))) + this.offset);
                        if (this.scale < 2)
                            this.scale = 2f;
                        this.x               = (float)(this.scale * this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y               = (float)(this.scale * this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));

                        this.z               = this.radius * this.u;
                        // Clamps x and y to plus or minus maxRadius. With radius 1.5, values
                        // beyond 12 are cut to 12 before the stretch.
                        if (this.x > this.maxRadius)
                            this.x = this.maxRadius;
                        if (this.y > this.maxRadius)
                            this.y = this.maxRadius;
                        if (this.y < -this.maxRadius)
                            this.y = -this.maxRadius;
                        if (this.x < -this.maxRadius)
                            this.x = -this.maxRadius;

                        this.z += -84;
                        break;
                    case 10:
                        // y has a period of 0.1 * perSegment points. With perSegment 20, each
                        // two-point period samples only 0 and pi, so y is 0 up to float rounding.
                        this.x = this.offset * this.v;
                        this.y = (float)(this.amplitude * Math.sin(2d * Math.PI * (double)this.v / (0.1d * (double)this.perSegment)));
                        this.z = this.offset * this.u;
                        break;
                    case 11:
                        this.x = this.offset * this.v;
                        this.y = (float)(this.amplitude * (Math.sin(2d * Math.PI * (double)this.u / (0.1d * (double)this.segments)) + Math.sin(2d * Math.PI * (double)this.v / (0.1d * (double)this.perSegment))));
                        this.z = this.offset * this.u;
                        break;
                    case 12:
                        this.x = this.offset * this.v;
                        this.y = (float)(this.amplitude * Math.sin(2d * Math.PI * (double)this.u / (0.1d * (double)this.segments)));
                        this.z = this.offset * this.u;
                        break;
                }

                // The loops yield segments * perSegment points, never more than vertexCount. Slots left
                // over by the rounding keep their zero values: with vertexCount = 10 and 3 segments, slot
                // 9 stays at (0, 0, 0).
                if(next < this.vertexCount) {
                    // The axes are reordered: the formula's z becomes the second component and y
                    // becomes the third. Both x and y are stretched by 1.2, so an x of 5 is stored
                    // as 6.
                    coords[next][0]  = (float)(this.x*1.2);
                    coords[next][1]  = this.z;
                    coords[next][2]  = (float)(this.y*1.2);
                }

                next++;
            }
        }

        int idx = 0;

        // The float-to-short cast truncates toward zero and keeps the low 16 bits of the int. So
        // -6.9 becomes -6, and 33000 becomes -32536.
        for (int i = 0; i < this.vertexCount; i++) {
            this.vertices[idx] = (short)coords[i][0];
            ++idx;

            this.vertices[idx] = (short)coords[i][1];
            ++idx;

            this.vertices[idx] = (short)coords[i][2];
            ++idx;
        }

        return;
    }

}
