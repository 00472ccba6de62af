/*
 * Builds the outgoing packets of the push protocol as byte arrays, each a one-byte type code
 * followed by fixed-length fields. The int overloads convert the message ID with
 * StreamUtil.intToBytes and delegate to the byte-array forms. Those forms check every field length
 * before building the packet. PushClient writes these arrays to its socket, and its readers return
 * the same field lengths to report how many bytes each incoming packet used.
 */
package com.nordadex.connection;

import com.nordadex.logging.ByteEncoder;
import com.nordadex.logging.StreamUtil;

public final class PushProtocol {
	public final static int TYPE_HELLO         = 0;
	public final static int TYPE_PUSH          = 1;
	public final static int TYPE_PING          = 2;
	public final static int TYPE_CLIENT_PING_ACK = 3;
	public final static int TYPE_PUSH_ACK      = 4;
	public final static int TYPE_INCOMING_PING = 5;
	public final static int TYPE_PING_ACK      = 6;
	public final static int TYPE_ERROR         = 8;
	
	public final static int DEVICE_ID_LENGTH = 32;
	public final static int MESSAGE_ID_LENGTH = 4;
	
	private PushProtocol() {}
	
	/**
	 * The device ID string is encoded with ByteEncoder, whose output must come to exactly 32 bytes
	 * or the byte-array overload throws IllegalArgumentException.
	 */
	static byte[] helloPacket(String deviceId, int messageId) {
		return helloPacket(ByteEncoder.encode(deviceId), StreamUtil.intToBytes(messageId));
	}
	
	static byte[] helloPacket(byte[] deviceId, byte[] messageId) {
		if (deviceId.length != DEVICE_ID_LENGTH) {
			throw new IllegalArgumentException("Device ID must be " + DEVICE_ID_LENGTH + " bytes instead of " + deviceId.length);
		}
		if (messageId.length != MESSAGE_ID_LENGTH) {
			throw new IllegalArgumentException("Message ID must be " + MESSAGE_ID_LENGTH + " bytes instead of " + messageId.length);
		}
		
		// A HELLO is 1 + 32 + 4 = 37 bytes: type at index 0, device ID at 1..32, message ID at
		// 33..36.
		byte[] data = new byte[1 + DEVICE_ID_LENGTH + MESSAGE_ID_LENGTH]; 
		
		data[0] = TYPE_HELLO;
		System.arraycopy(deviceId, 0, data, 1, DEVICE_ID_LENGTH);
		System.arraycopy(messageId, 0, data, 1 + DEVICE_ID_LENGTH, MESSAGE_ID_LENGTH);
		
		return data;
	}
	
	static byte[] pingPacket(byte[] messageId) {
		if (messageId.length != MESSAGE_ID_LENGTH) {
			throw new IllegalArgumentException("Message ID must be " + MESSAGE_ID_LENGTH + " bytes instead of " + messageId.length);
		}

		// PING, PING ACK and PUSH ACK share one 5-byte shape: type at index 0, message ID at 1..4.
		byte[] data = new byte[1 + MESSAGE_ID_LENGTH];
		
		data[0] = TYPE_PING;
		System.arraycopy(messageId, 0, data, 1, MESSAGE_ID_LENGTH);
		
		return data;
	}
	
	static byte[] pingAckPacket(int messageId) {
		return pingAckPacket(StreamUtil.intToBytes(messageId));
	}
	
	static byte[] pingAckPacket(byte[] messageId) {
		if (messageId.length != MESSAGE_ID_LENGTH) {
			throw new IllegalArgumentException("Message ID must be " + MESSAGE_ID_LENGTH + " bytes instead of " + messageId.length);
		}
		
		byte[] data = new byte[1 + MESSAGE_ID_LENGTH]; 
		
		data[0] = TYPE_PING_ACK;		
		System.arraycopy(messageId, 0, data, 1, MESSAGE_ID_LENGTH);
		
		return data;
	}
	
	static byte[] pushAckPacket(int messageId) {
		return pushAckPacket(StreamUtil.intToBytes(messageId));
	}
	
	static byte[] pushAckPacket(byte[] messageId) {
		if (messageId.length != MESSAGE_ID_LENGTH) {
			throw new IllegalArgumentException("Message ID must be " + MESSAGE_ID_LENGTH + " bytes instead of " + messageId.length);
		}		
		
		byte[] data = new byte[1 + MESSAGE_ID_LENGTH]; 
		
		data[0] = TYPE_PUSH_ACK;
		System.arraycopy(messageId, 0, data, 1, MESSAGE_ID_LENGTH);
		
		return data;
	}
}
