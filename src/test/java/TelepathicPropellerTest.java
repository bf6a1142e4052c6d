/*
 * Checks through the shared helper that row 9 plays Telepathic_propeller as a job, naming its
 * speed and animController fields.
 */
import org.junit.Test;

public class TelepathicPropellerTest {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(9, Telepathic_propeller.class, "speed", "animController");
    }
}
