// Stand-in for the device camera: hands the scanner one preview frame. The frame is the picture
// in the image file named by the system property "evie.camera" (a QR code to scan, say), or a
// blank grey frame when no file is set.
package camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class CameraFrames {
    /** The frame's luminance plane (one byte a pixel); its width and height go into size. */
    public static byte[] grabFrame(int[] size) {
        try {
            BufferedImage image = ImageIO.read(new File(System.getProperty("evie.camera", "")));
            size[0] = image.getWidth();
            size[1] = image.getHeight();
            byte[] frame = new byte[size[0] * size[1]];
            for (int y = 0; y < size[1]; y++) {
                for (int x = 0; x < size[0]; x++) {
                    int rgb = image.getRGB(x, y);
                    frame[y * size[0] + x] = (byte) ((((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
                }
            }
            return frame;
        } catch (Exception e) {
            size[0] = 640;
            size[1] = 480;
            byte[] frame = new byte[size[0] * size[1]];
            Arrays.fill(frame, (byte) 128);
            return frame;
        }
    }
}
