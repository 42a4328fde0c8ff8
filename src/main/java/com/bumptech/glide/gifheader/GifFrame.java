/*
 * A plain holder with package-access fields; GifHeaderParser writes each field while it reads a
 * frame's control extension and its image descriptor.
 */
package com.bumptech.glide.gifheader;

/**
 * One frame of a GIF as {@link GifHeaderParser} reads it.
 */
class GifFrame {
  // Position and size.
  int ix;
  int iy;
  int iw;
  int ih;
  // Interlace and transparency flags.
  boolean interlace;
  boolean transparency;
  // Disposal method, delay in ms and transparent colour index.
  int dispose;
  int delay;
  int transIndex;
  // Where the image data starts.
  int bufferFrameStart;
  // Local colour table.
  int[] lct;
}
