/*
 * Builds and plays a looping flight through a tunnel of textured funnel meshes in an M3G scene.
 * init creates the camera, fog and shared rendering modes, adds 26 meshes along the negative Z
 * axis through addLayer, and attaches two animations: one moving the camera, one cycling the fog
 * colour. A Timer schedules RepaintTask every 50 ms, and renderFrame advances the world clock by
 * the same 50, so animation time follows wall time. Speed-up and slow-down steps kept in inherited
 * fields rescale the camera controller each frame. garbageCollect cancels the timer and drops the
 * scene.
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

public class Runner_in_the_UFO2 extends Visual 
{
	
	private Image image;
	private Fog fog;
	private CompositingMode compositingMode;
	
	private float[] origin = { 0.0f, 0.0f, 0.0f };
	/**
	 * Camera keyframe targets; the path from 0 down to -34058 passes nearly every layer, the
	 * deepest of which sits at -34140.
	 */
	private float[] nearPosition = { 0.0f, 0.0f, -17058.0f };
	private float[] farPosition = { 0.0f, 0.0f, -34058.0f };
	private float[] axisZ = { 0.0f, 0.0f, 1.0f };
	private float[] axisY = { 0.0f, 1.0f, 0.0f };
	private float[] axisXY = { 1.0f, 1.0f, 0.0f };
	
	private Timer timer;
	private Camera camera;
	private Graphics3D graphics3D;
	private World world;
	private int time;
	
	private PolygonMode polygonMode;
	private AnimationController animController;
	private AnimationController animController2;
	/**
	 * Vertex count for the full-size funnels; lowCount (300) is used only by the layer built from
	 * shape2b2.
	 */
	private int highCount = 600;
	private int lowCount = highCount / 2;
	
	public void init(String s) {
		
		// Off-screen image exposed through getImage.
		image = Image.createImage(width, height);
		image.getGraphics();
		
		graphics3D = Graphics3D.getInstance();
		camera = new Camera();	
		// The cast makes the aspect a float division, for example 240 / 320 = 0.75 rather than 0.
		// With a far plane of 4550, only about three layers (4550 / 1315 per layer) ahead of the
		// camera are drawn.
		camera.setPerspective(105, (float) width / height, 3, 4550);	
		
		polygonMode = new PolygonMode();
		polygonMode.setCulling(PolygonMode.CULL_NONE); 
		
		System.out.println("-------3d init------");
		this.fog = new Fog();
		this.fog.setMode(Fog.EXPONENTIAL);
		// With exponential fog, a surface at the far plane keeps e^(-0.00025 * 4550), about 32%,
		// of its own colour.
		this.fog.setDensity(0.00025f);
		// This starting colour is replaced once the colour track on the fog is applied in animate.
		this.fog.setColor(0x00ff0000);
		speed = 0.018f;
		world = new World();

		compositingMode = new CompositingMode();
		compositingMode.setBlending(CompositingMode.ALPHA);
		// Fragments with alpha below 0.1 are discarded instead of blended.
		compositingMode.setAlphaThreshold(0.1f);
		
		funnelshapeE shape2a = new funnelshapeE(highCount, 60, 5, 20, 4.2f, 6.0f, 20.0f);
		shape2a.createGeometry(1);
		
		funnelshapeE shape2b = new funnelshapeE(highCount, 60, 20, 5, 4.2f, 6.0f, 20.0f);
		shape2b.createGeometry(1);
		
		funnelshapeE shape2c = new funnelshapeE(highCount / 1, 60, 4, 4, 4.2f, 6.0f, 20.0f);
		shape2c.createGeometry(1);
		
		funnelshapeE shape2a2 =	new funnelshapeE(highCount / 2, 30, 5, 20, 4.2f, 6.0f, 20.0f);
		shape2a2.createGeometry(1);
		
		funnelshapeE shape2b2 = new funnelshapeE(highCount / 2, 30, 20, 5, 4.2f, 6.0f, 20.0f);
		shape2b2.createGeometry(1);
		
		// Opaque layers, 2630 units apart; near ones use shape2a, middle ones shape2c and far ones
		// shape2b.
		addLayer("/res/sp3.jpg", -2580, shape2a, false, 1f, highCount);
		addLayer("/res/ss058.jpg", -5210, shape2a, false, 1f, highCount);
		addLayer("/res/ss072.gif", -7840, shape2a, false, 1f, highCount);
		addLayer("/res/sp3.jpg", -10470, shape2a, false, 1f, highCount);
		addLayer("/res/ss058.jpg", -13100, shape2c, false, 1f, highCount);
		addLayer("/res/ss075.jpg", -15730, shape2c, false, 1f, highCount);
		addLayer("/res/space.jpg", -18360, shape2c, false, 1f, highCount);
		addLayer("/res/ss072.gif", -20990, shape2c, false, 1f, highCount);
		addLayer("/res/sp3.jpg", -23620, shape2b2, false, 1f, lowCount);
		addLayer("/res/ss075.jpg", -26250, shape2b, false, 1f, highCount);
		addLayer("/res/space.jpg", -28880, shape2b, false, 1f, highCount);
		addLayer("/res/ss058.jpg", -31510, shape2b, false, 1f, highCount);
		addLayer("/res/sp3.jpg", -34140, shape2b, false, 1f, highCount);
		

		// Half-transparent layers placed midway between the opaque ones, so the two sets together
		// give a layer every 1315 units.
		addLayer("/res/space12.jpg", -1265f, shape2a, false, .49f, highCount);
		addLayer("/res/ss072.gif", -3895, shape2a, false, .49f, highCount);
		addLayer("/res/ss046.jpg", -6525, shape2a, false, .49f, highCount);
		addLayer("/res/space.jpg", -9155, shape2a, false, .49f, highCount);
		addLayer("/res/ss046.jpg", -11785, shape2c, false, .49f, highCount);
		addLayer("/res/starfield.jpg", -14415, shape2c, false, .49f, highCount);
		addLayer("/res/twerte.jpg", -17045, shape2c, false, .49f, highCount);
		addLayer("/res/space12.jpg", -19675, shape2c, false, .49f, highCount);
		addLayer("/res/twerte.jpg", -22305, shape2c, false, .49f, highCount);
		addLayer("/res/space12.jpg", -24935, shape2b, false, .49f, highCount);
		addLayer("/res/sp3.jpg", -27565, shape2b, false, .49f, highCount);
		addLayer("/res/ss174.gif", -30195, shape2b, false, .49f, highCount);
		addLayer("/res/ss058.jpg", -32825, shape2b, false, .49f, highCount);

		camera.setTranslation(0.0f, 0.0f, 0);

		world.addChild(camera);
		world.setActiveCamera(camera);
		
		final KeyframeSequence cameraKeys = new KeyframeSequence(4, 3, KeyframeSequence.LINEAR);
		cameraKeys.setDuration(1000);
		cameraKeys.setRepeatMode(KeyframeSequence.LOOP);
		cameraKeys.setKeyframe(0, 0, nearPosition);
		// Keys 1 and 2 share time 500, so the camera jumps from farPosition straight to origin,
		// then moves on towards nearPosition, and the loop continues from there.
		cameraKeys.setKeyframe(1, 500, farPosition);
		cameraKeys.setKeyframe(2, 500, origin);
		cameraKeys.setKeyframe(3, 1000, nearPosition);
		
		final AnimationTrack animTrack = new AnimationTrack(cameraKeys, AnimationTrack.TRANSLATION);
		
		final KeyframeSequence rotateKeys = new KeyframeSequence(4, 3, KeyframeSequence.LINEAR);	
		rotateKeys.setDuration(1000 * 3);
		rotateKeys.setRepeatMode(KeyframeSequence.LOOP);
		rotateKeys.setKeyframe(0, 0, axisZ);
		// The three components are read as RGB for the fog colour: blue, green, yellow, then back
		// to blue.
		rotateKeys.setKeyframe(1, 1000, axisY);
		rotateKeys.setKeyframe(2, 1000 * 2, axisXY);
		rotateKeys.setKeyframe(3, 1000 * 3, axisZ);
		
		AnimationTrack animTrack2 = new AnimationTrack(rotateKeys, AnimationTrack.COLOR );

		animController = new AnimationController();
		animController2 = new AnimationController();
		animTrack2.setController( animController2);
		animTrack.setController(animController);
		// At 0.6, one 3000-unit colour loop takes 5000 ms of world time, which is 100 frames. At
		// 0.018, one 1000-unit camera loop takes about 55,556 ms, about 1111 frames.
		animController2.setSpeed(0.6f, 0);
		animController.setSpeed(speed, 0);
		camera.addAnimationTrack(animTrack);
		this.fog.addAnimationTrack(animTrack2);
		time = 0;
		timer = new Timer();
		timer.schedule(new RepaintTask(this), 0, 50);
	}
	private final void addLayer(String texture, float z, funnelshapeE shape, boolean flag, float alpha, int vertexCount) {
		
		short[] vertexData = shape.getVertices();
		byte[] texels = shape.getTexels();
		
		// vertexData must hold at least vertexCount * 3 values, or set throws.
		VertexArray vertices = new VertexArray(vertexCount, 3, 2);
		vertices.set(0, vertexCount, vertexData);
			
		int[] stripIndices = TheLibrary.createIndices(vertexCount, 10);
		// All indices form a single strip.
		int[] stripLengths = new int[] { stripIndices.length };
		TriangleStripArray triangleStripArray1 = new TriangleStripArray(stripIndices, stripLengths);
		
		VertexArray sourceTexCoords = new VertexArray(vertexCount, 2, 1);
		sourceTexCoords.set(0, vertexCount, texels);
		
		VertexBuffer vertexBuffer = new VertexBuffer();		
		vertexBuffer.setPositions(vertices, 1.0f, null); //Sets the vertex positions of this VertexBuffer.
		vertexBuffer.setTexCoords(0, sourceTexCoords, 1.0f, null); //Sets the texturing coordinates of this VertexBuffer.
		
		Image image = null;
		
		try {
			image = Image.createImage(texture);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		// RGB carries no texture alpha, so with FUNC_REPLACE the fragment alpha still comes from
		// the mesh alpha factor set below.
		Image2D image2D = new Image2D(Image2D.RGB, image);
		Texture2D texture2D = new Texture2D(image2D);
		texture2D.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_LINEAR);
		texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);		
		texture2D.setBlending(Texture2D.FUNC_REPLACE); //The texture color replaces the incoming fragment color
	
		Appearance app = new Appearance(); 			//A definition for how a Node should be rendered.
		app.setCompositingMode(compositingMode);
		app.setPolygonMode(polygonMode);
		app.setTexture(0, texture2D); //Sets the Texture2D for a particular texturing unit index.
		app.setFog(fog);
		
		Mesh node = new Mesh(vertexBuffer, triangleStripArray1, app); //Constructs a Mesh object.
		node.translate(0.015f, 0, z);
		// 0.49 makes these layers blend at about half strength, well above the 0.1 alpha
		// threshold.
		node.setAlphaFactor(alpha);
		world.addChild(node);
	}
	
	protected final void renderFrame(Graphics g) {

		// The step matches the 50 ms timer period.
		time += 50;
		// Must be paired with releaseTarget at the end of the frame; OVERWRITE tells the renderer
		// the whole target is redrawn.
		graphics3D.bindTarget(g, true, Graphics3D.OVERWRITE);
		world.animate(time);
		graphics3D.render(world);
		// Counted once, on the frame that equals effectFrame.
		if (frameCount==effectFrame)	AstralEffects.usageCount++;
		
		if (this.speedUpSteps > 0) {
			
			// Each remaining step compounds the factor. For example, 0.018 with factor 1.1 over
			// three steps gives about 0.024. Passing time keeps the current camera position
			// continuous while the speed changes.
			this.speed *= this.speedUpFactor;
			this.animController.setSpeed( this.speed, time);
			this.speedUpSteps--;
		}
		
		// Can run in the same frame as a speed-up step; the two factors then multiply.
		if (this.slowDownSteps > 0) {
			
			this.speed *= this.slowDownFactor;
			this.animController.setSpeed( this.speed, time);
			this.slowDownSteps--;
		}
		this.frameCount++;
		graphics3D.releaseTarget();
		
	}
	
	public void manageKeyPress(int keyCode) {
	}
	
	public void paintVisual() {
	}
	
	public void garbageCollect() {
		image = null;
		fog = null;
		camera = null;
		if (timer != null) {
			// Stops further scheduled repaints before the scene references are dropped.
			timer.cancel();
		}
		timer = null;
		world = null;
		compositingMode = null;
		polygonMode = null;
	}
	
	public Image getImage() {
		return image;
	}
}
