/**
 * Builds a grid of 3D points for one of several formula families picked by mash and stores them as
 * float triples in coords, in an interleaved order. It then truncates them into short x, y, z
 * triples in vertices, and fills texels with two bytes per vertex in a repeating eight-byte
 * pattern. Callers construct the object, call setManualMod before using a mash from 5 to 7 because
 * those read manualMod or invMod, then call create and read the getters. buildCoords keeps its
 * working point in the fields u, v, x, y, z and scale, so mashes 0 to 7 overwrite the scale passed
 * to the constructor.
 */
public class DiffShape {
    private int count;
    private int segments;
    private int perSegment;
    private float radius;
    private float amplitude;
    private float scale;
    private float z;
    private float x;
    private float y;
    private float offset;
    private float invMod;
    /**
     * Running maxima of the clamped x and y seen in mash 7. They start at 0 and keep their values
     * across create calls.
     */
    private float maxX;
    private float maxY;
    private float v;
    private float u;
    private int counter;
    /**
     * Set only through setManualMod. Mash 7 multiplies by it directly, while mashes 5 and 6 use
     * its reciprocal invMod.
     */
    private float manualMod;
    /**
     * One float triple per vertex, filled by buildCoords. After create, some slots share their row
     * array with the slot one stride earlier.
     */
    public float[][] coords;
    private short[] vertices;
    /**
     * Distance in coords between the two copies of a ring point; buildCoords sets it to 2 *
     * perSegment.
     */
    private int stride;
    private int[] stripCounts;
    private int steps = 0;
    private byte[] texels;
    private float maxRadius;

    public DiffShape(int numVerticies, int segments, float scale, float radius,
                     float offset, float m) {
        this.segments     = segments;
        this.radius       = radius;
        this.count        = numVerticies;
        this.offset       = offset;
        this.amplitude    = m;
        // Integer division, so vertices past the last full ring get no ring point. For example, 30
        // vertices over 4 segments gives 7 points per ring and 28 loop points. A segments of 0
        // throws ArithmeticException.
        this.perSegment   = this.count / this.segments;
        this.scale        = scale;
        // Two bytes per vertex, since count << 1 equals count * 2.
        this.texels       = new byte[this.count << 1];
        // Clamp bound for x and y in mash 7, applied before the radius multiply at the store. A
        // radius of 2 allows values from -16 to 16.
        this.maxRadius    = 8 * this.radius;
        this.coords       = new float[this.count][3];
        this.vertices     = new short[this.count * 3];
        this.stripCounts  = new int[1];
    }

