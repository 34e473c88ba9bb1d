/*
 * Helpers for signed request parameters: a Unix timestamp in seconds, an MD5 signature over the
 * parameters plus a key, and a random nonce.
 */
package app.helper;

import java.util.List;
import java.util.Locale;
import java.security.SecureRandom;

import org.apache.http.NameValuePair;

public class SignUtils {

    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Parameters are joined in list order, with no sorting. For example, a=1 and b=2 with key k
     * give "a=1&b=2&key=k", whose MD5 hex is then upper-cased.
     */
    public static String sign(List<NameValuePair> params, String key) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); ++i) {
            builder.append(params.get(i).getName());
            builder.append('=');
            builder.append(params.get(i).getValue());
            builder.append('&');
        }
        builder.append("key=");
        builder.append(key);
        return Md5.md5Hex(builder.toString().getBytes()).toUpperCase(Locale.getDefault());
    }

    public static String nonce() {
        SecureRandom random = new SecureRandom();
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        return Md5.md5Hex(nonce);
    }

}
