package com.renvenix.golo4light.util;

import java.nio.ByteBuffer;

/**
 * Numbers of the TCP frames, big-endian: a frame is size (short, the whole frame with its 8-byte
 * header), action (short), index (int), then the body.
 */
public class ByteUtil {

	public static short getShort(byte[] b) {
		return ByteBuffer.wrap(b).getShort();
	}

	public static int getInt(byte[] b) {
		return ByteBuffer.wrap(b).getInt();
	}

	/**
	 * The whole frame of one request, as ByteModel reads it.
	 */
	public static byte[] getFrame(short action, byte[] body, int index) {
		ByteBuffer buf = ByteBuffer.allocate(8 + body.length);
		buf.putShort((short) (8 + body.length));
		buf.putShort(action);
		buf.putInt(index);
		buf.put(body);
		return buf.array();
	}
}
