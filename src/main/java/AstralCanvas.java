import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Singleton full-screen canvas that turns key and touch input into changes of the static state in
 * AstralEffects and hands painting to AstralEffects.update.
 */
public class AstralCanvas extends Canvas {
	public static final int BUTTON_WRONG = -1;
	public static final int BUTTON_UP = 6;
	public static final int BUTTON_DOWN = 7;
	
	public static final int LEFT_SOFT_KEY = 333;
	public static final int RIGHT_SOFT_KEY = 334;

	public static final int NAV_INVALID = -1;
	public static final int NAVIGATION_UP = 0;
	public static final int NAVIGATION_DOWN = 1;
	public static final int NAV_BACK = 5;
	
	private static AstralCanvas instance;
	private static Graphics graphics = null;

	private AstralEffects effects = null;
	public boolean back;	// true if the last selection closed the options menu

	/** Holds whether the device is currently in landscape orientation */
	boolean landscape = false;

	// Screen y positions bounding the entries of the options menu
	public int optionHeight6;
	public int optionHeight5;
	public int optionHeight4;
	public int optionHeight3;
	public int optionHeight2;
	public int optionHeight1;

	// Screen y positions bounding the entries of the effect list
	public int visualHeight4;
	public int visualHeight3;
	public int visualHeight2;
	public int visualHeight1;
	public int visualHeight0;
	public int visualHeight5;
	public int visualHeight6;
	public int visualHeight7;
	public int visualHeight8;
	public int visualHeight9;
	public int visualHeight10;
	public int visualHeight11;
	public int visualHeight12;
	public int visualHeight13;

	/**
	 * Hides the constructor AstralCanvas object.
	 */
	private AstralCanvas() {
	
		setFullScreenMode(true);
	}

	public void keyPressed(int keyCode) {
		int button, navigation;
		// Cleared on every press, so back can only be true for the press that resumed from the
		// options menu.
		back = false; // reset

		button = getButton(keyCode);
		navigation = determineNavigation(keyCode);
			
		// Key codes -6 and -5 are both handled as the left soft key.
		if (keyCode == -6 || keyCode == -5) {							// Left Soft Key pressed
			button = LEFT_SOFT_KEY;
			navigation = LEFT_SOFT_KEY;									
			// With the menu open the press applies the highlighted entry and closes the menu.
			// Otherwise it only marks canStartVisual.
			if (AstralEffects.showOptions) {									// Select pressed
				back = applySelection();
				AstralEffects.showOptions = false;
				AstralEffects.canStartVisual = false;
			} else {
				AstralEffects.canStartVisual = true;
			}
		} else if (keyCode == -7) { 										// Right Soft Key pressed
			// From Instructions or About the right soft key reopens the options menu on index
			// 2, which is Back, and drops the active effect.
			if (AstralEffects.getKeepRunning()) { 							// Effect running
				if (AstralEffects.showInstructions) {
					AstralEffects.showOptions = true;
					AstralEffects.keepRunning = false;
					AstralEffects.currentVisual = null;
					AstralEffects.showInstructions = false;
					AstralEffects.optionIndex = 2;
				}
				// This is a separate if, not an else-if. After leaving Instructions the press
				// still reaches the else and is forwarded as RIGHT_SOFT_KEY.
				if (AstralEffects.showAbout) {
					AstralEffects.showOptions = true;
					AstralEffects.keepRunning = false;
					AstralEffects.currentVisual = null;
					AstralEffects.showAbout = false;
					AstralEffects.optionIndex = 2;
				} else {
					navigation = RIGHT_SOFT_KEY;
					button = RIGHT_SOFT_KEY;
				}
			} else {														// Options pressed
				if (!back) {
					if (!AstralEffects.showAbout && !AstralEffects.showInstructions) {
						// With neither screen open the menu starts on index 4. Coming from one it
						// starts on index 2.
						AstralEffects.optionIndex = 4;
						AstralEffects.showOptions = true;
					} else {
						AstralEffects.optionIndex = 2;
					}
					AstralEffects.showOptions = true;
				}
				// An expired trial preselects the full-version row instead.
				if (AstralEffects.trialExpired) {
					AstralEffects.optionIndex = 1;
				}
				requestRepaint();
			}
		}
		// Keys that map to neither a button nor a navigation are dropped here.
		if (button == BUTTON_WRONG && navigation == NAV_INVALID) {
			return; // Do nothing if the key wasn't valid
		}
		AstralEffects.manageKeyInteraction(button, navigation);
	}

