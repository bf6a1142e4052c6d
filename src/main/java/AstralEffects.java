/*
 * This MIDlet runs a menu of visual effects with a trial limit. startApp reads and decrements a
 * launch counter kept in a record store, loads visual class names and option labels from text
 * resources, shows the shared canvas, and starts a thread that flashes the backlight. On each
 * call, the static update method picks one screen from the shared flags (about, instructions,
 * options, running visual, trial notice, menu) and draws it. Drawing also writes row positions
 * into canvas fields. Keys arrive at manageKeyInteraction, which either navigates or starts a
 * visual by loading its class reflectively; loadEffectTouchScreen starts one from a fixed button
 * index. All state is held in static fields, so the constructor's image loading and startApp's
 * font setup must finish before the first paint.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class AstralEffects extends MIDlet implements Runnable {

    static boolean initialized = false;
    /**
     * Gates the backlight flashing done in run.
     */
    private static boolean flashEnabled = true;
    /**
     * Background tile for the menu; the constructor copies its size into cellWidth and cellHeight.
     */
    static Image cellImage;
    private static Image optionsImage;
    private static Image selectImage;
    private static Image promoImage;
    private static Image aboutImage;
    /**
     * Set by the constructor so the static handlers and destroy can call notifyDestroyed.
     */
    private static AstralEffects instance;
    static Display display;
    private static Font menuFont;
    private static Font titleFont;
    /**
     * Visual class names in file order; they are drawn in the menu and passed to Class.forName.
     */
    private static Vector visualNames = new Vector();
    /**
     * Option labels; drawOptions reads the first five entries.
     */
    private static Vector optionNames = new Vector();
    /**
     * Absolute index into visualNames of the highlighted item, not its row on screen.
     */
    private static int selectedIndex = 0;
    /**
     * Highlighted option, kept between 0 and 4 by optionNavigation.
     */
    static int optionIndex = 1;
    /**
     * Index of the first visual drawn in the menu.
     */
    private static int scrollIndex = 0;
    /**
     * Number of menu rows that fit on the canvas, at most the number of visuals.
     */
    private static int visibleCount = 0;
    private static int visualCount = 0;
    /**
     * The running effect; null means a menu, options or info screen is shown instead.
     */
    static Visual currentVisual = null;
    /**
     * Set true after a visual is initialised, and false on the menu, on expiry or when a visual is
     * stopped; read through getKeepRunning.
     */
    static boolean keepRunning = false;
    static boolean showOptions = false;
    static boolean canStartVisual = false;
    static boolean showAbout = false;
    static boolean showInstructions = false;
    static boolean landscape = false;
    static boolean invertedOrientation = false;
    static int cellWidth = 0;
    static int cellHeight = 0;
    private static boolean keyHandled = false;
    static boolean showSelect = true;
    /**
     * Once set, update shows the trial notice instead of the menu, and the key handler refuses to
     * start visuals.
     */
    static boolean trialExpired = false;
    /**
     * Vertical shift for the instructions text; it starts at 0 and only goes to 0 or below.
     */
    private static int textOffset = 0;
    private int screenWidth;
    private int screenHeight;
    private RecordStore recordStore;
    /**
     * Period of the flashing loop, in milliseconds.
     */
    private static int sleepDelay;
    /**
     * Launches remaining, as stored in the record store after this launch's decrement.
     */
    private static int timesLeft = 0;
    /**
     * Compared against limits that depend on timesLeft before a visual is allowed to start.
     */
    static int usageCount = 0;
    static boolean resumeRequested = false;
    static int optionsPanelX;

    /**
     * Runs before startApp, so the images exist before the first paint, including the cell size
     * that drawMenu needs to tile. A sleepDelay of 100 gives the flashing thread a 100 ms period.
     */
    public AstralEffects() {
        instance = this;
        showOptions = false;
        showAbout = false;
        showInstructions = false;
        sleepDelay = 100;
        createImages();
    }

    @Override
    public void startApp() {
        display = Display.getDisplay(this);
        // 4 is the last option index, and drawOptions draws that entry on the top row because it
        // stacks entries upward from the bottom.
        optionIndex = 4;

        // Both fonts must exist before loadVisuals, which divides by the menu font height.
        menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);

        AstralEffects ae = this;
        // Record ids start at 1, so the first record added to an empty store gets id 1. When the
        // store already holds records, id 1 is assumed to hold the counter.
        int recordId = 1;
        try {
            // the remaining trial launches are kept in a single-byte record
            this.recordStore = RecordStore.openRecordStore("svtc172 ", true);
            byte[] data = new byte[1];
            // Seed value for an empty store. It is decremented below, so the first launch leaves 3
            // and later launches leave 2, 1 and then 0.
            data[0] = 4;
            int numrecs = 0;
            numrecs = ae.recordStore.getNumRecords();
            if (numrecs == 0) {
                recordId = ae.recordStore.addRecord(data, 0, data.length);
            }
            byte[] record = ae.recordStore.getRecord(recordId);
            timesLeft = record[0];
            --timesLeft;
            System.out.println(new StringBuffer().append("timesLeft1 ").append(timesLeft).toString());
            data[0] = (byte) timesLeft;
            // Writes the decremented count back, then re-reads it, so timesLeft ends up equal to
            // the stored byte.
            ae.recordStore.setRecord(recordId, data, 0, data.length);
            record = ae.recordStore.getRecord(recordId);
            timesLeft = record[0];
            ae.recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }

        ae.loadVisuals();
        ae.loadOptions();

        display.setCurrent(AstralCanvas.getInstance());
        AstralCanvas.getInstance().setAE(this);
        loadOptions();
        AstralCanvas.getInstance().setAE(this);
        // The canvas size sets the orientation flag: width greater than height counts as
        // landscape, and a square screen counts as portrait.
        this.screenWidth = AstralCanvas.getCanvasWidth();
        this.screenHeight = AstralCanvas.getCanvasHeight();
        if (this.screenWidth > this.screenHeight) {
            landscape = true;
        } else {
            landscape = false;
        }
        AstralCanvas.getInstance().updateOrientation();

        (new Thread(this)).start();
        System.out.println("thread started");

    }

    /**
     * Asks the platform to open the full-version download page; any exception is only printed.
     */
    public void displayPage() {

        try {
            try {
                this.platformRequest("http://store.ovi.mobi/content/49711");
            } catch (Exception e) {
                System.out.println(e);
            }
        } catch (IllegalArgumentException e) {
            System.out.println("IllegalArgument Exception :" + e.toString());
        } catch (Exception e) {
            ;
        }

    }

    public static boolean getKeepRunning() {
        return keepRunning;
    }

    @Override
    public void pauseApp() {
    }

    @Override
    public void destroyApp(boolean argBoolean) {
    }

    @Override
    public void run() {
        // Every sleepDelay ms, and only while a visual is set and flashing is enabled, the
        // backlight is flashed for half that period, for example 50 ms out of each 100 ms.
        while (true) {
            try {
                if (flashEnabled && currentVisual != null) {
                    display.flashBacklight(sleepDelay / 2);
                }
                Thread.sleep(sleepDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setDisplayable(Displayable dis) {
        display.setCurrent(dis);
    }

    /**
     * Draws exactly one screen per call, chosen in the order about, instructions, options, running
     * visual. When none of those applies, or the canvas back flag is set, it draws the menu or the
     * trial notice instead.
     */
    public static void update(Graphics g) {

        if (!AstralCanvas.getInstance().back && (currentVisual != null || showOptions || showAbout || showInstructions)) {
            if (showAbout) {
                drawAbout(g); //with title bar already included
            } else if (showInstructions) {
                drawInstr(g);  //with title bar already included
            } else if (showOptions) {
                drawOptions(g); //with title bar already included
            } else {
                try {
                    synchronized (currentVisual) {
                        currentVisual.getImage();
                    }

                    currentVisual.renderFrame(g);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A back request from the canvas drops the running visual, so the menu is drawn in its
            // place.
            if (AstralCanvas.getInstance().back) {
                currentVisual = null;
            }

            // Reaching this branch closes the about and instructions screens, so the next paint
            // does not return to them.
            showAbout = false;
            showInstructions = false;
            if (!trialExpired) {

                drawMenu(g); //with title bar already included
            } else {
                // The trial screen forces the option highlight to index 2.
                optionIndex = 2;

                drawTrial(g); //with title bar already included
            }
        }

    }

    /**
     * In landscape, the soft key labels come from two images, anchored at their top centre (17 is
     * TOP|HCENTER) to the right of 73% of the width. In portrait, a bar is drawn whose top is
     * h*99/100 minus 1.5 menu font heights; for example, h = 320 with a 16 px font gives 316 - 24
     * = 292.
     */
    private static void drawSoftKeys(Graphics g) {


        int w = AstralCanvas.getCanvasWidth();

        int h = AstralCanvas.getCanvasHeight();
        if (landscape) {
            g.drawImage(optionsImage, w * 73 / 100 + 4 * menuFont.getHeight(), 0, 17);
            if (showSelect) {
                g.drawImage(selectImage, w * 73 / 100 + 4 * menuFont.getHeight(),
                        8 * menuFont.getHeight() + titleFont.getHeight() + 3, 17);
            }
        } else {

            // Left edge of the right-hand Options panel, at 27/40 of the width (162 on a 240 px
            // screen), kept in a shared static field.
            optionsPanelX = w * 27 / 40;
            g.setColor(255, 255, 255);
            // The width, 37/30 of the screen, reaches past the right edge, so the panel fills to
            // the border whatever its start x.
            g.fillRect(optionsPanelX, h * 99 / 100 - 3 * menuFont.getHeight() / 2, w * 37 / 30, h * 4 / 3);

            // the "Select" key is only shown when the selected item does not overlap the soft key bar
            int showText = 0;
            // With h = 320, a 16 px menu font and a 20 px title font, the bound is 288 - 16 = 272.
            // Select then shows while selectedIndex*16 + 20 < 272, which is for indices 0 to 15.
            // selectedIndex is the absolute list index, not the row on screen.
            if (h * 90 / 100 - menuFont.getHeight() > selectedIndex * menuFont.getHeight() + titleFont.getHeight()) {
                showText = 1;
            }

            if (showText == 1 && (showOptions || showSelect)) {

                // White box under the left label, a quarter of the screen wide, drawn only when
                // Select is shown.
                g.fillRect(0, h * 99 / 100 - 3 * menuFont.getHeight() / 2, w * 25 / 100, g.getClipHeight());

            }

            g.setFont(menuFont);
            g.setColor(0, 0, 0);
            if (showText == 1 && (showOptions || showSelect)) {

                g.drawLine(w * 25 / 100, h * 99 / 100 - 3 * menuFont.getHeight() / 2, 0, h * 99 / 100 - 3 * menuFont.getHeight() / 2);
                g.drawLine(w * 25 / 100, h * 99 / 100 - 3 * menuFont.getHeight() / 2, w * 25 / 100, h);

            }

            // Outlines the Options panel with a vertical edge at 27/40 of the width and a top edge
            // running to the right border.
            g.drawLine(w * 27 / 40 + 0, h * 99 / 100 - 3 * menuFont.getHeight() / 2, w * 27 / 40 + 0, h);
            g.drawLine(w * 27 / 40 + 0, h * 99 / 100 - 3 * menuFont.getHeight() / 2, w, h * 99 / 100 - 3 * menuFont.getHeight() / 2);
            // Labels sit one menu font height above h*99/100, which places them inside the bar.
            g.drawString("Options", w * 70 / 100, h * 99 / 100 - 2 * menuFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            if (showText == 1 && (showOptions || showSelect)) {
                g.drawString("Select", 0, h * 99 / 100 - 2 * menuFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public static void setLoopDelay(int delay) {
    }

    /**
     * Draws the tiled background, then the visible slice of names starting at scrollIndex, and
     * last the title bar and soft keys, so those cover the first and last rows.
     */
    public static void drawMenu(Graphics g) {
        int offset = titleFont.getHeight();
        int width = AstralCanvas.getCanvasWidth();
        int height = AstralCanvas.getCanvasHeight();
        // Tiles cellImage centred in each cell (anchor 3 is HCENTER|VCENTER) over 2.4 times the
        // canvas size in each direction, stepping by the image size. cellWidth and cellHeight must
        // be positive or these loops never advance.
        for (int x = 0; (x < width * 24 / 10); x += cellWidth) {
            for (int y = 0; y < height * 24 / 10; y += cellHeight) {
                g.drawImage(cellImage, cellWidth / 2 + x, cellHeight / 2 + y, 3);
            }
        }

        g.setFont(menuFont);
        // idx is the top y of the current row, starting just under the title bar.
        int idx = offset;
        int item = scrollIndex;
        for (int i = 0; i < visibleCount; i++) {
            String name = (String) visualNames.elementAt(item);
            // The selected row gets a full-width highlight band one menu font height tall.
            if (item == selectedIndex) {
                g.setColor(7829367);
                g.fillRect(0, idx, g.getClipWidth(), menuFont.getHeight());
            }

            // 46 is '.', so only the part after the last dot is shown: a.b.Tunnel displays as
            // Tunnel, and a name without a dot shows whole.
            int start = name.lastIndexOf(46);
            if (start == -1) {
                start = 0;
            } else {
                ++start;
            }

            g.setColor(1118549);
            // Text starts 2 px from the left edge, anchored at its top left (20 is TOP|LEFT).
            g.drawSubstring(name, start, name.length() - start, 2, idx, 20);
            // The top y of each of the first ten rows goes into canvas fields. For the tenth row,
            // three more values are extrapolated one, two and three font heights lower: idx 164
            // with a 16 px font gives 180, 196 and 212.
            if (i == 0) {
                AstralCanvas.getInstance().visualHeight1 = idx;
            } else if (i == 1) {
                AstralCanvas.getInstance().visualHeight2 = idx;
            } else if (i == 2) {
                AstralCanvas.getInstance().visualHeight3 = idx;
            } else if (i == 3) {
                AstralCanvas.getInstance().visualHeight4 = idx;
            } else if (i == 4) {
                AstralCanvas.getInstance().visualHeight5 = idx;
            } else if (i == 5) {
                AstralCanvas.getInstance().visualHeight6 = idx;
            } else if (i == 6) {
                AstralCanvas.getInstance().visualHeight7 = idx;
            } else if (i == 7) {
                AstralCanvas.getInstance().visualHeight8 = idx;
            } else if (i == 8) {
                AstralCanvas.getInstance().visualHeight9 = idx;
            } else if (i == 9) {
                AstralCanvas.getInstance().visualHeight10 = idx;
                AstralCanvas.getInstance().visualHeight11 = idx + menuFont.getHeight();
                AstralCanvas.getInstance().visualHeight12 = idx + 2 * menuFont.getHeight();

                AstralCanvas.getInstance().visualHeight13 = idx + 3 * menuFont.getHeight();
            }

            ++item;
            idx += menuFont.getHeight();
            g.setFont(menuFont);
        }

        drawTitleBar(g);
        drawSoftKeys(g);
        g.setFont(menuFont);
        // Drawing the menu marks no visual as running.
        keepRunning = false;
    }

    /**
     * Draws five option labels at the bottom of the screen, the first entry lowest and each later
     * one a title font height higher, so optionNames needs at least five entries. With h = 320 and
     * a 20 px title font, the bottom row's top is 310 - 40 = 270, followed by 250, 230, 210 and
     * 190.
     */
    public static void drawOptions(Graphics g) {
        int w = AstralCanvas.getCanvasWidth();
        int h = AstralCanvas.getCanvasHeight();

        int y = h * 97 / 100 - 2 * titleFont.getHeight();
        int start = 0;
        g.setFont(titleFont);
        g.setColor(255, 255, 255);
        g.fillRect(0, y, w, h);
        int i = 0;
        // i counts rows and j indexes optionNames; they advance together, with j incremented in
        // the loop body.
        for (int j = 0; i < 5; ++i) {
            String name = (String) optionNames.elementAt(j);
            // The highlighted row gets a white strip starting 3 px above it, then a coloured fill
            // inset 3 px on each side.
            if (j == optionIndex) {
                g.setColor(255, 255, 255);
                g.fillRect(0, y - 3, w, titleFont.getHeight());
                g.setColor(66, 157, 215);               //blue
                g.fillRect(3, y, w - 6, titleFont.getHeight());
            } else {
                g.setColor(255, 255, 255);
                g.fillRect(0, y - 3, w, titleFont.getHeight());
                g.setColor(255, 255, 255);
                g.fillRect(0, y, w, titleFont.getHeight());
            }
            // Each optionHeightN is the bottom y of row N-1, for example 290 for the first row in
            // the example above. On the fourth row, optionHeight5 gets that row's top y, 210,
            // because start is 0.
            if (i == 0) {
                AstralCanvas.getInstance().optionHeight1 = y + titleFont.getHeight();

            } else if (i == 1) {
                AstralCanvas.getInstance().optionHeight2 = y + titleFont.getHeight();
            } else if (i == 2) {
                AstralCanvas.getInstance().optionHeight3 = y + titleFont.getHeight();
            } else if (i == 3) {
                AstralCanvas.getInstance().optionHeight4 = y + titleFont.getHeight();

                AstralCanvas.getInstance().optionHeight5 = y - titleFont.getHeight() * start;
            }
            g.setColor(1118549);
            g.drawSubstring(name, start, name.length() - start, 5, y, 20);
            ++j;
            y -= titleFont.getHeight();
            g.setFont(titleFont);

        }

        // After the loop, y is one title height above the last row drawn, so y plus that height is
        // the panel's top edge. The frame runs from there to the bottom, 3 px in from each side.
        g.setColor(105, 0x69, 0x69);
        g.drawLine(3, y + titleFont.getHeight(), w - 3, y + titleFont.getHeight());
        g.drawLine(3, y + titleFont.getHeight(), 3, h);
        g.drawLine(w - 3, y + titleFont.getHeight(), w - 3, h);
        drawTitleBar(g);
        drawSoftKeys(g);

        g.setFont(menuFont);

        // When the canvas's own landscape flag disagrees with this class's flag, the soft key
        // images are drawn as they are in landscape.
        if (AstralCanvas.getInstance().landscape != landscape) {
            g.drawImage(optionsImage, w * 73 / 100 + 4 * menuFont.getHeight(), 0, 17);
            g.drawImage(selectImage, w * 73 / 100 + 4 * menuFont.getHeight(), 8 * menuFont.getHeight() + titleFont.getHeight() + 3, 17);
        }
    }

    /**
     * Shows the trial notice on a grey background. It replaces menuFont with a small bold
     * proportional font (64, 1 and 8 are FACE_PROPORTIONAL, STYLE_BOLD and SIZE_SMALL), and that
     * font stays in use for later screens.
     */
    public static void drawTrial(Graphics g) {

        menuFont = Font.getFont(64, 1, 8);
        textOffset = 0;

        int w = AstralCanvas.getCanvasWidth();
        int h = AstralCanvas.getCanvasHeight();
        g.setColor(0xAAAAAA);
        g.fillRect(0, 0, w, h);
        g.setFont(menuFont);
        g.setColor(0, 0, 0);
        int screenLen = AstralCanvas.getCanvasHeight();


        // The count shown is one less than timesLeft and never below 0. timesLeft 3 shows 2 more
        // times, timesLeft 2 shows 1 more time with singular wording, and 1 or less shows the
        // trial as over.
        int VERSION = timesLeft - 1;
        if (VERSION < 0) {
            VERSION = 0;
        }

        // small screens get shorter text lines
        if (screenLen < 218) {
            if (VERSION == 0) {
                g.drawString("The trial period is   ", 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString("over.   ", 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            } else if (VERSION == 1) {
                g.drawString("You can use this trial", 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString(new StringBuffer().append("version ").append(VERSION).append(" more time.").toString(), 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            } else {
                g.drawString("You can use this trial", 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString(new StringBuffer().append("version ").append(VERSION).append(" more times.").toString(), 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            }
            g.drawString("You can view all the     ", 0, titleFont.getHeight() + 2 * menuFont.getHeight(), 20);
            g.drawString("visuals for as long as  ", 0, titleFont.getHeight() + 3 * menuFont.getHeight(), 20);
            g.drawString("as you want with the   ", 0, titleFont.getHeight() + 4 * menuFont.getHeight(), 20);
            g.drawString("full version. Press the ", 0, titleFont.getHeight() + 5 * menuFont.getHeight(), 20);
            g.drawString("\"Full version\" button ", 0, titleFont.getHeight() + 6 * menuFont.getHeight(), 20);
            g.drawString("to download it. You ", 0, titleFont.getHeight() + 7 * menuFont.getHeight(), 20);
            g.drawString("can also find it on OVI. ", 0, titleFont.getHeight() + 8 * menuFont.getHeight(), 20);
            g.drawString("The full version has 2 ", 0, titleFont.getHeight() + 9 * menuFont.getHeight(), 20);
            g.drawString("extra visual effects", 0, titleFont.getHeight() + 10 * menuFont.getHeight(), 20);
            g.drawString("included.", 0, titleFont.getHeight() + 11 * menuFont.getHeight(), 20);
        } else {
            if (VERSION == 0) {
                g.drawString("The trial period is over.  ", 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString("You can view all of the ", 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            } else if (VERSION == 1) {
                g.drawString(new StringBuffer().append("You can use this trial version ").append(VERSION).toString(), 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString("more time. You can view all the ", 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            } else {
                g.drawString(new StringBuffer().append("You can use this trial version ").append(VERSION).toString(), 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString("more times. You can view all  ", 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            }
            g.drawString("the visuals for as long time as  ", 0, titleFont.getHeight() + 2 * menuFont.getHeight(), 20);
            g.drawString("you want with the full version.  ", 0, titleFont.getHeight() + 3 * menuFont.getHeight(), 20);
            g.drawString("Press the \"Full version\" button  ", 0, titleFont.getHeight() + 4 * menuFont.getHeight(), 20);
            g.drawString("to download it. You can also", 0, titleFont.getHeight() + 5 * menuFont.getHeight(), 20);
            g.drawString("find it on appstores. Search for", 0, titleFont.getHeight() + 6 * menuFont.getHeight(), 20);
            g.drawString("\"Astral 3D Worlds full version\".", 0, titleFont.getHeight() + 7 * menuFont.getHeight(), 20);
            // On taller screens the promo image follows the eight text lines.
            g.drawImage(promoImage, 0, titleFont.getHeight() + 8 * menuFont.getHeight(), 20);
        }

        // The options panel is overlaid on the text, and the title bar and soft keys are drawn
        // last so they stay on top.
        if (showOptions) {
            drawOptions(g);    //with title bar already included
        }

        drawTitleBar(g);
        drawSoftKeys(g);
        if (AstralCanvas.getInstance().landscape != landscape) {
            g.drawImage(optionsImage, w * 73 / 100 + 4 * menuFont.getHeight(), 0, 17);
        }

    }

    /**
     * Same layout and countdown as drawTrial, with different closing text on both screen sizes.
     */
    public static void drawTrialC(Graphics g) {

        menuFont = Font.getFont(64, 1, 8);
        textOffset = 0;

        int w = AstralCanvas.getCanvasWidth();
        int h = AstralCanvas.getCanvasHeight();
        g.setColor(0xAAAAAA);
        g.fillRect(0, 0, w, h);
        g.setFont(menuFont);
        g.setColor(0, 0, 0);
        int screenLen = AstralCanvas.getCanvasHeight();


        int VERSION = timesLeft - 1;
        if (VERSION < 0) {
            VERSION = 0;
        }

        // small screens get shorter text lines
        if (screenLen < 218) {
            if (VERSION == 0) {
                g.drawString("The trial period is   ", 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString("over.   ", 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            } else if (VERSION == 1) {
                g.drawString("You can use this trial", 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString(new StringBuffer().append("version ").append(VERSION).append(" more time.").toString(), 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            } else {
                g.drawString("You can use this trial", 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString(new StringBuffer().append("version ").append(VERSION).append(" more times.").toString(), 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            }
            g.drawString("You can view all the     ", 0, titleFont.getHeight() + 2 * menuFont.getHeight(), 20);
            g.drawString("visuals for as long as  ", 0, titleFont.getHeight() + 3 * menuFont.getHeight(), 20);
            g.drawString("as you want with the   ", 0, titleFont.getHeight() + 4 * menuFont.getHeight(), 20);
            g.drawString("full version. You can  ", 0, titleFont.getHeight() + 5 * menuFont.getHeight(), 20);
            g.drawString("find it on this ", 0, titleFont.getHeight() + 6 * menuFont.getHeight(), 20);
            g.drawString("appstore. Search for ", 0, titleFont.getHeight() + 7 * menuFont.getHeight(), 20);
            g.drawString("\"Astral 3D Worlds", 0, titleFont.getHeight() + 8 * menuFont.getHeight(), 20);
            g.drawString("full version\"!", 0, titleFont.getHeight() + 9 * menuFont.getHeight(), 20);
        } else {
            if (VERSION == 0) {
                g.drawString("The trial period is over.  ", 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString("You can view all of the ", 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            } else if (VERSION == 1) {
                g.drawString(new StringBuffer().append("You can use this trial version ").append(VERSION).toString(), 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString("more time. You can view all the ", 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            } else {
                g.drawString(new StringBuffer().append("You can use this trial version ").append(VERSION).toString(), 0, titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
                g.drawString("more times. You can view all  ", 0, titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
            }
            g.drawString("the visuals for as long time as  ", 0, titleFont.getHeight() + 2 * menuFont.getHeight(), 20);
            g.drawString("you want with the full version.  ", 0, titleFont.getHeight() + 3 * menuFont.getHeight(), 20);
            g.drawString("You can find it on this ", 0, titleFont.getHeight() + 4 * menuFont.getHeight(), 20);
            g.drawString("appstore. Search for", 0, titleFont.getHeight() + 5 * menuFont.getHeight(), 20);
            g.drawString("\"Astral 3D Worlds full version\".", 0, titleFont.getHeight() + 6 * menuFont.getHeight(), 20);
            g.drawImage(null, 0, titleFont.getHeight() + 8 * menuFont.getHeight(), 20);
        }

        if (showOptions) {
            drawOptions(g);    //with title bar already included
        }

        drawTitleBar(g);
        drawSoftKeys(g);
        if (AstralCanvas.getInstance().landscape != landscape) {
            g.drawImage(optionsImage, w * 73 / 100 + 4 * menuFont.getHeight(), 0, 17);
        }

    }

    /**
     * Draws fixed about text from just under the title bar, one menu font height per line, then
     * aboutImage below the ninth line. textOffset is reset to 0 so instructions scrolling does not
     * shift this screen.
     */
    public static void drawAbout(Graphics g) {
        menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        textOffset = 0;
        int w = AstralCanvas.getCanvasWidth();
        int h = AstralCanvas.getCanvasHeight();
        g.setColor(0xAAAAAA);
        g.fillRect(0, 0, w, h);
        g.setFont(menuFont);
        g.setColor(0, 0, 0);
        g.drawString("Astral 3D worlds 2.1 ", 0, textOffset + titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
        g.drawString("Demo Studio 2011", 0, textOffset + titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
        g.drawString("Our visual stimulation", 0, textOffset + 2 * menuFont.getHeight() + titleFont.getHeight(), 20);
        g.drawString("tool Astral effects", 0, textOffset + titleFont.getHeight() + 3 * menuFont.getHeight(), 20);
        g.drawString("is also available.", 0, textOffset + 4 * menuFont.getHeight() + titleFont.getHeight(), 20);
        g.drawString("info@demo-studio.example", 0, textOffset + titleFont.getHeight() + 5 * menuFont.getHeight(), 20);
        g.drawString("www.demo-studio.example", 0, textOffset + titleFont.getHeight() + 6 * menuFont.getHeight(), 20);
        g.drawString("You can use this trial", 0, textOffset + titleFont.getHeight() + 7 * menuFont.getHeight(), 20);
        g.drawString("version 3 times.", 0, textOffset + titleFont.getHeight() + 8 * menuFont.getHeight(), 20);

        g.drawImage(aboutImage, 0, titleFont.getHeight() + 9 * menuFont.getHeight(), 20);
        if (showOptions) {
            drawOptions(g);    //with title bar already included
        }
        drawTitleBar(g);
        drawSoftKeys(g);
        if (AstralCanvas.getInstance().landscape != landscape) {
            g.drawImage(optionsImage, w * 73 / 100 + 4 * menuFont.getHeight(), 0, 17);
        }
    }

    /**
     * Shorter about screen with four text lines; unlike drawAbout, it does not draw the landscape
     * soft key image.
     */
    public static void drawAboutSimple(Graphics g) {
        menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        textOffset = 0;
        int w = AstralCanvas.getCanvasWidth();
        int h = AstralCanvas.getCanvasHeight();
        g.setColor(0xAAAAAA);
        g.fillRect(0, 0, w, h);
        g.setFont(menuFont);
        g.setColor(0, 0, 0);
        g.drawString("Astral 3D Worlds 2.1 ", 0, textOffset + titleFont.getHeight() + 0 * menuFont.getHeight(), 20);

        g.drawString("Demo Studio 2011", 0, textOffset + titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
        g.drawString("info@demo-studio.example", 0, textOffset + titleFont.getHeight() + 2 * menuFont.getHeight(), 20);
        g.drawString("www.demo-studio.example", 0, textOffset + titleFont.getHeight() + 3 * menuFont.getHeight(), 20);

        g.drawImage(null, ((Image) null).getWidth() / 2, textOffset + titleFont.getHeight() + 4 * menuFont.getHeight(), 17);

        if (showOptions) {
            drawOptions(g);    //with title bar already included
        }
        drawTitleBar(g);
        drawSoftKeys(g);

    }

    /**
     * Draws the key instructions shifted by textOffset, which menuNavigation changes while
     * showInstructions is set, so the text scrolls by menu font heights. It keeps whatever
     * menuFont was set last, and draws the soft keys before the title bar.
     */
    public static void drawInstr(Graphics g) {

        int w = AstralCanvas.getCanvasWidth();
        int h = AstralCanvas.getCanvasHeight();
        g.setColor(0xAAAAAA);
        g.fillRect(0, 0, w, h);
        g.setFont(menuFont);
        g.setColor(0, 0, 0);
        g.drawString("Use up and down scroll", 0, textOffset + titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
        g.drawString("keys to choose between", 0, textOffset + titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
        g.drawString(" the effects. Press ", 0, textOffset + titleFont.getHeight() + 2 * menuFont.getHeight(), 20);
        g.drawString("Select one time to start the ", 0, textOffset + titleFont.getHeight() + 3 * menuFont.getHeight(), 20);
        g.drawString("chosen effect. It may ", 0, textOffset + titleFont.getHeight() + 4 * menuFont.getHeight(), 20);
        g.drawString("take 2 seconds to start  ", 0, textOffset + titleFont.getHeight() + 5 * menuFont.getHeight(), 20);
        g.drawString("a visual. You can change ", 0, textOffset + titleFont.getHeight() + 6 * menuFont.getHeight(), 20);
        g.drawString("the speed with the up ", 0, textOffset + titleFont.getHeight() + 7 * menuFont.getHeight(), 20);
        g.drawString("and down scroll keys. ", 0, textOffset + titleFont.getHeight() + 8 * menuFont.getHeight(), 20);
        g.drawString("Press the left soft key ", 0, textOffset + titleFont.getHeight() + 9 * menuFont.getHeight(), 20);
        g.drawString("to go back to the menu", 0, textOffset + titleFont.getHeight() + 10 * menuFont.getHeight(), 20);
        g.drawString("when a  visual is", 0, textOffset + titleFont.getHeight() + 11 * menuFont.getHeight(), 20);
        g.drawString("playing.You can use this ", 0, textOffset + titleFont.getHeight() + 12 * menuFont.getHeight(), 20);
        g.drawString("trial version 3 times.", 0, textOffset + titleFont.getHeight() + 13 * menuFont.getHeight(), 20);
        if (showOptions) {
            drawOptions(g);    //with title bar already included
        }
        drawSoftKeys(g);
        drawTitleBar(g);
        if (AstralCanvas.getInstance().landscape != landscape) {
            g.drawImage(optionsImage, w * 73 / 100 + 4 * menuFont.getHeight(), 0, 17);
        }

    }


    /**
     * Touch instructions: resets menuFont to the small bold font and still applies textOffset to
     * every line.
     */
    public static void drawInstrTouch(Graphics g) {
        menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        int w = AstralCanvas.getCanvasWidth();
        int h = AstralCanvas.getCanvasHeight();
        g.setColor(0xAAAAAA);
        g.fillRect(0, 0, w, h);
        g.setFont(menuFont);
        g.setColor(0, 0, 0);
        g.drawString("Use the touch screen to", 0, textOffset + titleFont.getHeight() + 0 * menuFont.getHeight(), 20);
        g.drawString("choose between the effects.", 0, textOffset + titleFont.getHeight() + 1 * menuFont.getHeight(), 20);
        g.drawString("Back to the menu when a", 0, textOffset + titleFont.getHeight() + 2 * menuFont.getHeight(), 20);
        g.drawString("visual is playing: Press the  ", 0, textOffset + titleFont.getHeight() + 3 * menuFont.getHeight(), 20);
        g.drawString("middle part of the screen. ", 0, textOffset + titleFont.getHeight() + 4 * menuFont.getHeight(), 20);
        g.drawString("Increase the speed of a visual: ", 0, textOffset + titleFont.getHeight() + 5 * menuFont.getHeight(), 20);
        g.drawString("Press upper part of the screen. ", 0, textOffset + titleFont.getHeight() + 6 * menuFont.getHeight(), 20);
        g.drawString("Decrease the speed of a visual: ", 0, textOffset + titleFont.getHeight() + 7 * menuFont.getHeight(), 20);
        g.drawString("Press lower part of the screen.", 0, textOffset + titleFont.getHeight() + 8 * menuFont.getHeight(), 20);
        g.drawString("It may take 2 seconds to ", 0, textOffset + titleFont.getHeight() + 9 * menuFont.getHeight(), 20);
        g.drawString("start a visual. ", 0, textOffset + titleFont.getHeight() + 10 * menuFont.getHeight(), 20);

        if (showOptions) {
            drawOptions(g);    //with title bar already included
        }
        drawSoftKeys(g);
        drawTitleBar(g);
        if (AstralCanvas.getInstance().landscape != landscape) {
            g.drawImage(optionsImage, w * 73 / 100 + 4 * menuFont.getHeight(), 0, 17);
        }

    }

    /**
     * Fills a band exactly one title font height tall at the top; the other screens start their
     * content at titleFont.getHeight() so it lands below this band.
     */
    private static void drawTitleBar(Graphics g) {
        int width = AstralCanvas.getCanvasWidth();

        int bgColor = 0x9B9B9B;

        g.setColor(bgColor);
        g.fillRect(0, 0, width, titleFont.getHeight());
        g.setFont(titleFont);
        g.setColor(0, 0, 0);
        g.drawString(" ASTRAL 3D WORLDS", 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Descriptors 0 and 1 return early, which leaves keyHandled as the caller set it (true) and
     * marks the key as consumed. Any other descriptor clears keyHandled, so the caller goes on to
     * try the key code.
     */
    public static void menuNavigation(int descriptor) {
        if (!showInstructions) {
            switch (descriptor) {
                case 0:
                    if (selectedIndex > 0) {
                        --selectedIndex;
                        // Moving above the visible window scrolls it so the selection becomes the
                        // first visible row.
                        if (selectedIndex < scrollIndex) {
                            scrollIndex = selectedIndex;
                        }

                    }
                    return;
                case 1:
                    if (selectedIndex < visualNames.size() - 1) {
                        ++selectedIndex;
                        // Moving past the last visible row scrolls by one, keeping scrollIndex <=
                        // selectedIndex < scrollIndex + visibleCount. For example, with
                        // visibleCount 11, selecting index 11 from scrollIndex 0 makes scrollIndex
                        // 1.
                        if (selectedIndex >= scrollIndex + visibleCount) {
                            ++scrollIndex;
                        }

                    }
                    return;
            }
        } else {
            // On the instructions screen the same descriptors scroll text instead. 0 moves it back
            // down one line but not past offset 0, and 1 moves it up one line each time.
            if (descriptor == 0) {
                if (textOffset < 0) {
                    textOffset += menuFont.getHeight();
                }
                return;
            } else if (descriptor == 1) {
                textOffset -= menuFont.getHeight();
                return;
            }

        }
        keyHandled = false;

    }

    /**
     * Descriptor 0 raises optionIndex and 1 lowers it, clamped to 0..4. Because drawOptions stacks
     * entries upward, 0 moves the highlight up the screen, just as it does in the menu. It uses
     * the same keyHandled convention as menuNavigation.
     */
    public static void optionNavigation(int descriptor) {
        switch (descriptor) {
            case 0:
                if (optionIndex < 4) {
                    ++optionIndex;
                }

                return;
            case 1:
                if (optionIndex > 0) {
                    --optionIndex;
                }

                return;
        }
        keyHandled = false;

    }

    /**
     * According to key interaction and previous state correlate state and
     * perform respective task
     */

    public static void manageKeyInteraction(int key, int descriptor) {

        // keyHandled is the signal between this method and the navigation helpers: it is set true
        // before a helper is called and stays true only if that helper consumed the descriptor.
        keyHandled = false;
        if (currentVisual == null) {

            keyHandled = true;
            if (!showOptions) {
                menuNavigation(descriptor);
            } else {
                optionNavigation(descriptor);
            }
            if (keyHandled) {
                AstralCanvas.requestRepaint();
                return;
            }
            // Not a navigation key, so the key code itself is tried; it counts as handled unless
            // the switch reaches default.
            keyHandled = true;

            switch (key) {
                case 333:
                    // Starting a visual requires that no visual is running, canStartVisual is set,
                    // and the trial has not expired.
                    if (currentVisual == null && canStartVisual && !trialExpired) {
                        System.out.println(new StringBuffer().append("timesLeft ").append(timesLeft).toString());
                        String clasName = (String) visualNames.elementAt(selectedIndex);
                        try {
                            // Each remaining-launch count allows a different number of uses.
                            // Starting is refused once usageCount exceeds 7 at timesLeft 3, 4 at
                            // timesLeft 2, and 2 at timesLeft 1, and always at 0 or below. A
                            // refusal sets trialExpired, so update then shows the trial screen.
                            if (timesLeft == 3) {
                                if (usageCount > 7) {
                                    trialExpired = true;
                                    keepRunning = false;
                                    canStartVisual = false;
                                    if (currentVisual != null) {
                                        currentVisual.garbageCollect();
                                    }
                                    currentVisual = null;
                                    AstralCanvas.requestRepaint();
                                } else {
                                    // The selected name is loaded reflectively and must name a
                                    // Visual subtype with a public no-argument constructor.
                                    // Otherwise the exception is printed and nothing starts.
                                    currentVisual = (Visual) Class.forName(clasName).newInstance();
                                }
                            } else if (timesLeft == 2) {
                                if (usageCount > 4) {
                                    trialExpired = true;
                                    keepRunning = false;
                                    canStartVisual = false;
                                    if (currentVisual != null) {
                                        currentVisual.garbageCollect();
                                    }
                                    currentVisual = null;
                                    AstralCanvas.requestRepaint();
                                } else {
                                    currentVisual = (Visual) Class.forName(clasName).newInstance();
                                }
                            }
                            // This is a separate if, not an else-if; for timesLeft 3 or 2, neither
                            // branch below matches, so only one check runs for any value.
                            if (timesLeft == 1) {
                                if (usageCount > 2) {
                                    trialExpired = true;
                                    keepRunning = false;
                                    canStartVisual = false;
                                    if (currentVisual != null) {
                                        currentVisual.garbageCollect();
                                    }
                                    currentVisual = null;
                                    AstralCanvas.requestRepaint();
                                } else {
                                    currentVisual = (Visual) Class.forName(clasName).newInstance();
                                }
                            } else if (timesLeft <= 0) {
                                trialExpired = true;
                                keepRunning = false;
                                canStartVisual = false;
                                if (currentVisual != null) {
                                    currentVisual.garbageCollect();
                                }
                                currentVisual = null;
                                AstralCanvas.requestRepaint();
                            }

                            // Only a visual that passed the checks is initialised and marked as
                            // running.
                            if (currentVisual != null) {
                                currentVisual.init("");
                                keepRunning = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                default:
                    keyHandled = false;
            }

            if (keyHandled) {
                AstralCanvas.requestRepaint();
                return;
            }
        } else {


            // With a visual set, the left soft key stops it and returns to the menu; the right
            // soft key calls notifyDestroyed only when currentVisual is null.
            keyHandled = true;
            switch (key) {
                case AstralCanvas.LEFT_SOFT_KEY:
                    if (currentVisual == null) {
                        keepRunning = !keepRunning;
                    } else {
                        keepRunning = false;
                        if (currentVisual != null) {
                            currentVisual.garbageCollect();
                        }
                    }
                    synchronized (currentVisual) {
                        currentVisual = null;
                    }
                    break;
                case AstralCanvas.RIGHT_SOFT_KEY:
                    if (currentVisual == null) {
                        instance.notifyDestroyed();
                    }
                    break;
                default:
                    keyHandled = false;
            }
            if (keyHandled) {
                AstralCanvas.requestRepaint();
                return;
            }
            keyHandled = true;
        }
    }

    /**
     * Starts the visual bound to touch button index 0 to 11. It creates the instance first and
     * then applies trial limits: expiry once usageCount exceeds 8 at timesLeft 3, 7 at timesLeft
     * 2, and 5 at timesLeft 1, and always at 0 or below. An expired check discards the new
     * instance through garbageCollect. Any other index leaves currentVisual unchanged.
     */
    public static void loadEffectTouchScreen(int theButton) {
        try {
            switch (theButton) {
                case 0:
                    currentVisual = (Visual) Class.forName("Dimension_Shift").newInstance();
                    break;
                case 1:
                    currentVisual = (Visual) Class.forName("Lotus_tunnel").newInstance();
                    break;
                case 2:
                    currentVisual = (Visual) Class.forName("Shapeshifting_blob").newInstance();
                    break;
                case 3:
                    currentVisual = (Visual) Class.forName("Crystal_morph").newInstance();
                    break;
                case 4:
                    currentVisual = (Visual) Class.forName("Tunnel_to_the_5th_dimension").newInstance();
                    break;
                case 5:
                    currentVisual = (Visual) Class.forName("Star_Journey").newInstance();
                    break;
                case 6:
                    currentVisual = (Visual) Class.forName("Runner_in_the_UFO").newInstance();
                    break;
                case 7:
                    currentVisual = (Visual) Class.forName("Shining_tunnel").newInstance();
                    break;
                case 8:
                    currentVisual = (Visual) Class.forName("Leaf_morph").newInstance();
                    break;
                case 9:
                    currentVisual = (Visual) Class.forName("Telepathic_propeller").newInstance();
                    break;
                case 10:
                    currentVisual = (Visual) Class.forName("Runner_in_the_UFO2").newInstance();
                    break;
                case 11:
                    currentVisual = (Visual) Class.forName("Magic_Lotus_Tunnel").newInstance();
                    break;


            }
            if (timesLeft == 3) {
                if (usageCount > 8) {
                    trialExpired = true;
                    keepRunning = false;
                    canStartVisual = false;
                    if (currentVisual != null) {
                        currentVisual.garbageCollect();
                    }
                    currentVisual = null;
                    AstralCanvas.requestRepaint();
                }
            } else if (timesLeft == 2) {
                if (usageCount > 7) {
                    trialExpired = true;
                    keepRunning = false;
                    canStartVisual = false;
                    if (currentVisual != null) {
                        currentVisual.garbageCollect();
                    }
                    currentVisual = null;
                    AstralCanvas.requestRepaint();
                }
            }
            if (timesLeft == 1) {
                if (usageCount > 5) {
                    trialExpired = true;
                    keepRunning = false;
                    canStartVisual = false;
                    if (currentVisual != null) {
                        currentVisual.garbageCollect();
                    }
                    currentVisual = null;
                    AstralCanvas.requestRepaint();
                }
            } else if (timesLeft <= 0) {
                trialExpired = true;
                keepRunning = false;
                canStartVisual = false;
                if (currentVisual != null) {
                    currentVisual.garbageCollect();
                }
                currentVisual = null;
                AstralCanvas.requestRepaint();
            }

            // Runs for the new visual, or for the visual already set when the index matched no
            // case.
            if (currentVisual != null) {
                currentVisual.init("");
                keepRunning = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the resource one byte at a time, casting each byte to a char, so names are limited to
     * single-byte characters.
     */
    private void loadVisuals() {
        try {
            StringBuffer buf = new StringBuffer();

            // comma-separated class names; line breaks and spaces are skipped
            InputStream is = this.getClass().getResourceAsStream("/res/visuals.txt");
            // 44 is ',' and ends an entry. Two commas in a row add an empty name, and a last entry
            // without a trailing comma is added after the loop.
            for (int i = is.read(); i != -1; i = is.read()) {
                if (i == 44) {
                    visualNames.addElement(buf.toString());
                    buf.setLength(0);
                } else if (i != 13 && i != 10 && i != 32) {
                    buf.append((char) i);
                }
            }
            is.close();

            if (buf.length() > 0) {
                visualNames.addElement(buf.toString().trim());
            }

            // visibleCount is capped to the whole rows that fit in the canvas height: 12 names
            // with a 16 px font need 192 px, so a 180 px canvas shows 11 rows.
            visibleCount = visualCount = visualNames.size();
            if (visualCount * menuFont.getHeight() > AstralCanvas.getCanvasHeight()) {
                visibleCount = AstralCanvas.getCanvasHeight() / menuFont.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same comma format as loadVisuals, filling optionNames from another resource; each call
     * appends to the vector and does not clear it.
     */
    private void loadOptions() {
        try {
            StringBuffer buf = new StringBuffer();

            InputStream is = this.getClass().getResourceAsStream("/res/options2.txt");
            for (int i = is.read(); i != -1; i = is.read()) {
                if (i == 44) {
                    optionNames.addElement(buf.toString());
                    buf.setLength(0);
                } else if (i != 13 && i != 10 && i != 32) {
                    buf.append((char) i);
                }
            }
            is.close();

            if (buf.length() > 0) {
                optionNames.addElement(buf.toString().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads every image; an IOException is ignored, so each image from the failing one onward
     * stays unset. The tile size used by drawMenu comes from cellImage.
     */
    public static void createImages() {
        try {
            cellImage = Image.createImage("/res/alien_cells.jpg");
            optionsImage = Image.createImage("/res/options8.png");
            selectImage = Image.createImage("/res/select6.png");
            promoImage = Image.createImage("/res/promo2.jpg");
            aboutImage = Image.createImage("/res/promo3.jpg");
        } catch (IOException e) {
        }

        cellWidth = cellImage.getWidth();
        cellHeight = cellImage.getHeight();
        optionsImage.getWidth();
        optionsImage.getHeight();
    }

    /**
     * Ends the MIDlet through the instance saved by the constructor.
     */
    public static void destroy() {
        instance.notifyDestroyed();
    }
}
