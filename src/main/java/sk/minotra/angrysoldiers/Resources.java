/*
 * Loads, holds and releases the game's images and sprites in static fields, grouped into phases
 * that callers drive: initial menu assets, splash assets, menu assets, assets shared by all
 * levels, and the per-set layer and decor images. Load methods create fresh GameImage and
 * GameSprite objects. Release methods call release() on the assets they own, null the fields and
 * request garbage collection. The class also caches the screen size and scale factors, paints the
 * framed panel and the corner function buttons, and lays out wrapped text whose lines may begin
 * with '#' icon codes. The panel and scroll geometry it computes is stored in public fields.
 */
package sk.minotra.angrysoldiers;

import java.util.Vector;

import compat.core.util.display.Metrics;
import platform.app.AppHost;
import platform.debug.DebugLog;
import platform.game.GameSprite;
import platform.game.TileMap;
import platform.graphics.GameGraphics;
import platform.graphics.GameImage;

/**
 * Every member is static, so each load method overwrites the previous references; of the load
 * methods, only loadGameSetResources releases what it replaces before loading.
 */
public final class Resources {
    public  static GameImage   stringImage;
    public  static GameSprite  functionIcons;
    public  static GameSprite  arrowsSprite;
    private static GameSprite  selectorSprite;
    public  static GameSprite  tableSprite;
    private static GameSprite  pipesSprite;
    private static GameImage   titleImage;
    public  static GameImage   tileImage;
    public  static GameSprite  langIcons;
    public  static GameSprite  instrButtons;
    public  static GameSprite  touchNavi;
    public  static GameSprite  touchButtons;
    public  static GameSprite  shotsSprite;
    public  static GameImage   logoImage;
    public  static GameImage   splashImage;
    private static GameImage   splashBackup;
    public  static GameImage   soundsImage;
    public  static GameSprite  menuIcons;
    public  static GameSprite  actsSprite;
    public  static GameSprite  levelsSprite;
    public  static GameSprite  checkSprite;
    public  static GameSprite  iconsOSprite;

    public  static GameImage   lockImage;
    public  static GameImage   ditherImage;

    public  static GameSprite  progressSprite;
    public  static GameSprite  gameIcons;
    public  static GameSprite  tankSprite;
    public  static GameSprite  tank50Sprite;
    public  static GameSprite  tankTopSprite;
    public  static GameSprite  tankBtmSprite;
    public  static GameSprite  tankEngineSprite;
    public  static GameSprite  explosionESprite;
    public  static GameSprite  explosionEpSprite;
    public  static GameSprite  explosionWSprite;
    public  static GameSprite  explosionCSprite;
    private static GameSprite  exhaustSprite;
    public  static GameSprite  ballSprite;
    public  static GameSprite  itemTable;
    public  static GameSprite  victorySprite;
    
    static GameImage          setBaseImage;
    private static GameImage  setMidImage;
    private static GameImage  setTopImage;
    static TileMap        baseLayer;
    static TileMap        midLayer;
    static TileMap        topLayer;

    /**
     * Decor images of the current set, one vector for the middle layer and one for the top layer;
     * element 0 is always a null placeholder, and the lookup and release loops start at index 1
     * for that reason.
     */
    private static Vector   middleDecors = new Vector();
    private static Vector   topDecors    = new Vector();

    public static int       screenW;
    public static int       screenH;
    public static int       halfScreenW;
    public static int       scaleX;
    public static int       scaleY;

    public static boolean       resourcesReady;
    /**
     * Output of wrapText, read by drawTextLines, drawTextWithIcons and getTextHeight, which all
     * cast each element to String; it must be filled before any of them runs.
     */
    private static Vector   textLines    = new Vector();
    /**
     * Written by drawPanel from the last panel it painted; drawTextWithIcons takes its start y
     * from panelY, so the panel must be drawn before the text.
     */
    public static int       upArrowY;
    public static int       downArrowY;
    public static int       arrowX;
    public static int       panelY;
    public static int       panelHeight;

    /**
     * Added to the start y in drawTextWithIcons, so a negative value moves the text up inside the
     * panel.
     */
    public static int scrollOffset = 0;
    /**
     * Set by drawTextWithIcons to the laid-out height measured from the text start; scrollOffset
     * is subtracted back out, so the value does not change with scrolling.
     */
    public static int scrollEnd = 0;

    /**
     * Shared scratch buffer used by createImage and getScaledPath; each caller takes toString()
     * before the buffer is reset again, so a nested call such as createImage(getScaledPath(...))
     * still receives a finished path.
     */
    public static StringBuffer textBuffer = new StringBuffer();

    /**
     * Copies the name through the shared buffer and builds the image from the resulting path.
     */
    private static GameImage createImage(String name) {
        textBuffer.setLength(0);
        textBuffer.append(name);
        
        return new GameImage(textBuffer.toString());
    }

