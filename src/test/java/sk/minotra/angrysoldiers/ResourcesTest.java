/*
 * Checks Resources, FontRenderer and MyApplication by painting onto a real screen image and
 * reading its pixels back. Each check compares a screen pixel with the plain colour of the PNG
 * that should have been drawn there. Inside and outside points are usually paired to pin an edge.
 * setUp gives every test a fresh 320x480 host with the initial resources loaded. Tests that call
 * host again change the screen size partway through, and host recalculates the Resources screen
 * metrics each time.
 */
package sk.minotra.angrysoldiers;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import platform.app.AppHost;
import platform.graphics.GameGraphics;

public class ResourcesTest {
    private BufferedImage screen;
    private GameGraphics g;
    private int lineH;

    @Before
    public void setUp() {
        host(320, 480);
        // touchEnabled is static and outlives a test; without this reset, a test that turns touch
        // on would change the heights and icons that later tests expect.
        MyApplication.touchEnabled = false;
        Resources.loadInitialResources();
        lineH = FontRenderer.getLineHeight();
    }

    private void host(int w, int h) {
        // The constructor also makes this host the one AppHost.getInstance returns.
        AppHost host = new AppHost(w, h);
        screen = host.getDisplay().getScreen().getImage();
        g = host.getDisplay().getScreen().getGraphics();
        // Must run after every new host, since screenW, scaleX and the other metrics follow the
        // current screen size.
        Resources.calculateResolution();
    }

    /** The plain colour of a shipped image. */
    private int colour(String png) throws Exception {
        // Only pixel 0,0 of the PNG is read, so each image is treated as one flat colour.
        return ImageIO.read(getClass().getResource(png)).getRGB(0, 0);
    }

    private boolean at(String png, int x, int y) throws Exception {
        // Matches on the full ARGB value, and the screen is TYPE_INT_RGB, so it only matches where
        // that first image pixel is opaque.
        return screen.getRGB(x, y) == colour(png);
    }

    @Test
    public void screenMetricsScaleAgainstTheBase() {
        assertEquals(Arrays.asList(320, 480, 160, 1, 1), Arrays.asList(Resources.screenW, Resources.screenH,
                Resources.halfScreenW, Resources.scaleX, Resources.scaleY));
        // A 960x640 screen is expected to give scaleX 2 and scaleY 1, so the two axes scale
        // separately.
        host(960, 640);
        assertEquals(Arrays.asList(960, 640, 2, 1), Arrays.asList(Resources.screenW, Resources.screenH,
                Resources.scaleX, Resources.scaleY));
        // A screen below the 320x480 base is expected to give 0 on both axes, not a fraction.
        host(240, 320);
        assertEquals(Arrays.asList(0, 0), Arrays.asList(Resources.scaleX, Resources.scaleY));
    }

    @Test
    public void initialImagesLoad() {
        assertTrue(Resources.stringImage.isLoaded() && Resources.tileImage.isLoaded());
        // MyApplication.start uses this 40 both to narrow the wrap width and as padding above and
        // below the text.
        assertEquals(40, Resources.tableSprite.getHeight());
        assertEquals(32, Resources.functionIcons.getWidth());
        assertTrue(Resources.arrowsSprite.getImage().isLoaded() && Resources.langIcons.getImage().isLoaded()
                && Resources.instrButtons.getImage().isLoaded() && Resources.touchButtons.getImage().isLoaded()
                && Resources.touchNavi.getImage().isLoaded() && Resources.shotsSprite.getImage().isLoaded()
                && Resources.iconsOSprite.getImage().isLoaded() && Resources.checkSprite.getImage().isLoaded());
    }

    @Test
    public void splashLoadsAndReleasesTwice() {
        Resources.loadSplashResources();
        assertTrue(Resources.logoImage.isLoaded() && Resources.splashImage.isLoaded() && Resources.soundsImage.isLoaded());
        Resources.releaseSplashResources();
        // The second call runs with the fields already null and must not throw.
        Resources.releaseSplashResources();
        assertNull(Resources.logoImage);
        assertNull(Resources.splashImage);
        assertNull(Resources.soundsImage);
        // langIcons comes from loadInitialResources, yet releasing the splash resources is
        // expected to clear it too.
        assertNull(Resources.langIcons);
    }

