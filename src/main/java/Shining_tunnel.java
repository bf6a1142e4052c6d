/*
 * Renders an M3G tunnel scene into an off-screen image. init builds two textured RoundShape meshes
 * and a flat square, attaches keyframe animations to the camera, the square and one shared fog,
 * and starts a timer. Each renderFrame call advances the world clock by 50 ms, animates and renders
 * the world into the given Graphics, and applies any pending speed-up or slow-down to the
 * controller that moves the camera and square. The shared PolygonMode, CompositingMode and Fog
 * must exist before loadAppearance runs, because every appearance holds references to them.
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

/**
 * 3D tunnel effect built from two RoundShape layers (inner/outer) and a flat textured square.
 */
public class Shining_tunnel extends Visual {
	/**
	 * Image returned by {@link #getImage()}.
	 */
	private Image backBuffer;

	/**
	 * Seeded from the current time in init; it picks the starting fog tint and the starting
	 * density preset.
	 */
	private Random random;

	/**
	 * Holds the camera and the meshes. Also contains the background color.
	 */
	private World world;
	
	/**
	 * Polygon mode with face culling disabled.
	 */
	private PolygonMode polygonMode;
	
	/**
	 * Alpha blending shared by all appearances.
	 */
	private CompositingMode compositingMode;
	
	/**
	 * Fog affects the color of polygons.
	 */
	private Fog fog;
	
	/**
	 * Length of the single triangle strip of a RoundShape mesh.
	 */
	private static int[] stripIndices = {3000};
	
	/**
	 * Scale of the tunnel, passed to the RoundShapes and used for the camera path.
	 */
	private float scale = 1;
	
	/**
	 * First color set passed to the RoundShapes.
	 */
	private byte[] primaryColors = {124, 9, 115};
	
	/**
	 * Second color set passed to the RoundShapes.
	 */
	private byte[] secondaryColors = {0, 127, 0};
	
	private byte[] rsbColors = {124, 123, 9};
	/**
	 * RGB keyframe values for the fog color cycle, chosen by pickTint; each array is handed to
	 * setKeyframe as it is.
	 */
	private float[] tintYellow = {0x01,1, 0};
	private float[] tintCyan = {0, 1, 1};
	private float[] tintMagenta = {1, 0, 1};
	
	/**
	 * Camera path keyframes along z. These initializers run at construction while scale is still
	 * 1, so they hold 3200 and 200, and the later scale = 1.5f in init does not change them.
	 */
	private float[] startPosition = {0, 0, 3200 * scale};
	private float[] midPosition = {0,0, 200*scale};
	private float[] endPosition = {0, 0, 3200 * scale};
	
	/**
	 * Side length of the flat textured square.
	 */
	private short size = 0x113;
	
	/**
	 * Same z keyframes as the camera minus 600, so the square stays 600 units in front of the
	 * camera along -z, inside the 650 far plane. The x and y of -size/2 (integer division) center
	 * the square on the axis.
	 */
	private float[] meshStartPosition = {-size/2, -size/2, 3200 * scale - 600};
	private float[] meshMidPosition = {-size/2,-size/2, 200*scale - 600};
	private float[] meshEndPosition = {-size/2,-size/2, 3200 * scale - 600};
	
	/**
	 * Single-component keyframe values that pickSpeed feeds to the fog density track, starting
	 * from a random index.
	 */
	private float[] speedPreset0 = {0.04f};
	private float[] speedPreset1 = {0.001f};
	private float[] speedPreset2 = {0.002f};
	private float[] speedPreset3 = {0.07f};
	private float[] speedPreset4 = {0.02f};
	private float[] speedPreset5 = {0.001f};
	private float[] speedPreset6 = {0.002f};
	private float[] speedPreset7 = {0.02f};
	private float[] speedPreset8 = {0.04f};
	private float[] speedPreset9 = {0.002f};
	private float[] speedPreset10 = {0.02f};

