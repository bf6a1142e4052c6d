/*
 * Renders an animated flight through a tunnel using the M3G retained-mode API. setupScene builds
 * one World with twenty textured funnel meshes stacked along the z axis. It attaches keyframe
 * tracks to the camera (position and spin about z) and to a single fog object that every mesh
 * shares (colour). init creates the camera and polygon mode before calling setupScene, which reads
 * both, and then starts a Timer with a 50 ms period. Each renderFrame call advances the world
 * clock by 50, animates and draws the World into the given Graphics, and applies any pending speed
 * change to the position controller.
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

public class Magic_Lotus_Tunnel extends Visual {
	/**
	 * Off-screen image sized to the screen and handed out by getImage; nothing in this class draws
	 * into it.
	 */
	private Image image;

	private Fog fog;
	private Random random;
	private CompositingMode compositingMode;
	/**
	 * Start point of the camera position track, which runs linearly from here to origin; z =
	 * 1800.4 lies just beyond the last layer at 1710.07.
	 */
	private float position[] = { 0.0F, 0.0F, 1800.4F };

	private float[] origin = { 0.0F, 0.0F, 0.0F };

	/**
	 * RGB components in 0..1 used as fog colour keyframes, since KeyframeSequence takes float
	 * values.
	 */
	private float[] magenta = { 0.75F, 0.059F, 0.816F };

	private float[] yellow = { 1.0F, 1.0F, 0.0F };

	private float[] cyan = { 0.0588F, 0.906F, 0.953F };

	private Timer timer;

	private Camera camera;
	private Graphics3D graphics3D;
	private World world;
	/**
	 * World time in milliseconds fed to World.animate; setupScene sets it to 0 and renderFrame
	 * adds 50 per frame.
	 */
	private int time;
	private PolygonMode polygonMode;

	/**
	 * Each track gets its own controller so each can run at its own speed; after setup only
	 * positionController is changed.
	 */
	private AnimationController positionController;
	private AnimationController rotationController;
	private AnimationController colorController;
	/**
	 * Vertex count and ring count given to every funnel generator; addLayer also sizes its vertex
	 * arrays and strip with numVertices, so both must match the generator output.
	 */
	private int numVertices = 1200;
	private int segments = 60;
	private int[] offsets;

	public Magic_Lotus_Tunnel() {
	}

	public void init(String filename) {
		image = Image.createImage(this.width, this.height);
		image.getGraphics();
		// Seeded from the clock; setupScene reseeds it before building the animation.
		random = new Random(System.currentTimeMillis());

		graphics3D = Graphics3D.getInstance();

		camera = new Camera();
		// 45 degree vertical field of view, aspect from the screen size, near plane 3 and far
		// plane 10000, which covers the whole tunnel span from z -456 to 1710.
		camera.setPerspective(45, (float)this.width / (float)this.height,
				3, 10000);

		polygonMode = new PolygonMode();
		// Culling is off so ring faces are drawn whichever way they wind, including the inner
		// walls seen from inside the tube.
		polygonMode.setCulling(PolygonMode.CULL_NONE);
		setupScene();

		timer = new Timer();
		// The 50 ms period matches the 50 added to time in each renderFrame.
		timer.schedule(new RepaintMagicLotusTunnel(this), 0, 50);
	}

	private void setupScene() {
		System.out.println("-------3d init------");
		offsets = new int[12];
		for (int i = 0; i < offsets.length; i++) {
			// Integer division by 10 drops the remainder, e.g. 27 becomes 2.
			int offset = RandomLibrary.Intervall(random, 0, 30) / 10;
			offsets[i] = offset;
		}
		// Base speed; the three controller speeds below are derived from it.
		speed = 0.3F;
		world = new World();

		compositingMode = new CompositingMode();
		// One CompositingMode shared by every layer; fragments with alpha below 0.1 are discarded.
		compositingMode.setBlending(CompositingMode.ALPHA);
		compositingMode.setAlphaThreshold(0.1F);

		fog = new Fog();
		// Exponential fog keeps e^(-0.015 d) of the surface colour at distance d, e.g. about 0.22
		// at d = 100.
		fog.setMode(Fog.EXPONENTIAL);
		fog.setDensity(0.015F);
		// Initial colour only; once World.animate runs, the fog COLOR track overwrites it.
		fog.setColor(0xFF0000);

		// The three generators differ only in the argument to createGeometry. Each one is shared
		// by several layers.
		FunnelShapeThinE gen = new FunnelShapeThinE(numVertices, segments, 1, 1,
				2.7299998F, 19, 0.27F, 3.7F);
		gen.createGeometry(2);

		FunnelShapeThinE gen2 = new FunnelShapeThinE(numVertices, segments, 1,
				1, 2.7299998F, 19, 0.27F, 3.7F);
		gen2.createGeometry(4);

		FunnelShapeThinE gen3 = new FunnelShapeThinE(numVertices, segments, 1,
				1, 2.7299998F, 19, 0.27F, 3.7F);
		gen3.createGeometry(3);

		// Tunnel segments placed one after another along the z axis
		addLayer("/res/s6.jpg", -456.01917F, gen2, 0.5F);
		// Layers sit 114.00479 apart, from -456.02 up to 1710.07; texScale mostly follows the
		// generator (gen2 0.5, gen 0.1, gen3 0.083333).
		addLayer("/res/s2.jpg", -342.01437F, gen, 0.1F);
		addLayer("/res/s1p.jpg", -228.00958F, gen3, 0.083333F);
		addLayer("/res/l11.jpg", -114.00479F, gen, 0.1F);
		addLayer("/res/dl1_320.jpg", 0.0F, gen2, 0.5F);
		addLayer("/res/71.jpg", 114.00479F, gen3, 0.083333F);
		addLayer("/res/extra4.jpg", 228.00958F, gen3, 0.083333F);
		addLayer("/res/extra2.jpg", 342.01437F, gen2, 0.5F);
		addLayer("/res/l6.jpg", 456.01917F, gen, 0.1F);
		addLayer("/res/0  StaticLotus 35.jpg", 570.0239F, gen2, 0.5F);
		addLayer("/res/extra1.jpg", 684.02875F, gen, 0.1F);
		addLayer("/res/extra3.jpg", 798.03357F, gen3, 0.083333F);
		addLayer("/res/pn2.jpg", 912.0383F, gen2, 0.5F);
		addLayer("/res/extra5.jpg", 1026.0431F, gen, 0.1F);
		addLayer("/res/s8.jpg", 1140.0479F, gen2, 0.5F);
		addLayer("/res/s9.jpg", 1254.0527F, gen3, 0.083333F);
		addLayer("/res/s6.jpg", 1368.0575F, gen2, 0.5F);
		addLayer("/res/s2.jpg", 1482.0623F, gen, 0.1F);
		addLayer("/res/s1p.jpg", 1596.0671F, gen3, 0.083333F);
		addLayer("/res/l11.jpg", 1710.0719F, gen2, 0.5F);

		Background background = new Background();
		// ARGB value passed to the background that clears each frame.
		background.setColor(0x99999900);
		world.setBackground(background);

		// The camera starts at the origin, but the position track moves it on the first animate
		// call.
		camera.setTranslation(0.0F, 0.0F, 0.0F);
		world.addChild(camera);
		world.setActiveCamera(camera);

		float[] zAxis = { 0.0F, 0.0F, 1.0F };

		this.random = new Random(System.currentTimeMillis());
		// Keyframes 1 and 2 share time 32000, the full duration, so at each loop the camera jumps
		// back to position. At sequence time 16000 z is about 900.2. At controller speed 0.75 one
		// pass takes 32000 / 0.75, about 42667 ms of world time.
		KeyframeSequence cameraPosition = new KeyframeSequence(3, 3, KeyframeSequence.LINEAR);
		cameraPosition.setDuration(8000 * 4);
		cameraPosition.setRepeatMode(KeyframeSequence.LOOP);

		cameraPosition.setKeyframe(0, 0, this.position);
		cameraPosition.setKeyframe(1, 8000 * 4, this.origin);
		cameraPosition.setKeyframe(2, 8000 * 4, this.position);
		AnimationTrack cameraPositionTrack = new AnimationTrack(cameraPosition,
				AnimationTrack.TRANSLATION);

		// Three sweeps in one 10000 ms loop: 0 to 240 to 359 degrees by 4000, 0 to 100 to 359 by
		// 8000, and 0 to 359 by 10000. Keys that share a time (4000, 8000, 10000) snap the roll
		// from 359 back to 0 with no interpolated turn back.
		KeyframeSequence cameraRotation = new KeyframeSequence(9, 4, KeyframeSequence.SLERP);
		cameraRotation.setRepeatMode(KeyframeSequence.LOOP);
		cameraRotation.setDuration(10000);
		cameraRotation.setKeyframe(0, 0, createRotation(0.0F, zAxis));
		cameraRotation.setKeyframe(1, 2000, createRotation(240.0F, zAxis));
		cameraRotation.setKeyframe(2, 4000, createRotation(359.0F, zAxis));

		cameraRotation.setKeyframe(3, 4000, createRotation(0.0F, zAxis));
		cameraRotation.setKeyframe(4, 6000, createRotation(100.0F, zAxis));
		cameraRotation.setKeyframe(5, 8000, createRotation(359.0F, zAxis));

		cameraRotation.setKeyframe(6, 8000, createRotation(0.0F, zAxis));
		cameraRotation.setKeyframe(7, 10000, createRotation(359.0F, zAxis));
		cameraRotation.setKeyframe(8, 10000, createRotation(0.0F, zAxis));
		AnimationTrack cameraRotationTrack = new AnimationTrack(cameraRotation,
				AnimationTrack.ORIENTATION);

		// Magenta, yellow and cyan alternate with gaps shrinking from 1000 ms to 10 ms around 4080
		// to 4190, then widening. Cyan holds from 5400 to 8150, then the colour fades to magenta
		// at 9150. At speed 0.05 one loop takes 183000 ms of world time.
		KeyframeSequence fogColor = new KeyframeSequence(44, 3, KeyframeSequence.LINEAR);
		fogColor.setDuration(9150);
		fogColor.setRepeatMode(KeyframeSequence.LOOP);
		fogColor.setKeyframe(0, 0, this.magenta);
		fogColor.setKeyframe(1, 1000, this.yellow);
		fogColor.setKeyframe(2, 2000, this.cyan);
		fogColor.setKeyframe(3, 2700, this.magenta);
		fogColor.setKeyframe(4, 3200, this.yellow);
		fogColor.setKeyframe(5, 3500, this.cyan);
		fogColor.setKeyframe(6, 3700, this.magenta);
		fogColor.setKeyframe(7, 3850, this.yellow);
		fogColor.setKeyframe(8, 3950, this.cyan);
		fogColor.setKeyframe(9, 4010, this.magenta);
		fogColor.setKeyframe(10, 4050, this.yellow);
		fogColor.setKeyframe(11, 4070, this.cyan);
		fogColor.setKeyframe(12, 4080, this.magenta);
		fogColor.setKeyframe(13, 4090, this.yellow);
		fogColor.setKeyframe(14, 4100, this.cyan);
		fogColor.setKeyframe(15, 4110, this.magenta);
		fogColor.setKeyframe(16, 4120, this.yellow);
		fogColor.setKeyframe(17, 4130, this.cyan);
		fogColor.setKeyframe(18, 4140, this.magenta);
		fogColor.setKeyframe(19, 4150, this.yellow);
		fogColor.setKeyframe(20, 4160, this.cyan);
		fogColor.setKeyframe(21, 4170, this.magenta);
		fogColor.setKeyframe(22, 4180, this.yellow);
		fogColor.setKeyframe(23, 4190, this.cyan);
		fogColor.setKeyframe(24, 4210, this.magenta);
		fogColor.setKeyframe(25, 4250, this.yellow);
		fogColor.setKeyframe(26, 4290, this.cyan);
		fogColor.setKeyframe(27, 4330, this.magenta);
		fogColor.setKeyframe(28, 4370, this.yellow);
		fogColor.setKeyframe(29, 4410, this.cyan);
		fogColor.setKeyframe(30, 4450, this.magenta);
		fogColor.setKeyframe(31, 4490, this.yellow);
		fogColor.setKeyframe(32, 4530, this.cyan);
		fogColor.setKeyframe(33, 4590, this.magenta);
		fogColor.setKeyframe(34, 4670, this.yellow);
		fogColor.setKeyframe(35, 4780, this.cyan);
		fogColor.setKeyframe(36, 4930, this.magenta);
		fogColor.setKeyframe(37, 5120, this.yellow);
		fogColor.setKeyframe(38, 5400, this.cyan);
		fogColor.setKeyframe(39, 5710, this.cyan);
		fogColor.setKeyframe(40, 6120, this.cyan);
		fogColor.setKeyframe(41, 6650, this.cyan);
		fogColor.setKeyframe(42, 8150, this.cyan);
		fogColor.setKeyframe(43, 9150, this.magenta);
		AnimationTrack fogColorTrack = new AnimationTrack(fogColor, AnimationTrack.COLOR);

		this.positionController = new AnimationController();
		this.rotationController = new AnimationController();
		this.colorController = new AnimationController();

		// A track without a controller has no effect in M3G, so each track is bound to its
		// controller here.
		cameraRotationTrack.setController(this.rotationController);
		fogColorTrack.setController(this.colorController);
		cameraPositionTrack.setController(this.positionController);

		// Reference world time 0 makes sequence time speed times world time, e.g. 0.3 * 25 / 10 =
		// 0.75 for position, 0.15 for rotation and 0.05 for colour.
		this.positionController.setSpeed((this.speed * 25) / 10, 0);
		this.rotationController.setSpeed(this.speed / 2, 0);
		this.colorController.setSpeed(this.speed / 6, 0);

		this.camera.addAnimationTrack(cameraRotationTrack);
		this.camera.addAnimationTrack(cameraPositionTrack);
		this.fog.addAnimationTrack(fogColorTrack);

		this.time = 0;
	}

	private final void addLayer(String imgName, float start,
			FunnelShapeThinE gen, float texScale) {
		// The VertexArrays below read numVertices * 3 shorts from vertices and numVertices * 2 bytes
		// from texels.
		short[] vertices = gen.getVertices();
		byte[] texels = gen.getTexels();

		// Three components of two bytes each, matching the short[] positions from the generator.
		VertexArray vertexArray = new VertexArray(this.numVertices, 3, 2);
		vertexArray.set(0, this.numVertices, vertices);
		System.out.println("numberOfVerticesB " + this.numVertices);
		System.out.println("positionsB l/3----" + vertices.length / 3);
		// One strip covering all numVertices vertices.
		int[] stripLengths = new int[1];
		stripLengths[0] = this.numVertices;
		int[] triIndices = TheLibrary.createIndices(this.numVertices, 20);
		TriangleStripArray triStrip = new TriangleStripArray(triIndices,
				stripLengths);
		VertexArray textureCoordinatesArray = new VertexArray(
				this.numVertices, 2, 1);
		textureCoordinatesArray.set(0, this.numVertices, texels);

		VertexBuffer vertexBuffer = new VertexBuffer();
		// Scale 1.0 and no bias, so the generator's short values are used directly as model
		// coordinates.
		vertexBuffer.setPositions(vertexArray, 1.0F, null);
		// Each stored texture coordinate is multiplied by texScale, e.g. a stored 1 becomes 0.5,
		// 0.1 or 0.083333 depending on the layer.
		vertexBuffer.setTexCoords(0, textureCoordinatesArray, texScale,
				null);

		Image img = null;
		try {
			img = Image.createImage(imgName);
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		// RGB format has no alpha channel, so M3G treats every texel as fully opaque.
		Image2D img2d = new Image2D(Image2D.RGB, img);

		Texture2D texture = new Texture2D(img2d);
		texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		// With clamping, coordinates outside 0..1 take the edge texel.
		texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		// The texture colour replaces the fragment colour.
		texture.setBlending(Texture2D.FUNC_REPLACE);

		Appearance appear = new Appearance();
		// These objects are shared, so changing them changes every layer at once.
		appear.setCompositingMode(this.compositingMode);
		appear.setPolygonMode(this.polygonMode);
		appear.setTexture(0, texture);

		Mesh mesh = new Mesh(vertexBuffer, triStrip, appear);
		// Each mesh is shifted 0.015 on x and placed at its own z start.
		mesh.translate(0.015F, 0.0F, start);

		// The fog is one object shared by all meshes, so its colour track tints the whole tunnel
		// at once.
		appear.setFog(this.fog);
		world.addChild(mesh);
	}

	// Builds an orientation quaternion (x, y, z, w) for a rotation about the given axis
	private static float[] createRotation(float degrees, float[] axis) {
		// Example: 240 degrees about z gives a half angle of 120 degrees, so the result is (0, 0,
		// 0.866, -0.5).
		float[] result = new float[4];
		float angle = (float)Math.toRadians(degrees);
		angle = (float)(angle / 2.0D);
		result[0] = axis[0] * (float)Math.sin(angle);
		result[1] = axis[1] * (float)Math.sin(angle);
		result[2] = axis[2] * (float)Math.sin(angle);
		result[3] = (float)Math.cos(angle);
		return result;
	}

	protected final void renderFrame(Graphics g) {
		this.time += 50;

		// Binds with a depth buffer and the OVERWRITE hint. Each bind is paired with the
		// releaseTarget at the end of this method.
		this.graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
		// Animating before rendering makes the drawn frame show the tracks at the new time.
		this.world.animate(this.time);
		this.graphics3D.render(this.world);
		// This fires only on the frame where frameCount equals effectFrame exactly.
		if (frameCount == effectFrame)
			AstralEffects.usageCount += 1;

		// Each remaining step multiplies speed once per frame, and both branches can run in the
		// same frame. The position controller runs at 2.5 times speed, as set in setupScene, and
		// only the position controller is changed.
		if (speedUpSteps > 0) {
			speed *= speedUpFactor;
			// Passing the current world time as the reference keeps the camera's sequence position
			// continuous, so only the rate of travel changes. Starting from speed 0.3, a factor of
			// 2 would give controller speed 1.5.
			positionController.setSpeed((speed * 25) / 10, this.time);
			speedUpSteps--;
		}

		if (slowDownSteps > 0) {
			speed *= slowDownFactor;
			positionController.setSpeed((speed * 25) / 10, this.time);
			slowDownSteps--;
		}
		frameCount++;
		this.graphics3D.releaseTarget();
	}

	public void paintVisual() {

	}

	public void garbageCollect() {
		this.image = null;
		this.random = null;
		this.camera = null;
		if (this.timer != null) {
			// Cancelling stops further scheduled repaints before the scene references are dropped.
			this.timer.cancel();
		}
		this.timer = null;
		this.world = null;

		this.compositingMode = null;
		this.polygonMode = null;
		this.fog = null;

	}

	public void manageKeyPress(int keyCode) {
	}

	public Image getImage() {
		return image;
	}
}
