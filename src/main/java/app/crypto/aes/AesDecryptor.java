/*
 * Decrypts text with AES in ECB mode using a key built in code, turning any failure into a null
 * result after logging it.
 */
package app.crypto.aes;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    public static final String TAG = AesDecryptor.class.getSimpleName() + " --> ";
    public static final Charset charset = StandardCharsets.UTF_8;

    /**
     * Decrypts the encoded content with AES/ECB; returns null on failure.
     */
    public static String decrypt(String content) {
        String result = null;
        try {
            byte[] byteContent;
            try {
                // If conversion throws, the cipher still runs, on an empty array, instead of
                // stopping here.
                byteContent = Codec.toBytes(content);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                byteContent = new byte[]{};
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            StringBuilder sbPW = new StringBuilder();
            sbPW.append("AES_KEY_PLACEHOLDER_XXXXX");
            // pad the key to 32 bytes
            for (int i = 0; i < 7; i++) {
                sbPW.append("0");
            }

            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sbPW.toString().getBytes(charset), "AES"));
            result = new String(cipher.doFinal(byteContent), charset);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, TAG + e);
        }
        return result;
    }


}