	private Timer frameTimer;

	/**
	 * The inner mesh of our 3D tunnel/corridor model.
	 */
	private RoundShape innerShell;
	
	/**
	 * The outer mesh of our 3D tunnel/corridor model.
	 */
	private RoundShape outerShell;
	
	/**
	 * The camera the world is viewed through.
	 */
	private Camera camera;

	/**
	 * The 3D renderer.
	 */
	private Graphics3D renderer;
	
	/**
	 * The total time the animation has been running. This is a simple way to keep track of time really fine
	 * grained. The alternative would be to call {@link System#currentTimeMillis()} every frame.
	 */
	private int elapsedTime;
	
	/**
	 * The inner mesh visible in the 3D scene.
	 */
	private Mesh innerMesh;
	
	/**
	 * The outer mesh visible in the 3D scene.
	 */
	private Mesh outerMesh;

	/**
	 * Controls the camera and square animations; its speed follows {@code speed}.
	 */
	private AnimationController mainController;
	
	/**
	 * All setup happens in init; width and height must be set before init runs, since the back
	 * buffer and the aspect ratio use them.
	 */
	public Shining_tunnel() {
	}

	public void init(String filename) {
		backBuffer = Image.createImage (width,height);
        backBuffer.getGraphics();
		random = new Random(System.currentTimeMillis());
		renderer = Graphics3D.getInstance();
		camera = new Camera();
		// Vertical field of view of 60 degrees, aspect ratio from the screen, near plane 3 and far
		// plane 650; anything farther than 650 from the camera is clipped.
		camera.setPerspective(60, ((float)width / (float)height), 3, 650);
		polygonMode = new PolygonMode();
		polygonMode.setCulling(PolygonMode.CULL_NONE);
		// Starting rate of mainController; renderFrame later multiplies it.
		speed = 0.0102f;
		// Set before the RoundShapes are built, so they receive 1.5.
		scale = 1.5f;
		
		System.out.println("-------3d init------");
		innerShell = new RoundShape(3000, 300, scale, 0.3f, 0.2f, 04*04*05,15);
		outerShell = new RoundShape(3000, 300, scale, 0.3f, 0.2f, 04*04*05,20);
		
		innerShell.setZadjust(10);
		outerShell.setZadjust(10);
		
		// Create the colors for each of the outer and inner models.
		innerShell.create(primaryColors, secondaryColors, 1,4);
		outerShell.create(primaryColors, secondaryColors, 1,4);
		
		// Alpha blending for all appearances.
		compositingMode = new CompositingMode();
		compositingMode.setBlending(CompositingMode.ALPHA);
		// Fragments whose alpha is below 0.1 are discarded outright instead of being blended.
		compositingMode.setAlphaThreshold(0.1f);
		
		// Exponential red fog.
		fog = new Fog();
		fog.setMode(Fog.EXPONENTIAL);
		fog.setDensity(0.01f);
		// Starting density and color only; once the tracks below are attached, world.animate
		// overwrites both every frame.
		fog.setColor(0xff0000);
		
		// The fog, compositing mode and polygon mode must already exist here because each
		// appearance stores references to them, so animating the one fog changes every mesh.
		Appearance innerAppearance = loadAppearance("/res/sonic_ripple.jpg", true);
		Appearance outerAppearance = loadAppearance("/res/swirly.jpg", true);
		loadAppearance("/res/303SPIRs.JPG", true);
		
		Mesh squareMesh;
		// Zero coordinate; the square's vertices are (0,size,0), (0,0,0), (size,size,0) and
		// (size,0,0), in that order.
		short cShort = 0;
		{
			// A flat square of four vertices drawn as one triangle strip.
			short vertexBuffer[] = new short[]{
					cShort,
					size,
					cShort,
					cShort,
					cShort,
					cShort,
					size,
					size,
					cShort,
					size,
					cShort,
					cShort};
			// The vertices are stored as a flat array. Parameter 2 is the number of position components
			// (x, y, z) for each vertex. Parameter 3 is the size of each position component, 2 bytes in this case.
			VertexArray vertices = new VertexArray(vertexBuffer.length / 3, 3, 2);
			vertices.set(0, vertexBuffer.length / 3, vertexBuffer);
			int[] stripLengths = {vertexBuffer.length / 3};
			// First index 0 and one strip of 4 implicit indices give triangles 0-1-2 and 1-2-3,
			// which together cover the square.
			TriangleStripArray triangles = new TriangleStripArray(0, stripLengths);
			byte[] texCoords = new byte[]{
					0,
					0,
					1,
					0,
					0,
					1,
					1,
					1,
			};
			// Two 1-byte coordinates per vertex with scale 1.0, so the 0/1 values map the
			// texture's corners onto the square's corners in vertex order.
			VertexArray textureCoords = new VertexArray(vertexBuffer.length / 3, 2, 1);
			textureCoords.set(0, vertexBuffer.length / 3, texCoords);			
			VertexBuffer innerVertexBuffer = new VertexBuffer();
			innerVertexBuffer.setPositions(vertices, 1.0f, null);
			innerVertexBuffer.setTexCoords(0, textureCoords, 1.0f, null);
			// The square reuses outerAppearance, so it shows the same texture and fog as the outer
			// shell.
			squareMesh = new Mesh(innerVertexBuffer, triangles, outerAppearance);

		}

		try {
			innerMesh = buildMesh(innerShell, innerAppearance);
			outerMesh = buildMesh(outerShell, outerAppearance);
			long systemTimeMillis = System.currentTimeMillis();
			random = new Random(systemTimeMillis);


			// The animation tracks for the camera and for the square mesh are controlled by the same
			// controller, allowing them to run in accordance with one another.
			AnimationController fogController;
			int interval;

			// Animate the camera, with its forward direction staying the same.
			KeyframeSequence cameraPath = new KeyframeSequence(3, 3, KeyframeSequence.LINEAR);
			// Keyframes at 0, 1000 and 2000 over a duration of 2000, with equal first and last
			// positions, so each loop flies the camera from z 3200 to 200 and back without a jump.
			cameraPath.setDuration(2000);
			cameraPath.setRepeatMode(KeyframeSequence.LOOP);
			cameraPath.setKeyframe(0, 0, startPosition);
			cameraPath.setKeyframe(1, 1000, midPosition);
			cameraPath.setKeyframe(2, 2000, endPosition);
			// Animate the square mesh.
			KeyframeSequence keyframeSequence = new KeyframeSequence(3, 3, KeyframeSequence.LINEAR);
			keyframeSequence.setDuration(2000);
			keyframeSequence.setRepeatMode(KeyframeSequence.LOOP);
			keyframeSequence.setKeyframe(0, 0, meshStartPosition);
			keyframeSequence.setKeyframe(1, 1000, meshMidPosition);
			keyframeSequence.setKeyframe(2, 2000, meshEndPosition);
			
			// Fog color cycle, starting at a random tint.
			int secondaryDatum = RandomLibrary.Intervall(random,  0, 4);
			// This sequence holds three-component colors and is bound to the fog's COLOR below.
			// Four keyframes over 3000, with the last equal to the first, close the loop.
			KeyframeSequence fogColor = new KeyframeSequence(4, 3, KeyframeSequence.LINEAR);
			fogColor.setDuration(3000);
			fogColor.setRepeatMode(KeyframeSequence.LOOP);
			// pickTint rotates through the three tints from the random offset; for example, offset
			// 2 yields magenta, yellow and cyan, then magenta again at 3000.
			float[] startColor = pickTint(0, secondaryDatum, 4);
			fogColor.setKeyframe(0, 0, startColor);
			fogColor.setKeyframe(1, 1000, pickTint(1, secondaryDatum, 4));
			fogColor.setKeyframe(2, 2000, pickTint(2, secondaryDatum, 4));
			fogColor.setKeyframe(3, 3000, startColor);

			int presetNo = RandomLibrary.Intervall(random,  0, 12);		
			// Fog density cycle, starting at a random preset.
			interval = 20000;
			// Twelve one-component keyframes spaced 20000 apart; with a duration of 12 * 20000 =
			// 240000, the cycle walks through 11 distinct steps and then returns to its start.
			KeyframeSequence animation = new KeyframeSequence(
					12,  //# of keyframes
					1, // component per keyframe 
					KeyframeSequence.LINEAR);
			

			// The total time to progress through all of the keyframes.
			animation.setDuration(12 * interval);
			// For the animation to run forever.
			animation.setRepeatMode(KeyframeSequence.LOOP);

			// Keyframes 0 and 11 share one array, so the density cycle ends where it began. With
			// presetNo 5, keyframes 0 to 10 read presets 5, 6, 7, 8, 9, 10, 0, 1, 2, 3, 4, because
			// pickSpeed wraps modulo 11.
			float[] start = pickSpeed(0, presetNo, 12);
			animation.setKeyframe(0, 0, start);
			animation.setKeyframe(1, 1 * interval, pickSpeed(1, presetNo, 12));
			animation.setKeyframe(2, 2 * interval, pickSpeed(2, presetNo, 12));
			animation.setKeyframe(3, 3 * interval, pickSpeed(3, presetNo, 12));
			animation.setKeyframe(4, 4 * interval, pickSpeed(4, presetNo, 12));
			animation.setKeyframe(5, 5 * interval, pickSpeed(5, presetNo, 12));
			animation.setKeyframe(6, 6 * interval, pickSpeed(6, presetNo, 12));
			animation.setKeyframe(7, 7 * interval, pickSpeed(7, presetNo, 12));
			animation.setKeyframe(8, 8 * interval, pickSpeed(8, presetNo, 12));
			animation.setKeyframe(9, 9 * interval, pickSpeed(9, presetNo, 12));
			animation.setKeyframe(10, 10 * interval, pickSpeed(10, presetNo, 12));
			animation.setKeyframe(11, 11 * interval, start);
			
			// fogDensityTrack drives the fog density from the twelve-step sequence; fogColorTrack drives
			// the fog color.
			AnimationTrack fogDensityTrack = new AnimationTrack(animation, AnimationTrack.DENSITY);
			AnimationTrack fogColorTrack = new AnimationTrack(fogColor, AnimationTrack.COLOR);
			AnimationTrack cameraAnimationTrack = new AnimationTrack(cameraPath, AnimationTrack.TRANSLATION);
			AnimationTrack keyframeSequenceTrack = new AnimationTrack(keyframeSequence, AnimationTrack.TRANSLATION);
			
			// mainController carries the motion tracks, whose speed renderFrame changes.
			// fogController carries the fog tracks at a fixed rate, so speed changes never touch
			// the fog.
			mainController = new AnimationController();
			cameraAnimationTrack.setController(mainController);
			keyframeSequenceTrack.setController(mainController);
			
			fogController = new AnimationController();
			fogColorTrack.setController(fogController);
			fogDensityTrack.setController(fogController);

			// At 0.0102 sequence ms per world ms, the 2000-long flight loop takes about 196
			// seconds of world time; the fog color loop at 0.96102 takes about 3.1 seconds.
			mainController.setSpeed(speed, 0);
			fogController.setSpeed(0.96102f, 0);

			// Add the animation tracks to the camera, the square mesh and the fog. Tracks determine which
			// objects are affected by animations and which properties of those objects are updated.
			camera.addAnimationTrack(cameraAnimationTrack);
			squareMesh.addAnimationTrack(keyframeSequenceTrack);
			fog.addAnimationTrack(fogColorTrack);
			// Both fog tracks go on the one Fog object that every appearance shares.
			fog.addAnimationTrack(fogDensityTrack);
		} catch (Exception e) {

		}
			
		// The world contains all of the objects that will be rendered. Without it, even the background
		// would not be shown.
		world = new World();
		// If anything in the try block threw before buildMesh returned, innerMesh or outerMesh is
		// still null and addChild throws here.
		world.addChild(squareMesh);
		world.addChild(innerMesh);
		world.addChild(outerMesh);
		
		// The camera needs to be part of the world for animations to be applied to it. Otherwise, it
		// wouldn't automatically update its only property, translation.
		world.addChild(camera);
		world.setActiveCamera(camera);

		// Both shells are shifted 50 units along z, relative to the path the camera flies.
		innerMesh.setTranslation(0, 0, 50);
		outerMesh.setTranslation(0, 0, 50);

		// The alpha of a mesh needs to be set explicitly. By setting the inner mesh's alpha to 0.65f, objects
		// behind the mesh can be seen through the translucent triangles.
		innerMesh.setAlphaFactor(0.65f);
		outerMesh.setAlphaFactor(1);
		
		Background background = new Background();
		background.setColor(0x503700);
		world.setBackground(background);
		
		// Restarts the world clock that renderFrame advances.
		elapsedTime = 0;
		frameTimer = new Timer();
		// The first run is immediate, then one every 50 ms, the same step renderFrame adds to
		// elapsedTime.
		frameTimer.schedule(new ShiningRepaintTask(this), 0, 50);
	}

