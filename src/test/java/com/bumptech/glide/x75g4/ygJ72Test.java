package com.bumptech.glide.x75g4;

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
public class ygJ72Test {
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

        g3hGi header = new ygJ72().SK28(gif).eXp();
        assertEquals(0, header.ZJ7);
        assertEquals(3, header.dC8l);
        assertEquals(2, header.O8j2);
        assertEquals(0xFFFF0000, header.Q8I);
        assertEquals(5, header.skm2);
        assertEquals(1, header.eXp);
        tng frame = header.kCXQ.get(0);
        assertEquals(3, frame.eXp);
        assertEquals(50, frame.IjTv);
        assertEquals(2, frame.O8j2);
        assertTrue(frame.dC8l);
        assertEquals(1, frame.CbL7);

        assertEquals(1, new ygJ72().SK28(ByteBuffer.wrap("PNG...".getBytes())).eXp().ZJ7);
        assertEquals(1, new ygJ72().SK28(ByteBuffer.wrap(Arrays.copyOf(gif.array(), 16))).eXp().ZJ7); // colour table cut short
    }
}
