/*
 * Builds byte frames that send commands to sub-devices through a gateway, nesting up to three
 * layers. sendOrder and sendCustomOrder parse a space-separated hex string into a payload and wrap
 * it as AA AA L C SN DATA CRC. They then escape inner 0xAA bytes with addAA, prefix an 0xFE layer
 * holding the sub-device address via secondStep, and prefix an outer 0xAE layer via thirdSteps.
 * regestOrder and outRegestOrder skip the inner layers and put fixed ASCII text straight into the
 * 0xAE layer. All methods are static and share no state.
 */
package com.ralletix.blebracelet.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 中继其他相关
 */

public class RepeaterUtil {

    /**
     * 设备注册命令
     *
     * @param netID          网关ID
     * @param adress         网络地址
     * @param subDeviceAdress 子设备地址
     * @return 注册命令
     */
    public static byte[] regestOrder(String netID, String adress, String subDeviceAdress) {
        // The ASCII text is the whole payload, with no CRC, escaping or 0xFE layer, and
        // subDeviceAdress here fills the outer header's hex-string field.
        String cmd = "=999999999,R1#";
        byte[] firstSteps = cmd.getBytes();

        return thirdSteps(netID, adress, subDeviceAdress, firstSteps);
    }

    /**
     * 设备取消注册命令
     *
     * @param netID          网关ID
     * @param adress         网络地址
     * @param subDeviceAdress 子设备地址
     * @return 取消注册命令
     */
    public static byte[] outRegestOrder(String netID, String adress, String subDeviceAdress) {
        // Built like regestOrder; only these payload bytes differ.
        String cmd = "=999999999,E1#";
        byte[] firstSteps = cmd.getBytes();

        return thirdSteps(netID, adress, subDeviceAdress, firstSteps);
    }

    /**
     * path reaches thirdSteps as its hex-string field, while subDeviceAdress goes to the 0xFE
     * layer and is parsed as decimal. Returns null if any token fails to parse.
     */
    public static byte[] sendOrder(String netID, String adress, String path, String subDeviceAdress, String cmd) {
        String[] strs;
        // Splitting "" gives one empty token that would fail parsing, so an empty command is
        // turned into an empty payload instead.
        if (!cmd.equals("")) {
            strs = cmd.split(" ");
        } else {
            strs = new String[0];
        }
        byte[] data = new byte[strs.length];
        byte[] result = null;
        for (int i = 0; i < strs.length; i++) {
            try {
                // Radix-16 Short parsing accepts values up to 7FFF and the cast keeps the low 8
                // bits, so "1FF" becomes 0xFF, while "8000" or non-hex text makes the method
                // return null.
                short s = Short.valueOf(strs[i], 16);
                data[i] = (byte) s;
            } catch (NumberFormatException e) {
                return result;
            }
        }
        // Two header bytes, L, C, SN, the data and two CRC bytes, so "00 01" gives 9 bytes.
        byte[] temp = new byte[7 + data.length];
        temp[0] = (byte) 0xAA;
        temp[1] = (byte) 0xAA;
        // L counts C, SN, the data and the CRC bytes, and it is set before escaping, so bytes that
        // addAA inserts later are not counted.
        temp[2] = (byte) (data.length + 4); // L
        temp[3] = (byte) 0x90; //C
        temp[4] = (byte) 0x66; //SN
        for (int i = 0; i < data.length; i++) {  //DATA
            temp[5 + i] = data[i];
        }
        //计算CRC校验码
        byte[] CRCbuf = new byte[data.length + 3];
        // The CRC covers L, C, SN and the data, so the AA AA header and the CRC slots are left
        // out. With two data bytes it reads indices 2 to 6.
        for (int i = 0; i < data.length + 3; i++) {
            CRCbuf[i] = temp[2 + i];
        }
        char crc = Crc16Util.getCRC1021(CRCbuf, CRCbuf.length);
        temp[data.length + 5] = (byte) ((crc & 0xff00) >> 8); //CRC高位
        temp[data.length + 6] = (byte) (crc & 0x00ff);   //CRC低位
        //查找所有的AA替换为AA55
        byte[] firstSteps = addAA(temp);
        byte[] secondSteps = secondStep(subDeviceAdress, firstSteps);
        result = thirdSteps(netID, adress, path, secondSteps);
        return result;
    }