    /**
     * Runs calculateResolution first so the screen fields are valid before anything is laid out,
     * then clears resourcesReady and loads the menu sprites used from the start, including the
     * language icons that releaseSplashResources later frees.
     */
    public static void loadInitialResources() {
        DebugLog.info(100,"Resources","loadInitialResources()");
        calculateResolution();
        resourcesReady = false;
        stringImage = createImage("/mnu_str.png");
        functionIcons = new GameSprite(createImage("/mnu_fnicns.png"), 8, 1);
        arrowsSprite = new GameSprite(createImage("/mnu_arrows.png"), 2, 1);
        selectorSprite = new GameSprite(createImage("/mnu_selector.png"), 1, 1);
        tableSprite = new GameSprite(createImage("/mnu_table.png"), 1, 3);
        pipesSprite = new GameSprite(createImage("/mnu_pipes.png"), 1, 1);
        titleImage = createImage("/mnu_title.png");
        tileImage = createImage("/mnu_tile.png");
        langIcons = new GameSprite(createImage("/mnu_langs.png"), 12, 1);
        instrButtons = new GameSprite(createImage("/mnu_instr_btns.png"), 16, 1);
        touchButtons = new GameSprite(createImage("/mnu_touch_btns.png"), 6, 1);
        touchNavi = new GameSprite(createImage("/mnu_touch_navi.png"), 1, 1);
        shotsSprite = new GameSprite(createImage("/mnu_shots.png"), 4, 1);
        iconsOSprite = new GameSprite(createImage("/mnu_icnso.png"), 4, 1);
        checkSprite = new GameSprite(createImage("/mnu_check.png"), 2, 1);
        DebugLog.debug(100,"Resources","loadInitialResources()");
    }
    
    /**
     * Reads the screen size from the application host and derives integer scale factors; because
     * of integer division, a scaled width below 320 or height below 480 gives a factor of 0. For
     * example, if Metrics.scale returns 960 for the height, scaleY is 960 / 480 = 2.
     */
    public static void calculateResolution() {
        DebugLog.info(100,"Resources","calculateResolution()");

        screenW = MyApplication.getAppHost().getDisplay().getScreen().getWidth();
        screenH = MyApplication.getAppHost().getDisplay().getScreen().getHeight();
        halfScreenW = screenW / 2;
        
        scaleX = Metrics.scale(screenW) / 320 ;
        scaleY = Metrics.scale(screenH) / 480 ;

        // In landscape the horizontal factor is taken from the height instead of the width, so the
        // width factor is based on the shorter side.
        if (screenW > screenH) {
            scaleX = Metrics.scale(screenH) / 320 ;
        }
        DebugLog.debug(100,"Resources","screenW: " + screenW);
        DebugLog.debug(100,"Resources","screenH: " + screenH);
        DebugLog.debug(100,"Resources","calculateResolution()");
    }

    /**
     * Splash images are loaded separately so that they can be dropped once the splash is over.
     */
    public static void loadSplashResources() {
        DebugLog.info(100, "Resources", "loadSplashResources()");
        logoImage = new GameImage("/mnu_logo.png");
        splashImage = new GameImage("/mnu_splash.png");
        soundsImage = new GameImage("/mnu_sounds.png");
        
        DebugLog.debug(100, "Resources", "loadSplashResources()");
    }

    /**
     * Besides the splash images, this also frees the language icons loaded by
     * loadInitialResources, so langIcons is null afterwards until loadInitialResources runs again;
     * every release is guarded, so calling this twice is harmless.
     */
    public static void releaseSplashResources() {
        DebugLog.info(100, "Resources", "releaseSplashResources()");
        if (logoImage != null) {
            logoImage.release();
        }
        logoImage = null;
        if (splashImage != null) {
            splashImage.release();
        }
        splashImage = null;
        // Only the reference is cleared here; no release() is called on this image.
        splashBackup = null;
        if (soundsImage != null) {
            soundsImage.release();
        }
        soundsImage = null;
        if (langIcons != null) {
            langIcons.release();
        }
        langIcons = null;
        // Requests a collection so that the memory of the dropped images can be reclaimed before
        // the next phase loads.
        System.gc();
        DebugLog.debug(100, "Resources", "releaseSplashResources()");
    }

    /**
     * Menu-screen sprites that are not needed during play; releaseMenuResources frees each one.
     */
    public static void loadMenuResources() {
        DebugLog.info(100,"Resources","loadMenuResources()");
        menuIcons = new GameSprite(createImage("/mnu_icns.png"), 10, 1);
        actsSprite = new GameSprite(createImage("/mnu_acts.png"), 3, 1);
        levelsSprite = new GameSprite(createImage("/mnu_levels.png"), 3, 1);
        lockImage = createImage("/mnu_lock.png");
        ditherImage = createImage("/mnu_dither.png");
        DebugLog.debug(100,"Resources","loadMenuResources()");
    }

    /**
     * Null checks let this run when nothing, or only part, was loaded.
     */
    public static void releaseMenuResources() {
        DebugLog.info(100,"Resources","releaseMenuResources()");
        if (menuIcons != null) {
            menuIcons.release();
        }
        menuIcons = null;
        if (actsSprite != null) {
            actsSprite.release();
        }
        actsSprite = null;
        if (levelsSprite != null) {
            levelsSprite.release();
        }
        levelsSprite = null;
        if (lockImage != null) {
            lockImage.release();
        }
        lockImage = null;
        if (ditherImage != null) {
            ditherImage.release();
        }
        ditherImage = null;
        System.gc();
        DebugLog.debug(100,"Resources","releaseMenuResources()");
    }

    /**
     * Selects the set directory prefix used by getScaledPath; loadGameSetResources must run again
     * after it changes for the new set to take effect.
     */
    public static int setIndex = 1;
    public static int version = 1;

