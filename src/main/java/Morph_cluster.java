/*
 * Renders four translucent, textured particle clouds with M3G and morphs them through a random
 * sequence of poses. init sets up the camera, the polygon mode and the animation controller, then
 * initScene samples a set of Spiral2 point paths and turns each into rows of small squares with
 * the buildQuadsFrom methods. Those squares become the morph targets of four MorphingMesh objects.
 * All four meshes share one pose sequence and one AnimationController, so they change shape in
 * step, and a speed change on that controller applies to all of them. Once the World exists, a
 * Timer is scheduled every 50 ms, and renderFrame advances the world clock by the same 50 units,
 * animates, draws, and applies any pending speed ramp.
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

/**
 * Visual subclass whose fields hold every stage of the scene: raw quad vertex sets, the four
 * meshes, and the shared rendering and animation objects. width, height, speed and the step and
 * speed-ramp counters read below are not declared here, so they come from Visual or one of its
 * ancestors.
 */
public class Morph_cluster extends Visual
{

    /**
     * Screen-sized mutable image made in init and handed out by getImage; it is null before init
     * and after garbageCollect.
     */
    private Image offscreenImage;

    /**
     * Written by every buildQuadsFrom call and read by the createParticle methods as the size of
     * every VertexArray they make. The last builder call therefore decides it, and each vertex set
     * passed to set must hold at least vertexCount * 3 shorts.
     */
    private int vertexCount;
    /**
     * Time-seeded generator used by nextRandomPose; replaced in init and again at the start of
     * each addPoseAnimation call.
     */
    private Random random;

    /**
     * Scene root holding the four meshes and the camera; built at the end of initScene, then
     * animated and rendered by renderFrame.
     */
    private World world;
    /**
     * One compositing mode shared by all four appearances, so any change to it affects every mesh
     * at once.
     */
    private CompositingMode compositingMode;

    /**
     * Multiplier for the constructor's local eye-step values; at 1.0 they stay at 3200, 200 and
     * 3200.
     */
    private float scale = 1.0F;
    /**
     * Pose weight tables: morphWeightsN has 10 entries, with 1.0 at index N and zeros elsewhere,
     * so a keyframe using it gives a single weight full strength. getMorphWeights hands out these
     * arrays themselves, so writing into a returned array changes that pose for every later
     * caller.
     */
    private float morphWeights0[]
            = {
        1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F
    };
    private float morphWeights1[]
            = {
        0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F
    };
    private float morphWeights2[]
            = {
        0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F
    };
    private float morphWeights3[]
            = {
        0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F
    };
    private float morphWeights4[]
            = {
        0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F
    };
    private float morphWeights5[]
            = {
        0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F
    };
    private float morphWeights6[]
            = {
        0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F
    };
    private float morphWeights7[]
            = {
        0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F
    };
    private float morphWeights8[]
            = {
        0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F
    };
    private float morphWeights9[]
            = {
        0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F
    };
   
    /**
     * Spiral kept past initScene because its texels supply the texture coordinates of every mesh;
     * its vertices also become vertex sets 9, 31, 53 and 74.
     */
    private Spiral2 spiral;
    /**
     * Drives rendering; created and scheduled only at the end of init.
     */
    private Timer timer;

    /**
     * Quad vertex sets with three shorts per vertex. Sets 0 to 22 end up from buildQuadsFrom0, 23
     * to 44 from buildQuadsFrom3, 45 to 66 from buildQuadsFrom6 and 67 to 87 from buildQuadsFrom9,
     * and each createParticle method takes its targets mainly from one of these families.
     */
    private short vertexSet0[];
    private short vertexSet1[];
    private short vertexSet2[];
    private short vertexSet3[];
    private short vertexSet4[];
    private short vertexSet5[];
    private short vertexSet6[];
    private short vertexSet7[];
    private short vertexSet8[];
    private short vertexSet9[];
    private short vertexSet10[];
    private short vertexSet11[];
    private short vertexSet12[];
    private short vertexSet13[];
    private short vertexSet14[];
    private short vertexSet15[];
    private short vertexSet16[];
    private short vertexSet17[];
    private short vertexSet18[];
    private short vertexSet19[];
    private short vertexSet20[];
    private short vertexSet21[];
    private short vertexSet22[];
    private short vertexSet23[];
    private short vertexSet24[];
    private short vertexSet25[];
    private short vertexSet26[];
    private short vertexSet27[];
    private short vertexSet28[];
    private short vertexSet29[];
    private short vertexSet30[];
    private short vertexSet31[];
    private short vertexSet32[];
    private short vertexSet33[];
    private short vertexSet34[];
    private short vertexSet35[];
    private short vertexSet36[];
    private short vertexSet37[];
    private short vertexSet38[];
    private short vertexSet39[];
    private short vertexSet40[];
    private short vertexSet41[];
    private short vertexSet42[];
    private short vertexSet43[];
    private short vertexSet44[];
    private short vertexSet45[];
    private short vertexSet46[];
    private short vertexSet47[];
    private short vertexSet48[];
    private short vertexSet49[];
    private short vertexSet50[];
    private short vertexSet51[];
    private short vertexSet52[];
    private short vertexSet53[];
    private short vertexSet54[];
    private short vertexSet55[];
    private short vertexSet56[];
    private short vertexSet57[];
    private short vertexSet58[];
    private short vertexSet59[];
    private short vertexSet60[];
    private short vertexSet61[];
    private short vertexSet62[];
    private short vertexSet63[];
    private short vertexSet64[];
    private short vertexSet65[];
    private short vertexSet66[];
    private short vertexSet67[];
    private short vertexSet68[];
    private short vertexSet69[];
    private short vertexSet70[];
    private short vertexSet71[];
    private short vertexSet72[];
    private short vertexSet73[];
    private short vertexSet74[];
    private short vertexSet75[];
    private short vertexSet76[];
    private short vertexSet77[];
    private short vertexSet78[];
    private short vertexSet79[];
    private short vertexSet80[];
    private short vertexSet81[];
    private short vertexSet82[];
    private short vertexSet83[];
    private short vertexSet84[];
    private short vertexSet85[];
    private short vertexSet86[];
    private short vertexSet87[];

    /**
     * Replaced by each createParticle call, so after initScene it holds the fourth mesh's
     * appearance.
     */
    private Appearance appearance;
    private Camera camera;
    /**
     * Graphics3D instance that renderFrame binds to the frame's Graphics and releases again on
     * every frame.
     */
    private Graphics3D graphics3D;

