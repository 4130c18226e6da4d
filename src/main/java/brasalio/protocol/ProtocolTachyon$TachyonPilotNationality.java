package brasalio.protocol;

public enum ProtocolTachyon$TachyonPilotNationality
{
    NotDefined,
    Russian;

    /**
     * The wire byte is the ordinal. Only 1 maps to Russian, and anything else but 0 gives
     * NotDefined.
     */
    public  byte toByte(){return (byte) ordinal();}
    public static ProtocolTachyon$TachyonPilotNationality fromByte(byte b){return ((b >= 0) && (b < ProtocolTachyon$TachyonPilotNationality.values().length)) ? ProtocolTachyon$TachyonPilotNationality.values()[b] : ProtocolTachyon$TachyonPilotNationality.NotDefined;}

}
