/*
 * Builds and animates an M3G scene in which eight generated leaf shapes become one MorphingMesh,
 * with leaf1 as the base and leaf2 to leaf8 as morph targets. A keyframed weight track steps the
 * blend between randomly picked targets while a second track swings the mesh about the y-axis. A
 * textured BGShape mesh with its own rotation sits in front of a tiled background image. init must
 * run first: it builds geometry, appearances and animation tracks in a fixed order and then starts
 * a Timer. renderFrame advances world time by one unit per frame, renders, and applies any pending
 * speed-up or slow-down steps to the morph controller. garbageCollect later drops the scene.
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
 * A Visual whose frames are drawn through Graphics3D into a caller-supplied Graphics; the owning
 * code reads width, height, frameCount and the speed-step counters from Visual.
 */
public class Leaf_morph extends Visual {

	private Image frameImage;
	/**
	 * Seeded from the clock, so palettes and keyframe picks differ on every run; it must stay
	 * declared above the palette fields because their initializers draw from it in declaration
	 * order.
	 */
	private Random random = new Random(System.currentTimeMillis());
	/**
	 * Each of the eight arrays has 1 in its own position and 0 elsewhere, so one keyframe puts
	 * full weight on a single target.
	 */
	private float[] basisQuat0 = new float[] { 1.0F, 0, 0, 0.0F, 0.0F, 0.0F,
			0.0F, 0.0F };
	private float[] basisQuat1 = new float[] { 0, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
			0.0F, 0.0F };
	private float[] basisQuat2 = new float[] { 0, 0, 1.0F, 0.0F, 0.0F, 0.0F,
			0.0F, 0.0F };
	private float[] basisQuat3 = new float[] { 0, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
			0.0F, 0.0F };
	private float[] basisQuat4 = new float[] { 0, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F,
			0.0F, 0.0F };
	private float[] basisQuat5 = new float[] { 0, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F,
			0.0F, 0.0F };
	private float[] basisQuat6 = new float[] { 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
			1.0F, 0.0F };
	private float[] basisQuat7 = new float[] { 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F,
			0.0F, 1.0F };

	private byte paletteA[] = { (byte) 124, (byte) 9, (byte) 115 };
	private byte paletteB[] = { (byte) 0, (byte) 127, (byte) 0 };
	private byte paletteC[] = { (byte) 124, (byte) 123, (byte) 9 };

	/**
	 * Upper bound handed to RandomLibrary.Intervall for every random palette channel; it must be
	 * declared before the palettes that read it.
	 */
	private int randomRange = 100;

