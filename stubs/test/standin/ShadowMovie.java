/*
 * Test-only stand-in: stands in for the host's android.graphics.Movie under Robolectric, which has
 * none (the framework's Movie is all native, so Movie.decodeStream returns null there). This
 * shadow hands GIF decoding on to javax.imageio, composes each frame at its place on the GIF's
 * screen, and draws the frame chosen by setTime onto the Canvas it is given.
 * Registered with "shadows=standin.ShadowMovie" in robolectric.properties.
 *
 * decodeStream gives null for data that is not a GIF or has no image. A frame lasts its GIF delay
 * (centiseconds times 10 ms); a delay of 0 counts as 100 ms. setTime(t) clamps t to duration()
 * and selects the frame whose time slot holds it.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@Implements(Movie.class)
public class ShadowMovie {

  private static final String FRAME_FORMAT = "javax_imageio_gif_image_1.0";
  private static final String SCREEN_FORMAT = "javax_imageio_gif_stream_1.0";
  private final List<Bitmap> frames = new ArrayList<>();
  private final List<Integer> ends = new ArrayList<>();
  private int width;
  private int height;
  private int current;

  @Implementation
  protected static Movie decodeStream(InputStream is) {
    ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
    try (ImageInputStream in = ImageIO.createImageInputStream(is)) {
      reader.setInput(in);
      int count = reader.getNumImages(true);
      if (count <= 0) {
        return null;
      }
      Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
      ShadowMovie shadow = Shadow.extract(movie);
      Element screen = child(reader.getStreamMetadata(), SCREEN_FORMAT, "LogicalScreenDescriptor");
      shadow.width = number(screen, "logicalScreenWidth", reader.getWidth(0));
      shadow.height = number(screen, "logicalScreenHeight", reader.getHeight(0));
      BufferedImage screenImage = new BufferedImage(shadow.width, shadow.height, BufferedImage.TYPE_INT_ARGB);
      int end = 0;
      for (int i = 0; i < count; i++) {
        IIOMetadata metadata = reader.getImageMetadata(i);
        Element place = child(metadata, FRAME_FORMAT, "ImageDescriptor");
        Element control = child(metadata, FRAME_FORMAT, "GraphicControlExtension");
        // Each frame is drawn over the composite so far, and the GIF disposal method is never
        // applied, unlike a full GIF decoder such as the framework's.
        screenImage.getGraphics().drawImage(reader.read(i),
            number(place, "imageLeftPosition", 0), number(place, "imageTopPosition", 0), null);
        int[] pixels = screenImage.getRGB(0, 0, shadow.width, shadow.height, null, 0, shadow.width);
        shadow.frames.add(Bitmap.createBitmap(pixels, shadow.width, shadow.height, Bitmap.Config.ARGB_8888));
        int delay = number(control, "delayTime", 0) * 10;
        end += delay > 0 ? delay : 100;
        shadow.ends.add(end);
      }
      return movie;
    } catch (IOException | RuntimeException e) {
      return null;
    } finally {
      reader.dispose();
    }
  }

  /** Nothing native to free; keeps Movie.finalize() harmless. */
  @Implementation
  protected static void nativeDestructor(long nativeMovie) {}

  private static Element child(IIOMetadata metadata, String format, String name) {
    for (Node node = metadata.getAsTree(format).getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeName().equals(name)) {
        return (Element) node;
      }
    }
    return null;
  }

  private static int number(Element element, String attribute, int otherwise) {
    return element == null ? otherwise : Integer.parseInt(element.getAttribute(attribute));
  }

  @Implementation
  protected int width() {
    return width;
  }

  @Implementation
  protected int height() {
    return height;
  }

  @Implementation
  protected int duration() {
    return ends.get(ends.size() - 1);
  }

  @Implementation
  protected boolean setTime(int relativeMilliseconds) {
    int time = Math.min(relativeMilliseconds, duration());
    int frame = 0;
    while (frame < ends.size() - 1 && time >= ends.get(frame)) {
      frame++;
    }
    boolean changed = frame != current;
    current = frame;
    return changed;
  }

  @Implementation
  protected void draw(Canvas canvas, float x, float y) {
    canvas.drawBitmap(frames.get(current), x, y, null);
  }
}