    /**
     * Builds "/s" + set number + name. For example, with setIndex 3, "lrm.png" becomes
     * "/s3lrm.png", while with setIndex 2, "lrb.png" becomes "/s1lrb.png".
     */
    private static String getScaledPath(String name) {
        int set = setIndex;
        
        // the base layer image of set 2 is taken from set 1
        if (name.startsWith("lrb.png") && setIndex == 2) {
            set = 1;
        }
        
        textBuffer.setLength(0);
        textBuffer.append("/");
        textBuffer.append("s");
        textBuffer.append(set);
        textBuffer.append(name);
        
        return textBuffer.toString();
    }

    /**
     * Loads the sprites shared by every level; some are optional and are left null when their file
     * does not load, so drawing code has to test them for null.
     */
    public static void loadCommonGameResources() {
        DebugLog.info(100,"Resources","loadCommonGameResources()");
        gameIcons = new GameSprite(createImage("/gam_icns.png"), 10, 1);
        progressSprite = new GameSprite(createImage("/gam_prgrs.png"), 3, 1);

        ballSprite = new GameSprite(createImage("/ball.png"), 12, 1);
        // Puts the ball's reference point at its centre, so later positions refer to the middle of
        // the frame.
        ballSprite.setReference(ballSprite.getWidth() / 2, ballSprite.getHeight() / 2);

        // If the single-frame tank image fails to load, tankSprite becomes null and the three part
        // sprites (top, bottom, engine) are loaded instead; otherwise those part fields keep
        // whatever they held before.
        if (!(tankSprite = new GameSprite(createImage("/gam_tank.png"), 1, 1)).getImage().isLoaded()) {
            tankSprite = null;
            tankTopSprite = new GameSprite(createImage("/gam_tank_top.png"), 3, 1);
            tankBtmSprite = new GameSprite(createImage("/gam_tank_btm.png"), 3, 1);
            tankEngineSprite = new GameSprite(createImage("/gam_tank_engine.png"), 3, 1);
        }
        // The tank50 image is optional and is nulled when missing.
        if (!(tank50Sprite = new GameSprite(createImage("/gam_tank50.png"), 1, 1)).getImage().isLoaded()) {
            tank50Sprite = null;
        }
        
        explosionESprite = new GameSprite(createImage("/gam_expl_e.png"), 7, 1);
        explosionEpSprite = new GameSprite(createImage("/gam_expl_ep.png"), 7, 1);
        explosionWSprite = new GameSprite(createImage("/gam_expl_w.png"), 7, 1);
        explosionCSprite = new GameSprite(createImage("/gam_expl_c.png"), 7, 1);
        // The exhaust sprite is likewise optional and becomes null when its file does not load.
        if (!(exhaustSprite = new GameSprite(createImage("/gam_exhaust.png"), 4, 1)).getImage().isLoaded()) {
            exhaustSprite = null;
        }
        
        victorySprite = new GameSprite(createImage("/gam_victory.png"), 2, 1);

        itemTable = new GameSprite(createImage("/gam_itbl.png"), 1, 1);
        // Sets the reference point two pixels past the right edge and at the bottom edge, so a
        // position given later marks a point just beyond the table's lower right corner.
        itemTable.setReference(itemTable.getWidth() + 2, itemTable.getHeight());
        System.gc();
        DebugLog.debug(100,"Resources","loadCommonGameResources()");
    }

    /**
     * Releases every common game sprite, tolerating the optional ones that loadCommonGameResources
     * left null.
     */
    public static void releaseCommonGameResources() {
        if (gameIcons != null) {
            gameIcons.release();
        }
        gameIcons = null;

        if (progressSprite != null) {
            progressSprite.release();
        }
        progressSprite = null;
        if (ballSprite != null) {
            ballSprite.release();
        }
        ballSprite = null;
        if (tankSprite != null) {
            tankSprite.release();
        }
        tankSprite = null;
        if (tank50Sprite != null) {
            tank50Sprite.release();
        }
        tank50Sprite = null;
        if (tankTopSprite != null) {
            tankTopSprite.release();
        }
        tankTopSprite = null;
        if (tankBtmSprite != null) {
            tankBtmSprite.release();
        }
        tankBtmSprite = null;
        if (tankEngineSprite != null) {
            tankEngineSprite.release();
        }
        tankEngineSprite = null;

        if (explosionESprite != null) {
            explosionESprite.release();
        }
        explosionESprite = null;
        if (explosionEpSprite != null) {
            explosionEpSprite.release();
        }
        if (explosionWSprite != null) {
            explosionWSprite.release();
        }
        if (explosionCSprite != null) {
            explosionCSprite.release();
        }
        explosionEpSprite = null;
        explosionWSprite = null;
        explosionCSprite = null;
        if (exhaustSprite != null) {
            exhaustSprite.release();
        }
        exhaustSprite = null;

        if (victorySprite != null) {
            victorySprite.release();
        }
        victorySprite = null;

        if (itemTable != null) {
            itemTable.release();
        }
        itemTable = null;
        System.gc();
    }

