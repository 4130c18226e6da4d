package miretia.utility;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Helper functions for bit fields, reading and writing protocol values,
 * Base64 conversion and formatting.
 */
public class ProtocolUtils {
	/**
	 * Requires a final domain label of at least two letters.
	 */
	private static Pattern EMAIL_PATTERN = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
	
	/**
	 * Bit 0 is the least significant bit.
	 */
	public static boolean isBitSet (byte b, int bit) {
		return (b & (1 << bit)) != 0;
	}

	public static boolean isBitSet(int value, int i) {
		return (value & (1 << i)) != 0;
	}

	/**
	 * this isn't a mutator method. This works with bit fields.
	 * @param value the bit field
	 * @param i the index of the bit to set
	 * @return the bit field with the bit set
	 */
	public static int setBit(int value, int i) {
		// Returns a new value; the caller must store it.
		return value | (1 << i);
	}
	
	/**
	* writes a fixed length SocketAddress using a ChannelBuffer.
	* @param buffer
	* @param value
	* the value can be null.
	*/
	public static void writeSocketAddress (ChannelBuffer buffer, SocketAddress value) {
		if (value == null) {
			byte[] bytes = new byte[17];//the index 0 stands for the InetAddress family flag and the remaining indices contain the zeroed InetAddress.
			int pos = 0;
			for(int i = 0; i < 5; i++) {//the family flag and the first four address bytes are zeroed.
				bytes[pos] = 0;
				pos++;
			}
			buffer.writeBytes(bytes);
			
			buffer.writeInt(0);//Write a zero port in this case.
		}
		else {
			// The value must be an InetSocketAddress, otherwise this cast throws
			// ClassCastException.
			InetAddress inetAddress = ((InetSocketAddress) value).getAddress();
			byte[] bytes = inetAddress.getAddress();
			byte[] toWrite = new byte[1 + 16];//always written at full ipv6 length.
			switch (bytes.length) {
				case 4 : {
					toWrite[0] = 0;//0 indicates that this is an ipv4 address.
					for (int i = 0; i < 4; i++) {
						toWrite[i + 1] = bytes[i];
					}
					break;
					}
				case 16 : {
					toWrite[0] = 1;//1 indicates that this is an ipv6 address.
					for (int i = 0; i < 16; i++) {
						toWrite[i + 1] = bytes[i];
					}
					break;
					}
				default : {
					//invalid address. just write zeroes for this.
					for (int i = 0; i < 5; i++) {
						toWrite[i] = 0;
					}
					break;
					}
			}
			buffer.writeBytes(toWrite);
			buffer.writeInt(((InetSocketAddress) value).getPort());
		}
	}
	
	/**
	 * Reads the 21-byte layout written by writeSocketAddress. Any flag other than 0 is read as
	 * IPv6.
	 */
	public static SocketAddress readSocketAddress (ChannelBuffer buffer) {
		byte[] bytes = new byte[17];
		buffer.readBytes(bytes);
		int port = buffer.readInt();
		byte[] address;
		SocketAddress returnValue;
		if (bytes[0] == (byte) 0) {
			address = new byte[4];
			for (int i = 0; i < 4; i++) {
				address[i] = bytes[i + 1];
			}
			try {
				returnValue = new InetSocketAddress(InetAddress.getByAddress(address), port);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				returnValue = null;
			}
		}
		else {
			address = new byte[16];
			for (int i = 0; i < 16; i++) {
				address[i] = bytes[i + 1];
			}
			try {
				returnValue = new InetSocketAddress(InetAddress.getByAddress(address), port);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				returnValue = null;
			}
		}
		return returnValue;
	}
	
	/**
	 * This method will write the fixed length string to the ChannelBuffer. If
	 * the string is too short, it will pad out the unwritten length with null
	 * characters. If too long, then it will write only so much of the string.
	 * 
	 * @param buffer
	 * @param string
	 * @param length
	 *            the number of bytes to reserve and write
	 */
	public static void writeFixedString(ChannelBuffer buffer, String string,
			int length) {
		String value;
		// if object is null, convert input to an empty string and proceed.
		if (string == null)
			value = "";
		else
			value = string;
		// Exactly length bytes are always written. The string is measured in bytes of the platform
		// default charset, so truncation counts bytes, not characters.
		byte[] bytes = new byte[length];
		
		byte[] values = value.getBytes();

		if (values.length >= length) {
			//string is too long. Write only the first bytes.
			for (int i = 0; i < length; i++) {
				bytes[i] = values[i];
			}
		}
		else {
			int remainingLen = length - values.length;
			int pos = 0;
			
			for (int i = 0; i < values.length; i++) {
				bytes[pos] = values[pos];
				pos++;
			}
			for (int i = 0; i < remainingLen; i++) {
				bytes[pos] = '\0';
				pos++;
			}
		}
		
		buffer.writeBytes(bytes);
	}