    @Test
    public void menuLoadsAndReleases() {
        Resources.loadMenuResources();
        assertTrue(Resources.menuIcons.getImage().isLoaded() && Resources.actsSprite.getImage().isLoaded()
                && Resources.levelsSprite.getImage().isLoaded() && Resources.lockImage.isLoaded()
                && Resources.ditherImage.isLoaded());
        Resources.releaseMenuResources();
        assertTrue(Resources.menuIcons == null && Resources.actsSprite == null && Resources.levelsSprite == null
                && Resources.lockImage == null && Resources.ditherImage == null);
    }

    @Test
    public void commonGameLoadsPlacesReferencesAndReleasesAll() throws Exception {
        Resources.loadCommonGameResources();
        assertTrue(Resources.tankSprite.getImage().isLoaded() && Resources.tank50Sprite.getImage().isLoaded());
        assertNull(Resources.tankTopSprite);
        // The sprite is placed by its reference point, not its corner. Positioned at 100, 100, it
        // must cover 96 to 103 and leave 104 empty.
        Resources.ballSprite.setPosition(100, 100);
        Resources.ballSprite.paint(g);
        assertTrue(at("/ball.png", 96, 96) && at("/ball.png", 103, 103) && !at("/ball.png", 104, 104));
        Resources.itemTable.setPosition(200, 200);
        Resources.itemTable.paint(g);
        // The item table's right and bottom edges are expected at 197 and 199, just left of and
        // above its 200, 200 position.
        assertTrue(at("/gam_itbl.png", 118, 160) && at("/gam_itbl.png", 197, 199) && !at("/gam_itbl.png", 198, 199));

        Resources.releaseCommonGameResources();
        for (Object field : new Object[] {Resources.gameIcons, Resources.progressSprite, Resources.ballSprite,
                Resources.tankSprite, Resources.tank50Sprite, Resources.explosionESprite, Resources.explosionEpSprite,
                Resources.explosionWSprite, Resources.explosionCSprite, Resources.victorySprite, Resources.itemTable}) {
            assertNull(field);
        }
    }

    @Test
    public void gameSetLoadsLayersAndDecorsThenReleases() {
        // Only the name is checked for set 2. Set 1 is then loaded over it without a release in
        // between.
        Resources.setIndex = 2;
        Resources.loadGameSetResources();
        assertEquals("/s1lrb.png", Resources.setBaseImage.getName());
        Resources.setIndex = 1;
        Resources.loadGameSetResources();
        assertTrue(Resources.setBaseImage.isLoaded());
        assertNotNull(Resources.baseLayer);
        assertNotNull(Resources.midLayer);
        assertNotNull(Resources.topLayer);

        // The returned image's name gains a leading slash. Some pairs of index and name give null
        // instead of an image.
        assertEquals("/s1dcm2.png", Resources.getDecorImage(1, "s1dcm2.png").getName());
        assertEquals("/s1dct1.png", Resources.getDecorImage(0, "s1dct1.png").getName());
        assertNull(Resources.getDecorImage(0, "s1dcm1.png"));
        assertNull(Resources.getDecorImage(1, "s1dcm3.png"));

        Resources.releaseGameSetResources();
        assertTrue(Resources.baseLayer == null && Resources.topLayer == null && Resources.setBaseImage == null);
    }

