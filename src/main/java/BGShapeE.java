/**
 * Contains the arrays of data used for rendering.
 * 
 */

public class BGShapeE extends AstralShape {
	private int rows, columns;
	private float scale, radius, z, x, y, column, row;
	
	private float points[][];
	private short[] vertices;

	private int[] stripCounts;
	private int count = 0;
 
	public BGShapeE(int verticesNr, int rows, float scale, float radius) {
		this.rows = rows;
		this.scale = scale;
		this.vertexCount = verticesNr;
		this.radius = radius;
		// columns is verticesNr divided by rows with integer division; vertices past rows *
		// columns keep their earlier coordinates, zero on a new object.
		this.columns = this.vertexCount / this.rows;
		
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
	 * @param xTransl Unused
	 * @param yTransl Unused
	 */
	public void createDetailedTexture(int xTransl, int yTransl) {
		// Two texture bytes per vertex are allocated before the texel helper fills them; yTransl
		// is passed on to fillPoints, which does not read it.
		texels = new byte[(vertexCount << 1)];		
		createTexels20();

		fillPoints(yTransl);
	}
	
	public void create(int xTransl, int yTransl) {
		texels = new byte[(vertexCount << 1)];		
		createTexels20RowsWith3 ();

		fillPoints(yTransl);
	}

	public byte[] getColors() {
		return null;
	}

	private final void fillPoints (int yTransl) {
		// Build surfaceCoordinates
		count = 0;
		for (row = 0; row < rows; row++) {
			for (column = 0; column < columns; column++) {

				double col = Math.cos(2 * Math.PI * column / columns);
				double ro = Math.sin(2 * Math.PI * row / rows);

				double col2 = Math.sin(2 * Math.PI * column / columns);
				double ro2 = Math.cos(2 * Math.PI * row / rows);

			 	// Each point lies on a sphere of the given radius: the column angle turns around
			 	// the z axis and the row angle sweeps a full turn from the top, so with radius 10
			 	// and scale 2 row 0 gives (0, 0, 20).
			 	x = (float) ((radius * col) * ro);	
				y = (float) ((radius * col2) * ro);
				z = (float) (radius * ro2);
				
				points[count][0] = x * scale; 
				points[count][1] = y * scale;
				points[count][2] = z * scale;
				count++;
			}
		}
		
		for (int i = 0, j = 0; i < vertexCount; i++) {
			vertices[j++] = (short)points[i][0];
			vertices[j++] = (short)points[i][1];
			vertices[j++] = (short)points[i][2];
		}
	}
}