	/**
	 * Each channel is 28 plus a random draw, narrowed to a byte, so every run tints leaf2 to leaf8
	 * differently.
	 */
	private byte paletteD[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteE[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteF[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteG[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteH[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteI[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteJ[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteK[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteL[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteM[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteN[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteO[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };
	private byte paletteP[] = { (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)), (byte) (28 + RandomLibrary.Intervall(random, 0,
			randomRange)) };

	/**
	 * Shared by every leaf, the morph targets and the background shape; all VertexArrays below are
	 * sized with it, so the shapes must produce exactly this many vertices.
	 */
	private int vertexCount = 3600;
	/**
	 * A single strip covering all vertices, reused by both the morph mesh and the background mesh.
	 */
	private int[] stripLengths = { vertexCount };
	private static int slices = 20;

	private PolygonMode polygonMode;
	private CompositingMode compositingMode;

	private LeafShapeS leaf1;
	private LeafShapeS leaf2;
	private LeafShapeS leaf3;
	private LeafShapeS leaf4;
	private LeafShapeS leaf5;
	private LeafShapeS leaf6;
	private LeafShapeS leaf7;
	private LeafShapeS leaf8;

	private short[] mv0Vertices;
	private short[] mv1Vertices;
	private short[] mv2Vertices;
	private short[] mv3Vertices;
	private short[] mv4Vertices;
	private short[] mv5Vertices;
	private short[] mv6Vertices;
	private short[] mv7Vertices;

	private World world;
	private Mesh morphMesh;
	private Mesh bgMesh;
	private Camera camera;

	private Graphics3D graphics3D;
	private Timer timer;

	/**
	 * Together with currentIndex, holds the last morph target picked so pickIndex can avoid
	 * choosing the same one twice in a row.
	 */
	private int lastIndex;
	private int currentIndex;
	/**
	 * Speed of the morph weight controller, compounded by growFactor or shrinkFactor during
	 * renderFrame.
	 */
	private float animSpeed;

	private int worldTime;
	private AnimationController leafController;
	private AnimationController trackController;

	public Leaf_morph() {
		float[] basisQuat0;

		basisQuat0 = new float[] { 1.0F, 0, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F };
		// At speed 21 each world-time unit (one frame) advances the morph sequence by 21 ms of
		// keyframe time.
		animSpeed = 21f;
	}

	public void init(String path) {

		frameImage = Image.createImage(width, height);
		Graphics frameG = frameImage.getGraphics();
		float leaf_tilt;
		float leaf_y;
		// Get a Graphics3D instance
		graphics3D = Graphics3D.getInstance();
		// A 60 degree vertical field of view, the screen aspect, and near and far planes of 10 and
		// 15500; the far plane has to reach the meshes placed several thousand units from the
		// camera.
		camera = new Camera();
		camera.setPerspective(60.0F, (float) this.width / (float) this.height,
				10.0F, 15500.0F);

		polygonMode = new PolygonMode();
		// Culling is off so the thin leaf and background surfaces stay visible from both sides;
		// createAppearance reuses this object, so it must exist before that call.
		polygonMode.setCulling(PolygonMode.CULL_NONE);

		
		System.out.println("-------3d init------");

		// create the dancing mesh
		leaf_tilt = 1.70F;
		float leaf_z = 0.0F;
		float leaf_x = 3.0F;
		leaf_y = 1.7013001F;
		float leaf_width = 6;
		speed = 6;
		leaf1 = new LeafShapeS(vertexCount, slices, leaf_tilt, leaf_y, leaf_z,
				leaf_x, leaf_width, 0);

		leaf_y = 1.926f;
		leaf_x = 3.0f;
		leaf_width = 4;
		leaf2 = new LeafShapeS(vertexCount, slices, 1.7f, leaf_y, 0f, leaf_x,
				leaf_width, 0);

		leaf_y = 1.926f;
		leaf_x = 3;
		leaf_width = 4;
		leaf3 = new LeafShapeS(vertexCount, slices, 1.7f, leaf_y, 0f, leaf_x,
				leaf_width, 0);

		leaf_y = 1.9324201f;
		leaf_x = 3.0f;
		leaf_width = 4;
		leaf4 = new LeafShapeS(vertexCount, slices, 1.7f, leaf_y, 0f, leaf_x,
				leaf_width, 0);

		leaf_y = 1.9474001f;
		leaf_x = 3.0f;
		leaf_width = 4;
		leaf5 = new LeafShapeS(vertexCount, slices, 1.7f, leaf_y, 0f, leaf_x,
				leaf_width, 0);

		leaf_y = 2.0972002f;
		leaf_x = 3.0f;
		leaf_width = 3;
		leaf6 = new LeafShapeS(vertexCount, slices, 1.7f, leaf_y, 0f, leaf_x,
				leaf_width, 0);

		leaf_y = 2.0972002f;
		leaf_x = 3.0f;
		leaf_width = 3;
		leaf7 = new LeafShapeS(vertexCount, slices, 1.7f, leaf_y, 0f, leaf_x,
				leaf_width, 0);

		leaf_y = 2.1828f;
		leaf_x = 3.0f;
		leaf_width = 2.5f;
		leaf8 = new LeafShapeS(vertexCount, slices, 1.7f, leaf_y, 0f, leaf_x,
				leaf_width, 0);

		// Arguments after the palettes differ per leaf, giving eight shapes that share a vertex
		// count and can therefore morph into each other.
		leaf1.create(1, 5, paletteA, paletteB, paletteC, 13);
		leaf2.create(1, 5, paletteD, paletteE, paletteF, 8);
		leaf3.create(1, 5, paletteG, paletteH, paletteI, 6);
		leaf4.create(1, 5, paletteB, paletteC, paletteJ, 12);
		leaf5.create(1, 5, paletteB, paletteE, paletteH, 14);
		leaf5.create(1, 5, paletteB, paletteE, paletteH, 10);
		leaf6.create(1, 5, paletteA, paletteD, paletteG, 10);
		leaf7.create(1, 5, paletteK, paletteL, paletteM, 8);
		leaf8.create(1, 5, paletteN, paletteO, paletteP, 6);

		// These vertex arrays are read by createMorphingMesh, so they must be filled before it
		// runs.
		mv0Vertices = leaf1.getVertices();
		mv1Vertices = leaf2.getVertices();
		mv2Vertices = leaf3.getVertices();
		mv3Vertices = leaf4.getVertices();
		mv4Vertices = leaf5.getVertices();
		mv5Vertices = leaf6.getVertices();
		mv6Vertices = leaf7.getVertices();
		mv7Vertices = leaf8.getVertices();

		byte[] cols = leaf1.getColors();

		// Alpha blending with a 0.1 threshold, so fragments whose alpha is below 0.1 are
		// discarded; only the background mesh's appearance uses it, and it must exist before
		// createAppearance.
		compositingMode = new CompositingMode();
		compositingMode.setBlending(CompositingMode.ALPHA);
		compositingMode.setAlphaThreshold(0.1F);

		try {
			morphMesh = createMorphingMesh();

			// create the textured background mesh
			float step = 17.3f;
			int type = 20;
			float rowAmplitude = 1.7f;
			float amplitude = 34.3f;
			// A random value between 0 and 9 handed to the background shape, which does not keep
			// it.
			float samplesPerAmplitude = 9.0f * random.nextFloat();
			int rows = 90;
			String texFile = "/res/green014.jpg";
			BGShape shape = new BGShape(vertexCount, rows, rowAmplitude, step,
					samplesPerAmplitude, amplitude, type);

			shape.create(paletteA, paletteB, 1, 28, (byte) 50);
			short[] vertices = shape.getVertices();
			// Positions are 3 components of 2 bytes each, matching the short arrays the shapes
			// return.
			VertexArray verticesM = new VertexArray(vertexCount, 3, 2);
			verticesM.set(0, vertexCount, vertices);

			TriangleStripArray stripM = new TriangleStripArray(0, stripLengths);

			// Texture coordinates are 2 components of 1 byte each.
			VertexArray texCoords = new VertexArray(vertexCount, 2, 1);
			texCoords.set(0, vertexCount, shape.getTexels());
			VertexBuffer vBuffer = new VertexBuffer();
			vBuffer.setPositions(verticesM, 1.0F, null);
			vBuffer.setTexCoords(0, texCoords, 1.0F, null);
			// create a textured appearance
			Appearance shader = createAppearance(texFile);

			// create the mesh
			bgMesh = new Mesh(vBuffer, stripM, shader);
			// Runs after bgMesh is built because setupAnimation attaches a rotation track to
			// bgMesh as well.
			setupAnimation(morphMesh);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Make a world and add the camera to it
		world = new World();

		world.addChild(morphMesh);

		// Rolls the camera -40 degrees about the z axis before it is moved back and up to view the
		// meshes.
		camera
				.setOrientation(-40.0F, 0.0F, 0F,
						1F);
		camera.setTranslation(0, 950f, 4798f);

		world.addChild(camera);
		world.setActiveCamera(camera);

		// Scale and offset place the morph mesh within the camera's view; they apply on top of the
		// animated orientation.
		morphMesh.setScale(1.74f, 1.32f, 1);
		morphMesh.setTranslation(-1120.0f, 117.0f, 0);

		world.addChild(bgMesh);
		bgMesh.setTranslation(-300.0f, 3000.0f, 5200.0f);

		Background myBackground = new Background();
		Image bgImage = null;
		try {
			bgImage = Image.createImage("/res/melting_glass.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Image.createImage failures are only printed, and the Image2D is built from whatever
		// bgImage holds.
		Image2D bgImg2D = new Image2D(Image2D.RGB, bgImage);
		myBackground.setImage(bgImg2D);
		// REPEAT in both directions tiles the image, and the crop matches the screen size so it
		// fills the frame.
		myBackground.setImageMode(Background.REPEAT, Background.REPEAT);
		myBackground.setCrop(0, 0, width, height);
		world.setBackground(myBackground);

		// The factor scales the mesh's alpha, and with ALPHA blending in its compositing mode the
		// textured background mesh is drawn partly transparent.
		bgMesh.setAlphaFactor(0.45f);

		worldTime = 0;
		timer = new Timer();
		// Scheduled after all scene setup; the task first runs with no delay and then every 50 ms,
		// roughly 20 frames a second.
		timer.schedule(new RepaintLeafMorph(this), 0, 50);
	}

	/**
	 * Draws an index and retries whenever it equals the previous pick, so two consecutive
	 * keyframes never select the same target; the recursive call updates both fields, and the
	 * outer frame then returns the final value.
	 */
	private final int pickIndex() {
		currentIndex = RandomLibrary.Intervall(random, 0, 8);

		if (currentIndex == lastIndex)
			pickIndex();
		lastIndex = currentIndex;
		return currentIndex;
	}

	/**
	 * Maps 0 to 7 onto the basis weight arrays; any other index leaves the result null.
	 */
	private final float[] getBasisQuat(int idx) {
		float[] nq = null;

		switch (idx) {
		case 0:
			nq = basisQuat0;
			break;
		case 1:
			nq = basisQuat1;
			break;
		case 2:
			nq = basisQuat2;
			break;
		case 3:
			nq = basisQuat3;
			break;
		case 4:
			nq = basisQuat4;
			break;
		case 5:
			nq = basisQuat5;
			break;
		case 6:
			nq = basisQuat6;
			break;
		case 7:
			nq = basisQuat7;
			break;
		}
		return nq;
	}

	/**
	 * leaf1 supplies the base positions and colours and leaf2 to leaf8 supply the seven targets,
	 * pairing mv(i+1) with leaf(i+2)'s colours. Colours are 3 components of 1 byte each, and every
	 * buffer uses scale 1 and no bias, so shape coordinates pass through unchanged.
	 */
	private final Mesh createMorphingMesh() {
		VertexArray[] mv0Morphs;
		mv0Morphs = new VertexArray[7];
		VertexArray[] mv0Colors = new VertexArray[7];
		VertexArray verticesM0 = new VertexArray(vertexCount, 3, 2);
		verticesM0.set(0, vertexCount, mv0Vertices);

		VertexBuffer vBuffer0 = new VertexBuffer();
		vBuffer0.setPositions(verticesM0, 1.0F, null);

		VertexArray colorsM0 = new VertexArray(vertexCount, 3, 1);
		colorsM0.set(0, vertexCount, leaf1.getColors());
		vBuffer0.setColors(colorsM0);

		for (int i = 0; i < 7; ++i) {
			mv0Morphs[i] = new VertexArray(vertexCount, 3, 2);
			mv0Colors[i] = new VertexArray(vertexCount, 3, 1);
		}
		mv0Morphs[0].set(0, vertexCount, mv1Vertices);
		mv0Morphs[1].set(0, vertexCount, mv2Vertices);
		mv0Morphs[2].set(0, vertexCount, mv3Vertices);
		mv0Morphs[3].set(0, vertexCount, mv4Vertices);
		mv0Morphs[4].set(0, vertexCount, mv5Vertices);
		mv0Morphs[5].set(0, vertexCount, mv6Vertices);
		mv0Morphs[6].set(0, vertexCount, mv7Vertices);

		mv0Colors[0].set(0, vertexCount, leaf2.getColors());
		mv0Colors[1].set(0, vertexCount, leaf3.getColors());
		mv0Colors[2].set(0, vertexCount, leaf4.getColors());
		mv0Colors[3].set(0, vertexCount, leaf5.getColors());
		mv0Colors[4].set(0, vertexCount, leaf6.getColors());
		mv0Colors[5].set(0, vertexCount, leaf7.getColors());
		mv0Colors[6].set(0, vertexCount, leaf8.getColors());

		// one morph target buffer per leaf shape
		VertexBuffer[] bufferM = new VertexBuffer[mv0Morphs.length];

		for (int i = 0; i < mv0Morphs.length; ++i) {
			bufferM[i] = new VertexBuffer();
			bufferM[i].setPositions(mv0Morphs[i], 1.0F, null);
			bufferM[i].setColors(mv0Colors[i]);
		}

		TriangleStripArray stripArrayM = new TriangleStripArray(0, stripLengths);
		Appearance appearanceM = new Appearance();
		PolygonMode polygonModeM;
		polygonModeM = new PolygonMode();
		appearanceM.setPolygonMode(polygonModeM);
		polygonModeM.setCulling(PolygonMode.CULL_NONE);

		// Base buffer, targets, strip and appearance are combined into the mesh that
		// setupAnimation drives.
		return new MorphingMesh(vBuffer0, bufferM, stripArrayM, appearanceM);
	}

	/**
	 * Builds a linear-filtered, edge-clamped texture whose colour replaces the fragment colour,
	 * with the shared alpha-blending compositing mode and no culling. If loading the file fails
	 * the error is only printed.
	 */
	private final Appearance createAppearance(String texFile) {
		Appearance lightAppearance = new Appearance();
		lightAppearance.setCompositingMode(compositingMode);

		Image texture = null;
		try {
			texture = Image.createImage(texFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Image2D image2D = new Image2D(Image2D.RGB, texture);

		Texture2D texture2D = new Texture2D(image2D);
		texture2D.setFiltering(Texture2D.FILTER_LINEAR,
				Texture2D.FILTER_LINEAR);
		texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);

		texture2D.setBlending(Texture2D.FUNC_REPLACE);
		lightAppearance.setPolygonMode(polygonMode);
		lightAppearance.setTexture(0, texture2D);
		return lightAppearance;
	}

	private final void setupAnimation(Mesh mesh) {
		random = new Random(System.currentTimeMillis());

		KeyframeSequence anim;
		int keyDuration;
		// period 18000 and 18 keyframes give keyDuration 18000 / 18 = 1000, so keys sit at 0,
		// 1000, ... 16000, and the closing key at 17000.
		int period = 18000;

		int numKeys = 16;

		// ------- morph leaf shape-------- //
		anim = new KeyframeSequence(numKeys + 2, 8, KeyframeSequence.LINEAR);
		anim.setDuration(period);
		// After 17000 the loop interpolates back to key 0 at 18000; both hold the same weights, so
		// the last second holds steady before the cycle repeats.
		anim.setRepeatMode(KeyframeSequence.LOOP); // animation should loop
													// indefinitely

		keyDuration = period / (numKeys + 2);

		// the last keyframe repeats the first one so the loop closes
		int currInd = pickIndex();
		float[] nq = getBasisQuat(currInd);
		anim.setKeyframe(0, 0, nq);

		for (int key = 1; key <= numKeys; ++key) {
			anim.setKeyframe(key, key * keyDuration, getBasisQuat(pickIndex()));
		}

		anim.setKeyframe(numKeys + 1, (numKeys + 1) * keyDuration, nq);

		AnimationTrack morphTrack = new AnimationTrack(anim,
				AnimationTrack.MORPH_WEIGHTS);

		KeyframeSequence tanim;
		// ----- swing back and forth ----
		tanim = new KeyframeSequence(4, 4, KeyframeSequence.SLERP);
		tanim.setRepeatMode(KeyframeSequence.LOOP);
		tanim.setDuration(1000);

		tanim.setKeyframe(0, 0, axisAngleQuat(-30, new float[] { 0, 1, 0 }));
		tanim.setKeyframe(1, (int) 500, axisAngleQuat(30, new float[] { 0, 1, 0 })); 
		tanim.setKeyframe(2, (int) 1000, axisAngleQuat(-30, new float[] { 0, 1, 0 }));

		tanim.setKeyframe(3, (int) 1000, axisAngleQuat(-30, new float[] { 0, 1, 0 }));

		AnimationTrack tanimTrack = new AnimationTrack(tanim,
				AnimationTrack.ORIENTATION);

		KeyframeSequence t2anim;
		// Two orientation keys about y, 359 degrees at 0 ms and 0 degrees at 4000 ms, looping
		// every 4000 ms; this track goes on bgMesh rather than the leaf.
		t2anim = new KeyframeSequence(2, 4, KeyframeSequence.SLERP);
		t2anim.setRepeatMode(KeyframeSequence.LOOP);
		t2anim.setDuration(4000);
		t2anim.setKeyframe(1, (int) (4000), axisAngleQuat(0, new float[] { 0, 1, 0 }));
		t2anim.setKeyframe(0, 0, axisAngleQuat(359, new float[] { 0, 1, 0 }));
		AnimationTrack tanim2Track = new AnimationTrack(t2anim,
				AnimationTrack.ORIENTATION);

		// Two controllers let the swing speed (trackSpeed, shared by both rotation tracks) and the
		// morph speed (animSpeed) change independently; renderFrame only retunes leafController.
		leafController = new AnimationController();
		trackController = new AnimationController();
		tanimTrack.setController(trackController);
		tanim2Track.setController(trackController);
		morphTrack.setController(leafController);

		trackController.setSpeed(speed, 0);
		leafController.setSpeed(animSpeed, 0);
		mesh.addAnimationTrack(tanimTrack);
		bgMesh.addAnimationTrack(tanim2Track);
		mesh.addAnimationTrack(morphTrack);
	}

	/**
	 * Assumes a unit-length axis and does not normalise it. Example: -30 degrees about (0,1,0)
	 * gives half angle -15 degrees and quaternion (0, -0.2588, 0, 0.9659) in x, y, z, w order, as
	 * SLERP keyframes expect.
	 */
	private static float[] axisAngleQuat(float angleInDegree, float[] vector) {
		float[] quat = new float[4];

		float halfAngle = (float) (Math.toRadians(angleInDegree) / 2.0);

		// x, y, z are the axis scaled by sin(theta/2), w is cos(theta/2)
		quat[0] = vector[0] * (float) Math.sin(halfAngle);
		quat[1] = vector[1] * (float) Math.sin(halfAngle);
		quat[2] = vector[2] * (float) Math.sin(halfAngle);
		quat[3] = (float) Math.cos(halfAngle);

		return quat;
	}

	/**
	 * Called once per timer tick. frameCount is passed to world.animate as world time, so at morph
	 * speed 21 one 18000 ms morph cycle spans about 857 frames.
	 */
	protected final void renderFrame(Graphics frameG) {
		worldTime++;
		// the background overwrites the whole target on every frame
		graphics3D.bindTarget(frameG, true, Graphics3D.OVERWRITE);

		// Animation is applied before rendering so this frame shows the new orientations and morph
		// weights.
		world.animate(worldTime);
		graphics3D.render(world);
		if (frameCount == effectFrame)
			AstralEffects.usageCount++;

		// Growth compounds per frame: with speedUpFactor 1.1 and three steps, 21 becomes 21 * 1.331 =
		// 27.95. Growth and shrink may both apply in the same frame.
		if (speedUpSteps > 0) {
			animSpeed *= speedUpFactor;
			leafController.setSpeed(animSpeed, worldTime);
			speedUpSteps--;
		}

		if (slowDownSteps > 0) {
			animSpeed *= slowDownFactor;
			leafController.setSpeed(animSpeed, worldTime);
			slowDownSteps--;
		}
		frameCount++;

		// Must follow render so every bindTarget is paired with a release before the next frame
		// binds again.
		graphics3D.releaseTarget();
	}

	/**
	 * Drops references to the image, random source, geometry arrays, leaf shapes, camera and
	 * world; after this renderFrame cannot run until init rebuilds the world.
	 */
	public void garbageCollect() {
		frameImage = null;
		random = null;

		basisQuat0 = null;
		basisQuat1 = null;
		basisQuat2 = null;
		basisQuat3 = null;
		basisQuat4 = null;
		basisQuat5 = null;
		basisQuat6 = null;
		basisQuat7 = null;

		basisQuat0 = null;
		basisQuat1 = null;
		basisQuat2 = null;
		basisQuat3 = null;
		basisQuat4 = null;
		basisQuat5 = null;
		basisQuat6 = null;
		basisQuat7 = null;

		paletteA = null;
		paletteC = null;
		paletteC = null;

		mv0Vertices = null;
		mv1Vertices = null;
		mv2Vertices = null;
		mv3Vertices = null;
		mv4Vertices = null;
		mv5Vertices = null;
		mv6Vertices = null;
		mv7Vertices = null;

		camera = null;
		if (timer != null) {
			timer.cancel();
		}
		timer = null;

		leaf1 = null;
		leaf2 = null;
		leaf3 = null;
		leaf4 = null;
		leaf5 = null;
		leaf6 = null;
		leaf7 = null;
		leaf8 = null;

		morphMesh = null;
		world = null;
		compositingMode = null;
		polygonMode = null;

	}

	/**
	 * Key presses are ignored by this visual.
	 */
	public void manageKeyPress(int keyCode) {

	}

	public void paintVisual() {

	}

	/**
	 * The off-screen image created in init; null before init or after garbageCollect.
	 */
	public Image getImage() {
		return frameImage;
	}

}