	/**
	 * Loads a texture from standard file image types. The texture is set up to be applied to polygons.
	 * @param path The path to the texture file, within the JAR.
	 * @param shouldBlend Unused.
	 * @return An appearance using the loaded texture.
	 */
	private final Appearance loadAppearance(String path, boolean shouldBlend) {
		Appearance appearance = new Appearance();
		Image image = null;
		try {
			// If loading fails, the exception is only printed; image stays null, and the Image2D
			// constructor below then throws.
			image = Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The RGB format carries no alpha channel from the image.
		Image2D texture = new Image2D(Image2D.RGB, image);
		Texture2D texture2D = new Texture2D(texture);
		texture2D.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);

		// The texture is clamped at its edges in both directions.
		texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		// REPLACE makes the texel color replace the incoming fragment color.
		texture2D.setBlending(Texture2D.FUNC_REPLACE);
		// These are shared instances, so any later change to compositingMode, polygonMode or fog
		// affects every appearance built here.
		appearance.setCompositingMode(compositingMode);
		appearance.setPolygonMode(polygonMode);
		appearance.setTexture(0, texture2D);
		appearance.setFog(fog);
		return appearance;
	}
	
	
	/**
	 * Creates a mesh for a RoundShape.
	 * @param innerShell The RoundShape to create a visual representation of.
	 * @param roundShapeAppearance The appearance to apply to the mesh
	 * @return A mesh that can be built upon or added to a world.
	 */
	private static Mesh buildMesh(RoundShape innerShell, Appearance roundShapeAppearance) {
		// Vertex positions and texture coordinates of the shape.
		short[] model_vertices = innerShell.getVertices();
		// The vertex array must hold at least 9000 shorts and the texel array at least 6000 bytes
		// for 3000 vertices, or VertexArray.set throws.
		byte[] model_texels = innerShell.getTexels();
		// The vertices are stored as a flat array. Parameter 2 is the number of position components
		// (x, y, z) for each vertex. Parameter 3 is the size of each position component, 2 bytes in this case.
		
		VertexArray vertices = new VertexArray(3000, 3, 2);
		vertices.set(0, 3000, model_vertices);
		
		VertexArray textureCoords = new VertexArray(3000, 2, 1);
		textureCoords.set(0, 3000, model_texels);
		
		// stripIndices holds one strip length of 3000, so all vertices form a single continuous
		// strip with implicit indices starting at 0.
		TriangleStripArray triangles = new TriangleStripArray(0, stripIndices);
		VertexBuffer innerVertexBuffer = new VertexBuffer();
		innerVertexBuffer.setPositions(vertices, 1.0f, null);
		innerVertexBuffer.setTexCoords(0, textureCoords, 1.0f, null);
		return new Mesh(innerVertexBuffer, triangles, roundShapeAppearance);
	}

