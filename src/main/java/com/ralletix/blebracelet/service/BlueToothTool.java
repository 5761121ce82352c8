/*
 * Turns lock commands into framed byte arrays and writes them to a GATT characteristic in chunks
 * of at most 20 bytes. The public write methods turn their string arguments into bytes with
 * hexPairs or hexBytes. buildOrder joins those bytes and adds the header, length, rolling serial
 * number and CRC16. write then splits the frame into a static queue. onWritten sends one chunk per
 * call, so the GATT write-complete callback must call it after every write to move the queue
 * along. The queue and target characteristic are shared statics, so starting a new write drops any
 * chunks of the previous frame that are still waiting.
 */
package com.ralletix.blebracelet.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

/**
 * 向门锁写指令。帧：AA AA L C SN DATA... CRCH CRCL（见 Crc16Util），按 20 字节分包写入发送通道，上一包写完再写下一包。
 * 密码、用户编码按两位一组的十六进制写入（"888888" 为 88 88 88）；
 * 内容为空格分隔的十六进制字节（"00 01"）。
 */
public class BlueToothTool {

	private static final String TAG = "BlueToothTool";
	/** 单次写入的最大字节数 */
	private static final int PACKET_SIZE = 20;

	/**
	 * Rolling frame counter that runs 1, 2 … 255, then 0 and 1 again; only nextSerialNumber
	 * changes it.
	 */
	private static int serialNumber = 0;

	/** 本帧还未写入的分包：上一包写入完成（onWritten）后才写下一包 */
	private static final LinkedList<byte[]> pending = new LinkedList<byte[]>();
	/**
	 * Target of the queued chunks; write sets it before the first chunk goes out, and every later
	 * onWritten call reuses it.
	 */
	private static BluetoothGattCharacteristic pendingCharacteristic;

	/** 只有指令和密码 */
	public static boolean writepassword(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
			String password, byte command) {
		return writeOrder(gatt, characteristic, command, hexPairs(password));
	}

	/** 用户编码 + 密码 */
	public static boolean writepasswordUcode(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
			String ucode, String password, byte command) {
		return writeOrder(gatt, characteristic, command, hexPairs(ucode), hexPairs(password));
	}

