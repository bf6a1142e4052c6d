/*
 * Builds and animates an M3G scene. init() creates eight RoundShape objects and passes the
 * vertices and colours of the first seven to buildMesh(), which turns them into one MorphingMesh
 * whose base state and first target both come from shape 1. addAnimations() then attaches two
 * looping tracks: one blends the morph weights between randomly chosen one-hot vectors, and one
 * moves the camera along the z axis toward and away from the mesh at z = 50. A Timer task is
 * scheduled every 50 ms. Each renderFrame() call advances the shared world time by 50, animates
 * and draws the World into the given Graphics, and applies any pending speed changes to the camera
 * track. garbageCollect() cancels the timer and releases the fields that init() filled.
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
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

// this is all 3D
public class Dimension_Shift extends Visual
{
    /**
     * Sized width × height in init(); it is the only image getImage() returns.
     */
    private Image frameImage;
    private World scene;
    private Mesh morphMesh;
    private Camera camera;
    private CompositingMode compositing;
    private Graphics3D graphics3D;
    private Timer updateTimer;
    private AnimationController animController;
    private Appearance texturedAppearance;
    private PolygonMode polygonMode;
    /**
     * Texture coordinates from roundShape1, filled only when buildMesh() runs its textured variant
     * (1).
     */
    private byte[] texels;
    // many fucking vertex arrays.... 
    private static int[] stripIndices = { 4000 };
    private short[] shapeVerts1;
    private short[] shapeVerts2;
    private short[] shapeVerts3;
    private short[] shapeVerts4;
    private short[] shapeVerts5;
    private short[] shapeVerts6;
    private short[] shapeVerts7;
    // counters n shit
    private int spareCount = 0;
    /**
     * Read by the colour initializers below, so it must stay declared above them; the cast (byte)
     * 128 wraps to -128, bit pattern 0x80.
     */
    private int maxColor = 128;
    /**
     * World clock in milliseconds passed to scene.animate(). It is reset to 0 by init() and raised
     * by 50 on each renderFrame() call, so it counts calls, not real elapsed time.
     */
    private int time;
    /**
     * Result of the previous pickIndex() call. It starts at the int default 0, so the very first
     * pick can never be 0.
     */
    private int lastIndex;
    /**
     * Written at every pickIndex() level, including recursive ones; the outermost call returns
     * whatever the deepest call left here.
     */
    private int currentIndex;
    // colors!
    private byte[] colorRed = new byte[]{ (byte) maxColor, 0, 0 };
    /**
     * Fixed RGB triples, each component 0 or maxColor, handed to RoundShape.create() in init().
     */
    private byte[] colorGreen = new byte[]{ 0, (byte) maxColor, 0 };
    private byte[] colorYellow = new byte[]{ (byte) maxColor, (byte) maxColor, 0 };
    private byte[] colorBlue = new byte[]{ 0, 0, (byte) maxColor };
    private byte[] colorCyan = new byte[]{ 0, (byte) maxColor, (byte) maxColor };
    // random colors for shapes
    private Random rand = new Random(System.currentTimeMillis());
    /**
     * Each of these eleven triples takes three draws from rand at construction, so their values
     * come from the time-seeded generator above and change between runs.
     */
    private byte[] randomColor1 = new byte[]{ (byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor) };
    private byte[] randomColor2 = new byte[]{ (byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor) };
    private byte[] randomColor3 = new byte[]{ (byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor) };
    private byte[] randomColor4 = new byte[]{ (byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor) };
    private byte[] randomColor5 = new byte[]{ (byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor) };
    private byte[] randomColor6 = new byte[]{ (byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor) };
    private byte[] randomColor7 = new byte[]{ (byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor) };
    private byte[] randomColor8 = new byte[]{ (byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor) };
    private byte[] randomColor9 = new byte[]{ (byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor) };
    private byte[] randomColor10 = new byte[]{ (byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor) };
    private byte[] randomColor11 = new byte[]{ (byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor),(byte) RandomLibrary.Intervall(rand,0,maxColor) };


    /**
     * Built in init() with identical arguments except the sixth, which steps down by 4 from 38 to
     * 10.
     */
    private RoundShape roundShape1;
    private RoundShape roundShape2;
    private RoundShape roundShape3;
    private RoundShape roundShape4;
    private RoundShape roundShape5;
    private RoundShape roundShape6;
    private RoundShape roundShape7;
    private RoundShape roundShape8;

    public void init(String str)
    {
         frameImage = Image.createImage(width, height); // offscreen image handed out by getImage()
         frameImage.getGraphics();
        // the master of the sext shit - graphics 3d :-)
        graphics3D = Graphics3D.getInstance();
        // a camera to view the world
        camera = new Camera();
        // This sets a 170° vertical field of view with aspect width / height, the same pair that sizes
        // frameImage. Near 0.1 and far 650 bracket the camera's z path.
        camera.setPerspective(170.0f, (float) width / (float) height, 0.1f, 650.0f);
        // Shared by each Appearance that buildMesh() creates.
        polygonMode = new PolygonMode();
        // render both sides of the polygons
        polygonMode.setCulling(PolygonMode.CULL_NONE);


        // This overrides the 0.7 field value only for the RoundShape constructors below. The
        // keyPose arrays were already computed with 0.7 at construction, so the camera path
        // ignores this assignment: keyPose0 z = 365 × 0.7 ≈ 255.5, not 365 × 1.5.
        scale = 1.5f;
        // base speed of the camera path, scaled further in renderFrame()
        
        speed = 0.095f;

        roundShape1 = new RoundShape(
                4000, 200, 
                scale, 
                0.152f,
                0.1f,
                38, 
            125.0f );

        roundShape2 = new RoundShape(
                4000, 200, 
                scale, 
                0.152f,                 0.1f,
                34, 
            125.0f );

        roundShape3 = new RoundShape(
                4000, 200, 
                scale, 
                0.152f,
                0.1f,

                30, 
            125.0f );

        roundShape4 = new RoundShape(
                4000, 200, 
                scale, 
                0.152f,
                0.1f,

                26, 
            125.0f );

        roundShape5 = new RoundShape(
                4000, 200, 
                scale, 
                0.152f,
                0.1f,

                22, 
            125.0f );

        roundShape6 = new RoundShape(
                4000, 200, 
                scale, 
                0.152f,
                0.1f,

                18, 
            125.0f );

        roundShape7 = new RoundShape(
                4000, 200, 
                scale, 
                0.152f,
                0.1f,

                14, 
            125.0f );

        roundShape8 = new RoundShape(
                4000, 200, 
                scale, 
                0.152f,
                0.1f,

                10, 
            125.0f );



        // create() must run before getVertices() below and before buildMesh() reads getColors().
        // roundShape1's colours serve as both the base state and target 0.
        roundShape1.create( colorRed, randomColor1, randomColor9, randomColor4, 0, 0 );
        roundShape2.create( colorYellow, randomColor4, randomColor10, randomColor8, 0, 0 );
        roundShape3.create( randomColor9, colorGreen, colorYellow, randomColor7, 0, 0 );
        roundShape4.create( randomColor2, randomColor3, colorYellow, randomColor4 , 0, 0 );
        roundShape5.create( colorBlue, randomColor5, colorBlue, randomColor10, 0, 0 );
        roundShape6.create( randomColor6, randomColor7, randomColor9, colorGreen, 0, 0 );
        roundShape7.create( randomColor8, colorCyan, colorCyan, colorRed, 0, 0 );
        roundShape8.create( randomColor10, randomColor11, randomColor2, randomColor3, 0, 0 );


        // compile up shape vectors
        shapeVerts1 = roundShape1.getVertices();
        // Arrays 1 to 7 become the seven morph target positions; shapeVerts1 is also the base
        // position data.
        shapeVerts2 = roundShape2.getVertices();
        shapeVerts3 = roundShape3.getVertices();
        shapeVerts4 = roundShape4.getVertices();
        shapeVerts5 = roundShape5.getVertices();
        shapeVerts6 = roundShape6.getVertices();
        shapeVerts7 = roundShape7.getVertices();
        roundShape8.getVertices();

    
        // add transparency onto the shift - shiter!
        compositing = new CompositingMode();
        compositing.setBlending(CompositingMode.ALPHA);
        compositing.setAlphaThreshold(0.1f);


        // create the mesh
        try
        {
            // Variant 0 selects per-vertex colours. Any exception from either call is swallowed,
            // and if buildMesh() fails, morphMesh is still null when addChild below runs.
            morphMesh = buildMesh(0);
            // Needs camera to exist already, since it attaches the translation track to it, and
            // must follow buildMesh() so the morph track has a mesh.
            addAnimations(morphMesh);
        }
        catch (Exception e)
            {}
        // create the world, add the mesh and camera
        scene = new World();
        scene.addChild(morphMesh);
        scene.addChild(camera);
        scene.setActiveCamera(camera);
        // The camera looks down its own -Z axis and keyframes between about z 77 and 255.5, so the
        // mesh stays 27 to 205.5 units in front of it.
        morphMesh.setTranslation(0.0f, 0.0f, 50.0f);

        // initialize the Timers, TimerTask and timing variables
        time = 0;
        updateTimer = new Timer();
        // Delay 0 and period 50 ms, the same step renderFrame() adds to time. It is scheduled
        // last, after scene, mesh and camera exist.
        updateTimer.schedule(new ShiftRepaintTask(this), 0L, 50L);

    }
    
    /**
     * variant 0 gives per-vertex colours, 1 gives a texture. Any other value
     * leaves targetColors null while the colour path runs, which throws. Each shapeVerts array
     * must hold at least 4000 × 3 = 12,000 shorts, and each getColors() result at least 12,000
     * bytes.
     */
    private final Mesh buildMesh(int variant)
    {
        // Seven morph targets; their weights come from the eight-component keyframes built in
        // addAnimations().
        VertexArray[] targetPositions = new VertexArray[7];
        VertexArray[] targetColors = null;
        // Base positions, with 3 components per vertex, each a 2-byte short.
        VertexArray vertices = new VertexArray(4000, 3, 2);
        VertexArray textures = null;
        VertexArray colors = null;
        VertexBuffer vertexBuffer = null;
        if (variant == 0) targetColors = new VertexArray[7];
        // First copy over the vertex data for the mesh's base state
        // (16bit - 2 bytes per component).
        vertices.set(0, 4000, shapeVerts1);
        TriangleStripArray strips = null;
        // stripIndices holds one strip length of 4000, so all 4000 vertices from index 0 form a
        // single strip of 3998 triangles. That length must match the vertex count of every buffer
        // used here.
        strips = new TriangleStripArray(0, stripIndices);
        // texture coordinates, only used by the textured variant
            if (variant==1)
            {
                    // Two byte components per vertex, so texels must hold at least 8000 values.
                    textures = new VertexArray( 4000, 2, 1);
                    texels =  roundShape1.getTexels();
                            textures.set( 0, 4000, texels );
            }
        // Create a VertexBuffer that defines the mesh's base state
        vertexBuffer = new VertexBuffer();
        // Scale 1.0 and a null bias keep the raw short coordinates as object-space positions.
        vertexBuffer.setPositions(vertices, 1.0f, null);
        if (variant == 1) vertexBuffer.setTexCoords(0, textures, 1.0f, null);
        else {
            // Three byte colour components (RGB, no alpha) per vertex.
            colors = new VertexArray( 4000, 3, 1);
            colors.set( 0, 4000, roundShape1.getColors() );

            vertexBuffer.setColors( colors );
        }
        
        // Then copy over the vertex and color data for each one of the morph targets:
        for (int i = 0; i < 7; i++) {
            // Every target gets its own position array; colour arrays are skipped only for the
            // textured variant.
            targetPositions[i] = new VertexArray(4000, 3, 2);

            if (variant != 1) targetColors[i] = new VertexArray(4000, 3, 1);
        }
        // Target 0 receives the same positions as the base state. Because M3G morphs as base + Σ
        // weight × (target − base), a vector that selects only target 0 reproduces the base shape.
        targetPositions[0].set(0, 4000, shapeVerts1);
        targetPositions[1].set(0, 4000, shapeVerts2);
        targetPositions[2].set(0, 4000, shapeVerts3);
        targetPositions[3].set(0, 4000, shapeVerts4);
        targetPositions[4].set(0, 4000, shapeVerts5);
        targetPositions[5].set(0, 4000, shapeVerts6);
        targetPositions[6].set(0, 4000, shapeVerts7);
        
        // Target colours follow the same pairing: target i takes shape i+1's colours, and target 0
        // repeats the base colours from roundShape1.
        if (variant != 1) {
            targetColors[0].set( 0, 4000, roundShape1.getColors() );
            targetColors[1].set( 0, 4000, roundShape2.getColors() );
            targetColors[2].set( 0, 4000, roundShape3.getColors() );
            targetColors[3].set( 0, 4000, roundShape4.getColors() );
            targetColors[4].set( 0, 4000, roundShape5.getColors() );
            targetColors[5].set( 0, 4000, roundShape6.getColors() );
            targetColors[6].set( 0, 4000, roundShape7.getColors() );
        }

        // Create the target VertexBuffers, by assigning the appropriate 
        // VertexArrays from above to each target VertexBuffer:
        VertexBuffer[] targetBuffers = new VertexBuffer[7];
        // Each target buffer pairs its positions with either the shared texture coordinates or
        // that target's colours, mirroring the choice made for the base buffer.
        for (int i = 0; i < 7; ++i) {
            targetBuffers[i] = new VertexBuffer();
            targetBuffers[i].setPositions(targetPositions[i], 1.0f, null);
            if (variant == 1) targetBuffers[i].setTexCoords(0, textures, 1.0f, null);
            else targetBuffers[i].setColors( targetColors[i]);
        }
        // register image
       if (variant==1) {
            Image image = null;
            try
            {
                image = Image.createImage("/res/blobs.jpg");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            Image2D img2D = new Image2D(Image2D.RGB, image);
            Texture2D texture = new Texture2D(img2D);
            // Linear filtering for both level and image selection, clamped coordinates, and
            // REPLACE so the texel colour replaces the fragment colour.
            texture.setFiltering(
                    Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR
            );
            texture.setWrapping(
                    Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP
            );
            texture.setBlending(Texture2D.FUNC_REPLACE);
            // appearance for the textured variant
            texturedAppearance = new Appearance();
            texturedAppearance.setPolygonMode(polygonMode);
            texturedAppearance.setTexture(0, texture);
        }
        // This Appearance carries only polygonMode and is the one handed to the MorphingMesh.
        Appearance appearance = new Appearance();
        appearance.setPolygonMode(polygonMode);
        MorphingMesh morphingMesh = new MorphingMesh(vertexBuffer, targetBuffers, strips, appearance);

        return morphingMesh;
    }


    /**
     * Draws an index for getUnitVector() that differs from the previous result. On a repeat it
     * recurses; the recursive call rewrites currentIndex and lastIndex, and the outer call then
     * returns that field rather than a value of its own. Example: lastIndex 3, draw 3, the
     * recursion draws 5 and stores it, and the outer call sets lastIndex = 5 and returns 5.
     */
    private final int pickIndex() {
        currentIndex = RandomLibrary.Intervall(rand, 0 , 8);
        if (currentIndex == lastIndex) { pickIndex(); }
        lastIndex = currentIndex;
        return currentIndex;
    }

    /**
     * Maps 0 to 7 to the matching one-hot weight array and returns null for any other value. The
     * array returned is the field itself, shared by every caller.
     */
    private final float[] getUnitVector(int weight) {

        float[] weights = null;
        switch (weight) {
            case 0 : weights = unit0; break;
            case 1 : weights = unit1; break;
            case 2 : weights = unit2; break;
            case 3 : weights = unit3; break;
            case 4 : weights = unit4; break;
            case 5 : weights = unit5; break;
            case 6 : weights = unit6; break;
            case 7 : weights = unit7; break;
        }
        return weights;
    }

    /**
     * Builds a morph-weight track for the mesh and a translation track for the camera. Each has
     * its own AnimationController so their speeds stay independent; renderFrame() adjusts only
     * animController.
     */
    private final void addAnimations(final Mesh morphMesh)
    {

        // Reseeds rand from the clock. The random colours drawn at construction used the earlier
        // generator, and pickIndex() below uses this one.
        rand = new Random(System.currentTimeMillis());
        // 18 keyframes of 8 weights each over 5400 ms with linear interpolation, so each 300 ms
        // step blends from one one-hot vector to the next.
        KeyframeSequence sequencesA = new KeyframeSequence(18, 8, KeyframeSequence.LINEAR);
        sequencesA.setDuration(5400);
        sequencesA.setRepeatMode(KeyframeSequence.LOOP);
        // The first weights are kept so keyframe 17 can repeat them. The span from 5100 to 5400
        // then wraps back to keyframe 0 with equal values, leaving no jump at the loop seam.
        float[] weights = getUnitVector(pickIndex());
        sequencesA.setKeyframe(0, 0, weights);
        // Fills keyframes 1 to 16 at 300 to 4800 ms. Consecutive picks differ, so each step morphs
        // toward a different weight slot.
        for (int i = 1; i < 18-  1; ++i) { sequencesA.setKeyframe(i, i * 300, getUnitVector(pickIndex())); }
        sequencesA.setKeyframe(17, 5100, weights);
        AnimationTrack morpher = new AnimationTrack(sequencesA, AnimationTrack.MORPH_WEIGHTS);
        // --------------- camera path ---------
        KeyframeSequence sequenceB = new KeyframeSequence(33, 3, KeyframeSequence.LINEAR);
        sequenceB.setDuration(32000);
        sequenceB.setRepeatMode(KeyframeSequence.LOOP);
        // Only z varies and x and y stay 0, so the camera moves straight toward and away from the
        // mesh, one pose per second.
        sequenceB.setKeyframe(0, 0, keyPose0);
        sequenceB.setKeyframe(1, 1000, keyPose1);
        sequenceB.setKeyframe(2, 2000, keyPose2);
        sequenceB.setKeyframe(3, 3000, keyPose3);
        sequenceB.setKeyframe(4, 4000, keyPose4);
        sequenceB.setKeyframe(5, 5000, keyPose5);
        sequenceB.setKeyframe(6, 6000, keyPose6);
        sequenceB.setKeyframe(7, 7000, keyPose7);
        sequenceB.setKeyframe(8, 8000, keyPose8);
        sequenceB.setKeyframe(9, 9000, keyPose9);
        sequenceB.setKeyframe(10, 10000, keyPose10);
        sequenceB.setKeyframe(11, 11000, keyPose11);
        sequenceB.setKeyframe(12, 12000, keyPose12);
        sequenceB.setKeyframe(13, 13000, keyPose13);
        sequenceB.setKeyframe(14, 14000, keyPose14);
        sequenceB.setKeyframe(15, 15000, keyPose15);
        sequenceB.setKeyframe(16, 16000, keyPose16);
        sequenceB.setKeyframe(17, 17000, keyPose17);
        sequenceB.setKeyframe(18, 18000, keyPose18);
        sequenceB.setKeyframe(19, 19000, keyPose19);
        sequenceB.setKeyframe(20, 20000, keyPose20);
        sequenceB.setKeyframe(21, 21000, keyPose21);
        sequenceB.setKeyframe(22, 22000, keyPose22);
        sequenceB.setKeyframe(23, 23000, keyPose23);

        sequenceB.setKeyframe(24, 24000, keyPose24);
        sequenceB.setKeyframe(25, 25000, keyPose25);
        sequenceB.setKeyframe(26, 26000, keyPose26);
        sequenceB.setKeyframe(27, 27000, keyPose27);
        sequenceB.setKeyframe(28, 28000, keyPose28);
        sequenceB.setKeyframe(29, 29000, keyPose29);
        sequenceB.setKeyframe(30, 30000, keyPose30);
        sequenceB.setKeyframe(31, 31000, keyPose31);
        sequenceB.setKeyframe(32, 32000, keyPose32);
        // TRANSLATION sets the camera position from each interpolated keyPose.
        AnimationTrack spinPath = new AnimationTrack(sequenceB, AnimationTrack.TRANSLATION);


        // Controls only the camera path; renderFrame() changes its speed.
        animController = new AnimationController();
        spinPath.setController(animController);

        AnimationController controllerA = new AnimationController();
        morpher.setController(controllerA);

        // Speed 0.095 stretches the 32000 ms path to about 336,800 ms of world time (32000 /
        // 0.095). renderFrame() multiplies it by speedUpFactor or slowDownFactor while speedUpSteps or
        // slowDownSteps is positive.
        animController.setSpeed(speed, 0);

        // Runs the 5400 ms morph loop once every 5400 / 0.226102 ≈ 23,883 ms of world time. That
        // is about 1327 ms, or 26.5 frames of 50 ms, per 300 ms keyframe step.
        controllerA.setSpeed(0.226102f, 0);

        // Once init() adds the mesh and camera to the World, scene.animate() drives both tracks.
        camera.addAnimationTrack(spinPath);
        morphMesh.addAnimationTrack( morpher );

    }

    /**
     * The bindTarget/releaseTarget pair brackets all 3D work. true enables the depth buffer, and
     * OVERWRITE tells M3G that the render covers every pixel, so old contents need not be kept.
     */
    protected final void renderFrame(final Graphics g)
    {
        time += 50;
        graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
        // Animating before rendering makes the weights and camera position drawn match this
        // frame's time.
        scene.animate(time);
        graphics3D.render(scene);
        // This is an equality test, so it fires on one frame only. frameCount is incremented after it.
        if (frameCount==effectFrame) AstralEffects.usageCount++; // done with effect, mark it as completed.

        // Each positive step count multiplies speed once per frame, compounding: after n frames,
        // speed = start × factor^n. Passing time as the reference keeps the camera's sequence
        // position continuous at this instant instead of jumping when the speed changes.
        if (speedUpSteps > 0) {
            speed = speed * speedUpFactor;
            animController.setSpeed(speed, time);
            speedUpSteps--;
        }
        // Independent of the block above; if both counts are positive in the same frame, both
        // factors apply.
        if (slowDownSteps > 0) {
            speed =  speed * slowDownFactor;
            animController.setSpeed(speed, time);
            slowDownSteps--;
        }


        // frameCount counts renderFrame() calls, so effectFrame is measured in 50 ms steps of
        // world time.
        frameCount++;
        // complete the rendering
        graphics3D.releaseTarget();
    }
    
    
    
    // shit keys.
    public void manageKeyPress(int key) {}


        /**
         * Empty; the scene is drawn in renderFrame().
         */
        public void paintVisual() {}

    /**
     * After this, scene, camera and frameImage are null, so init() must run again before renderFrame()
     * or getImage().
     */
    public void garbageCollect()
    {
        frameImage = null;
        rand = null;
        colorRed = null;
        colorYellow = null;
        colorYellow = null;
        shapeVerts1 = null;
        shapeVerts2 = null;
        shapeVerts3 = null;
        shapeVerts4 = null;
        shapeVerts5 = null;
        shapeVerts6 = null;
        shapeVerts7 = null;
        camera = null;
        // Cancelling discards future runs of the scheduled task, though a run already in progress
        // may finish. The null check lets this method run before init() or twice.
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        updateTimer = null;
        roundShape1 = null;
        roundShape2 = null;
        roundShape3 = null;
        roundShape4 = null;
        roundShape5 = null;
        roundShape6 = null;
        roundShape7 = null;
        roundShape8 = null;
        morphMesh = null;
        scene = null;
        compositing = null;
        texels = null;
        polygonMode = null;
    }

    /**
     * Returns null before init() and after garbageCollect().
     */
    public Image getImage() { return frameImage;  }

    /**
     * Must stay declared above the keyPose fields that read it, because Java initializes instance
     * fields in textual order.
     */
    private float scale = 0.7f;
    // morph weights, one target fully active each
    private float[] unit0 = { 1, 0, 0, 0, 0, 0, 0, 0 };
    private float[] unit1 = { 0, 1, 0, 0, 0, 0, 0, 0 };
    private float[] unit2 = { 0, 0, 1, 0, 0, 0, 0, 0 };
    private float[] unit3 = { 0, 0, 0, 1, 0, 0, 0, 0 };
    private float[] unit4 = { 0, 0, 0, 0, 1, 0, 0, 0 };
    private float[] unit5 = { 0, 0, 0, 0, 0, 1, 0, 0 };
    private float[] unit6 = { 0, 0, 0, 0, 0, 0, 1, 0 };
    private float[] unit7 = { 0, 0, 0, 0, 0, 0, 0, 1 };
    private float[] unitTemp = { 1,
                                                    0,
                                                    0,
                                                    0,
                                                    0,
                                                    0,
                                                    0,
                                                    0 };

    // test color codes
    private float[] red = { 1, 0, 0 };
    private float[] green = { 0, 1, 0 };
    private float[] blue = { 0, 0, 1 };
    private float[] yellow = { 1, 1, 0 };
    private float[] orange = { 0.976f, 0.023f, 0.439f };
    private float[] purple = { 0.835f, 0.082f, 0.937f };
    private float[] white = { 1, 1, 1 };

    /**
     * Shared z for keyPoses 5, 8, 20, 22, 25 and 30: 110 × 0.7 = 77, which leaves 27 units to the
     * mesh at z = 50.
     */
    private float   span = (float) 110; // minimum keypose
    /**
     * Every pose is {0, 0, z × 0.7}; the 365 poses (z ≈ 255.5) are the farthest points of the
     * path.
     */
    private float[] keyPose0 = new float[] { 0, 0,  365 * scale }; // waypoint
    private float[] keyPose1 = new float[] { 0, 0, 232 * scale };
    private float[] keyPose2 = new float[] { 0, 0, 115 * scale };
    private float[] keyPose3 = new float[] { 0, 0, 232 * scale };
    private float[] keyPose4 = new float[] { 0, 0, 365 * scale }; // waypoint
    private float[] keyPose5 = new float[] { 0, 0, span * scale};
    private float[] keyPose6 = new float[] { 0, 0, 365 * scale }; // waypoint
    private float[] keyPose7 = new float[] { 0, 0, 205 * scale };
    private float[] keyPose8 = new float[] { 0, 0, span * scale};
    private float[] keyPose9 = new float[] { 0, 0, 205 * scale};

    private float[] keyPose10 = new float[] { 0, 0, 365 * scale };
    private float[] keyPose11 = new float[] { 0, 0, 255* scale };
    private float[] keyPose12 = new float[] { 0, 0, 165 * scale};
    private float[] keyPose13 = new float[] { 0, 0, 245 * scale};
    private float[] keyPose14 = new float[] { 0, 0, 175 * scale};
    private float[] keyPose15 = new float[] { 0, 0, 365 * scale};
    /**
     * With the factor written first, the product is the same: 0.7 × 315 = 220.5.
     */
    private float[] keyPose16 = new float[] { 0, 0, scale * 315 };
    private float[] keyPose17 = new float[] { 0, 0, scale * 208 };

    private float[] keyPose18 = new float[] { 0, 0, scale * 365  };

    private float[] keyPose19 = new float[] { 0, 0, scale * 235 };

    private float[] keyPose20 = new float[] { 0, 0, scale * span };

    private float[] keyPose21 = new float[] { 0, 0, scale * 185};

    private float[] keyPose22 = new float[] { 0, 0, scale * span };

    private float[] keyPose23 = new float[] { 0, 0, scale * 150 };

    private float[] keyPose24 = new float[] { 0, 0, scale * 200 };

    private float[] keyPose25 = new float[] { 0, 0, scale * span };

    private float[] keyPose26 = new float[] { 0, 0, scale * 305 };


    /**
     * Returns to the far point 255.5, followed by the last approach down to 77 at keyPose30.
     */
    private float[] keyPose27 = new float[] { 0, 0, scale * 365  };

    private float[] keyPose28 = new float[] { 0, 0, scale * 305 };

    private float[] keyPose29 = new float[] { 0, 0, scale * 205 };

    private float[] keyPose30 = new float[] { 0, 0, scale * span};

    private float[] keyPose31 = new float[] { 0, 0, scale * 245};

    /**
     * Last pose at 32000 ms, z = 0.7 × 345 = 241.5, against 255.5 for keyPose0 where the loop
     * restarts.
     */
    private float[] keyPose32 = new float[] { 0, 0, scale * 345};
}
