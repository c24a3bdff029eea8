/*
 * Stand-in for the platform's sprite: an image cut into cols x rows frames, numbered row by row
 * from 0, placed by a reference point inside the frame.
 */
package platform.game;

import platform.graphics.GameGraphics;
import platform.graphics.GameImage;

public class GameSprite {
    private final GameImage image;
    private final int cols;
    private final int frames;
    private final int frameWidth;
    private final int frameHeight;
    private int frame;
    private int x;
    private int y;
    private int refX;
    private int refY;
    private boolean flipX;
    private boolean flipY;

    public GameSprite(GameImage image, int cols, int rows) {
        this.image = image;
        this.cols = cols;
        frames = cols * rows;
        frameWidth = image.getWidth() / cols;
        frameHeight = image.getHeight() / rows;
    }

    public GameImage getImage() {
        return image;
    }

    public int getWidth() {
        return frameWidth;
    }

    public int getHeight() {
        return frameHeight;
    }

    /** Selects a frame; one that the image does not hold is refused, as on the device. */
    public void setFrame(int frame) {
        if (frame < 0 || frame >= frames) {
            throw new IndexOutOfBoundsException("frame " + frame + " of " + frames);
        }
        this.frame = frame;
    }

    /** Puts the reference point at x, y. */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Sets the reference point inside the frame; it starts at the frame's top-left corner. */
    public void setReference(int refX, int refY) {
        this.refX = refX;
        this.refY = refY;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public void paint(GameGraphics g) {
        image.drawRegion(g, (frame % cols) * frameWidth, (frame / cols) * frameHeight,
                frameWidth, frameHeight, x - refX, y - refY, flipX, flipY);
    }

    public void release() {
        image.release();
    }
}
