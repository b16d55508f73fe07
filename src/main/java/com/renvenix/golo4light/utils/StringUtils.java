/*
 * Static, independent helpers. They cover blank and "null" string checks, digit checks and int
 * parsing, a latitude/longitude validity test, and a byte encoding that drops zero high bytes.
 * They also remove an item from an org.json JSONArray by reflection, map single Chinese numeral
 * characters to digits, and extract a file extension to classify lossless audio types. The only
 * internal calls are isNumeric using isEmpty, string2Unicode using putShort, and isLossless using
 * getTypeName.
 */
package com.renvenix.golo4light.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StringUtils {
	// 错误的 纬度 经度 都是这个
	public static final double ERROR_LA_LO = Double.MIN_VALUE;

	/**
	 * 判断字符串是否为空值<br/>
	 * 空值返回true,否则返回false
	 */
	public static boolean isEmpty(String tempStr) {
		// The input is trimmed first, so "  " and " null " both count as empty.
		if (tempStr == null || "".equals(tempStr.trim()) || "null".equals(tempStr.trim())) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 将字符串转换为int，非纯数字时返回0
	 */
	public static int valueInt(String str) {
		try {
			if (TextUtils.isEmpty(str))
				return 0;
			// isDigitsOnly rejects a sign, so "-5" returns 0. An all-digit string too large for
			// int, such as "9999999999", makes Integer.valueOf throw, which the catch turns into
			// 0.
			if (TextUtils.isDigitsOnly(str))
				return Integer.valueOf(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 返回true表示经纬度可用
	 * 
	 * @param lat
	 * @param lon
	 * @return
	 */
	public static boolean checkLoLa(double lat, double lon) {
		// The comparisons are exact, so a point on the equator or the prime meridian (0) is
		// reported as unusable.
		if (lat != ERROR_LA_LO && lon != ERROR_LA_LO && lat != 0 && lon != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是不是字符串 如果是字符串 就返回false
	 * 
	 * @return
	 */
	public static boolean isNumeric(String str) {

		boolean blean = false;
		// Blank or "null" input is not numeric. Otherwise the first non-digit ends the check:
		// "12a" returns false at 'a'.
		if (isEmpty(str)) {
			return blean;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i)))
				return blean;
		}
		return true;
	}

	/**
	 * 将字符串转换为Unicode字节数组，高字节为0时只保留低字节
	 *
	 * @param string
	 * @return
	 */
	public static byte[] string2Unicode(String string) {

		ArrayList<Byte> list = new ArrayList<Byte>();

		for (int i = 0; i < string.length(); i++) {

			// 取出每一个字符
			char c = string.charAt(
					i);

			// Example: 'A' is 0x0041, its high byte is 0, and only 0x41 is kept. For 0x4E2D the
			// high byte is nonzero, so both 0x4E and 0x2D are added. Each character therefore
			// yields one or two bytes.
			byte[] b = putShort((short) c);
			if (b[0] == 0) {
				list.add(b[1]);
			} else {
				list.add(b[0]);
				list.add(b[1]);
			}
		}
		byte[] bytes = new byte[list.size()];
		int i = 0;
		for (byte b : list) {
			bytes[i++] = b;
		}
		return bytes;
	}

	public static byte[] putShort(short s) {
		byte[] b = new byte[2];
		// Big-endian layout: b[0] is the high byte and b[1] the low byte; each cast keeps only the
		// low 8 bits of the shifted value.
		b[1] = (byte) (s >> 0);
		b[0] = (byte) (s >> 8);
		return b;
	}

	/**
	 * 删除下标为index元素
	 * */
	public static void removeJSONArrayItem(JSONArray jsonArray, int index) throws IllegalAccessException, IllegalArgumentException, NoSuchFieldException {
		// Relies on the JSONArray implementation having a private List field named "values";
		// without one, NoSuchFieldException reaches the caller.
		Field valuesField = JSONArray.class.getDeclaredField("values");
		valuesField.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<Object> list = (List<Object>) valuesField.get(jsonArray);
		// An index at or past the end is ignored. A negative index reaches List.remove and throws
		// IndexOutOfBoundsException.
		if (index < list.size()) {
			list.remove(index);
		}
	}

	/**
	 * 将汉字转换为阿拉伯数字
	 * */
	public static String switchNumber2Arabic(String input) {
		if (input != null) {
			StringBuffer arabic = new StringBuffer();
			int len = input.length();
			for (int i = 0; i < len; i++) {
				// Each character is mapped alone, so "三号" becomes "3号" and "二十" becomes "2十".
				// Characters other than 零 to 九 are copied unchanged.
				if (("一").equals(String.valueOf(input.charAt(i)))) {
					arabic.append(1);
				} else if (("二").equals(String.valueOf(input.charAt(i)))) {
					arabic.append(2);
				} else if (("三").equals(String.valueOf(input.charAt(i)))) {
					arabic.append(3);
				} else if (("四").equals(String.valueOf(input.charAt(i)))) {
					arabic.append(4);
				} else if (("五").equals(String.valueOf(input.charAt(i)))) {
					arabic.append(5);
				} else if (("六").equals(String.valueOf(input.charAt(i)))) {
					arabic.append(6);
				} else if (("七").equals(String.valueOf(input.charAt(i)))) {
					arabic.append(7);
				} else if (("八").equals(String.valueOf(input.charAt(i)))) {
					arabic.append(8);
				} else if (("九").equals(String.valueOf(input.charAt(i)))) {
					arabic.append(9);
				} else if (("零").equals(String.valueOf(input.charAt(i)))) {
					arabic.append(0);
				} else {
					arabic.append(String.valueOf(input.charAt(i)));
				}
			}
			return arabic.toString();
		}
		return null;
	}

	/**
	 * 获取文件扩展名
	 * 
	 * @param fileName
	 *            文件名
	 * @return String
	 * 
	 */
	public static String getTypeName(String fileName) {
		// A name with no dot has no extension, and the method returns "". A null name throws
		// NullPointerException here.
		if (fileName.indexOf(".") == -1) {
			return "";
		}
		// For "a.b.flac" this is "b.flac"; because it still holds a dot, fileName is replaced by
		// it.
		String typeName = fileName.substring(fileName.indexOf(".") + 1, fileName.length());
		// 含多个点时从第二个点开始截取
		if (typeName.indexOf(".") >= 0) {
			fileName = typeName;
		}
		// The result keeps the leading dot. "a.mp3" gives ".mp3", and "a.b.flac" gives ".flac"
		// from its last dot.
		return fileName.substring(fileName.lastIndexOf("."), fileName.length());
	}

	/**
	 * 判断文件是不是低比特无损文件
	 * 
	 * @param filepath
	 * @return
	 */
	public static boolean isLossless(String filepath) {
		if (TextUtils.isEmpty(filepath)) {
			return false;
		} else {
			String type = getTypeName(filepath);
			// 属于无损的格式
			if (type.equalsIgnoreCase(".pcm") || type.equalsIgnoreCase(".flac") || type.equalsIgnoreCase(".ape")) {
				return true;
			} else {
				return false;
			}
		}
	}
}
