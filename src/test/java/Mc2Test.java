/*
 * Plays mc2 from the last list row, checks its mesh depth while it runs, and checks quick_srt on
 * values equal to the pivot.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Mc2Test {

    @Test
    public void playsFromItsRowAsAJob() throws Exception {
        Effects.assertPlaysAsAJob(13, mc2.class, "speed", "animController");
        // After the job stops the effect, the highlight is still on row 13, so Select with no Down
        // presses starts mc2 again.
        Visual visual = Effects.select(0);
        Effects.awaitFrames(visual, 30);
        // the mesh stays 500 units in front of the camera, well inside the far plane
        float[] translation = (float[]) Effects.field(Effects.field(visual, "meshTransform"), "translation");
        assertEquals(-500f, translation[2], 0f);
    }

    /**
     * The timeout turns a sort that never ends into a failure instead of a hang.
     */
    @Test(timeout = 5000)
    public void sortsValuesEqualToThePivot() {
        int[] values = {5, 1, 5, 5, 2};
        mc2.quick_srt(values, 0, values.length - 1);
        assertArrayEquals(new int[] {1, 2, 5, 5, 5}, values);
    }
}
