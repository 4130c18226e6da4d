/*
 * Secure message carrying text and a string type. Its layout is the type byte, then the text in a
 * 126-wide fixed field handled by ProtocolUtils, then the string type byte; read consumes these in
 * the same order.
 */
package miretia.secure_connection;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.utility.ProtocolUtils;

public class SecureStringMessage extends SecureMessage
{
    public static int maxLength = 128;
    public String text;    
    public ProtocolSecure.SecureStringType stringType;

    public SecureStringMessage()
    {
        super();
        messageType = ProtocolSecure.SecureMessageType.SecureString.toByte();
    }

    @Override
    public void write(ChannelBuffer buffer)
    {
        buffer.writeByte(messageType);        
        ProtocolUtils.writeFixedString(buffer, text, 126);        
        buffer.writeByte(stringType.toByte());
    }

    @Override
    public void read(ChannelBuffer buffer)
    {
        buffer.readByte();        
        text = ProtocolUtils.readFixedString(buffer, 126);        
        // Unknown type bytes become NotDefined.
        stringType = ProtocolSecure.SecureStringType.fromByte(buffer.readByte());
    }

}
