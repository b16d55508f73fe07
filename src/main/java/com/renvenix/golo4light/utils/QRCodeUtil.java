/*
 * Encodes text as a QR matrix of the requested size, paints it into an ARGB bitmap and writes it
 * as JPEG to filePath. It returns false for null or empty text and when encoding or writing fails,
 * logging the error.
 */
package com.renvenix.golo4light.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码生成
 */
public class QRCodeUtil {

	/**
	 * 生成二维码并保存为JPEG文件
	 * 
	 * @param content  二维码内容
	 * @param widthPix 宽（像素）
	 * @param heightPix 高（像素）
	 * @param filePath 保存路径
	 * @return 是否成功
	 */
	public static boolean createQRImage(String content, int widthPix,
			int heightPix, String filePath) {
		if (content == null || content.length() == 0) {
			return false;
		}
		FileOutputStream out = null;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, widthPix, heightPix);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					// Pixels are stored row by row: with widthPix 200, module (3, 2) lands at
					// index 403. Set modules become opaque black and the others opaque white.
					pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, widthPix, heightPix,
					Bitmap.Config.ARGB_8888);
			out = new FileOutputStream(filePath);
			// The result is the success flag that compress returns.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (WriterException e) {
			LogUtil.addExceptionLog("QRCodeUtil.createQRImage", e);
		} catch (IOException e) {
			LogUtil.addExceptionLog("QRCodeUtil.createQRImage", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}
}
