/*
 * Builds and plays an M3G scene: eight RoundShape rings supply vertex arrays, the first seven
 * become the targets of a textured MorphingMesh, and a textured square sits behind it. init must
 * run first, because it sets the values the rings and animations read. It then builds the mesh,
 * attaches keyframe tracks for the morph weights, the camera's z position, the fog colour and the
 * fog density, and starts a Timer. All four tracks share one AnimationController, so renderFrame
 * can change the pace of every animation at once by rescaling its speed. Each renderFrame call
 * advances a private world clock by 50 ms, then animates and draws the world into the bound
 * Graphics.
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
import javax.microedition.m3g.Fog;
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

//////////////////////////////////////////////////////
public class Tunnel_to_the_5th_dimension extends Visual 
{
	////////////////////////////////////////////////////
	// M3G objects
	////////////////////////////////////////////////////
	private Graphics3D g3d;
	/**
	 * Built by createMorphingTunnel as a MorphingMesh, which carries the morph-weight track; it is
	 * typed here as its Mesh superclass.
	 */
	private Mesh tunnelMesh;
	private World world;
	private Camera camera;
	private PolygonMode pm;
	private Appearance tunnelAppearance;
	private AnimationController animController;
	private CompositingMode cm;
	private Fog fog;
	
	////////////////////////////////////////////////////
	// Animation data
	////////////////////////////////////////////////////	
	private int passedTime;		
	/**
	 * One-hot morph weights: the array with 1.0 at index i drives the mesh fully to morph target
	 * i, because M3G adds each target's weighted difference from the base shape.
	 */
	private float[] morphWeight0 = new float[] { 1.0f, 0, 0, 0, 0, 0, 0, 0};
	private float[] morphWeight1 = new float[] { 0, 1.0f, 0, 0, 0, 0, 0, 0};
	private float[] morphWeight2 = new float[] { 0, 0, 1.0f, 0, 0, 0, 0, 0};
	private float[] morphWeight3 = new float[] { 0, 0, 0, 1.0f, 0, 0, 0, 0};
	private float[] morphWeight4 = new float[] { 0, 0, 0, 0, 1.0f, 0, 0, 0};
	private float[] morphWeight5 = new float[] { 0, 0, 0, 0, 0, 1.0f, 0, 0};
	private float[] morphWeight6 = new float[] { 0, 0, 0, 0, 0, 0, 1.0f, 0};
	private float[] morphWeight7 = new float[] { 0, 0, 0, 0, 0, 0, 0, 1.0f};
	/**
	 * Fog density keyframe values, one component each, used in order from A to K and then back to
	 * A by the density track.
	 */
	private float[] pulseA = new float[] { 0.04f};
	private float[] pulseB = new float[] { 0.08f};
	private float[] pulseC = new float[] { 0.14f};
	private float[] pulseD = new float[] { 0.1f};
	private float[] pulseE = new float[] { 0.004f};
	private float[] pulseF = new float[] { 0.004f};
	private float[] pulseG = new float[] { 0.04f};
	private float[] pulseH = new float[] { 0.06f};
	private float[] pulseI = new float[] { 0.00004f};
	private float[] pulseJ = new float[] { 0.04f};
	private float[] pulseK = new float[] { 0.074f};
	private float depthFactor = 1;
	/**
	 * Camera translations keyed along z only. They are evaluated at field initialisation, while
	 * depthFactor is still 1, so the 1.5 that init assigns later does not scale them:
	 * zPositionKeyA stays at z 345.
	 */
	private float[] zPositionKeyA = new float[] { 0, 0,  depthFactor * 345.0f};
	private float[] zPositionKeyB = new float[] { 0, 0,  depthFactor * 295.0f};
	private float[] zPositionKeyC = new float[] { 0, 0,  depthFactor * 245.0f};
	private float[] zPositionKeyD = new float[] { 0, 0,  depthFactor * 195.0f};
	private float[] zPositionKeyE = new float[] { 0, 0,  depthFactor * 145.0f};
	private float[] zPositionKeyF = new float[] { 0, 0,  depthFactor * 100.0f};
	private float[] zPositionKeyG = new float[] { 0, 0,  depthFactor * 365.0f};	
	private float[] zPositionKeyH = new float[] { 0, 0,  depthFactor * 205.0f};
	private float[] zPositionKeyI = new float[] { 0, 0,  depthFactor * 110.0f};
	private float[] zPositionKeyJ = new float[] { 0, 0,  depthFactor * 205.0f};
	private float[] zPositionKeyK = new float[] { 0, 0,  depthFactor * 365.0f};
	private float[] zPositionKeyL = new float[] { 0, 0,  depthFactor * 255.0f};
	private float[] zPositionKeyM = new float[] { 0, 0,  depthFactor * 165.0f};
	private float[] zPositionKeyN = new float[] { 0, 0,  depthFactor * 245.0f};
	private float[] zPositionKeyO = new float[] { 0, 0,  depthFactor * 175.0f};
	private float[] zPositionKeyP = new float[] { 0, 0,  depthFactor * 365.0f};
	private float[] zPositionKeyQ = new float[] { 0, 0,  depthFactor * 315.0f};
	private float[] zPositionKeyR = new float[] { 0, 0,  depthFactor * 208.0f};
	private float[] zPositionKeyS = new float[] { 0, 0,  depthFactor * 365.0f};
	private float[] zPositionKeyT = new float[] { 0, 0,  depthFactor * 235.0f};
	private float[] zPositionKeyU = new float[] { 0, 0,  depthFactor * 110.0f};
	private float[] zPositionKeyV = new float[] { 0, 0,  depthFactor * 185.0f};
	private float[] zPositionKeyW = new float[] { 0, 0,  depthFactor * 150.0f};
	private float[] zPositionKeyX = new float[] { 0, 0,  depthFactor * 200.0f};
	private float[] zPositionKeyY = new float[] { 0, 0,  depthFactor * 100.0f};
	private float[] zPositionKeyZ = new float[] { 0, 0,  depthFactor * 305.0f};
	private float[] zPositionKeyAa = new float[] { 0, 0,  depthFactor * 365.0f};	
	private float[] zPositionKeyAb = new float[] { 0, 0,  depthFactor * 305.0f};
	private float[] zPositionKeyAc = new float[] { 0, 0,  depthFactor * 205.0f};
	private float[] zPositionKeyAd = new float[] { 0, 0,  depthFactor * 115.0f};
	private float[] zPositionKeyAe = new float[] { 0, 0,  depthFactor * 245.0f};
	private float[] zPositionKeyAf = new float[] { 0, 0,  depthFactor * 345.0f};		
	/**
	 * State shared by pickRandomIndex. lastRandomInt starts at 0, so the first pick is never 0.
	 */
	private int lastRandomInt;
	private int randomInt;
	/**
	 * Vertex count used for every ring, for each tunnel VertexArray and for its single triangle
	 * strip, so changing it changes all of them together.
	 */
	private int vertexCount = 3000;
	
	////////////////////////////////////////////////////
	// Helper data
	///////////////////////////////////////////////////
	private RoundShape tunnelRing1;
	private RoundShape tunnelRing2;
	private RoundShape tunnelRing3;
	private RoundShape tunnelRing4;
	private RoundShape tunnelRing5;
	private RoundShape tunnelRing6;
	private RoundShape tunnelRing7;
	private RoundShape tunnelRing8;
	private byte[] texelData;
	private short[] vertArrayTunnel1;
	private short[] vertArrayTunnel2;
	private short[] vertArrayTunnel3;
	private short[] vertArrayTunnel4;
	private short[] vertArrayTunnel5;
	private short[] vertArrayTunnel6;
	private short[] vertArrayTunnel7;
	private short[] vertArrayTunnel8;
	/**
	 * Fog colours as RGB floats in the range 0 to 1, keyed every 2000 ms by the colour track.
	 */
	private float[] colorKey1 = new float[] { 1.0f, 0.0f, 0.0f};
	private float[] colorKey2 = new float[] { 0.0f, 1.0f, 0.0f};
	private float[] colorKey3 = new float[] { 0.0f, 0.0f, 1.0f};
	private float[] colorKey4 = new float[] { 1.0f, 1.0f, 0.0f};
	private float[] colorKey5 = new float[] { 0.976f, 0.023f, 0.439f};
	private float[] colorKey6 = new float[] { 0.835f, 0.082f, 0.937f};
	private float[] colorKey7 = new float[] { 1.0f, 1.0f, 1.0f};
	////////////////////////////////////////////////////
	// Randomizers & Timer variables
	////////////////////////////////////////////////////
	private int[] stripLengthsTunnel = new int[] { (short)vertexCount };
	/**
	 * One strip of four vertices gives the two triangles of the background square.
	 */
	private int[] stripLengthsBack = new int[] { 4 };								 								  
	private Timer timer;
	private byte[] whiteAlpha = new byte[] {(byte)124, (byte)9, (byte)115};
	private byte[] whiteAlpha2 = new byte[] {(byte)0, (byte)127, (byte)0};	
	private byte[] luminanceWhite = new byte[] {(byte)124, (byte)123, (byte)9};
	private Random random;
	private Image frameImage;
	
	/**
	 * All scene setup happens in init, not here.
	 */
	public Tunnel_to_the_5th_dimension()
	{
		float[] initialMorphWeight = new float[] { 1.0f, 0, 0, 0, 0, 0, 0, 0};
		float[] zPositionKeyExtra = new float[] { 0, 0,  depthFactor * 110.0f};
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Init function
	////////////////////////////////////////////////////////////////////////////
	public void init(String resourcePath)
	{	
		// Off-screen image handed out by getImage, sized from the inherited width and height.
		this.frameImage = Image.createImage(width, height);
		frameImage.getGraphics();
		random = new Random(System.currentTimeMillis());		
	
		// Setup the 3D graphics device
		g3d = Graphics3D.getInstance();
	
		// Create the M3G camera
		camera = new Camera();
		// 170-degree vertical field of view. The far plane at 650 keeps the background at z -128
		// in view from the farthest camera key, z 365, which is 493 units away.
		camera.setPerspective(170,
						(float)width/(float)height,
						 0.1f, 650);		
								 
		// One PolygonMode with culling off is shared by the tunnel and the background, so both
		// sides of every triangle are drawn.
		pm = new PolygonMode();
		pm.setCulling(PolygonMode.CULL_NONE);

		// Both values must be set before the rings are built and before addAnimations reads speed
		// for the controller.
		this.depthFactor = 1.5f;
		this.speed = 0.18202f;
		// Create some Round STrips 
		this.tunnelRing1 = new RoundShape(this.vertexCount, 300, this.depthFactor, 0.152f, 0.1f, 38, 125.f);
		// The rings differ only in the sixth argument, from 38 down to 10 in steps of 4, and that
		// one parameter is what the morph targets vary.
		this.tunnelRing2 = new RoundShape(this.vertexCount, 300, this.depthFactor, 0.152f, 0.1f, 34,  125.f);
		this.tunnelRing3 = new RoundShape(this.vertexCount, 300, this.depthFactor, 0.152f, 0.1f, 30,  125.f);
		this.tunnelRing4 = new RoundShape(this.vertexCount, 300, this.depthFactor, 0.152f, 0.1f, 26, 125.f);
		this.tunnelRing5 = new RoundShape(this.vertexCount, 300, this.depthFactor, 0.152f, 0.1f, 22,  125.f);
		this.tunnelRing6 = new RoundShape(this.vertexCount, 300, this.depthFactor, 0.152f, 0.1f, 18, 125.f);
		this.tunnelRing7 = new RoundShape(this.vertexCount, 300, this.depthFactor, 0.152f, 0.1f, 14, 125.f);
		this.tunnelRing8 = new RoundShape(this.vertexCount, 300, this.depthFactor, 0.152f, 0.1f, 10,  125.f);		
		
		// Every ring gets the same create arguments, and each create call runs before the
		// getVertices call that reads that ring's vertices.
		this.tunnelRing1.create(this.whiteAlpha, this.whiteAlpha2, 1, 4);
		this.tunnelRing2.create(this.whiteAlpha, this.whiteAlpha2, 1, 4);
		this.tunnelRing3.create(this.whiteAlpha, this.whiteAlpha2, 1, 4);
		this.tunnelRing4.create(this.whiteAlpha, this.whiteAlpha2, 1, 4);
		this.tunnelRing5.create(this.whiteAlpha, this.whiteAlpha2, 1, 4);
		this.tunnelRing6.create(this.whiteAlpha, this.whiteAlpha2, 1, 4);
		this.tunnelRing7.create(this.whiteAlpha, this.whiteAlpha2, 1, 4);
		this.tunnelRing8.create(this.whiteAlpha, this.whiteAlpha2, 1, 4);
		
		// The vertex arrays of rings 1 to 7 become the morph targets, and ring 1's array also
		// serves as the base shape.
		this.vertArrayTunnel1 = this.tunnelRing1.getVertices();
		this.vertArrayTunnel2 = this.tunnelRing2.getVertices();
		this.vertArrayTunnel3 = this.tunnelRing3.getVertices();
		this.vertArrayTunnel4 = this.tunnelRing4.getVertices();
		this.vertArrayTunnel5 = this.tunnelRing5.getVertices();
		this.vertArrayTunnel6 = this.tunnelRing6.getVertices();
		this.vertArrayTunnel7 = this.tunnelRing7.getVertices();
		this.vertArrayTunnel8 = this.tunnelRing8.getVertices();
		
		this.cm = new CompositingMode();
		this.cm.setBlending(CompositingMode.ALPHA);
		this.cm.setAlphaThreshold(0.1f);
		
		// Exponential fog starting red with density 0.03; once the world is animated, the colour
		// and density tracks replace both values.
		this.fog = new Fog();
		this.fog.setMode(Fog.EXPONENTIAL);
		this.fog.setDensity(0.03f);	
		this.fog.setColor(0xff0000);
		// An exception from either call is caught without any report. If addAnimations fails, the
		// mesh is already built and is still added below, without its tracks.
		try
		{
			tunnelMesh = createMorphingTunnel();
			addAnimations(tunnelMesh);
		}
		catch (Exception e)
		{			
		}							
		
		// Create the M3G world
		world = new World();
		world.addChild(tunnelMesh);
		world.addChild(camera);
		world.setActiveCamera(camera);
		
		
		// Set the Z-offset such that we see the entire mesh
		tunnelMesh.setTranslation(0.0f, 0.0f, 50.0f);
		
		// The 456-unit square has one corner at the origin, so moving it by half its size centres
		// it on the z axis. At z -128 it lies behind the tunnel mesh at z 50 as seen from the
		// camera keys.
		Mesh pic = createTexturedQuad((short)456, (short)456, "/res/eye2.jpg");
		world.addChild(pic);
		pic.setTranslation(-456.f / 2.f, -456.f / 2.f, -128.f);
		// Set motion counter to zero
		passedTime = 0;
		// Initialize the timer and run it
		timer = new Timer();
		// Runs from time 0 at a 50 ms period on the Timer's own thread, and holds a reference to
		// this visual.
		RepaintTunnelTo5thDimension tunnelTickTask = new RepaintTunnelTo5thDimension(this);
		timer.schedule(tunnelTickTask, 0, 50);	
	}
		
		
	//////////////////////////////////////////////////////////////////////////////////////////
	//  Create Quad for background
	//////////////////////////////////////////////////////////////////////////////////////////	
	private final Mesh createTexturedQuad(short sizeX, short sizeY, String path)
	{
		// Four x, y, z corners in strip order, (0,456,0), (0,0,0), (456,456,0) and (456,0,0),
		// forming a square in the z = 0 plane.
		short[] vertArrayBack = { 0, 456, 0, 0, 0,
								  0, 456, 456, 0, 456,
								  0,  0 };
									  
		// Each texture coordinate is 0 or 1 on each axis, paired with the corners in order, so the
		// whole image spans the square.
		byte[] texels = { (byte)0, (byte)0, // texel 1
						 (byte)1, (byte)0, // texel 2
						 (byte)0, (byte)1, // texel 3
						 (byte)1, (byte)1 // texel 4
						 };	
										 
		// Create vertex arrays				 
		VertexArray arrayVertBack = new VertexArray(4, 3, 2);
		// Two-byte components match the short array, and the scale of 1.0 with no bias below keeps
		// the values as given.
		arrayVertBack.set(0, 4, vertArrayBack);
		TriangleStripArray tsa = new TriangleStripArray(0, stripLengthsBack);
		
		// One-byte components for the byte texel array.
		VertexArray arrayTextures = new VertexArray(4, 2, 1);
		arrayTextures.set(0, 4, texels);
		
		VertexBuffer vb = new VertexBuffer();
		vb.setPositions(arrayVertBack, 1.0f, null);	
		vb.setTexCoords(0, arrayTextures, 1.0f, null);

		// If loading fails, the stack trace is printed and img stays null when it reaches Image2D.
		Image img = null;
		try
		{
			img = Image.createImage(path);
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
			
		Image2D img2D = new Image2D(Image2D.RGB, img);
		
		Texture2D texture = new Texture2D(img2D);
		// Linear filtering and clamped edges, with REPLACE blending so the texel colour is drawn
		// as it is.
		texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		texture.setBlending(Texture2D.FUNC_REPLACE);
			
		Appearance appearance = new Appearance();
		appearance.setPolygonMode(pm);
		appearance.setTexture(0, texture);
		// This is the same Fog object the tunnel uses, so its animated colour and density tint the
		// background too.
		appearance.setFog(fog);	
			
		Mesh quad = new Mesh( vb, tsa, appearance );
		return quad;
	}
	
	private final Mesh createMorphingTunnel()
	{
		// The base shape is ring 1's vertices, three shorts per vertex.
		VertexArray morphingTunnelVertArray = new VertexArray(vertexCount,3, 2);
		morphingTunnelVertArray.set(0, vertexCount, this.vertArrayTunnel1);	
		TriangleStripArray tunnelStrips = new TriangleStripArray( 0, stripLengthsTunnel );
		
		// Texture coordinates for tunnel 
		VertexArray morphingTunnelNormArray = new VertexArray( vertexCount, 2, 1 );
		// Texture coordinates come from ring 1 only and are shared by the base and every target,
		// so morphing moves vertices without changing how the texture maps onto them.
		this.texelData = this.tunnelRing1.getTexels();
		morphingTunnelNormArray.set( 0, vertexCount, this.texelData );
		
		// Create vertex buffer for morphing tunnel
		VertexBuffer tunnelVertexBuf = new VertexBuffer();
		tunnelVertexBuf.setPositions(morphingTunnelVertArray, 1.0f, null);	
		tunnelVertexBuf.setTexCoords(0, morphingTunnelNormArray, 1.0f, null);
		// Create vertex arrays for the morph targets
		
		VertexArray[] tunnelTargetVerts = new VertexArray[7];
		
		// There are seven targets, from rings 1 to 7. A one-hot weight on target i gives the mesh
		// exactly ring i+1's shape; for example, morphWeight2 gives ring 3.
		for (int g = 0; g < 7; g++)
		{
			tunnelTargetVerts[g] = new VertexArray(vertexCount, 3, 2);
		}
		tunnelTargetVerts[0].set(0, vertexCount, this.vertArrayTunnel1);
		tunnelTargetVerts[1].set(0, vertexCount, this.vertArrayTunnel2);
		tunnelTargetVerts[2].set(0, vertexCount, this.vertArrayTunnel3);
		tunnelTargetVerts[3].set(0, vertexCount, this.vertArrayTunnel4);
		tunnelTargetVerts[4].set(0, vertexCount, this.vertArrayTunnel5);
		tunnelTargetVerts[5].set(0, vertexCount, this.vertArrayTunnel6);
		tunnelTargetVerts[6].set(0, vertexCount, this.vertArrayTunnel7);	
	
		// Create an array of vertex buffers for tunnel target
		VertexBuffer[] tunnelTargets = new VertexBuffer[7];
		for (int gg = 0; gg < 7; gg++)
		{
			tunnelTargets[gg] = new VertexBuffer();
			tunnelTargets[gg].setPositions(tunnelTargetVerts[gg], 1.0f, null);	
			tunnelTargets[gg].setTexCoords( 0, morphingTunnelNormArray, 1.0f, null );
		}	

		Image img = null;
		
		try
		{
			// Loaded from the application's resources. On failure the message and stack trace are
			// printed and img stays null.
			img = Image.createImage("/res/blobs.jpg");
		}
		catch (IOException ioe)
		{
			System.out.println(ioe.getMessage());
			ioe.printStackTrace();
		}
			
		Image2D img2D = new Image2D(Image2D.RGB, img);
		Texture2D texture = new Texture2D(img2D);
		texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		texture.setBlending(Texture2D.FUNC_REPLACE);
		
		this.tunnelAppearance = new Appearance();
		tunnelAppearance.setPolygonMode(this.pm);
		tunnelAppearance.setTexture(0, texture);
		tunnelAppearance.setFog(this.fog);
		
		// Combines the base buffer, the seven targets, one strip and the shared appearance; init
		// then animates the result and adds it to the world.
		MorphingMesh morphingMesh = new MorphingMesh( tunnelVertexBuf, tunnelTargets, tunnelStrips, tunnelAppearance );
		
		return morphingMesh;
	}	


	// Picks a random morph target index that differs from the previous one
	private final int pickRandomIndex()
	{		
		// The recursive call's return value is dropped; the result travels through the fields
		// instead. The innermost call stores a differing draw in randomInt, and each outer call
		// then copies that value to lastRandomInt and returns it. Example: last is 3, the draw is
		// 3, so it recurses and draws 5, and every level returns 5.
		this.randomInt = RandomLibrary.Intervall(this.random, 0, 8);

		if (this.randomInt == this.lastRandomInt)
		{
			pickRandomIndex();
		}
		this.lastRandomInt = this.randomInt;
		
		return this.randomInt;
	}
	
	/**
	 * Returns the shared field array itself. Any index outside 0 to 7 leaves w null.
	 */
	private final float[] getMorphWeights(int index)
	{
		float[] w = null;
		switch (index)
		{
			case 0 : w = this.morphWeight0; break;
			case 1 : w = this.morphWeight1; break;
			case 2 : w = this.morphWeight2; break;
			case 3 : w = this.morphWeight3; break;
			case 4 : w = this.morphWeight4; break;
			case 5 : w = this.morphWeight5; break;
			case 6 : w = this.morphWeight6; break;																		
			case 7 : w = this.morphWeight7; break;	
		}
		return w;
	}

	private final void addAnimations(Mesh mesh)
	{		
		// Reseeds from the clock, replacing the generator created in init.
		this.random = new Random(System.currentTimeMillis());
	
		// Morphing tunnel.
		KeyframeSequence morphingTunnelKeyFrames = new KeyframeSequence(18, 8, KeyframeSequence.LINEAR);
		// 18 keyframes of 8 weights over a 5400 ms loop: key 0 at 0, keys 1 to 16 every 300 ms up
		// to 4800, and key 17 at 5100.
		morphingTunnelKeyFrames.setDuration(5400);
		morphingTunnelKeyFrames.setRepeatMode(KeyframeSequence.LOOP);
		// The same random weights open and close the sequence, so from 5100 until the loop wraps
		// at 5400 the shape holds still instead of jumping.
		float[] firstAndLast = getMorphWeights(pickRandomIndex());
		morphingTunnelKeyFrames.setKeyframe(0, 0, firstAndLast);
		for (int i = 1; i < 17; i++)
		{
			// Consecutive keys never repeat an index, because pickRandomIndex rejects the previous
			// draw.
			morphingTunnelKeyFrames.setKeyframe(i, i * 300, getMorphWeights(pickRandomIndex()));	
		}
		morphingTunnelKeyFrames.setKeyframe(17, 5100, firstAndLast);
		
    	AnimationTrack morphingTunnelAnimTrack = new AnimationTrack(morphingTunnelKeyFrames, AnimationTrack.MORPH_WEIGHTS);
		
		// Camera motion
		KeyframeSequence cameraKeys = new KeyframeSequence(33, 3, KeyframeSequence.LINEAR);
		// 33 keys one second apart; the last one sits at 32000, which equals the duration.
		cameraKeys.setDuration(32000);
		cameraKeys.setRepeatMode(KeyframeSequence.LOOP);			
		cameraKeys.setKeyframe(0, 0, this.zPositionKeyA);
		cameraKeys.setKeyframe(1, 1000, this.zPositionKeyB);
		cameraKeys.setKeyframe(2, 2000, this.zPositionKeyC);
		cameraKeys.setKeyframe(3, 3000, this.zPositionKeyD);
		cameraKeys.setKeyframe(4, 4000, this.zPositionKeyE);
		cameraKeys.setKeyframe(5, 5000, this.zPositionKeyF);
		cameraKeys.setKeyframe(6, 6000, this.zPositionKeyG);
		cameraKeys.setKeyframe(7, 7000, this.zPositionKeyH);
		cameraKeys.setKeyframe(8, 8000, this.zPositionKeyI);
		cameraKeys.setKeyframe(9, 9000, this.zPositionKeyJ);
		cameraKeys.setKeyframe(10, 10000, this.zPositionKeyK);
		cameraKeys.setKeyframe(11, 11000, this.zPositionKeyL);
		cameraKeys.setKeyframe(12, 12000, this.zPositionKeyM);
		cameraKeys.setKeyframe(13, 13000, this.zPositionKeyN);
		cameraKeys.setKeyframe(14, 14000, this.zPositionKeyO);
		cameraKeys.setKeyframe(15, 15000, this.zPositionKeyP);
		cameraKeys.setKeyframe(16, 16000, this.zPositionKeyQ);
		cameraKeys.setKeyframe(17, 17000, this.zPositionKeyR);
		cameraKeys.setKeyframe(18, 18000, this.zPositionKeyS);
		cameraKeys.setKeyframe(19, 19000, this.zPositionKeyT);
		cameraKeys.setKeyframe(20, 20000, this.zPositionKeyU);
		cameraKeys.setKeyframe(21, 21000, this.zPositionKeyV);
		cameraKeys.setKeyframe(22, 22000, this.zPositionKeyW);
		// Keys 22 and 23 share zPositionKeyW, so the camera holds at z 150 for one second.
		cameraKeys.setKeyframe(23, 23000, this.zPositionKeyW);
		cameraKeys.setKeyframe(24, 24000, this.zPositionKeyX);
		cameraKeys.setKeyframe(25, 25000, this.zPositionKeyY);
		cameraKeys.setKeyframe(26, 26000, this.zPositionKeyZ);
		cameraKeys.setKeyframe(27, 27000, this.zPositionKeyAa);
		cameraKeys.setKeyframe(28, 28000, this.zPositionKeyAb);
		cameraKeys.setKeyframe(29, 29000, this.zPositionKeyAc);
		cameraKeys.setKeyframe(30, 30000, this.zPositionKeyAd);
		cameraKeys.setKeyframe(31, 31000, this.zPositionKeyAe);
		cameraKeys.setKeyframe(32, 32000, this.zPositionKeyAf);		

    	AnimationTrack cameraAnimTrack = new AnimationTrack(cameraKeys, AnimationTrack.TRANSLATION);


		// Blend fog colors
		KeyframeSequence colorKeys = new KeyframeSequence(8, 3, KeyframeSequence.LINEAR);
		// Seven colours two seconds apart, with colorKey1 repeated at 14000 to close the loop.
		colorKeys.setDuration(14000);
		colorKeys.setRepeatMode(KeyframeSequence.LOOP);		
		colorKeys.setKeyframe(0, 0, this.colorKey1);
		colorKeys.setKeyframe(1, 2000, this.colorKey2);
		colorKeys.setKeyframe(2, 4000, this.colorKey3);
		colorKeys.setKeyframe(3, 6000, this.colorKey4);
		colorKeys.setKeyframe(4, 8000, this.colorKey5);
		colorKeys.setKeyframe(5, 10000, this.colorKey6);
		colorKeys.setKeyframe(6, 12000, this.colorKey7);	
		colorKeys.setKeyframe(7, 14000, this.colorKey1);

    	// A COLOR track on the Fog animates the fog colour.
    	AnimationTrack tunnelColorAnimTrack = new AnimationTrack(colorKeys, AnimationTrack.COLOR);

		// Pulse fog density
		KeyframeSequence pulseKeys = new KeyframeSequence(12, 1, KeyframeSequence.LINEAR);
		// Eleven densities one second apart, with pulseA repeated at 11000 so the loop closes on
		// its starting value.
		pulseKeys.setDuration(11000);
		pulseKeys.setRepeatMode(KeyframeSequence.LOOP);		
		pulseKeys.setKeyframe(0, 0, this.pulseA);
		pulseKeys.setKeyframe(1, 1000, this.pulseB);
		pulseKeys.setKeyframe(2, 2000, this.pulseC);
		pulseKeys.setKeyframe(3, 3000, this.pulseD);
		pulseKeys.setKeyframe(4, 4000, this.pulseE);
		pulseKeys.setKeyframe(5, 5000, this.pulseF);
		pulseKeys.setKeyframe(6, 6000, this.pulseG);
		pulseKeys.setKeyframe(7, 7000, this.pulseH);
		pulseKeys.setKeyframe(8, 8000, this.pulseI);
		pulseKeys.setKeyframe(9, 9000, this.pulseJ);
		pulseKeys.setKeyframe(10, 10000, this.pulseK);		
		pulseKeys.setKeyframe(11, 11000, this.pulseA);

    	AnimationTrack tunnelPulseTrack = new AnimationTrack(pulseKeys, AnimationTrack.DENSITY);
		
		// Create animationcontrollers...				
		this.animController = new AnimationController();	
		// One controller drives all four tracks, and its speed scales sequence time against world
		// time. At 0.18202, each 50 ms frame advances the animations about 9.1 ms, so the 5400 ms
		// morph loop takes roughly 593 frames.
		cameraAnimTrack.setController(this.animController);	
		morphingTunnelAnimTrack.setController(this.animController);	
		tunnelColorAnimTrack.setController(this.animController);
	    tunnelPulseTrack.setController(this.animController);    
	    this.animController.setSpeed(this.speed, 0);	

		// Add animation to objects
		camera.addAnimationTrack(cameraAnimTrack);
		// The mesh owns the morph track; both fog tracks go on the shared Fog.
		mesh.addAnimationTrack(morphingTunnelAnimTrack);
		fog.addAnimationTrack(tunnelColorAnimTrack);
		fog.addAnimationTrack(tunnelPulseTrack);
	}

	protected final void renderFrame(Graphics g)
	{	
		// World time advances a fixed 50 ms per call rather than by the clock, so the animation
		// pace follows how often this method runs.
		this.passedTime += 50;
		// Bind the Graphics object to the graphics3D
		g3d.bindTarget(g,
					   true, Graphics3D.OVERWRITE);

		// Update world
		world.animate(this.passedTime);		
		
		// Render world
		g3d.render(world);

		// Advance counter
		if (frameCount == effectFrame)
		{
			// Increments the shared effect counter on the call whose frameCount equals
			// effectFrame.
			AstralEffects.usageCount++;
		}
		
		// While steps remain, speed is multiplied once per frame; for example, a factor of 1.1
		// over 3 frames gives 1.331 times the speed. setSpeed applies the new value to every track
		// at once.
		if (this.speedUpSteps > 0)
		{
			this.speed *= speedUpFactor;

			this.animController.setSpeed(this.speed, this.passedTime);	
			
			this.speedUpSteps --;			
		}		

		// Same pattern with slowDownFactor. If both step counts are positive, both factors apply
		// in the same frame.
		if (this.slowDownSteps > 0)
		{
			this.speed *= slowDownFactor;
			
			this.animController.setSpeed(this.speed, this.passedTime);
			
			this.slowDownSteps --;
		}		
		
		// Incremented after the trigger check, so the check sees the number of earlier calls.
		frameCount ++;
		
		// Release the Graphics object
		g3d.releaseTarget();
	}
	
	//////////////////////////////////////////////////////////////
	// Drops references so that memory can be reclaimed
	//////////////////////////////////////////////////////////////
	public void garbageCollect()
	{
		// renderFrame must not run after this, because world becomes null; g3d and animController
		// are not cleared.
		this.frameImage = null;
		this.random = null;
		this.whiteAlpha = null;
		this.vertArrayTunnel1 = null;
		this.vertArrayTunnel2 = null;
		this.vertArrayTunnel3 = null;
		this.vertArrayTunnel4 = null;
		this.vertArrayTunnel5 = null;
		this.vertArrayTunnel6 = null;
		this.vertArrayTunnel7 = null;
		this.vertArrayTunnel8 = null;		
		this.camera = null;		
		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = null;
		this.tunnelRing1 = null;
		this.tunnelRing2 = null;
		this.tunnelRing3 = null;
		this.tunnelRing4 = null;
		this.tunnelRing5 = null;
		this.tunnelRing6 = null;
		this.tunnelRing7 = null;
		this.tunnelRing8 = null;
		this.tunnelMesh = null;
		this.world = null;
		this.cm = null;		
		this.texelData = null;
		this.pm = null;
		this.fog = null;
	}
	
	/**
	 * Drawing happens in renderFrame; this hook does nothing.
	 */
	public void paintVisual(){};
	
	public Image getImage()
	{
		// Null after garbageCollect.
		return this.frameImage;
	}	
	
	/**
	 * Key presses are ignored.
	 */
	public void manageKeyPress(int key){}
}
