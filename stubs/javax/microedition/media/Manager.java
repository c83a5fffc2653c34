/*
 * Stand-in camera. It takes the place of MicroEmulator's Manager on the class path (stubs/ is
 * compiled into target/classes, ahead of the emulator's jars). createPlayer("capture://video")
 * gives a player whose VideoControl snapshot is a JPEG of a plain frame, made with the JDK's
 * ImageIO; any other locator gives null, as the emulator does.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.BasicPlayer;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        return "capture://video".equals(locator) ? new Camera() : null;
    }

    static class Camera extends BasicPlayer implements VideoControl {
        private int shots = 0;

        public Control getControl(String type) {
            return "VideoControl".equals(type) ? this : null;
        }

        public Control[] getControls() {
            return new Control[] { this };
        }

        public String getContentType() {
            return "image/jpeg";
        }

        public void close() {
            setState(CLOSED);
        }

        public Object initDisplayMode(int mode, Object container) {
            return null;
        }

        public void setDisplayLocation(int x, int y) {
        }

        public void setDisplaySize(int width, int height) {
        }

        public void setDisplayFullScreen(boolean fullScreen) {
        }

        public void setVisible(boolean visible) {
        }

        /**
         * A 160x120 frame of one colour, a little different for each shot.
         */
        public byte[] getSnapshot(String imageType) throws MediaException {
            BufferedImage frame = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = frame.createGraphics();
            g.setColor(new Color(0x40, 0x80 + (shots++ * 40) % 128, 0xC0));
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            try {
                ImageIO.write(frame, "jpeg", jpeg);
            } catch (IOException e) {
                throw new MediaException(e.getMessage());
            }
            return jpeg.toByteArray();
        }
    }
}
