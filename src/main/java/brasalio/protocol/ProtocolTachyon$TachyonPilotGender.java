package brasalio.protocol;

public enum ProtocolTachyon$TachyonPilotGender
{
    NotDefined,
    Male,
    Female;

    /**
     * The wire byte is the ordinal, and bytes outside 0 to 2 give NotDefined.
     */
    public byte toByte(){return (byte) ordinal();}
    public static ProtocolTachyon$TachyonPilotGender fromByte(byte b){return ((b >= 0) && (b < ProtocolTachyon$TachyonPilotGender.values().length)) ? ProtocolTachyon$TachyonPilotGender.values()[b] : ProtocolTachyon$TachyonPilotGender.NotDefined;}

}