	/** 密码 + 内容 */
	public static boolean writepasswordcontent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
			String password, String content, byte command) {
		return writeOrder(gatt, characteristic, command, hexPairs(password), hexBytes(content));
	}

	/** 用户编码 + 密码 + 内容 */
	public static boolean writepassworducodecontent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
			String ucode, String password, String content, byte command) {
		return writeOrder(gatt, characteristic, command, hexPairs(ucode), hexPairs(password), hexBytes(content));
	}

	/** 只有内容 */
	public static boolean writecontent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
			String content, byte command) {
		return writeOrder(gatt, characteristic, command, hexBytes(content));
	}

	/** 只有内容（开门的锁 ID） */
	public static boolean writecontentOnly(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
			String content, byte command) {
		return writeOrder(gatt, characteristic, command, hexBytes(content));
	}

	/** 内容超过 18 字节（升级包分片），分多包写入 */
	public static boolean writecontentMore18(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
			String content, byte command) {
		return writeOrder(gatt, characteristic, command, hexBytes(content));
	}

	/** 防劫持验证码，不组帧，直接写入验证码通道 */
	public static boolean writeCode(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, String code) {
		// The code is tried as hex pairs first; text that is not hex is sent as its raw bytes in
		// the platform default charset.
		byte[] value = hexPairs(code);
		if (value == null) {
			value = code == null ? new byte[0] : code.getBytes();
		}
		return write(gatt, characteristic, value);
	}

	/** 组帧：AA AA L C SN DATA CRC */
	static byte[] buildOrder(byte command, byte[]... parts) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			// A null part means one of the hex arguments failed to parse, so the whole frame is
			// rejected with null.
			if (part == null) {
				return null;
			}
			data.write(part, 0, part.length);
		}
		byte[] body = data.toByteArray();
		// Seven bytes surround the body: two header bytes, length, command, serial number and two
		// CRC bytes. A 3-byte password gives a 10-byte frame.
		byte[] frame = new byte[body.length + 7];
		frame[0] = (byte) 0xAA;
		frame[1] = (byte) 0xAA;
		// The length counts itself, the command, the serial, the body and the two CRC bytes, so a
		// 3-byte body gives 8; it fits the single byte only while the body is at most 250 bytes.
		frame[2] = (byte) (body.length + 5);
		frame[3] = command;
		frame[4] = (byte) nextSerialNumber();
		System.arraycopy(body, 0, frame, 5, body.length);
		// The CRC covers everything from the length byte up to the CRC itself (frame index 2
		// onward): 6 bytes for a 3-byte body.
		byte[] crcBuf = new byte[body.length + 3];
		System.arraycopy(frame, 2, crcBuf, 0, crcBuf.length);
		char crc = Crc16Util.getCRC1021(crcBuf, crcBuf.length);
		// The CRC is stored high byte first, which is the order Crc16Util.eaplain reads it back
		// in.
		frame[body.length + 5] = (byte) ((crc & 0xff00) >> 8);
		frame[body.length + 6] = (byte) (crc & 0x00ff);
		return frame;
	}

	/**
	 * Synchronized so threads building frames at the same time never draw the same number; the
	 * mask keeps it within one byte.
	 */
	private static synchronized int nextSerialNumber() {
		serialNumber = (serialNumber + 1) & 0xff;
		return serialNumber;
	}

	private static boolean writeOrder(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
			byte command, byte[]... parts) {
		byte[] frame = buildOrder(command, parts);
		// The queue is left alone when an argument is not valid hex, so a bad command does not
		// cancel a frame already in flight.
		if (frame == null) {
			Log.e(TAG, "指令参数错误:" + Integer.toHexString(command & 0xff));
			return false;
		}
		return write(gatt, characteristic, frame);
	}

	/**
	 * The result is only whether the first chunk's write was accepted, not whether the whole frame
	 * got through.
	 */
	private static synchronized boolean write(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
		if (gatt == null || characteristic == null) {
			Log.e(TAG, "蓝牙未连接，指令未发送");
			return false;
		}
		// Clearing drops the chunks left from an earlier frame, so only the newest frame goes out.
		pending.clear();
		// A 45-byte frame becomes chunks of 20, 20 and 5 bytes; an empty value still queues one
		// empty chunk.
		for (int start = 0; start < value.length || start == 0; start += PACKET_SIZE) {
			int end = Math.min(value.length, start + PACKET_SIZE);
			byte[] packet = new byte[end - start];
			System.arraycopy(value, start, packet, 0, packet.length);
			pending.add(packet);
			if (value.length == 0) {
				break;
			}
		}
		pendingCharacteristic = characteristic;
		return onWritten(gatt);
	}

	/** 上一包写入完成（BluetoothGattCallback.onCharacteristicWrite）时写本帧的下一包 */
	public static synchronized boolean onWritten(BluetoothGatt gatt) {
		// An empty queue means the frame is finished, and this returns true; before any write the
		// queue is empty, so the still-null characteristic is never touched.
		byte[] packet = pending.poll();
		if (packet == null) {
			return true;
		}
		pendingCharacteristic.setValue(packet);
		// The default type is write with response.
		pendingCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		return gatt.writeCharacteristic(pendingCharacteristic);
	}

	/** "888888" -> 88 88 88；奇数位时前补 0；不是十六进制时为 null */
	private static byte[] hexPairs(String text) {
		// Null counts as no bytes rather than as an error.
		if (text == null) {
			return new byte[0];
		}
		// Spaces are removed first, so "88 88 88" and "888888" give the same bytes.
		String s = text.replace(" ", "");
		// An odd digit count is padded at the front: "123" becomes "0123", which gives 01 23.
		if (s.length() % 2 != 0) {
			s = "0" + s;
		}
		byte[] result = new byte[s.length() / 2];
		try {
			for (int i = 0; i < result.length; i++) {
				// Any pair that is not hex makes the whole result null, and buildOrder then
				// rejects the frame.
				result[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return result;
	}

	/** "00 1 ab" -> 00 01 AB；不是十六进制时为 null */
	private static byte[] hexBytes(String text) {
		// Null or blank text gives no bytes, so a command with empty content still forms a valid
		// frame.
		if (text == null || text.trim().length() == 0) {
			return new byte[0];
		}
		// The text is split on runs of spaces, and each token becomes one byte, so "1" gives 01. A
		// longer token keeps only its low byte after the cast: "1ff" gives FF.
		String[] tokens = text.trim().split(" +");
		byte[] result = new byte[tokens.length];
		try {
			for (int i = 0; i < tokens.length; i++) {
				result[i] = (byte) Integer.parseInt(tokens[i], 16);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return result;
	}
}
