/**
 * Builds a funnel of vertex rings: rows rings of columns points each, placed on ellipses whose
 * size grows with the row index, with row y offset along z by scale*y*zScale. The constructor
 * sizes the texel and vertex arrays from vertexCount. createGeometry then calls the texel setup
 * method picked by type (0 to 4; any other value calls none), computes float positions, and copies
 * them, truncated, into the short xyz array that getVertices returns. Calling setThinness before
 * createGeometry makes ring growth follow row times thinness instead of the plain row index.
 */
public class funnelshapeE extends AstralShape {
    private int rows;
    private int columns;
    private float posY = 0.0F;
    private float posX;
    private float posZ;
    private float radius = 0.0F;
    private int yScale;
    private int xScale;
    private float scale;
    private float[][] positions;
    private short[] vertices;
    private float zScale;
    private boolean thinnessSet = false;
    private float thinness;


    public funnelshapeE(int  vertexCount, int rows, int xScale,
                           int yScale, float scale, float radius, float zScale) {
        this.vertexCount = vertexCount;
        this.radius = radius;
        this.rows = rows;
        this.zScale = zScale;
        this.yScale = yScale;
        this.xScale = xScale;
        this.scale = scale;
        // Integer division: 600 vertices over 20 rows give 30 columns; with 7 rows it is 85, and
        // the 5 vertices past rows*columns keep position zero.
        this.columns = this.vertexCount / this.rows;
        // Two texel bytes per vertex, hence the shift by one.
        this.texels = new byte[this.vertexCount << 1];
        vertices = new short[this.vertexCount * 3]; // 3 = xyz

    }

    public short[] getVertices() {
        return vertices;
    }

    public byte[] getColors() {
        return null;
    }

    public byte[] getTexels() {
        return texels;
    }

    public void setThinness(float f) {
        thinness = f;
        thinnessSet = true;
    }

    public void createGeometry(int type) {

        if (type == 0) {
            createTexels20();
        } else if (type == 1) {
            createTexels10();
        } else if (type == 2) {
            createTexels20RowsWith4();
        } else if (type == 3) {
            createTexels20RowsWith6();
        } else if (type == 4) {
            createTexels20RowsWith3();
        }

        int counter = 0;
        positions = new float[vertexCount][3]; // 3 = xyz
        for (int y = 0; (float) y < this.rows; ++y) {
            for (int x = 0; (float) x < this.columns; ++x) {
                float sizecosef;
                if (!this.thinnessSet) {
                    // Without thinness the factor is the row index, with row 0 lifted to 1 so the
                    // first ring does not collapse to a point; rows 0 and 1 therefore have the
                    // same size.
                    if (y <= 0)
                        sizecosef = 1.0F;
                    else
                        sizecosef = y;
                } else {
                    // Rings widen by the thinness per row, never below factor 0.3.
                    sizecosef = y * this.thinness;
                    if (sizecosef < 0.3F)
                        sizecosef = 0.3F;
                }
                // Point x sits at angle 2πx/columns; e.g. xScale 1, scale 1 and radius 10 on row 2
                // give a half-width of 0.3*2*10 = 6.
                this.posX =
                        ((float) ((float) this.xScale * 0.3D * (double) this.scale * (double) sizecosef *
                                (double) this.radius *
                                Math.cos(6.2831853071795862D * (double) x / (double) this.columns)));
                this.posY = ((float) ((float) this.yScale * 0.3D * (double) this.scale *
                                      (double) sizecosef * (double) this.radius *
                                      Math.sin(6.2831853071795862D * (double) x / (double) this.columns)));
                this.posZ = ((float) ((double) (this.scale * (float) y) * (double) this.zScale));
                if (counter < vertexCount) {
                    positions[counter][0] = this.posY; // top/down
                    positions[counter][1] = this.posX; // width
                    positions[counter][2] = this.posZ; // height
                }
                ++counter;
            }
        }

        int yr = 0;
        // fill up vertices
        for (int p = 0; p < vertexCount; p++) {
            // The short cast drops the fraction toward zero, so 6.7 becomes 6 and -6.7 becomes -6.
            vertices[yr] = (short) positions[p][0];
            yr++;
            vertices[yr] = (short) positions[p][1];
            yr++;
            vertices[yr] = (short) positions[p][2];
            yr++;
        }

    }


}
