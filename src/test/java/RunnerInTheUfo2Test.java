/*
 * Checks that row 10 starts this effect, ramps its animController speed, counts one use and stops.
 */
import org.junit.Test;

public class RunnerInTheUfo2Test {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(10, Runner_in_the_UFO2.class, "speed", "animController");
    }
}
