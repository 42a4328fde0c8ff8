/*
 * Feeds GifHeaderParser a hand-built GIF in a ByteBuffer and checks what parseHeader reports:
 * screen size, background colour, loop count and the first frame's control values. It then checks
 * that a non-GIF signature and a truncated buffer both give status 1 instead of a header.
 */
package com.bumptech.glide.gifheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifHeaderParserTest {
    /**
     * Takes ints so that values above 127, such as 0xFF, can be written without casting each one;
     * the (byte) cast keeps the low 8 bits.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    @Test
    public void parsesTheHeaderOfASmallGif() {
        ByteBuffer gif = ByteBuffer.allocate(80);
        gif.put("GIF89a".getBytes()).put(bytes(3, 0, 2, 0, 0x80, 1, 0, 0, 0, 0, 0xFF, 0, 0)); // 3x2, 2 colours, bg 1
        gif.put(bytes(0x21, 0xFF, 11)).put("NETSCAPE2.0".getBytes()).put(bytes(3, 1, 5, 0, 0)); // loop 5
        gif.put(bytes(0x21, 0xF9, 4, 0x09, 5, 0, 1, 0)); // dispose 2, transparent index 1, 5/100 s
        gif.put(bytes(0x2C, 0, 0, 0, 0, 3, 0, 2, 0, 0, 2, 2, 0xAA, 0xBB, 0, 0x3B));

        GifHeader header = new GifHeaderParser().setData(gif).parseHeader();
        // A well-formed GIF parses with status 0, compared with the status 1 failures asserted at
        // the end.
        assertEquals(0, header.status);
        assertEquals(3, header.width);
        assertEquals(2, header.height);
        assertEquals(0xFFFF0000, header.bgColor);
        assertEquals(5, header.loopCount);
        assertEquals(1, header.frameCount);
        GifFrame frame = header.frames.get(0);
        assertEquals(3, frame.iw);
        // The 5 hundredths of a second in the control block come back as 50, so the delay is held
        // in milliseconds.
        assertEquals(50, frame.delay);
        assertEquals(2, frame.dispose);
        assertTrue(frame.transparency);
        assertEquals(1, frame.transIndex);

        assertEquals(1, new GifHeaderParser().setData(ByteBuffer.wrap("PNG...".getBytes())).parseHeader().status);
        // 16 bytes keep the 6-byte signature and the 7-byte screen descriptor, but only 3 of the 6
        // bytes a 2-colour table needs.
        assertEquals(1, new GifHeaderParser().setData(ByteBuffer.wrap(Arrays.copyOf(gif.array(), 16))).parseHeader().status); // colour table cut short
    }
}
