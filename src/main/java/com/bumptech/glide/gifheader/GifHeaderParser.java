/*
 * Walks a GIF byte buffer once and fills a GifHeader with the screen descriptor, colour tables,
 * loop count and one GifFrame per image, without decoding any pixels. The order of use is setData,
 * then parseHeader, then optionally clear; setData replaces the header, so each buffer gets its
 * own. All reads use a little-endian read-only view. Failures in read, readBlock and
 * readColorTable set the header status to 1 instead of throwing, so each stage checks err() and
 * stops. Each frame records where its compressed data starts, so a decoder can return to that
 * point.
 */
package com.bumptech.glide.gifheader;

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
public class GifHeaderParser {

  // Raw data read working array.
  private final byte[] block = new byte[256];

  /**
   * The read-only view set by setData; its position is the parse cursor that every read method
   * shares.
   */
  private ByteBuffer rawData;
  /**
   * Replaced by reset on each setData and set to null by clear.
   */
  private GifHeader header;
  /**
   * Size of the last sub-block that readBlock read; readNetscapeExt loops until it is 0.
   */
  private int blockSize = 0;

  /**
   * With Integer.MAX_VALUE as the limit, the frame-count check can never end the loop, so only the
   * trailer or an error does.
   */
  private void readContents() {
    // Read GIF file content blocks.
    readContents(Integer.MAX_VALUE /* maxFrames */);
  }

  private void readContents(int maxFrameCount) {
    // Read GIF file content blocks.
    boolean done = false;
    // Stops on the 0x3B trailer, on any recorded error, or once the frame count passes
    // maxFrameCount. Reads past the end set the error flag, so truncated data also ends the loop.
    while (!done && !err() && header.frameCount <= maxFrameCount) {
      // A failed read returns 0, which falls to the default case and also marks the error.
      switch (read()) {
        case 0x21: // Extension
          switch (read()) {
            // A new frame object is created here and filled by the image block that follows.
            case 0xF9: // Graphics control extension, starts a new frame.
              header.currentFrame = new GifFrame();
              readGraphicControlExt();
              break;
            case 0xFF: // Application extension
              readBlock();
              StringBuilder app = new StringBuilder();
              // readBlock has just filled block, so its first 11 bytes hold the application
              // identifier.
              for (int i = 0; i < 11; i++) {
                app.append((char) block[i]);
              }
              // For the NETSCAPE2.0 identifier, the sub-blocks that follow are read for the loop
              // count; any other identifier has its sub-blocks skipped.
              if (app.toString().equals("NETSCAPE2.0")) {
                readNetscapeExt();
              } else {
                skip(); // Unknown extension.
              }
              break;
            default: // Plain text, comment and other extensions are skipped.
              skip();
              break;
          }
          break;
        case 0x2C:
          // Image block (single image or frame in an animated image).
          if (header.currentFrame == null) {
            // An image with no control extension before it still gets a frame object, which keeps
            // default values such as a delay of 0.
            header.currentFrame = new GifFrame();
          }
          readBitmap();
          break;
        case 0x3B: // EOF
          done = true;
          break;
        default: // Unexpected block, format error.
          // Any other byte sets the error status, which ends the loop.
          header.status = 1;
          break;
      }
    }
  }

  /**
   * Reads a color table as 256 ARGB integer values.
   */
  @Nullable
  private int[] readColorTable(int ncolors) {
    // Three bytes (r, g, b) per entry.
    int nbytes = 3 * ncolors;
    // Stays null if the bulk read fails, and the callers store that null as the table.
    int[] tab = null;
    byte[] c = new byte[nbytes];

    try {
      // A bulk get throws before the table is allocated, so on underflow the result is null.
      rawData.get(c);

      // Max size to avoid bounds checks.
      tab = new int[256];
      int i = 0;
      int j = 0;
      // Entries past ncolors stay 0, which is transparent black in ARGB.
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
      // The error status makes readHeader skip the background lookup and stops readContents.
      header.status = 1;
    }

    return tab;
  }

