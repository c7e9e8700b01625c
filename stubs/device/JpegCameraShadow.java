package device;

import android.hardware.Camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stands in for the device camera's picture: Robolectric's ShadowCamera hands the JPEG callback of
 * takePicture no bytes, so this one hands it a plain grey JPEG of the camera's picture size.
 * Everything else is ShadowCamera's.
 */
@Implements(Camera.class)
public class JpegCameraShadow extends ShadowCamera {

  @RealObject private Camera camera;

  @Implementation
  @Override
  protected void takePicture(
      Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
    super.takePicture(shutter, raw, null);
    if (jpeg != null) {
      Camera.Size size = camera.getParameters().getPictureSize();
      // Unlike a device camera, which delivers the JPEG later from its event loop, this calls the
      // JPEG callback before takePicture returns.
      jpeg.onPictureTaken(plainJpeg(size.width, size.height), camera);
    }
  }

  private static byte[] plainJpeg(int width, int height) {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(Color.GRAY);
    graphics.fillRect(0, 0, width, height);
    graphics.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "jpg", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }
}
