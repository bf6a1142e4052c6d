import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class of the effects. AstralEffects creates one by class name, calls init, then
 * renderFrame on every paint of the canvas, and garbageCollect when it stops.
 */
public abstract class Visual {
	/** Canvas size, shared by all effects and read by the shapes. */
	static int width;
	static int height;

	/** Rate of the effect's main animation controller. */
	float speed;
	/** Frames rendered so far; at effectFrame the effect counts one use. */
	int frameCount;
	int effectFrame = 100;

	/** Frames left to multiply speed by speedUpFactor, or by slowDownFactor. */
	int speedUpSteps;
	float speedUpFactor;
	int slowDownSteps;
	float slowDownFactor;

	public Visual() {
		width = AstralCanvas.getCanvasWidth();
		height = AstralCanvas.getCanvasHeight();
	}

	public void sizeChanged(int w, int h) {
		width = w;
		height = h;
	}

	public void increaseSpeed() {
		speedUpSteps = 3;
		speedUpFactor = 1.1f;
	}

	public void decreaseSpeed() {
		slowDownSteps = 3;
		slowDownFactor = 0.9f;
	}

	public abstract void init(String s);

	public abstract Image getImage();

	public abstract void garbageCollect();

	protected abstract void renderFrame(Graphics g);
}
