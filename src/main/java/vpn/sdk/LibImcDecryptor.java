/*
 * Decrypts Base64 text into a UTF-8 string through one shared LibImc object built from the
 * application context. getInstance creates that object on the first call while holding the class
 * lock. decryptString decodes the input, passes the IV bytes and a stream over the ciphertext to
 * LibImc, and turns whatever LibImc wrote to the output stream into a string.
 */
package vpn.sdk;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import jni.libimc.LibImc;

public class LibImcDecryptor {

    public final LibImc libImc;

    public static LibImcDecryptor instance;

    public LibImcDecryptor(@NonNull Context context) {
        libImc = new LibImc(context);
    }

    public synchronized static LibImcDecryptor getInstance(@NonNull Context context) {
        if (instance == null) {
            // Uses the application context, so the cached instance does not keep a shorter-lived
            // context such as an activity.
            instance = new LibImcDecryptor(context.getApplicationContext());
        }

        return instance;
    }

    @Nullable
    public String decryptString(@NonNull String base64EncryptedString, @NonNull String iv) {
        // Base64.decode throws IllegalArgumentException on malformed input, before LibImc is
        // reached.
        byte[] encrypted = Base64.decode(base64EncryptedString, Base64.NO_WRAP);
        // Any non-ASCII IV character becomes the byte '?', so "abc" gives 0x61 0x62 0x63.
        byte[] ivBytes = iv.getBytes(StandardCharsets.US_ASCII);

        ByteArrayInputStream in = new ByteArrayInputStream(encrypted);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        libImc.decrypt(ivBytes, in, out);

        byte[] decrypted = out.toByteArray();

        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
