/*
 * Stand-in for the platform's graphics: drawing over a java.awt.Graphics2D, with a stack of saved
 * clips.
 */
package platform.graphics;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

public class GameGraphics {
    final Graphics2D graphics;
    private final Vector savedClips = new Vector();
    private final NativeGraphics nativeGraphics = new NativeGraphics();

    public GameGraphics(Graphics2D graphics) {
        this.graphics = graphics;
    }

    public void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    /** Intersects the current clip with the given rectangle. */
    public void clipRect(int x, int y, int w, int h) {
        graphics.clipRect(x, y, w, h);
    }

    public void saveClip() {
        savedClips.addElement(graphics.getClip());
    }

    public void restoreClip() {
        graphics.setClip((Shape) savedClips.remove(savedClips.size() - 1));
    }

    public NativeGraphics getNative() {
        return nativeGraphics;
    }

    /** The native graphics under this one: the same Graphics2D, read for its clip. */
    public class NativeGraphics {
        public int getClipY() {
            return clip().y;
        }

        public int getClipHeight() {
            return clip().height;
        }

        private Rectangle clip() {
            Rectangle clip = graphics.getClipBounds();
            return clip != null ? clip : new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
    }
}