    public void setManualMod(float val) {
        this.manualMod      = val;
        // This is float division, so a val of 0 gives an invMod of Infinity rather than an
        // exception, and u % Infinity is just u. A val of 0.25 gives invMod 4, so mod cycles 0, 1,
        // 2, 3 across rings.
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
     * bounds-checked, so a size that is not a multiple of eight stops part way: with count 5 the
     * size is 10, and the second pass writes only bytes 8 and 9.
     */
    private final void fillTexels() {
        for (int i = 0, size = (this.count << 1); i < size; i += 8) {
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

    /**
     * Refills texels, then rebuilds the points from the current field values. Both steps write
     * into arrays allocated once in the constructor.
     */
    public void create(int func, int mash) {
        // Fill texel array
        fillTexels();
        // Build 3D skin or shape
        buildCoords(mash, func);
    }

    /**
     * Runs the same two steps as create(func, mash), in the same order.
     */
    public void create(int func, int mash, byte[] y, byte[] cr) {
        // Fill texel array
        fillTexels();
        // Build 3D skin or shape
        buildCoords(mash, func);
    }

    public void create(int func, int mash, byte[] y, byte[] cr, byte[] cb) {
        // Fill texel array
        fillTexels();
        // Build 3D skin or shape
        buildCoords(mash, func);
    }

    /**
     * Walks ring u from 0 to segments - 1 and point v within each ring, and computes x, y and z
     * for the chosen mash. It multiplies each coordinate by radius and writes the point to one or
     * two slots of coords. It then fills the gap slots from one stride earlier and flattens coords
     * into vertices.
     */
    private final void buildCoords(int mash, int func) {
        stride = 2 * perSegment;
        // All count vertices form a single strip, including any slot that no ring point reaches.
        stripCounts[0] = this.count;

        // u and v are float fields used as loop counters, so the formulas divide them without
        // casts. Counting by 1 stays exact up to 2^24.
        for (this.u = 0; this.u < this.segments; this.u++) {
            for (this.v = 0; this.v < this.perSegment; this.v++) {
                ++counter;
                // Computed for every point but read only by mashes 5 to 7. invMod starts at 0, and
                // u % 0 is NaN in float arithmetic, so those mashes carry NaN into scale unless
                // setManualMod ran first.
                float mod = (this.u % this.invMod);

                // Cases 0 to 7 place point v on a circle of perSegment steps, with x from the sine
                // and y from the cosine, scaled by a per-ring factor taken from u. Cases 10 to 12
                // lay out a flat grid in x and z with a sine wave in y. A mash with no case leaves
                // x, y and z at their last values.
                switch (mash) {
                    case 0:
                        // scale swings between offset - amplitude and offset + amplitude across
                        // the rings. With 8 segments, ring 2 gets sin(pi / 2) = 1, so its scale is
                        // amplitude + offset.
                        this.scale = (float)(amplitude * Math.sin((2 * Math.PI * this.u / (float) this.segments)) + this.offset);
                        this.x     = this.scale * (float)(this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y     = this.scale * (float)(this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));
                        // The result is z = y + scale * radius * u, so z varies around each ring
                        // with y. The constant 84 is then subtracted.
                        this.z     = this.scale * (float)((this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)) + this.radius * this.u));
                        this.z -= 84;
                        break;
                    case 1:
                        this.scale  = (float)(amplitude * Math.sin((2 * Math.PI * this.u / (float) this.segments)) + (2.5 * this.offset));
                        this.x     = this.scale * (float)(this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y     = this.scale * (float)(this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));
                        // z is the ring index times a sine over u, so it is 0 at u = 0 and near 0
                        // at u = segments / 2.
                        this.z     = this.u * (float)(this.radius * Math.sin((2 * Math.PI * this.u / (float) this.segments)));
                        break;
                    case 2:
                        this.scale  = (float)((this.amplitude * Math.sin((2 * Math.PI * this.u / (float) this.segments)) + (2.5 * this.offset)));
                        this.x     = this.scale * (float)(this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y     = this.scale * (float)(this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));
                        // z ignores both scale and v, so every point of a ring shares the height
                        // radius * cos(2 pi u / segments).
                        this.z     = (float)(this.radius * Math.cos((2 * Math.PI * this.u / (float) this.segments)));
                        break;
                    case 3:
                        this.scale = (float)(amplitude * Math.sin((2 * Math.PI * this.u / (float) this.segments)) + (2.5 * this.offset));
                        this.x     = this.scale * (float)(this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y     = this.scale * (float)(this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));
                        // Same as mash 2, except that z is also multiplied by scale.
                        this.z     = this.scale * (float)(this.radius * Math.cos((2 * Math.PI * this.u / (float) this.segments)));
                        break;
                    case 4:
                        // For ring 0 or point 0 this test always passes. For example, u = 2 and v
                        // = 8 gives 16 % 16 = 0, so scale uses 2.5 * offset. u = 1 and v = 3 gives
                        // 3, so it uses 0.5 * offset.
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
                        // The ring phase mod / invMod runs from 0 toward 1, and scale mixes 0.7 of
                        // its sine with 0.3 of its tangent. The tangent grows without bound near a
                        // quarter and three quarters of the cycle, so scale is capped at 5 from
                        // above but not from below.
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

                        // Here x and y are clamped to [-8, 8] instead of capping scale. This
                        // happens before the radius multiply at the store, so stored values lie in
                        // [-8 * radius, 8 * radius].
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
                        // mod * manualMod is the same phase as mod / invMod in mashes 5 and 6, but
                        // this case floors scale at 2 instead of capping it.
                        this.scale  = (float)(amplitude * ((0.7 * Math.sin(2 * Math.PI * mod * this.manualMod)) + (0.3 * Math.tan(2 * Math.PI * mod * this.manualMod))) + this.offset);
                        if (this.scale < 2)
                            this.scale = 2f;
                        this.x               = (float)(this.scale * this.radius * Math.sin((2 * Math.PI * this.v / (float) this.perSegment)));
                        this.y               = (float)(this.scale * this.radius * Math.cos((2 * Math.PI * this.v / (float) this.perSegment)));

                        this.z               = this.radius * this.u;
                        // Clamps x and y to plus or minus maxRadius, then records the largest
                        // clamped values in maxX and maxY.
                        if (this.x > this.maxRadius)
                            this.x = this.maxRadius;
                        if (this.y > this.maxRadius)
                            this.y = this.maxRadius;
                        if (this.y < -this.maxRadius)
                            this.y = -this.maxRadius;
                        if (this.x < -this.maxRadius)
                            this.x = -this.maxRadius;

                        if (this.x > this.maxX)
                            this.maxX = this.x;
                        if (this.y > this.maxY)
                            this.maxY = this.y;

                        this.z += -84;
                        break;
                    case 10:
                        // Flat grid spaced by offset in x and z. y has a period of 0.1 *
                        // perSegment points, which gives ten waves per ring. With perSegment 40, y
                        // goes 0, amplitude, 0, -amplitude every four points.
                        this.x = this.offset * this.v;
                        this.y = (float)(this.amplitude * Math.sin(2d * Math.PI * (double)this.v / (0.1d * (double)this.perSegment)));
                        this.z = this.offset * this.u;
                        break;
                    case 11:
                        this.x = this.offset * this.v;
                        // Sum of the ring wave from mash 12 and the point wave from mash 10, so y
                        // reaches up to 2 * amplitude.
                        this.y = (float)(this.amplitude * (Math.sin(2d * Math.PI * (double)this.u / (0.1d * (double)this.segments)) + Math.sin(2d * Math.PI * (double)this.v / (0.1d * (double)this.perSegment))));
                        this.z = this.offset * this.u;
                        break;
                    case 12:
                        this.x = this.offset * this.v;
                        // y depends only on u, so every point of a ring has one height, with ten
                        // waves across all rings.
                        this.y = (float)(this.amplitude * Math.sin(2d * Math.PI * (double)this.u / (0.1d * (double)this.segments)));
                        this.z = this.offset * this.u;
                        break;
                }

                steps++;
                if((this.u % 2f) == 0f) {
                    // Worked example with perSegment 3, which gives stride 6. Ring 0 writes slots
                    // 0, 2 and 4. Ring 2 gives 12 + 2v - 6 + 2, so it writes slots 8, 10 and 12,
                    // then copies them to 14, 16 and 18.
                    int idx = (this.u == 0) ? (int)((this.u * this.stride) + (2 * this.v)) : (int)((this.u * this.stride) + (2 * this.v) - this.stride + this.u);

                    // Indices at or past count are dropped, so ring points beyond the array end
                    // leave no trace.
                    if(idx < this.count) {
                        // In mashes 0 to 7, x, y and z already include radius, so the stored
                        // values carry it twice. For example, an x of 3 with radius 2 is stored as
                        // 6.
                        coords[idx][0] = this.x * this.radius;
                        coords[idx][1] = this.y * this.radius;
                        coords[idx][2] = this.z * this.radius;
                    }

                    // The second copy, one stride later, is skipped for ring 0, so ring 0 fills
                    // only its own slots.
                    if((idx + this.stride) < this.count &&  this.u > 0) {
                        idx += this.stride;

                        coords[idx][0] = this.x * this.radius;
                        coords[idx][1] = this.y * this.radius;
                        coords[idx][2] = this.z * this.radius;
                    }
                } else {
                    // Worked example with stride 6: ring 1 writes slots 1, 3 and 5, and its copies
                    // land in 7, 9 and 11.
                    int idx = (int)((this.u * this.stride) + (2 * this.v) - (this.stride - 1) + (this.u - 1));

                    if(idx < this.count) {
                        coords[idx][0] = this.x * this.radius;
                        coords[idx][1] = this.y * this.radius;
                        coords[idx][2] = this.z * this.radius;
                    }

                    // Odd rings start at u = 1, so this copy needs no ring-0 check.
                    if((idx + this.stride) < this.count) {
                        idx += this.stride;

                        coords[idx][0] = this.x * this.radius;
                        coords[idx][1] = this.y * this.radius;
                        coords[idx][2] = this.z * this.radius;

                    }
                }
            }
        }

        for (int i = 0; i < this.count; i++) {
            // Fills the slots that the ring writes skip, at stride, 2 * stride + 1 and so on, by
            // pointing each at the row one stride earlier. With stride 6, slot 6 takes row 0 and
            // slot 13 takes row 7. The assignment copies the reference, so both slots then share
            // one float array.
            int idx = this.stride + ((this.stride + 1) * i);

            if(idx < this.count) {
                this.coords[idx] = this.coords[idx - this.stride];
            }
        }

        for (int i = 0; i < this.count; i++) {
            if(coords[i] == null) {
                coords[i][0] = 0f;
                coords[i][1] = 0f;
                coords[i][2] = 0f;
            }
        }

        int idx = 0;

        // Flattens coords into x, y, z triples. The float-to-short cast goes through int and keeps
        // the low 16 bits, so fractions truncate toward zero and a value of 40000 becomes -25536.
        for (int i = 0; i < this.count; i++) {
            this.vertices[idx] = (short)(coords[i][0] - (0 * (this.radius * this.maxX) / 100));
            ++idx;

            this.vertices[idx] = (short)(coords[i][1] - (0 * (this.radius * this.maxY) / 100));
            ++idx;

            this.vertices[idx] = (short)coords[i][2];
            ++idx;
        }

        return;
    }

}
