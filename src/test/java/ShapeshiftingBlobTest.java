/*
 * Checks through the shared helper that row 2 plays Shapeshifting_blob as a job, naming its speed
 * and animController fields.
 */
import org.junit.Test;

public class ShapeshiftingBlobTest {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(2, Shapeshifting_blob.class, "speed", "animController");
    }
}
