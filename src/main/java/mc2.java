/*
 * Renders one textured MorphingMesh whose 22 morph targets are quad strips built from Spiral2
 * vertex sets, and drives its morph weights with a looping 48-keyframe sequence that blends
 * between randomly chosen one-hot weight vectors. init creates the image buffer, camera,
 * controller and polygon mode, runs init3d to build geometry, mesh and animation, then starts a
 * timer that repaints the canvas every 50 ms. Each renderFrame call advances world time by 50,
 * animates, draws the mesh 500 units ahead and applies pending speed-up or slow-down steps.
 * garbageCollect cancels the timer and drops the large arrays. A standalone quicksort demo also
 * lives here.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.MorphingMesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public class mc2 extends Visual {

    private Image offscreenImage;

    /**
     * Set by each buildStrips call to four vertices per spiral point; createMorphMesh uses the
     * value left by the last call for every array.
     */
    private int vertexCount;
    private Random random;
    private World world;

    // morph
    private Transform meshTransform;
    private CompositingMode compositingMode;

    private float scale = 1.0f;
    /**
     * frame0 to frame9 are one-hot weight vectors: frameN gives weight 1 to morph target N and 0
     * to the other nine weights.
     */
    private float[] frame0;
    private float[] frame1;
    private float[] frame2;
    private float[] frame3;
    private float[] frame4;
    private float[] frame5;
    private float[] frame6;
    private float[] frame7;
    private float[] frame8;
    private float[] frame9;

    /**
     * Supplies both the vertex data of strip8 and the texture coordinates shared by the base
     * buffer and every target buffer.
     */
    private Spiral2 texelSpiral;
    private Timer timer;
    /**
     * Each strip array holds a spiral expanded by buildStrips into four-vertex quads and serves as
     * one morph target.
     */
    private short[] strip0;
    private short[] strip1;
    private short[] strip2;
    private short[] strip3;
    private short[] strip4;
    private short[] strip5;
    private short[] strip6;
    private short[] strip7;
    private short[] strip8;
    private short[] strip9;
    private short[] strip11;
    private short[] strip10;
    private short[] strip12;
    private short[] strip13;
    private short[] strip14;
    private short[] strip15;
    private short[] strip16;
    private short[] strip17;
    private short[] strip18;
    private short[] strip19;
    private short[] strip20;
    private short[] strip21;
    /**
     * Base positions of the morphing mesh, built from spiral11's vertices.
     */
    private short[] basePositions;
    private Appearance appearance;
    private Camera camera;
    private Graphics3D graphics3D;
    private int keyframeCount;
    /**
     * Morph target index chosen for each keyframe; consecutive entries always differ.
     */
    private int[] frameIndices;
    /**
     * World time in ms passed to world.animate, advanced by 50 per renderFrame call.
     */
    private int time;
    /**
     * Previous pick of nextRandomFrame; since it starts at 0, the first pick is never 0.
     */
    private int lastIndex;
    private Mesh morphMesh;
    private PolygonMode polygonMode;
    /**
     * Written by nextRandomFrame, including by its recursive retries.
     */
    private int currentIndex;
    /**
     * Drives the morph weight track; renderFrame routes every speed change through it.
     */
    private AnimationController animController;

    public mc2() {
        // morph
        float[] cameraVertex = {0, 0, (scale * 3200)}; //camera
        float[] frontVertex = {0, 0, (scale * 200)}; //front
        float[] backVertex = {0, 0, (scale * 3200)}; //back

        // Each frame array is one keyframe value for the 10-component morph weight sequence.
        frame0 = new float[]{
                1.0F, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        frame1 = new float[]{
                0, 1.0F, 0, 0, 0, 0, 0, 0, 0, 0
        };
        frame2 = new float[]{
                0, 0, 1.0F, 0, 0, 0, 0, 0, 0, 0
        };
        frame3 = new float[]{
                0, 0, 0, 1.0F, 0, 0, 0, 0, 0, 0
        };

        frame4 = new float[]{
                0, 0, 0, 0, 1.0F, 0, 0, 0, 0, 0
        };
        frame5 = new float[]{
                0, 0, 0, 0, 0, 1.0F, 0, 0, 0, 0
        };
        frame6 = new float[]{
                0, 0, 0, 0, 0, 0, 1.0F, 0, 0, 0
        };
        frame7 = new float[]{
                0, 0, 0, 0, 0, 0, 0, 1.0F, 0, 0
        };
        frame8 = new float[]{
                0, 0, 0, 0, 0, 0, 0, 0, 1.0F, 0
        };

        frame9 = new float[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 1.0F
        };

        float[] mesh_weights0 = new float[]{
                1, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        };


        byte[] farColor = new byte[]{
                (byte) (124),
                (byte) (9),
                (byte) (115)
        };
        byte[] frontColor = new byte[]{
                (byte) (0),
                (byte) (127),
                (byte) (0)
        };
        byte[] nearColor = new byte[]{
                (byte) (124),
                (byte) (123),
                (byte) (9)
        };

        // 48 keyframes spaced 1000 ms apart give a 48000 ms cycle; at the initial speed 0.426102,
        // one cycle takes about 112,650 ms of world time, or about 2,253 renderFrame calls.
        keyframeCount = 48;

    }

    public void init(String name) {
        System.out.println("init ");

        // create canvas image buffer
        offscreenImage = Image.createImage(width, height);
        offscreenImage.getGraphics();
        random = new Random(System.currentTimeMillis());

        this.graphics3D = Graphics3D.getInstance();
        this.camera = new Camera();
        this.animController = new AnimationController();

        // 120 degree field of view, an aspect ratio from float division of width by height, and a
        // depth range of 135 to 13650 that contains z -500, where the mesh is placed.
        camera.setPerspective(120.0F, (float) width / height, 135.0f, 13650f);
        polygonMode = new PolygonMode();
        // No culling, so both faces of each quad are drawn.
        polygonMode.setCulling(PolygonMode.CULL_NONE);
        // Must follow the lines above: init3d adds camera to the world, calls
        // animController.setSpeed and draws frame indices from random.
        init3d();
        // Created after the scene is built, so repaints start only once the mesh and animation
        // exist; garbageCollect cancels it.
        timer = new Timer();

        // The 50 ms period matches the time += 50 step in renderFrame.
        timer.schedule(new RepaintMorphVisual(this), 0L, 50L);
    }

    private final void init3d() {
        System.out.println("-------3d init------");
        compositingMode = new CompositingMode();
        // Additive blending adds the mesh colour onto what is already drawn; fragments with alpha
        // below 0.1 are discarded.
        compositingMode.setBlending(CompositingMode.ALPHA_ADD);
        compositingMode.setAlphaThreshold(0.1f);

        frameIndices = new int[keyframeCount];

        // Initial animation speed, later passed to setSpeed and scaled in renderFrame.
        speed = 0.426102F;
        texelSpiral = new Spiral2(600, 8.0, 0.0069999998F, 1);
        Spiral2 spiral = new Spiral2(600, 44.0, 0.0010500001F, 1);
        Spiral2 spiral1 = new Spiral2(600, 46.0, 0.0010500001F, 1);
        Spiral2 spiral2 = new Spiral2(600, 11.0, 0.00315F, 1);
        Spiral2 spiral3 = new Spiral2(600, 50.0, 0.0010500001F, 1);
        Spiral2 spiral4 = new Spiral2(600, 15.0, 0.0010500001F, 1);
        Spiral2 spiral5 = new Spiral2(600, 16.0, 0.00031499998F, 1);
        Spiral2 spiral6 = new Spiral2(600, 17.0, 0.105000004F, 1);
        Spiral2 spiral7 = new Spiral2(600, 21.0, 0.00315F, 1);
        Spiral2 spiral8 = new Spiral2(600, 20.0, 0.0105F, 1);
        Spiral2 spiral9 = new Spiral2(600, 22.0, 0.00315F, 1);
        Spiral2 spiral10 = new Spiral2(600, 12.0, 0.0010500001F, 1);
        Spiral2 spiral11 = new Spiral2(600, 13.0, 0.00315F, 1);
        Spiral2 spiral12 = new Spiral2(600, 22.0, 0.00315F, 1);
        Spiral2 spiral13 = new Spiral2(600, 29.0, 0.00315F, 1);

        Spiral2 spiral14 = new Spiral2(600, 7.0, 0.0021000002F, 1);
        Spiral2 spiral15 = new Spiral2(600, 42.0, 0.0010500001F, 1);
        Spiral2 spiral16 = new Spiral2(600, 43.0, 0.0010500001F, 1);
        Spiral2 spiral17 = new Spiral2(600, 47.0, 0.0010500001F, 1);

        new Spiral2(600, 49.0, 0.0010500001F, 1);
        new Spiral2(600, 45.0, 0.0010500001F, 1);
        new Spiral2(600, 37.0, 0.0010500001F, 1);
        new Spiral2(600, 1.0, 10.5F, 1);

        // The v-to-spiral mapping is not in order: v0 to v7 come from spiral4 to spiral11, v8 from
        // spiral, v9 from texelSpiral, v10 from spiral1, v11 from spiral2, v12 from spiral3 and
        // v13 to v18 from spiral12 to spiral17.
        short[] v0 = spiral4.getVertices();
        short[] v1 = spiral5.getVertices();
        short[] v2 = spiral6.getVertices();
        short[] v3 = spiral7.getVertices();
        short[] v4 = spiral8.getVertices();
        short[] v5 = spiral9.getVertices();
        short[] v6 = spiral10.getVertices();
        short[] v7 = spiral11.getVertices();
        short[] v8 = spiral.getVertices();
        short[] v9 = texelSpiral.getVertices();
        short[] v10 = spiral1.getVertices();
        short[] v11 = spiral2.getVertices();

        short[] v12 = spiral3.getVertices();
        short[] v13 = spiral12.getVertices();
        short[] v14 = spiral13.getVertices();
        short[] v15 = spiral14.getVertices();
        short[] v16 = spiral15.getVertices();
        short[] v17 = spiral16.getVertices();
        short[] v18 = spiral17.getVertices();
        spiral14.getVertices();
        spiral15.getVertices();
        spiral16.getVertices();
        spiral17.getVertices();

        // anim
        for (int i = 0; i < keyframeCount; i++) {
            // random morph target for each keyframe
            int frame = nextRandomFrame();
            // nextRandomFrame never repeats its previous pick, so consecutive entries always name
            // different targets.
            frameIndices[i] = frame;
        }


        world = new World();
        world.addChild(camera);
        camera.setTranslation(0.0F, 0.0F, 0.0F);

        world.setActiveCamera(camera);

        time = 0;

        // mesh
        strip0 = buildStrips((short) 40, (short) 40, v0);
        strip1 = buildStrips((short) 40, (short) 40, v1);
        strip2 = buildStrips((short) 40, (short) 40, v2);
        strip3 = buildStrips((short) 40, (short) 40, v3);

        strip4 = buildStrips((short) 40, (short) 40, v4);
        strip5 = buildStrips((short) 40, (short) 40, v5);
        strip6 = buildStrips((short) 40, (short) 40, v6);
        // From here the strip names no longer match the v names: basePositions takes v7 and strip7
        // takes v8.
        basePositions = buildStrips((short) 40, (short) 40, v7);

        strip7 = buildStrips((short) 40, (short) 40, v8);
        strip8 = buildStrips((short) 40, (short) 40, v9);
        strip9 = buildStrips((short) 40, (short) 40, v10);
        strip10 = buildStrips((short) 40, (short) 40, v11);

        strip11 = buildStrips((short) 40, (short) 40, v12);
        strip12 = buildStrips((short) 40, (short) 40, v13);
        strip13 = buildStrips((short) 40, (short) 40, v14);
        strip14 = buildStrips((short) 40, (short) 40, v15);

        // next set
        strip15 = buildStrips((short) 40, (short) 40, v16);
        strip16 = buildStrips((short) 40, (short) 40, v17);
        strip17 = buildStrips((short) 40, (short) 40, v18);
        // strip18 to strip21 reuse v15 to v18, so targets 18 to 21 repeat the geometry of targets
        // 14 to 17.
        strip18 = buildStrips((short) 40, (short) 40, v15);

        // next set
        strip19 = buildStrips((short) 40, (short) 40, v16);
        strip20 = buildStrips((short) 40, (short) 40, v17);
        strip21 = buildStrips((short) 40, (short) 40, v18);

        // Must come after every buildStrips call: it reads vertexCount and all strip fields, and
        // it loads its texture from /res/yell.jpg.
        this.morphMesh = createMorphMesh("yell.jpg");
        // Uses the frameIndices filled above and the controller made in init.
        addAnimation(morphMesh);

        // An angle of 0 about the y axis leaves the mesh unrotated.
        this.morphMesh.setOrientation(0.0f, 0.0f, 1.0f, 0.0f);
        // Scales the mesh alpha by 0.85, which the additive compositing mode then applies.
        this.morphMesh.setAlphaFactor(0.85f);

        // renderFrame resets and rebuilds this transform before every render.
        this.meshTransform = new Transform();
        // Starts the mesh 500 units in front of the camera.
        meshTransform.postTranslate(0.0F, 0.0F, -(0.0f + 500f));
    }

    /*
     * Recursive quick sort demo; the middle element is used as the pivot.
     */


    public static void sortTest() {

        // Nine sample values are printed, sorted in place by quick_srt over the inclusive range 0
        // to 8, and printed again.
        int[] inputArray = {12, 9, 4, 99, 120, 1, 3, 10, 13};

        System.out.println("\n\n RoseIndia\n\n");

        System.out.println(" Quick Sort\n\n");

        System.out.println("Values Before the sort:\n");

        for (int i = 0; i < inputArray.length; i++) {

            System.out.print(inputArray[i] + "  ");

        }

        System.out.println();     // Invoke Quicksort method

        quick_srt(inputArray, 0, inputArray.length - 1);

        System.out.print("Values after the sort:\n");

        for (int i = 0; i < inputArray.length; i++) {
            System.out.print(inputArray[i] + "  ");

        }

        System.out.println();
        System.out.println("PAUSE");
    }

    /**
     * Sorts array[low..n] in place, with both bounds inclusive; a range of one element or fewer
     * returns at once.
     */
    public static void quick_srt(int array[], int low, int n) {
        int lo = low;
        int hi = n;

        if (lo >= n) {
            return;

        }
        // The pivot is the value found at the middle index, not that index; the element may move
        // during swaps.
        int mid = array[(lo + hi) / 2];

        // lo skips values below the pivot and hi skips values above it; when both stop inside the
        // range, the pair is swapped and both step inward.
        while (lo < hi) {
            while (lo < hi && array[lo] < mid) {
                lo++;

            }
            while (lo < hi && array[hi] > mid) {
                hi--;

            }
            if (lo < hi) {
                int T = array[lo];
                array[lo] = array[hi];
                array[hi] = T;
                lo++;
                hi--;
            }

        }
        // If the pointers crossed, swap them so lo holds the smaller one, which is the split point
        // for the two recursive calls.
        if (hi < lo) {
            int T = hi;
            hi = lo;
            lo = T;

        }
        quick_srt(array, low, lo);
        // When the split equals low, the right call starts at low+1 so the range shrinks. Example
        // {2,1}: pivot 2; the pair swaps to {1,2} and lo becomes 1, hi 0; they swap back so lo is
        // 0; the calls then cover 0..0 and 1..1.
        quick_srt(array, lo == low ? lo + 1 : lo, n);
    }


    /**
     * Expands each xyz point into four vertices forming a sz by sz square in the xy plane: (x,
     * y+sz), (x, y), (x+sz, y+sz), (x+sz, y), all at the point's z. With sz 40, point (10, 20, 5)
     * gives (10,60,5), (10,20,5), (50,60,5), (50,20,5).
     */
    private final short[] buildStrips(short index, short sz, short points[]) {

        int source = 0;
        // Also sets the vertexCount field to points.length/3 points times four, so 100 points give
        // 400 vertices; coordinates beyond the last multiple of three are ignored.
        vertexCount = (points.length / 3) << 2;
        short[] quads = new short[vertexCount * 3];

        int k = 0;
        // Each pass writes 12 shorts, and vertexCount*3 is a multiple of 12, so the loop ends
        // exactly at the end of the array.
        for (k = 0; k < vertexCount * 3; ) {
            quads[k++] = points[source];
            // Sums are computed as int and cast back to short, so results above 32767 wrap.
            quads[k++] = (short) (sz + points[source + 1]);
            quads[k++] = points[source + 2];
            //
            quads[k++] = points[source];
            quads[k++] = points[source + 1];
            quads[k++] = points[source + 2];
            //
            quads[k++] = (short) (points[source] + sz);
            quads[k++] = (short) (points[source + 1] + sz);
            quads[k++] = points[source + 2];
            //
            quads[k++] = (short) (points[source] + sz);
            quads[k++] = points[source + 1];
            quads[k++] = points[source + 2];

            source = source + 3;
        }

        return quads;
    }


    private final Mesh createMorphMesh(String textureImg) {

        // create an array of morph targets
        VertexArray[] morphTargets = new VertexArray[22];

        // Taken from the last buildStrips call; each strip array must hold at least v*3 shorts.
        int v = this.vertexCount;

        // base positions of the morphing mesh
        VertexArray vertices0 = new VertexArray(v, 3, 2);
        vertices0.set(0, v, basePositions);

        // create the triangle strip array
        int[] indices = new int[v / 4];

        for (int i = 0; i < indices.length; i++) {
            // each strip consists of four vertices
            indices[i] = 4;
        }

        // Implicit indices starting at vertex 0, so strip i uses vertices 4i to 4i+3 in order.
        TriangleStripArray stripArray =
                new TriangleStripArray(0, indices);

        // Two 1-byte texture coordinates per vertex, taken from texelSpiral.
        VertexArray textCoords = new VertexArray(v, 2, 1);
        textCoords.set(0, v, texelSpiral.getTexels());

        VertexBuffer vertexB = new VertexBuffer();
        // Scale 1 and no bias keep the short coordinates as they are.
        vertexB.setPositions(vertices0, 1.0f, null);
        vertexB.setTexCoords(0, textCoords, 1.0f, null);

        for (int i = 0; i < 22; i++) {
            // create a vertex array for each morph target, all with the same number
            // of vertices and the same layout (3 components of 2 bytes each)
            morphTargets[i] = new VertexArray(v, 3, 2);
        }

        // fill the morph targets with data
        morphTargets[0].set(0, v, strip0);
        morphTargets[1].set(0, v, strip1);
        morphTargets[2].set(0, v, strip2);
        morphTargets[3].set(0, v, strip3);
        morphTargets[4].set(0, v, strip4);
        morphTargets[5].set(0, v, strip5);
        morphTargets[6].set(0, v, strip6);
        morphTargets[7].set(0, v, strip7);

        morphTargets[8].set(0, v, strip8);
        morphTargets[9].set(0, v, strip9);
        morphTargets[10].set(0, v, strip10);
        morphTargets[11].set(0, v, strip11);
        morphTargets[12].set(0, v, strip12);
        morphTargets[13].set(0, v, strip13);
        morphTargets[14].set(0, v, strip14);
        morphTargets[15].set(0, v, strip15);

        morphTargets[16].set(0, v, strip16);
        morphTargets[17].set(0, v, strip17);
        morphTargets[18].set(0, v, strip18);
        morphTargets[19].set(0, v, strip19);
        morphTargets[20].set(0, v, strip20);
        morphTargets[21].set(0, v, strip21);

        // Every target buffer shares the base buffer's texture coordinates.
        VertexBuffer[] targetBuffers = new VertexBuffer[22];
        for (int i = 0; i < targetBuffers.length; i++) {
            VertexBuffer targetBuffer = new VertexBuffer();
            targetBuffer.setPositions(morphTargets[i], 1.0f, null);
            targetBuffer.setTexCoords(0, textCoords, 1.0f, null);
            targetBuffers[i] = targetBuffer;
        }

        Image texImage = null;
        try {
            // On IOException only the stack trace is printed, and texImage stays null for the
            // Image2D call below.
            texImage = Image.createImage("/res/" + textureImg);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Image2D img2d = new Image2D(Image2D.RGB, texImage);
        Texture2D texture = new Texture2D(img2d);
        // Linear filtering, clamped edges, and REPLACE so the texture colour replaces the incoming
        // colour.
        texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        texture.setBlending(Texture2D.FUNC_REPLACE);

        // Combines no culling, additive blending and the texture.
        appearance = new Appearance();
        appearance.setPolygonMode(polygonMode);
        appearance.setCompositingMode(compositingMode);
        appearance.setTexture(0, texture);

        MorphingMesh mesh =
                new MorphingMesh(vertexB,
                        targetBuffers,
                        stripArray,
                        appearance
                );

        return mesh;
    }

    /**
     * Returns a random frame index that differs from the previously returned one.
     */
    private final int nextRandomFrame() {

        // The range comes from RandomLibrary.Intervall; getFrame maps 0 to 9 and gives null for
        // any other value.
        currentIndex = RandomLibrary.Intervall(random, 0, 10);

        if (currentIndex == lastIndex) {
            // The retry's return value is dropped, but the retry rewrites currentIndex and
            // lastIndex, so the lines below store and return the retried pick; e.g. lastIndex 3,
            // draw 3, retry draws 7, and the method returns 7.
            nextRandomFrame();
        }

        lastIndex = currentIndex;
        return (currentIndex);
    }

    private final float[] getFrame(int currentFrame) {
        float[] nextFrame = null;

        // Returns the field array itself; values outside 0 to 9 leave nextFrame null.
        switch (currentFrame) {
            case 0:
                nextFrame = frame0;
                break;

            case 1:
                nextFrame = frame1;
                break;

            case 2:
                nextFrame = frame2;
                break;

            case 3:
                nextFrame = frame3;
                break;

            case 4:
                nextFrame = frame4;
                break;

            case 5:
                nextFrame = frame5;
                break;

            case 6:
                nextFrame = frame6;
                break;

            case 7:
                nextFrame = frame7;
                break;

            case 8:
                nextFrame = frame8;
                break;

            case 9:
                nextFrame = frame9;
                break;
        }

        return nextFrame;
    }

    /**
     * Initializes a keyframe sequence resembling a neverending animation. The
     * first and last frames are the same to avoid popping due to interruptions
     * in the animation during a loop wrap.
     */
    private final void addAnimation(Mesh mesh) {

        random = new Random(System.currentTimeMillis());

        int i = 0;
        // 48 keyframes of 10 weights each with linear interpolation, so halfway between two
        // one-hot keyframes both targets weigh 0.5.
        KeyframeSequence player =
                new KeyframeSequence(keyframeCount, 10, KeyframeSequence.LINEAR);

        // Keyframes sit at 0, 1000, ..., 47000 ms within a looping duration of 48000 ms.
        player.setDuration(1000 * keyframeCount);
        player.setRepeatMode(KeyframeSequence.LOOP);

        // the first keyframe is the same as the last one, to avoid popping due
        // to a glitch in the animation when it loops
        float[] kf = getFrame(frameIndices[i++]);
        player.setKeyframe(0, 0, kf);

        // the intermediate keyframes are set with the generated frameIndices
        for (int time = 1; time < keyframeCount - 1; time++) {
            // Keyframes 1 to 46 take frameIndices[1] to frameIndices[46].
            player.setKeyframe(time, 1000 * time, getFrame(frameIndices[i++]));
        }

        // the final keyframe is the same as the first one
        player.setKeyframe(keyframeCount - 1, 1000 * (keyframeCount - 1), kf);

        AnimationTrack animTrack = new AnimationTrack(player,
                AnimationTrack.MORPH_WEIGHTS);
        animTrack.setController(animController);
        // Sets the controller's starting speed, referenced to world time 0.
        animController.setSpeed(speed, 0);
        mesh.addAnimationTrack(animTrack);
    }

    protected final void renderFrame(Graphics graphics) {
        // Advanced before animating, so the first frame animates at 50.
        time += 50;

        // Depth buffer enabled; must be paired with releaseTarget at the end.
        graphics3D.bindTarget(graphics, true, Graphics3D.OVERWRITE);
        // Clears colour and depth with the default background, since no Background is given.
        graphics3D.clear(null);
        world.animate(time);

        // Every frame renders the mesh 500 units in front of the camera.
        meshTransform.setIdentity();
        meshTransform.postTranslate(0.0f, 0.0f, -500f);
        graphics3D.render(morphMesh, meshTransform);

        // Fires when frameCount equals effectFrame; frameCount rises by one every frame.
        if (frameCount == effectFrame) {
            AstralEffects.usageCount++;
        }
        // pending speed changes scale the animation speed once per frame
        if (speedUpSteps > 0) {
            // speedUpSteps, speedUpFactor and the slow-down pair are inherited. Each pending step
            // multiplies speed once per frame, so factor 1.1 over 3 steps gives 1.331 times the
            // speed. Passing the current time keeps the animation position continuous at the
            // change.
            speed *= speedUpFactor;
            animController.setSpeed(speed, time);
            speedUpSteps--;
        }
        // Both blocks can run in the same frame, applying both factors.
        if (slowDownSteps > 0) {
            speed *= slowDownFactor;
            animController.setSpeed(speed, time);
            slowDownSteps--;
        }
        // Counted after the effect check, so the check sees the number of frames already drawn.
        frameCount++;
        graphics3D.releaseTarget();
    }

    public void paintVisual() {
        // nothing to paint
    }

    public void garbageCollect() {
        this.offscreenImage = null;

        random = null;
        frame0 = null;
        frame1 = null;
        frame2 = null;
        frame3 = null;
        frame4 = null;
        frame5 = null;
        frame6 = null;
        frame7 = null;
        frame8 = null;

        frame0 = null;
        frame1 = null;
        frame2 = null;
        frame3 = null;

        frame4 = null;
        frame5 = null;
        frame6 = null;
        frame9 = null;
        frame8 = null;

        strip0 = null;
        strip1 = null;
        strip2 = null;
        strip3 = null;

        strip4 = null;
        strip5 = null;
        strip6 = null;
        basePositions = null;

        strip7 = null;
        strip8 = null;
        strip9 = null;
        strip10 = null;

        strip11 = null;
        strip10 = null;
        camera = null;
        // Stops further scheduled repaints; the null check covers a call made before init.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        texelSpiral = null;
        morphMesh = null;
    }

    public void manageKeyPress(int keyCode) {
        // nothing to do here
    }

    /**
     * Null after garbageCollect.
     */
    public Image getImage() {
        return offscreenImage;
    }
}
