package device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the device's face detector ({@link FaceDetector}), whose native part does nothing
 * under Robolectric. Rule: a pixel is skin-toned when red > 95, green > 40, blue > 20, red exceeds
 * green by more than 15 and red exceeds blue. If at least a fifth of the bitmap's pixels are
 * skin-toned, it finds one face, at the centre of those pixels, with its eyes a third of the side
 * of a square of that many pixels apart; otherwise none.
 */
@Implements(FaceDetector.class)
public class SkinToneFaceDetectorShadow {

  @RealObject private FaceDetector detector;

  @Implementation
  protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
    // Unlike FaceDetector, which throws IllegalArgumentException when the bitmap's size differs
    // from the one given to its constructor, this reads any bitmap at its own size and finds at
    // most one face.
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    long skin = 0;
    long sumX = 0;
    long sumY = 0;
    for (int i = 0; i < pixels.length; i++) {
      int r = Color.red(pixels[i]);
      int g = Color.green(pixels[i]);
      int b = Color.blue(pixels[i]);
      if (r > 95 && g > 40 && b > 20 && r - g > 15 && r > b) {
        skin++;
        sumX += i % width;
        sumY += i / width;
      }
    }
    if (skin * 5 < pixels.length) {
      return 0;
    }
    FaceDetector.Face face = ReflectionHelpers.callConstructor(
        FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, detector));
    ReflectionHelpers.setField(face, "mConfidence", (float) skin / pixels.length);
    ReflectionHelpers.setField(face, "mMidPointX", (float) sumX / skin);
    ReflectionHelpers.setField(face, "mMidPointY", (float) sumY / skin);
    ReflectionHelpers.setField(face, "mEyesDist", (float) Math.sqrt(skin) / 3);
    faces[0] = face;
    return 1;
  }
}
