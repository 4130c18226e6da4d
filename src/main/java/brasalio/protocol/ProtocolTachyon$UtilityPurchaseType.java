package brasalio.protocol;

public enum ProtocolTachyon$UtilityPurchaseType
{
    NotDefined,
    Pilot_Slot;

    /**
     * The wire byte is the ordinal, and only 1 means Pilot_Slot.
     */
    public byte toByte(){return (byte) ordinal();}
    public static ProtocolTachyon$UtilityPurchaseType fromByte(byte b){return ((b >= 0) && (b < ProtocolTachyon$UtilityPurchaseType.values().length)) ? ProtocolTachyon$UtilityPurchaseType.values()[b] : ProtocolTachyon$UtilityPurchaseType.NotDefined;}

}