    @Test
    public void softButtonsPaintAndHitInBothOrientations() throws Exception {
        Resources.paintLeftButton(g, 0);
        Resources.paintRightButton(g, 0);
        // Portrait: the two buttons sit at the bottom-left and bottom-right corners, and the
        // middle of the bottom row stays unpainted.
        assertTrue(at("/mnu_fnicns.png", 0, 479) && at("/mnu_fnicns.png", 319, 479) && !at("/mnu_fnicns.png", 160, 479));
        assertTrue(Resources.isLeftButtonPressed(5, 470) && !Resources.isLeftButtonPressed(5, 400));
        assertTrue(Resources.isRightButtonPressed(315, 470) && !Resources.isRightButtonPressed(200, 470));

        // A wider-than-tall screen has orientation 1. Both buttons then move to the right edge:
        // left at the bottom, right at the top.
        host(480, 320);
        Resources.paintLeftButton(g, 0);
        Resources.paintRightButton(g, 0);
        assertTrue(at("/mnu_fnicns.png", 479, 319) && at("/mnu_fnicns.png", 479, 0) && !at("/mnu_fnicns.png", 0, 319));
        assertTrue(Resources.isLeftButtonPressed(470, 310) && !Resources.isLeftButtonPressed(5, 310));
        assertTrue(Resources.isRightButtonPressed(470, 5) && !Resources.isRightButtonPressed(470, 100));
    }

    @Test
    public void splitLinesWrapsWordsAndBreaksAtNewlines() {
        // The width fits "#1 aaa bbb" exactly, so " ccc" wraps. The empty text between the two
        // newlines gives "". The long word is wider than the width and stands alone, and "d"
        // cannot join it.
        int width = FontRenderer.getStringWidth("#1 aaa bbb");
        assertEquals(Arrays.asList("#1 aaa bbb", "ccc", "", "averyveryverylongword", "d"),
                FontRenderer.splitLines("#1 aaa bbb ccc\n\naveryveryverylongword d", width));
    }

