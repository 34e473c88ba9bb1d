/*
 * Renders a string as a QR code Bitmap. MultiFormatWriter encodes it into a BitMatrix using one
 * static hint map. Each module is then copied into an ARGB_8888 pixel array, black where the bit
 * is set and white elsewhere. Empty input, and input the encoder rejects with
 * IllegalArgumentException, yield null instead of a bitmap.
 */
package app.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeEncoder {

    private static final String TAG = QrCodeEncoder.class.getSimpleName();

    private static final BarcodeFormat FORMAT = BarcodeFormat.QR_CODE;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Error correction level H and a one-module margin apply to every call, because this one
     * static map is passed to the encoder each time.
     */
    private static Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);

    static {
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
        hints.put(EncodeHintType.MARGIN, 1);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
    }

    public static Bitmap createQrBitmap(String qrString, int width, int height) throws WriterException {
        if (TextUtils.isEmpty(qrString))
            return null;

        // The UTF-8 charset hint is added only when some char is above 0xFF, and it then stays in
        // the shared map for all later calls.
        if (containsWideChar(qrString))
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        BitMatrix bitMatrix = null;
        try {
            bitMatrix = new MultiFormatWriter().encode(qrString, FORMAT, width, height, hints);
        }
        catch (IllegalArgumentException iae) {
            Log.e(TAG, Log.getStackTraceString(iae));
            return null;
        }

        // The matrix size can differ from the requested width and height, so the pixel buffer
        // follows the matrix.
        int imageWidth = bitMatrix.getWidth();
        int imageHeight = bitMatrix.getHeight();
        int[] bitmapPixels = new int[imageWidth * imageHeight];
        for (int row = 0; row < imageHeight; row++) {
            int offset = row * imageWidth;
            for (int col = 0; col < imageWidth; col++) {
                // Pixels are stored row by row at index row * imageWidth + col, while get takes x
                // (col) first.
                bitmapPixels[offset + col] = bitMatrix.get(col, row) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, BITMAP_CONFIG);
        bitmap.setPixels(bitmapPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        return bitmap;
    }

    /**
     * 是否包含大于0xFF的字符
     */
    private static boolean containsWideChar(String string) {
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) > 0xFF) {
                return true;
            }
        }
        return false;
    }
}
