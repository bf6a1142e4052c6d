/**
 * Builds a tube-like mesh for an M3G triangle strip: rows rings of columns points each, with the
 * ring radius swept along the rows by a sine wave. create fills either texture coordinates
 * (texture == 1) or per-vertex colours, then buildGeometry computes each point and writes it into
 * two neighbouring strip slots. Finally buildGeometry flattens all points into a short array.
 * create must run before getVertices, getTexels, getColors or getStripCounts hold data.
 */
public class RoundShape {
	/**
	 * Strip slots between one ring's entries and the next ring's; set to 2 * columns in
	 * buildGeometry.
	 */
	private int rowStride;
	private int rows;
	private int vertexCount;
	private int columns;
	private float radius;
	private float amplitude;

	/**
	 * Multiplies the spacing between rings along z; setZadjust must be called before create to
	 * take effect.
	 */
	private float zScale = 1F;
	private float wave;
	private float z;
	private float x;
	private float y;
	private float offset;
	private float period;
	/**
	 * row and column are float loop counters shared across the build loop, so the index arithmetic
	 * below uses float math.
	 */
	private float column;
	private float row;
	private float[][] vertices;
	private short[] vertexData;
	private byte[] colors;
	private int processedCount = 0;
	private float scale;
	private int[] stripCounts;
	private byte[] texels;

	/**
	 * columns is vertexCount / rows with integer division, e.g. 1200 / 60 = 20; rows of 0 throws
	 * ArithmeticException.
	 */
	public RoundShape(int numberOfVertices, int numberOfSegments,
			float radius, float offset, float amplitude,
			int period, float scale) {
		this.rows = numberOfSegments;

		this.radius = radius;

		this.vertexCount = numberOfVertices;

		this.period = period;

		this.offset = offset;

		this.amplitude = amplitude;

		this.columns = (this.vertexCount / this.rows);

		this.vertices = new float[this.vertexCount][3];

		this.stripCounts = new int[1];

		this.vertexData = new short[this.vertexCount * 3];

		this.scale = scale;
	}

	public void setWaves(int level) {
	}

	public byte[] getTexels() {
		return this.texels;
	}

	public void setZadjust(float zScale) {
		this.zScale = zScale;
	}

	/**
	 * Writes the byte pattern 0,0, 0,1, 1,0, 1,1 as (s, t) pairs for each group of four vertices.
	 * The bounds checks stop cleanly when the total is not a multiple of 8. texels must already be
	 * allocated, which each create does.
	 */
	private final void setTexelPattern() {
		int numberOfTexels = this.vertexCount << 1;

		for (int i = 0; i < numberOfTexels; i += 8) {
			if (i < numberOfTexels)
				this.texels[i] = 0;
			if (i + 1 < numberOfTexels)
				this.texels[(i + 1)] = 0;
			if (i + 2 < numberOfTexels)
				this.texels[(i + 2)] = 0;
			if (i + 3 < numberOfTexels)
				this.texels[(i + 3)] = 1;
			if (i + 4 < numberOfTexels)
				this.texels[(i + 4)] = 1;
			if (i + 5 < numberOfTexels)
				this.texels[(i + 5)] = 0;
			if (i + 6 < numberOfTexels)
				this.texels[(i + 6)] = 1;
			if (i + 7 < numberOfTexels)
				this.texels[(i + 7)] = 1;
		}
	}

	/**
	 * With texture == 1 only texels are filled and colors stays null; otherwise only colors is
	 * filled and texels stays null.
	 */
	public void create(byte[] col, byte[] col1, int texture, int type) {
		if (texture == 1) {
			this.texels = new byte[this.vertexCount << 1];
			setTexelPattern();
		} else {
			this.colors = new byte[this.vertexCount * 3];

			int count = 0;

			for (int row = 0; row < this.rows; row++) {
				for (int column = 0; column < this.columns; column++) {
					// Columns 0, 3, 6 ... get col and every other column gets col1; colours are
					// stored in ring order (row * columns + column), not strip order.
					if (column % 3 == 0) {
						this.colors[count] = col[0];
						this.colors[(count + 1)] = col[1];
						this.colors[(count + 2)] = col[2];
					} else {
						this.colors[count] = col1[0];
						this.colors[(count + 1)] = col1[1];
						this.colors[(count + 2)] = col1[2];
					}
					count += 3;
				}
			}
		}
		buildGeometry(type, texture);
	}

