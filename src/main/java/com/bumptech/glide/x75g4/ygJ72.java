package com.bumptech.glide.x75g4;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The class for reading and parsing the GIF image data.
 */
public class ygJ72 {

  // Raw data read working array.
  private final byte[] fW0N = new byte[256];

  private ByteBuffer ZJ7;
  private g3hGi eXp;
  private int h08E = 0;

  private void CbL7() {
    // Read GIF file content blocks.
    IjTv(Integer.MAX_VALUE /* maxFrames */);
  }

  private void IjTv(int maxFrameCount) {
    // Read GIF file content blocks.
    boolean done = false;
    // Stops on the 0x3B trailer, on any recorded error, or once the frame count passes
    // maxFrameCount. Reads past the end set the error flag, so truncated data also ends the loop.
    while (!done && !ZJ7() && eXp.eXp <= maxFrameCount) {
      switch (h08E()) {
        case 0x21: // Extension
          switch (h08E()) {
            // A new frame object is created here and filled by the image block that follows.
            case 0xF9: // Graphics control extension, starts a new frame.
              eXp.h08E = new tng();
              rvG();
              break;
            case 0xFF: // Application extension
              dC8l();
              StringBuilder app = new StringBuilder();
              // dC8l has just filled fW0N, so its first 11 bytes hold the application identifier.
              for (int i = 0; i < 11; i++) {
                app.append((char) fW0N[i]);
              }
              if (app.toString().equals("NETSCAPE2.0")) {
                skm2();
              } else {
                WLw62(); // Unknown extension.
              }
              break;
            default: // Plain text, comment and other extensions are skipped.
              WLw62();
              break;
          }
          break;
        case 0x2C:
          // Image block (single image or frame in an animated image).
          if (eXp.h08E == null) {
            eXp.h08E = new tng();
          }
          kCXQ();
          break;
        case 0x3B: // EOF
          done = true;
          break;
        default: // Unexpected block, format error.
          // Any other byte sets the error status, which ends the loop.
          eXp.ZJ7 = 1;
          break;
      }
    }
  }

  /**
   * Reads a color table as 256 ARGB integer values.
   */
  @Nullable
  private int[] O8j2(int ncolors) {
    // Three bytes (r, g, b) per entry.
    int nbytes = 3 * ncolors;
    int[] tab = null;
    byte[] c = new byte[nbytes];

    try {
      // A bulk get throws before the table is allocated, so on underflow the result is null.
      ZJ7.get(c);

      // Max size to avoid bounds checks.
      tab = new int[256];
      int i = 0;
      int j = 0;
      while (i < ncolors) {
        int r = c[j++] & 0xFF;
        int g = c[j++] & 0xFF;
        int b = c[j++] & 0xFF;
        // Opaque ARGB. For example, r=0x12, g=0x34, b=0x56 gives 0xFF123456.
        tab[i++] = 0xFF000000 | (r << 16) | (g << 8) | b;
      }
    } catch (BufferUnderflowException e) {
      if (Log.isLoggable("GifHeaderParser", Log.DEBUG)) {
        Log.d("GifHeaderParser", "Format Error Reading Color Table", e);
      }
      eXp.ZJ7 = 1;
    }

    return tab;
  }

  /**
   * Reads GIF file header information.
   */
  private void P6rzO() {
    StringBuilder id = new StringBuilder();
    for (int i = 0; i < 6; i++) {
      id.append((char) h08E());
    }
    // Only the "GIF" prefix is checked; the three version characters are not checked.
    if (!id.toString().startsWith("GIF")) {
      eXp.ZJ7 = 1;
      return;
    }

    Q8I();

    if (eXp.CbL7 && !ZJ7()) {
      eXp.fW0N = O8j2(eXp.IjTv);
      // The table always has 256 entries, so any background index from 0 to 255 is in bounds. A
      // table cut short is a format error, with no table.
      if (!ZJ7()) eXp.Q8I = eXp.fW0N[eXp.rvG];
    }
  }

  /**
   * Reads Logical Screen Descriptor.
   */
  private void Q8I() {
    // Logical screen size.
    // Read before error check to make sure the entire descriptor is read.
    eXp.dC8l = aIpb();
    // 16-bit fields are little-endian, set by SK28.
    eXp.O8j2 = aIpb();
    // Global Color table use.
    // Read before error check to make sure the entire descriptor is read.
    int packed = h08E();
    // 7 - global color table flag
    eXp.CbL7 = (packed & 0x80) != 0;
    // 4-6 - color resolution
    // 3 - sort flag
    // 0-2 - global color table size
    eXp.IjTv = 2 << (packed & 7);
    // Background color index.
    // Read before error check to make sure the entire descriptor is read.
    eXp.rvG = h08E();
    // Pixel aspect ratio.
    // Read before error check to make sure the entire descriptor is read.
    eXp.P6rzO = h08E();
  }

  /**
   * Skips variable length blocks up to and including next zero length block.
   */
  private void WLw62() {
    int blockSize;
    do {
      blockSize = h08E();
      // Clamped to the limit so a truncated block moves to the end instead of throwing. The next
      // read then fails, returns 0 and ends the loop.
      int newPosition = Math.min(ZJ7.position() + blockSize, ZJ7.limit());
      ((Buffer) ZJ7).position(newPosition);
    } while (blockSize > 0);
  }

  private boolean ZJ7() {
    return eXp.ZJ7 != 0;
  }

  private int aIpb() {
    // Read 16-bit value.
    return ZJ7.getShort();
  }

