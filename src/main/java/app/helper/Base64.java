/*
 * Converts between bytes and standard Base64 text with '=' padding, and wraps Java serialization
 * around it so a Serializable object can be stored as a string. Static tables built once map each
 * of the 64 alphabet characters to its 6-bit value and back. encodeBytes walks the input three
 * bytes at a time. decodeToBytes strips spaces, tabs and line breaks, decodes all full groups,
 * then handles the last four-character group and its padding separately. Invalid input makes
 * decodeToBytes return null, and decodeObject turns that into a null result.
 */
package app.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class Base64 {
    private static char PAD_CHAR = '=';
    // 默认字符集的字符对应的查找表
    private static byte[] DECODE_TABLE;
    // Base64-to-ASCII 映射表
    private static char[] ENCODE_TABLE;
    private static final  int BASE64_SIZE = 64;
    private static final int ASCII_LIMIT = 128;

    /**
     * -128 is the 0x80 sign bit of a byte; the encoder tests it to tell whether a byte is negative
     * before shifting.
     */
    private static final int SIGN_MASK_BYTE = -128;
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_16 = 16;
    private static final int BITS_PER_BLOCK = 24;
    private static final int CHARS_PER_GROUP = 4;

    static {
        // 初始化字节数组
        DECODE_TABLE = new byte[ASCII_LIMIT];
        // 下面的循环将置字节数组的每个字节 DECODE_TABLE[0...ASCII_LIMIT] ＝ -1
        for (int i = 0; i < ASCII_LIMIT; i++)
            DECODE_TABLE[i] = (byte) -1;

        // 大写A ~ 大写Z
        for (int i = 'Z'; 'A' <= i; i--) {
            // Entries not set below keep the -1 from the fill loop, so isBase64Char rejects every
            // other ASCII char, '=' included; 'A'..'Z' map to 0..25.
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        // 小写a ~ 小写z
        for (int i = 'z'; 'a' <= i; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        // 数字0 ~ 数字 9
        for (int i = '9'; '0' <= i; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        // 编码表
        ENCODE_TABLE = new char[BASE64_SIZE];
        // 大写A ~ 大写Z
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        // 小写a ~ 小写z
        for (int i = 26, j = 0; i <= 51; i++, j++)
            ENCODE_TABLE[i] = (char) ('a' + j);
        // 数字0 ~ 数字 9
        for (int i = 52, j = 0; i <= 61; i++, j++)
            ENCODE_TABLE[i] = (char) ('0' + j);
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /**
     * Moves the non-whitespace chars to the front of the same array and returns their count; slots
     * after that count keep stale chars, so callers read only up to the returned length. A null
     * array gives 0.
     */
    private static int removeWhitespace(char[] data) {
        int newSize = 0;
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                // 如果不是空字符
                if (!isWhitespace(data[i]))
                    data[newSize++] = data[i];
            }// for i
        }// if data
        return newSize;
    }

    /**
     * On an IOException the stack trace is printed and the empty string is returned instead of an
     * encoding.
     */
    public static String encodeObject(Object obj) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String result = "";
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            result = encodeBytes(bytes.toByteArray());
            out.close();
            bytes.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String encodeBytes(byte[] data) {
        if (data == null)
            return null;

        // Size math example: 4 input bytes are 32 bits, which is one full block plus 8 bits, so
        // encodedSize is (1 + 1) * 4 = 8 chars; a remainder of 8 or 16 bits costs one more padded
        // group.
        int bits = data.length * BITS_PER_BYTE;
        if (bits == 0)
            return "";

        int mod = bits % BITS_PER_BLOCK;
        int blockCount = bits / BITS_PER_BLOCK;
        int encodedSize = (mod != 0 ? blockCount + 1 : blockCount) * CHARS_PER_GROUP;
        char[] result = new char[encodedSize];
        int index = 0;
        int outpos = 0;

        int b = 0;
        for (; b < blockCount; b++) {
            byte val1 = data[index++];
            byte val2 = data[index++];
            byte val3 = data[index++];

            byte x = (byte) (val2 & (byte) 0xf);
            byte y = (byte) (val1 & (byte) 0x03);
            // Shifting a negative byte fills in sign bits, and the XOR clears them so the index
            // stays in 0..63; for 0xFF, -1 >> 2 is still -1, and -1 ^ 0xC0 gives 63.
            byte b1 = ((val1 & (byte) SIGN_MASK_BYTE)) == 0 ? (byte) (val1 >> 2)
                    : (byte) ((val1 >> 2) ^ (byte) 0xc0);
            byte b2 = ((val2 & (byte) SIGN_MASK_BYTE)) == 0 ? (byte) (val2 >> 4)
                    : (byte) ((val2 >> 4) ^ (byte) 0xf0);
            byte b3 = ((val3 & (byte) SIGN_MASK_BYTE)) == 0 ? (byte) (val3 >> 6)
                    : (byte) ((val3 >> 6) ^ (byte) 0xfc);

            result[outpos++] = ENCODE_TABLE[b1];
            // The second 6-bit value is the low 2 bits of the first byte placed above the high 4
            // bits of the second; the third is the low 4 bits of the second byte placed above the
            // top 2 bits of the third.
            result[outpos++] = ENCODE_TABLE[b2 | (y << 4)];
            result[outpos++] = ENCODE_TABLE[b3 | (x << 2)];
            result[outpos++] = ENCODE_TABLE[val3 & (byte) 0x3f];
        }

        // One leftover byte: its high 6 bits and its low 2 bits shifted up fill two chars, then
        // two pads follow, so "M" (77) encodes as "TQ==".
        if (mod == BITS_PER_BYTE) {
            byte val1 = data[index];

            byte lower = (byte) (val1 & (byte) 0x03);
            byte b1 = ((val1 & (byte) SIGN_MASK_BYTE)) == 0 ? (byte) (val1 >> 2)
                    : (byte) ((val1 >> 2) ^ (byte) 0xc0);
            result[outpos++] = ENCODE_TABLE[b1];
            result[outpos++] = ENCODE_TABLE[lower << 4];

            result[outpos++] = PAD_CHAR;// 0x3D '='
            result[outpos++] = PAD_CHAR;
        }
        else if (mod == BITS_PER_BLOCK - 8) {
            byte val1 = data[index++];
            byte val2 = data[index++];

            byte x = (byte) (val2 & (byte) 0xf);
            byte y = (byte) (val1 & (byte) 0x03);
            byte b1 = ((val1 & (byte) SIGN_MASK_BYTE)) == 0 ? (byte) (val1 >> 2)
                    : (byte) ((val1 >> 2) ^ (byte) 0xc0);
            byte b2 = ((val2 & (byte) SIGN_MASK_BYTE)) == 0 ? (byte) (val2 >> 4)
                    : (byte) ((val2 >> 4) ^ (byte) 0xf0);

            result[outpos++] = ENCODE_TABLE[b1];
            result[outpos++] = ENCODE_TABLE[b2 | (y << 4)];

            result[outpos++] = ENCODE_TABLE[x << 2];
            result[outpos++] = PAD_CHAR;// 0x3D '='
        }

        return new String(result);
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    public static byte[] decodeToBytes(String value) {
        if (value == null) {
            return null;
        }

        char[] data = value.toCharArray();
        int len = removeWhitespace(data); // 除去空白字符
        // Once whitespace is removed, valid input is a multiple of 4 chars, so any other length
        // returns null.
        if (len % CHARS_PER_GROUP != 0) {
            return null;
        }

        int blockCount = len / CHARS_PER_GROUP; // encoded的可以被4整除部分
        if (blockCount == 0) {
            return new byte[0]; // 数组长度为0
        }

        // Sized for full groups only; when the last group is padded, a shorter copy is returned
        // instead.
        byte[] buffer = new byte[blockCount * 3];
        int wpos = 0;
        int outpos = 0;

        // 处理前面的完整分组，最后1组数据（可能含填充字符）单独处理
        int j;
        // Every group except the last is decoded here and must hold four alphabet chars, so a '='
        // inside them returns null.
        for (j = 0; j < blockCount - 1; j++) {
            char c1 = data[wpos++];
            if (!isBase64Char(c1))
                return null;
            char c2 = data[wpos++];
            if (!isBase64Char(c2))
                return null;
            char c3 = data[wpos++];
            if (!isBase64Char(c3))
                return null;
            char c4 = data[wpos++];
            if (!isBase64Char(c4))
                return null;

            // 根据字符c1,c2,c3,c4从表中取byte
            byte a1 = DECODE_TABLE[c1];
            byte a2 = DECODE_TABLE[c2];
            byte a3 = DECODE_TABLE[c3];
            byte a4 = DECODE_TABLE[c4];

            // Rebuilds 24 bits from four 6-bit values: "TWFu" gives 19, 22, 5, 46 and then the
            // bytes 77, 97, 110.
            buffer[outpos++] = (byte) ((a1 << 2) | (a2 >> 4));
            buffer[outpos++] = (byte) ((a2 & 0xF) << 4 | ((a3 >> 2) & 0xf));
            buffer[outpos++] = (byte) (a3 << 6 | a4);
        }

        // 最后一轮或唯一一轮
        if (isBase64Char(data[wpos])) {
            // 前两个字符必须是base64字符
            byte byte1 = DECODE_TABLE[data[wpos++]];
            // The second char of the last group may not be padding either.
            if (!isBase64Char(data[wpos]))
                return null;
            byte byte2 = DECODE_TABLE[data[wpos++]];

            char char1 = data[wpos++];
            char char2 = data[wpos++];

            // No padding: three more bytes fill the buffer exactly, so it is returned as is.
            if (isBase64Char(char1) && isBase64Char(char2)) {
                byte byte3 = DECODE_TABLE[char1];
                byte byte4 = DECODE_TABLE[char2];
                buffer[outpos++] = (byte) ((byte1 << 2) | (byte2 >> 4));
                buffer[outpos++] = (byte) (((byte2 & 0xF) << 4) | ((byte3 >> 2) & 0xF));
                buffer[outpos++] = (byte) ((byte3 << 6) | byte4);
                return buffer;
            }
            else if (isPadding(char1) && isPadding(char2)) {
                // 如果最后一组第3、第4个字符都是填充字符，
                // 那么第2个字符对应值的低4位必须为0，否则数据有误
                if ((byte2 & 0xF) != 0)
                    return null;
                // Two pads leave one real byte. For "TQ==", 19 and 16 give (19 << 2) | (16 >> 4) =
                // 77. outpos equals j * 3 here, so tmp[outpos] is the slot just after the copied
                // bytes.
                byte[] tmp = new byte[j * 3 + 1];
                System.arraycopy(buffer, 0, tmp, 0, j * 3);
                tmp[outpos] = (byte) ((byte1 << 2) | (byte2 >> 4));
                return tmp;
            }
            else if (!isPadding(char1) && isPadding(char2)) { // char1不是填充字符，char2是填充字符
                byte byte3 = DECODE_TABLE[char1];// 第3个字符对应值的低2位必须为0，否则数据异常
                if ((byte3 & 0x3) != 0)
                    return null;
                // One pad leaves two real bytes; tmp is sized j * 3 + 2, and the earlier groups
                // are copied into it first.
                byte[] tmp = new byte[j * 3 + 2];
                System.arraycopy(buffer, 0, tmp, 0, j * 3);
                tmp[outpos++] = (byte) ((byte1 << 2) | (byte2 >> 4));
                tmp[outpos++] = (byte) (((byte2 & 0xF) << 4) | ((byte3 >> 2) & 0xF));
                return tmp;
            }
            else {
                // Covers a pad followed by an alphabet char, and any other non-alphabet char in
                // the last two positions.
                return null;
            }
        }
        else { // 最后一组的第一个字符不是base64字符
            return null;
        }
    }

    /**
     * The cast is unchecked, so a wrong type fails only where the caller uses the result. If
     * decodeToBytes returns null, the stream constructor throws; that and every other read failure
     * is caught, so the result is null.
     */
    public static <T> T decodeObject(String value) {
        T obj = null;
        try {
            ByteArrayInputStream buffer = new ByteArrayInputStream(decodeToBytes(value));
            ObjectInputStream in = new ObjectInputStream(buffer);
            obj = (T) in.readObject();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    private static boolean isPadding(char c) {
        return c == PAD_CHAR;
    }

    private static boolean isBase64Char(char c) {
        // The range is checked first, so chars at or above 128 never index past the table.
        return c < ASCII_LIMIT && DECODE_TABLE[c] != -1;
    }

}
