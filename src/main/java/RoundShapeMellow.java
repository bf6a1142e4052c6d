/**
 * Passes its arguments to the RoundShape constructor with a last argument of 1 and makes setWaves
 * do nothing; the longer constructor ignores scale and int1.
 */
public class RoundShapeMellow extends RoundShape {

	public void setWaves(int waves) {
	}

	public RoundShapeMellow(int vertexCount, int rings, float radius,
			float offset, float amplitude, int period) {
		super(vertexCount, rings, radius, offset, amplitude, period, 1);
	}

	/**
	 * scale and int1 are unused.
	 */
	public RoundShapeMellow(int vertexCount, int rings, float scale, float radius,
			float offset, float amplitude, int int1, int period) {
		super(vertexCount, rings, radius, offset, amplitude, period, 1);
	}
}
