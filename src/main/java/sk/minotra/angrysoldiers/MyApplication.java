package sk.minotra.angrysoldiers;

import java.util.Arrays;

import platform.app.AppHost;
import platform.graphics.GameGraphics;

/**
 * The game's start: the host of the screen and the touch setting that Resources reads.
 */
public final class MyApplication {
    public static boolean touchEnabled;

    /** The host that the game runs on. */
    public static AppHost getAppHost() {
        return AppHost.getInstance();
    }

    /**
     * Arguments: [WIDTH HEIGHT] [touch] [LINE ...]. Paints the menu panel with the lines and shows
     * it in a window.
     */
    public static void main(String[] args) {
        start(args).show();
    }

    /** Makes the host and paints one menu frame on its screen. */
    static AppHost start(String[] args) {
        int width = 320;
        int height = 480;
        int next = 0;
        if (args.length >= 2 && args[0].matches("\\d+") && args[1].matches("\\d+")) {
            width = Integer.parseInt(args[0]);
            height = Integer.parseInt(args[1]);
            next = 2;
        }
        if (next < args.length && args[next].equals("touch")) {
            touchEnabled = true;
            next++;
        }
        String text = String.join("\n", Arrays.copyOfRange(args, next, args.length));

        AppHost host = new AppHost(width, height);
        Resources.loadInitialResources();
        Resources.loadMenuResources();

        GameGraphics g = host.getDisplay().getScreen().getGraphics();
        Resources.fillTiled(g, Resources.tileImage, 0, 0, width, height);
        Resources.wrapText(text, Resources.tableSprite.getWidth() - Resources.tableSprite.getHeight() / 2);
        int h = Math.min(Resources.getTextHeight() + 2 * Resources.tableSprite.getHeight(), height);
        Resources.drawPanel(g, h, false, false, false, false, true, true);
        Resources.drawTextWithIcons(g, false);
        Resources.paintLeftButton(g, 0);
        Resources.paintRightButton(g, 2);
        return host;
    }
}
