/*
 * Converts objects to and from byte arrays with Java object serialization.
 */
package com.velrovel.smarthome.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化工具
 */
public class SerializableBean {
	/**
	 * Object转byte[]
	 * @return byte[]
	 */
	public static byte[] toByteArray(Object object){
		// Stays null when writing fails, for example for an object that is not Serializable.
		byte[] bytearray = null;
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			bytearray = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(baos != null){
					baos.close();
				}
				if(oos != null){
					oos.close();
				}
			} catch (Exception e) 
			{
			}
		}
		return bytearray;
	}

	/**
	 * 将字节数组转换为对象,在接收端将byte[]数据反序列化成对象即可
	 */
	public static Object getObject(byte[] bytearray){
		// Null or empty input returns this plain new Object rather than null; a failed read
		// returns null instead.
		Object o = new Object();
		if(bytearray!=null && bytearray.length>0){
			ByteArrayInputStream bais = null;
			ObjectInputStream ois = null;
			try {
				bais = new ByteArrayInputStream(bytearray);
				ois = new ObjectInputStream(bais);
				// The bytes must come from an ObjectOutputStream such as the one in toByteArray,
				// and the object's class must be loadable here.
				o = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
				o = null;
			} finally{
				try {
					if(bais != null){
						bais.close();
					}
					if(ois != null){
						ois.close();
					}
				} catch (Exception e) 
				{
				}
			}
		}
		return o;
	}
}
