/*
 * Package-private fields collect everything GifHeaderParser reads. Each setData creates a new
 * instance, which starts with status 0, no colour table and a loop count of -1.
 */
package com.bumptech.glide.gifheader;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of a GIF, filled by {@link GifHeaderParser}: status, size, global colour table, loop
 * count and the frames read so far.
 */
public class GifHeader {
  // Global colour table, 256 entries once read.
  int[] gct = null;
  // Status: 0 ok, 1 format error.
  int status = 0;
  // Frame count.
  int frameCount = 0;
  // Frame being filled.
  GifFrame currentFrame;
  /**
   * Holds only frames whose data was skipped without error, so its size matches frameCount.
   */
  final List<GifFrame> frames = new ArrayList<>();
  // Logical screen width and height.
  int width;
  int height;
  // Global colour table flag and size.
  boolean gctFlag;
  int gctSize;
  // Background colour index and colour.
  int bgIndex;
  int bgColor;
  /**
   * The raw aspect byte from the screen descriptor, stored without conversion.
   */
  int pixelAspect;
  // Netscape loop count, -1 when the GIF has none.
  int loopCount = -1;
}