    /** The bounds of the non-black pixels: left, top, right, bottom. */
    private int[] inked() {
        // MAX_VALUE and -1 let the first lit pixel set all four bounds. A black screen returns the
        // box unchanged.
        int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                // The mask drops the alpha that getRGB adds for an RGB image.
                if ((screen.getRGB(x, y) & 0xFFFFFF) != 0) {
                    box = new int[] {Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
                }
            }
        }
        return box;
    }

    @Test
    public void textLinesAreCentredAndShifted() {
        Resources.wrapText("Hello world", 300);
        Resources.drawTextLines(g, 50);
        int[] box = inked();
        // Left plus right near 320 means the line is centred on x 160, within 3 pixels.
        assertEquals(320, box[0] + box[2], 3);
        // One line high and centred on 240, then shifted down by the 50 passed in.
        assertTrue(box[1] >= (480 - lineH) / 2 + 50 && box[3] < (480 + lineH) / 2 + 50);
    }

    @Test
    public void panelFramesTitleArrowsAndClip() throws Exception {
        Resources.drawPanel(g, 130, false, false, true, true, true, true);
        // The panel is centred: (480 - 130) / 2 = 175, so it spans rows 175 to 304.
        assertEquals(175, Resources.panelY);
        assertTrue(at("/mnu_table.png", 20, 175) && at("/mnu_table.png", 299, 304) && !at("/mnu_table.png", 20, 305));
        assertTrue(at("/mnu_title.png", 80, 145) && at("/mnu_arrows.png", 148, 185));
        assertEquals(Arrays.asList(185, 283, 148), Arrays.asList(Resources.upArrowY, Resources.downArrowY, Resources.arrowX));
        // The clip is the panel inset by 10 at the top and bottom: 175 + 10 = 185, and 130 - 20 =
        // 110.
        assertEquals(Arrays.asList(185, 110), Arrays.asList(g.getNative().getClipY(), g.getNative().getClipHeight()));

        // A fresh host clears the pixels and the clip left by the first panel.
        host(320, 480);
        Resources.drawPanel(g, 60, false, false, true, true, true, true);
        assertTrue(at("/mnu_table.png", 20, 210) && at("/mnu_table.png", 20, 269) && !at("/mnu_table.png", 20, 270));
        assertFalse(at("/mnu_title.png", 80, 190));
        assertEquals(185, Resources.upArrowY);
        // For this 60-high panel the clip is the whole panel, 210 to 269, with no inset. upArrowY
        // is expected to keep the 185 from the first call.
        assertEquals(Arrays.asList(210, 60), Arrays.asList(g.getNative().getClipY(), g.getNative().getClipHeight()));
    }

    @Test
    public void fillTiledCoversTheAreaAndRestoresTheClip() throws Exception {
        g.setClip(0, 0, 100, 100);
        Resources.fillTiled(g, Resources.tileImage, 10, 10, 50, 50);
        assertTrue(at("/mnu_tile.png", 10, 10) && at("/mnu_tile.png", 59, 59));
        // Nothing lands outside the 10..59 square, although the preset clip would allow it.
        assertFalse(at("/mnu_tile.png", 60, 60) || at("/mnu_tile.png", 9, 9));
        // fillTiled must put the caller's clip back afterwards.
        assertEquals(Arrays.asList(0, 100), Arrays.asList(g.getNative().getClipY(), g.getNative().getClipHeight()));
    }

    @Test
    public void textWithIconsDrawsIconsAndSetsScrollEnd() throws Exception {
        Resources.drawPanel(g, 300, false, false, false, false, false, false);
        Resources.wrapText("#CSA shot\n#TU up\n#1 key", 260);
        Resources.drawTextWithIcons(g, false);
        // The panel is 300 high, so panelY is 90, and the text starts 22 below it.
        int top = Resources.panelY + 22;
        // The shot row is 24 high and "#TU up" is one line high, so the third line's key icon is
        // drawn at top + 24 + lineH.
        assertTrue(at("/mnu_shots.png", 30, top) && at("/mnu_instr_btns.png", 30, top + 24 + lineH));
        assertFalse(at("/mnu_touch_btns.png", 30, top + 24));
        assertEquals(lineH / 2 + 24 + lineH + lineH + lineH + lineH / 2, Resources.scrollEnd);

        MyApplication.touchEnabled = true;
        // The text is not wrapped again; only the touch flag changes, and the #TU row now shows
        // the touch button.
        Resources.drawTextWithIcons(g, false);
        assertTrue(at("/mnu_touch_btns.png", 30, top + 24));
    }

    @Test
    public void textHeightCountsShotAndTouchRows() {
        Resources.wrapText("a\n#l left", 300);
        assertEquals(2 * lineH + lineH / 2, Resources.getTextHeight());
        Resources.wrapText("#cs shot\n#3 key", 300);
        assertEquals(24 + lineH + lineH / 2, Resources.getTextHeight());
        Resources.wrapText("#q quit\n#p pause", 300);
        assertEquals(2 * lineH + lineH / 2, Resources.getTextHeight());
        MyApplication.touchEnabled = true;
        Resources.wrapText("#l left", 300);
        // With touch on, the same "#l left" line measures 80 instead of two and a half lines.
        assertEquals(20 + 40 + 20, Resources.getTextHeight());
    }

    @Test
    public void startPaintsTheMenuFrame() throws Exception {
        // The arguments are width 480, height 320, the touch flag, and two text lines joined with
        // a newline.
        AppHost host = MyApplication.start(new String[] {"480", "320", "touch", "#CSA shot", "line"});
        screen = host.getDisplay().getScreen().getImage();
        // start made the most recent AppHost, so getAppHost returns that one.
        assertSame(host, MyApplication.getAppHost());
        assertTrue(MyApplication.touchEnabled);
        // The 80 is twice the 40-pixel table height that start adds around the text height.
        int h = 2 * lineH + lineH / 2 + 80;
        assertEquals(Arrays.asList(480, (320 - h) / 2), Arrays.asList(Resources.screenW, Resources.panelY));
        assertTrue(at("/mnu_tile.png", 0, 0) && at("/mnu_table.png", 100, Resources.panelY));
        // The shot icon sits 10 inside the panel's left edge at x 100. The right button is at the
        // bottom-right, as in landscape.
        assertTrue(at("/mnu_shots.png", 110, Resources.panelY + 22) && at("/mnu_fnicns.png", 479, 319));
    }
}
