package brasalio.protocol;

public enum ProtocolTachyon$EmbersolTeam
{
    NotDefined,
    UN,
    Destroyers,
    Starfall,
    Devastators;

    /**
     * The wire byte is the ordinal, so reordering constants changes the protocol. Bytes outside 0
     * to 4 give NotDefined.
     */
    public  byte toByte(){return (byte) ordinal();}
    public static ProtocolTachyon$EmbersolTeam fromByte(byte b){return ((b >= 0) && (b < ProtocolTachyon$EmbersolTeam.values().length)) ? ProtocolTachyon$EmbersolTeam.values()[b] : ProtocolTachyon$EmbersolTeam.NotDefined;}

}