  /**
   * Reads next variable length block.
   */
  private void dC8l() {
    // The size is kept in the h08E field so skm2 can stop at the zero-length terminator. A size of
    // 255 or less always fits the 256-byte array.
    h08E = h08E();
    if (h08E > 0) {
      int n = 0;
      int count = 0;
      try {
        while (n < h08E) {
          count = h08E - n;
          ZJ7.get(fW0N, n, count);

          n += count;
        }
      } catch (Exception e) {
        if (Log.isLoggable("GifHeaderParser", Log.DEBUG)) {
          Log.d(
              "GifHeaderParser",
              "Error Reading Block n: " +
                  n +
                  " count: " +
                  count +
                  " blockSize: " +
                  h08E,
              e);
        }
        eXp.ZJ7 = 1;
      }
    }
  }

  /**
   * On any read failure, sets the error status and returns 0. Callers treat 0 as an end-of-blocks
   * size, so loops terminate.
   */
  private int h08E() {
    // Read unsigned value.
    try {
      return ZJ7.get() & 0xFF;
    } catch (Exception e) {
      eXp.ZJ7 = 1;
      return 0;
    }
  }

  /**
   * Reads next frame image.
   */
  private void kCXQ() {
    eXp.h08E.fW0N = aIpb(); // (sub)image position & size.
    eXp.h08E.ZJ7 = aIpb();
    eXp.h08E.eXp = aIpb();
    eXp.h08E.h08E = aIpb();

    int packed = h08E();
    // 7 - local color table flag
    boolean lctFlag = (packed & 0x80) != 0;
    // 0-2 - local color table size
    int lctSize = 2 << (packed & 7);
    // 6 - interlace flag
    eXp.h08E.kCXQ = (packed & 0x40) != 0;
    if (lctFlag) {
      eXp.h08E.P6rzO = O8j2(lctSize); // Read table.
    } else {
      eXp.h08E.P6rzO = null; // No local color table.
    }
    // Records where the image data starts (the LZW minimum code size byte) so it can be decoded
    // later without parsing again.
    eXp.h08E.rvG = ZJ7.position();

    // Skip all blocks.
    q0K();

    // A frame whose data cannot be skipped completely is neither counted nor added.
    if (ZJ7()) {
      return;
    }

    eXp.eXp++;
    // Add image to frame.
    eXp.kCXQ.add(eXp.h08E);
  }

  /**
   * Moves past the frame's data without decoding it.
   */
  private void q0K() {
    // lzwMinCodeSize
    h08E();
    // data sub-blocks
    WLw62();
  }

  /**
   * Reads Graphics Control Extension values.
   */
  private void rvG() {
    // Block size.
    h08E();
    // Packed fields
    int packed = h08E();
    // Disposal method
    eXp.h08E.O8j2 = (packed & 0x1C) >> 2;
    // Disposal comes from bits 2-4. For example, packed 0x09 gives 2; a value of 0 is stored as 1.
    if (eXp.h08E.O8j2 == 0) {
      // Elect to keep old image if discretionary.
      eXp.h08E.O8j2 = 1;
    }
    eXp.h08E.dC8l = (packed & 1) != 0;
    // Delay in hundredths of a second, stored in milliseconds.
    int delayInHundredthsOfASecond = aIpb();
    // A delay below 2 is replaced with 10, which gives 100 ms. For example, a delay of 5 gives 50
    // ms.
    if (delayInHundredthsOfASecond < 2) {
      delayInHundredthsOfASecond = 10;
    }
    eXp.h08E.IjTv = delayInHundredthsOfASecond * 10;
    // Transparent color index.
    eXp.h08E.CbL7 = h08E();
    // Block terminator
    h08E();
  }

  /**
   * Reads Netscape extension to obtain iteration count.
   */
  private void skm2() {
    do {
      dC8l();
      // Sub-block id 1 carries a little-endian loop count. For example, bytes 1, 0x03, 0x00 give
      // 3.
      if (fW0N[0] == 1) {
        // Loop count sub-block.
        int b1 = fW0N[1] & 0xFF;
        int b2 = fW0N[2] & 0xFF;
        eXp.skm2 = (b2 << 8) | b1;
      }
    } while ((h08E > 0) && !ZJ7());
  }

  private void tja2() {
    ZJ7 = null;
    Arrays.fill(fW0N, (byte) 0);
    eXp = new g3hGi();
    h08E = 0;
  }

  /**
   * Resets the parser and sets the GIF data to read, starting at its first byte.
   */
  public ygJ72 SK28(@NonNull ByteBuffer data) {
    tja2();
    // A read-only view keeps its own position and order, so the caller's buffer is left unchanged.
    // Parsing always starts at index 0.
    ZJ7 = data.asReadOnlyBuffer();
    ((Buffer) ZJ7).position(0);
    ZJ7.order(ByteOrder.LITTLE_ENDIAN);
    return this;
  }

  /**
   * Parses the header and all frames of the data.
   *
   * <p>If an error was already recorded, the header is returned without parsing again.
   */
  @NonNull
  public g3hGi eXp() {
    if (ZJ7 == null) {
      throw new IllegalStateException("You must call setData() before parseHeader()");
    }
    if (ZJ7()) {
      return eXp;
    }

    P6rzO();
    if (!ZJ7()) {
      CbL7();
      // A negative frame count is treated as a format error.
      if (eXp.eXp < 0) {
        eXp.ZJ7 = 1;
      }
    }

    return eXp;
  }

  /**
   * Releases the data. eXp() throws until SK28 is called again.
   */
  public void fW0N() {
    ZJ7 = null;
    eXp = null;
  }
}
