package com.bumptech.glide.x75g4;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of a GIF, filled by {@link ygJ72}: status, size, global colour table, loop count and
 * the frames read so far.
 */
public class g3hGi {
  // Global colour table, 256 entries once read.
  int[] fW0N = null;
  // Status: 0 ok, 1 format error.
  int ZJ7 = 0;
  // Frame count.
  int eXp = 0;
  // Frame being filled.
  tng h08E;
  final List<tng> kCXQ = new ArrayList<>();
  // Logical screen width and height.
  int dC8l;
  int O8j2;
  // Global colour table flag and size.
  boolean CbL7;
  int IjTv;
  // Background colour index and colour.
  int rvG;
  int Q8I;
  int P6rzO;
  // Netscape loop count, -1 when the GIF has none.
  int skm2 = -1;
}