    /**
     * Builds the three layer maps and the two decor lists for the current setIndex; all paths go
     * through getScaledPath, so they resolve inside the set's directory.
     */
    public static void loadGameSetResources() {
        DebugLog.info(100,"Resources","loadGameSetResources()");
        // Release the previous set first, so that loading a set again does not keep two sets of
        // layer and decor images alive.
        releaseGameSetResources();
        
        setBaseImage = createImage(getScaledPath("lrb.png"));
        // Each map is given the full width and height of its image, and fillCells covers the same
        // 10 by 1 extent that the map is created with.
        baseLayer = new TileMap(10, 1, setBaseImage, setBaseImage.getWidth(), setBaseImage.getHeight());
        baseLayer.fillCells(0, 0, 10, 1, 1);
        setMidImage = createImage(getScaledPath("lrm.png"));
        setTopImage = createImage(getScaledPath("lrt.png"));

        midLayer = new TileMap(10, 1, setMidImage, setMidImage.getWidth(), setMidImage.getHeight());
        midLayer.fillCells(0, 0, 10, 1, 1);
        topLayer = new TileMap(10, 1, setTopImage, setTopImage.getWidth(), setTopImage.getHeight());
        topLayer.fillCells(0, 0, 10, 1, 1);
        
        DebugLog.info(100,"Resources","loadSetDecors()");
        // Element 0 is a null placeholder. Decor files that fail to load are skipped, so a vector
        // index only matches its file number if no earlier file is missing. These vectors keep
        // their images until the set is released.
        middleDecors.removeAllElements();
        middleDecors.addElement(null);
        // Tries decor files 1 to 10. With setIndex 1, file 3 resolves to "/s1dcm3.png"; if file 2
        // is missing, file 3 is stored at index 2 rather than at index 3.
        for (int i = 1; i <= 10; i++) {
            GameImage image = loadSetDecor("m", i);
            if (image.isLoaded()) {
                middleDecors.addElement(image);
            }
        }

        topDecors.removeAllElements();
        topDecors.addElement(null);
        for (int i = 1; i <= 10; i++) {
            GameImage image = loadSetDecor("t", i);
            if (image.isLoaded()) {
                topDecors.addElement(image);
            }
        }


        // The second gc() call below repeats the request after the log call and does nothing more.
        System.gc();
        DebugLog.debug(100,"Resources","loadSetDecors()");
        System.gc();
        DebugLog.debug(100,"Resources","loadGameSetResources()");
    }

    /**
     * Builds "dc" + layer letter + index + ".png" and resolves it inside the set directory; the
     * image is returned even if it did not load, and the caller checks isLoaded.
     */
    private static GameImage loadSetDecor(String middleTop, int index) {
         DebugLog.info(100,"Resources","loadSetDecor()");
         StringBuffer buffer = new StringBuffer();
         buffer.append("dc");
         buffer.append(middleTop);
         buffer.append(index);
         buffer.append(".png");

         DebugLog.debug(100,"Resources","loadSetDecor()");
         return new GameImage(getScaledPath(buffer.toString()));
    }
    
    /**
     * Chooses the middle list when middleTop is 1 and the top list for any other value, then looks
     * for an image whose lowercased name equals "/" + path. The path is not lowercased, so it has
     * to be given in lowercase and include the set prefix, for example "s1dcm3.png". Returns null
     * when no image matches.
     */
    public static GameImage getDecorImage(int middleTop, String path) {
        DebugLog.info(100,"Resources","getDecorImage(\"" + path + "\")");
        Vector vecDecImages = topDecors;
        if (middleTop == 1) {
            vecDecImages = middleDecors;
        }

        String lookFor = "/" + path;

        DebugLog.trace(100,"Resources","topDecors = " + topDecors);
        DebugLog.trace(100,"Resources","middleDecors = " + middleDecors);
        DebugLog.trace(100,"Resources","vecDecImages = " + vecDecImages);

        // Counts down and stops before index 0, so the null placeholder is never dereferenced;
        // when names repeat, the entry added last wins.
        for (int i = vecDecImages.size() - 1; i > 0 ; i--) {
            GameImage tmpImage = (GameImage) vecDecImages.elementAt(i);
            if (tmpImage.getName().toLowerCase().compareTo(lookFor) == 0) {
                DebugLog.debug(100,"Resources","getDecorImage()");
                return tmpImage;
            }
        }
        DebugLog.debug(100,"Resources","getDecorImage() : null");
        return null;
    }

    /**
     * Called by loadGameSetResources before loading, and safe to run when nothing is loaded: every
     * image is null-checked, and the decor loops do not run on empty vectors.
     */
    public static void releaseGameSetResources() {
        DebugLog.info(100,"Resources","releaseGameSetResources()");
        // The layer maps are dropped without a release call; only their images are released below.
        baseLayer = null;
        midLayer = null;
        topLayer = null;

        if (setBaseImage != null) {
            setBaseImage.release();
        }
        setBaseImage = null;

        if (setMidImage != null) {
            setMidImage.release();
        }
        setMidImage = null;
        if (setTopImage != null) {
            setTopImage.release();
        }
        setTopImage = null;

        // Element 0 of each decor vector is the null placeholder.
        for (int i = 1; i < middleDecors.size(); i++) {
            ((GameImage) middleDecors.elementAt(i)).release();
        }
        middleDecors.removeAllElements();
        for (int i = 1; i < topDecors.size(); i++) {
            ((GameImage) topDecors.elementAt(i)).release();
        }
        topDecors.removeAllElements();

        System.gc();
        DebugLog.debug(100,"Resources","releaseGameSetResources()");
    }

    /**
     * Draws the given function icon frame at the bottom left, or at the bottom right when the
     * screen reports orientation 1. For a 480 by 800 screen and a 64 by 48 icon, the icon goes at
     * (0, 752), or at (416, 752) in that orientation.
     */
    public static void paintLeftButton(GameGraphics g, int iAnimVal) {
        int fW = functionIcons.getWidth();
        int fH = functionIcons.getHeight();

        int ax = 0;
        int ay = screenH - fH;
        if (AppHost.getInstance().getDisplay().getScreen().getOrientation() == 1) {
            ax = screenW - fW;
        }
        
        // Resets the clip to the whole screen, so a clip left by drawPanel cannot cut off the
        // icon.
        g.setClip(0, 0, screenW, screenH);
        functionIcons.setFrame(iAnimVal);
        functionIcons.setPosition(ax, ay);
        functionIcons.paint(g);
    }

