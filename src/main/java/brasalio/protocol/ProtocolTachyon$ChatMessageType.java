package brasalio.protocol;

public enum ProtocolTachyon$ChatMessageType
{
    NotDefined,
    ChatMessage,
    DistressBeacon;

    /**
     * The wire byte is the ordinal, and anything outside 0 to 2 decodes as NotDefined.
     */
    public byte toByte(){return (byte) ordinal();}
    public static ProtocolTachyon$ChatMessageType fromByte(byte b){return ((b >= 0) && (b < ProtocolTachyon$ChatMessageType.values().length)) ? ProtocolTachyon$ChatMessageType.values()[b] : ProtocolTachyon$ChatMessageType.NotDefined;}


}
