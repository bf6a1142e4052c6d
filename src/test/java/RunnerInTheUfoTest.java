/*
 * Checks that row 6 starts this effect, ramps its positionController speed, counts one use and
 * stops.
 */
import org.junit.Test;

public class RunnerInTheUfoTest {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(6, Runner_in_the_UFO.class, "speed", "positionController");
    }
}
