/*
 * Builds a funnel mesh from stacked elliptical rings whose radius grows with the row, storing
 * points in plain row-major order instead of strip order. vertexCount and texels are inherited
 * from AstralShape. The constructor allocates the point and vertex buffers. createGeometry picks a
 * texel layout by mod, recomputes every ring point, and truncates the points into the short array
 * that getVertices returns.
 */
import java.util.Random;

public class FunnelShapeThinE extends AstralShape {

    private int rows;
    private int cols;
    private float x = 0.0f;
    private float y;
    private float z;

    private float scale = 0.0f;
    private int ampY;
    private int ampX;
    private float step;
    private float[][] points;
    private short[] vertices;
    /**
     * Multiplier for ring spacing along z: each row sits step*heightScale above the one before it.
     */
    private float heightScale;
    private float growth;

    public FunnelShapeThinE(int vertCount, int rows, int ampX, int ampY, float step, float scale, float growth, float heightScale) {
        this.vertexCount = vertCount;
        this.growth = growth;
        this.scale = scale;
        this.rows = rows;
        this.ampY = ampY;
        this.ampX = ampX;
        this.heightScale = heightScale;
        this.step = step;
        // Integer division, so when vertCount is not a multiple of rows the trailing points are
        // never computed. For example, 10 and 3 give cols 3 and 9 points, and points[9] stays at
        // (0, 0, 0).
        this.cols = this.vertexCount / this.rows;
        Random rand = new Random(System.currentTimeMillis());
        this.texels = new byte[this.vertexCount << 1];
        this.points = new float[this.vertexCount][3];
        this.vertices = new short[this.vertexCount * 3];
    }

    public short[] getVertices() {
        return this.vertices;
    }

    public byte[] getColors() {
        return null;
    }

    public byte[] getTexels() {
        return texels;
    }

    public void createGeometry(int mod) {

        // mod values 0 to 4 each choose one AstralShape texel builder; any other value leaves
        // texels unchanged.
        if(mod == 0) {
            this.createTexels20();

        } else if(mod == 1) {
            this.createTexels10();

        } else if(mod == 2) {
            this.createTexels20RowsWith4();

        } else if(mod == 3) {
            this.createTexels20RowsWith6();

        } else if(mod == 4) {
            this.createTexels20RowsWith3();

        }

        // A fresh array on each call, so any skipped point starts at zero instead of keeping a
        // value from an earlier call.
        this.points = new float[vertexCount][3];

        int counter = 0;
        for (int row = 0; (float)row < this.rows; ++row) {
            for (int col = 0; (float)col < this.cols; ++col) {
                float radius;

                // Radius is clamped to at least 0.48, which gives the narrow end a fixed minimum
                // ring; with growth 0.1, rows 0 to 4 all use 0.48.
                if ((radius = (float) row * this.growth) < 0.48F) {
                    radius = 0.48F;
                }

                this.y = (float)((float)this.ampX * 0.3D * this.step * radius * this.scale * Math.cos(6.283185307179586D * (double)((float) col) / (double)this.cols));
                this.x = (float)((float)this.ampY * 0.3D * this.step * radius * this.scale * Math.sin(6.283185307179586D * (double)((float) col) / (double)this.cols));
                this.z = this.step * (float) row * this.heightScale;

                // counter equals row * cols + col. Points past vertexCount are skipped.
                if (counter < this.vertexCount) {
                    this.points[counter][0] = this.x;
                    this.points[counter][1] = this.y;
                    this.points[counter][2] = this.z;
                }

                counter++;
            }
        }

        int v = 0;
        // Each point becomes three shorts, with fractions truncated toward zero.
        for (int p = 0; p < this.vertexCount; ++p) {
            this.vertices[v] = (short) this.points[p][0];
            ++v;
            this.vertices[v] = (short) this.points[p][1];
            ++v;
            this.vertices[v] = (short) this.points[p][2];
            ++v;
        }
    }
}