    /**
     * Framed exactly like sendOrder, except that the caller supplies the command byte and the
     * serial number.
     */
    public static byte[] sendCustomOrder(String netID, String adress, String path, String subDeviceAdress, byte order, byte SN, String cmd) {
        String[] strs;
        if (!cmd.equals("")) {
            strs = cmd.split(" ");
        } else {
            strs = new String[0];
        }
        byte[] data = new byte[strs.length];
        byte[] result = null;
        for (int i = 0; i < strs.length; i++) {
            try {
                short s = Short.valueOf(strs[i], 16);
                data[i] = (byte) s;
            } catch (NumberFormatException e) {
                return result;
            }
        }
        byte[] temp = new byte[7 + data.length];
        temp[0] = (byte) 0xAA;
        temp[1] = (byte) 0xAA;
        temp[2] = (byte) (data.length + 4); // L
        temp[3] = order; //C 命令
        temp[4] = SN; //SN 命令流水号
        for (int i = 0; i < data.length; i++) {  //DATA
            temp[5 + i] = data[i];
        }
        //计算CRC校验码
        byte[] CRCbuf = new byte[data.length + 3];
        for (int i = 0; i < data.length + 3; i++) {
            CRCbuf[i] = temp[2 + i];
        }
        char crc = Crc16Util.getCRC1021(CRCbuf, CRCbuf.length);
        temp[data.length + 5] = (byte) ((crc & 0xff00) >> 8); //CRC高位
        temp[data.length + 6] = (byte) (crc & 0x00ff);   //CRC低位
        //查找所有的AA替换为AA55
        byte[] firstSteps = addAA(temp);
        byte[] secondSteps = secondStep(subDeviceAdress, firstSteps);
        result = thirdSteps(netID, adress, path, secondSteps);
        return result;
    }


    private static byte[] Firststep(byte[] b) {
        byte[] temp = new byte[2 + b.length];
        temp[0] = (byte) 0xFD;
        temp[1] = (byte) (2 + b.length);
        for (int i = 0; i < b.length; i++) {
            temp[i + 2] = b[i];
        }
        return temp;
    }

    /**
     * The layer is FE, four address bytes, a length byte and then b. The length counts this 6-byte
     * header plus b, and the cast wraps it past 255.
     */
    private static byte[] secondStep(String subDeviceAdress, byte[] b) {
        byte[] temp = new byte[6 + b.length];

        temp[0] = (byte) 0xFE;
        byte[] inStall4 = inStall4(subDeviceAdress, true);
        temp[1] = inStall4[0];
        temp[2] = inStall4[1];
        temp[3] = inStall4[2];
        temp[4] = inStall4[3];
        temp[5] = (byte) (6 + b.length);

        for (int i = 0; i < b.length; i++) {
            temp[i + 6] = b[i];
        }

        return temp;
    }

    /**
     * The outer layer is AE, total length, 2-byte gateway ID, one address byte, four bytes read
     * from a hex string, a 0x00 byte, then b.
     */
    private static byte[] thirdSteps(String netID, String adress, String subDeviceAdress, byte[] b) {
        byte[] temp = new byte[10 + b.length];

        temp[0] = (byte) 0xAE;
        temp[1] = (byte) (10 + b.length);
        byte[] inStall2 = inStall2(netID);
        temp[2] = inStall2[0];
        temp[3] = inStall2[1];
        // adress is decimal, and the hex round trip returns the same number, so "12" gives 0x0C.
        // Short.valueOf limits it to 0–32767, and the cast keeps the low byte.
        temp[4] = (byte) Short.valueOf(Integer.toHexString(Integer.parseInt(adress)), 16).shortValue();
        byte[] inStall4 = inStall4(subDeviceAdress, false);
        temp[5] = inStall4[0];
        temp[6] = inStall4[1];
        temp[7] = inStall4[2];
        temp[8] = inStall4[3];
        temp[9] = (byte) 0x00;

        for (int i = 0; i < b.length; i++) {
            temp[i + 10] = b[i];
        }

        return temp;
    }

    /**
     * 生成子设备地址
     *
     * @param subDeviceAdress 子设备地址
     * @param flag true时按十进制解析并以低字节在前排列，false时按十六进制串右侧补0后顺序排列
     * @return 4字节地址
     */
    private static byte[] inStall4(String subDeviceAdress, boolean flag) {
        byte[] temp = null;
        if (flag) {
            // The decimal value becomes hex padded left to 8 digits, and its bytes are written
            // least significant first. For example "300" is 0x12C, padded to "0000012c", giving 2C
            // 01 00 00.
            String res = Integer.toHexString(Integer.parseInt(subDeviceAdress));
            int length = res.length();
            for (int i = 0; i < 8 - length; i++) {
                res = "0" + res;
            }
            temp = new byte[4];
            byte r1 = (byte) Short.valueOf(res.substring(6, 8), 16).shortValue();
            byte r2 = (byte) Short.valueOf(res.substring(4, 6), 16).shortValue();
            byte r3 = (byte) Short.valueOf(res.substring(2, 4), 16).shortValue();
            byte r4 = (byte) Short.valueOf(res.substring(0, 2), 16).shortValue();
            temp[0] = r1;
            temp[1] = r2;
            temp[2] = r3;
            temp[3] = r4;
        } else {
            //右侧补0至8位
            int length = subDeviceAdress.length();
            // The string is read as hex digits, padded with '0' on the right and split in order,
            // so "12" becomes "12000000", giving 12 00 00 00. Only the first 8 characters are
            // used.
            for (int i = 0; i < 8 - length; i++) {
                subDeviceAdress = subDeviceAdress + "0";
            }

            temp = new byte[4];
            String s1 = subDeviceAdress.substring(0, 2);
            String s2 = subDeviceAdress.substring(2, 4);
            String s3 = subDeviceAdress.substring(4, 6);
            String s4 = subDeviceAdress.substring(6, 8);

            byte r1 = (byte) Short.valueOf(s1, 16).shortValue();
            byte r2 = (byte) Short.valueOf(s2, 16).shortValue();
            byte r3 = (byte) Short.valueOf(s3, 16).shortValue();
            byte r4 = (byte) Short.valueOf(s4, 16).shortValue();
            temp[0] = r1;
            temp[1] = r2;
            temp[2] = r3;
            temp[3] = r4;
        }

        return temp;

    }

