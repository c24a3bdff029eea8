package sk.minotra.angrysoldiers;

import java.util.Vector;

import platform.graphics.GameFont;
import platform.graphics.GameGraphics;

/**
 * Measures, draws and wraps text in the platform's default font.
 */
public final class FontRenderer {

    public static int getLineHeight() {
        return GameFont.getDefault().getHeight();
    }

    public static int getStringWidth(String s) {
        return GameFont.getDefault().stringWidth(s);
    }

    /**
     * x and y are the top-left corner of the line.
     */
    public static void drawString(GameGraphics g, int x, int y, String s) {
        GameFont.getDefault().drawString(g, s, x, y);
    }

    /**
     * Breaks the text at each '\n', then wraps words so that no line is wider than width. A word
     * wider than width stands alone on its line. A line keeps its leading '#' and icon code.
     */
    public static Vector splitLines(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            String[] words = text.substring(start, end).split(" ");
            for (int i = 0; i < words.length; i++) {
                String joined = line.length() == 0 ? words[i] : line + " " + words[i];
                if (line.length() > 0 && getStringWidth(joined) > width) {
                    lines.addElement(line);
                    joined = words[i];
                }
                line = joined;
            }
            lines.addElement(line);
            start = end + 1;
        }
        return lines;
    }
}
