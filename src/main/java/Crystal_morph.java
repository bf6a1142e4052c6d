/*
 * Builds and animates an M3G scene with a morphing, spinning textured crystal in front of a
 * translucent flare mesh and a tiled image background. init generates eight shape variants. The
 * first becomes the base of a MorphingMesh and the other seven become its targets. init then
 * builds the flare mesh, attaches keyframe animations and starts a timer. renderFrame advances the
 * world by one time unit per call and scales the morph speed while the effect counters are
 * positive. garbageCollect releases the scene's references afterwards.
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
 * Screen size, speed and the effect fields used below are not declared in this class, so
 * they come from Visual.
 */
public class Crystal_morph extends Visual{
	private Image offscreenImage;
	private Random random = new Random(System.currentTimeMillis());
	private World scene;
	private CompositingMode compositingMode;
	
	/**
	 * Each of the eight arrays holds a single 1, so a keyframe using one of them drives the mesh
	 * fully to one shape, and linear interpolation between two keyframes blends exactly two
	 * shapes.
	 */
	private float[] morphWeights0;
	private float[] morphWeights1;
	private float[] morphWeights2;
	private float[] morphWeights3;	
	private float[] morphWeights4;
	private float[] morphWeights5;	
	private float[] morphWeights6;	
	private float[] morphWeights7;
	
	/**
	 * Upper bound passed to RandomLibrary.Intervall for the six bytes that parameterise the flare
	 * shape.
	 */
	private int randomRange;
	/**
	 * Three random values each, drawn once in the constructor, cast to byte and handed to
	 * BGShape.create in init.
	 */
	private byte[] randomBytesA;
	private byte[] randomBytesB;
	private byte[] texelData;
	
	private Timer renderTimer;
	
	private DiffShapeE diffShape1;	
	private DiffShapeE diffShape3;	
	private DiffShapeE diffShape4;
	private DiffShapeE diffShape5;	
	private DiffShapeE diffShape6;	
	private DiffShapeE diffShape7;
	private DiffShapeE diffShape2;
	private DiffShapeE diffShape8;
	
	private short[] vertices1;
	private short[] vertices2;
	private short[] vertices3;
	private short[] vertices4;	
	private short[] vertices5;
	private short[] vertices6;	
	private short[] vertices7;	
	private short[] vertices8;
	
	private Camera camera;
	
	
	private Graphics3D graphics3D;
	
	/**
	 * World time fed to scene.animate, one unit per renderFrame call, so controller speeds act as
	 * sequence milliseconds per frame.
	 */
	private int worldTime;
	/**
	 * Last index returned by pickRandomIndex; starting at -1 means the first pick can never be
	 * rejected.
	 */
	private int previousIndex;
	private Mesh crystalMesh;
	private Mesh backgroundMesh;
	private PolygonMode polygonMode;
	/**
	 * Written by every recursive pickRandomIndex call, which is how the outermost call ends up
	 * returning the accepted value.
	 */
	private int currentIndex;
	
	private AnimationController morphController;
	private AnimationController rotationController;
	
	
	/**
	 * Morph playback speed, later multiplied by the effect factors; at 11, one keyframe interval
	 * of 1000 ms takes about 1000 / 11 ≈ 91 frames.
	 */
	private float speedFactor;
		
	public Crystal_morph(){
	morphWeights0 = new float[]{ 1,0,0,0,0,0,0,0 };
	morphWeights1 = new float[]{ 0,1,0,0,0,0,0,0 };
	morphWeights2 = new float[]{ 0,0,1,0,0,0,0,0 };
	morphWeights3 = new float[]{ 0,0,0,1,0,0,0,0 };
	morphWeights4 = new float[]{ 0,0,0,0,1,0,0,0 };
	morphWeights5 = new float[]{ 0,0,0,0,0,1,0,0 };
	morphWeights6 = new float[]{ 0,0,0,0,0,0,1,0 };
	morphWeights7 = new float[]{ 0,0,0,0,0,0,0,1 };
	morphWeights0 = new float[]{ 1,0,0,0,0,0,0,0 };
	randomRange = 128;
	randomBytesA = new byte[] { (byte) RandomLibrary.Intervall( random, 0, randomRange ), (byte) RandomLibrary.Intervall( random, 0, randomRange ), (byte) RandomLibrary.Intervall( random, 0, randomRange )};
	randomBytesB = new byte[] { (byte) RandomLibrary.Intervall( random, 0, randomRange ), (byte) RandomLibrary.Intervall( random, 0, randomRange ), (byte) RandomLibrary.Intervall( random, 0, randomRange )};
	previousIndex = -1;
	speedFactor = 11;
	}
	
	