  /**
   * Reads GIF file header information.
   */
  private void readHeader() {
    StringBuilder id = new StringBuilder();
    for (int i = 0; i < 6; i++) {
      // Six bytes, the signature and the version, read as characters.
      id.append((char) read());
    }
    // Only the "GIF" prefix is checked; the three version characters are not checked.
    if (!id.toString().startsWith("GIF")) {
      header.status = 1;
      return;
    }

    readLSD();

    if (header.gctFlag && !err()) {
      // gctSize is 2 shifted left by the low three bits of the packed byte, so it ranges from 2 to
      // 256 entries; bits 111 give 256 and bits 011 give 16.
      header.gct = readColorTable(header.gctSize);
      // The table always has 256 entries, so any background index from 0 to 255 is in bounds. A
      // table cut short is a format error, with no table.
      if (!err()) header.bgColor = header.gct[header.bgIndex];
    }
  }

  /**
   * Reads Logical Screen Descriptor.
   */
  private void readLSD() {
    // Logical screen size.
    // Read before error check to make sure the entire descriptor is read.
    header.width = readShort();
    // 16-bit fields are little-endian, set by setData.
    header.height = readShort();
    // Global Color table use.
    // Read before error check to make sure the entire descriptor is read.
    int packed = read();
    // 7 - global color table flag
    header.gctFlag = (packed & 0x80) != 0;
    // 4-6 - color resolution
    // 3 - sort flag
    // 0-2 - global color table size
    header.gctSize = 2 << (packed & 7);
    // Background color index.
    // Read before error check to make sure the entire descriptor is read.
    header.bgIndex = read();
    // Pixel aspect ratio.
    // Read before error check to make sure the entire descriptor is read.
    header.pixelAspect = read();
  }

  /**
   * Skips variable length blocks up to and including next zero length block.
   */
  private void skip() {
    // A local variable, so the blockSize field that readNetscapeExt watches is left untouched.
    int blockSize;
    do {
      // Each sub-block starts with its length byte, and a length of zero ends the chain.
      blockSize = read();
      // Clamped to the limit so a truncated block moves to the end instead of throwing. The next
      // read then fails, returns 0 and ends the loop.
      int newPosition = Math.min(rawData.position() + blockSize, rawData.limit());
      ((Buffer) rawData).position(newPosition);
    } while (blockSize > 0);
  }

  /**
   * Any nonzero status counts as an error; the parser only ever sets 1.
   */
  private boolean err() {
    return header.status != 0;
  }

  /**
   * Reads two bytes in the buffer's little-endian order; for bytes 0x40 and 0x01 it returns 320.
   * Unlike read, it does not catch a BufferUnderflowException.
   */
  private int readShort() {
    // Read 16-bit value.
    return rawData.getShort();
  }

