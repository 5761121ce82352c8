/*
 * Runs java.util.zip.CRC32 over the whole array, then masks each byte out of the long result
 * before formatting.
 */
package com.ralletix.blebracelet.service;

import java.util.zip.CRC32;

/**
 * 门锁固件升级的 CRC32 校验码
 */
public class Crc32Util {

	/**
	 * @return 4 字节校验码，高位在前，以空格分隔的十六进制，如 "CB F4 39 26"
	 */
	public static String getCRC32(byte[] data) {
		CRC32 crc32 = new CRC32();
		crc32.update(data, 0, data.length);
		long value = crc32.getValue();
		return String.format("%02X %02X %02X %02X", (value >> 24) & 0xff, (value >> 16) & 0xff,
				(value >> 8) & 0xff, value & 0xff);
	}
}
