/*
 * Converts an object graph to bytes with ObjectOutputStream and back with ObjectInputStream;
 * writeObject throws NotSerializableException if anything reachable is not Serializable.
 */
package com.raltatro.max.free.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from byte arrays, for keeping an engine on disk.
 */
public class Serializer {

	public static byte[] serializeObject(Object object) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bos);
		out.writeObject(object);
		// Closing flushes the object stream's buffered data into bos; reading the bytes before
		// this could give a truncated stream.
		out.close();
		return bos.toByteArray();
	}

	public static Object deserializeObject(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