    /**
     * Number of keyframes in each pose track and the length of poseIndices; keyframes are 1000 ms
     * of sequence time apart.
     */
    private int keyframeCount;
    /**
     * Pose numbers 0 to 9, one per keyframe, filled once by initScene and read by all four meshes'
     * tracks.
     */
    private int poseIndices[];
    /**
     * World time in ms passed to world.animate; starts at 0 and grows by 50 per frame.
     */
    private int animTime;
    /**
     * Pose chosen by the previous nextRandomPose call; it starts at 0, so the first pose drawn is
     * never 0.
     */
    private int lastPose;

    private Mesh morphMesh1;
    private Mesh morphMesh2;
    private Mesh morphMesh3;
    private Mesh morphMesh4;
    /**
     * Polygon mode shared by all four appearances; init must create it before initScene runs.
     */
    private PolygonMode polygonMode;

    /**
     * Result of the current draw, kept in a field so that the choice made by a recursive retry is
     * the value the outer call returns.
     */
    private int randomPose;
    /**
     * Read cursor into the source array for the buildQuadsFrom call in progress; each builder
     * resets it at its start.
     */
    private int vertexIndex;
    /**
     * The one controller attached to every pose track, so its speed governs all four meshes
     * together.
     */
    private AnimationController animController;

    public Morph_cluster()
    {
        // initScene relies on this value to size poseIndices, and addPoseAnimation relies on it to
        // lay out 48 keyframes one second apart.
        keyframeCount = 48;
    }

    /**
     * Creates the camera, the polygon mode and the controller before calling initScene, because
     * initScene builds appearances from polygonMode, adds the camera to the world and attaches
     * tracks to animController. The timer is scheduled last, so rendering starts only after the
     * world exists.
     */
    public void init(String cvers) 
    {
        System.out.println("init ");
        offscreenImage = Image.createImage(width, height);
        offscreenImage.getGraphics();
        // Seeded from the clock, so each run draws a different pose sequence.
        random = new Random(System.currentTimeMillis());

        graphics3D = Graphics3D.getInstance();
        camera = new Camera();
        animController = new AnimationController();
        // Copied to floats so that the aspect ratio uses float division; as ints, 240 / 320 would
        // give 0 instead of 0.75.
        float w = width;
        float h = height;
        // A 120 degree field of view with near plane 135 and far plane 13650. The mesh origins at
        // z = -500 lie in front of the camera at the origin, within that range.
        camera.setPerspective(120F, w / h, 135F, 13650F);
        polygonMode = new PolygonMode();
        polygonMode.setCulling(PolygonMode.CULL_NONE);
        initScene();

        timer = new Timer();
        // Starts at once and repeats every 50 ms, the same step that renderFrame adds to animTime.
        timer.schedule(new RepaintMorphCluster(this), 0L, 50L);
    }

