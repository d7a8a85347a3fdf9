/*
 * Static helpers: ChangeBitmap decodes a drawable resource and repaints every non-zero pixel in
 * one opaque color, and getTimeFromMinute formats a minute count as a zero-padded hours:minutes
 * string.
 */
package com.galmevo.audsun.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils {
	// 颜色修改
	/**
	 * 将图片中所有不透明的像素改为指定颜色，白色会被替换为红色
	 * 
	 * @param resource
	 * @param id
	 * @param rgb
	 *            int[]{255,255,255}
	 * @return 改色后的Bitmap
	 */
	public static Bitmap ChangeBitmap(Resources resource, int id, int[] rgb) {
		// 获取Bitmap
		Bitmap image = BitmapFactory.decodeResource(resource, id);
		// 获取Bitmap大小
		int imageHeight = image.getHeight();
		int imageWidth = image.getWidth();
		int pixel = 0;
		int[] imageARGB = new int[imageWidth * imageHeight];
		// 定义目标红色的大小
		int[] redARGB = new int[imageWidth * imageHeight];
		// 获取源RGB信息
		image.getPixels(imageARGB, 0, imageWidth, 0, 0, imageWidth, imageHeight);
		for (int i = 0; i < imageHeight; i++) {
			for (int j = 0; j < imageWidth; j++) {
				pixel = i * imageWidth + j;
				// 判断像素点是否是透明色
				if (imageARGB[pixel] != 0) {
					int R = rgb[0];
					int G = rgb[1];
					int B = rgb[2];
					// A request for white (255,255,255) is turned into pure red by clearing green
					// and blue.
					if (R == 255 & G == 255 & B == 255) {
						G = 0;
						B = 0;
					}
					redARGB[i * imageWidth + j] = 0xFF << 24 | R << 16 | G << 8
							| B;
				} else {
					// 透明色点直接赋值
					redARGB[pixel] = imageARGB[pixel];
				}
			}
		}
		// 返回一个Bitmap
		return Bitmap.createBitmap(redARGB, imageWidth, imageHeight,
				Bitmap.Config.ARGB_8888);
	}

	public final static String getTimeFromMinute(short minutes) {
		short hour = (short) (minutes / 60);
		short minute = (short) (minutes % 60);
		String mHour, mMinute;
		// A single-digit part gets a leading zero, so 75 minutes gives hour 1 and minute 15,
		// formatted as "01:15"; an hour of 100 or more prints in full.
		if (hour / 10 == 0) {
			mHour = "0" + hour;
		} else {
			mHour = hour + "";
		}
		if (minute / 10 == 0) {
			mMinute = "0" + minute;
		} else {
			mMinute = minute + "";
		}
		return mHour + ":" + mMinute;
	}
}
