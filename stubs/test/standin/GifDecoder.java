/*
 * Test-only stand-in: together with ShadowMovie this stands in for the host's
 * android.graphics.Movie under Robolectric, which has none (the framework's decoder is native),
 * and decodes the GIF for real. Plain Java, no Android dependencies.
 *
 * Supported: GIF87a / GIF89a, logical screen, global and local colour tables, graphic control
 * extension (delay, disposal method, transparent index), image descriptors with LZW-compressed
 * data (clear codes, end-of-information, code width growth up to 12 bits, deferred clear when the
 * table is full), interlaced images, and skipping of every other extension (application / NETSCAPE
 * loop, comment, plain text).
 *
 * Every frame is composed onto a canvas of the logical screen size and stored as a full-canvas
 * ARGB array (non-premultiplied, 0xAARRGGBB). The canvas starts fully transparent. Disposal
 * methods: 0 and 1 leave the frame in place, 2 clears the frame's rectangle to transparent
 * (the usual browser reading of "restore to background"), 3 restores the canvas as it was before
 * the frame was drawn. Pixels equal to the transparent index are not drawn.
 *
 * Delays: a frame's delay is its graphic control extension delay in centiseconds times 10 ms.
 * A delay of 0 (or a frame without a graphic control extension) counts as {@code zeroDelayMs}
 * (ShadowMovie passes 100 ms by default). Note that the real Android Movie counts such frames as
 * 0 ms.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class GifDecoder {

  /** Delay used for frames whose delay is 0 unless the caller chooses another one. */
  public static final int DEFAULT_ZERO_DELAY_MS = 100;

  private static final int MAX_CODES = 4096;
  private static final int MAX_CODE_BITS = 12;

  private GifDecoder() {}

  /** A decoded, composed GIF animation. */
  public static final class Gif {
    public final int width;
    public final int height;
    /** One full-canvas ARGB array (width * height, row-major) per frame. */
    public final int[][] frames;
    /** Display time of each frame in milliseconds. */
    public final int[] delaysMs;
    /** Sum of all delays in milliseconds (clamped to Integer.MAX_VALUE). */
    public final int durationMs;

    Gif(int width, int height, int[][] frames, int[] delaysMs) {
      this.width = width;
      this.height = height;
      this.frames = frames;
      this.delaysMs = delaysMs;
      long sum = 0;
      for (int d : delaysMs) {
        sum += d;
      }
      this.durationMs = (int) Math.min(sum, Integer.MAX_VALUE);
    }

    /** Index of the frame showing at {@code timeMs}; past the end gives the last frame. */
    public int frameAt(long timeMs) {
      long end = 0;
      for (int i = 0; i < delaysMs.length; i++) {
        end += delaysMs[i];
        if (timeMs < end) {
          return i;
        }
      }
      return delaysMs.length - 1;
    }
  }

  /** True when the bytes start with a GIF signature ("GIF87a", "GIF89a"). */
  public static boolean isGif(byte[] data, int offset, int length) {
    return length >= 6
        && data[offset] == 'G'
        && data[offset + 1] == 'I'
        && data[offset + 2] == 'F'
        && data[offset + 3] == '8'
        && (data[offset + 4] == '7' || data[offset + 4] == '9')
        && data[offset + 5] == 'a';
  }

  /**
   * Decodes a GIF. Returns null when the data is not a GIF or holds no image at all. A file that
   * is cut short keeps the frames (and the part of the last frame) that could be read.
   */
  public static Gif decode(byte[] data, int offset, int length, int zeroDelayMs) {
    if (data == null || !isGif(data, offset, length)) {
      return null;
    }
    Input in = new Input(data, offset, length);
    in.skip(6);
    List<RawImage> images = new ArrayList<>();
    int screenW;
    int screenH;
    int[] globalColors = null;
    try {
      screenW = in.u16();
      screenH = in.u16();
      int packed = in.u8();
      in.u8(); // background colour index: the canvas starts transparent instead
      in.u8(); // pixel aspect ratio: ignored
      if ((packed & 0x80) != 0) {
        globalColors = in.colorTable(2 << (packed & 7));
      }
    } catch (EndOfData e) {
      return null;
    }

    // Graphic control values waiting for the next image.
    int delayCs = 0;
    int disposal = 0;
    int transparent = -1;
    boolean haveControl = false;
    try {
      parse:
      while (true) {
        int block = in.u8();
        switch (block) {
          case 0x21: { // extension
            int label = in.u8();
            if (label == 0xF9) {
              byte[] body = in.subBlocks();
              if (body.length >= 4) {
                int flags = body[0] & 0xFF;
                disposal = (flags >> 2) & 7;
                delayCs = (body[1] & 0xFF) | ((body[2] & 0xFF) << 8);
                transparent = (flags & 1) != 0 ? (body[3] & 0xFF) : -1;
                haveControl = true;
              }
            } else {
              in.skipSubBlocks(); // application (NETSCAPE loop), comment, plain text, unknown
            }
            break;
          }
          case 0x2C: { // image descriptor
            RawImage img = new RawImage();
            img.left = in.u16();
            img.top = in.u16();
            img.w = in.u16();
            img.h = in.u16();
            int flags = in.u8();
            img.interlaced = (flags & 0x40) != 0;
            img.colors =
                (flags & 0x80) != 0 ? in.colorTable(2 << (flags & 7)) : globalColors;
            img.delayCs = haveControl ? delayCs : 0;
            img.disposal = haveControl ? disposal : 0;
            img.transparent = haveControl ? transparent : -1;
            haveControl = false;
            delayCs = 0;
            disposal = 0;
            transparent = -1;
            int minCodeSize;
            byte[] lzw;
            boolean cut = false;
            try {
              minCodeSize = in.u8();
            } catch (EndOfData e) {
              break parse;
            }
            try {
              lzw = in.subBlocks();
            } catch (EndOfData e) {
              lzw = in.partial;
              cut = true;
            }
            img.indices = new byte[Math.max(0, img.w * img.h)];
            img.count = decodeLzw(lzw, minCodeSize, img.indices);
            images.add(img);
            if (cut) {
              break parse;
            }
            break;
          }
          case 0x3B: // trailer
            break parse;
          default: // junk: stop like most decoders do
            break parse;
        }
      }
    } catch (EndOfData e) {
      // truncated file: keep what was read
    }
    if (images.isEmpty()) {
      return null;
    }
    if (screenW <= 0 || screenH <= 0) {
      for (RawImage img : images) {
        screenW = Math.max(screenW, img.left + img.w);
        screenH = Math.max(screenH, img.top + img.h);
      }
      if (screenW <= 0 || screenH <= 0) {
        return null;
      }
    }
    return compose(screenW, screenH, images, zeroDelayMs);
  }

  private static Gif compose(int w, int h, List<RawImage> images, int zeroDelayMs) {
    int n = images.size();
    int[][] frames = new int[n][];
    int[] delays = new int[n];
    int[] canvas = new int[w * h]; // transparent
    for (int f = 0; f < n; f++) {
      RawImage img = images.get(f);
      int[] before = img.disposal == 3 ? canvas.clone() : null;
      int[] rows = rowOrder(img.h, img.interlaced);
      int[] colors = img.colors;
      for (int r = 0; r < img.h; r++) {
        int y = img.top + rows[r];
        if (y >= h) {
          continue;
        }
        int base = r * img.w;
        if (base >= img.count) {
          break;
        }
        int rowEnd = Math.min(img.w, img.count - base);
        for (int x = 0; x < rowEnd; x++) {
          int cx = img.left + x;
          if (cx >= w) {
            break;
          }
          int index = img.indices[base + x] & 0xFF;
          if (index == img.transparent) {
            continue;
          }
          canvas[y * w + cx] =
              colors != null && index < colors.length ? colors[index] : 0xFF000000;
        }
      }
      frames[f] = canvas.clone();
      delays[f] = img.delayCs == 0 ? zeroDelayMs : img.delayCs * 10;
      if (img.disposal == 2) {
        int x1 = Math.min(w, img.left + img.w);
        int y1 = Math.min(h, img.top + img.h);
        for (int y = img.top; y < y1; y++) {
          for (int x = img.left; x < x1; x++) {
            canvas[y * w + x] = 0;
          }
        }
      } else if (img.disposal == 3) {
        canvas = before;
      }
    }
    return new Gif(w, h, frames, delays);
  }

  /** Maps the n-th stored row to its row in the image (identity unless interlaced). */
  private static int[] rowOrder(int h, boolean interlaced) {
    int[] order = new int[h];
    if (!interlaced) {
      for (int i = 0; i < h; i++) {
        order[i] = i;
      }
      return order;
    }
    int[] firstRow = {0, 4, 2, 1};
    int[] step = {8, 8, 4, 2};
    int k = 0;
    for (int pass = 0; pass < 4; pass++) {
      for (int y = firstRow[pass]; y < h; y += step[pass]) {
        order[k++] = y;
      }
    }
    return order;
  }

  /**
   * Decompresses GIF LZW data into {@code out}. Returns how many pixels were produced (at most
   * out.length); decoding stops at end-of-information, at the end of the data, or at a code that
   * cannot be valid.
   */
  static int decodeLzw(byte[] data, int minCodeSize, byte[] out) {
    if (minCodeSize < 1 || minCodeSize >= MAX_CODE_BITS || out.length == 0) {
      return 0;
    }
    final int clearCode = 1 << minCodeSize;
    final int endCode = clearCode + 1;
    // Each table entry is (prefix entry, last byte); first[] and len[] describe the whole string.
    int[] prefix = new int[MAX_CODES];
    byte[] last = new byte[MAX_CODES];
    byte[] first = new byte[MAX_CODES];
    int[] len = new int[MAX_CODES];
    for (int c = 0; c < clearCode; c++) {
      prefix[c] = -1;
      last[c] = (byte) c;
      first[c] = (byte) c;
      len[c] = 1;
    }
    int width = minCodeSize + 1;
    int nextFree = clearCode + 2;
    int previous = -1;
    int bits = 0;
    int bitCount = 0;
    int pos = 0;
    int produced = 0;

    while (produced < out.length) {
      while (bitCount < width) {
        if (pos >= data.length) {
          return produced;
        }
        bits |= (data[pos++] & 0xFF) << bitCount;
        bitCount += 8;
      }
      int code = bits & ((1 << width) - 1);
      bits >>>= width;
      bitCount -= width;

      if (code == clearCode) {
        width = minCodeSize + 1;
        nextFree = clearCode + 2;
        previous = -1;
        continue;
      }
      if (code == endCode) {
        break;
      }
      if (previous == -1) {
        if (code >= clearCode) {
          break; // after a clear only single-pixel codes are possible
        }
        out[produced++] = (byte) code;
        previous = code;
        continue;
      }
      if (code > nextFree || (code == nextFree && nextFree >= MAX_CODES)) {
        break; // corrupt
      }
      if (nextFree < MAX_CODES) {
        // New entry: previous string followed by the first byte of the current string. For the
        // code being defined right now (code == nextFree) that byte is previous's first byte.
        byte head = code < nextFree ? first[code] : first[previous];
        prefix[nextFree] = previous;
        last[nextFree] = head;
        first[nextFree] = first[previous];
        len[nextFree] = len[previous] + 1;
        nextFree++;
        if (nextFree == (1 << width) && width < MAX_CODE_BITS) {
          width++;
        }
      }
      // Write the string for code backwards from its end.
      int n = len[code];
      int p = produced + n - 1;
      for (int c = code; c != -1; c = prefix[c], p--) {
        if (p < out.length) {
          out[p] = last[c];
        }
      }
      produced = Math.min(out.length, produced + n);
      previous = code;
    }
    return produced;
  }

  private static final class RawImage {
    int left;
    int top;
    int w;
    int h;
    boolean interlaced;
    int[] colors;
    int delayCs;
    int disposal;
    int transparent;
    byte[] indices;
    int count;
  }

  private static final class EndOfData extends Exception {
    EndOfData() {
      super(null, null, false, false);
    }
  }

  private static final class Input {
    private final byte[] data;
    private final int end;
    private int pos;
    /** Data sub-blocks gathered before the input ran out (see subBlocks). */
    byte[] partial = new byte[0];

    Input(byte[] data, int offset, int length) {
      this.data = data;
      this.pos = offset;
      this.end = offset + length;
    }

    int u8() throws EndOfData {
      if (pos >= end) {
        throw new EndOfData();
      }
      return data[pos++] & 0xFF;
    }

    int u16() throws EndOfData {
      int lo = u8();
      return lo | (u8() << 8);
    }

    void skip(int n) {
      pos += n;
    }

    int[] colorTable(int entries) throws EndOfData {
      int[] colors = new int[entries];
      for (int i = 0; i < entries; i++) {
        int r = u8();
        int g = u8();
        int b = u8();
        colors[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
      }
      return colors;
    }

    void skipSubBlocks() throws EndOfData {
      int size;
      while ((size = u8()) != 0) {
        pos += size;
        if (pos > end) {
          pos = end;
          throw new EndOfData();
        }
      }
    }

    /** Concatenates data sub-blocks up to the zero-length terminator. */
    byte[] subBlocks() throws EndOfData {
      java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
      try {
        int size;
        while ((size = u8()) != 0) {
          int take = Math.min(size, end - pos);
          buf.write(data, pos, take);
          pos += take;
          if (take < size) {
            throw new EndOfData();
          }
        }
      } catch (EndOfData e) {
        partial = buf.toByteArray();
        throw e;
      }
      return buf.toByteArray();
    }
  }
}
