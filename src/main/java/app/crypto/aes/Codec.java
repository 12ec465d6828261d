package app.crypto.aes;

import java.io.UnsupportedEncodingException;

public class Codec {

    /**
     * The UTF-8 bytes of the text.
     */
    public static byte[] toBytes(String content) throws UnsupportedEncodingException {
        // A null content throws NullPointerException. The checked exception can only come from an
        // unknown charset name.
        return content.getBytes("UTF-8");
    }
}