    /**
     * Builds every vertex set, the four meshes and their shared pose animation, then the World.
     * Order matters: the build calls set vertexCount before the createParticle methods read it,
     * and poseIndices is filled before addPoseAnimation reads it.
     */
    private final void initScene() 
    {
        System.out.println("-------3d init------");
        compositingMode = new CompositingMode();
        // With the alpha threshold, fragments whose alpha falls below 0.1 are discarded in every
        // mesh sharing this mode.
        compositingMode.setBlending(CompositingMode.ALPHA);
        compositingMode.setAlphaThreshold(0.1F);
        poseIndices = new int[keyframeCount];
        // Starting animation speed, which the ramps in renderFrame later multiply.
        speed = 0.566102F;
        spiral = new Spiral2(600, 8D, 0.0069999998F, 1);

        Spiral2 spiral0 = new Spiral2(600, 44D, 0.0010500001F, 1);
        Spiral2 spiral1 = new Spiral2(600, 46D, 0.0010500001F, 1);
        Spiral2 spiral2 = new Spiral2(600, 11D, 0.00315F, 1);
        Spiral2 spiral3 = new Spiral2(600, 50D, 0.0010500001F, 1);
        Spiral2 spiral4 = new Spiral2(600, 15D, 0.0010500001F, 1);
        Spiral2 spiral5 = new Spiral2(600, 16D, 0.00031499998F, 1);
        Spiral2 spiral6 = new Spiral2(600, 17D, 0.105000004F, 1);
        Spiral2 spiral7 = new Spiral2(600, 21D, 0.00315F, 1);
        Spiral2 spiral8 = new Spiral2(600, 20D, 0.0105F, 1);
        Spiral2 spiral9 = new Spiral2(600, 22D, 0.00315F, 1);
        Spiral2 spiral10 = new Spiral2(600, 12D, 0.0010500001F, 1);
        Spiral2 spiral11 = new Spiral2(600, 13D, 0.00315F, 1);
        Spiral2 spiral12 = new Spiral2(600, 22D, 0.00315F, 1);
        Spiral2 spiral13 = new Spiral2(600, 29D, 0.00315F, 1);
        Spiral2 spiral14 = new Spiral2(600, 7D, 0.0021000002F, 1);
        Spiral2 spiral15 = new Spiral2(600, 42D, 0.0010500001F, 1);
        Spiral2 spiral16 = new Spiral2(600, 43D, 0.0010500001F, 1);
        Spiral2 spiral17 = new Spiral2(600, 47D, 0.0010500001F, 1);
        Spiral2 spiral18 = new Spiral2(600, 49D, 0.0010500001F, 1);
        Spiral2 spiral19 = new Spiral2(600, 45D, 0.0010500001F, 1);
        Spiral2 spiral20 = new Spiral2(600, 37D, 0.0010500001F, 1);
        Spiral2 spiral21 = new Spiral2(600, 1D, 10.5F, 1);
        

        // The build methods read these arrays four vertices (12 shorts) at a time, so each length
        // must be a multiple of 12.
        short mcos3[] = spiral4.getVertices();
        short mcos5[] = spiral5.getVertices();
        short mcos7[] = spiral6.getVertices();
        short mcos9[] = spiral7.getVertices();
        short mcos11[] = spiral8.getVertices();
        short mcos13[] = spiral9.getVertices();
        short mcos15[] = spiral10.getVertices();
        short mcos17[] = spiral11.getVertices();
        short mcos2[] = spiral0.getVertices();

        short mcos4[] = this.spiral.getVertices();
        
        short mcos1[] = spiral1.getVertices();
        short mcos6[] = spiral2.getVertices();
        short mcos8[] = spiral3.getVertices();
        short mcos10[] = spiral12.getVertices();
        short mcos12[] = spiral13.getVertices();
        short mcos14[] = spiral14.getVertices();
        short mcos16[] = spiral15.getVertices();
        short mcos18[] = spiral16.getVertices();
        short mcos19[] = spiral17.getVertices();
        spiral14.getVertices();
        spiral15.getVertices();
        spiral16.getVertices();
        spiral17.getVertices();
      
        // Each source array yields two sets here. buildQuadsFrom0 places a quad on source vertices
        // 0, 4, 8 and so on, and buildQuadsFrom3 on vertices 1, 5, 9, so the two sets never use
        // the same point.
        vertexSet0 = buildQuadsFrom0((short) 25, (short) 25, mcos3);
        vertexSet12 = buildQuadsFrom3((short) 25, (short) 25, mcos3);
        vertexSet1 = buildQuadsFrom0((short) 25, (short) 25, mcos5);
        vertexSet23 = buildQuadsFrom3((short) 25, (short) 25, mcos5);
        vertexSet2 = buildQuadsFrom0((short) 25, (short) 25, mcos7);
        vertexSet24 = buildQuadsFrom3((short) 25, (short) 25, mcos7);
        vertexSet3 = buildQuadsFrom0((short) 25, (short) 25, mcos9);
        vertexSet25 = buildQuadsFrom3((short) 25, (short) 25, mcos9);
        vertexSet4 = buildQuadsFrom0((short) 25, (short) 25, mcos11);
        vertexSet26 = buildQuadsFrom3((short) 25, (short) 25, mcos11);
        vertexSet5 = buildQuadsFrom0((short) 25, (short) 25, mcos13);
        vertexSet27 = buildQuadsFrom3((short) 25, (short) 25, mcos13);
        vertexSet6 = buildQuadsFrom0((short) 25, (short) 25, mcos15);
        vertexSet28 = buildQuadsFrom3((short) 25, (short) 25, mcos15);
        vertexSet7 = buildQuadsFrom0((short) 25, (short) 25, mcos17);
        vertexSet29 = buildQuadsFrom3((short) 25, (short) 25, mcos17);
        vertexSet8 = buildQuadsFrom0((short) 25, (short) 25, mcos2);
        vertexSet30 = buildQuadsFrom3((short) 25, (short) 25, mcos2);
        vertexSet9 = buildQuadsFrom0((short) 25, (short) 25, mcos4);
        vertexSet31 = buildQuadsFrom3((short) 25, (short) 25, mcos4);
        vertexSet10 = buildQuadsFrom0((short) 25, (short) 25, mcos1);
        vertexSet32 = buildQuadsFrom3((short) 25, (short) 25, mcos1);
        vertexSet12 = buildQuadsFrom0((short) 25, (short) 25, mcos6);
        vertexSet33 = buildQuadsFrom3((short) 25, (short) 25, mcos6);
        vertexSet11 = buildQuadsFrom0((short) 25, (short) 25, mcos8);
        vertexSet34 = buildQuadsFrom3((short) 25, (short) 25, mcos8);
        vertexSet13 = buildQuadsFrom0((short) 25, (short) 25, mcos10);
        vertexSet35 = buildQuadsFrom3((short) 25, (short) 25, mcos10);
        vertexSet14 = buildQuadsFrom0((short) 25, (short) 25, mcos12);
        vertexSet36 = buildQuadsFrom3((short) 25, (short) 25, mcos12);
        vertexSet15 = buildQuadsFrom0((short) 25, (short) 25, mcos14);
        vertexSet37 = buildQuadsFrom3((short) 25, (short) 25, mcos14);
        vertexSet16 = buildQuadsFrom0((short) 25, (short) 25, mcos16);
        vertexSet38 = buildQuadsFrom3((short) 25, (short) 25, mcos16);
        vertexSet17 = buildQuadsFrom0((short) 25, (short) 25, mcos18);
        vertexSet39 = buildQuadsFrom3((short) 25, (short) 25, mcos18);
        vertexSet18 = buildQuadsFrom0((short) 25, (short) 25, mcos19);
        vertexSet40 = buildQuadsFrom3((short) 25, (short) 25, mcos19);
        vertexSet19 = buildQuadsFrom0((short) 25, (short) 25, mcos14);
        vertexSet41 = buildQuadsFrom3((short) 25, (short) 25, mcos14);
        vertexSet20 = buildQuadsFrom0((short) 25, (short) 25, mcos16);
        vertexSet42 = buildQuadsFrom3((short) 25, (short) 25, mcos16);
        vertexSet21 = buildQuadsFrom0((short) 25, (short) 25, mcos18);
        vertexSet43 = buildQuadsFrom3((short) 25, (short) 25, mcos18);
        vertexSet22 = buildQuadsFrom0((short) 25, (short) 25, mcos19);
        vertexSet44 = buildQuadsFrom3((short) 25, (short) 25, mcos19);

        // The same pattern with buildQuadsFrom6 and buildQuadsFrom9, which take vertices 2, 6, 10
        // and 3, 7, 11; the four families together use every source vertex once.
        vertexSet45 = buildQuadsFrom6((short) 25, (short) 25, mcos3);
        vertexSet56 = buildQuadsFrom9((short) 25, (short) 25, mcos3);
        vertexSet46 = buildQuadsFrom6((short) 25, (short) 25, mcos5);
        vertexSet67 = buildQuadsFrom9((short) 25, (short) 25, mcos5);
        vertexSet47 = buildQuadsFrom6((short) 25, (short) 25, mcos7);
        vertexSet68 = buildQuadsFrom9((short) 25, (short) 25, mcos7);
        vertexSet48 = buildQuadsFrom6((short) 25, (short) 25, mcos9);
        vertexSet69 = buildQuadsFrom9((short) 25, (short) 25, mcos9);
        vertexSet49 = buildQuadsFrom6((short) 25, (short) 25, mcos11);
        vertexSet70 = buildQuadsFrom9((short) 25, (short) 25, mcos11);
        vertexSet50 = buildQuadsFrom6((short) 25, (short) 25, mcos13);
        vertexSet71 = buildQuadsFrom9((short) 25, (short) 25, mcos13);
        vertexSet51 = buildQuadsFrom6((short) 25, (short) 25, mcos15);
        vertexSet72 = buildQuadsFrom9((short) 25, (short) 25, mcos15);
        buildQuadsFrom6((short) 25, (short) 25, mcos17);
        buildQuadsFrom9((short) 25, (short) 25, mcos17);
        vertexSet52 = buildQuadsFrom6((short) 25, (short) 25, mcos2);
        vertexSet73 = buildQuadsFrom9((short) 25, (short) 25, mcos2);
        vertexSet53 = buildQuadsFrom6((short) 25, (short) 25, mcos4);
        vertexSet74 = buildQuadsFrom9((short) 25, (short) 25, mcos4);
        vertexSet54 = buildQuadsFrom6((short) 25, (short) 25, mcos1);
        vertexSet75 = buildQuadsFrom9((short) 25, (short) 25, mcos1);
        vertexSet56 = buildQuadsFrom6((short) 25, (short) 25, mcos6);
        vertexSet76 = buildQuadsFrom9((short) 25, (short) 25, mcos6);
        vertexSet55 = buildQuadsFrom6((short) 25, (short) 25, mcos8);
        vertexSet77 = buildQuadsFrom9((short) 25, (short) 25, mcos8);
        vertexSet57 = buildQuadsFrom6((short) 25, (short) 25, mcos10);
        vertexSet78 = buildQuadsFrom9((short) 25, (short) 25, mcos10);
        vertexSet58 = buildQuadsFrom6((short) 25, (short) 25, mcos12);
        vertexSet79 = buildQuadsFrom9((short) 25, (short) 25, mcos12);
        vertexSet59 = buildQuadsFrom6((short) 25, (short) 25, mcos14);
        vertexSet80 = buildQuadsFrom9((short) 25, (short) 25, mcos14);
        vertexSet60 = buildQuadsFrom6((short) 25, (short) 25, mcos16);
        vertexSet81 = buildQuadsFrom9((short) 25, (short) 25, mcos16);
        vertexSet61 = buildQuadsFrom6((short) 25, (short) 25, mcos18);
        vertexSet82 = buildQuadsFrom9((short) 25, (short) 25, mcos18);
        vertexSet62 = buildQuadsFrom6((short) 25, (short) 25, mcos19);
        vertexSet83 = buildQuadsFrom9((short) 25, (short) 25, mcos19);
        vertexSet63 = buildQuadsFrom6((short) 25, (short) 25, mcos14);
        vertexSet84 = buildQuadsFrom9((short) 25, (short) 25, mcos14);
        vertexSet64 = buildQuadsFrom6((short) 25, (short) 25, mcos16);
        vertexSet85 = buildQuadsFrom9((short) 25, (short) 25, mcos16);
        vertexSet65 = buildQuadsFrom6((short) 25, (short) 25, mcos18);
        vertexSet86 = buildQuadsFrom9((short) 25, (short) 25, mcos18);
        vertexSet66 = buildQuadsFrom6((short) 25, (short) 25, mcos19);
        vertexSet87 = buildQuadsFrom9((short) 25, (short) 25, mcos19);

        try
        {
            // Each mesh gets 22 morph targets drawn from its family of vertex sets, plus its own
            // particle texture.
            morphMesh1 = createParticle9Mesh();
            morphMesh2 = createParticle5Mesh();
            morphMesh3 = createParticle2Mesh();
            morphMesh4 = createParticle6Mesh();
           

            // Draws one pose per keyframe. Each draw differs from the one before, so neighbouring
            // entries never match: 3, 7, 3, 1 is possible, but 3, 3 is not.
            for (int i = 0; i < keyframeCount; i++)
            {
                int pose = nextRandomPose();
                poseIndices[i] = pose;
            }

            // All four tracks come from the same poseIndices and the same controller, so the
            // meshes reach each pose at the same moment.
            addPoseAnimation(morphMesh1);
            addPoseAnimation(morphMesh2);
            addPoseAnimation(morphMesh3);
            addPoseAnimation(morphMesh4);

        }
        catch (Exception e)
        {
        }

        // The World is built after the try block and adds all four meshes, so each createParticle
        // call must have produced a mesh.
        world = new World();
        world.addChild(morphMesh1);
        world.addChild(morphMesh2);
        world.addChild(morphMesh3);
        world.addChild(morphMesh4);
        
        world.addChild(camera);
        // The camera sits at the origin, 500 units from each mesh's origin.
        camera.setTranslation(0.0F, 0.0F, 0.0F);
        world.setActiveCamera(camera);

        // An angle of 0 leaves the mesh unrotated. All four meshes get the same position, so the
        // clouds overlap.
        morphMesh1.setOrientation(0.0F, 0.0F, 1.0F, 0.0F);
        morphMesh1.setTranslation(0.0F, 0.0F, -500F);
        // Scales each mesh's alpha to 0.35, so the overlapping clouds show through one another.
        morphMesh1.setAlphaFactor(0.35F);

        morphMesh2.setOrientation(0.0F, 0.0F, 1.0F, 0.0F);
        morphMesh2.setTranslation(0.0F, 0.0F, -500F);
        morphMesh2.setAlphaFactor(0.35F);

        morphMesh3.setOrientation(0.0F, 0.0F, 1.0F, 0.0F);
        morphMesh3.setTranslation(0.0F, 0.0F, -500F);
        morphMesh3.setAlphaFactor(0.35F);

        morphMesh4.setOrientation(0.0F, 0.0F, 1.0F, 0.0F);
        morphMesh4.setTranslation(0.0F, 0.0F, -500F);
        morphMesh4.setAlphaFactor(0.35F);

        // Resets the world clock so the animation starts from the first keyframe.
        animTime = 0;
    }

