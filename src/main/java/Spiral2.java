/**
 * The spirals of Spiral2s with every dot kept.
 */
public class Spiral2 extends Spiral2s {

	public Spiral2(int iCount, double iMode, float iScale, int dotUse) {
		super(iCount, iMode, iScale, dotUse, allDots(iCount), iCount);
	}

	private static boolean[] allDots(int count) {
		boolean[] dotMask = new boolean[count];
		for (int i = 0; i < count; i++) {
			dotMask[i] = true;
		}
		return dotMask;
	}
}
