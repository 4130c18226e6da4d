/*
 * Encodes and decodes a message that describes a new pilot: four int attributes, gender and
 * nationality enum bytes, and portrait and voice indices. write sends a type byte and then the
 * fields. read skips that type byte and fills the fields in the same order, so the two methods
 * must change together.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;

public class HireNewPilot extends SecureMessage {
    /**
     * One type byte, four 4-byte ints and four single bytes: 1 + 16 + 4 = 21.
     */
    public static int maxLength = 21;

    public int attribute1;
    public int attribute2;
    public int attribute3;
    public int attribute4;
    public ProtocolTachyon.TachyonPilotGender pilotGender;
    public ProtocolTachyon.TachyonPilotNationality pilotNationality;
    public byte portraitIndex;
    public byte voiceIndex;

    /** Initializes a message of type HireNewPilot. */
    public HireNewPilot(){
         messageType = ProtocolTachyon.TachyonMessageType.TachyonHireNewPilot.toByte();
    }

    /** Encodes this message and writes it to a ChannelBuffer */
    @Override
    public void write(ChannelBuffer buffer) {
        buffer.writeByte(messageType);
        buffer.writeInt(attribute1);
        buffer.writeInt(attribute2);
        buffer.writeInt(attribute3);
        buffer.writeInt(attribute4);
        // Both enums must be set before write is called, because a null field throws
        // NullPointerException here.
        buffer.writeByte(pilotGender.toByte());
        buffer.writeByte(pilotNationality.toByte());
        buffer.writeByte(portraitIndex);
        buffer.writeByte(voiceIndex);
    }

    /** Decodes a ChannelBuffer message and populates this object */
    @Override
    public void read(ChannelBuffer buffer) {
        // Discards the type byte, since the constructor already set messageType.
        buffer.readByte();
        attribute1 = buffer.readInt();
        attribute2 = buffer.readInt();
        attribute3 = buffer.readInt();
        attribute4 = buffer.readInt();
        pilotGender = ProtocolTachyon.TachyonPilotGender.fromByte(buffer.readByte());
        pilotNationality = ProtocolTachyon.TachyonPilotNationality.fromByte(buffer.readByte());
        portraitIndex = buffer.readByte();
        voiceIndex = buffer.readByte();
    }
}