	/**
	 * Order matters here: the shapes must exist before createMorphingMesh, polygonMode and
	 * compositingMode before createAppearance, and both meshes before setupAnimation.
	 */
	public void init(final String taskURL) {
		offscreenImage = Image.createImage(width, height);
		offscreenImage.getGraphics();
		
		RandomLibrary.Intervall( random, 0, 39);
		

		graphics3D = Graphics3D.getInstance();
		camera = new Camera();
		// 60-degree vertical field of view, screen aspect ratio, near plane 10 and far plane
		// 15500; with the camera later at z = 1248 the whole scene lies inside that range.
		camera.setPerspective(60, (float)width / (float)height,
		10, 15500 );

		polygonMode = new PolygonMode();
		// Culling is off so both sides of the shape surfaces are drawn as they rotate.
		polygonMode.setCulling(PolygonMode.CULL_NONE);

		speed = 9;

		System.out.println( "-------3d init------" );
		System.out.println( "-------3d init------" );

		// All eight shapes share the same construction arguments and differ only in the manual
		// modulation value, so each yields 1800 vertices with the same layout for the morph base
		// and targets.
		diffShape1 = new DiffShapeE( 1800, 90, 29.2f, 4.5f, 6 );
		diffShape1.setManualMod( 0.04f );
		diffShape1.create( 0, 7 );

		diffShape2 = new DiffShapeE( 1800, 90, 29.2f, 4.5f, 6 );
		diffShape2.setManualMod( 0.031f );
		diffShape2.create( 0, 7 );

		diffShape3 = new DiffShapeE( 1800, 90, 29.2f, 4.5f, 6 );
		diffShape3.setManualMod( 0.03333f );
		diffShape3.create( 0, 7 );

		diffShape4 = new DiffShapeE( 1800, 90, 29.2f, 4.5f, 6 );
		diffShape4.setManualMod( 0.029f );
		diffShape4.create( 0, 7 );

		diffShape5 = new DiffShapeE( 1800, 90, 29.2f, 4.5f, 6 );
		diffShape5.setManualMod( 0.034f );
		diffShape5.create( 0, 7 );

		diffShape6 = new DiffShapeE( 1800, 90, 29.2f, 4.5f, 6 );
		diffShape6.setManualMod( 0.022f );
		diffShape6.create( 0, 7 );

		diffShape7 = new DiffShapeE( 1800, 90, 29.2f, 4.5f, 6 );
		diffShape7.setManualMod( 0.037f );
		diffShape7.create( 0, 7 );

		diffShape8 = new DiffShapeE( 1800, 90, 29.2f, 4.5f, 6 );
		diffShape8.setManualMod( 0.025f );
		diffShape8.create( 0, 7 );

		 
		vertices1 = diffShape1.getVertices();
		vertices2 = diffShape2.getVertices();
		vertices3 = diffShape3.getVertices();
		vertices4 = diffShape4.getVertices();
		vertices5 = diffShape5.getVertices();
		vertices6 = diffShape6.getVertices();
		vertices7 = diffShape7.getVertices();
		vertices8 = diffShape7.getVertices();
		
		vertices8 = diffShape8.getVertices();

		compositingMode = new CompositingMode();
		// With ALPHA blending and a 0.1 threshold, fragments whose alpha is below 0.1 are
		// discarded and the rest are blended; only the flare appearance uses this mode.
		compositingMode.setBlending( CompositingMode.ALPHA );
		compositingMode.setAlphaThreshold( 0.1f );

		try {
			crystalMesh = createMorphingMesh();
			float radAddX = 6;
			// radAddX ends as 6 + 3 = 9, so step is 9 and samplesPerAmplitude is 9 times a
			// random float in [0, 1), for example 9 × 0.5 = 4.5.
			radAddX += 3;
			String texturePath = "/res/z1vd.jpg";
			int flareVertices = 3600;
			int flareRows = 90;
			float rowAmplitude = 1.7f;
			float step = radAddX;
			float samplesPerAmplitude = step * random.nextFloat();
			float amplitude = 34.3f;
			int type = 20;
			
			BGShape flareSh = new BGShape( flareVertices, flareRows, rowAmplitude, step, samplesPerAmplitude, amplitude, type );
			int mode = 1;
			int yTransl = 28;
			int quality = 50;
			flareSh.create(randomBytesA, randomBytesB, mode, yTransl, (byte) quality );

			// Vertices //
			int numVertices = flareVertices;
			int componentCount = 3;
			int bytesPerComponent = 2;
			short[] vertices = flareSh.getVertices();
			// Positions are three 16-bit shorts per vertex with scale 1.0, so the shape's units
			// are used unchanged.
			VertexArray positions = new VertexArray( numVertices, componentCount, bytesPerComponent );
			positions.set( 0, numVertices, vertices );

			// Indices
			int startIndex = 0;
			// One strip over all 3600 vertices with implicit indices from 0, so the vertex order
			// from BGShape defines the triangles.
			int[] stripLengths = { numVertices };
			TriangleStripArray indices = new TriangleStripArray( startIndex, stripLengths );

			// Texels //        
			int numTCVertices = numVertices;
			int numTexComponents = 2;
			int texBytesPerComponent = 1;
			// With byte texture coordinates and scale 1.0, a value of 1 already reaches the
			// texture's far edge, and larger values clamp to it.
			VertexArray texArray = new VertexArray(numTCVertices, numTexComponents, texBytesPerComponent);
			texArray.set(0, numTCVertices, flareSh.getTexels());


			// buffer //
			VertexBuffer vb = new VertexBuffer();
			vb.setPositions(positions, 1.0f, null);
			vb.setTexCoords(0, texArray, 1.0f, null);
			Appearance ap = createAppearance(texturePath);
			backgroundMesh = new Mesh(vb, indices, ap);

			// Called only after backgroundMesh is assigned, because setupAnimation attaches the
			// x-axis rotation track to that mesh.
			setupAnimation( crystalMesh );
			}
		catch ( Exception e ) 
		{
			e.printStackTrace();
		}

		scene = new World();

		scene.addChild( crystalMesh );

		// An M3G camera looks down its negative z axis, so from z = 1248 it faces the origin,
		// where the flare sits, with the crystal 558 units below.
		camera.setTranslation(0, 0, 1248);
	  
		scene.addChild(camera);
		scene.setActiveCamera(camera);

		crystalMesh.setTranslation( 0, -558, 0 );
		scene.addChild( backgroundMesh );
		backgroundMesh.setOrientation( 37, 0, 1, 0 );
		backgroundMesh.setTranslation( 0,0,0 );
	  
		Background bg = new Background();
		Image image = null;
		try {
			image = Image.createImage("/res/Gold_Plated.jpg");
		}
		catch ( IOException e ) 
		{
			e.printStackTrace();
		}

		bg.setImage( new Image2D(Image2D.RGB, image) );
		// REPEAT in both directions tiles the image, and the screen-sized crop rectangle selects
		// the tiled area shown.
		bg.setImageMode(Background.REPEAT, Background.REPEAT);
		bg.setCrop( 0, 0, width, height );
	  
		scene.setBackground( bg );
		// Scales the flare's alpha to 0.37; with the ALPHA compositing mode from createAppearance
		// this leaves it partly transparent and above the 0.1 discard threshold.
		backgroundMesh.setAlphaFactor( 0.37f );

		worldTime = 0;
	  
		renderTimer = new Timer();
		RepaintCrystalMorph renderTimerTask = new RepaintCrystalMorph(this);
		// The task receives this object and runs with no initial delay, then every 50 ms.
		renderTimer.schedule( renderTimerTask, 0, 50 );
	}

