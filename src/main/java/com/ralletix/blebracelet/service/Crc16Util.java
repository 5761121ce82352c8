/*
 * Computes the CRC used in lock frames and rebuilds frames that arrive split over several
 * notifications. eaplain appends each chunk's bytes to a static buffer. Once a whole frame with a
 * matching CRC is there, it publishes the frame to orderCache and empties the buffer. clearOrder
 * discards both.
 */
package com.ralletix.blebracelet.service;

import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * CRC16（多项式 0x1021，初值 0）与门锁上报帧的拼包。
 * 门锁帧：AA AA L C SN DATA... CRCH CRCL，L 为帧头之后的字节数（含 L 本身与两个校验字节），
 * 校验码计算 L 到 DATA 的字节。
 */
public class Crc16Util {

	private static final String TAG = "Crc16Util";

	/** 已收到的完整帧，空格分隔的大写十六进制 */
	public static StringBuffer orderCache = new StringBuffer();

	/** 正在拼接的帧的字节 */
	private static final ByteArrayOutputStream frame = new ByteArrayOutputStream();

	/**
	 * Bitwise CRC taken most significant bit first, with no final XOR; only the first length bytes
	 * of data are read, and empty input gives 0.
	 */
	public static char getCRC1021(byte[] data, int length) {
		int crc = 0x0000;
		for (int i = 0; i < length; i++) {
			crc ^= (data[i] & 0xff) << 8;
			for (int j = 0; j < 8; j++) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ 0x1021;
				} else {
					crc = crc << 1;
				}
			}
		}
		return (char) (crc & 0xffff);
	}

	/**
	 * 解析门锁上报的一段数据（如 "AA AA 08 3B 01 00 "），拼接成完整帧
	 *
	 * @return 收齐一帧且校验正确时为 true，此时帧在 orderCache 中
	 */
	public static synchronized boolean eaplain(String data) {
		if (data == null) {
			return false;
		}
		for (String s : data.trim().split(" +")) {
			if (s.length() == 0) {
				continue;
			}
			int b;
			try {
				b = Integer.parseInt(s, 16) & 0xff;
			} catch (NumberFormatException e) {
				// A token that is not hex throws away the partial frame as well as the last
				// published frame.
				clearOrder();
				return false;
			}
			int size = frame.size();
			// 帧头不对时丢弃，等待下一个 AA AA
			if (size < 2 && b != 0xAA) {
				frame.reset();
				continue;
			}
			frame.write(b);
		}
		byte[] bytes = frame.toByteArray();
		// The length byte at index 2 must have arrived before anything else can be checked.
		if (bytes.length < 3) {
			return false;
		}
		int length = bytes[2] & 0xff;
		// A length under 5 leaves no room for the command, serial number and CRC.
		if (length < 5) {
			Log.e(TAG, "帧长度错误:" + length);
			clearOrder();
			return false;
		}
		// A whole frame is length + 2 bytes, counting the two header bytes, so length 08 needs 10
		// bytes; until then, wait for more chunks.
		if (bytes.length < length + 2) {
			return false;
		}
		// The CRC input runs from the length byte to just before the CRC, which is length − 2
		// bytes: 6 when the length is 8.
		byte[] crcBuf = new byte[length - 2];
		System.arraycopy(bytes, 2, crcBuf, 0, crcBuf.length);
		char crc = getCRC1021(crcBuf, crcBuf.length);
		int receive = ((bytes[length] & 0xff) << 8) | (bytes[length + 1] & 0xff);
		if (crc != receive) {
			Log.e(TAG, "校验失败");
			clearOrder();
			return false;
		}
		orderCache.setLength(0);
		// Only the first length + 2 bytes are published; any bytes received past the frame's end
		// are dropped by the reset below.
		for (int i = 0; i < length + 2; i++) {
			orderCache.append(String.format("%02X", bytes[i] & 0xff));
			if (i < length + 1) {
				orderCache.append(" ");
			}
		}
		frame.reset();
		return true;
	}

	public static synchronized void clearOrder() {
		orderCache.setLength(0);
		frame.reset();
	}
}