	/**
	 * Maps (keyframe + presetNo) mod 3 to yellow, cyan or magenta; the arrays are returned by
	 * reference, so keyframes share them.
	 */
	private final float[] pickTint(int keyframe, int presetNo, int maxFrames) {
		switch ((keyframe + presetNo) % 3) {
		case 0:
			return tintYellow;
		case 1:
			return tintCyan;
		case 2:
			return tintMagenta;
		}
		// Reached only when the remainder is negative, which happens when keyframe + presetNo is
		// negative and not a multiple of 3.
		return null;
	}

	/**
	 * Uses the same rotation as pickTint, but over eleven presets, wrapping at 11.
	 */
	private final float[] pickSpeed(int keyFrame, int presetNo,	int maxFrames) {

		switch ((keyFrame + presetNo) % 11) {
		case 0:
			return speedPreset0;
		case 1:
			return speedPreset1;
		case 2:
			return speedPreset2;
		case 3:
			return speedPreset3;
		case 4:
			return speedPreset4;
		case 5:
			return speedPreset5;
		case 6:
			return speedPreset6;
		case 7:
			return speedPreset7;
		case 8:
			return speedPreset8;
		case 9:
			return speedPreset9;
		case 10:
			return speedPreset10;
		}
		// Reached only when keyframe + presetNo leaves a negative remainder.
		return null;
	}

