/*
 * Byte queue for received data: append copies the old contents and the new bytes into a fresh
 * array, discard drops bytes from the front, and toArray returns a copy.
 */
package com.nordadex.connection;

import java.util.Arrays;

public class ReceiveBuffer {
	private byte[] buffer = new byte[0];
	
	public void append(byte[] data) {
		byte[] newBuffer = new byte[buffer.length + data.length];
		
		System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
		System.arraycopy(data, 0, newBuffer, buffer.length, data.length);
		
		buffer = newBuffer;
	}
	
	/**
	 * len is capped at the size, so discarding 15 from 10 bytes leaves 0 and returns 0.
	 */
	public int discard(int len) {
		if (len > buffer.length) {
			len = buffer.length;
		}
		buffer = Arrays.copyOfRange(buffer, len, buffer.length);
		return size();
	}
	
	public int size() {
		return buffer.length;
	}
	
	public byte[] toArray() {
		return Arrays.copyOf(buffer, buffer.length);
	}
}
