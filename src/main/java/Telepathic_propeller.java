/*
 * Builds and runs an animated M3G scene: eight leaf shapes generated from random byte seeds become
 * one morphing mesh, and a textured, partly transparent quad from BGShapeE is drawn over a tiled
 * background image. A keyframed weight track blends the morphing mesh from one leaf to another,
 * and a shared spin controller turns the mesh and the quad in opposite directions about the Y
 * axis. init must run first and builds everything in a fixed order: the compositing mode before
 * the quad's appearance, the quad before the animation setup, and both meshes before the world.
 * init then schedules a timer task every 50 ms. renderFrame advances the world time by one unit
 * per frame and applies the inherited speed-up and slow-down steps to the morph controller only.
 * garbageCollect cancels the timer and drops the references.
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

public class Telepathic_propeller extends Visual 
{
	private Image image;
	/**
	 * Declared before the seed arrays so it is already set when their initializers run, since
	 * field initializers execute in declaration order. Moving it below them would make those
	 * initializers fail on a null Random.
	 */
	private Random random = new Random(System.currentTimeMillis());
	private World world;
	private CompositingMode compositingMode;
	
	/**
	 * These are static, so every instance shares them, and each call to init overwrites them. init
	 * sets them before createMorphingMesh reads vertexCount.
	 */
	private static int vertexCount;
	private static int rowCount;
	
	/**
	 * Morph weight keyframes with eight components each: unitN puts a weight of 1 on component N
	 * and 0 on every other component. A linear keyframe step from one unit array to another fades
	 * one morph target out while the next fades in.
	 */
	private float[]  unit0 = new float[]{1,0,0, 0,0,0, 0, 0};
	private float[]  unit1 = new float[]{0,1,0, 0,0,0, 0, 0};
    private float[]  unit2 = new float[]{0,0,1, 0,0,0, 0, 0};
    private float[]  unit3 = new float[]{0,0,0, 1,0,0, 0, 0};
    private float[]  unit4 = new float[]{0,0,0, 0,1,0, 0, 0};
    private float[]  unit5 = new float[]{0,0,0, 0,0,1, 0, 0};
    private float[]  unit6 = new float[]{0,0,0, 0,0,0, 1, 0};
    private float[]  unit7 = new float[]{0,0,0, 0,0,0, 0, 1};
    
    
    private int texSize = 128;
    /**
     * Each seed holds three values from RandomLibrary.Intervall(random, 0, texSize), narrowed to
     * byte. The Random is seeded from the clock, so the leaf shapes differ from run to run.
     */
    private byte[] leaf1SeedA = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    private byte[] leaf1SeedB = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    
    private byte[] leaf2SeedA = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    private byte[] leaf2SeedB = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    
    private byte[] leaf3SeedA = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    private byte[] leaf3SeedB = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    
    private byte[] leaf4SeedA = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    private byte[] leaf4SeedB = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    
    private byte[] leaf5SeedA = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    private byte[] leaf5SeedB = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    
    private byte[] leaf6SeedA = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    private byte[] leaf6SeedB = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    
    private byte[] leaf7SeedA = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    private byte[] leaf7SeedB = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    
    private byte[] leaf8SeedA = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
    private byte[] leaf8SeedB = new byte[]{(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize),(byte)RandomLibrary.Intervall(random,0,texSize)};
  
    
    private Timer timer;
    		
    private LeafShapeSymmetric leaf1;
    private LeafShapeSymmetric leaf2;
    private LeafShapeSymmetric leaf3;
    private LeafShapeSymmetric leaf4;
    private LeafShapeSymmetric leaf5;
    private LeafShapeSymmetric leaf6;
    private LeafShapeSymmetric leaf7;
    private LeafShapeSymmetric leaf8;
  	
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
     * Counts rendered frames, not milliseconds, so every keyframe time below is measured in
     * animation-controller units per frame.
     */
    private int worldTime;
    /**
     * Starts at 0, so the first call to nextKeyframe can never return 0.
     */
    private int previousKeyframe;
    private Mesh morphMesh;
    private Mesh quadMesh;
    private PolygonMode polygonMode;
    private int keyframeIndex;
    /**
     * Drives only the morph track; renderFrame changes its speed, while the spin controller keeps
     * its own fixed speed.
     */
    private AnimationController animController;
    
    public void init(String initString)
    {
       image = Image.createImage(width, height);
	   image.getGraphics();
	     
	   // The leaf generators and every VertexArray in createMorphingMesh are sized from these
	   // counts, so they must be set before the leaves are built.
	   vertexCount = 3600;
		rowCount =  30;
		RandomLibrary.Intervall(random, 0, 39);
		
		
    	// You need to call Graphics3D.bindTarget() before making a call to the render() method, and then call releaseTarget() after the render call is complete
    	graphics3D = Graphics3D.getInstance();
		
    	 // Set up the camera.
    	camera = new Camera();
    	
    	float fovy = 60.0f;
        float aspect_ratio = (float)width / (float)height;
        float z_near = 10.0f;
        float z_far = 15500.0f;
        // The camera sits at z = 1048 (set below), so meshes near the origin fall well inside the
        // 10 to 15500 depth range.
        camera.setPerspective(fovy,aspect_ratio,z_near,z_far);
        
        // We are going to set the culling mode so that we cannot see the backside of the Mesh.
        polygonMode = new PolygonMode();
        polygonMode.setCulling(PolygonMode.CULL_BACK);
    	
    	
	    // Initial rate of the morph controller; setupAnimation passes it to animController, and
	    // renderFrame rescales it.
	    speed = 16.0f;
	   
		System.out.println("-------3d init------");
		// All eight leaves share the same parameters except the seventh argument (3 to 10) and
		// their seeds. Only leaf1 also receives setManualMod(6).
		leaf1 = new LeafShapeSymmetric(vertexCount,rowCount,1.7f,4.38f,4.5f,6.0f,3,2,0);
		leaf2 = new LeafShapeSymmetric(vertexCount,rowCount,1.7f,4.38f,4.5f,6.0f,5,2,0);
		leaf3 = new LeafShapeSymmetric(vertexCount,rowCount,1.7f,4.38f,4.5f,6.0f,7,2,0);
		leaf4 = new LeafShapeSymmetric(vertexCount,rowCount,1.7f,4.38f,4.5f,6.0f,9,2,0);
		
		leaf5 = new LeafShapeSymmetric(vertexCount,rowCount,1.7f,4.38f,4.5f,6.0f,4,2,0);
		leaf6 = new LeafShapeSymmetric(vertexCount,rowCount,1.7f,4.38f,4.5f,6.0f,6,2,0);
		leaf7 = new LeafShapeSymmetric(vertexCount,rowCount,1.7f,4.38f,4.5f,6.0f,8,2,0);
		leaf8 = new LeafShapeSymmetric(vertexCount,rowCount,1.7f,4.38f,4.5f,6.0f,10,2,0);
		
		leaf1.setManualMod(6);
		leaf1.create(leaf1SeedA,leaf1SeedB,0,0); 
		leaf2.create(leaf2SeedA,leaf2SeedB,0,0); 
		leaf3.create(leaf3SeedA,leaf3SeedB,0,0); 
		leaf4.create(leaf4SeedA,leaf4SeedB,0,0); 
		leaf5.create(leaf5SeedA,leaf5SeedB,0,0); 
		leaf6.create(leaf6SeedA,leaf6SeedB,0,0); 
		leaf7.create(leaf7SeedA,leaf7SeedB,0,0); 
		leaf8.create(leaf8SeedA,leaf8SeedB,0,0); 
		
		vertices1 = leaf1.getVertices();
		vertices2 = leaf2.getVertices();
		vertices3 = leaf3.getVertices();
		vertices4 = leaf4.getVertices();
		vertices5 = leaf5.getVertices();
		vertices6 = leaf6.getVertices();
		vertices7 = leaf7.getVertices();
		vertices8 = leaf8.getVertices();
			
		leaf1.getColors();
			
		// Must exist before createAppearance runs inside the try below, because the quad's
		// appearance stores this same object.
		compositingMode = new CompositingMode();
		compositingMode.setBlending(CompositingMode.ALPHA);
		compositingMode.setAlphaThreshold(0.1f);
		
		
		// Create the Mesh
		try 
        {
            // If anything in this block throws, the exception is only printed, and the code after
            // the block still uses morphMesh and quadMesh.
            morphMesh = createMorphingMesh();
            float h = 69.0f;
            float w = 34.3f;
            String texturePath = "/res/Texture_18.jpg";
            // The quad has 400 vertices; the same count sizes both vertex arrays and the index
            // builder, so all of them must change together.
            BGShapeE s = new BGShapeE(400,20,h,w);
    		s.create(1,0);
    		short[] vertices = s.getVertices();
    		
    		
    		// Positions use 3 components of type short (2 bytes); texture coordinates below use 2
    		// components of type byte.
    		VertexArray vertexArray = new VertexArray(400, 3, 2); 
    		vertexArray.set(0, 400, vertices);
    		 
    		// All indices go into one strip, so the strip-length array has the single entry
    		// indices.length.
    		int[] indices =  TheLibrary.createIndices(400, 20); 
    		int[] striplen = new int[]{ indices.length }; // array of lengths for the triangle strips
    		TriangleStripArray  indexArray = new TriangleStripArray(indices,striplen);
    		
    		VertexArray textArray = new VertexArray(400, 2, 1); 
    		textArray.set(0, 400, s.getTexels());
    		
    		VertexBuffer vertexBuffer = new VertexBuffer();
    		float scale = 1.0f;
    		vertexBuffer.setPositions(vertexArray, scale, null);
    		// Scales the byte texture coordinates by 0.5 before the texture is sampled.
    		float textureScale = 0.5f;
            vertexBuffer.setTexCoords(0, textArray, textureScale, null);
            
            Appearance appearance = createAppearance(texturePath);
            quadMesh =  new Mesh(vertexBuffer, indexArray, appearance);
            // Must follow the creation of quadMesh, because setupAnimation adds the reverse spin
            // track to quadMesh.
            setupAnimation(morphMesh);
        }     
        catch (Exception e) 
        {
            e.printStackTrace();
        }
		
		// Create the World
		world = new World();
		world.addChild(morphMesh);
		// The camera is placed on the +Z axis and, with no rotation, looks down -Z toward both
		// meshes at the origin.
		camera.setTranslation(0.0f, 0.0f, 1048.0f);
		world.addChild(camera);
		world.setActiveCamera(camera);
		morphMesh.setTranslation(0.0f, 0.0f, 0.0f);
		world.addChild(quadMesh);
		quadMesh.setOrientation(37.0f, 0.0f, 1.0f, 0.0f);
		quadMesh.setTranslation(0.0f, 0.0f, 0.0f);
		
		Background background = new Background();
		Image img = null;
		try {
			img = Image.createImage("/res/We_Come_In_Peace.jpg");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Image2D bgImg2d = new Image2D(Image2D.RGB, img);
		
		
		background.setImage(bgImg2d);
	
		// REPEAT on both axes, with a crop the size of the viewport, tiles the image so it fills
		// the whole screen.
		background.setImageMode(Background.REPEAT, Background.REPEAT);
		background.setCrop(0, 0, width, height);
		
		world.setBackground(background);
		
		// Scales the quad's alpha before the ALPHA blending and 0.1 alpha threshold of the shared
		// compositing mode act on it.
		quadMesh.setAlphaFactor(0.2f);
		worldTime = 0;
		
		timer = new Timer();   
		  
     	// Starts immediately (delay 0) and repeats every 50 ms; garbageCollect cancels this timer.
     	timer.schedule(new RepaintTelepathicPropeller(this), 0, 50); 	
	}
	
	
	/**
	 * Uses leaf1 as the base geometry and leaf2 to leaf8 as the seven morph targets. Each buffer
	 * holds vertexCount positions (3 shorts each) and vertexCount colours (3 bytes each), so every
	 * leaf's arrays must hold at least 3 × vertexCount values. Because the targets carry colours
	 * as well as positions, both geometry and colour blend with the morph weights.
	 */
	private final Mesh createMorphingMesh()
    {
        // Seven vertex arrays, one for each target       
        VertexArray[] targetPositions = new VertexArray[7];
        VertexArray[] colors = new VertexArray[7];
        
        
        
        // Base geometry, taken from the first leaf.
        
        VertexArray basePositions = new VertexArray(vertexCount, 3, 2); // 3 spatial dimensions and short datatype
        basePositions.set(0, vertexCount, vertices1);
        VertexBuffer base = new VertexBuffer();
        
        base.setPositions(basePositions, 1.0f, null);
       
        
        VertexArray leafColor1 = new VertexArray(vertexCount, 3, 1); // 3 color dimensions and byte datatype
        leafColor1.set(0, vertexCount, leaf1.getColors());
        base.setColors(leafColor1);
       
    	
        for (int i = 0; i < 7; i++) 
        {
            targetPositions[i] = new VertexArray(vertexCount, 3, 2); // 3 spatial dimensions and short datatype
            colors[i] = new VertexArray(vertexCount, 3, 1); // 3 color dimensions and byte datatype
        }

        
        targetPositions[0].set(0, vertexCount, vertices2);
        targetPositions[1].set(0, vertexCount, vertices3);
        targetPositions[2].set(0, vertexCount, vertices4);
        targetPositions[3].set(0, vertexCount, vertices5);
        targetPositions[4].set(0, vertexCount, vertices6);
        targetPositions[5].set(0, vertexCount, vertices7);
        targetPositions[6].set(0, vertexCount, vertices8);
        
        
        colors[0].set(0, vertexCount, leaf2.getColors());
        colors[1].set(0, vertexCount, leaf3.getColors());
        colors[2].set(0, vertexCount, leaf4.getColors());
        colors[3].set(0, vertexCount, leaf5.getColors());
        colors[4].set(0, vertexCount, leaf6.getColors());
        colors[5].set(0, vertexCount, leaf7.getColors());
        colors[6].set(0, vertexCount, leaf8.getColors());
       
       
        // Build the target vertex buffers.
        VertexBuffer[] targets = new VertexBuffer[7];
        
        for (int i = 0; i < 7; i++) 
        {
        	targets[i] = new VertexBuffer();
            targets[i].setPositions(targetPositions[i], 1.0f, null);
            targets[i].setColors(colors[i]);
        }

        // A single triangle strip over all vertices, starting at index 0.
        int[] indices = new int[1];
        // The implicit strip starts at index 0 and covers all 3600 vertices as one strip.
        indices[0] = vertexCount;
        TriangleStripArray tristrip = new TriangleStripArray(0, indices);

        Appearance app = new Appearance();
        PolygonMode polyMode = new PolygonMode();
        app.setPolygonMode(polyMode);
        // Culling is set after the mode is attached; it still applies because the appearance keeps
        // a reference to this same PolygonMode.
        polyMode.setCulling(PolygonMode.CULL_BACK);

        // Finally, create and assemble the morphing mesh
        return new MorphingMesh(base, targets, tristrip, app);
    }

	
	 /**
	  * If the draw equals the previous index, it draws again by recursion. The recursive call's
	  * return value is ignored, but the call updates the keyframeIndex field, and the lines below
	  * read that field. As a result, two consecutive calls never return the same index.
	  */
	 private final int nextKeyframe()
	 {
		 keyframeIndex = RandomLibrary.Intervall(random, 0, 8); 
		
		 if (keyframeIndex == previousKeyframe) 
		 {
	       	nextKeyframe();
		 }

		 previousKeyframe = keyframeIndex;                                                                                                                                                                                            
		 return keyframeIndex;
	}

	/**
	 * Maps 0 to 7 onto the eight weight arrays and returns null for any other index. It returns
	 * the shared arrays themselves, not copies.
	 */
	private final float[] getUnit(int index) 
	{
		
		float[] unit = null;
		
		switch (index) 
		{
		   case 0: unit = unit0; break;
		   case 1: unit = unit1; break;
		   case 2: unit = unit2;break;
		   case 3: unit = unit3; break;
		   case 4: unit = unit4; break;
		   case 5: unit = unit5;break;
		   case 6: unit = unit6; break;
		   case 7: unit = unit7; break;
		 }
		 return unit;
	}
		
	/**
	 * Texture colour replaces the fragment colour (FUNC_REPLACE), and clamped wrapping stops the
	 * edges from repeating. Alpha handling comes from the shared compositingMode.
	 */
	private final Appearance createAppearance(String resource)
	{    
		Appearance a = new Appearance();
		
		Image img = null;
		try {
			img = Image.createImage(resource);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
		Image2D img2d = new Image2D(Image2D.RGB, img);
		Texture2D t = new Texture2D(img2d);
        t.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
        t.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
       
        t.setBlending(Texture2D.FUNC_REPLACE);
        
        
        
        a.setCompositingMode(compositingMode);
        a.setTexture(0,t);
       
		
		return a;
	}
	
	/**
	 * Builds three tracks: the morph weights and a spin for the given mesh, and an opposite spin
	 * for quadMesh. Times are in sequence units, and the world advances one unit per frame.
	 */
	private final void setupAnimation(Mesh mesh) 
	{
		
		// Reseeds the generator, so the keyframe order is drawn from a fresh clock-based seed.
		random = new Random(System.currentTimeMillis());
        // Create a keyframe sequence and animation tracks
        KeyframeSequence morphKeys = new KeyframeSequence(8*2+2, 8, KeyframeSequence.LINEAR);  
        
        // 18 keyframes over 18000 units: keyframe i sits at 1000 × i for i from 0 to 16, and the
        // last one sits at 17000. At speed 16, one keyframe step lasts 1000 / 16 = 62.5 frames,
        // and a full loop lasts 1125 frames.
        morphKeys.setDuration(8*2*1000+2000);
        
        morphKeys.setRepeatMode(KeyframeSequence.LOOP);
        
        float[] unit = getUnit(nextKeyframe());
    
        // The first unit is kept so the final keyframe can repeat it. This makes the loop end on
        // the same weights it starts with, so it wraps without a jump.
        morphKeys.setKeyframe(0,0,unit);
        
     	 for (int i = 1; i < 8*2+1; i++)
     	 {  
     		 morphKeys.setKeyframe(i,1000*i, getUnit(nextKeyframe()));   
     	 }
     	
     	 // 1000 × 8 × 2 + 1000 = 17000, so the last 1000 units before the loop restarts at 18000
     	 // stay on the starting weights.
     	 morphKeys.setKeyframe(8*2+1,1000*8*2+1000,unit); 

     	 AnimationTrack morphTrack = new AnimationTrack(morphKeys, AnimationTrack.MORPH_WEIGHTS);
     	 
     	 
     	 
   		int duration = 4000;     
	   
	    // Two orientation keyframes of four quaternion components, interpolated with SLERP over
	    // 4000 units. At controller speed 5, one turn takes 4000 / 5 = 800 frames.
	    KeyframeSequence spinKeys = new KeyframeSequence(2, 4, KeyframeSequence.SLERP);  
		spinKeys.setRepeatMode(KeyframeSequence.LOOP);
		spinKeys.setDuration(duration);
    	
		spinKeys.setKeyframe(0, 0,                axisAngle(0.0f, new float[]{0,1,0}));
		spinKeys.setKeyframe(1, duration, axisAngle(359, new float[]{0,1,0}));
    	
    	AnimationTrack spinTrack = new AnimationTrack(spinKeys, AnimationTrack.ORIENTATION);
    	
    	KeyframeSequence reverseSpinKeys = new KeyframeSequence(2, 4, KeyframeSequence.SLERP);  
    	reverseSpinKeys.setRepeatMode(KeyframeSequence.LOOP);
		reverseSpinKeys.setDuration(duration);
    	
		// Same keys as spinKeys with the times swapped, so the quad spins the opposite
		// way to the morph mesh.
		reverseSpinKeys.setKeyframe(1, duration, axisAngle(0.0f, new float[]{0,1,0}));
		reverseSpinKeys.setKeyframe(0, 0,                axisAngle(359, new float[]{0,1,0}));
    	
    	AnimationTrack reverseSpinTrack = new AnimationTrack(reverseSpinKeys, AnimationTrack.ORIENTATION); 
    	
    	// Both spin tracks share spinController, so they always run at the same rate. Only the
    	// morph controller is later rescaled by renderFrame.
    	animController = new AnimationController();
    	AnimationController spinController = new AnimationController();
    	spinTrack.setController(spinController);
    	reverseSpinTrack.setController(spinController);
    	morphTrack.setController(animController);
    	spinController.setSpeed(5.0f, 0); 
    	animController.setSpeed(speed, 0); 

      
        mesh.addAnimationTrack(spinTrack);
        quadMesh.addAnimationTrack(reverseSpinTrack);
        mesh.addAnimationTrack(morphTrack);
        
       
	}
		 
    /**
     * Returns a rotation quaternion in (x, y, z, w) order. For example, 359° gives a half angle of
     * 179.5°, so the result is (0, ≈0.0087, 0, ≈-0.99996) for the Y axis. The axis vector must
     * have unit length for the result to be a unit quaternion.
     */
    private static float[] axisAngle(float deg, float[] vec) 
    {
        float[] ans = new float[4];
        deg = (float)(Math.toRadians(deg) / 2.0);
        ans[0] = vec[0] * (float)Math.sin(deg);
        ans[1] = vec[1] * (float)Math.sin(deg);
        ans[2] = vec[2] * (float)Math.sin(deg);
        ans[3] = (float)Math.cos(deg);
        return ans;
    }
    
  

    /**
     * Binding the target, animating, rendering and releasing must happen in this order each frame.
     * world.animate must run before render so the frame shows the new morph weights and
     * orientations.
     */
    protected final void renderFrame(Graphics g) 
    {

    	// Render the World
    	worldTime = worldTime + 1;
    	// OVERWRITE tells the renderer the previous contents need not be kept; the background
    	// redraws the whole viewport anyway.
    	graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
      	
        world.animate(worldTime);
        
        graphics3D.render(world);
    
        
        // This only fires on the one frame where frameCount equals effectFrame exactly.
        if(frameCount == effectFrame)
        {
        	AstralEffects.usageCount +=1;
        }
        
       
        // Each frame applies at most one speed-up step and one slow-down step, and both apply when
        // both counters are positive. The factors multiply: with speed 16 and a factor of 1.5, one
        // step gives 24.
        if(speedUpSteps > 0)
    	{
    		speed *= speedUpFactor;
    		// Passing the current world time keeps the sequence time continuous at this frame, so
    		// only the rate changes and the morph does not jump.
    		animController.setSpeed(speed, worldTime); 
    		speedUpSteps--;
    	}
    	
    	if(slowDownSteps > 0)
    	{
    		speed *= slowDownFactor;
    		animController.setSpeed(speed, worldTime);
    		slowDownSteps--;
    	}
    	
    	// Counted after the effectFrame check, so that check compares against the count from
    	// before this frame.
    	frameCount++;
    	// Shut down the Graphics3D
    	graphics3D.releaseTarget();
    }

   
    
   
    
    /**
     * Key presses have no effect on this visual.
     */
    public void manageKeyPress(int key)
    {
    	
    }
    
    public void paintVisual()
    {
    	
    }
    
    /**
     * Clears the scene and data references. renderFrame must not run after this, because it reads
     * world.
     */
    public void garbageCollect()
    {
  	  
    	image = null ;
    	random = null ;
  	  
  	    leaf1SeedA = null;
  	    
  	    leaf1SeedB = null;
  	   
  	    leaf2SeedA = null;
  	    leaf2SeedB = null;
  	    
  	    leaf3SeedA = null;
  	    leaf3SeedB = null;
  	    
  	    leaf4SeedA = null;
  	    leaf4SeedB = null;
  	    
  	    leaf5SeedA = null;
  	    leaf5SeedB = null;
  	    
  	    leaf6SeedA = null;
  	    leaf6SeedB = null;
  	    
  	    leaf7SeedA = null;
  	    leaf7SeedB = null;
  	    
  	    leaf8SeedA = null;	
  	    leaf8SeedB = null;
  	    
  	    
  	  
  	    vertices1 = null;
  	  	vertices2 = null;
  	  	vertices3 = null;
  	  	vertices4 = null;
  	  	vertices5 = null;
  	  	vertices6 = null;
  	  	vertices7 = null;
  	  	vertices8 = null;
  	  	  	  
  	    camera = null;
  	    // The null check allows this call even when init never created a timer. cancel stops
  	    // further scheduled repaint tasks before the reference is dropped.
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
	 * Returns the off-screen image created in init; it is null before init and after
	 * garbageCollect.
	 */
	public Image getImage() {
		return image;
	}

	
}
