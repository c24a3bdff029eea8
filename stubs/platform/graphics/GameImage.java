/*
 * Stand-in for the platform's image: a PNG read from the classpath with javax.imageio. A name
 * that is not there gives an image that is not loaded, of size 0.
 */
package platform.graphics;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class GameImage {
    private final String name;
    private BufferedImage pixels;

    public GameImage(String name) {
        this.name = name;
        try (InputStream in = GameImage.class.getResourceAsStream(name)) {
            if (in != null) {
                pixels = ImageIO.read(in);
            }
        } catch (IOException e) {
            pixels = null;
        }
    }

    public String getName() {
        return name;
    }

    public boolean isLoaded() {
        return pixels != null;
    }

    public int getWidth() {
        return pixels == null ? 0 : pixels.getWidth();
    }

    public int getHeight() {
        return pixels == null ? 0 : pixels.getHeight();
    }

    public void release() {
        pixels = null;
    }

    /** Draws the whole image with its top-left corner at x, y. */
    public void draw(GameGraphics g, int x, int y) {
        drawRegion(g, 0, 0, getWidth(), getHeight(), x, y, false, false);
    }

    /** Draws the w x h region at sx, sy with its top-left corner at x, y, mirrored as asked. */
    public void drawRegion(GameGraphics g, int sx, int sy, int w, int h, int x, int y,
            boolean flipX, boolean flipY) {
        if (pixels == null) {
            return;
        }
        int x1 = flipX ? x + w : x;
        int y1 = flipY ? y + h : y;
        g.graphics.drawImage(pixels, x1, y1, flipX ? x : x + w, flipY ? y : y + h,
                sx, sy, sx + w, sy + h, null);
    }
}
