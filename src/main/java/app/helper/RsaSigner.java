/*
 * Produces a Base64 SHA1-with-RSA signature of a string, using a Base64-encoded PKCS#8 RSA private
 * key.
 */
package app.helper;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET = "UTF-8";

    /**
     * Returns null if any step fails, such as a malformed key, bad Base64 or an unavailable
     * algorithm, because every exception is caught and only printed.
     */
    public static String sign(String content, String privateKeyBase64) {
        String sign = null;
        try {
            // 解密由base64编码的私钥
            byte[] keyBytes = Base64.decodeToBytes(privateKeyBase64);
            // 构造PKCS8EncodedKeySpec对象
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            // KEY_ALGORITHM 指定的加密算法
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            // 取私钥匙对象
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
            // 用私钥对信息生成数字签名
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(privateKey);
            // The content is signed as UTF-8 bytes, so the verifier must hash the same encoding.
            signature.update(content.getBytes(CHARSET));
            // 进行Base64编码
            sign = Base64.encodeBytes(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
}
