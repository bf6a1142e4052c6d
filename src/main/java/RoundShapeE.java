/**
 * Builds a stack of rings of vertices for one strip. create must run before getVertices returns
 * anything but zeros.
 */
public class RoundShapeE extends AstralShape {

	private int rings, perRing;
	private float scale, amplitude, zScale = 1;
	private float r, z, x, y, baseRadius, period, i, j;
	private float[][] vertices;
	private short[] shortVertices;
	private float scaleFactor;
	private int stripCounts[];

	/**
	 * create uses baseRadius as the base radius and amplitude as the wave height.
	 */
	public RoundShapeE(int aVertexCount, int rings, float scale,
			float baseRadius, float amplitude, int period, float scaleFactor) {
		this.rings = rings;
		this.scale = scale;
		this.vertexCount = aVertexCount;
		this.period = period;
		this.baseRadius = baseRadius;
		this.amplitude = amplitude;
		// Integer division: 800 vertices over 40 rings gives 20 per ring. A rings of zero throws,
		// and leftover vertices stay at zero.
		this.perRing = vertexCount / this.rings;
		this.texels = new byte[vertexCount << 1];
		this.vertices = new float[this.vertexCount][3];
		this.stripCounts = new int[1];
		this.shortVertices = new short[this.vertexCount * 3];
		this.scaleFactor = scaleFactor;
	}

	public void setWaves(int waves) {
	}

	public byte[] getTexels() {
		return texels;
	}

	public void setZadjust(float zScale) {
		this.zScale = zScale;
	}

	public void create(byte[] col, byte[] col1, int texture, int type) {
		createTexels10();

		int m = 0;
		stripCounts[0] = vertexCount;
		for (i = 0; i < rings; i++) {
			for (j = 0; j < perRing; j++) {
				if (type < 100) {
					// The radius waves from ring to ring over period rings. With period 4 and ring
					// 1, sin(pi/2) is 1, so r is scaleFactor * (baseRadius + amplitude). A period
					// of zero makes r NaN, which the short cast turns into 0.
					float t = ((float) i) % period;
					r = (float) (scaleFactor * (baseRadius + amplitude
							* Math.sin(Math.PI * 2. * t / period)));
					x = (float) (r * scale * Math.sin(Math.PI * 2. * j
							/ (float) perRing));
					y = (float) (r * scale * Math.cos(Math.PI * 2. * j
							/ (float) perRing));
					// zScale from setZadjust only matters here; the type 100 to 103 branches keep z
					// at 0.
					z = scale * i * zScale;
				} else {
					// type 103 lays the vertices out on a flat grid
					if (type == 103) {
						x = i;
						y = j;
						z = 0;
					} else if (type < 104) {
						float t = ((float) i) % period;
						r = (float) (scaleFactor * (baseRadius + amplitude
								* Math.sin(Math.PI * 2. * t / period)));

						x = (float) (r * scale * Math.sin(Math.PI * 2. * j
								/ (float) perRing));
						y = (float) (r * scale * Math.cos(Math.PI * 2. * j
								/ (float) perRing));
						z = 0;

					}
				}
				if (m < vertexCount) {
					// scale is applied a second time here, so positions grow with scale squared.
					vertices[m][0] = x * scale;
					vertices[m][1] = y * scale;
					vertices[m][2] = z * scale;
				}
				m++;
			}
		}
		m = 0;
		for (int i = 0; i < vertexCount; i++) {
			// The cast truncates toward zero; values outside the short range wrap rather than
			// clamp.
			shortVertices[m] = (short) vertices[i][0];
			m++;
			shortVertices[m] = (short) vertices[i][1];
			m++;
			shortVertices[m] = (short) vertices[i][2];
			m++;
		}

	}

	public int[] getStripCounts() {
		return stripCounts;
	}

	public short[] getVertices() {
		return shortVertices;
	}

	public byte[] getColors() {
		return null;
	}
}
