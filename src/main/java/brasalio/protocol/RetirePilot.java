package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;

/**
 * A type byte, then the pilot id and the slot as 4-byte ints: 1 + 4 + 4 = 9.
 */
public class RetirePilot extends SecureMessage {
    public static int maxLength = 9;

    public int pilotId;
    public int pilotSlot;

    /** Initializes a message of type RetirePilot. */
    public RetirePilot(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonRetirePilot.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        buffer.writeInt(pilotId);
        buffer.writeInt(pilotSlot);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        buffer.readByte();
        // The id precedes the slot, matching write.
        pilotId = buffer.readInt();
        pilotSlot = buffer.readInt();
    }
}
