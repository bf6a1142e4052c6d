/**
 * Base of the shapes that lay their vertices out as a row-major grid. The createTexels methods
 * fill texels[0 .. 2 * vertexCount) with one (u, v) byte pair per vertex.
 */
public abstract class AstralShape {

	protected int vertexCount;
	protected byte[] texels;

	/** The whole picture on each grid cell of a grid 10 vertices wide. */
	protected void createTexels10() {
		createTexels(10, 2);
	}

	/** The whole picture on each grid cell of a grid 20 vertices wide. */
	protected void createTexels20() {
		createTexels(20, 2);
	}

	protected void createTexels20RowsWith3() {
		createTexels(20, 3);
	}

	protected void createTexels20RowsWith4() {
		createTexels(20, 4);
	}

	protected void createTexels20RowsWith6() {
		createTexels(20, 6);
	}

	/** Vertex k sits at row k / columns, column k % columns and gets (column % n, row % n). */
	private void createTexels(int columns, int n) {
		for (int k = 0; k < vertexCount; k++) {
			texels[2 * k] = (byte) (k % columns % n);
			texels[2 * k + 1] = (byte) (k / columns % n);
		}
	}
}