	/**
	 * Uses vertices1 as the base and vertices2 to vertices8 as seven targets; every target reuses
	 * the base texture coordinates and indices, so only positions change between shapes.
	 */
	private final Mesh createMorphingMesh() {
		VertexArray[] morphDeltas = new VertexArray[7];
		
		VertexArray sourcePositions;
		sourcePositions = new VertexArray(1800, 3, 2);
		sourcePositions.set(0, 1800, vertices1);

		
		// Indices from TheLibrary for 1800 vertices, drawn as a single strip of their full length.
		int[] indices = TheLibrary.createIndices(1800, 20);

		int[] stripLengths = { indices.length };

		TriangleStripArray sourceIndices;
		sourceIndices = new TriangleStripArray(indices, stripLengths);

		
		VertexArray texArray = new VertexArray(1800, 2, 1);
		texelData = diffShape1.getTexels();
		texArray.set(0, 1800, texelData);

		// A texture coordinate scale of about 1/12: a texel byte of 12 maps to about 1.0, and 6 to
		// about 0.5.
		float f = 0.083333f;

		// sourceBuffer is the unmorphed vertex and texel array
		VertexBuffer sourceBuffer = new VertexBuffer();
		sourceBuffer.setPositions(sourcePositions, 1.0f, null);
		sourceBuffer.setTexCoords(0, texArray, f, null);

		for (int i = 0; i < 7; i++) {
			morphDeltas[i] = new VertexArray(1800, 3, 2);
		}

		// M3G morph targets hold full positions, not differences; with weight w the mesh moves
		// each vertex by w × (target − base).
		morphDeltas[0].set(0, 1800, vertices2);
		morphDeltas[1].set(0, 1800, vertices3);
		morphDeltas[2].set(0, 1800, vertices4);
		morphDeltas[3].set(0, 1800, vertices5);
		morphDeltas[4].set(0, 1800, vertices6);
		morphDeltas[5].set(0, 1800, vertices7);
		morphDeltas[6].set(0, 1800, vertices8);

		VertexBuffer[] targetBuffer = new VertexBuffer[7];

		// Every target buffer shares texArray with the same scale f, so texture coordinates stay
		// identical in every shape.
		for (int i = 0; i < 7; i++) {
			targetBuffer[i] = new VertexBuffer();
			targetBuffer[i].setPositions(morphDeltas[i], 1.0f, null);
			targetBuffer[i].setTexCoords(0, texArray, f, null);
		}

		Image image = null;
		try {
			image = Image.createImage("/res/cryst1.jpg");
		}
		catch ( IOException e ) 
		{
			e.printStackTrace();
		}
		Image2D textureImage = new Image2D(Image2D.RGB, image);

		int blendMode = Texture2D.FUNC_REPLACE;
		int wrapMode = Texture2D.WRAP_CLAMP;
		int filterMode = Texture2D.FILTER_LINEAR;
		Texture2D texture = new Texture2D(textureImage);
		texture.setFiltering(Texture2D.FILTER_LINEAR, filterMode);
		texture.setWrapping(Texture2D.WRAP_CLAMP, wrapMode);
		texture.setBlending(blendMode);

		Appearance appearance = new Appearance();
		// The crystal appearance sets no compositing mode, so unlike the flare it is drawn opaque.
		appearance.setPolygonMode(polygonMode);
		appearance.setTexture(0, texture);
		
		MorphingMesh morph = new MorphingMesh(sourceBuffer, targetBuffer,
		sourceIndices, appearance);

		return morph;
	}
	
