/*
 * Decrypts the whole input stream with AES-GCM and a 128-bit tag, reading the nonce from Base64
 * bytes, and writes plaintext only after the tag checks out.
 */
package jni.libimc;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for libimc, the native library that decrypts the server list. This one's scheme:
 * AES-256-GCM under a key built in here (the stand-in backend, backend.Backend, encrypts with the
 * same one), with the nonce Base64-encoded in the "Enciv" header, which is what reaches decrypt as its
 * iv. Any failure (wrong nonce or key, tampered body) is thrown unchecked.
 */
public class LibImc {
    /** The stand-in scheme's key; backend.Backend encrypts with it. */
    public static final SecretKeySpec KEY =
            new SecretKeySpec(hex("6cc64c1a04e77f27c7e58c22897b8c7e8c28560995cf57cd3b637fde4bb3b5b6"), "AES");

    public LibImc(Context context) {
    }

    public void decrypt(byte[] iv, InputStream in, OutputStream out) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, Base64.getDecoder().decode(iv)));
            out.write(cipher.doFinal(in.readAllBytes()));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
