/*
 * Renders text as a QR bitmap with ZXing, using error correction level H and a 1-module margin,
 * then crops away the quiet zone and paints each module black or white; the width and height are
 * set separately and no logo is added.
 */
package com.evvilio.activity.ucoupon.ui.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;
import java.util.Map;

public class QrCodeEncoder {

    /**
     * Any exception is swallowed and null is returned, so callers must check for null. Empty
     * content is one input that QRCodeWriter rejects with an exception.
     */
    public static Bitmap encode(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new Hashtable<>();
            // 指定编码格式
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //指定纠错等级
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //设置白边大小
            hints.put(EncodeHintType.MARGIN, 1);

            // 生成矩阵
            BitMatrix encode = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // After cropping, the bitmap size follows the drawn module grid rather than width and
            // height; QR symbols are square, so a 400 by 200 request still gives a roughly square
            // bitmap.
            encode = cropMatrix(encode);

            int roundW = encode.getWidth();
            int roundH = encode.getHeight();
            // One int per pixel in row-major order: index y*roundW+x. For example, x=3 on row 2 of
            // a 100-wide code is index 203.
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

            Bitmap bitmap = Bitmap.createBitmap(roundW, roundH, Bitmap.Config.ARGB_4444);
            bitmap.setPixels(pixels, 0, roundW, 0, 0, roundW, roundH);
            return bitmap;

        } catch (Exception e) {
            // 生成失败时返回null
        }
        return null;
    }

    // 去掉生成的二维码的白边
    private static BitMatrix cropMatrix(BitMatrix matrix) {
        // getEnclosingRectangle returns left, top, width and height, and the new matrix is one
        // module wider and taller than that box, filled from its top-left corner.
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
