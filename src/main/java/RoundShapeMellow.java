public class RoundShapeMellow extends RoundShape {

	public void setWaves(int waves) {
	}

	public RoundShapeMellow(int vertexCount, int rings, float scale,
			float float1, float aScale, int int1) {
		super(vertexCount, rings, scale, float1, aScale, int1, 1);
	}

	/**
	 * anr replaces scale and int2 replaces int1 in the parent call; scale and int1 are unused.
	 */
	public RoundShapeMellow(int vertexCount, int rings, float scale, float anr,
			float float1, float aScale, int int1, int int2) {
		super(vertexCount, rings, anr, float1, aScale, int2, 1);
	}
}
