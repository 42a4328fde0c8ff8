package com.bumptech.glide.x75g4;

/**
 * One frame of a GIF as {@link ygJ72} reads it.
 */
class tng {
  // Position and size.
  int fW0N;
  int ZJ7;
  int eXp;
  int h08E;
  // Interlace and transparency flags.
  boolean kCXQ;
  boolean dC8l;
  // Disposal method, delay in ms and transparent colour index.
  int O8j2;
  int IjTv;
  int CbL7;
  // Where the image data starts.
  int rvG;
  // Local colour table.
  int[] P6rzO;
}
