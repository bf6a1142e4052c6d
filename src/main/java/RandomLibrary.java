import java.util.Random;

/**
 * Random helpers shared by the effects.
 */
public class RandomLibrary {

	/** A number from lo (inclusive) to hi (exclusive), drawn from r. */
	public static int Intervall(Random r, int lo, int hi) {
		return lo + r.nextInt(hi - lo);
	}
}
