/*
 * Runs Dimension_Shift, the first list row, through its whole effect job.
 */
import org.junit.Test;

public class DimensionShiftTest {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(0, Dimension_Shift.class, "speed", "animController");
    }
}