    /**
     * Uses the same placement as paintLeftButton. Returns true when y is at or below the icon's
     * top and x lies within its horizontal span, both edges included.
     */
    public static boolean isLeftButtonPressed(int x, int y) {
        System.out.println("pressedLeftButton?");
        int fW = functionIcons.getWidth();
        int fH = functionIcons.getHeight();

        int ax = 0;
        int ay = screenH - fH;
        // This has to match the orientation test in paintLeftButton, or touches are tested against
        // the wrong corner.
        if (AppHost.getInstance().getDisplay().getScreen().getOrientation() == 1) {
            ax = screenW - fW;
        }

        if (y < ay) {
            return false;
        }

        if (x < ax) {
            return false;
        }

        if (x > ax + fW) {
            return false;
        }

        System.out.println("YES");

        return true;
    }

    /**
     * Draws at the bottom right, or at the top right when the screen reports orientation 1; with
     * the sizes above that gives (416, 752), or (416, 0).
     */
    public static void paintRightButton(GameGraphics g, int iAnimVal) {
        int fW = functionIcons.getWidth();
        int fH = functionIcons.getHeight();

        int ax = screenW - fW;
        int ay = screenH - fH;
        if (AppHost.getInstance().getDisplay().getScreen().getOrientation() == 1) {
            ay = 0;
        }
        
        g.setClip(0, 0, screenW, screenH);
        functionIcons.setFrame(iAnimVal);
        functionIcons.setPosition(ax, ay);
        functionIcons.paint(g);
    }

    /**
     * Returns true when y lies within the icon's height, edges included, and x is at or past the
     * icon's left edge.
     */
    public static boolean isRightButtonPressed(int x, int y) {
        System.out.println("pressedRightButton?");
        int fW = functionIcons.getWidth();
        int fH = functionIcons.getHeight();

        int ax = screenW - fW;
        int ay = screenH - fH;
        if (AppHost.getInstance().getDisplay().getScreen().getOrientation() == 1) {
            ay = 0;
        }

        if (y < ay) {
            return false;
        }

        if (y > ay + fH) {
            return false;
        }

        if (x < ax) {
            return false;
        }

        System.out.println("YES");

        return true;
    }

    /**
     * Splits the text into lines no wider than width using the font renderer and replaces the
     * stored lines that the text-drawing methods read.
     */
    public static void wrapText(String text, int width) {
        textLines = FontRenderer.splitLines(text, width);
    }

    /**
     * Centres every line horizontally and the block vertically, reserving one extra line of height
     * above and below. With 3 lines of height 10, totalH is 50, so the first line starts at
     * (screenH - 50) / 2 + yOffset + 10.
     */
    public static void drawTextLines(GameGraphics g, int yOffset) {
        int height = FontRenderer.getLineHeight();
        int lineCount = textLines.size();
        int totalH = (lineCount + 2) * height;

        int my = ((screenH - totalH) / 2) + yOffset;
        my += (totalH -  lineCount * height )/2;
        
        for (int n = 0; n < lineCount; n++) {
            String s = (String)textLines.elementAt(n);
            int mx = (screenW - FontRenderer.getStringWidth(s)) / 2;
            FontRenderer.drawString(g, mx, my, s);
            my += height;
        }
    }

