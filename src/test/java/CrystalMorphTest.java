/*
 * Runs the Crystal_morph effect on list row 3 through its whole job.
 */
import org.junit.Test;

public class CrystalMorphTest {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(3, Crystal_morph.class, "speedFactor", "morphController");
    }
}
