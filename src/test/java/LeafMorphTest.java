/*
 * Runs Leaf_morph, list row 8, through its whole effect job.
 */
import org.junit.Test;

public class LeafMorphTest {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(8, Leaf_morph.class, "animSpeed", "leafController");
    }
}
