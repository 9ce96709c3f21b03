/*
 * Hashes the UTF-8 bytes of text with MD5 and returns the digest as 32 lowercase hex digits.
 */
package util;

import java.security.MessageDigest;

/**
 * MD5工具
 */
public class MD5Util {

	// 文本（UTF-8）的MD5，32位小写十六进制
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, printed "ff", and
				// %02x pads 10 to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