    /**
     * Draws the table frame centred on screen with height h: a top frame, repeated middle frames,
     * a bottom frame, and optionally pipes, title, selector marks and scroll arrows. It records
     * panelY and panelHeight and leaves the clip set to the panel's interior.
     */
    public static void drawPanel(GameGraphics g, int h, boolean bNoFrame, boolean bDrawSelector, boolean bArrowUp, boolean bArrowDown, boolean bDrawPipes, boolean bPaintTitle) {
        int tableWidth = tableSprite.getWidth();
        int sH = tableSprite.getHeight();
        int halfSH = sH / 2;

        int x = (screenW - tableWidth) / 2;
        int y = (screenH - h) / 2;
        panelY = y;
        panelHeight = h;
        
        // A panel lower than two frame heights is drawn as the top frame clipped to the upper half
        // and the bottom frame clipped to the lower half. With h = 30 and sH = 20, the bottom
        // frame goes at y + 10 and shows only rows y + 15 to y + 30.
        if (h < (sH << 1)) {
            int halfH = h / 2;

            g.saveClip();
            g.setClip(0, y, screenW, halfH);
            tableSprite.setFrame(0);
            tableSprite.setPosition(x, y);
            tableSprite.paint(g);
            g.setClip(0, y + halfH, screenW, halfH);
            tableSprite.setFrame(2);
            tableSprite.setPosition(x, y + halfH + halfH - tableSprite.getHeight());
            tableSprite.paint(g);

            g.setClip(0, panelY, screenW, panelHeight);
            
            return;
        }
        
        // th is the height between the top and bottom frames; the pipes are centred on the panel's
        // top edge, and the title is centred on the pipes.
        int th = h - (sH << 1);
        int pipesX = (screenW - pipesSprite.getWidth()) / 2;
        int pipesY = y - pipesSprite.getHeight() / 2;

        int titleX = (screenW - titleImage.getWidth()) / 2;
        int titleY = pipesY - titleImage.getHeight() / 2;

        if (!bNoFrame && bDrawPipes) {
            pipesSprite.setFrame(0);
            pipesSprite.setPosition(pipesX, pipesY);
            pipesSprite.setFlipY(false);
            pipesSprite.paint(g);
        }

        tableSprite.setFrame(0);
        tableSprite.setPosition(x, y);
        tableSprite.paint(g);

        int tmpY = y + sH;
        // Rounds the count of middle frames up and keeps the overshoot in extra. With sH = 20 and
        // th = 65, three frames cover only 60, so four are drawn and extra is 15.
        int iLines = th / sH;
        int extra = 0;
        if (sH * iLines < th) {
            iLines++;
            extra = (sH * iLines) - th;
        }
        g.saveClip();
        // The clip keeps the last middle frame from spilling below th.
        g.setClip(x, tmpY, tableWidth, th);
        for (int n = 0; n < iLines; n++) {
            tableSprite.setFrame(1);
            tableSprite.setPosition(x, tmpY);
            tableSprite.paint(g);

            tmpY += sH;
        }
        // Pulls tmpY back by the overshoot, so the bottom frame, drawn at tmpY + sH - height, ends
        // exactly at y + h. With the numbers above, tmpY becomes y + 85 and the panel ends at y +
        // 105.
        tmpY -= extra;

        g.restoreClip();
        if (!bNoFrame && bDrawPipes) {
            // The lower pipes are the same sprite flipped vertically, centred on the bottom edge
            // of the panel.
            pipesSprite.setPosition(pipesX, tmpY - pipesSprite.getHeight() / 2 + sH);
            pipesSprite.setFlipY(true);
            pipesSprite.paint(g);
        }

        tableSprite.setFrame(2);
        tableSprite.setPosition(x, tmpY + sH - tableSprite.getHeight());
        tableSprite.paint(g);
        if (!bNoFrame) {

            if (bPaintTitle) {
                titleImage.draw(g, titleX, titleY);
            }

            if (bDrawSelector) {
                int selW = selectorSprite.getWidth();
                int halfSW = selW / 2;
                int selH = selectorSprite.getHeight();
                // The selector marks are centred on the screen's vertical middle, not the panel's;
                // this lines them up only while the panel itself is centred.
                int selY = (screenH - selH) / 2;

                selectorSprite.setFlipX(false);
                selectorSprite.setPosition(x + halfSW, selY);
                selectorSprite.paint(g);

                selectorSprite.setFlipX(true);
                selectorSprite.setPosition(x + tableWidth - selW - halfSW, selY);
                selectorSprite.paint(g);
            }

            if (bArrowUp || bArrowDown) {
                int arrowW = arrowsSprite.getWidth();
                int arrowH = arrowsSprite.getHeight();

                // Both arrows sit a quarter frame height inside the panel's top and bottom edges,
                // and their positions are kept in public fields for other code.
                upArrowY = panelY + sH / 4;
                downArrowY = panelY + h - arrowH - sH / 4;
                arrowX = (screenW - arrowW) / 2;

                if (bArrowUp) {
                    arrowsSprite.setFrame(0);
                    arrowsSprite.setPosition(arrowX, upArrowY);
                    arrowsSprite.paint(g);
                }
                if (bArrowDown) {
                    arrowsSprite.setFrame(1);
                    arrowsSprite.setPosition(arrowX, downArrowY);
                    arrowsSprite.paint(g);
                }
            }
        }

        // Leaves a clip inset by a quarter frame height at both the top and the bottom; with sH =
        // 40, that is 10 pixels at each end.
        g.setClip(0, panelY + (halfSH/2), screenW, panelHeight - halfSH);
    }

    /**
     * Tiles the image from the area's top left corner and clips to the area, so the last row and
     * column are cut at the edge. A 40-pixel-wide area with 16-pixel tiles gets columns at 0, 16
     * and 32. A tile with zero width or height would never advance the loop.
     */
    public static void fillTiled(GameGraphics g, GameImage tile, int fx, int fy, int fw, int fh) {
        g.saveClip();
        g.clipRect(fx, fy, fw, fh);
        
        int tw = tile.getWidth();
        int th = tile.getHeight();

        for (int cx = 0; cx < fw; cx += tw) {
            for (int cy = 0; cy < fh; cy += th) {
                tile.draw(g, fx + cx, fy + cy);
            }
        }
        g.restoreClip();
    }

