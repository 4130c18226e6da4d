package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import miretia.utility.ProtocolUtils;

/**
 * A type byte, a menu type byte and 256-byte text: 1 + 1 + 256 = 258.
 */
public class ServerMenuMessage extends SecureMessage {
    public static int maxLength = 258;


    /**
     * Defaults to NotDefined, so write has a value to encode if menuType is never set.
     */
    public ProtocolTachyon.ServerMenuMessageType menuType = ProtocolTachyon.ServerMenuMessageType.NotDefined;
    public String menuText;

    /** Initializes a message of type ServerMenuMessage. */
    public ServerMenuMessage(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonServerMenuMessage.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        buffer.writeByte(menuType.toByte());
        ProtocolUtils.writeFixedString(buffer, menuText, 256);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        // Skips the message type byte. The next byte is the menu type.
        buffer.readByte();
        menuType = ProtocolTachyon.ServerMenuMessageType.fromByte(buffer.readByte());
        menuText = ProtocolUtils.readFixedString(buffer, 256);
    }
}
