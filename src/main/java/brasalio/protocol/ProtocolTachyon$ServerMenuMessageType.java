package brasalio.protocol;

public enum ProtocolTachyon$ServerMenuMessageType
{
    NotDefined,
    Popup,
    PVPZoneOneStats;

    /**
     * The wire byte is the ordinal, and bytes outside 0 to 2 decode as NotDefined.
     */
    public byte toByte(){return (byte) ordinal();}
    public static ProtocolTachyon$ServerMenuMessageType fromByte(byte b){return ((b >= 0) && (b < ProtocolTachyon$ServerMenuMessageType.values().length)) ? ProtocolTachyon$ServerMenuMessageType.values()[b] : ProtocolTachyon$ServerMenuMessageType.NotDefined;}
}