	/**
	 * The landscape field is judged against the starting orientation recorded by
	 * updateOrientation. AstralEffects.landscape always uses raw width greater than height.
	 */
	protected void sizeChanged(int w, int h) {
		int width = getCanvasWidth();
		int height = getCanvasHeight();
		if (!AstralEffects.invertedOrientation) {
			if (width > height){
				landscape = true;
			} else {
				landscape = false;
			}
		} else {
			if (width < height) {
				landscape = true;
			} else {
				landscape = false;
			}
		}
 
		if (AstralEffects.currentVisual != null) {
			AstralEffects.currentVisual.sizeChanged(width,height);
			// The effect is resized first, then reinitialised with a null argument.
			AstralEffects.currentVisual.init(null);
		}
		if (width > height) {
			AstralEffects.landscape = true;
		} else {
			AstralEffects.landscape = false;
		}
	}

	/**
	 * Records whether the canvas is wider than tall, which reverses the sense of landscape in
	 * sizeChanged.
	 */
	protected final void updateOrientation() {
		int width = getCanvasWidth();
		int height = getCanvasHeight();

		if (width > height) {
			AstralEffects.invertedOrientation = true;
		} else {
			AstralEffects.invertedOrientation = false;
		}
	}

	protected void pointerPressed(int x, int y) {
		getCanvasWidth();
		int height = getCanvasHeight();
		int currentIndex = -2;

		if (AstralEffects.showOptions) { 									// Options menu open
			// optionHeight6 is the top bound and y grows downward, so index 4 is the top band.
			// Comparisons are strict, so a tap exactly on a boundary leaves the index at -2.
			if (y < optionHeight5 && y > optionHeight6) {
				currentIndex = 4;
			} else if (y < optionHeight4 && y > optionHeight5) {
				currentIndex = 3;
			} else if (y < optionHeight3 && y > optionHeight4) {
				currentIndex = 2;
			} else if (y < optionHeight2 && y > optionHeight3) {
				currentIndex = 1;
			} else if (y < optionHeight1 && y > optionHeight2) {
				currentIndex = 0;
			}
			// Index 4 is found but not applied by touch. Only entries 0 to 3 act.
			if (currentIndex < 4 && currentIndex >= 0) {
				AstralEffects.optionIndex = currentIndex; 
				applySelection();
				AstralEffects.showOptions = false;
				requestRepaint();
			}
		} else { 															// Speed adjusting
			if (AstralEffects.currentVisual != null) {
				// With an effect running, the top fifth speeds it up and the bottom fifth slows it
				// down. A tap in the middle stops it and returns to the list. For a height of 320,
				// y below 64 increases the speed and y above 256 decreases it.
				if (y < height / 5) {
					AstralEffects.currentVisual.increaseSpeed();
				} else if (y > (height * 8) / 10) {
					AstralEffects.currentVisual.decreaseSpeed();
				} else {
					AstralEffects.keepRunning = false;
					AstralEffects.canStartVisual = false;
					AstralEffects.currentVisual.garbageCollect();
					AstralEffects.currentVisual = null;
					requestRepaint();
				}
			} else {
				// 20 means no entry hit. Any y above visualHeight2 counts as entry 0, since that
				// band has no upper bound.
				currentIndex = 20;
				if (y > visualHeight12 && y < visualHeight13) {
					currentIndex = 11;
				} else if (y > visualHeight11 && y < visualHeight12) {
					currentIndex = 10;
				} else if (y > visualHeight10 && y < visualHeight11) {
					currentIndex = 9;
				} else if (y > visualHeight9 && y < visualHeight10) {
					currentIndex = 8;
				} else if (y > visualHeight8 && y < visualHeight9) {
					currentIndex = 7;
				} else if (y > visualHeight7 && y < visualHeight8) {
					currentIndex = 6;
				} else if (y > visualHeight6 && y < visualHeight7) {
					currentIndex = 5;
				} else if (y > visualHeight5 && y < visualHeight6) {
					currentIndex = 4;
				} else if (y > visualHeight4 && y < visualHeight5) {
					currentIndex = 3;
				} else if (y > visualHeight3 && y < visualHeight4) {
					currentIndex = 2;
				} else if (y > visualHeight2 && y < visualHeight3) {
					currentIndex = 1;
				} else if (y < visualHeight2) {
					currentIndex = 0;
				}
				if (currentIndex < 12) { 		// load the touched effect
					AstralEffects.canStartVisual = true;
					AstralEffects.loadEffectTouchScreen(currentIndex);
				}
			}
		}
		// The bottom tenth, right of optionsPanelX, acts as the right soft key. It runs after the
		// handling above, so one tap can do both. For a height of 320 this is y above 288.
		if (x > AstralEffects.optionsPanelX && y > height * 90 / 100) {	// Right Soft Key pressed
			keyPressed(-7);
		}
	}

