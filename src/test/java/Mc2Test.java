import org.junit.Test;

public class Mc2Test {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(13, mc2.class, "speed", "animController");
    }
}
