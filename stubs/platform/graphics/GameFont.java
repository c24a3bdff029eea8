/*
 * Stand-in for the platform's default font: a plain java.awt sans-serif font, measured and drawn
 * with java.awt.
 */
package platform.graphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public final class GameFont {
    private static final GameFont DEFAULT_FONT = new GameFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));

    private final Font font;
    private final FontMetrics metrics;

    private GameFont(Font font) {
        this.font = font;
        metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
    }

    public static GameFont getDefault() {
        return DEFAULT_FONT;
    }

    public int getHeight() {
        return metrics.getHeight();
    }

    public int stringWidth(String s) {
        return metrics.stringWidth(s);
    }

    /** Draws s with the top-left corner of its line at x, y. */
    public void drawString(GameGraphics g, String s, int x, int y) {
        g.graphics.setFont(font);
        g.graphics.drawString(s, x, y + metrics.getAscent());
    }
}
