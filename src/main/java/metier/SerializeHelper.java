/*
 * Turns an object graph into bytes with Java serialization and rebuilds it from those bytes.
 */
package metier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeHelper {
	// convert from object to bytes
	public static byte[] serialize(Object obj) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(out);
		// Throws NotSerializableException if obj or anything it references does not implement
		// Serializable.
		os.writeObject(obj);
		return out.toByteArray();
	}

	// convert from bytes to object
	public static Object deserialize(byte[] bytes) throws IOException,
			ClassNotFoundException {
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		ObjectInputStream is = new ObjectInputStream(in);
		// Reads exactly one object, which the caller must cast; ClassNotFoundException means its
		// class cannot be loaded here.
		return is.readObject();
	}
}
