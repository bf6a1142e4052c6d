/*
 * Builds and plays a textured tunnel scene with the M3G API. init makes one funnel geometry and
 * reuses it for 17 meshes set 114.00479 units apart along z. All meshes share one CompositingMode,
 * one PolygonMode and one Fog. The camera's path and spin run on one AnimationController, and the
 * fog colour runs on a second, slower one. renderFrame then moves a fixed 50 ms world clock,
 * animates and renders the World, and applies any pending speed changes to the camera controller.
 * init must run before renderFrame, and garbageCollect stops the timer and drops the scene.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Fog;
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

public class Lotus_tunnel extends Visual {


    private int vertexCount =300; //кол-во вершин в стрипе

    /**
     * Holds one strip that uses every vertex, so the TriangleStripArray built from it draws 298
     * triangles from the 300 vertices.
     */
    private int[] stripLengths = new int[] { vertexCount };

    private Image image;
    private Fog fog;
    private CompositingMode compositingMode ;
    /**
     * Start and end of the camera's flight along z: 1800.4 lies just past the last mesh at
     * 1710.07, and 0 lies near the second mesh.
     */
    private float[] basePosition = new float[] { 0, 0,1800.4f };
    private float[] centerPosition = new float[] { 0, 0, 0 };
    /**
     * The three fog colours that the colour track cycles through, each as RGB in the range 0 to 1.
     */
    private float[] colorA = new float[] { 0.75f, 0.059f, 0.816f };
    private float[] colorB = new float[] { 1.0f, 1.0f, 0 };
    private float[] colorC = new float[] { 0.0588f, 0.906f, 0.953f };
    private Timer timer;
    private Camera camera;
    private Graphics3D graphics3D;
    private World world ;
    private int time;
    private PolygonMode polygonMode;
    private AnimationController animationController ;



    public void init(String mmInfo)
    {

        image = Image.createImage(width, height);
        image.getGraphics();


        Random random = new Random(System.currentTimeMillis());


        graphics3D = Graphics3D.getInstance();

        camera = new Camera();
        // The far plane at 500 sits beyond the fog, so only about four strips ahead of the camera
        // can show.
        camera.setPerspective(90.0f, width/(float)height, 0.1f, 500.0f);




        polygonMode = new PolygonMode();
        polygonMode.setCulling(PolygonMode.CULL_NONE);
        System.out.println("-------3d init------");

        // speed is inherited and scales camera time against world time: at 0.3, each 50 ms frame
        // moves the camera sequence on by 15 ms.
        speed = 0.3f;
        world = new World();
        compositingMode = new CompositingMode();
        compositingMode.setBlending(CompositingMode.ALPHA );
        compositingMode.setAlphaThreshold (0.1f);
        fog = new Fog();
        fog.setMode(Fog.EXPONENTIAL);
        fog.setDensity(0.02f);
        // This colour is replaced on the first animate call, because the colour track below drives
        // the fog colour.
        fog.setColor(0x00FF0000);

        // The geometry is built once here, and every addStrip call reads the same vertex and texel
        // arrays from it.
        FunnelShapeThin funnel =new FunnelShapeThin(vertexCount, 30, 1,1,  2.73f, 6f, 0.23f);
        funnel.createGeometry(0);
        // The z offsets rise in steps of 114.00479 from -1 to 15 steps, so the 17 meshes fill the
        // camera's path from 1800.4 down to 0.
        addStrip("/res/pn2.jpg",-114.00479f,funnel);
        addStrip("/res/l11.jpg",0.0f,funnel);
        addStrip("/res/71.jpg",114.00479f,funnel);


        addStrip("/res/pn6.jpg",228.00958f,funnel);
        addStrip("/res/pn5.jpg",342.01437f,funnel);
        addStrip("/res/l6.jpg",456.01917f,funnel);
        addStrip("/res/0  StaticLotus 35.jpg",570.0239f,funnel);
        addStrip("/res/14  Lotus 16.jpg",684.02875f,funnel);
        addStrip("/res/pn3.jpg",798.03357f,funnel);
        addStrip("/res/s6.jpg",912.0383f,funnel);
        addStrip("/res/s7l.jpg",1026.0431f,funnel);
        addStrip("/res/s8.jpg",1140.0479f,funnel);
        addStrip("/res/s9.jpg",1254.0527f,funnel);
        addStrip("/res/s2.jpg",1368.0575f,funnel);
        addStrip("/res/dl1_320.jpg",1482.0623f,funnel);
        addStrip("/res/s1p.jpg",1596.0671f,funnel);




        addStrip("/res/pn2.jpg",1710.0719f,funnel);



        Background background = new Background();


        background.setColor(0x99999900);
        world.setBackground(background);


        camera.setTranslation(0, 0, 0);
        world.addChild(camera);
        world.setActiveCamera(camera);

        random = new Random(System.currentTimeMillis());
        // The two keys at 32000 make the camera fly from z 1800.4 to 0 over 32 s of sequence time
        // and then jump back as the loop restarts. At speed 0.3, one pass takes about 2133 frames.
        KeyframeSequence translation = new KeyframeSequence(3, 3, KeyframeSequence.LINEAR);
        translation.setDuration(32000);
        translation.setRepeatMode(KeyframeSequence.LOOP);
        translation.setKeyframe(0, 0,basePosition);
        translation.setKeyframe(1, 32000,centerPosition);
        translation.setKeyframe(2, 32000,basePosition);
        AnimationTrack translationTrack = new AnimationTrack(translation, AnimationTrack.TRANSLATION);

        // The spin is about the z axis, the direction of flight. Where two keys share a time
        // (4000, 8000, 10000), the pose snaps from 359 degrees back to 0, which is almost the same
        // pose, so each loop starts a new turn.
        KeyframeSequence orientation = new KeyframeSequence(9, 4, KeyframeSequence.SLERP);
        orientation.setRepeatMode(KeyframeSequence.LOOP);
        orientation.setDuration(10000);
        orientation.setKeyframe(0, 0, makeRotation(0, new float[] { 0, 0, 1 }));
        orientation.setKeyframe(1, 2000, makeRotation(240, new float[] { 0, 0, 1 }));
        orientation.setKeyframe(2, 4000, makeRotation(359, new float[] { 0, 0, 1 }));
        orientation.setKeyframe(3, 4000, makeRotation(0, new float[] { 0, 0, 1 }));
        orientation.setKeyframe(4, 6000, makeRotation(100, new float[] { 0, 0, 1 }));
        orientation.setKeyframe(5, 8000, makeRotation(359, new float[] { 0, 0, 1 }));
        orientation.setKeyframe(6, 8000, makeRotation(0, new float[] { 0, 0, 1 }));
        orientation.setKeyframe(7, 10000, makeRotation(359, new float[] { 0, 0, 1 }));
        orientation.setKeyframe(8, 10000, makeRotation(0, new float[] { 0, 0, 1 }));
        AnimationTrack orientationTrack = new AnimationTrack(orientation, AnimationTrack.ORIENTATION);




        // The keys crowd together between 4000 and 4200, so the fog colour flickers through A, B
        // and C every 10 ms of sequence time there. It then slows and holds colorC until 8150.
        KeyframeSequence varMaterial = new KeyframeSequence(44, 3, KeyframeSequence.LINEAR);
        varMaterial.setDuration(9150);
        varMaterial.setRepeatMode(KeyframeSequence.LOOP);



        varMaterial.setKeyframe(0, 0,colorA);
        varMaterial.setKeyframe(1, 1000,colorB);
        varMaterial.setKeyframe(2, 2000,colorC);

        varMaterial.setKeyframe(3, 2700,colorA);
        varMaterial.setKeyframe(4, 3200,colorB);
        varMaterial.setKeyframe(5, 3500,colorC);

        varMaterial.setKeyframe(6, 3700,colorA);
        varMaterial.setKeyframe(7, 3850,colorB);
        varMaterial.setKeyframe(8, 3950,colorC);

        varMaterial.setKeyframe(9, 4010,colorA);
        varMaterial.setKeyframe(10, 4050,colorB);
        varMaterial.setKeyframe(11, 4070,colorC);

        varMaterial.setKeyframe(12, 4080,colorA);
        varMaterial.setKeyframe(13, 4090,colorB);
        varMaterial.setKeyframe(14, 4100,colorC);

        varMaterial.setKeyframe(15, 4110,colorA);
        varMaterial.setKeyframe(16, 4120,colorB);
        varMaterial.setKeyframe(17, 4130,colorC);


        varMaterial.setKeyframe(18, 4140,colorA);
        varMaterial.setKeyframe(19, 4150,colorB);
        varMaterial.setKeyframe(20, 4160,colorC);

        varMaterial.setKeyframe(21, 4170,colorA);
        varMaterial.setKeyframe(22, 4180,colorB);
        varMaterial.setKeyframe(23, 4190,colorC);

        varMaterial.setKeyframe(24, 4210,colorA);
        varMaterial.setKeyframe(25, 4250,colorB);
        varMaterial.setKeyframe(26, 4290,colorC);

        varMaterial.setKeyframe(27, 4330,colorA);
        varMaterial.setKeyframe(28, 4370,colorB);
        varMaterial.setKeyframe(29, 4410,colorC);

        varMaterial.setKeyframe(30, 4450,colorA);
        varMaterial.setKeyframe(31, 4490,colorB);
        varMaterial.setKeyframe(32, 4530,colorC);


        varMaterial.setKeyframe(33, 4590,colorA);
        varMaterial.setKeyframe(34, 4670,colorB);
        varMaterial.setKeyframe(35, 4780,colorC);

        varMaterial.setKeyframe(36, 4930,colorA);
        varMaterial.setKeyframe(37, 5120,colorB);
        varMaterial.setKeyframe(38, 5400,colorC);

        varMaterial.setKeyframe(39, 5710,colorC);
        varMaterial.setKeyframe(40, 6120,colorC);
        varMaterial.setKeyframe(41, 6650,colorC);
        varMaterial.setKeyframe(42, 8150,colorC);

        varMaterial.setKeyframe(43, 9150,colorA);


        AnimationTrack varMaterialTrack = new AnimationTrack(varMaterial, AnimationTrack.COLOR);



        animationController = new AnimationController();
        AnimationController animationController2 = new AnimationController();

        orientationTrack.setController(animationController);
        varMaterialTrack.setController(animationController2);
        translationTrack.setController(animationController);

        animationController.setSpeed(speed, 0);
        // At speed 0.1, the 9150 ms colour loop takes 91500 ms of world time, or 1830 frames of 50
        // ms.
        animationController2.setSpeed(0.1f,0);


        camera.addAnimationTrack(orientationTrack);
        camera.addAnimationTrack(translationTrack);

        fog.addAnimationTrack(varMaterialTrack);
        time = 0;

        timer = new Timer();
        // The 50 ms period matches the fixed step added to time in renderFrame, so world time follows the
        // timer rather than measured elapsed time.
        timer.schedule(new RepaintLotusTunnel(this), 0L, 50);
    }




    public void manageKeyPress(int keyCode) {
    }


    /**
     * Builds one textured mesh from the shared funnel data and adds it to the world at depth z. It
     * must run after compositingMode, polygonMode, fog and world exist.
     */
    private final void addStrip(String imagePath, float z,FunnelShapeThin funnel )
    {
        short[] vertices = funnel.getVertices();
        byte[] texels = funnel.getTexels();
        // Positions are three shorts per vertex at scale 1 with no bias, so the funnel's short
        // values are used as world units.
        VertexArray vArray = new VertexArray(vertexCount, 3, 2);
        vArray.set(0, vertexCount, vertices);
        TriangleStripArray tArray = new TriangleStripArray(0, stripLengths);
        // Texture coordinates are two bytes per vertex at scale 1, and WRAP_CLAMP below keeps any
        // value outside 0 to 1 on the edge texels.
        VertexArray tcoord = new VertexArray(vertexCount, 2, 1);
        tcoord.set(0, vertexCount, texels);

        VertexBuffer vBuffer = new VertexBuffer();
        vBuffer.setPositions(vArray, 1.0f, null);
        vBuffer.setTexCoords(0, tcoord,  1.0f, null);

        Image picture=null;
        try
        {
            picture=Image.createImage(imagePath);

        }catch (IOException e)
        {
            e.printStackTrace();
        }
        Image2D i2D=null;
        Texture2D texture=null;
        // Image2D.RGB ignores any alpha in the image. M3G needs a texture's width and height to be
        // powers of two, or Texture2D rejects the image.
        i2D = new Image2D(Image2D.RGB, picture);
        texture = new Texture2D(i2D);
        texture.setFiltering(Texture2D.FILTER_LINEAR,Texture2D.FILTER_LINEAR);
        texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);


        // FUNC_REPLACE makes the texel colour the fragment colour, so only the texture and the fog
        // decide how a strip looks.
        texture.setBlending (Texture2D.FUNC_REPLACE);


        Appearance appearance = new Appearance();

        // These objects are shared, not copied: changing the one compositing mode, polygon mode or
        // fog after init changes every strip.
        appearance.setCompositingMode(compositingMode);
        appearance.setPolygonMode(polygonMode);




        appearance.setTexture(0, texture);
        Mesh mesh = new Mesh(vBuffer, tArray, appearance);
        // Adding the fog after the Mesh is built still takes effect, because the mesh holds this
        // same Appearance.
        mesh.translate(0.015f, 0, z);
        appearance.setFog(fog);
        world.addChild(mesh);
    }
    /**
     * Рисуем 3д сцену
     */
    protected final void renderFrame(Graphics g)
    {
        // World time moves a fixed 50 ms each frame, whatever the real time between frames.
        time += 50;

        // The depth buffer is enabled so that nearer strips hide farther ones. OVERWRITE is
        // allowed because the world Background clears the whole target each frame.
        graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
        world.animate(time);
        graphics3D.render(world);
        // frameCount is raised once per frame below, so this fires only on the frame when the
        // count equals effectFrame.
        if(frameCount==effectFrame)
            AstralEffects.usageCount++;
        //=====================разгон или замедление================================================

        if(speedUpSteps>0)
        {
            speed*=speedUpFactor;
            // Passing the current world time as the reference keeps the camera's place in its
            // sequence where it is, and only the rate changes from here on. For example, speed 0.3
            // with a factor of 1.1 over three steps gives about 0.399.
            animationController.setSpeed(speed, time);
            speedUpSteps--;
        }
        // Speed-up and slow-down are not exclusive: if both counters are positive, both factors
        // apply in the same frame.
        if(slowDownSteps>0)
        {
            speed*=slowDownFactor;
            animationController.setSpeed(speed, time);
            slowDownSteps--;
        }
        frameCount++;
        // Releasing the target last pairs it with bindTarget above, so the speed updates run while
        // the target is still bound.
        graphics3D.releaseTarget();

        //=======================================================================================
    }

    /**
     * Кватернион поворота на угол a (в градусах) вокруг оси axis
     */
    private static float[] makeRotation(float a, float[] axis)
    {
        float[] rotation = new float[4];
        // The quaternion uses half the angle. For example, 240 degrees gives a half angle of 120
        // degrees, so the result is (0, 0, 0.866, -0.5), with the axis part first and the scalar
        // last.
        float angle = (float)(Math.toRadians(a) / 2);
        rotation[0] = axis[0] * (float)Math.sin(angle);
        rotation[1] = axis[1] * (float)Math.sin(angle);
        rotation[2] = axis[2] * (float)Math.sin(angle);
        rotation[3] = (float)Math.cos(angle);
        return rotation;
    }


    /**
     * Освобожаем ресурсы по завершению
     */
    public void garbageCollect()
    {
        image = null;
        camera = null;
        // Cancelling the timer stops further RepaintLotusTunnel runs. The null check makes a
        // second call harmless.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        world = null;
        compositingMode = null;
        polygonMode = null;
        fog = null;

    }

    public void paintVisual() {
    }

    public Image getImage() {
        // Gives the off-screen image made in init, which is null before init and after
        // garbageCollect.
        return image;
    }
}
