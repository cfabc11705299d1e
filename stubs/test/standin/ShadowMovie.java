/*
 * Test-only stand-in: stands in for the host's android.graphics.Movie under Robolectric, which has
 * none (the framework's Movie is all native, so Movie.decodeStream returns null there). This
 * shadow decodes the GIF for real with standin.GifDecoder, keeps every composed frame, and draws
 * the frame chosen by setTime onto the Canvas it is given.
 *
 * Register it with "shadows=standin.ShadowMovie" in robolectric.properties or
 * @Config(shadows = ShadowMovie.class).
 *
 * Behaviour:
 *  - decodeStream returns null for null input, for data that is not a GIF, and for a GIF without
 *    any image. It reads the stream to its end and does not close it.
 *  - Instances are made through the framework's private constructor Movie(long) with a unique
 *    non-zero id; the decoded data lives in this shadow.
 *  - duration() is the sum of the frame delays; a frame delay is the GIF delay in centiseconds
 *    times 10 ms, and a delay of 0 (or no graphic control extension) counts as 100 ms (the real
 *    Android Movie counts it as 0 ms).
 *  - setTime(t) clamps t to [.., duration()] like the framework (which reads t as unsigned, so a
 *    negative t selects the end) and selects the frame whose time slot contains t; past the end
 *    gives the last frame. It returns true when the selected frame differs from the last one
 *    drawn and the time changed.
 *  - draw(canvas, x, y[, paint]) draws the current frame as a Bitmap (one ARGB_8888 Bitmap per
 *    frame, created on first use) with its top-left corner at (x, y), at its natural size.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Movie.class)
public class ShadowMovie {

  private static final AtomicLong nextNativeId = new AtomicLong(1);
  private GifDecoder.Gif gif;
  private Bitmap[] bitmaps;
  /** Last time given to setTime, or -1 before the first call (then frame 0 shows). */
  private long currentTime = -1;
  private int currentFrame = 0;
  private int lastDrawnFrame = -1;

  // ---------------------------------------------------------------- decoding (static)

  @Implementation
  protected static Movie decodeStream(InputStream is) {
    if (is == null) {
      return null;
    }
    byte[] bytes;
    try {
      bytes = readAll(is);
    } catch (IOException e) {
      return null;
    }
    return fromBytes(bytes, 0, bytes.length);
  }

  @Implementation
  protected static Movie nativeDecodeStream(InputStream is) {
    return decodeStream(is);
  }

  /** Nothing native to free; keeps Movie.finalize() harmless. */
  @Implementation
  protected static void nativeDestructor(long nativeMovie) {}

  private static Movie fromBytes(byte[] data, int offset, int length) {
    GifDecoder.Gif decoded = GifDecoder.decode(data, offset, length, GifDecoder.DEFAULT_ZERO_DELAY_MS);
    if (decoded == null) {
      return null;
    }
    Movie movie =
        ReflectionHelpers.callConstructor(
            Movie.class, ClassParameter.from(long.class, nextNativeId.getAndIncrement()));
    ShadowMovie shadow = Shadow.extract(movie);
    shadow.gif = decoded;
    shadow.bitmaps = new Bitmap[decoded.frames.length];
    return movie;
  }

  private static byte[] readAll(InputStream is) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[16 * 1024];
    int n;
    while ((n = is.read(buf)) != -1) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  // ---------------------------------------------------------------- Movie instance methods

  @Implementation
  protected int width() {
    return gif == null ? 0 : gif.width;
  }

  @Implementation
  protected int height() {
    return gif == null ? 0 : gif.height;
  }

  @Implementation
  protected int duration() {
    return gif == null ? 0 : gif.durationMs;
  }

  @Implementation
  protected boolean setTime(int relativeMilliseconds) {
    if (gif == null) {
      return false;
    }
    long time = relativeMilliseconds & 0xFFFFFFFFL; // the framework's time is unsigned
    if (time > gif.durationMs) {
      time = gif.durationMs;
    }
    if (time == currentTime) {
      return false;
    }
    currentTime = time;
    currentFrame = gif.frameAt(time);
    return currentFrame != lastDrawnFrame;
  }

  @Implementation
  protected void draw(Canvas canvas, float x, float y, Paint paint) {
    if (gif == null) {
      return;
    }
    canvas.drawBitmap(frameBitmap(currentFrame), x, y, paint);
    lastDrawnFrame = currentFrame;
  }

  @Implementation
  protected void draw(Canvas canvas, float x, float y) {
    draw(canvas, x, y, null);
  }

  private Bitmap frameBitmap(int index) {
    Bitmap bitmap = bitmaps[index];
    if (bitmap == null) {
      bitmap =
          Bitmap.createBitmap(gif.frames[index], gif.width, gif.height, Bitmap.Config.ARGB_8888);
      bitmaps[index] = bitmap;
    }
    return bitmap;
  }
}
