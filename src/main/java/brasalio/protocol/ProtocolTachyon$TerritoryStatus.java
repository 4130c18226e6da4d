package brasalio.protocol;

public enum ProtocolTachyon$TerritoryStatus
{
    NotDefined,
    Passive,
    Defending,
    Attacking;

    /**
     * The wire byte is the ordinal, so constant order is protocol. Bytes outside 0 to 3 give
     * NotDefined.
     */
    public byte toByte(){return (byte) ordinal();}
    public static ProtocolTachyon$TerritoryStatus fromByte(byte b){return ((b >= 0) && (b < ProtocolTachyon$TerritoryStatus.values().length)) ? ProtocolTachyon$TerritoryStatus.values()[b] : ProtocolTachyon$TerritoryStatus.NotDefined;}

}