	/**
	 * Renders one frame of the world into the given graphics.
	 */
	protected final void renderFrame(Graphics buffer) {
		// One frame always counts as 50 ms of world time, however long the real interval between
		// calls is.
		elapsedTime += 50;
		// Binds with a depth buffer and the OVERWRITE hint; releaseTarget at the end must pair
		// with this call.
		renderer.bindTarget(buffer, true, Graphics3D.OVERWRITE);
		// Animate the world. This progresses any running animations attached to the objects in the world.
		world.animate(elapsedTime);
		renderer.render(world);
		// frameCount, effectFrame and the speed counters are not declared in this class; when
		// frameCount equals effectFrame, the shared effect counter rises once.
		if (frameCount == effectFrame) {
			AstralEffects.usageCount ++;
		}
		
		if (speedUpSteps > 0) {
			// The change compounds: n frames with factor f multiply speed by f to the power n, so
			// 0.0102 with factor 2 for 3 frames ends at 0.0816. Only mainController is updated, so
			// the fog keeps its pace.
			speed *= speedUpFactor;
			mainController.setSpeed(speed, elapsedTime);
			--speedUpSteps;
		}
		// This runs independently of the speed-up, so both can apply in the same frame.
		if (slowDownSteps > 0) {
			speed *= slowDownFactor;
			mainController.setSpeed(speed, elapsedTime);
			--slowDownSteps;
		}
		++frameCount;
		
		renderer.releaseTarget();
	}
	
	/**
	 * Drops references to the scene; renderFrame dereferences world, so it must not run after this,
	 * and getImage then returns null.
	 */
	public void garbageCollect() {
		backBuffer = null;
		random = null;
		camera = null;
		if (frameTimer != null) {
			frameTimer.cancel();
		}
		frameTimer = null;
		innerShell = null;
		outerShell = null;
		innerMesh = null;
		world = null;
		compositingMode = null;
		polygonMode = null;
		fog = null;
	}

	public void paintVisual() {
		
	}

	/**
	 * Returns null before init and after garbageCollect.
	 */
	public Image getImage() {
		return backBuffer;
	}

}
