/*
 * Renders an animated blob that morphs among eight precomputed vertex sets, with a
 * half-transparent textured shape spinning in front of the camera and a tiled background behind.
 * init builds the vertex data, meshes, M3G world and animation tracks in a fixed order, then
 * starts a Timer. renderFrame uses a frame counter as world time, animates and draws the world
 * into the given Graphics, and eases the morph speed using step counts and factors held in the
 * Visual superclass. The morph track steps through randomly picked one-hot weight vectors, so
 * between keyframes the mesh blends linearly from one target to the next. garbageCollect cancels
 * the timer and drops references.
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

public class Shapeshifting_blob extends Visual {
	
	private Image image;
	private Random random;
	private World world;
	private CompositingMode compositingMode;
	/**
	 * A single strip length: all 1800 vertices form one triangle strip, which gives 1798
	 * triangles.
	 */
	private static int[] stripIndices = {1800};
	/**
	 * One-hot morph weight vectors: basisN sets weight 1 on morph target N and 0 on the rest.
	 */
	private float[] basis0;
	private float[] basis1;
	private float[] basis2;
	private float[] basis3;
	private float[] basis4;
	private float[] basis5;
	private float[] basis6;
	private float[] basis7;
	private byte[] seedA;
	private byte[] seedB;
	private byte[] texels;
	private Timer timer;
	private RoundShapeNotZero blobA;
	private RoundShapeNotZero blobB;
	private RoundShapeNotZero blobC;
	private RoundShapeNotZero blobD;
	private RoundShapeNotZero blobE;
	private RoundShapeNotZero blobF;
	private RoundShapeNotZero blobG;
	private RoundShapeNotZero blobH; 
	private short[] vertsA;
	private short[] vertsB;
	private short[] vertsC;
	private short[] vertsD;
	private short[] vertsE;
	private short[] vertsF;
	private short[] vertsG;
	private short[] vertsH;
	private Camera camera;
	private Graphics3D graphics3D;
	/**
	 * Increments by one per rendered frame and is the time passed to World.animate, so animation
	 * time is counted in frames, not milliseconds.
	 */
	private int worldTime;
	/**
	 * The previous index returned by pickNextShape, so that two consecutive keyframes never get
	 * the same shape.
	 */
	private int lastShape;
	private Mesh morphMesh;
	private Mesh sideMesh;
	private PolygonMode polygonMode;
	private AnimationController animController;
	private int shapeIndex;
	
	public Shapeshifting_blob() {
		basis0 = new float[] {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
		basis1 = new float[] {0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
		basis2 = new float[] {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
		basis3 = new float[] {0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f};
		basis4 = new float[] {0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f};
		basis5 = new float[] {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f};
		basis6 = new float[] {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
		basis7 = new float[] {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
		seedA = new byte[] {(byte) 124, (byte) 9, (byte) 115 };
		seedB = new byte[] { 0, (byte) 127, 0 };
	}
	
	public void init(final String bgUrl) {
		// Create the canvas for the blobs
		image = Image.createImage(width, height);
		
		// Acquire a Graphics object for the texture
		image.getGraphics();
		
		// Initialize fields
		random = new Random(System.currentTimeMillis());
		graphics3D = Graphics3D.getInstance();
		camera = new Camera();
		camera.setPerspective(60.0f, ((float) width) /  ((float) height), 10.0f, 15500.0f);
		polygonMode = new PolygonMode();
        polygonMode.setCulling(PolygonMode.CULL_NONE);
        
        speed = 27.0f;
        System.out.println("-------3d init------");
        
        // All eight shapes share every argument except the last (14 up to 80). blobA's vertices
        // become the base mesh and blobB through blobH become morph targets 0 to 6.
        blobA = new RoundShapeNotZero(1800, 90, 1.7f, 6.3f, 9f, 4.3f, 20, 14);
		blobB = new RoundShapeNotZero(1800, 90, 1.7f, 6.3f, 9f, 4.3f, 20, 18);
		blobC = new RoundShapeNotZero(1800, 90, 1.7f, 6.3f, 9f, 4.3f, 20, 22);
        blobD = new RoundShapeNotZero(1800, 90, 1.7f, 6.3f, 9f, 4.3f, 20, 28);
        blobE = new RoundShapeNotZero(1800, 90, 1.7f, 6.3f, 9f, 4.3f, 20, 34);
        blobF = new RoundShapeNotZero(1800, 90, 1.7f, 6.3f, 9f, 4.3f, 20, 40);
        blobG = new RoundShapeNotZero(1800, 90, 1.7f, 6.3f, 9f, 4.3f, 20, 50);
        blobH = new RoundShapeNotZero(1800, 90, 1.7f, 6.3f, 9f, 4.3f, 20, 80);
        
        blobA.create(seedA, seedB, 1, 28, (byte) 50);
        blobB.create(seedA, seedB, 1, 28, (byte) 50);
        blobC.create(seedA, seedB, 1, 28, (byte) 50);
        blobD.create(seedA, seedB, 1, 28, (byte) 50);
        blobE.create(seedA, seedB, 1, 28, (byte) 50);  
        blobF.create(seedA, seedB, 1, 28, (byte) 50);
        blobG.create(seedA, seedB, 1, 28, (byte) 50);
        blobH.create(seedA, seedB, 1, 28, (byte) 50); 
        
        vertsA = blobA.getVertices();
        vertsB = blobB.getVertices();
        vertsC = blobC.getVertices();
        vertsD = blobD.getVertices();
        vertsE = blobE.getVertices();
        vertsF = blobF.getVertices();
        vertsG = blobG.getVertices();
        vertsH = blobH.getVertices();
        
        // Must exist before createSideMesh runs, because createAppearance puts it into the side
        // mesh's Appearance. The morph mesh never gets this mode, so only the side mesh is alpha
        // blended.
        compositingMode = new CompositingMode();
        compositingMode.setBlending(CompositingMode.ALPHA);
        compositingMode.setAlphaThreshold(0.1f);

        // Order matters here: createMorphingMesh reads vertsA to vertsH and polygonMode, and
        // addAnimation attaches the rotation track to sideMesh, so sideMesh must be built first.
        // Any exception is printed and init carries on.
        try {
			morphMesh = createMorphingMesh();
			// Create the sideMesh
			float samplesPerAmplitude = 9f * random.nextFloat();
			sideMesh = createSideMesh("/res/blueblobs.jpg", new int[] {1800}, 1800, 90, 1.7f, 9f, samplesPerAmplitude, 34.3f, 20, seedA, seedB, 1, 28, (byte) 50);

			addAnimation(morphMesh);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		world = new World();
		world.addChild(morphMesh);
		
		// Create camera
		camera.setTranslation(0, 0, 1500);
		world.addChild(camera);
		world.setActiveCamera(camera);
		
		// Transformations
		morphMesh.setOrientation(90f, 1f, 0f, 0f);
		morphMesh.setTranslation(0f, 0f, 0f);
		
		// Add sideMesh
		world.addChild(sideMesh);
		sideMesh.setTranslation(0f, 0f, 1300f);
		sideMesh.setAlphaFactor(0.5f);
		
		// Set background
		Background background = new Background();
		Image bgImage = null;
		try {
			bgImage = Image.createImage("/res/bluetripC.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
		background.setImage(new Image2D(Image2D.RGB, bgImage));
		background.setImageMode(Background.REPEAT, Background.REPEAT);
		// REPEAT tiles the image, and the crop rectangle matches the canvas size, so the
		// background fills it.
		background.setCrop(0, 0, width, height);
		world.setBackground(background);
		worldTime = 0;
        
        timer = new Timer();
		// BlobTask is run at once and then every 50 ms until garbageCollect cancels the timer.
		timer.schedule(new BlobTask(this), 0L, 50L);
	}
	
	/**
	 * Builds the textured shape placed in front of the blobs
	 */
	private final Mesh createSideMesh(final String url, int[] stripLengths, int vertexCount, int segments, float rowAmplitude, float step, float samplesPerAmplitude, float amplitude, int type, byte[] tintA, byte[] tintB, int mode, int yTransl, byte quality) {
		// BGShape.create receives the tint, mode, yTransl and quality arguments. The vertices it
		// returns are loaded as shorts, with 2 bytes per component, and the texels as bytes. The
		// lengths in stripLengths must add up to no more than vertexCount.
		BGShape shape = new BGShape(vertexCount, segments, rowAmplitude, step, samplesPerAmplitude, amplitude, type);
		shape.create(tintA, tintB, mode, yTransl, quality);
		VertexArray positions = new VertexArray(vertexCount, 3, 2);
		positions.set(0, vertexCount, shape.getVertices());
		TriangleStripArray indices = new TriangleStripArray(0, stripLengths);
		VertexArray texCoords = new VertexArray(vertexCount, 2, 1);
		texCoords.set(0, vertexCount, shape.getTexels());
		VertexBuffer vb = new VertexBuffer();
		vb.setPositions(positions, 1.0f, null);
		vb.setTexCoords(0, texCoords, 1.0f, null);
		Appearance appearance = createAppearance(url);
		return new Mesh(vb, indices, appearance);
	}
	
	/**
	 * Picks the next target shape
	 */
	private final int pickNextShape() {
		// If the pick repeats lastShape, the recursive call picks again and updates shapeIndex and
		// lastShape. The line after it then copies that new index, so the value returned always
		// differs from the previous one.
		shapeIndex = RandomLibrary.Intervall(random, 0, 8);
		if (shapeIndex == lastShape) { pickNextShape(); }
		lastShape = shapeIndex;
		return shapeIndex;
	}
	
	/**
	 * Returns a float array of weights for the morph target from which the blobs are made
	 */
	private final float[] getShapeKeys(final int index) {
		float[] keys = null;
		switch (index) {
			case 0 : { keys = basis0; break; }
			case 1 : { keys = basis1; break; }
			case 2 : { keys = basis2; break; }
			case 3 : { keys = basis3; break; }
			case 4 : { keys = basis4; break; }
			case 5 : { keys = basis5; break; }
			case 6 : { keys = basis6; break; }
			case 7 : { keys = basis7; break; }
		}
		return keys;
	}
	
	private final Mesh createMorphingMesh() {
		int vertexCount = 1800;
		int componentCount = 3;
		// Positions are 16-bit (2 bytes per component) with scale 1 and no bias, so vertex
		// coordinates are used as stored.
		VertexArray basePositions = new VertexArray(vertexCount, componentCount, 2);
		basePositions.set(0, vertexCount, vertsA);
		TriangleStripArray triangles = new TriangleStripArray(0, stripIndices);
		
		// texture
		VertexArray texCoords = new VertexArray(vertexCount, 2, 1);
		texels = blobA.getTexels();
		texCoords.set(0, vertexCount, texels);
		
		// vb
		VertexBuffer base = new VertexBuffer();
		base.setPositions(basePositions, 1.0f, null);
		base.setTexCoords(0, texCoords, 1.0f, null);
		
		// Create morph targets
		int morphTargetCount = 7;
		VertexArray[] morphPositions = new VertexArray[morphTargetCount];
		for (int i = 0; i < morphTargetCount; ++i) {
			morphPositions[i] = new VertexArray(vertexCount, componentCount, 2);
		}
		morphPositions[0].set(0, vertexCount, vertsB);
		morphPositions[1].set(0, vertexCount, vertsC);
		morphPositions[2].set(0, vertexCount, vertsD);
		morphPositions[3].set(0, vertexCount, vertsE);
		morphPositions[4].set(0, vertexCount, vertsF);
		morphPositions[5].set(0, vertexCount, vertsG);
		morphPositions[6].set(0, vertexCount, vertsH);
		
		// Create the morph target vertex buffers
		VertexBuffer[] morphTargets = new VertexBuffer[morphTargetCount];
		for (int i = 0; i < morphTargetCount; ++i) {
			morphTargets[i] = new VertexBuffer();
			morphTargets[i].setPositions(morphPositions[i], 1.0f, null);
			// All targets share the base texture coordinates, so only the positions morph and the
			// texture stays fixed to the surface.
			morphTargets[i].setTexCoords(0, texCoords, 1.0f, null);
		}
		
		// texture
		Image img = null;
		try {
			img = Image.createImage("/res/blueblobs.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		} 
		Image2D image2D = new Image2D(Image2D.RGB, img);
		
		Texture2D texture = new Texture2D(image2D);
		texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
	    texture.setBlending(Texture2D.FUNC_REPLACE);
		
		// Appearance
		Appearance appearance = new  Appearance();
		appearance.setPolygonMode(polygonMode);
		appearance.setTexture(0, texture);
		
		// Mesh
		MorphingMesh morphingMesh = new MorphingMesh(base, morphTargets, triangles, appearance);
		return morphingMesh;
	}
	
	private final Appearance createAppearance(final String url) {
		Appearance appearance = new Appearance();
		Image img = null;
		try {
			img = Image.createImage(url);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		Image2D image2D = new Image2D(Image2D.RGB, img);
		
		Texture2D texture = new Texture2D(image2D);
		texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
	    texture.setBlending(Texture2D.FUNC_REPLACE);
		
		appearance.setCompositingMode(compositingMode);
		appearance.setPolygonMode(polygonMode);
		appearance.setTexture(0, texture);
		return appearance;
	}
	
	private final void addAnimation(final Mesh mesh) {
		random = new Random(System.currentTimeMillis());
        // 18 keyframes of 8 weights spread over an 18000-unit loop, one key per 1000 units. Key 0
        // and key 17 use the same weights, so the blob holds still between 17000 and 18000 and the
        // loop restarts without a jump.
        KeyframeSequence seq = new KeyframeSequence(18, 8, KeyframeSequence.LINEAR);
        seq.setDuration(18000);
        seq.setRepeatMode(KeyframeSequence.LOOP);
        float[] weights = getShapeKeys(pickNextShape());
        seq.setKeyframe(0, 0, weights);
        for (int i = 1; i < 17; ++i) {
            seq.setKeyframe(i, i * 1000, getShapeKeys(pickNextShape()));
        }
        seq.setKeyframe(17, 17000, weights);
        
        AnimationTrack track = new AnimationTrack(seq, AnimationTrack.MORPH_WEIGHTS);
        
        // Animate rotation
        float[] axis = { 1.0f, 0.0f, 0.0f};
        // Two SLERP keys at 0 and 359 degrees about the x axis. A 360-degree key would describe
        // the same orientation as the first key, so it stops one degree short to keep a nearly
        // full turn.
        KeyframeSequence seq2 = new KeyframeSequence(2, 4, KeyframeSequence.SLERP);
        seq2.setRepeatMode(KeyframeSequence.LOOP);
        seq2.setDuration(4000);
        seq2.setKeyframe(0, 0, axisAngle(0.0f, axis));
        seq2.setKeyframe(1, 4000, axisAngle(359.0f, axis));
        AnimationTrack track2 = new AnimationTrack(seq2, AnimationTrack.ORIENTATION);
        
        animController = new AnimationController();
        
        AnimationController rotationController = new AnimationController();
        track2.setController(rotationController);
        track.setController(animController);
        // Animation time advances by speed units per world-time unit, and each frame is one unit.
        // The rotation loop takes 4000 / 4.3, about 930 frames. At the initial speed of 27, the
        // morph loop takes 18000 / 27, about 667 frames, or about 37 frames per keyframe.
        rotationController.setSpeed(4.3f, 0);
        animController.setSpeed(speed, 0);
        // The rotation track goes on the side mesh, not on the mesh passed in. Only the
        // morph-weight track animates the blob.
        sideMesh.addAnimationTrack(track2);
        mesh.addAnimationTrack(track);
	}
	
	/**
	 * Builds a unit quaternion (x, y, z, w) from half the angle, assuming the axis has unit
	 * length. Example: 359 degrees gives a half angle of 179.5 degrees, so axis (1,0,0) becomes
	 * about (0.0087, 0, 0, -0.99996).
	 */
	private static float[] axisAngle(float angle, float[] axis) {
        float[] aa = new float[4];
        float ang = (float) (Math.toRadians(angle)/2.0f);
        float sin = (float) Math.sin(ang);
        float cos = (float) Math.cos(ang);
        aa[0] = axis[0] * sin;
        aa[1] = axis[1] * sin;
        aa[2] = axis[2] * sin;
        aa[3] = cos;
        return aa;
    }
	
	protected final void renderFrame(Graphics g) {
		++worldTime;
        // The depth buffer is enabled. releaseTarget at the end must always pair with this bind
        // before the next frame binds again.
        graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
        world.animate(worldTime);
        graphics3D.render(world);
        // The counter rises only on the frame where frameCount exactly equals effectFrame.
        if (frameCount == effectFrame) { AstralEffects.usageCount++; }
        if (slowDownSteps > 0) {
        	// Each step multiplies the speed, so the change is geometric: factor 0.9 over 3 steps
        	// takes 27 to about 19.7. Passing worldTime as the reference time keeps the current
        	// animation position continuous, so the blob changes pace without jumping.
        	speed = (speed * slowDownFactor);
        	animController.setSpeed(speed, worldTime);
        	--slowDownSteps;  
        }
        if (speedUpSteps > 0) {
        	speed = speed * speedUpFactor;
        	animController.setSpeed(speed, worldTime);
        	--speedUpSteps;
        }
        ++frameCount;
        graphics3D.releaseTarget();
	}
	
	public void paintVisual() { }
	
	public Image getImage() { return image; }
	
	/**
	 * Cancels the timer first so that BlobTask runs no further, then clears references so they can
	 * be collected. The object cannot render again without another init.
	 */
	public void garbageCollect() {
		image = null;
		random = null;
		polygonMode = null;
		basis0 = null;
		basis1 = null;
		basis2 = null;
		basis3 = null;
		basis4 = null;
		basis5 = null;
		basis6 = null;
		basis7 = null;
		texels = null;
		basis0 = null;
		basis1 = null;
		basis2 = null;
		basis3 = null;
		basis4 = null;
		basis5 = null;
		basis6 = null;
		basis7 = null;
		seedA = null;
		vertsA = null;
		vertsB = null;
		vertsC = null;
		vertsD = null;
		vertsE = null;
		vertsF = null;
		vertsG = null;
		vertsH = null;
		camera = null;
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		blobA = null;
		blobB = null;
		blobC = null;
		blobD = null;
		blobE = null;
		blobF = null;
		blobG = null;
		blobH = null;
		world = null;
		compositingMode = null;
		morphMesh = null;
	}

}