	 /**
	  * Draws from RandomLibrary.Intervall(random, 0, 8) and retries recursively until the value
	  * differs from previousIndex. The result comes from the shared currentIndex field, not from
	  * the recursive return value. For example, with previous 3 and a draw of 3, the inner call
	  * draws 5 and sets both fields to 5, and the outer call then returns 5.
	  */
	 private final int pickRandomIndex() {

		currentIndex = RandomLibrary.Intervall( random, 0, 8 );

		// never pick the same index twice in a row
		if ( currentIndex == previousIndex )
		pickRandomIndex();

		previousIndex = currentIndex;

		return currentIndex;
	  }

	  /**
	   * Maps 0 to 7 to the matching weight array; any other index leaves the result null.
	   */
	  private final float[] getMorphWeights(int index) {
		float[] result = null;
		switch (index) {
		case 0:
		  result = morphWeights0;
		  break;
		case 1:
		  result = morphWeights1;
		  break;
		case 2:
		  result = morphWeights2;
		  break;
		case 3:
		  result = morphWeights3;
		  break;
		case 4:
		  result = morphWeights4;
		  break;
		case 5:
		  result = morphWeights5;
		  break;
		case 6:
		  result = morphWeights6;
		  break;
		case 7:
		  result = morphWeights7;
		  break;
		}

		return result;
	  }

