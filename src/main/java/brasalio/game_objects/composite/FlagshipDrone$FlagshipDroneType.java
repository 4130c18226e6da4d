package brasalio.game_objects.composite;

public enum FlagshipDrone$FlagshipDroneType
{
    NotDefined,
    Honor,
    Killjoy,
    Destroyer,
    Starfall,
    Devastator,
    UnitedCruiser;

    /**
     * Computed once at class load, because values() returns a fresh array on each call.
     */
    private static int typeCount = FlagshipDrone$FlagshipDroneType.values().length;

    // Out-of-range values map to NotDefined
    public static FlagshipDrone$FlagshipDroneType fromByte(byte b)
    {
        if (b >= 0 && b < typeCount)
        {
            // The byte is the ordinal. NotDefined must stay first for byte 0 to decode to it, and
            // 7 or more gives NotDefined.
            return FlagshipDrone$FlagshipDroneType.values()[b];
        }
        return FlagshipDrone$FlagshipDroneType.NotDefined;
    }
}
