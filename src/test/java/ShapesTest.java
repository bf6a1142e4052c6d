import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Builds single shapes directly, without the emulator, and checks their vertex, colour and depth
 * arrays after create calls.
 */
public class ShapesTest {

    /**
     * Three distinct colours with no zero byte, so a colour that was taken, or a byte that was
     * filled, can be told apart.
     */
    private static final byte[] RED = {90, 10, 10}, GREEN = {10, 90, 10}, BLUE = {10, 10, 90};

    @Test
    public void sphereBuildsAgainOnTheSameShape() {
        BGShapeE sphere = new BGShapeE(400, 20, 100f, 1f);
        sphere.create(1, 0);
        // Cloned so that the second create cannot change the values being compared.
        short[] first = (short[]) sphere.getVertices().clone();
        sphere.create(1, 0);
        // A rebuild with the same arguments must end on the same last coordinate.
        assertEquals(first[first.length - 1], sphere.getVertices()[first.length - 1]);
    }

    @Test
    public void mash3GivesEachRingOneDepth() {
        DiffShape shape = new DiffShape(400, 10, 1f, 5f, 1f, 1f);
        shape.create(0, 3);
        // ring 0 sits in the even slots of the first band
        assertEquals(shape.coords[0][2], shape.coords[2][2], 1e-4f);
        assertEquals(shape.coords[0][2], shape.coords[4][2], 1e-4f);
    }

    @Test
    public void leafWithTypeAndWeightTakesItsColours() {
        LeafShapeXX leaf = new LeafShapeXX(40, 4, 1f, 1f, 0f, 1f, 1, 2, 2f);
        // The first colour byte must come from the first colour passed, RED.
        leaf.create(0, 0, RED, GREEN, BLUE, 2);
        assertEquals(RED[0], leaf.getColors()[0]);
    }

    @Test
    public void symmetricLeafStacksItsRowsInDepthInMods1And6() {
        int[] mods = {1, 6};
        for (int m = 0; m < mods.length; m++) {
            LeafShapeSymmetric leaf = new LeafShapeSymmetric(40, 4, 1f, 1f, 0f, 1f, 3, 2, 0f);
            leaf.create(RED, GREEN, 0, mods[m]);
            short[] vertices = leaf.getVertices();
            boolean deep = false;
            // Starts at the second vertex's z, index 5 with three shorts per vertex, and compares
            // every later z with the first one.
            for (int i = 5; i < vertices.length; i += 3) {
                deep |= vertices[i] != vertices[2];
            }
            // At least one vertex must lie at a depth other than the first's.
            assertTrue("mod " + mods[m], deep);
        }
    }

    @Test
    public void funnelWidensItsRingsByTheThinness() {
        funnelshapeE funnel = new funnelshapeE(100, 10, 1, 1, 1f, 10f, 1f);
        funnel.setThinness(1f);
        funnel.createGeometry(0);
        // the first point of row 5 lies five times as far out as that of row 1
        short[] vertices = funnel.getVertices();
        // With 10 points per row, row 1 starts at vertex 10, so its y is at index 31; row 5's is
        // at index 151.
        assertEquals(3, vertices[10 * 3 + 1]);
        assertEquals(15, vertices[50 * 3 + 1]);
    }

    @Test
    public void backgroundShapeColoursEveryVertex() {
        BGShape shape = new BGShape(12, 3, 1f, 1f, 1f, 1f, 0);
        shape.create(RED, GREEN, 0, 0, (byte) 0);
        byte[] colors = shape.getColors();
        // RED and GREEN have no zero byte, so a zero marks a byte that got no colour.
        for (int i = 0; i < colors.length; i++) {
            assertTrue("byte " + i, colors[i] != 0);
        }
    }
}