	public void create(byte[] colA, byte[] colB, byte[] colC, int texture,
			int type) {
		if (texture == 1) {
			this.texels = new byte[this.vertexCount << 1];
			setTexelPattern();
		} else {
			this.colors = new byte[this.vertexCount * 3];
			createColors(colA, colB, colC);
		}
		buildGeometry(type, texture);
	}

	public void create(byte[] colA, byte[] colB, byte[] colC, byte[] colD,
			int texture, int type) {
		if (texture == 1) {
			this.texels = new byte[this.vertexCount << 1];
			setTexelPattern();
		} else {
			this.colors = new byte[this.vertexCount * 3];
			createColors(colA, colB, colC, colD);
		}
		buildGeometry(type, texture);
	}

	/**
	 * Types below 100 give a waved tube along z, type 103 a flat grid, and types 100 to 102 a
	 * waved ring flattened to z = 0. For any other type, x, y and z keep the previous point's
	 * values.
	 */
	private final void buildGeometry(int type, int texture) {
		this.rowStride = (2 * this.columns);

		this.stripCounts[0] = this.vertexCount;

		for (this.row = 0.0F; this.row < this.rows; this.row += 1.0F) {
			for (this.column = 0.0F; this.column < this.columns; this.column += 1.0F) {
				if (type < 100) {
					float mod = this.row % this.period;

					// wave = scale * (amplitude * sin(2 pi * (row mod period) / period) + offset);
					// at row 0 this is scale * offset.
					this.wave = (float) (this.scale * (this.amplitude * Math
							.sin(6.283185307179586D * mod / this.period) + this.offset));
					// Type 0 collapses the first ring onto the axis.
					if ((type == 0) && (this.row < 1.0F)) {
						this.wave = 0.0F;
					}
					this.x = ((float) (this.wave
							* this.radius * Math
							.sin(6.283185307179586D
									* this.column / this.columns)));

					this.y = ((float) (this.wave
							* this.radius * Math
							.cos(6.283185307179586D
									* this.column / this.columns)));

					// Coordinates are multiplied by radius again when stored, so z ends up as
					// radius squared * row * zScale.
					this.z = (this.radius * this.row * this.zScale);
				} else if (type == 103) {
					this.x = this.row;
					this.y = this.column;
					this.z = 0.0F;
				} else if (type < 104) {
					float mod = this.row % this.period;

					this.wave = (float) (this.scale * (this.amplitude * Math
							.sin(6.283185307179586D * mod / this.period) + this.offset));

					this.x = ((float) (this.wave
							* this.radius * Math
							.sin(6.283185307179586D
									* this.column / this.columns)));

					this.y = ((float) (this.wave
							* this.radius * Math
							.cos(6.283185307179586D
									* this.column / this.columns)));

					this.z = 0.0F;
				}
				this.processedCount += 1;

				// Each ring point is written into two neighbouring positions of the triangle strip
				if (this.row % 2.0D == 0.0D) {
					int vertexIndex;
					if (this.row == 0.0D) {
						vertexIndex = (int) (this.row
								* this.rowStride + this.column * 2.0D);
					} else {
						vertexIndex = (int) (this.row * this.rowStride
								+ this.column * 2.0D - this.rowStride + this.row);
					}

					if (vertexIndex < this.vertexCount) {
						this.vertices[vertexIndex][0] = (this.x * this.radius);

						this.vertices[vertexIndex][1] = (this.y * this.radius);

						this.vertices[vertexIndex][2] = (this.z * this.radius);
					}
					if ((vertexIndex + this.rowStride < this.vertexCount)
							&& (this.row > 0.0D)) {
						vertexIndex += this.rowStride;

						this.vertices[vertexIndex][0] = (this.x * this.radius);

						this.vertices[vertexIndex][1] = (this.y * this.radius);

						this.vertices[vertexIndex][2] = (this.z * this.radius);
					}
				} else {
					int vertexIndex = (int) (this.row * this.rowStride
							+ this.column * 2.0D - (this.rowStride - 1)
							+ (this.row - 1.0D));
					if (vertexIndex < this.vertexCount) {
						this.vertices[vertexIndex][0] = (this.x * this.radius);

						this.vertices[vertexIndex][1] = (this.y * this.radius);

						this.vertices[vertexIndex][2] = (this.z * this.radius);
					}
					if (vertexIndex + this.rowStride < this.vertexCount) {
						vertexIndex += this.rowStride;

						this.vertices[vertexIndex][0] = (this.x * this.radius);

						this.vertices[vertexIndex][1] = (this.y * this.radius);

						this.vertices[vertexIndex][2] = (this.z * this.radius);
					}
				}
			}
		}

		// For i = 0, 1, 2 the index is 40, 81, 122 ... with rowStride 40. Each such slot is set to
		// the same float[] as the slot rowStride before it, so the two entries share one array.
		for (int i = 0; i < this.vertexCount; i++) {
			int index;
			if ((index = this.rowStride + (this.rowStride + 1) * i) < this.vertexCount) {
				this.vertices[index] = this.vertices[(index - this.rowStride)];
			}

		}

		for (int i = 0; i < this.vertexCount; i++) {
			if (this.vertices[i] == null) {
				this.vertices[i][0] = 0.0F;
				this.vertices[i][1] = 0.0F;
				this.vertices[i][2] = 0.0F;
			}

		}

		int count = 0;

		// Float-to-short casts truncate toward zero, and values outside the short range wrap.
		for (int i = 0; i < this.vertexCount; i++) {
			this.vertexData[count] = ((short) this.vertices[i][0]);
			count++;

			this.vertexData[count] = ((short) this.vertices[i][1]);
			count++;
			this.vertexData[count] = ((short) this.vertices[i][2]);
			count++;
		}
	}