    /**
     * Draws the stored lines inside the last panel, starting below the up arrow and shifted by
     * scrollOffset. A line that starts with '#' may begin with an icon code, and the icon is drawn
     * before the rest of the text. Lines outside the current clip are skipped but still advance
     * the layout, and scrollEnd is updated at the end.
     */
    public static void drawTextWithIcons(GameGraphics g, boolean bAlignCenter) {
        int defaultHeight = FontRenderer.getLineHeight();
        int height = defaultHeight;
        int lineCount = textLines.size();
        int mx = screenW / 10;
        
        int spacing = arrowsSprite.getHeight() + tableSprite.getHeight() / 4;
        int startY = panelY + spacing + scrollOffset;

        // The left margin used when the text is not centred: the panel width less half a frame
        // height, centred on screen.
        int addX = (screenW - (tableSprite.getWidth() - tableSprite.getHeight()/2)) / 2;
        int halfHeight = FontRenderer.getLineHeight() / 2;
        int tmpMy = startY + defaultHeight / 2;
        int skipHeight = 0;

        // The current clip bounds the visible range, so this relies on the clip that drawPanel
        // left behind.
        int clipY = g.getNative().getClipY();
        int clipH = g.getNative().getClipHeight();

        int cY1 = clipY;
        int cY2 = clipY + clipH;
        
        for (int n = 0; n < lineCount; n++) {
            String s = (String) textLines.elementAt(n);
            int textW = FontRenderer.getStringWidth(s);

            // While a tall touch icon is still being passed, mx stays where the previous line left
            // it, so the following lines are indented beside the icon until their heights have
            // used up skipHeight.
            if (skipHeight <= 0) {
                if (bAlignCenter) {
                    mx = (screenW - textW) / 2;
                } else {
                    mx = addX;
                }
            }

            // textW was measured on the whole line, including the '#' and code characters, before
            // any prefix is stripped.
            defaultHeight = FontRenderer.getLineHeight();
            height = defaultHeight;
            // a leading '#' marks a line that starts with an icon code
            if (s.startsWith("#")) {
                GameSprite iSpr = null;
                s = s.substring(1);

                // A new icon line first skips whatever height the previous tall icon still needs,
                // so the two icons do not overlap.
                if (skipHeight > 0) {
                    tmpMy += skipHeight;
                    skipHeight = 0;
                }

                // Shot codes are mutually exclusive, and the line's height becomes the icon's
                // height.
                if (s.startsWith("CS")) {
                    iSpr = shotsSprite;
                    shotsSprite.setFrame(0);
                    height = iSpr.getHeight();
                    s = s.substring(2);
                } else if (s.startsWith("ES")) {
                    iSpr = shotsSprite;
                    shotsSprite.setFrame(3);
                    height = iSpr.getHeight();
                    s = s.substring(2);
                } else if (s.startsWith("CL")) {
                    iSpr = shotsSprite;
                    shotsSprite.setFrame(1);
                    height = iSpr.getHeight();
                    s = s.substring(2);
                } else if (s.startsWith("AS")) {
                    iSpr = shotsSprite;
                    shotsSprite.setFrame(2);
                    height = iSpr.getHeight();
                    s = s.substring(2);
                }
                
                // The touch codes are tested one after another on the remaining text, so chained
                // codes each strip their own prefix and the last one matched decides the sprite;
                // each of them sets skipHeight instead of height.
                if (MyApplication.touchEnabled) {
                    if (s.startsWith("LA")) {
                        iSpr = touchNavi;
                        touchNavi.setFlipX(false);
                        skipHeight = iSpr.getHeight();
                        s = s.substring(2);
                    }
                    if (s.startsWith("RA")) {
                        iSpr = touchNavi;
                        touchNavi.setFlipX(true);
                        skipHeight = iSpr.getHeight();
                        s = s.substring(2);
                    }
                    if (s.startsWith("TU")) {
                        iSpr = touchButtons;
                        touchButtons.setFrame(0);
                        skipHeight = iSpr.getHeight();
                        s = s.substring(2);
                    }
                    if (s.startsWith("TF")) {
                        iSpr = touchButtons;
                        touchButtons.setFrame(4);
                        skipHeight = iSpr.getHeight();
                        s = s.substring(2);
                    }
                    if (s.startsWith("TD")) {
                        iSpr = touchButtons;
                        touchButtons.setFrame(2);
                        skipHeight = iSpr.getHeight();
                        s = s.substring(2);
                    }
                    if (s.startsWith("BACK")) {
                        iSpr = functionIcons;
                        functionIcons.setFrame(2);
                        skipHeight = iSpr.getHeight();
                        s = s.substring(4);
                    }
                    if (s.startsWith("ZOOM")) {
                        iSpr = functionIcons;
                        functionIcons.setFrame(5);
                        skipHeight = iSpr.getHeight();
                        s = s.substring(4);
                    }
                    if (s.startsWith("PORT")) {
                        iSpr = functionIcons;
                        functionIcons.setFrame(6);
                        skipHeight = iSpr.getHeight();
                        s = s.substring(4);
                    }
                }
                // The same chaining applies to the one-character button codes; for example "#1r"
                // strips both codes and leaves the frame set by the last match.
                if (s.startsWith("1")) {
                    iSpr = instrButtons;
                    instrButtons.setFrame(1);
                    s = s.substring(1);
                }
                if (s.startsWith("3")) {
                    iSpr = instrButtons;
                    instrButtons.setFrame(3);
                    s = s.substring(1);
                }
                if (s.startsWith("5")) {
                    iSpr = instrButtons;
                    instrButtons.setFrame(5);
                    s = s.substring(1);
                }
                if (s.startsWith("7")) {
                    iSpr = instrButtons;
                    instrButtons.setFrame(7);
                    s = s.substring(1);
                }
                if (s.startsWith("*")) {
                    iSpr = instrButtons;
                    instrButtons.setFrame(10);
                    s = s.substring(1);
                }
                if (s.startsWith("#")) {
                    iSpr = instrButtons;
                    instrButtons.setFrame(11);
                    s = s.substring(1);
                }
                if (s.startsWith("l")) {
                    iSpr = instrButtons;
                    instrButtons.setFrame(12);
                    s = s.substring(1);
                }
                if (s.startsWith("r")) {
                    iSpr = instrButtons;
                    instrButtons.setFrame(13);
                    s = s.substring(1);
                }
                if (s.startsWith("d")) {
                    iSpr = instrButtons;
                    instrButtons.setFrame(14);
                    s = s.substring(1);
                }
                if (s.startsWith("u")) {
                    iSpr = instrButtons;
                    instrButtons.setFrame(15);
                    s = s.substring(1);
                }

                // mx is recomputed for every icon line, overriding any indent carried from an
                // earlier icon.
                if (bAlignCenter) {
                    mx = (screenW - textW) / 2;
                } else {
                    mx = addX;
                }
                
                if (iSpr != null) {
                    // Paints only if the span from tmpMy - halfHeight to that plus height touches
                    // the clip; the icon's width then shifts the text right.
                    if ((tmpMy - halfHeight + height >= cY1) && (tmpMy - halfHeight < cY2)) {
                        iSpr.setPosition(mx, tmpMy - halfHeight);
                        iSpr.paint(g);
                        mx += iSpr.getWidth();
                    }
                }
            }
            if ((tmpMy - halfHeight + height >= cY1) && (tmpMy - halfHeight < cY2)) {
                FontRenderer.drawString(g, mx, tmpMy - halfHeight, s);
            }
            tmpMy += height;
            // Counts the indent region down by each line's height; once it reaches zero or below,
            // the next line recomputes its x position.
            if (skipHeight > 0) {
                skipHeight -= height;
            }
        }
        
        // Strips panelY, spacing and scrollOffset back out of the final y and adds the last line's
        // height plus half a line, so the result measures the content alone.
        scrollEnd = tmpMy + height + halfHeight - scrollOffset - panelY - spacing;
    }

