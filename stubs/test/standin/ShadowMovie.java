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
 *  - decodeStream / decodeByteArray return null for null input, for data that is not a GIF, and
 *    for a GIF without any image (the framework's decodeFile goes through decodeStream).
 *    decodeStream reads the stream to its end and does not close it.
 *  - Instances are made through the framework's private constructor Movie(long) with a unique
 *    non-zero id; the decoded data lives in this shadow.
 *  - duration() is the sum of the frame delays; a frame delay is the GIF delay in centiseconds
 *    times 10 ms, and a delay of 0 (or no graphic control extension) counts as 100 ms (see
 *    setZeroDelayMillis; the real Android Movie counts it as 0 ms).
 *  - setTime(t) clamps t to [.., duration()] like the framework (which reads t as unsigned, so a
 *    negative t selects the end) and selects the frame whose time slot contains t; past the end
 *    gives the last frame. It returns true when the selected frame differs from the last one
 *    drawn and the time changed.
 *  - draw(canvas, x, y[, paint]) draws the current frame as a Bitmap (one ARGB_8888 Bitmap per
 *    frame, created on first use) with its top-left corner at (x, y), at its natural size.
 *  - isOpaque() returns false, as the framework's GIF movie does.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Movie.class)
public class ShadowMovie {

  private static final AtomicLong nextNativeId = new AtomicLong(1);
  private static volatile int zeroDelayMillis = GifDecoder.DEFAULT_ZERO_DELAY_MS;
  /**
   * The test (identified by its ActivityThread, which Robolectric makes anew for every test) that
   * set zeroDelayMillis. Robolectric does not run @Resetter methods of custom shadows, so the
   * setting is ignored once another test runs.
   */
  private static volatile WeakReference<Object> zeroDelayOwner;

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

  /** Only reached if something calls it directly; decodeStream never passes an asset here. */
  @Implementation
  protected static Movie nativeDecodeAsset(long nativeAsset) {
    return null;
  }

  @Implementation
  protected static Movie decodeByteArray(byte[] data, int offset, int length) {
    if (data == null) {
      throw new NullPointerException("data");
    }
    if ((offset | length) < 0 || data.length - offset < length) {
      throw new ArrayIndexOutOfBoundsException();
    }
    return fromBytes(data, offset, length);
  }

  /** Nothing native to free; keeps Movie.finalize() harmless. */
  @Implementation
  protected static void nativeDestructor(long nativeMovie) {}

  private static Movie fromBytes(byte[] data, int offset, int length) {
    GifDecoder.Gif decoded = GifDecoder.decode(data, offset, length, currentZeroDelayMillis());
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
  protected boolean isOpaque() {
    return false;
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

  /** Not reached (both draw methods are shadowed); present so it never hits a missing native. */
  @Implementation
  protected void nDraw(long nativeCanvas, float x, float y, long paintHandle) {}

  /** Back to the default 100 ms for zero delays. */
  @Resetter
  public static void reset() {
    zeroDelayMillis = GifDecoder.DEFAULT_ZERO_DELAY_MS;
    zeroDelayOwner = null;
  }

  private static int currentZeroDelayMillis() {
    WeakReference<Object> owner = zeroDelayOwner;
    if (owner != null && owner.get() == currentTest()) {
      return zeroDelayMillis;
    }
    return GifDecoder.DEFAULT_ZERO_DELAY_MS;
  }

  private static Object currentTest() {
    try {
      return RuntimeEnvironment.getActivityThread();
    } catch (RuntimeException | LinkageError e) {
      return null;
    }
  }

  // ---------------------------------------------------------------- helpers for tests

  /**
   * Sets how many milliseconds a frame with a GIF delay of 0 lasts in movies decoded afterwards
   * in the current test (default 100; use 0 for the real Android behaviour). The next test starts
   * with the default again.
   */
  public static void setZeroDelayMillis(int millis) {
    zeroDelayMillis = Math.max(0, millis);
    zeroDelayOwner = new WeakReference<>(currentTest());
  }

  public int getFrameCount() {
    return gif == null ? 0 : gif.frames.length;
  }

  /** Delay of frame {@code index} in milliseconds. */
  public int getFrameDelay(int index) {
    return gif.delaysMs[index];
  }

  /** Index of the frame that draw() would draw now. */
  public int getCurrentFrameIndex() {
    return currentFrame;
  }

  /** Copy of the composed ARGB pixels (width() * height(), row-major) of frame {@code index}. */
  public int[] getFramePixels(int index) {
    return gif.frames[index].clone();
  }

  /** The Bitmap draw() uses for frame {@code index}. */
  public Bitmap getFrameBitmap(int index) {
    return frameBitmap(index);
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
