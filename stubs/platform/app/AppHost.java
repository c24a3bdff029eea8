/*
 * Stand-in for the device host of one screen. The screen is an image that the program paints
 * through a GameGraphics; show() puts it in a java.awt window, and closing the window ends the
 * program.
 */
package platform.app;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import platform.graphics.GameGraphics;

public class AppHost {
    private static AppHost instance;

    private final Display display;

    public AppHost(int screenWidth, int screenHeight) {
        display = new Display(new Screen(screenWidth, screenHeight));
        instance = this;
    }

    /** The host made last. */
    public static AppHost getInstance() {
        return instance;
    }

    public Display getDisplay() {
        return display;
    }

    /** Shows the screen in a window of its size. */
    public void show() {
        final Screen screen = display.getScreen();
        Frame frame = new Frame() {
            public void paint(Graphics g) {
                g.drawImage(screen.getImage(), getInsets().left, getInsets().top, null);
            }
        };
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setResizable(false);
        frame.addNotify();
        frame.setSize(screen.getWidth() + frame.getInsets().left + frame.getInsets().right,
                screen.getHeight() + frame.getInsets().top + frame.getInsets().bottom);
        frame.setVisible(true);
    }

    public static class Display {
        private final Screen screen;

        Display(Screen screen) {
            this.screen = screen;
        }

        public Screen getScreen() {
            return screen;
        }
    }

    public static class Screen {
        private final BufferedImage image;

        Screen(int width, int height) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        }

        public int getWidth() {
            return image.getWidth();
        }

        public int getHeight() {
            return image.getHeight();
        }

        /** 1 when the screen is wider than tall, else 0. */
        public int getOrientation() {
            return getWidth() > getHeight() ? 1 : 0;
        }

        public BufferedImage getImage() {
            return image;
        }

        /** A new graphics over the whole screen. */
        public GameGraphics getGraphics() {
            return new GameGraphics(image.createGraphics());
        }
    }
}
