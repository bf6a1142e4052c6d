/**
 * Index helpers shared by the effects.
 */
public class TheLibrary {

	/**
	 * n strip indices over a row-major grid of p vertices a ring: each band between rings k and
	 * k + 1 zigzags across them and closes on the band's first vertex, 2p + 1 indices a band.
	 */
	public static int[] createIndices(int n, int p) {
		int[] indices = new int[n];
		for (int s = 0; s < n; s++) {
			int band = s / (2 * p + 1), k = s % (2 * p + 1);
			indices[s] = (k == 2 * p) ? band * p : (band + (k & 1)) * p + (k >> 1);
		}
		return indices;
	}

	/** Four indices a quad, for n quads. */
	public static int[] createQuadIndices(int n) {
		int[] indices = new int[4 * n];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = i;
		}
		return indices;
	}
}
