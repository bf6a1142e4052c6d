/*
 * Builds an M3G world of 27 textured, fogged, half-transparent funnel meshes stacked along
 * negative z, flies a camera through them on a looping keyframe track while the shared fog changes
 * colour, and schedules a RepaintRunnerInTheUfo task every 50 ms. init must run first: it creates
 * the fog, compositing and polygon modes that addLayer puts into every mesh, and the controllers
 * that renderFrame adjusts. renderFrame advances its own clock by 50 per call. garbageCollect
 * cancels the timer and drops the scene.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Appearance;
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

public class Runner_in_the_UFO extends Visual {
	private Image image;
	private PolygonMode polygonMode;
	private CompositingMode compositingMode;
	private int time;
	private Fog fog;
	private Graphics3D graphics3D;
	private World world = null;
	private Camera camera;
	private AnimationController positionController;
	private AnimationController colorController;
	/**
	 * Used both for building the funnel shapes and for sizing every vertex array in addLayer, so
	 * the shapes must supply at least 800 vertices.
	 */
	private int vertexCount = 800;
	private float[] startPos = { 0, 0, 1120.0f };
	private float[] endPos = { 0, 0, -26940.0f };
	private float[] fogBlue = { 0, 0, 1 };
	private float[] fogGreen = { 0, 1, 0 };
	private float[] fogYellow = { 1, 1, 0 };
	private Timer timer;

	public void init(String fileName) {
		image = Image.createImage(width, height);
		image.getGraphics();

		graphics3D = Graphics3D.getInstance();
		camera = new Camera();
		// Only geometry between 3 and 1550 units in front of the camera is drawn, so of the layers
		// spaced 1300 apart only the nearest two z values are visible at once.
		camera.setPerspective(60.0f, (float) width / (float) height, 3, 1550);
		polygonMode = new PolygonMode();
		// Both faces of each triangle are drawn, so a funnel shows whichever side faces the
		// camera.
		polygonMode.setCulling(PolygonMode.CULL_NONE);
		System.out.println("-------3d init------");

		// Initializing fog
		fog = new Fog();
		fog.setMode(Fog.EXPONENTIAL);
		fog.setDensity(.00025f);
		// The red colour only lasts until the first world.animate, when the colour track takes
		// over.
		fog.setColor(0xff0000);

		// The speed field drives the position controller. At 0.011 the 1000 ms sequence advances
		// 0.011 ms per world ms, so one pass takes about 90909 world ms, roughly 1818 frames.
		speed = 0.011f;
		// Initializing the world
		world = new World();

		// Initializing compositing mode
		compositingMode = new CompositingMode();
		compositingMode.setBlending(CompositingMode.ALPHA);
		// Fragments with alpha below 0.1 are discarded. All meshes share this one mode.
		compositingMode.setAlphaThreshold(.1f);

		// Funnel
		int rows = 40;
		float scale = 2.7299998f;
		float radius = 10;
		float zScale = 20.f;
		funnelshapeE theShape = new funnelshapeE(vertexCount, rows, 1, 2, scale,
				radius, zScale);
		// Each shape builds its geometry before addLayer reads its vertices and texels.
		theShape.createGeometry(0);
		funnelshapeE theShape1 = new funnelshapeE(vertexCount, rows, 2, 1, scale,
				radius, zScale);
		theShape1.createGeometry(0);
		funnelshapeE theShape2 = new funnelshapeE(vertexCount, rows, 1, 1, scale,
				radius, zScale);
		theShape2.createGeometry(0);

		// Each layer is placed 1300 units further along negative z. Some z values hold two meshes,
		// and each call loads its image again even when the file repeats.
		addLayer("/res/ss075.jpg", -365, theShape);
		addLayer("/res/space2.jpg", -365, theShape1);
		addLayer("/res/ss174.gif", -1665, theShape2);
		addLayer("/res/ss075.jpg", -2965, theShape2);
		addLayer("/res/space3.jpg", -4265, theShape);
		addLayer("/res/ss174.gif", -4265, theShape1);
		addLayer("/res/ss178.jpg", -5565, theShape2);
		addLayer("/res/ss046.jpg", -6865, theShape);
		addLayer("/res/space3.jpg", -8165, theShape1);
		addLayer("/res/ss046.jpg", -9465, theShape);
		addLayer("/res/ss075.jpg", -9465, theShape1);
		addLayer("/res/space3.jpg", -10765, theShape2);
		addLayer("/res/ss174.gif", -12065, theShape);
		addLayer("/res/space2.jpg", -13365, theShape1);
		addLayer("/res/space3.jpg", -14665, theShape);
		addLayer("/res/ss174.gif", -14665, theShape1);
		addLayer("/res/ss075.jpg", -15965, theShape);
		addLayer("/res/space2.jpg", -17265, theShape2);
		addLayer("/res/space3.jpg", -18565, theShape2);
		addLayer("/res/ss178.jpg", -19865, theShape);
		addLayer("/res/ss174.gif", -19865, theShape1);
		addLayer("/res/ss046.jpg", -21165, theShape1);
		addLayer("/res/ss075.jpg", -22465, theShape2);
		addLayer("/res/ss178.jpg", -23765, theShape1);
		addLayer("/res/space2.jpg", -25065, theShape);
		addLayer("/res/ss178.jpg", -26365, theShape1);
		addLayer("/res/ss046.jpg", -27665, theShape2);

		// Setting the world and the active camera
		camera.setTranslation(0, 0, 0);
		world.addChild(camera);
		// render(world) needs the active camera to be part of this world.
		world.setActiveCamera(camera);
		// Initializing animations for the camera
		// and a separate animation for the fog
		KeyframeSequence posKS = new KeyframeSequence(3, 3,
				KeyframeSequence.LINEAR);
		posKS.setDuration(1000);
		posKS.setRepeatMode(KeyframeSequence.LOOP);

		posKS.setKeyframe(0, 0, startPos);
		posKS.setKeyframe(1, 1000, endPos);
		posKS.setKeyframe(2, 1000, startPos);

		AnimationTrack positions = new AnimationTrack(posKS,
				AnimationTrack.TRANSLATION);

		KeyframeSequence colorKS = new KeyframeSequence(4, 3,
				KeyframeSequence.LINEAR);
		// Blue, green, yellow and back to blue over 3000 sequence ms. At speed 0.6 a cycle takes
		// 5000 world ms, which is 100 frames.
		colorKS.setDuration(3000);
		colorKS.setRepeatMode(KeyframeSequence.LOOP);
		colorKS.setKeyframe(0, 0, fogBlue);
		colorKS.setKeyframe(1, 1000, fogGreen);
		colorKS.setKeyframe(2, 2000, fogYellow);
		colorKS.setKeyframe(3, 3000, fogBlue);

		AnimationTrack colors = new AnimationTrack(colorKS,
				AnimationTrack.COLOR);

		// Initializing controllers
		positionController = new AnimationController();
		colorController = new AnimationController();
		// Associating controllers with the tracks
		colors.setController(colorController);
		positions.setController(positionController);

		// setting speed for the fog colour controller
		colorController.setSpeed(0.6f, 0);

		// setting speed for the position controller
		positionController.setSpeed(speed, 0);

		// The camera gets the position track, the fog the colour track
		camera.addAnimationTrack(positions);
		fog.addAnimationTrack(colors);
		time = 0;

		timer = new Timer();
		// Runs at once, then every 50 ms.
		timer.schedule(new RepaintRunnerInTheUfo(this), 0, 50);

	}

	private final void addLayer(String filename, float z, funnelshapeE theShape) {

		short[] vertices = theShape.getVertices();
		byte texels[] = theShape.getTexels();

		// Vertex array for vertex positions
		VertexArray vertArray = new VertexArray(vertexCount, 3, 2);
		vertArray.set(0, vertexCount, vertices);

		int rings = 20;
		int[] indices = TheLibrary.createIndices(vertexCount, rings);
		// The whole index list is one single strip.
		int[] stripLengths = new int[1];
		stripLengths[0] = indices.length;

		TriangleStripArray tsa = new TriangleStripArray(indices, stripLengths);

		VertexArray textureCoordsArray = new VertexArray(vertexCount, 2, 1);
		textureCoordsArray.set(0, vertexCount, texels);

		// Vertex buffer for buffer management
		VertexBuffer vertBuf = new VertexBuffer();
		// A scale of 1 and no bias keep the short coordinates as they are.
		vertBuf.setPositions(vertArray, 1.0f, null);
		vertBuf.setTexCoords(0, textureCoordsArray, 1.0f, null);
		Image img = null;
		try {
			img = Image.createImage(filename);
		} catch (IOException e) {
			// On failure img stays null and is still handed to Image2D.
			e.printStackTrace();
		}
		Image2D textureImage = new Image2D(Image2D.RGB, img);
		Texture2D texture = new Texture2D(textureImage);
		texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		// The texture colour replaces the mesh colour, and clamping stops the edges from
		// repeating.
		texture.setBlending(Texture2D.FUNC_REPLACE);

		Appearance appearance = new Appearance();
		appearance.setCompositingMode(compositingMode);
		appearance.setPolygonMode(polygonMode);
		appearance.setTexture(0, texture);

		Mesh mesh = new Mesh(vertBuf, tsa, appearance);

		mesh.translate(0.015f, 0, z);
		// Makes each mesh partly see-through so the layers behind show through.
		mesh.setAlphaFactor(.55f);
		world.addChild(mesh);

		// Every mesh shares this fog, so the animated colour applies to all layers.
		appearance.setFog(fog);
	}

	public void manageKeyPress(int keycode) {
	}

	protected final void renderFrame(Graphics g) {
		time += 50; // incremental time here
		// Paired with releaseTarget at the end of the frame; true enables the depth buffer.
		graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
		world.animate(time);
		graphics3D.render(world);
		// Counted once, on the frame whose number equals effectFrame.
		if (frameCount == effectFrame) {
			AstralEffects.usageCount++;
		}
		if (speedUpSteps > 0) {
			// Passing time keeps the camera where it is while the new rate takes over. A factor of
			// 1.1 for 3 steps turns 0.011 into about 0.0146.
			speed *= speedUpFactor;
			positionController.setSpeed(speed, time);
			speedUpSteps--;
		}
		if (slowDownSteps > 0) {
			// Runs after any speed-up in the same frame, so both factors can apply to one frame.
			speed *= slowDownFactor;
			positionController.setSpeed(speed, time);
			slowDownSteps--;
		}
		frameCount++; // incremental frame counter
		graphics3D.releaseTarget();
	}

	public void paintVisual() {
	}

	public Image getImage() {
		return image;
	}

	/**
	 * After this, renderFrame would fail on the null world until init runs again.
	 */
	public void garbageCollect() {
		// The graphics3D and controller fields are kept.
		image = null;
		fog = null;
		camera = null;
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		world = null;
		compositingMode = null;
		polygonMode = null;
	}
}
