/*
 * Decodes Base64 key text into bytes with Android's Base64.
 */
package unnamed;

import android.util.Base64;

/**
 * Turns a key's text into its bytes.
 */
public final class StringCodec {

    private StringCodec() {
    }

    /**
     * Decodes Base64 text; line breaks, as in a PEM body, are skipped.
     */
    public static byte[] decode(String text) {
        // Malformed input throws IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
