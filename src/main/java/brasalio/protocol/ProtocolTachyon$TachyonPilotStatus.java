package brasalio.protocol;

public enum ProtocolTachyon$TachyonPilotStatus
{
    NotDefined,
    Alive,
    Dead,
    Retired;

    /**
     * The wire byte is the ordinal. Bytes outside 0 to 3 decode as NotDefined rather than
     * throwing.
     */
    public byte toByte(){return (byte) ordinal();}
    public static ProtocolTachyon$TachyonPilotStatus fromByte(byte b){return ((b >= 0) && (b < ProtocolTachyon$TachyonPilotStatus.values().length)) ? ProtocolTachyon$TachyonPilotStatus.values()[b] : ProtocolTachyon$TachyonPilotStatus.NotDefined;}

}
