/**
 * Contains the arrays of data used for rendering.
 * 
 */

public class BGShape {
	/**
	 * columns is vertexCount divided by rows with integer division, so 100 vertices over 7 rows
	 * give 14 columns and only 98 grid points.
	 */
	private int rows, vertexCount, columns, type;
	private float step, amplitude, rowAmplitude;
	/**
	 * maxHeight starts at zero and is only ever raised, so a second create on the same object
	 * keeps the largest height of the first.
	 */
	private float height, maxHeight;
	private float x, y, column, row;
	
	private float points[][];
	private short[] vertices;
	private byte[] colors;
	
	private int stride;
	private int[] stripCounts;
	private int counter = 0;
	private byte[] texels;
 
	public BGShape(int verticesNr, int rows, float rowAmplitude, float step, 
			float samplesPerAmplitude, float amplitude, int type) {
		this.type = type;
		this.rows = rows;
		this.step = step;
		this.vertexCount = verticesNr;
		this.amplitude = amplitude; 
		this.columns = this.vertexCount / this.rows;
		this.rowAmplitude = rowAmplitude;
		
		points = new float[this.vertexCount][3];
		stripCounts = new int[1];
		vertices = new short[this.vertexCount * 3];
	}
 
	public short[] getVertices() {
		return vertices;
	}

	public int[] getStripCounts() {
		return stripCounts;
	}
 
	public byte[] getTexels() {
		return texels;
	}
	
	/**
	 * Fills in the arrays of data necessary for representing the shape as OpenGL vertices.
	 * 
	 * @param color_0 Main color
	 * @param color_1 Color of every third column, starting at the second
	 * @param mode 1 builds texture coordinates, any other value builds colors
	 * @param yTransl Unused
	 * @param quality Unused
	 */
	public void create(byte[] color_0, byte[] color_1, int mode, int yTransl, byte quality) {
		if (mode == 1) {
			// Two bytes per vertex, written eight per pass with each slot checked against the
			// length, since 2 * vertexCount need not be a multiple of eight: 6 vertices give 12
			// bytes and the second pass stops after index 11.
			texels = new byte[vertexCount << 1];

			// texture coordinates (0,0) (0,1) (1,0) (1,1) repeated
			for (int i = 0, j = (vertexCount << 1), l = (vertexCount << 1); i < j; i += 8) {
				if (i < l) {
					texels[i] = 0;
				}
				if (i + 1 < l) {
					texels[i + 1] = 0;
				}
				if (i + 2 < l) {
					texels[i + 2] = 0;
				}
				if (i + 3 < l) {
					texels[i + 3] = 1;
				}
				if (i + 4 < l) {
					texels[i + 4] = 1;
				}
				if (i + 5 < l) {
					texels[i + 5] = 0;
				}
				if (i + 6 < l) {
					texels[i + 6] = 1;
				}
				if (i + 7 < l) {
					texels[i + 7] = 1;
				}
			}
		} else {
			colors = new byte[vertexCount * 3];

			for (int i = 0, m = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {

					// Columns 1, 4, 7 and so on take color_1, the rest color_0, three bytes per
					// vertex.
					if (j % 3 == 1) {
						colors[m] = color_1[0];
						colors[m + 1] = color_1[1];
						colors[m + 2] = color_1[2];
					} else {
						colors[m] = color_0[0];
						colors[m + 1] = color_0[1];
						colors[m + 2] = color_0[2];
					}
					m += 3;
				}
			}
		}
		
		stride = columns * 2;
		stripCounts[0] = vertexCount;

		// Build surfaceCoordinates
		for (row = 0; row < rows; row ++) {
			for (column = 0; column < columns; column++) {						
				// The ring radius follows a sine over the rows, so row 0 collapses to a point and
				// the radius peaks in size a quarter of the way through.
				rowAmplitude =  (float) (amplitude * Math.sin(2 * Math.PI * row / rows));
				x = (float) ((rowAmplitude * step) * Math.sin(2 * Math.PI * column / columns));	
				y = (float) ((rowAmplitude * step) * Math.cos(2 * Math.PI * column / columns));
				height = step * row;
				if (height > maxHeight) {
					maxHeight = height;
				}

				counter++;

				// Rows are interleaved into one strip with stride 2 * columns; with 4 columns
				// (stride 8) row 0, column 1 lands at 2, and row 2, column 1 at 16 + 2 - 8 + 2 =
				// 12 and also at 20.
				if (row % 2 == 0) {
					int index;
					if (row == 0) {
						index = (int) (row * stride + column * 2);
					} else {
						index = (int) (row * stride + column * 2 - stride + row);
					}
					
					if (index < vertexCount) {
						points[index][0] = x * step; 
						points[index][1] = y * step;
						points[index][2] = height * step;
					}
					if ((index + stride) < vertexCount && row > 0) {
						points[index + stride][0] = x * step;
						points[index + stride][1] = y * step;
						points[index + stride][2] = height * step;
					}
				} else {
					// row is odd
					int index = (int) (row * stride + column * 2 - (stride - 1) + (row - 1));
					// With 4 columns, row 1, column 1 gives 8 + 2 - 7 + 0 = 3, and the point is
					// copied to 11 as well.
					if (index < vertexCount) {
						points[index][0] = x * step;
						points[index][1] = y * step;
						points[index][2] = height * step;
					}
					if ((index + stride) < vertexCount) {
						points[index + stride][0] = x * step;
						points[index + stride][1] = y * step;
						points[index + stride][2] = height * step;
					}
				}
			}
		}
		
		for (int i = 0; i < vertexCount; i++) {
			int index = stride + i * (stride + 1);
			if (index < vertexCount) {
				// Both indices now hold the same array object; with stride 8, index 8 shares row
				// 0's point and index 17 shares index 9.
				points[index] = points[index - stride];
			}
		}

		for (int i = 0; i < vertexCount; i++) {
			if (points[i] == null) {
				points[i][0] = 0;
				points[i][1] = 0;
				points[i][2] = 0f;
			}
		}

		for (int i = 0, j = 0; i < vertexCount; i++) {
			vertices[j++] = (short)points[i][0];
			vertices[j++] = (short)points[i][1];
			// Heights were multiplied by step twice, then lowered by step * maxHeight / 4: with
			// step 2 and 10 rows, row 9 becomes 36 - 9 = 27 before the short cast truncates.
			vertices[j++] = (short)(points[i][2] - step * maxHeight / 4);
		}
	}

	public byte[] getColors() {
		return colors;
	}
}