	public void createColors(byte[] colA, byte[] colB, byte[] colC) {
		int count = 0;
		for (int row = 0; row < this.rows; row++) {
			for (int column = 0; column < this.columns; column++) {
				if (column % 3 == 0) {
					this.colors[count] = colA[0];
					this.colors[(count + 1)] = colA[1];
					this.colors[(count + 2)] = colA[2];
				} else if (column % 3 == 1) {
					this.colors[count] = colB[0];
					this.colors[(count + 1)] = colB[1];
					this.colors[(count + 2)] = colB[2];
				} else {
					this.colors[count] = colC[0];
					this.colors[(count + 1)] = colC[1];
					this.colors[(count + 2)] = colC[2];
				}
				count += 3;
			}
		}
	}

	public void createColors(byte[] colA, byte[] colB, byte[] colC,
			byte[] colD) {
		int count = 0;

		for (int row = 0; row < this.rows; row++) {
			for (int column = 0; column < this.columns; column++) {
				// Column mod 4 maps 0 to colA, 1 to colD, 2 to colB and 3 to colC.
				if (column % 4 == 0) {
					this.colors[count] = colA[0];
					this.colors[(count + 1)] = colA[1];
					this.colors[(count + 2)] = colA[2];
				} else if (column % 4 == 2) {
					this.colors[count] = colB[0];
					this.colors[(count + 1)] = colB[1];
					this.colors[(count + 2)] = colB[2];
				} else if (column % 4 == 3) {
					this.colors[count] = colC[0];
					this.colors[(count + 1)] = colC[1];
					this.colors[(count + 2)] = colC[2];
				} else {
					this.colors[count] = colD[0];
					this.colors[(count + 1)] = colD[1];
					this.colors[(count + 2)] = colD[2];
				}
				count += 3;
			}
		}
	}

	/**
	 * Returns the internal array itself, so later builds or edits show through.
	 */
	public short[] getVertices() {
		return this.vertexData;
	}

	public byte[] getColors() {
		return this.colors;
	}

	/**
	 * After create this single entry equals vertexCount, for one strip over all vertices.
	 */
	public int[] getStripCounts() {
		return this.stripCounts;
	}
}
