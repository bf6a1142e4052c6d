/*
 * Checks through the shared helper that row 5 plays Star_Journey as a job, naming its speed and
 * animController fields.
 */
import org.junit.Test;

public class StarJourneyTest {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(5, Star_Journey.class, "speed", "animController");
    }
}