	/**
	 * trim removes the '\0' padding, but it also strips any leading or trailing spaces the
	 * original string had.
	 */
	public static String readFixedString(ChannelBuffer buffer, int length) {
		byte[] bytes = new byte[length];
		buffer.readBytes(bytes, 0, length);
		String value = new String(bytes).trim();
		return value;
	}

	public static void writeBoolean(ChannelBuffer buffer, boolean value) {
		//not sure that the size of the boolean matters. Boolean is offered for the case where a single bit or byte is preferable to an integer.
		if (value)
			buffer.writeByte((byte) 1);
		else
			buffer.writeByte((byte) 0);
	}

	/**
	 * Only the byte 1 reads as true; every other value reads as false.
	 */
	public static boolean readBoolean(ChannelBuffer buffer) {
		if (buffer.readByte() == (byte) 1)
			return true;
		else
			return false;
	}

	/**
	 * Reads the rest of a message header after its type byte: the guaranteed flag, then the id
	 * only when the flag is set.
	 */
	public static void readUpdateHeader(ChannelBuffer buffer) {
		if (readBoolean(buffer))
			buffer.readInt();
	}
	
	/**
	 * This is used to encode a float between -maxDifferenceFromZero and maxDifferenceFromZero in one byte.
	 * @param value the value to encode
	 * @param maxDifferenceFromZero the largest magnitude the value may have
	 * @return the encoded byte
	 */
	public static byte quantize(float value, float maxDifferenceFromZero) { 
		// Maps ±max onto roughly ±127, truncating toward zero. For example, with max 10, 3.0 gives
		// 38, which dequantizes to about 2.98. Values beyond ±max are not clamped.
		return (byte) (((float) 0xFF)/(2F * maxDifferenceFromZero) * value); 
	} 
	
	/**
	 * This is used to take a byte previously encoded with quantize and recover the decoded value.
	 * @param value the encoded byte
	 * @param maxDifferenceFromZero the largest magnitude the value may have
	 * @return the decoded value
	 */
	public static float dequantize(byte value, float maxDifferenceFromZero) { 
		return (2F * maxDifferenceFromZero)/(float)0xFF * value; 
	} 
	
	/**
	 * Simulates the quantize and dequantize round trip of a value.
	 * @param position the value to round
	 * @param maxDifferenceFromZero the largest magnitude the value may have
	 * @return the value after the round trip
	 */
	public static float roundToStep(float position, float maxDifferenceFromZero) { 
		// Gives the value a receiver will see after the byte round trip.
		return dequantize(quantize(position, maxDifferenceFromZero), maxDifferenceFromZero);
	}
	
	public static byte[] base64Decode(String stringToConvert) {
		return Base64.decode(stringToConvert);
	}
	
    /**
     * Encodes a byte array as a Base64 string without line breaks.
     * Null is treated as an empty array.
     * @param data - data to encode
     * @return the encoded string
     */
	public static String base64Encode(byte[] data) {
		return Base64.encodeToString(data, false);
	}
	
	
	public static boolean isValidEmail(String emailAddress) {
		if (emailAddress == null) {
			return false;
		}
		Matcher matcher = EMAIL_PATTERN.matcher(emailAddress);
		return matcher.matches();
	}


	/**
	 * Turn time provided in seconds to a human readable string.
	 * @param seconds The amount of seconds to format
	 * @return an expanded string showing the amount of days, hours, minutes,
	 * and seconds leftover
	 */
	public static String formatDuration (int seconds) {
		// Zero components are omitted. For example, 90061 gives "1 day, 1 hour, 1 minute, 1
		// second", and 3600 gives "1 hour". Zero or negative input gives "Complete".
		String result = "";
		if (seconds <= 0) {
			result = "Complete";
		}
		else {
			int remainder = seconds;
			//get days
			int divisor = 24 * 60 * 60;
			int quotient = remainder / divisor;
			if (quotient > 0) {
				if (quotient == 1) {
					result += quotient + " day, ";
				}
				else {
					result += quotient + " days, ";
				}
				remainder = remainder - (quotient * divisor);
			}
			if (remainder > 0) {
				//get hours
				divisor = 60 * 60;
				quotient = remainder / divisor;
				if (quotient > 0) {
					if (quotient == 1) {
						result += quotient + " hour, ";
					}
					else {
						result += quotient + " hours, ";
					}

					remainder = remainder - (quotient * divisor);
				}
			}
			if (remainder > 0) {
				//get minutes
				divisor = 60;
				quotient = remainder / divisor;
				if (quotient > 0) {
					if (quotient == 1) {
						result += quotient + " minute, ";
					}
					else {
						result += quotient + " minutes, ";
					}
					remainder = remainder - (quotient * divisor);
				}
			}
			if (remainder > 0) {
				//get seconds
				divisor = 1;
				quotient = remainder / divisor;
				if (quotient > 0) {
					if (quotient == 1) {
						result += quotient + " second, ";
					}
					else {
						result += quotient + " seconds, ";
					}
				}
			}
			//drop the last two characters because it is a comma and a space.
			result = result.substring(0, result.length() - 2);
		}
		return result;
	}
}
