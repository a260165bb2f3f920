/*
 * Turns text into a QR bitmap with the quiet zone removed, and can draw a rounded logo over it.
 * encode asks ZXing for a square matrix with error correction level H and a 1-module margin, crops
 * it to the drawn modules, and paints each module black or white. encodeWithLogo then sizes the
 * logo from the cropped width and lays it over the code.
 */
package com.evvilio.activity.ucoupon.ui.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.evvilio.activity.ucoupon.common.util.ImageUtils;

import java.util.Hashtable;
import java.util.Map;

public class LogoQrCodeEncoder {

    public static Bitmap encode(String content) {
        // The default request is 500 by 500 pixels before cropping.
        return encode(content, 500);
    }

    /**
     * whiteSize is used as both the requested width and height, but the bitmap returned has the
     * cropped size rather than whiteSize. A WriterException is printed and null is returned.
     */
    public static Bitmap encode(String content, int whiteSize) {
        try {
            Map<EncodeHintType, Object> hints = new Hashtable<>();
            // 指定编码格式
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //指定纠错等级
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //设置白边大小
            hints.put(EncodeHintType.MARGIN, 1);

            // 生成矩阵
            BitMatrix encode = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, whiteSize, whiteSize, hints);
            encode = cropMatrix(encode);

            int roundW = encode.getWidth();
            int roundH = encode.getHeight();
            int[] pixels = new int[roundW * roundH];

            for (int y = 0; y < roundH; y++) {
                for (int x = 0; x < roundW; x++) {
                    if (encode.get(x, y)) {
                        pixels[y * roundW + x] = 0xff000000;
                    } else {
                        pixels[y * roundW + x] = 0xffffffff;
                    }
                }
            }

            // ARGB_4444 stores 2 bytes per pixel; opaque pure black and white keep their exact
            // values at this depth.
            Bitmap bitmap = Bitmap.createBitmap(roundW, roundH, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, roundW, 0, 0, roundW, roundH);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The logo side is 2/7 of the cropped code width. For example, a 450 px code gives 450*2/7 =
     * 128 px, about 8% of the area, which error-correction level H is meant to absorb. If encode
     * returns null, null is returned without overlaying the logo.
     */
    public static Bitmap encodeWithLogo(String content, int whiteSize, Bitmap srcBitmap, int radius, int padding) {
        Bitmap bitmap = encode(content, whiteSize);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth() * 2 / 7;
        Bitmap roundBitmap = ImageUtils.toRoundedBitmap(srcBitmap, width, width, radius, padding);
        bitmap = ImageUtils.overlayBitmap(bitmap, roundBitmap);
        return bitmap;
    }

    // 去掉生成的二维码的白边
    private static BitMatrix cropMatrix(BitMatrix matrix) {
        // getEnclosingRectangle returns left, top, width and height of the set modules, so indexes
        // 2 and 3 are sizes, not right and bottom edges. The copy covers one more column and row
        // than that box, starting at its top-left corner.
        int[] ltrb = matrix.getEnclosingRectangle();
        int width = ltrb[2] + 1;
        int height = ltrb[3] + 1;
        BitMatrix clearFrameMatrix = new BitMatrix(width, height);
        clearFrameMatrix.clear();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (matrix.get(ltrb[0] + i, ltrb[1] + j)) {
                    clearFrameMatrix.set(i, j);
                }
            }
        }
        return clearFrameMatrix;
    }
}