  /**
   * Reads next variable length block.
   */
  private void readBlock() {
    // The size is kept in the blockSize field so readNetscapeExt can stop at the zero-length
    // terminator. A size of 255 or less always fits the 256-byte array.
    blockSize = read();
    if (blockSize > 0) {
      // The loop asks for all remaining bytes at once, so a single get either fills the block or
      // throws.
      int n = 0;
      int count = 0;
      try {
        while (n < blockSize) {
          count = blockSize - n;
          rawData.get(block, n, count);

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
                  blockSize,
              e);
        }
        // On underflow the bulk get copies nothing, and the error status ends both
        // readNetscapeExt's loop and readContents.
        header.status = 1;
      }
    }
  }

  /**
   * On any read failure, sets the error status and returns 0. Callers treat 0 as an end-of-blocks
   * size, so loops terminate.
   */
  private int read() {
    // Read unsigned value.
    try {
      // Masking turns the signed byte into a value from 0 to 255; for example, byte -1 becomes
      // 255.
      return rawData.get() & 0xFF;
    } catch (Exception e) {
      header.status = 1;
      return 0;
    }
  }

  /**
   * Reads next frame image.
   */
  private void readBitmap() {
    // Descriptor fields follow the 0x2C byte in this order: left, top, width and height, then one
    // packed byte.
    header.currentFrame.ix = readShort(); // (sub)image position & size.
    header.currentFrame.iy = readShort();
    header.currentFrame.iw = readShort();
    header.currentFrame.ih = readShort();

    int packed = read();
    // 7 - local color table flag
    boolean lctFlag = (packed & 0x80) != 0;
    // 0-2 - local color table size
    int lctSize = 2 << (packed & 7);
    // 6 - interlace flag
    header.currentFrame.interlace = (packed & 0x40) != 0;
    // The local table size follows the same rule as the global one; low bits 010 give 2 << 2 = 8
    // entries.
    if (lctFlag) {
      header.currentFrame.lct = readColorTable(lctSize); // Read table.
    } else {
      // Set to null explicitly because the frame object may come from an earlier image when no
      // control extension came between the two.
      header.currentFrame.lct = null; // No local color table.
    }
    // Records where the image data starts (the LZW minimum code size byte) so it can be decoded
    // later without parsing again.
    header.currentFrame.bufferFrameStart = rawData.position();

    // Skip all blocks.
    skipImageData();

    // A frame whose data cannot be skipped completely is neither counted nor added.
    if (err()) {
      return;
    }

    header.frameCount++;
    // Add image to frame.
    header.frames.add(header.currentFrame);
  }

  /**
   * Moves past the frame's data without decoding it.
   */
  private void skipImageData() {
    // lzwMinCodeSize
    read();
    // data sub-blocks
    skip();
  }

  /**
   * Reads Graphics Control Extension values.
   */
  private void readGraphicControlExt() {
    // Block size.
    read();
    // Packed fields
    int packed = read();
    // Disposal method
    header.currentFrame.dispose = (packed & 0x1C) >> 2;
    // Disposal comes from bits 2-4. For example, packed 0x09 gives 2; a value of 0 is stored as 1.
    if (header.currentFrame.dispose == 0) {
      // Elect to keep old image if discretionary.
      header.currentFrame.dispose = 1;
    }
    // Bit 0 of the packed byte is the transparency flag; transIndex is read whether or not the
    // flag is set.
    header.currentFrame.transparency = (packed & 1) != 0;
    // Delay in hundredths of a second, stored in milliseconds.
    int delayInHundredthsOfASecond = readShort();
    // A delay below 2 is replaced with 10, which gives 100 ms. For example, a delay of 5 gives 50
    // ms.
    if (delayInHundredthsOfASecond < 2) {
      delayInHundredthsOfASecond = 10;
    }
    header.currentFrame.delay = delayInHundredthsOfASecond * 10;
    // Transparent color index.
    header.currentFrame.transIndex = read();
    // Block terminator
    read();
  }

  /**
   * Reads Netscape extension to obtain iteration count.
   */
  private void readNetscapeExt() {
    // Reads sub-blocks until the zero-length terminator or an error.
    do {
      readBlock();
      // Sub-block id 1 carries a little-endian loop count. For example, bytes 1, 0x03, 0x00 give
      // 3.
      if (block[0] == 1) {
        // Loop count sub-block.
        int b1 = block[1] & 0xFF;
        int b2 = block[2] & 0xFF;
        header.loopCount = (b2 << 8) | b1;
      }
    } while ((blockSize > 0) && !err());
  }

  /**
   * Clears all state from an earlier parse; the new GifHeader returns the status to 0.
   */
  private void reset() {
    rawData = null;
    // Zeroing the scratch block keeps bytes from earlier data out of the new parse.
    Arrays.fill(block, (byte) 0);
    header = new GifHeader();
    blockSize = 0;
  }

  /**
   * Resets the parser and sets the GIF data to read, starting at its first byte.
   */
  public GifHeaderParser setData(@NonNull ByteBuffer data) {
    reset();
    // A read-only view keeps its own position and order, so the caller's buffer is left unchanged.
    // Parsing always starts at index 0.
    rawData = data.asReadOnlyBuffer();
    ((Buffer) rawData).position(0);
    // Byte order belongs to each buffer view, so it is set on the copy; bytes 0x0A and 0x00 then
    // read as 10, not 2560.
    rawData.order(ByteOrder.LITTLE_ENDIAN);
    // Returning this lets setData(data).parseHeader() be chained.
    return this;
  }

  /**
   * Parses the header and all frames of the data.
   *
   * <p>If an error was already recorded, the header is returned without parsing again.
   */
  @NonNull
  public GifHeader parseHeader() {
    if (rawData == null) {
      throw new IllegalStateException("You must call setData() before parseHeader()");
    }
    if (err()) {
      return header;
    }

    // readHeader leaves the cursor at the first block after the global colour table, which is
    // where readContents starts.
    readHeader();
    if (!err()) {
      readContents();
      // A negative frame count is treated as a format error.
      if (header.frameCount < 0) {
        header.status = 1;
      }
    }

    return header;
  }

  /**
   * Releases the data. parseHeader() throws until setData is called again.
   */
  public void clear() {
    rawData = null;
    header = null;
  }
}