    /**
     * Builds a 25 unit quad around every fourth source vertex, starting at
     * the first vertex. The displacement parameters are not used.
     */
    private final short[] buildQuadsFrom0(short xDisplacement, short yDisplacement, short sourceVertices[])
    {
        vertexIndex = 0;
        // Shifting left by 2 and then dividing by 4 cancel out, so this is just the number of
        // source vertices, length / 3; for example, 48 shorts give 16. The output has the same
        // length as the input, but each group of four output vertices comes from a single source
        // vertex.
        vertexCount = (sourceVertices.length / 3 << 2) / 4;
        short morphedVertices[] = new short[vertexCount * 3];
        // Each pass writes one quad (12 shorts) and moves the source cursor by 12 shorts, which is
        // four vertices. If the length is not a multiple of 12, the last pass writes past the end
        // of the output.
        for (int q = 0; q < vertexCount * 3; q += 12)
        {
            // Corners in strip order are (x, y+25), (x, y), (x+25, y+25) and (x+25, y); as a
            // four-vertex strip they make two triangles filling a 25-unit square at the source z.
            // For example, source (10, 20, -5) gives (10,45,-5), (10,20,-5), (35,45,-5),
            // (35,20,-5). The short casts wrap around if a coordinate plus 25 exceeds 32767.
            morphedVertices[q] = sourceVertices[vertexIndex];
            morphedVertices[q + 1] = (short) (25 + sourceVertices[vertexIndex + 1]);
            morphedVertices[q + 2] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 3] = sourceVertices[vertexIndex];
            morphedVertices[q + 4] = sourceVertices[vertexIndex + 1];
            morphedVertices[q + 5] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 6] = (short) (sourceVertices[vertexIndex] + 25);
            morphedVertices[q + 7] = (short) (sourceVertices[vertexIndex + 1] + 25);
            morphedVertices[q + 8] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 9] = (short) (sourceVertices[vertexIndex] + 25);
            morphedVertices[q + 10] = sourceVertices[vertexIndex + 1];
            morphedVertices[q + 11] = sourceVertices[vertexIndex + 2];

            vertexIndex += 12;
        }

        return morphedVertices;
    }

    /**
     * Builds a 25 unit quad around every fourth source vertex, starting at
     * the second vertex. The displacement parameters are not used.
     */
    private final short[] buildQuadsFrom3(short xDisplacement, short yDisplacement, short sourceVertices[])
    {
        // Offset 3 selects the second vertex of each group of four. The last pass reads up to
        // index length - 7, so a length that is a multiple of 12 stays in bounds.
        vertexIndex = 3;
        vertexCount = (sourceVertices.length / 3 << 2) / 4;
        short morphedVertices[] = new short[vertexCount * 3];
        // Same corner layout as buildQuadsFrom0; only the source offset differs.
        for (int q = 0; q < vertexCount * 3; q += 12)
        {
            morphedVertices[q] = sourceVertices[vertexIndex];
            morphedVertices[q + 1] = (short) (25 + sourceVertices[vertexIndex + 1]);
            morphedVertices[q + 2] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 3] = sourceVertices[vertexIndex];
            morphedVertices[q + 4] = sourceVertices[vertexIndex + 1];
            morphedVertices[q + 5] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 6] = (short) (sourceVertices[vertexIndex] + 25);
            morphedVertices[q + 7] = (short) (sourceVertices[vertexIndex + 1] + 25);
            morphedVertices[q + 8] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 9] = (short) (sourceVertices[vertexIndex] + 25);
            morphedVertices[q + 10] = sourceVertices[vertexIndex + 1];
            morphedVertices[q + 11] = sourceVertices[vertexIndex + 2];

            vertexIndex += 12;
        }

        return morphedVertices;
    }

    /**
     * Builds a 25 unit quad around every fourth source vertex, starting at
     * the third vertex. The displacement parameters are not used.
     */
    private final short[] buildQuadsFrom6(short xDisplacement, short yDisplacement, short sourceVertices[])
    {
        // Offset 6 selects the third vertex of each group; the last pass reads up to index length
        // - 4.
        vertexIndex = 6;
        // Overwrites the shared vertexCount as well, even though the value equals that of any
        // earlier call on an array of the same length.
        vertexCount = (sourceVertices.length / 3 << 2) / 4;
        short morphedVertices[] = new short[vertexCount * 3];

        for (int q = 0; q < vertexCount * 3; q += 12)
        {
            morphedVertices[q] = sourceVertices[vertexIndex];
            morphedVertices[q + 1] = (short) (25 + sourceVertices[vertexIndex + 1]);
            morphedVertices[q + 2] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 3] = sourceVertices[vertexIndex];
            morphedVertices[q + 4] = sourceVertices[vertexIndex + 1];
            morphedVertices[q + 5] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 6] = (short) (sourceVertices[vertexIndex] + 25);
            morphedVertices[q + 7] = (short) (sourceVertices[vertexIndex + 1] + 25);
            morphedVertices[q + 8] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 9] = (short) (sourceVertices[vertexIndex] + 25);
            morphedVertices[q + 10] = sourceVertices[vertexIndex + 1];
            morphedVertices[q + 11] = sourceVertices[vertexIndex + 2];

            vertexIndex += 12;
        }

        return morphedVertices;
    }

    /**
     * Builds a 25 unit quad around every fourth source vertex, starting at
     * the fourth vertex. The displacement parameters are not used.
     */
    private final short[] buildQuadsFrom9(short xDisplacement, short yDisplacement, short sourceVertices[])
    {
        // Offset 9 selects the fourth vertex of each group. The last pass reads the final three
        // shorts, so a source whose length is not a multiple of 12 fails here first.
        vertexIndex = 9;
        vertexCount = (sourceVertices.length / 3 << 2) / 4;
        short morphedVertices[] = new short[vertexCount * 3];
        for (int q = 0; q < vertexCount * 3; q += 12)
        {
            morphedVertices[q] = sourceVertices[vertexIndex];
            morphedVertices[q + 1] = (short) (25 + sourceVertices[vertexIndex + 1]);
            morphedVertices[q + 2] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 3] = sourceVertices[vertexIndex];
            morphedVertices[q + 4] = sourceVertices[vertexIndex + 1];
            morphedVertices[q + 5] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 6] = (short) (sourceVertices[vertexIndex] + 25);
            morphedVertices[q + 7] = (short) (sourceVertices[vertexIndex + 1] + 25);
            morphedVertices[q + 8] = sourceVertices[vertexIndex + 2];

            morphedVertices[q + 9] = (short) (sourceVertices[vertexIndex] + 25);
            morphedVertices[q + 10] = sourceVertices[vertexIndex + 1];
            morphedVertices[q + 11] = sourceVertices[vertexIndex + 2];

            vertexIndex += 12;
        }

        return morphedVertices;
    }

    /**
     * Builds a MorphingMesh with base shape vertexSet7 and 22 targets from the buildQuadsFrom0
     * family, textured with particle9.png. Every array is sized from the shared vertexCount, so
     * the vertex sets must already have been built.
     */
    private final Mesh createParticle9Mesh()
    {
        VertexArray vertexArray[] = new VertexArray[22];

        VertexBuffer vertexBuffers[];

        Mesh morphedMesh;

        int vcount = vertexCount;
        VertexArray verts;
        // Three components of two bytes each, matching the short coordinates produced by the
        // builders.
        verts = new VertexArray(vcount, 3, 2);
        verts.set(0, vcount, vertexSet7);
        // One four-vertex strip per quad. With 16 vertices, iarray is {4, 4, 4, 4}, which draws
        // four separate squares instead of one joined strip.
        int elemSize = vcount / 4;
        int iarray[] = new int[elemSize];
        for (int j = 0; j < iarray.length; j++)
        {
            iarray[j] = 4;
        }

        // Implicit indices starting at 0, so strip n uses vertices 4n to 4n + 3.
        TriangleStripArray strips = new TriangleStripArray(0, iarray);
        // Two one-byte components per vertex, so the texels must supply at least 2 * vcount
        // values.
        VertexArray texcs = new VertexArray(vcount, 2, 1);
        texcs.set(0, vcount, spiral.getTexels());
        VertexBuffer base;
        base = new VertexBuffer();
        base.setPositions(verts, 1.0F, null);
        int texunit = 0;
        base.setTexCoords(texunit, texcs, 1.0F, null);

        for (int i = 0; i < 22; i++)
        {
            vertexArray[i] = new VertexArray(vcount, 3, 2);
        }

        // Target index i here is the one that morph weight i drives, so reordering these lines
        // changes which shape each pose shows.
        vertexArray[0].set(0, vcount, vertexSet0);
        vertexArray[1].set(0, vcount, vertexSet1);
        vertexArray[2].set(0, vcount, vertexSet2);
        vertexArray[3].set(0, vcount, vertexSet3);
        vertexArray[4].set(0, vcount, vertexSet4);
        vertexArray[5].set(0, vcount, vertexSet5);
        vertexArray[6].set(0, vcount, vertexSet6);
        vertexArray[7].set(0, vcount, vertexSet8);
        vertexArray[8].set(0, vcount, vertexSet9);
        vertexArray[9].set(0, vcount, vertexSet10);
        vertexArray[10].set(0, vcount, vertexSet12);
        vertexArray[11].set(0, vcount, vertexSet11);
        vertexArray[12].set(0, vcount, vertexSet13);
        vertexArray[13].set(0, vcount, vertexSet14);
        vertexArray[14].set(0, vcount, vertexSet15);
        vertexArray[15].set(0, vcount, vertexSet16);
        vertexArray[16].set(0, vcount, vertexSet17);
        vertexArray[17].set(0, vcount, vertexSet18);
        vertexArray[18].set(0, vcount, vertexSet19);
        vertexArray[19].set(0, vcount, vertexSet20);
        vertexArray[20].set(0, vcount, vertexSet21);
        vertexArray[21].set(0, vcount, vertexSet22);

        vertexBuffers = new VertexBuffer[22];
        for (int k = 0; k < 22; k++)
        {
            vertexBuffers[k] = new VertexBuffer();
            vertexBuffers[k].setPositions(vertexArray[k], 1.0F, null);

            // Every target reuses the base's texture coordinate array, so all shapes keep the same
            // mapping of the texture onto each square.
            vertexBuffers[k].setTexCoords(0, texcs, 1.0F, null);
        }

        Image particle = null;
        try
        {
            // Loaded from the application resources; on IOException the trace is printed and
            // particle stays null.
            particle = Image.createImage("/res/particle9.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Image2D image2D = new Image2D(Image2D.RGB, particle);

        Texture2D texture = new Texture2D(image2D);
        texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        texture.setBlending(Texture2D.FUNC_REPLACE);
        // Each mesh gets its own Appearance and texture, while polygonMode and compositingMode are
        // shared objects.
        appearance = new Appearance();
        appearance.setPolygonMode(polygonMode);
        appearance.setCompositingMode(compositingMode);
        appearance.setTexture(0, texture);
        morphedMesh = new MorphingMesh(base, vertexBuffers, strips, appearance);
        return morphedMesh;
    }

    /**
     * Same construction as createParticle9Mesh, but with base shape vertexSet29, targets mainly
     * from the buildQuadsFrom3 family, and the particle5.png texture.
     */
    private final Mesh createParticle5Mesh()
    {
        VertexArray vertexArray[] = new VertexArray[22];

        VertexBuffer vertexBuffers[];
        Mesh morphedMesh;

        int vcount = vertexCount;
        VertexArray verts;
        verts = new VertexArray(vcount, 3, 2);
        verts.set(0, vcount, vertexSet29);
        int elemSize = vcount / 4;
        int iarray[] = new int[elemSize];
        for (int j = 0; j < iarray.length; j++)
        {
            iarray[j] = 4;
        }
        TriangleStripArray strips = new TriangleStripArray(0, iarray);

        VertexArray texcs = new VertexArray(vcount, 2, 1);
        texcs.set(0, vcount, spiral.getTexels());
        VertexBuffer base;
        base = new VertexBuffer();
        base.setPositions(verts, 1.0F, null);
        int texunit = 0;
        base.setTexCoords(texunit, texcs, 1.0F, null);
        for (int i = 0; i < 22; i++)
        {
            vertexArray[i] = new VertexArray(vcount, 3, 2);
        }

        vertexArray[0].set(0, vcount, vertexSet12);
        vertexArray[1].set(0, vcount, vertexSet23);
        vertexArray[2].set(0, vcount, vertexSet24);
        vertexArray[3].set(0, vcount, vertexSet25);
        vertexArray[4].set(0, vcount, vertexSet26);
        vertexArray[5].set(0, vcount, vertexSet27);
        vertexArray[6].set(0, vcount, vertexSet28);
        vertexArray[7].set(0, vcount, vertexSet30);
        vertexArray[8].set(0, vcount, vertexSet31);
        vertexArray[9].set(0, vcount, vertexSet32);
        vertexArray[10].set(0, vcount, vertexSet33);
        vertexArray[11].set(0, vcount, vertexSet34);
        vertexArray[12].set(0, vcount, vertexSet35);
        vertexArray[13].set(0, vcount, vertexSet36);
        vertexArray[14].set(0, vcount, vertexSet37);
        vertexArray[15].set(0, vcount, vertexSet38);
        vertexArray[16].set(0, vcount, vertexSet39);
        vertexArray[17].set(0, vcount, vertexSet40);
        vertexArray[18].set(0, vcount, vertexSet41);
        vertexArray[19].set(0, vcount, vertexSet42);
        vertexArray[20].set(0, vcount, vertexSet43);
        vertexArray[21].set(0, vcount, vertexSet44);

        vertexBuffers = new VertexBuffer[22];
        for (int k = 0; k < 22; k++)
        {
            vertexBuffers[k] = new VertexBuffer();
            vertexBuffers[k].setPositions(vertexArray[k], 1.0F, null);

            vertexBuffers[k].setTexCoords(0, texcs, 1.0F, null);
        }

        Image particle = null;
        try
        {
            particle = Image.createImage("/res/particle5.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Image2D image2D = new Image2D(Image2D.RGB, particle);

        Texture2D texture = new Texture2D(image2D);
        texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        texture.setBlending(Texture2D.FUNC_REPLACE);
        appearance = new Appearance();
        appearance.setPolygonMode(polygonMode);
        appearance.setCompositingMode(compositingMode);
        appearance.setTexture(0, texture);
        morphedMesh = new MorphingMesh(base, vertexBuffers, strips, appearance);
        return morphedMesh;
    }

    /**
     * Same construction with base shape vertexSet7, targets from the buildQuadsFrom6 family, and
     * the particle2.png texture.
     */
    private final Mesh createParticle2Mesh()
    {
        VertexArray vertexArray[] = new VertexArray[22];

        VertexBuffer vertexBuffers[];

        Mesh morphedMesh;

        int vcount = vertexCount;
        VertexArray verts;
        verts = new VertexArray(vcount, 3, 2);
        verts.set(0, vcount, vertexSet7);
        int elemSize = vcount / 4;
        int iarray[] = new int[elemSize];
        // The loop has no braces, so only the assignment on the next line repeats.
        for (int j = 0; j < iarray.length; j++)
        iarray[j] = 4;

        TriangleStripArray strips = new TriangleStripArray(0, iarray);

        VertexArray texcs = new VertexArray(vcount, 2, 1);
        texcs.set(0, vcount, spiral.getTexels());
        VertexBuffer base;
        base = new VertexBuffer();
        base.setPositions(verts, 1.0F, null);
        int texunit = 0;
        base.setTexCoords(texunit, texcs, 1.0F, null);

        for (int i = 0; i < 22; i++)
        {
            vertexArray[i] = new VertexArray(vcount, 3, 2);
        }

        vertexArray[0].set(0, vcount, vertexSet45);
        vertexArray[1].set(0, vcount, vertexSet46);
        vertexArray[2].set(0, vcount, vertexSet47);
        vertexArray[3].set(0, vcount, vertexSet48);
        vertexArray[4].set(0, vcount, vertexSet49);
        vertexArray[5].set(0, vcount, vertexSet50);
        vertexArray[6].set(0, vcount, vertexSet51);
        vertexArray[7].set(0, vcount, vertexSet52);
        vertexArray[8].set(0, vcount, vertexSet53);
        vertexArray[9].set(0, vcount, vertexSet54);
        vertexArray[10].set(0, vcount, vertexSet56);
        vertexArray[11].set(0, vcount, vertexSet55);
        vertexArray[12].set(0, vcount, vertexSet57);
        vertexArray[13].set(0, vcount, vertexSet58);
        vertexArray[14].set(0, vcount, vertexSet59);
        vertexArray[15].set(0, vcount, vertexSet60);
        vertexArray[16].set(0, vcount, vertexSet61);
        vertexArray[17].set(0, vcount, vertexSet62);
        vertexArray[18].set(0, vcount, vertexSet63);
        vertexArray[19].set(0, vcount, vertexSet64);
        vertexArray[20].set(0, vcount, vertexSet65);
        vertexArray[21].set(0, vcount, vertexSet66);

        vertexBuffers = new VertexBuffer[22];

        for (int k = 0; k < 22; k++)
        {
            vertexBuffers[k] = new VertexBuffer();
            vertexBuffers[k].setPositions(vertexArray[k], 1.0F, null);

            vertexBuffers[k].setTexCoords(0, texcs, 1.0F, null);
        }

        Image particle = null;
        try
        {
            particle = Image.createImage("/res/particle2.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Image2D image2D = new Image2D(Image2D.RGB, particle);

        Texture2D texture = new Texture2D(image2D);
        texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        texture.setBlending(Texture2D.FUNC_REPLACE);
        appearance = new Appearance();
        appearance.setPolygonMode(polygonMode);
        appearance.setCompositingMode(compositingMode);
        appearance.setTexture(0, texture);
        morphedMesh = new MorphingMesh(base, vertexBuffers, strips, appearance);
        return morphedMesh;
    }

    /**
     * Same construction with base shape vertexSet29, targets mainly from the buildQuadsFrom9
     * family, and the particle6.png texture.
     */
    private final Mesh createParticle6Mesh()
    {
        VertexArray vertexArray[] = new VertexArray[22];

        VertexBuffer vertexBuffers[];

        Mesh morphedMesh;

        int vcount = vertexCount;
        VertexArray verts;
        verts = new VertexArray(vcount, 3, 2);
        verts.set(0, vcount, vertexSet29);
        int elemSize = vcount / 4;
        int iarray[] = new int[elemSize];
        for (int j = 0; j < iarray.length; j++)
        {
            iarray[j] = 4;
        }

        TriangleStripArray strips = new TriangleStripArray(0, iarray);

        VertexArray texcs = new VertexArray(vcount, 2, 1);
        texcs.set(0, vcount, spiral.getTexels());
        VertexBuffer base;
        base = new VertexBuffer();
        base.setPositions(verts, 1.0F, null);
        int texunit = 0;
        base.setTexCoords(texunit, texcs, 1.0F, null);

        for (int i = 0; i < 22; i++)
        {
            vertexArray[i] = new VertexArray(vcount, 3, 2);
        }

        vertexArray[0].set(0, vcount, vertexSet56);
        vertexArray[1].set(0, vcount, vertexSet67);
        vertexArray[2].set(0, vcount, vertexSet68);
        vertexArray[3].set(0, vcount, vertexSet69);
        vertexArray[4].set(0, vcount, vertexSet70);
        vertexArray[5].set(0, vcount, vertexSet71);
        vertexArray[6].set(0, vcount, vertexSet72);
        vertexArray[7].set(0, vcount, vertexSet73);
        vertexArray[8].set(0, vcount, vertexSet74);
        vertexArray[9].set(0, vcount, vertexSet75);
        vertexArray[10].set(0, vcount, vertexSet76);
        vertexArray[11].set(0, vcount, vertexSet77);
        vertexArray[12].set(0, vcount, vertexSet78);
        vertexArray[13].set(0, vcount, vertexSet79);
        vertexArray[14].set(0, vcount, vertexSet80);
        vertexArray[15].set(0, vcount, vertexSet81);
        vertexArray[16].set(0, vcount, vertexSet82);
        vertexArray[17].set(0, vcount, vertexSet83);
        vertexArray[18].set(0, vcount, vertexSet84);
        vertexArray[19].set(0, vcount, vertexSet85);
        vertexArray[20].set(0, vcount, vertexSet86);
        vertexArray[21].set(0, vcount, vertexSet87);

        vertexBuffers = new VertexBuffer[22];
        for (int k = 0; k < 22; k++)
        {
            vertexBuffers[k] = new VertexBuffer();
            vertexBuffers[k].setPositions(vertexArray[k], 1.0F, null);

            vertexBuffers[k].setTexCoords(0, texcs, 1.0F, null);
        }

        Image particle = null;
        try
        {
            particle = Image.createImage("/res/particle6.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Image2D image2D = new Image2D(Image2D.RGB, particle);

        Texture2D texture = new Texture2D(image2D);
        texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        texture.setBlending(Texture2D.FUNC_REPLACE);
        appearance = new Appearance();
        appearance.setPolygonMode(polygonMode);
        appearance.setCompositingMode(compositingMode);
        appearance.setTexture(0, texture);
        morphedMesh = new MorphingMesh(base, vertexBuffers, strips, appearance);
        return morphedMesh;
    }

    /**
     * Create a random pose for the next keyframe.
     */
    private final int nextRandomPose()
    {
        randomPose = RandomLibrary.Intervall(random, 0, 10);
        // On a repeat, the recursive call draws again and stores its pick in both randomPose and
        // lastPose. Because randomPose is a field, the outer call then returns that new pick
        // rather than the repeat: with lastPose 4, a draw of 4 and a retry of 7, both frames
        // return 7.
        if (randomPose == lastPose)
            nextRandomPose();
        lastPose = randomPose;
        return randomPose;
    }

    /**
     * Returns the morph weights for the given pose.
     */
    private final float[] getMorphWeights(int pose)
    {
        float weights[] = null;
        // Poses outside 0 to 9 match no case and return null. The arrays returned are the fields
        // themselves, not copies.
        switch (pose)
        {
            case 0:
                weights = morphWeights0;
                break;

            case 1:
                weights = morphWeights1;
                break;

            case 2:
                weights = morphWeights2;
                break;

            case 3:
                weights = morphWeights3;
                break;

            case 4:
                weights = morphWeights4;
                break;

            case 5:
                weights = morphWeights5;
                break;

            case 6:
                weights = morphWeights6;
                break;

            case 7:
                weights = morphWeights7;
                break;

            case 8:
                weights = morphWeights8;
                break;

            case 9:
                weights = morphWeights9;
                break;

        }
        return weights;
    }

    /**
     * Adds to the mesh a track of keyframeCount weight sets taken from poseIndices, 1000 ms apart,
     * and ties it to the shared controller. It must run after poseIndices is filled.
     */
    private final void addPoseAnimation(Mesh morphedMesh)
    {
        random = new Random(System.currentTimeMillis());
        // keyframeCount keyframes of 10 components each, one per weight entry.
        KeyframeSequence keyframes = new KeyframeSequence(keyframeCount, 10, KeyframeSequence.LINEAR);
        // A duration of 48000 for 48 keyframes, so the final keyframe at 47000 is followed by one
        // more 1000 ms span before the end of the sequence.
        keyframes.setDuration(1000 * keyframeCount);
        keyframes.setRepeatMode(KeyframeSequence.LOOP);
        int poseNr = 0;
        float w[] = getMorphWeights(poseIndices[poseNr]);
        keyframes.setKeyframe(0, 0, w);
        poseNr++;
        // Keyframes 1 to 46 take poses 1 to 46. poseIndices[47] is never read, because the final
        // slot reuses the first pose.
        for (int k = 1; k < keyframeCount - 1; k++)
        {
            keyframes.setKeyframe(k, 1000 * k, getMorphWeights(poseIndices[poseNr]));
            poseNr++;
        }

        // the last keyframe repeats the first pose
        keyframes.setKeyframe(keyframeCount - 1, 1000 * (keyframeCount - 1), w);
        AnimationTrack animationTrack = new AnimationTrack(keyframes, AnimationTrack.MORPH_WEIGHTS);
        animationTrack.setController(animController);
        // Every call sets the same speed on the one shared controller. At 0.566102, the 48000 ms
        // sequence takes about 84790 ms of world time, roughly 1696 frames of 50.
        animController.setSpeed(speed, 0);
        morphedMesh.addAnimationTrack(animationTrack);
    }

    /**
     * Draws one frame into the given Graphics: advances the world clock, animates, renders, then
     * updates the step counter and the speed ramps. The render must stay between bindTarget and
     * releaseTarget.
     */
    protected final void renderFrame(Graphics g3)
    {
        // 50 ms per frame, equal to the timer period set in init.
        animTime += 50;
        // The true flag asks for a depth buffer for this frame.
        graphics3D.bindTarget(g3, true, Graphics3D.OVERWRITE);
        world.animate(animTime);
        graphics3D.render(world);
        // Counts a signal only on the frame where frameCount equals effectFrame; frameCount is
        // incremented after this test.
        if (frameCount == effectFrame)
        {
            AstralEffects.usageCount++;
        }
        // The ramp compounds: each frame multiplies speed again, and the result stays after the
        // counter runs out. For example, 0.566102 with a factor of 1.1 for 3 frames ends near
        // 0.7535.
        if (speedUpSteps > 0)
        {
            speed *= speedUpFactor;
            animController.setSpeed(speed, animTime);
            speedUpSteps--;
        }
      

        // Runs after the shift ramp in the same frame when both counters are positive, so both
        // factors apply to that frame's speed.
        if (slowDownSteps > 0)
        {
            speed *= slowDownFactor;
            animController.setSpeed(speed, animTime);
            slowDownSteps--;
        }
        frameCount++;
        // Released at the end so the target is unbound before the next frame binds it again.
        graphics3D.releaseTarget();
    }

   
    /**
     * Drops references held by this object so their memory can be reclaimed. Afterwards getImage
     * returns null, and getMorphWeights returns null for every pose.
     */
    public void garbageCollect()
    {
        offscreenImage = null;
        random = null;
        morphWeights0 = morphWeights1 = morphWeights2 = morphWeights3 = morphWeights4 = morphWeights5 = morphWeights6 = morphWeights7 = morphWeights8 = null;
        morphWeights0 = morphWeights1 = morphWeights2 = morphWeights3 = morphWeights4 = morphWeights5 = morphWeights6 = morphWeights9 = morphWeights8 = null;
        vertexSet0 = vertexSet1 = vertexSet2 = vertexSet3 = vertexSet4 = vertexSet5 = vertexSet6 = vertexSet7 = vertexSet8 = vertexSet9 = vertexSet10 = null;
        vertexSet12 = vertexSet11 = vertexSet12 = vertexSet23 = vertexSet24 = vertexSet25 = vertexSet26 = vertexSet27 = null;
        vertexSet28 = vertexSet29 = vertexSet30 = vertexSet31 = vertexSet32 = vertexSet33 = vertexSet34 = null;
        camera = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        spiral = null;
        morphMesh1 = null;
    }

    /**
     * Key codes are ignored.
     */
    public void manageKeyPress(int keyCode)
    {
    }

    public void paintVisual()
    {
    }

    /**
     * Returns the image made in init; it is null before init and after garbageCollect.
     */
    public Image getImage()
    {
        return offscreenImage;
    }
}
