/*
 * Turns a received buffer into a secure message based on its first byte, and defines the byte
 * codes for message and string types. If the byte matches no type, decode wraps the whole buffer
 * in a forwarding message. A string-type message is decoded in place. An empty or malformed buffer
 * gives null.
 */
package miretia.secure_connection;

import org.jboss.netty.buffer.ChannelBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProtocolSecure {

    static final Logger log = LoggerFactory.getLogger(ProtocolSecure.class);

    public static SecureMessage decode(ChannelBuffer buffer)
    {
        SecureMessage message = null;
        
        // The header byte is peeked and the reader index is reset, so both message.read and the
        // forwarding message see the buffer from its first byte.
        buffer.markReaderIndex();
        byte headerType = 0;
        
        try
        {
            headerType = buffer.readByte();
        }
        catch (IndexOutOfBoundsException ind)
        {
            log.debug("Secure Connection received zero sized packet");
            return null;
        }
        
        buffer.resetReaderIndex();

        ProtocolSecure.SecureMessageType type = ProtocolSecure.SecureMessageType.fromByte(headerType);
        if (type == ProtocolSecure.SecureMessageType.NotDefined)
        {
            message = new SecureForwardingMessage(buffer);
        }
        else         
        {
            switch (type)
            {              
                case SecureString:
                {
                    message = new SecureStringMessage();
                    try
                    {
                        message.read(buffer);
                    }
                    catch (IndexOutOfBoundsException ind)
                    {
                        log.debug("Secure Connection unable to decode packet, malformed");
                        message = null;
                        buffer.resetReaderIndex();
                    }
                }
                break;
                // Bytes for SecureForwarding, SecureNewConnectionComplete and
                // SecureRemoveConnection reach this branch; they are logged and null is returned.
                default:
                {
                    log.error("Secure Connection UNKNOWN PACKET TYPE RECEIVED, creating forwarding packet: {}", type);
                }
            }   
        }        
        return message;                
    }

    public enum SecureMessageType
        {
            NotDefined, //untyped means this is a raw packet that must be forwarded
            SecureForwarding,
            SecureString,
            SecureNewConnectionComplete,
            SecureRemoveConnection;

            public byte toByte() {
                // Wire values are ordinals, so reordering or inserting constants changes the
                // codes; for example, SecureString is 2.
                return (byte) ordinal();
            }
   
            public static SecureMessageType fromByte(byte val)
            {
                SecureMessageType result = NotDefined;
                SecureMessageType[] values = SecureMessageType.values();
                // Bytes outside 0 to length-1, including the negative values that come from bytes
                // 128 to 255, map to NotDefined. For example, 2 gives SecureString and 9 gives
                // NotDefined.
                if ((val >= 0) && (val < values.length))
                {
                    result = values[val];
                }
                return result;
            }
        }

    public enum SecureStringType
        {
            NotDefined,        
            ConnectionAccepted,
            DisconnectFromServer;

            public byte toByte() {
                return (byte) ordinal();
            }
   
            public static SecureStringType fromByte(byte val)
            {
                SecureStringType result = NotDefined;
                SecureStringType[] values = SecureStringType.values();
                // Same mapping as SecureMessageType: 1 gives ConnectionAccepted, while 3 or any
                // negative byte gives NotDefined.
                if ((val >= 0) && (val < values.length))
                {
                    result = values[val];
                }
                return result;
            }
        }
}