	/**
	 * Applies the option currently selected in the options menu.
	 * 
	 * @return true if Back was selected and the menu was closed
	 */
	private boolean applySelection() {
		// Entries are 4 About, 3 Instructions, 2 Back, 1 full version and 0 Exit. Nothing
		// happens unless the menu is open. The full version needs setAE to have been called first.
		boolean finish = false;

		if (AstralEffects.showOptions) {
			if (AstralEffects.optionIndex == 4) {
				AstralEffects.showAbout = true;
				AstralEffects.showInstructions = false;
				AstralEffects.resumeRequested = false;
			} else if (AstralEffects.optionIndex == 3) {
				AstralEffects.showInstructions = true;
				AstralEffects.showAbout = false;
				AstralEffects.resumeRequested = false;
			} else if (AstralEffects.optionIndex == 2) { 		// Back
				AstralEffects.resumeRequested = true;
				AstralEffects.showOptions = false;
				AstralEffects.showInstructions = false;
				AstralEffects.showAbout = false;
				finish = true;
				AstralEffects.currentVisual = null;
				AstralEffects.display.setCurrent(getInstance());
				requestRepaint();
			} else if (AstralEffects.optionIndex == 1) { 		// full version: store page, then exit
				effects.displayPage();
				effects.notifyDestroyed();
			} else if (AstralEffects.optionIndex == 0) {
				AstralEffects.destroy();
			}
		}
		
		return finish;
	}

	/**
	 * Sets the current AstralEffects.
	 * 
	 * @param ae the AstralEffects MIDlet
	 */
	public void setAE(AstralEffects ae) {
		effects = ae;
	}

	public void paint(Graphics g) {
		graphics = g;
		// The Graphics is held only while update runs. Anything thrown by update is swallowed here
		// and does not leave paint.
		try {
			AstralEffects.update(graphics);
		} catch (Throwable t) {}
		graphics = null;
	}

////// HELPER METHODS ///////

	/**
	 * Gets the singleton instance of the <code>Canvas</code> to be used by the MIDlet.
	 * 
	 * @return the singleton instance of the <code>Canvas</code>
	 */
	public static final AstralCanvas getInstance() {
		// Created on first use. Every static helper goes through this.
		if (instance == null) {
			instance = new AstralCanvas();
		}
		return instance;
	}

	/**
	 * Gets the height of the device's screen.
	 * 
	 * @return the height of the display canvas
	 */
	public static final int getCanvasHeight() {
		getInstance();
		return instance.getHeight();
	}

	/**
	 * Gets the width of the device's screen.
	 * 
	 * @return the width of the display canvas
	 */
	public static final int getCanvasWidth() {
		getInstance();
		return instance.getWidth();
	}

	/**
	 * Determines whether the canvas is being currently shown on the display.
	 * 
	 * @return <code>true</code> if the canvas is being displayed
	 */
	public static final boolean canvasIsShown() {
		return getInstance().isShown();
	}
	
	public static final int getButton(int keyCode) {
		int button = BUTTON_WRONG;
		getInstance();
		switch (instance.getGameAction(keyCode)) {
		case FIRE:
			// FIRE counts as the left soft key only while the options menu is closed. Otherwise it
			// yields BUTTON_WRONG.
			if (!AstralEffects.showOptions) {
				button = LEFT_SOFT_KEY;
			}
			break;
		case UP:
			button = BUTTON_UP;
			break;
		case DOWN:
			button = BUTTON_DOWN;
			break;
		default:
			break;
		}
		
		return button;
	}
	
	public static final int determineNavigation(int keyCode) {
		int navigation = NAV_INVALID;
		// Keys 2 and 8 are matched by key code first, so they always navigate.
		switch (keyCode) {
		case KEY_NUM2:
			navigation = NAVIGATION_UP;
			break;
		case KEY_NUM8:
			navigation = NAVIGATION_DOWN;
			break;
		default:
			break;
		}
		if (navigation != NAV_INVALID) {
			return navigation;
		}
		getInstance();
		switch (instance.getGameAction(keyCode)) {
		case UP:
			// With an effect running, the UP and DOWN game actions change its speed right here and
			// return NAV_INVALID.
			if (AstralEffects.currentVisual != null) {
				AstralEffects.currentVisual.increaseSpeed();
			} else {		
				navigation = NAVIGATION_UP;
			}
			break;
		case DOWN:
			if (AstralEffects.currentVisual != null) {
				AstralEffects.currentVisual.decreaseSpeed();
			} else {
				navigation = NAVIGATION_DOWN;
			}
			break;
		case FIRE:
			if (!AstralEffects.showOptions) {
				navigation = LEFT_SOFT_KEY;
			}
			break; 
		default: break;
		}
		
		return navigation;
	}
	
	public static final void requestRepaint() {
		getInstance();
		if (instance.isShown() == false) {
			return;
		}
		instance.repaint();
	}
	
	/**
	 * Unlike requestRepaint, this also waits for the pending paint to finish. Both do nothing
	 * while the canvas is hidden.
	 */
	public static final void repaintCanvas() {
		getInstance();
		if (instance.isShown() == false) {
			return;
		}
		instance.repaint();
		instance.serviceRepaints();
	}

 
}