    /**
     * 生成网关ID
     *
     * @param netID
     * @return
     */
    private static byte[] inStall2(String netID) {
        // The decimal ID becomes hex padded left to 4 digits, low byte first. For example "1234"
        // is 0x4D2, padded to "04d2", giving D2 04.
        String res = Integer.toHexString(Integer.parseInt(netID));
        int length = res.length();
        for (int i = 0; i < 4 - length; i++) {
            res = "0" + res;
        }

        byte[] temp = new byte[2];

        byte r1 = (byte) Short.valueOf(res.substring(2, 4), 16).shortValue();
        byte r2 = (byte) Short.valueOf(res.substring(0, 2), 16).shortValue();
        temp[0] = r1;
        temp[1] = r2;
        return temp;
    }

    /**
     * 将帧头两个字节之后所有的0xAA改成0xAA 0x55，即在每个0xAA后插入一个字节0x55
     *
     * @param b
     * @return
     */
    private static byte[] addAA(byte[] b) {
        // A boxed copy lets Collections.addAll load the bytes into a List, which allows
        // insertions.
        Byte[] bs = new Byte[b.length];
        for (int i = 0; i < bs.length; i++) {
            bs[i] = b[i];
        }

        int length = 0;
        for (int i = 0; i < bs.length; i++) {
            // Indices 0 and 1 hold the AA AA frame header and are never escaped.
            if (bs[i].byteValue() == -86 && i != 0 && i != 1) {//byte值以负数表现-86相当于十六进制中的AA
                length++;
            }
        }
        //储存所有值为-86的角标
        int[] msg = new int[length];
        int s = 0;
        for (int i = 0; i < bs.length; i++) {
            if (bs[i].byteValue() == -86 && i != 0 && i != 1) {
                msg[s] = i;
                s++;
            }
        }

        List<Byte> list = new ArrayList<>(bs.length + length);
        Collections.addAll(list, bs);

        for (int i = 0; i < msg.length; i++) {

            // Each earlier insertion shifts later bytes one place right, and adding i corrects for
            // that. For example, 0xAA at original indices 5 and 7 get 0x55 inserted at 6, then at
            // 9.
            list.add(msg[i] + i + 1,
                     (byte) 85);
        }
        bs = list.toArray(new Byte[list.size()]);
        byte[] b1 = new byte[bs.length];
        for (int j = 0; j < bs.length; j++) {
            b1[j] = bs[j];
        }
        return b1;

    }

    public static void main(String[] args) {

        String s = "1234";
        String uid = "12";
        String cmd = "123456789";
        String subDeviceAdress = "110001090";
        byte order = (byte) 0x10;
        byte sn = (byte) 0x65;
        String orderStr = "00 01";
        // Demo call: "123456789" is passed as path, so only its first eight characters,
        // "12345678", fill the outer hex field.
        byte[] bytes = sendCustomOrder(s, uid, cmd, subDeviceAdress, order, sn, orderStr);
        System.out.println(Arrays.toString(bytes));

        //将字节数组转换成十进制，若十进制数为负数则在基础上加上256
        String test = Arrays.toString(bytes);
        String[] split = test.substring(1, test.length() - 1).replaceAll(" ", "").split(",");

        String data = "";
        for (int i = 0; i < split.length; i++) {
            // Arrays.toString prints signed bytes, and & 0xff turns -86 into 170, so the data
            // field lists unsigned values.
            int s1 = Integer.parseInt(split[i]);
            if (s1 < 0) {
                data += (s1 & 0xff) + ",";
            } else {
                data += (s1 + "") + ",";
            }
        }
        String send = "[cmd=999;\nuid=测试网关;\n"
                + "data=" + data.substring(0, data.length() - 1) + ";\n" + "]";
        System.out.println("命令要全部转为正数的byte：" + "send = " + send);

    }

}
