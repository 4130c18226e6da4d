package brasalio.protocol;

public enum ProtocolTachyon$ChatRoomType
{
    NotDefined,
    Global,
    Squad;

    /**
     * The wire byte is the ordinal. Bytes outside 0 to 2 give NotDefined.
     */
    public byte toByte(){return (byte) ordinal();}
    public static ProtocolTachyon$ChatRoomType fromByte(byte b){return ((b >= 0) && (b < ProtocolTachyon$ChatRoomType.values().length)) ? ProtocolTachyon$ChatRoomType.values()[b] : ProtocolTachyon$ChatRoomType.NotDefined; }

}
