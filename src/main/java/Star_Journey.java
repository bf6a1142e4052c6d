/*
 * Builds and animates an M3G star field in which a camera flies a looping keyframed path through
 * clusters of additively blended star quads, with distant textured backdrops behind them. init
 * must run first, and its steps depend on each other in order. It sets up the camera, draws star
 * flags that ten Spiral2s point sets share, expands each set into 80-unit quads, loads four star
 * appearances and picks a quad set for each of 27 grid cells. It then schedules a 50 ms Timer,
 * adds backdrop and star meshes to the World through drawLT and createMesh, and attaches a
 * 33-keyframe translation track to the camera. Each renderFrame call advances world time by 50,
 * animates and renders the World into the given Graphics, and applies any pending multiplicative
 * speed changes to the camera's AnimationController. garbageCollect cancels the timer.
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
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public class Star_Journey
        extends Visual {

    /**
     * Off-screen image sized to the visual's width and height in init; getImage hands it out,
     * while renderFrame draws into whatever Graphics it is given.
     */
    private Image backBuffer;
    /**
     * Drives the camera translation track; renderFrame resets its speed with the current frameTime
     * as reference time.
     */
    private AnimationController animController;
    /**
     * World time passed to World.animate; init sets it to 0, and each renderFrame call raises it
     * by 50, the same step as the timer period.
     */
    private int frameTime;
    /**
     * Created and scheduled in init and cancelled by garbageCollect; it stays null until init
     * runs.
     */
    private Timer timer;
    private boolean started = false;
    private World world;
    private Appearance yellowAppearance;
    private Appearance starAppearance;
    private Appearance whiteAppearance;
    private Appearance wwfAppearance;
    /**
     * Overwritten by each buildQuadVertices call with four times the point count of the set it
     * last processed.
     */
    private int vertexCount;
    private Camera camera;
    private Mesh sp3Mesh;
    private Mesh spaceMeshB;
    private Mesh spaceMeshC;
    private Mesh spaceMeshD;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    /**
     * Number of true entries produced by generateStarFlags; each Spiral2s constructor in init
     * reads it, so it must be complete before they run.
     */
    private int visibleCount;
    /**
     * Static, so one value is shared by all instances; init sets it again to 0.52, and drawLT adds
     * it to angle on each call.
     */
    private static float rotationStep = 0.52f;
    /**
     * Grid spacing and half extent of the star cells: drawLT steps from -worldSize up to, but not
     * including, +worldSize in steps of worldSize, and changeSettings derives the cell offsets
     * from it. init also places the background shells at plus or minus this distance.
     */
    private static int worldSize = 5500;
    /**
     * Multiplies the lower z bound of the star grid; with 1 the z loop covers -5500 and 0, like x
     * and y. With 2 it would start at -11000 and raise the cell count from 8 to 12, still within
     * the 27 shapes.
     */
    private static int gridScale = 1;
    /**
     * Makes drawLT call changeSettings only on its first run.
     */
    private boolean settingsPending = true;
    /**
     * One CompositingMode shared by the four star appearances and by every appearance from
     * createAppearance, so changing it changes all of them.
     */
    private CompositingMode compositing;
    /**
     * One quad-vertex array per cell of a 3×3×3 grid; initShapes fills it with references to the
     * quadsA..quadsJ arrays, so several cells can point to the same array.
     */
    private short[][] shapeVertices;
    /**
     * Vertex count of each entry in shapeVertices, at three shorts per vertex.
     */
    private int[] shapeVertexCounts;
    private float angle;
    private Random random;
    private int shapeType;
    private static int maxShapeType = 11;
    /**
     * Number of points requested from each Spiral2s and length of the star flag array; init sets
     * it to 1200.
     */
    private int starCount;
    private short[] spiralA;
    private short[] spiralB;
    private short[] spiralC;
    private short[] spiralD;
    private short[] spiralE;
    private short[] spiralF;
    private short[] spiralG;
    private short[] spiralH;
    private short[] spiralI;
    private short[] spiralJ;
    /**
     * offsetX, offsetY and offsetZ are a base shift added to every star cell position;
     * changeSettings sets them once.
     */
    private float offsetZ;
    private int[] shapeTypes = new int[170];
    /**
     * Random per-cell jitter stored as three consecutive values per grid cell for x, y and z; 160
     * values cover up to 53 cells.
     */
    private float[] offsets;
    private float offsetY;
    private float offsetX;
    /**
     * Scale for the jitter in offsets. drawLT adds spread * offset / 165 on each axis, so with
     * spread 55 an offset of 4000 moves a cell by about 1333 units.
     */
    private int spread;
    /**
     * Quad-expanded forms of spiralA..spiralJ, made by buildQuadVertices with four vertices
     * (twelve shorts) per spiral point; initShapes chooses among them by a random index from 0 to
     * 9.
     */
    private short[] quadsA;
    private short[] quadsB;
    private short[] quadsC;
    private short[] quadsD;
    private short[] quadsE;
    private short[] quadsF;
    private short[] quadsG;
    private short[] quadsH;
    private short[] quadsI;
    private short[] quadsJ;
    private Graphics3D graphics3D;
    /**
     * Kept after init because its texels supply the texture coordinates of every star cell mesh in
     * drawLT; its vertices become spiralF.
     */
    private Spiral2s mainSpiral;
    /**
     * keyPos0 and keyPos32 read scale and zBase in their initializers, which Java runs in textual
     * order. These two fields must therefore stay declared above the keyPos arrays, or those
     * arrays would read 0.
     */
    private float scale = 1f;
    /**
     * Added to the z of every camera keyframe, which shifts the whole flight path 600 units toward
     * +z; keyPos1, for example, ends at -7750 + 600 = -7150.
     */
    private float zBase = 600.0f;
    /**
     * Start of the camera loop at (0, 0, 750) with scale 1; keyPos32 holds the same values, so the
     * LOOP sequence wraps without a jump.
     */
    private float[] keyPos0
            = {0.0f, 0.0f, (scale * 150.0f) + zBase};

    private float[] keyPos1
            = {0.0f, -1500.0f, -7750f + zBase};

    private float[] keyPos2
            = {-2500.0f, -5500.0f, -4750 + zBase};

    private float[] keyPos3
            = {2500.0f, 1500.0f, -4750 + zBase};

    private float[] keyPos4 =
            {-2100.0f, 0.0f, -2000 + zBase};

    private float[] keyPos5
            = {0.0f, -1500.0f, -500f + zBase};

    private float[] keyPos6
            = {3000.0f, -3000.0f, -2500 + zBase};

    private float[] keyPos7
            = {2000.0f, -5000.0f, -4500 + zBase};

    private float[] keyPos8 =
            {0.0f, -1800.0f, -6500 + zBase};

    private float[] keyPos9
            = {-1500.0f, 0.0f, -8500 + zBase};

    private float[] keyPos10
            = {-3200.0f, 1800.0f, -7000 + zBase};

    private float[] keyPos11
            = {-3200.0f, -4800.0f, -4000 + zBase};

    private float[] keyPos12
            = {-4000.0f, 2500.0f, 0 + zBase};

    private float[] keyPos13
            = {4000.0f, -5500.0f, -9000 + zBase};

    private float[] keyPos14
            = {0.0f, -1300.0f, -4450f + zBase};

    private float[] keyPos15
            = {4000.0f, -5500.0f, 0 + zBase};

    private float[] keyPos16
            = {-4000.0f, 2500.0f, -9000 + zBase};

    private float[] keyPos17
            = {-2500.0f, -1300.0f, -3000 + zBase};

    private float[] keyPos18
            = {4000.0f, 2700.0f, 0 + zBase};

    private float[] keyPos19
            = {2600.0f, -1700.0f, -6600 + zBase};

    private float[] keyPos20
            = {-4000.0f, -5500.0f, -9000 + zBase};

    private float[] keyPos21
            = {2600.0f, -1900.0f, -2600 + zBase};

    /**
     * Used for both keyframe 22 and keyframe 23, so the camera holds at this point for 1000 units
     * of sequence time; no keyPos23 exists.
     */
    private float[] keyPos22 = new float[]{

            0.0f, -3000.0f, 150 + zBase
    };

    private float[] keyPos24 = new float[]{

            0.0f, -3000.0f, -9000 + zBase
    };

    private float[] keyPos25 = new float[]{

            2000.0f, -1000.0f, 150 + zBase
    };

    private float[] keyPos26 = new float[]{

            -4000.0f, 0.0f, 150 + zBase
    };

    private float[] keyPos27 = new float[]{

            2000.0f, 1000.0f, 150 + zBase
    };

    private float[] keyPos28 = new float[]{

            -2000.0f, -2800.0f, 150 + zBase
    };

    private float[] keyPos29 = new float[]{

            4000.0f, 0.0f, 0 + zBase
    };

    private float[] keyPos30 = new float[]{

            -3500.0f, -1500.0f, 150 + zBase
    };

    private float[] keyPos31 = new float[]{

            3000.0f, -2800.0f, -7000 + zBase
    };

    private float[] keyPos32 =
            {0.0f, 0.0f, (scale * 150.0f) + zBase};
    /**
     * Shared by the four star appearances; CULL_NONE lets the flat quads show from both sides as
     * the camera flies past them.
     */
    private PolygonMode polygonMode;

    /**
     * The null check lets this run before init has created the timer. Timer.cancel drops the
     * scheduled repaint task, though a run already in progress may finish.
     */
    public void garbageCollect() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Returns the image created in init, or null before init has run.
     */
    public Image getImage() {
        return backBuffer;
    }

    /**
     * Does no setup. init must run before renderFrame, because graphics3D, world and
     * animController are null until then.
     */
    public Star_Journey() {
    }

    /**
     * Builds the whole scene once, and the order of steps matters. generateStarFlags must come
     * before the Spiral2s constructors because they read visibleCount, buildQuadVertices before
     * initShapes, and initShapes before drawLT. The superclass width and height are used for the
     * image and the aspect ratio, so height must not be zero.
     */
    public void init(String rootPath) {
        // Image.createImage(width, height) needs both sizes to be greater than zero.
        backBuffer=Image.createImage(this.width
                                             ,this.height);
        backBuffer.getGraphics();
        this.starCount = 1200;
        // Seeded from the clock, so star positions, colours and backdrop positions differ on every
        // start.
        this.random = new Random(System.currentTimeMillis());
        this.graphics3D = Graphics3D.getInstance();
        // Starting speed of the camera track; renderFrame later multiplies this inherited field.
        speed = 0.0693f;
        Star_Journey.rotationStep = 0.52f;
        float fov = 45.0f;
        world = new World();
        float width = (float) this.width;
        float height = (float) this.height;
        camera = new Camera();
        float aspectRatio = width / height;
        float near = 3.0f;
        // A far plane of 408800 keeps the backdrop quads near z = -96500 inside the view volume
        // from anywhere on the camera path.
        float far = 408800.0f;
        camera.setPerspective(fov, aspectRatio, near, far);
        // This translation lasts only until the first world.animate, because the TRANSLATION track
        // then sets the camera position.
        this.camera.setTranslation(0.00f, 0.00f, 0.00f);
        world.addChild(this.camera);
        world.setActiveCamera(this.camera);
        int i = 0;
        this.offsets = new float[160];
        // If Intervall returns values from 0 to max, subtracting mid puts each offset between
        // -4000 and 4000, centred on zero.
        int max = 8000;
        int mid = max / 2;
        while (i < this.offsets.length) {
            this.offsets[i] = RandomLibrary.Intervall(random
                                                              ,0
                                                              ,max) - mid;
            i++;
        }
        // generateStarFlags both returns the flags and sets visibleCount, and every spiral below
        // receives both. Passing one flag array gives all ten spirals the same pattern of visible
        // points.
        boolean[] given = generateStarFlags();
        mainSpiral = new Spiral2s(this.starCount
                                          ,8.0
                                          ,0.0070f
                                          ,1
                                          ,given
                                          ,this.visibleCount);
        Spiral2s spiralE_ = new Spiral2s(this.starCount
                                                 ,44.00
                                                 ,0.00105f
                                                 ,1
                                                 ,given
                                                 ,this.visibleCount);
        Spiral2s spiralG_ = new Spiral2s(this.starCount
                                                 ,50.00
                                                 ,0.00105f
                                                 ,1
                                                 ,given
                                                 ,this.visibleCount);
        Spiral2s spiralA_ = new Spiral2s(this.starCount
                                                 ,21.0
                                                 ,0.00315f
                                                 ,1
                                                 ,given
                                                 ,this.visibleCount);

        Spiral2s spiralB_ = new Spiral2s(this.starCount
                                                 ,20.00
                                                 ,0.01050f
                                                 ,1
                                                 ,given
                                                 ,this.visibleCount);

        Spiral2s spiralC_ = new Spiral2s(this.starCount
                                                 ,22.00
                                                 ,0.00315f
                                                 ,1
                                                 ,given
                                                 ,this.visibleCount);

        Spiral2s spiralD_ = new Spiral2s(this.starCount
                                                 ,13.00
                                                 ,0.00315f
                                                 ,1
                                                 ,given
                                                 ,this.visibleCount);
        Spiral2s spiralH_ = new Spiral2s(this.starCount
                                                 ,22.00
                                                 ,0.00315f
                                                 ,1
                                                 ,given
                                                 ,this.visibleCount);

        Spiral2s spiralI_ = new Spiral2s(this.starCount
                                                 ,29.00
                                                 ,0.00315f
                                                 ,1
                                                 ,given
                                                 ,this.visibleCount);

        Spiral2s spiralJ_ = new Spiral2s(this.starCount
                                                 ,42.00
                                                 ,0.00105f
                                                 ,1
                                                 ,given
                                                 ,this.visibleCount);

        // Only the vertex arrays of these spirals are kept; of the Spiral2s objects themselves,
        // only mainSpiral survives init.
        this.spiralA = spiralA_.getVertices();
        this.spiralB = spiralB_.getVertices();
        this.spiralC = spiralC_.getVertices();
        this.spiralD = spiralD_.getVertices();
        this.spiralE = spiralE_.getVertices();
        this.spiralF = mainSpiral.getVertices();
        this.spiralG = spiralG_.getVertices();
        this.spiralH = spiralH_.getVertices();
        this.spiralI = spiralI_.getVertices();
        this.spiralJ = spiralJ_.getVertices();


        // Ten quad sets, one per spiral, each holding four times as many vertices as its spiral;
        // quadsF comes from mainSpiral.
        quadsA = buildQuadVertices((short) 80
                                           ,(short) 80
                                           ,spiralA);

        quadsB = buildQuadVertices((short) 80
                                           ,(short) 80
                                           ,spiralB);

        quadsC = buildQuadVertices((short) 80
                                           ,(short) 80
                                           ,spiralC);

        quadsD = buildQuadVertices((short) 80
                                           ,(short) 80
                                           ,spiralD);
        quadsE = buildQuadVertices((short) 80
                                           ,(short) 80
                                           ,spiralE);
        quadsF = buildQuadVertices((short) 80
                                           ,(short) 80
                                           ,spiralF);

        quadsG = buildQuadVertices((short) 80
                                           ,(short) 80
                                           ,spiralG);

        quadsH = buildQuadVertices((short) 80
                                           ,(short) 80
                                           ,spiralH);

        quadsI = buildQuadVertices((short) 80
                                           ,(short) 80
                                           ,spiralI);

        quadsJ = buildQuadVertices((short) 80
                                           ,(short) 80
                                           ,spiralJ);
        for (int i_ = 0; i_ < shapeTypes.length; i_++) {
            this.shapeTypes[i_] = RandomLibrary.Intervall(random
                                                                  ,
                                                          0
                                                                  ,
                                                          110) / 10;
        }
        // ALPHA_ADD adds each fragment's colour, weighted by its alpha, to the framebuffer, so
        // overlapping stars brighten rather than hide each other. An alpha threshold of 0 lets
        // every fragment pass the alpha test.
        compositing = new CompositingMode();
        compositing.setBlending(CompositingMode.ALPHA_ADD);
        compositing.setAlphaThreshold(0.00f);
        polygonMode = new PolygonMode();
        polygonMode.setCulling(PolygonMode.CULL_NONE);
        // On IOException the stack trace is printed and yel stays null when it is handed to
        // Image2D below; the other image loads in this class follow the same pattern.
        Image yel = null;
        try {
            yel = Image.createImage("/res/yel.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // RGB format keeps no alpha channel from the image, so these quads fade only through the
        // mesh alpha factor and additive blending.
        Image2D wrap = new Image2D(Image2D.RGB
                                           ,yel);
        Texture2D texture = new Texture2D(wrap);
        texture.setFiltering(Texture2D.FILTER_LINEAR
                                     ,Texture2D.FILTER_LINEAR);
        texture.setWrapping(Texture2D.WRAP_CLAMP
                                    ,Texture2D.WRAP_CLAMP);
        // The four star appearances differ only in their texture; they share the same compositing
        // and polygonMode objects.
        yellowAppearance = new Appearance();
        yellowAppearance.setCompositingMode(compositing);
        yellowAppearance.setPolygonMode(
                this.polygonMode);
        yellowAppearance.setTexture(0
                                            ,
                                    texture);

        Image star = null;
        try {
            star = Image.createImage("/res/star2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Image2D starwrap = new Image2D(Image2D.RGB
                                               ,star);
        Texture2D startexture = new Texture2D(starwrap);
        startexture.setFiltering(Texture2D.FILTER_LINEAR
                                         ,Texture2D.FILTER_LINEAR);
        startexture.setWrapping(Texture2D.WRAP_CLAMP
                                        ,Texture2D.WRAP_CLAMP);
        starAppearance = new Appearance();
        starAppearance.setCompositingMode(compositing);
        starAppearance.setPolygonMode(
                this.polygonMode);
        starAppearance.setTexture(0
                                          ,
                                  startexture);
        Image whi = null;
        try {
            whi = Image.createImage("/res/whiyy50.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Image2D whiwrap = new Image2D(Image2D.RGB
                                              ,whi);
        Texture2D whitexture = new Texture2D(whiwrap);
        whitexture.setFiltering(Texture2D.FILTER_LINEAR
                                        ,Texture2D.FILTER_LINEAR);
        whitexture.setWrapping(Texture2D.WRAP_CLAMP
                                       ,Texture2D.WRAP_CLAMP);
        whiteAppearance = new Appearance();
        whiteAppearance.setCompositingMode(compositing);
        whiteAppearance.setPolygonMode(
                this.polygonMode);
        whiteAppearance.setTexture(0
                                           ,
                                   whitexture);
        Image wwf = null;
        try {
            wwf = Image.createImage("/res/wwf.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Image2D wwfwrap = new Image2D(Image2D.RGB
                                              ,wwf);
        Texture2D wwftexture = new Texture2D(wwfwrap);
        wwftexture.setFiltering(Texture2D.FILTER_LINEAR
                                        ,Texture2D.FILTER_LINEAR);
        wwftexture.setWrapping(Texture2D.WRAP_CLAMP
                                       ,Texture2D.WRAP_CLAMP);
        wwfAppearance = new Appearance();
        wwfAppearance.setCompositingMode(compositing);
        wwfAppearance.setPolygonMode(
                this.polygonMode);
        wwfAppearance.setTexture(0
                                         ,
                                 wwftexture);
        // Must run after the ten quad sets exist, since it stores references to them.
        this.initShapes();
        // The repaint task starts with no delay and repeats every 50 ms.
        this.timer = new Timer();
        timer.schedule(new RepaintStarJourney(this)
                               ,0
                               ,50);

        // Adds twelve backdrop quads and eight star cells of two meshes each to the world; it
        // reads shapeVertices, so initShapes must already have run.
        this.drawLT();
        // Four background shells share the BGShapeE geometry built in createMesh. sp3 has its own
        // texture, while the other three use the space2 image, each loading its own copy through
        // createAppearance.
        this.sp3Mesh = this.createMesh("/res/sp3.jpg"
                , 769);

        this.spaceMeshB = this.createMesh("/res/space2.jpg"
                , 769);

        this.spaceMeshC = this.createMesh("/res/space2.jpg"
                , 769);
        this.spaceMeshD = this.createMesh("/res/space2.jpg"
                , 769);

        // Placed at x = 0.32 * 5500 = 1760; the 90-degree turn about the x axis maps the shell's
        // local y axis onto world +z.
        sp3Mesh.setTranslation((0.32f * worldSize)
                , 0.00f
                , 0.00f);
        sp3Mesh.setOrientation(90.00f
                , 1f
                , 0f
                , 0f);

        // sp3 is drawn at alpha factor 0.49, and the three space2 shells at 0.29.
        sp3Mesh.setAlphaFactor(0.49f);
        this.world.addChild(sp3Mesh);

        // spaceMeshB and spaceMeshC sit at x = +5500 and -5500, while spaceMeshD sits at y = 5500,
        // z = -5500.
        spaceMeshB.setTranslation((float) worldSize
                , 0.00f
                , 0.00f);
        spaceMeshB.setOrientation(90.00f
                , 1f
                , 0f
                , 0f);

        spaceMeshB.setAlphaFactor(0.29f);
        this.world.addChild(spaceMeshB);
        spaceMeshC.setTranslation((float) -worldSize
                , 0.00f
                , 0.00f);
        spaceMeshC.setOrientation(90.00f
                , 1f
                , 0f
                , 0f);
        spaceMeshC.setAlphaFactor(0.29f);
        this.world.addChild(spaceMeshC);

        spaceMeshD.setTranslation(0.00f
                , (float) worldSize
                , 0 - (float) worldSize);

        spaceMeshD.setOrientation(90.00f
                , 1f
                , 0f
                , 0f);
        spaceMeshD.setAlphaFactor(0.29f);
        this.world.addChild(spaceMeshD);

        // 33 keyframes, each with 3 components (x, y, z), joined by linear interpolation and
        // spaced 1000 apart. The last one, at 32000, equals the duration, and because keyPos32
        // matches keyPos0, the LOOP wraps back to the start seamlessly.
        KeyframeSequence seq = new KeyframeSequence(33
                , 3
                , KeyframeSequence.LINEAR);
        seq.setDuration(32000);
        seq.setRepeatMode(KeyframeSequence.LOOP);
        seq.setKeyframe(0
                , 0
                , keyPos0);
        seq.setKeyframe(1
                , 1000
                , keyPos1);
        seq.setKeyframe(2
                , 2000
                , keyPos2);
        seq.setKeyframe(3
                , 3000
                , keyPos3);
        seq.setKeyframe(4
                , 4000
                , keyPos4);
        seq.setKeyframe(5
                , 5000
                , keyPos5);
        seq.setKeyframe(6
                , 6000
                , keyPos6);
        seq.setKeyframe(7
                , 7000
                , keyPos7);
        seq.setKeyframe(8
                , 8000
                , keyPos8);
        seq.setKeyframe(9
                , 9000
                , keyPos9);
        seq.setKeyframe(10
                , 10000
                , keyPos10);
        seq.setKeyframe(11
                , 11000
                , keyPos11);
        seq.setKeyframe(12
                , 12000
                , keyPos12);
        seq.setKeyframe(13
                , 13000
                , keyPos13);
        seq.setKeyframe(14
                , 14000
                , keyPos14);
        seq.setKeyframe(15
                , 15000
                , keyPos15);
        seq.setKeyframe(16
                , 16000
                , keyPos16);
        seq.setKeyframe(17
                , 17000
                , keyPos17);
        seq.setKeyframe(18
                , 18000
                , keyPos18);
        seq.setKeyframe(19
                , 19000
                , keyPos19);
        seq.setKeyframe(20
                , 20000
                , keyPos20);
        seq.setKeyframe(21
                , 21000
                , keyPos21);
        seq.setKeyframe(22
                , 22000
                , keyPos22);
        seq.setKeyframe(23
                , 23000
                , keyPos22);
        seq.setKeyframe(24
                , 24000
                , keyPos24);

        seq.setKeyframe(25
                , 25000
                , keyPos25);

        seq.setKeyframe(26
                , 26000
                , keyPos26);

        seq.setKeyframe(27
                , 27000
                , keyPos27);

        seq.setKeyframe(28
                , 28000
                , keyPos28);
        seq.setKeyframe(29
                , 29000
                , keyPos29);
        seq.setKeyframe(30
                , 30000
                , keyPos30);
        seq.setKeyframe(31
                , 31000
                , keyPos31);
        seq.setKeyframe(32
                , 32000
                , keyPos32);
        // the keyframes move the camera along a looping path
        AnimationTrack animTrack = new AnimationTrack(seq
                , AnimationTrack.TRANSLATION);
        // A speed of 0.0693 from reference world time 0 means each 50-unit frameTime step advances
        // the track by about 3.47 units. One 32000-unit loop therefore takes roughly 9235 renders,
        // about 462 seconds at one render every 50 ms.
        animController = new AnimationController();
        animController.setSpeed(speed
                , 0);
        animTrack.setController(animController);
        // Binding the track to the camera makes each world.animate call overwrite the camera's
        // translation.
        camera.addAnimationTrack(animTrack);
        // Resets world time to match the reference time 0 that the controller was given above.
        frameTime = 0;
    }

    /**
     * ************************************************************************
     * creates a textured background mesh
     *
     * @param texture String
     * @param size    float
     * @return Mesh
     */

    private final Mesh createMesh(String texture
            , float size) {
        // 1: Create the mesh
        BGShapeE shape
                = new BGShapeE(400, 20, 769.0f, 34.30f);
        shape.create(1
                , 0);
        short[] vertices = shape.getVertices();
        // BGShapeE is asked for 400 vertices, and the count 400 in this VertexArray, in set and in
        // the texture array below must agree with it.
        VertexArray vertexArray = new VertexArray(400
                , 3
                , 2);
        vertexArray.set(0
                , 400
                , vertices);
        int[] stripIndices = TheLibrary.createIndices(400, 20);
        // The indices from TheLibrary.createIndices(400, 20) are drawn as a single strip whose
        // length is the whole index array.
        int[] stripLengths = new int[1];
        stripLengths[0] = stripIndices.length;
        TriangleStripArray triangles
                = new TriangleStripArray(stripIndices, stripLengths);
        final VertexArray textureCoordArray
                = new VertexArray(400, 2, 1);

        textureCoordArray.set(0
                , 400, shape.getTexels());
        final VertexBuffer vertexBuffer = new VertexBuffer();
        vertexBuffer.setPositions(vertexArray
                , 1.0f
                , null);
        // Texture coordinate bytes are scaled by 0.5, so a stored value of 2 maps to 1.0 in
        // texture space.
        vertexBuffer.setTexCoords(0
                , textureCoordArray
                , 0.5f, null);

        // createAppearance loads the image again on every call, so meshes built from the same path
        // hold separate textures.
        Appearance appearance = createAppearance(texture);

        return new Mesh(vertexBuffer
                , triangles
                , appearance);
    }

    /**
     * ************************************************************************
     * creates a simple textured appearance from an image resource
     *
     * @param path String
     * @return Appearance
     */
    private final Appearance createAppearance(String path) {
        // Unlike the star appearances, this one gets no PolygonMode, so the shared CULL_NONE
        // setting does not reach these meshes.
        Appearance appearance = new Appearance();
        Image picture = null;
        try {
            picture = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Image2D image2D = new Image2D(Image2D.RGB
                , picture);

        Texture2D texture2D = new Texture2D(image2D);

        texture2D
                .setFiltering(Texture2D.FILTER_LINEAR,
                Texture2D.FILTER_LINEAR);
        texture2D.setWrapping(Texture2D.WRAP_CLAMP,
                Texture2D.WRAP_CLAMP);
        // Shares the additive compositing object used by the stars.
        appearance.setCompositingMode(compositing);
        appearance.setTexture(0, texture2D);

        return appearance;
    }

    public void initShapes() {
        // These starCount * 3 arrays are replaced below by references to the shared quad arrays.
        this.shapeVertices = new short[27][starCount * 3];
        this.shapeVertexCounts = new int[27];
        int shape = 0;
        for (int shapeZ = 0; shapeZ < 3; shapeZ++) {
            for (int shapeY = 0; shapeY < 3; shapeY++) {
                for (int shapeX = 0; shapeX < 3; shapeX++) {
                    short[] add = null;
                    // Integer division buckets the draw into tenths, so 0..9 gives 0, 45 gives 4
                    // and 99 gives 9; the switch maps indices 0 through 9 to quadsA through
                    // quadsJ.
                    this.shapeType
                            = RandomLibrary.Intervall(random
                            , 0
                            , 100) / 10;

                    switch (shapeType) {
                        case 0:
                            add = this.quadsA;
                            break;
                        case 1:
                            add = this.quadsB;
                            break;
                        case 2:
                            add = this.quadsC;
                            break;
                        case 3:
                            add = this.quadsD;
                            break;
                        case 4:
                            add = this.quadsE;
                            break;
                        case 5:
                            add = this.quadsF;
                            break;
                        case 6:
                            add = this.quadsG;
                            break;
                        case 7:
                            add = this.quadsH;
                            break;
                        case 8:
                            add = this.quadsI;
                            break;
                        case 9:
                            add = this.quadsJ;
                            break;

                    }
                    // Cells fill in z, y, x nesting order, matching the order in which drawLT
                    // reads them with its own index.
                    this.shapeVertices[shape] = add;
                    this.shapeVertexCounts[shape]
                            = add.length / 3;
                    shape++;
                }
            }
        }
    }

    /**
     * ************************************************************************
     *  renders the world and adjusts the camera animation speed
     *
     * @param g Graphics
     */
    protected final void renderFrame(Graphics g) {
        // World time advances before animating, so the first frame after init animates at time 50.
        this.frameTime += 50;
        // The depth buffer is off. The hints are ANTIALIAS and OVERWRITE.
        // OVERWRITE tells the renderer that the whole target is redrawn, so earlier contents of g
        // need not be kept. Every bindTarget must be matched by the releaseTarget at the end of
        // this method.
        this.graphics3D.bindTarget(g
                , false
                , Graphics3D.ANTIALIAS | Graphics3D.OVERWRITE);
        // animate applies the camera track for this time before render draws, so the frame shows
        // the current position rather than the previous one.
        this.world.animate(this.frameTime);
        this.graphics3D.render(this.world);
        // This fires on every render where frameCount equals effectFrame.
        if (this.frameCount == this.effectFrame) {
            AstralEffects.usageCount++;
        }
        // speedUpSteps counts down by one per frame, and each step multiplies speed by
        // speedUpFactor; a factor of 1.1 over 5 steps, for example, gives about 1.61 times the
        // speed. Passing frameTime as reference keeps the track position continuous at this
        // moment, so the camera does not jump.
        if (this.speedUpSteps > 0) {
            speed *= this.speedUpFactor;
            this.animController.setSpeed(speed
                    , this.frameTime);
            this.speedUpSteps--;

        }
        // Runs independently of the speed-up block, so when both counters are positive in the same
        // frame, speed is multiplied by both factors.
        if (this.slowDownSteps > 0) {
            speed *= this.slowDownFactor;
            this.animController.setSpeed(speed
                    , this.frameTime);
            this.slowDownSteps--;

        }
        // Incremented after the effectFrame check, so that check sees the number of frames
        // rendered before this one.
        this.frameCount++;
        this.graphics3D.releaseTarget();
    }

    /**
     * ************************************************************************
     * creates a textured quad mesh from a single triangle strip
     *
     * @param xTextureRefer short
     * @param yTextureRefer short
     * @param name          String
     * @return Mesh
     */
    private final Mesh createQuadMesh(short xTextureRefer
            , short yTextureRefer
            , String name) {
        // One strip of four vertices forms two triangles that cover the square.
        int[] stripLens = {4};
        // A 5956-unit square in the z = 0 plane, with corners ordered top-left, bottom-left,
        // top-right, bottom-right, the same order buildQuadVertices uses.
        short[] p = new short[]{

                0, 5956, 0
                , 0, 0, 0
                , 5956, 5956, 0
                , 5956, 0, 0
        };
        // Texel (0,0) goes with corner (0,5956) and texel (1,0) with corner (0,0), so s runs along
        // the quad's y edge and t along its x edge.
        byte[] texels = new byte[]{

                (byte) 0, (byte) 0
                , (byte) 1, (byte) 0
                , (byte) 0, (byte) 1
                , (byte) 1, (byte) 1
        };
        //x y z
        VertexArray vertexArray = new VertexArray(4, 3, 2);
        vertexArray.set(0, 4, p);
        // A first index of 0 with one strip length of 4 uses the implicit indices 0 to 3.
        TriangleStripArray ta
                = new TriangleStripArray(0
                , stripLens);
        VertexArray textureCoordArray
                = new VertexArray(4, 2, 1);
        textureCoordArray.set(0, 4, texels);
        VertexBuffer vertexBuffer
                = new VertexBuffer();
        vertexBuffer.setPositions(vertexArray
                , 1.00f
                , null);
        // A scale of 1.0 maps the texel bytes 0 and 1 directly to 0.0 and 1.0.
        vertexBuffer.setTexCoords(0
                , textureCoordArray
                , 1.00f
                , null);

        Appearance appearance = createAppearance(name);
        return new Mesh(vertexBuffer
                , ta
                , appearance);
    }

    /**
     * Each call adds new nodes to the world and removes none, so calling it again adds another
     * full set of backdrop quads and star cells.
     */
    public void drawLT() {
        int minCoord = -1 * worldSize;
        int x = minCoord;
        int maxCoord = worldSize;
        int y = minCoord;
        int z = 0;
        int index = 0;
        int idx3 = 0;
        rotationX += 0.51;
        rotationY -= 0.56;
        rotationZ -= 0.45;
        // changeSettings must run before the grid loop, which reads offsetX, offsetY, offsetZ and
        // spread.
        if (settingsPending) {
            changeSettings();
            settingsPending = false;
        }
        angle += rotationStep;
        float currentAngle = angle % 360.00f;
        int v = (int) currentAngle;
        if (v == 0) {
            currentAngle += 1.00f;
        }
        double cosValA
                = Math.cos(2.00D * currentAngle * Math.PI / 360.0);
        double sineValA
                = Math.sin(2.00D * currentAngle * Math.PI / 360.0);
        // Twelve backdrop quads, each 5956 wide, lie near z = -96500. Each axis adds Intervall(0,
        // 9400) as jitter, together with half the quad side (2978) and steps of 18000 that lay the
        // quads out in columns at about -18000, 0 and +18000 on x and rows from -36000 to +18000
        // on y.
        Mesh sm
                = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/nasa_hubble2.jpg");

        world.addChild(sm);
        sm.setTranslation(RandomLibrary.Intervall(random
                                                          ,0
                                                          ,9400) - 2978
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) - 2978
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + -96500.00f);
        sm.setAlphaFactor(0.385f);
        Mesh sme = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/n13.jpg");

        world.addChild(sme);
        // The one backdrop quad whose position is fixed rather than random.
        sme.setTranslation(15022.00f
                , -2.25f
                , -96500.00f);
        sme.setAlphaFactor(0.385f);
        Mesh sm3
                = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/g4.jpg");

        world.addChild(sm3);
        sm3.setTranslation(RandomLibrary.Intervall(random
                                                           ,0
                                                           ,9400) - 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) - 2978
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + -96500.00f);
        sm3.setAlphaFactor(0.385f);
        Mesh sm4 = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/g2.jpg");
        world.addChild(sm4);
        sm4.setTranslation(RandomLibrary.Intervall(random
                                                           ,0
                                                           ,9400) - 2978
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) - 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + -96500.00f);
        sm4.setAlphaFactor(0.385f);
        Mesh sm5 = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/n11.jpg");

        world.addChild(sm5);
        sm5.setTranslation(RandomLibrary.Intervall(random
                                                           ,0
                                                           ,9400) - 2978
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + -96500.00f);

        Mesh sm6 = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/n5.jpg");

        world.addChild(sm6);
        sm6.setTranslation(RandomLibrary.Intervall(random
                                                           ,0
                                                           ,9400) - 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) - 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + -96500.00f);
        sm6.setAlphaFactor(0.385f);

        Mesh sm7 = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/g1.jpg");

        world.addChild(sm7);
        sm7.setTranslation(RandomLibrary.Intervall(random
                                                           ,0
                                                           ,9400) - 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + -96500.00f);
        sm7.setAlphaFactor(0.385f);
        Mesh sm8 = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/n6.jpg");

        world.addChild(sm8);
        sm8.setTranslation(RandomLibrary.Intervall(random
                                                           ,0
                                                           ,9400) - 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) - 36000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + -96500.00f);
        sm8.setAlphaFactor(0.385f);
        Mesh sm9 = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/nasa_hubble2.jpg");

        world.addChild(sm9);
        sm9.setTranslation(RandomLibrary.Intervall(random
                                                           ,0
                                                           ,9400) - 2978
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) - 36000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + -96500.00f);
        sm9.setAlphaFactor(0.385f);
        Mesh sm10 = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/g4.jpg");

        world.addChild(sm10);
        sm10.setTranslation(RandomLibrary.Intervall(random
                                                            ,0
                                                            ,9400) + 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) - 36000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + -96500.00f);
        sm10.setAlphaFactor(0.385f);
        Mesh sm11 = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/g5.jpg");

        world.addChild(sm11);
        sm11.setTranslation(RandomLibrary.Intervall(random
                                                            ,0
                                                            ,9400) + 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) - 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + -96500.00f);
        sm11.setAlphaFactor(0.385f);
        Mesh sm12 = this.createQuadMesh((short) 5956
                , (short) 5956
                , "/res/n10.jpg");

        world.addChild(sm12);
        sm12.setTranslation(RandomLibrary.Intervall(random
                                                            ,0
                                                            ,9400) + 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + 18000.00f - 2978.00f
                , RandomLibrary.Intervall(random
                                                  ,0
                                                  ,9400) + -96500.00f);
        sm12.setAlphaFactor(0.385f);

        // draw the precomputed shapes tiled along a grid of xyz
        for (x = minCoord;
             x < maxCoord;
             x += worldSize) {
            for (y = minCoord;
                 y < maxCoord;
                 y += worldSize) {
                // With worldSize 5500 and gridScale 1, each loop takes the values -5500 and 0
                // because the upper bound is exclusive. The grid thus has 8 cells, reading
                // shapeVertices[0..7] and offsets[0..23]; if these bounds change, index must stay
                // below 27 and idx3 + 2 below 160.
                for (z = gridScale * minCoord;
                     z < maxCoord;
                     z += worldSize) {

                    // The shape array is used as it is; the vertices stay in local coordinates,
                    // and the cell position is applied by translating the meshes below.
                    short[] add = shapeVertices[index];
                    // read vertexpositions fromt the corresponding
                    // vartex positions of the pre drawn shape
                    // and add as offset its xyz grid position
                    VertexArray vertexArray = new VertexArray(add.length / 3, 3, 2);
                    vertexArray.set(0, add.length / 3, add);
                    VertexBuffer vertexBuffer = new VertexBuffer();
                    vertexBuffer.setPositions(vertexArray, 1.00f, null);
                    // Every cell takes its texture coordinates from mainSpiral, so that texel
                    // array must hold at least two bytes per quad vertex, add.length / 3 * 2.
                    final byte[] texels = this.mainSpiral.getTexels();
                    final VertexArray textureCoordArray
                            = new VertexArray(add.length / 3
                            , 2, 1);

                    textureCoordArray.set(0
                            , add.length / 3, texels);
                    vertexBuffer.setTexCoords(0
                            , textureCoordArray, 1.00f, null);
                    // One strip length of 4 per quad, so each group of four consecutive vertices
                    // forms its own two-triangle strip; a set of 300 points, for example, gives
                    // 1200 vertices and 300 strips.
                    int[] stripLens1 = new int[add.length / 3 / 4];
                    for (int ir = 0; ir < stripLens1.length; ir++) {
                        stripLens1[ir] = 4;
                    }
                    TheLibrary.createQuadIndices(add.length / 6);
                    // Implicit indices from 0 follow the vertex order, which is why
                    // buildQuadVertices writes each quad's corners in strip order.
                    TriangleStripArray ta1
                            = new TriangleStripArray(0
                            , stripLens1);

                    Mesh mesh;
                    // nextFloat is uniform in [0, 1), so about 30% of cells are yellow and 30%
                    // white, both at alpha 0.70, and 40% get the wwf texture at 0.38.
                    float colRnd = random.nextFloat();
                    if (colRnd < 0.30) {
                        mesh = new Mesh(vertexBuffer
                                , ta1
                                , yellowAppearance);
                        mesh.setAlphaFactor(0.70f);
                    } else if (colRnd > 0.70) {
                        mesh = new Mesh(vertexBuffer
                                , ta1
                                , whiteAppearance);
                        mesh.setAlphaFactor(0.70f);
                    } else {
                        mesh = new Mesh(vertexBuffer
                                , ta1
                                , wwfAppearance);
                        mesh.setAlphaFactor(0.38f);
                    }

                    // A second mesh over the same vertex buffer and strips, using the star texture
                    // at full alpha factor; under additive blending it brightens on top of the
                    // coloured layer.
                    Mesh mesh2 = new Mesh(vertexBuffer
                            , ta1
                            , starAppearance);
                    mesh2.setAlphaFactor(1.00f);
                    // Cell position is base offset plus grid coordinate plus jitter. For the first
                    // cell with an offsets value of 3300, x is -5500 + 2750 + 55 * 3300 / 165 =
                    // -1650.
                    float xx = offsetX;
                    xx += x;

                    xx += (float) this.spread * offsets[idx3]
                            / 165.0f;
                    float yy = offsetY;
                    yy += y;
                    yy += (float) this.spread * offsets[idx3 + 1]
                            / 165.0f;
                    float zz = offsetZ;
                    zz += z;
                    zz += (float) this.spread * offsets[idx3 + 2]
                            / 165.0f;
                    // translate adds to each fresh mesh's zero translation, and both meshes must
                    // get the same values to stay aligned.
                    mesh.translate(xx, yy, zz);
                    mesh2.translate(xx, yy, zz);
                    // ceate mesh by adding vertes/appearance/triangleStripArray
                    // and add mesh to 3d world
                    world.addChild(mesh);
                    // index and idx3 advance together below, one shape and three offsets per cell.
                    world.addChild(mesh2);
                    // select the next shape
                    index++;
                    idx3 += 3;
                }
            }
        }
    }

    /**
     * Derives the star-cell base offsets and jitter scale from worldSize by integer division
     * before storing them as floats. With 5500 this gives offsetX 2750, offsetY 1375, spread 55
     * and offsetZ -2750, since the unary minus applies before the division.
     */
    public void changeSettings() {
        this.offsetY = worldSize / 4;
        this.offsetX = worldSize / 2;
        this.spread = worldSize / 100;
        this.offsetZ = -worldSize / 2;
    }

    /**
     * ************************************************************************
     * expands each source point into the four corners of an 80 unit quad
     */
    private final short[] buildQuadVertices(short xRef
            , short yRef, short[] points) {
        // Integer division drops any trailing partial point when the array length is not a
        // multiple of 3.
        final int size = points.length / 3;
        int source = 0;
        // Shifting left by two multiplies by four, one vertex per corner; 300 points, for example,
        // give 1200 vertices and 3600 shorts.
        this.vertexCount = (size << 2);
        final short[] quads = new short[this.vertexCount * 3];

        // Each pass writes 12 shorts, the four corners (x, y+80, z), (x, y, z), (x+80, y+80, z)
        // and (x+80, y, z) in strip order. A point (10, 20, 30) becomes 10,100,30, 10,20,30,
        // 90,100,30, 90,20,30.
        for (int p = 0; p < (this.vertexCount * 3); p += 12) {
            quads[p] = points[source];
            //a
            quads[p + 1] = (short) (80 +
                    points[source
                    +
                    1]);
            quads[p + 2] = points[source
                    + 2];
            //b
            quads[p + 3] = points[source];
            quads[p + 4] = (short) (points[source
                    +

                    1]);
            quads[p + 5] = (short) (points[source
                    +
                    2]);
            //c
            quads[p + 6] = (short) (points[source]
                    +
                    80);
            quads[p + 7] = (short) (points[source
                    +
                    1] +
                    80);
            quads[p + 8] = (short) (points[source
                    +
                    2]);
            //d

            quads[p + 9] = (short) (points[source]
                    +
                    80);
            quads[p + 10] = (short) (points[source
                    +
                    1]);
            quads[p + 11] = (short) (points[source
                    +
                    2]);
            source += 3;
        }
        return quads;
    }

    /**
     * Marks each of starCount points visible with a probability that falls by position: 0.4 below
     * 70%, 0.2 from 70 to 80%, 0.1 from 80 to 90% and 0.05 for the rest. With 1200 points these
     * bands hold 840, 120, 120 and 120 indices, for an expected 336 + 24 + 12 + 6 = 378 visible
     * points. visibleCount is incremented from its current value, not reset.
     */
    private boolean[] generateStarFlags() {
        boolean[] flags = new boolean[this.starCount];
        for (int p = 0; p < this.starCount; p++) {
            // The bounds are compared as doubles, so starCount * 0.7 is 840.0 for 1200 points.
            if (p < this.starCount * 0.7) {
                // In this band, entries that are not chosen keep Java's default value false
                // instead of being assigned.
                if (this.random.nextFloat() < 0.4f) {
                    flags[p] = true;
                    this.visibleCount++;
                }
            } else if ((p >= this.starCount * 0.7)
                    && (p < this.starCount * 0.8)) {
                if (this.random.nextFloat() < 0.2f) {
                    flags[p] = true;
                    this.visibleCount++;
                } else {
                    flags[p] = false;
                }
            } else if ((p >= this.starCount * 0.8)
                    && (p < this.starCount * 0.9)) {
                if (this.random.nextFloat() < 0.1f) {
                    flags[p] = true;
                    this.visibleCount++;
                } else {
                    flags[p] = false;
                }
            } else if ((p >= this.starCount * 0.9)
                    && (p < this.starCount)) {
                if (this.random.nextFloat() < 0.05f) {
                    flags[p] = true;
                    this.visibleCount++;
                } else {
                    flags[p] = false;
                }
            }
        }
        return flags;
    }

    /**
     * Has no body; drawing happens in renderFrame.
     */
    public void paintVisual() {
    }
}