	  /**
	   * Builds an RGB texture from the image at aPath that replaces the fragment colour, clamps at
	   * the edges and filters linearly. It shares the compositingMode and polygonMode fields,
	   * which must already be set.
	   */
	  private final Appearance createAppearance(String aPath) {
		Appearance appearance = new Appearance();

		// the "image" texture ...
		Image image = null;
		try {
			image = Image.createImage(aPath);
		}
		catch ( IOException e ) 
		{
			e.printStackTrace();
		}
		Image2D textureImage = new Image2D(Image2D.RGB, image);
		int blendMode = Texture2D.FUNC_REPLACE;
		int wrapMode = Texture2D.WRAP_CLAMP;
		int filterMode = Texture2D.FILTER_LINEAR;
		Texture2D texture = new Texture2D(textureImage);
		texture.setFiltering(Texture2D.FILTER_LINEAR, filterMode);
		texture.setWrapping(Texture2D.WRAP_CLAMP, wrapMode);
		texture.setBlending(blendMode);

		// attach the texture to the appearance
		
		appearance.setCompositingMode( compositingMode );
		appearance.setPolygonMode( polygonMode );
		appearance.setTexture( 0, texture );
		return appearance;
	  }
	  
	  /**
		 * Initializes the KeyframeSequence, AnimationTrack and AnimationController
		 * objects and attaches them to the meshes.
		 */
		private final void setupAnimation(Mesh morph) {
		// Reseeded from the clock, so each call draws a new keyframe order.
		random = new Random(System.currentTimeMillis());

		// setup a KeyframeSequence for morphing
		KeyframeSequence k = new KeyframeSequence(68, 8, KeyframeSequence.LINEAR);
		k.setDuration(68000);
		k.setRepeatMode(KeyframeSequence.LOOP);
		
		float[] morphWeights = getMorphWeights(pickRandomIndex());
		
		// Keyframes sit at 0, 1000, …, 67000 ms, each a shape differing from the previous pick.
		// Keyframe 67 repeats keyframe 0, so the last 1000 ms of the 68000 ms loop hold that shape
		// before it restarts.
		k.setKeyframe(0, 0, morphWeights);

		for (int i = 1; i < 67; i++) {

		k.setKeyframe(i, i * 1000, getMorphWeights(pickRandomIndex()));
		}

		// the last keyframe repeats the first one so the loop is seamless
		k.setKeyframe(67, 67000, morphWeights);

		AnimationTrack a = new AnimationTrack(k, AnimationTrack.MORPH_WEIGHTS);
		// k2 turns the crystal about y over 4000 ms of sequence time, and k3 turns the flare about
		// x over 6000 ms; at rotationSpeed 9 a crystal cycle takes about 4000 / 9 ≈ 444 frames.
		KeyframeSequence k2 = new KeyframeSequence(2, 4, KeyframeSequence.SLERP);

		k2.setRepeatMode(KeyframeSequence.LOOP);
		k2.setDuration(4000);	
		
		KeyframeSequence k3 = new KeyframeSequence(2, 4, KeyframeSequence.SLERP);
		k3.setRepeatMode(KeyframeSequence.LOOP);
		k3.setDuration(6000);
		k3.setKeyframe(0, 0, axisAngleToQuaternion(0, new float[] { 1, 0, 0}));
		k3.setKeyframe(1, 6000, axisAngleToQuaternion(359, new float[] { 1, 0, 0}));
		
		k2.setKeyframe(0, 0, axisAngleToQuaternion(0, new float[] { 0, 1, 0}));
		k2.setKeyframe(1, 4000, axisAngleToQuaternion(359, new float[] { 0, 1, 0}));

		AnimationTrack a2 = new AnimationTrack(k2, AnimationTrack.ORIENTATION);
		AnimationTrack a3 = new AnimationTrack(k3, AnimationTrack.ORIENTATION);
		
		// create an AnimationController and attach it to the animation track
		morphController = new AnimationController();
		rotationController = new AnimationController();
		// Both orientation tracks share rotationController, so one speed drives both rotations,
		// while the morph track has its own controller so its speed can change alone.
		a2.setController(rotationController);
		a3.setController(rotationController);
		a.setController(morphController);

		// KeyframeSequences are in milliseconds
		// (see KeyframeSequence.setDuration())

		rotationController.setSpeed( speed, 0 );

		// The second parameter is a time offset expressed in world time
		morphController.setSpeed(speedFactor, 0);
		
		// Tracks go on different nodes: the x-axis rotation on the flare, and the y-axis rotation
		// and morph weights on the crystal.
		backgroundMesh.addAnimationTrack(a3);
		morph.addAnimationTrack(a2);
		morph.addAnimationTrack(a);
	}
		/**
		 * Builds a quaternion in (x, y, z, w) order from an angle in degrees and an axis: xyz =
		 * axis × sin(angle/2) and w = cos(angle/2). For 359 degrees about y the half angle is
		 * 179.5 degrees, giving about (0, 0.0087, 0, −1.0), while 0 degrees gives (0, 0, 0, 1).
		 * The result is a unit quaternion only for a unit-length axis.
		 */
		private static float[] axisAngleToQuaternion(float angle, float[] axis) {
			float[] q = new float[4];

			float angleInRadians = (float) ((Math.toRadians(angle)) / 2.0);
			q[0] = axis[0] * (float) Math.sin(angleInRadians);
			q[1] = axis[1] * (float) Math.sin(angleInRadians);
			q[2] = axis[2] * (float) Math.sin(angleInRadians);
			q[3] = (float) Math.cos(angleInRadians);
			return q;
	  }

protected final void renderFrame(Graphics g) {
	  worldTime++;
	  // Every bindTarget must be matched by the releaseTarget at the end before g is used
	  // elsewhere; the depth buffer is enabled for the render.
	  graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
	  scene.animate(worldTime);
	  graphics3D.render(scene);
	  
	  if (frameCount == effectFrame) AstralEffects.usageCount++;
	  // While speedUpSteps or slowDownSteps is positive, each frame multiplies speedFactor by the
	  // matching factor and counts down; for example a factor of 1.05 over 10 frames takes 11 to
	  // 11 × 1.05^10 ≈ 17.9. When both are positive, both factors apply in the same frame.
	  if (speedUpSteps > 0){
			speedFactor *= speedUpFactor;
			morphController.setSpeed(speedFactor, worldTime);
			speedUpSteps--;
	  }
	  if (slowDownSteps > 0){
		speedFactor *= slowDownFactor;
		morphController.setSpeed(speedFactor, worldTime);
		slowDownSteps--;
  }  
	  
	  // frameCount grows by one every frame, so the effectFrame check above matches only in the
	  // frame where it equals that value.
	  frameCount++;
	  
	  graphics3D.releaseTarget();
	}
	/**
	 * Nulls the references so the meshes, shapes and arrays can be collected; renderFrame must not
	 * run afterwards, since scene is null.
	 */
	public void garbageCollect() {
		offscreenImage = null;
		random = null;
		morphWeights0 = null;
		morphWeights1 = null;
		morphWeights2 = null;
		morphWeights3 = null;
		morphWeights4 = null;
		morphWeights5 = null;
		morphWeights6 = null;
		morphWeights7 = null;
		morphWeights0 = null;
		morphWeights1 = null;
		morphWeights2 = null;
		morphWeights3 = null;
		morphWeights4 = null;
		morphWeights5 = null;
		morphWeights6 = null;
		morphWeights7 = null;
		randomBytesA = null;
		randomBytesB = null;
		vertices1 = null;
		vertices2 = null;
		vertices3 = null;
		vertices4 = null;	
		vertices5 = null;
		vertices6 = null;	
		vertices7 = null;	
		vertices8 = null;
		camera = null;
		if (renderTimer != null) {
			renderTimer.cancel();
		}
		renderTimer = null;
		diffShape1 = null;	
		diffShape2 = null;
		diffShape3 = null;	
		diffShape4 = null;
		diffShape5 = null;	
		diffShape6 = null;	
		diffShape7 = null;
		diffShape8 = null;
		crystalMesh = null;
		scene = null;
		compositingMode = null;
		texelData = null;
		polygonMode = null;
		backgroundMesh = null;
	}
	

public void manageKeyPress( final int aKeyCode )  
	{ 
	}

	public void paintVisual() {

	}

/**
 * Returns the image created in init, or null before init or after garbageCollect.
 */
public Image getImage() {
	return offscreenImage;
}

}