    /**
     * Estimates the total text height without drawing, using lowercase codes matched against the
     * line start, including the '#'. Shot codes, and touch codes when touch is enabled, take the
     * icon's height; all other lines take the font height. Setting sprite frames here is a side
     * effect on shared sprites.
     */
    public static int getTextHeight(){
        int defaultHeight = FontRenderer.getLineHeight();
        int height = defaultHeight;
        int lineCount = textLines.size();
        int tmpMy = 0;

        for (int n = 0; n < lineCount; n++) {
            String s = (String)textLines.elementAt(n);
            defaultHeight = FontRenderer.getLineHeight();
            height = defaultHeight;

            if (s.startsWith("#")) {
                GameSprite iSpr = instrButtons;
                if (s.startsWith("#cs")) {
                    iSpr = shotsSprite;
                    shotsSprite.setFrame(0);
                    height = iSpr.getHeight();
                } else if (s.startsWith("#es")) {
                    iSpr = shotsSprite;
                    shotsSprite.setFrame(3);
                    height = iSpr.getHeight();
                } else if (s.startsWith("#cl")) {
                    iSpr = shotsSprite;
                    shotsSprite.setFrame(1);
                    height = iSpr.getHeight();
                } else if (s.startsWith("#as")) {
                    iSpr = shotsSprite;
                    shotsSprite.setFrame(2);
                    height = iSpr.getHeight();
                } else if (MyApplication.touchEnabled) {
                    if (s.startsWith("#l")) {
                        iSpr = touchNavi;
                        touchNavi.setFlipX(false);
                        height = iSpr.getHeight();
                        // "#l" under touch adds another half of the icon height before the line's
                        // own height.
                        tmpMy += height /2;
                    }
                    if (s.startsWith("#r")) {
                        iSpr = touchNavi;
                        touchNavi.setFlipX(true);
                        height = iSpr.getHeight();
                    }
                    if (s.startsWith("#1")) {
                        iSpr = touchButtons;
                        touchButtons.setFrame(0);
                        height = iSpr.getHeight();
                    }
                    if (s.startsWith("#5")) {
                        iSpr = touchButtons;
                        touchButtons.setFrame(4);
                        height = iSpr.getHeight();
                    }
                    if (s.startsWith("#7")) {
                        iSpr = touchButtons;
                        touchButtons.setFrame(2);
                        height = iSpr.getHeight();
                    }
                    if (s.startsWith("#*")) {
                        iSpr = functionIcons;
                        functionIcons.setFrame(2);
                        height = iSpr.getHeight();
                    }
                    if (s.startsWith("##")) {
                        iSpr = functionIcons;
                        functionIcons.setFrame(5);
                        height = iSpr.getHeight();
                    }
                } else {
                    if (s.startsWith("#1")) {
                        iSpr.setFrame(1);
                    }
                    if (s.startsWith("#3")) {
                        iSpr.setFrame(3);
                    }
                    if (s.startsWith("#5")) {
                        iSpr.setFrame(5);
                    }
                    if (s.startsWith("#7")) {
                        iSpr.setFrame(7);
                    }
                    if (s.startsWith("#*")) {
                        iSpr.setFrame(10);
                    }
                    if (s.startsWith("##")) {
                        iSpr.setFrame(11);
                    }
                    if (s.startsWith("#u")) {
                        iSpr.setFrame(12);
                    }
                    if (s.startsWith("#d")) {
                        iSpr.setFrame(13);
                    }
                    if (s.startsWith("#l")) {
                        iSpr.setFrame(14);
                    }
                    if (s.startsWith("#r")) {
                        iSpr.setFrame(15);
                    }
                    if (s.startsWith("#q")) {
                        iSpr.setFrame(14);
                    }
                    if (s.startsWith("#p")) {
                        iSpr.setFrame(15);
                    }
                }
            }

            tmpMy += height;
        }
        // Adds half of the last line's height as bottom padding; with no lines this returns half
        // the font height.
        return tmpMy + (height / 2);
    }
}
