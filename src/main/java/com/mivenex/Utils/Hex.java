/*
 * Converts between hex text and characters or bytes.
 */
package com.mivenex.Utils;

public class Hex {
	public static String hexStringToString(String hex){return new String(hex2char(hex));}
	// 每两位十六进制数一个字符; 非十六进制位按 0 处理, 末尾单出的一位丢弃
	public static char[] hex2char(String hex){
		char[] cs = new char[hex.length()/2];
		// "4Z" gives char 0x40 because Z counts as 0, and "414" gives one char, 'A'.
		for (int i = 0; i<cs.length; i++)
			cs[i] = (char) (Math.max(0, Character.digit(hex.charAt(2*i), 16))*16 + Math.max(0, Character.digit(hex.charAt(2*i+1), 16)));
		return cs;
	}
	public static String bytesToHexString(byte[] bs){
		StringBuilder sb = new StringBuilder();
		// b&0xff keeps negative bytes unsigned, so -1 prints as FF rather than FFFFFFFF.
		for (byte b : bs) sb.append(String.format("%02X", b&0xff));
		return sb.toString();
	}
}
