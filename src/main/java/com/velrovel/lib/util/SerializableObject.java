/*
 * Converts objects to and from byte arrays with standard Java serialization: toByteArray writes an
 * object into an in-memory buffer and getObject reads one back, each catching failures and closing
 * both streams in a finally block.
 */
package com.velrovel.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableObject {
	public static byte[] toByteArray(Object object)
	{
		// Stays null if writing throws, so a non-serializable object yields null.
		byte[] bytearray = null;
		ByteArrayOutputStream byteStream = null;
		ObjectOutputStream objectStream = null;
        try { 
            //create stream
        	byteStream = new ByteArrayOutputStream();  
        	objectStream  = new ObjectOutputStream(byteStream);  
            // writing objects to byte stream 
        	objectStream.writeObject(object);  
            // Get a byte array 
            bytearray = byteStream.toByteArray(); 
        } catch (Exception e) { 
            e.printStackTrace();
        } finally { 
        	try 
        	{ 
				if (byteStream != null) 
					byteStream.close(); 
				if (objectStream != null) 
					objectStream.close(); 
			} catch (Exception e) 
			{ 
			
			} 
        }
		return bytearray;
	}
	
	
	
	public static Object getObject(byte[] bytes)
	{
		// Returned unchanged when bytes is null, empty or fails to deserialize, so callers must
		// tell this placeholder apart from a real result.
		Object object=new Object();
		if(bytes!=null&&bytes.length>0)
		{
			ByteArrayInputStream bais=null; 
			ObjectInputStream ois=null;
			try { 
			     bais=new ByteArrayInputStream(bytes); 
			     ois=new ObjectInputStream(bais);
			     object=ois.readObject();
			} catch (Exception e) 
			{ 
			}finally { 
				try 
				{ 
					if (bais != null) 
						bais.close(); 
					if (ois != null) 
						ois.close(); 
				} catch (Exception e) 
				{ 
				
				} 
			} 
		}
		
		return object;
	}
	
}
