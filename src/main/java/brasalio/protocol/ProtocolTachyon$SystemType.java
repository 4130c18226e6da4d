package brasalio.protocol;

public enum ProtocolTachyon$SystemType
{
    NotDefined,
    Social,
    PVPConflict,
    Patrol,
    Stronghold;
    
    /**
     * The wire byte is the ordinal. Bytes outside 0 to 4 decode as NotDefined.
     */
    public byte toByte(){return (byte) ordinal();}
    public static ProtocolTachyon$SystemType fromByte(byte b){return ((b >= 0) && (b < ProtocolTachyon$SystemType.values().length)) ? ProtocolTachyon$SystemType.values()[b] : ProtocolTachyon$SystemType.NotDefined;}
}
