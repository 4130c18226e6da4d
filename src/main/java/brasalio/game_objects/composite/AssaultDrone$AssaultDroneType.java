package brasalio.game_objects.composite;

public enum AssaultDrone$AssaultDroneType
{
    NotDefined,
    Kip,
    QuarkMk1,
    EntanglerMk1,
    HunterMk1,
    QuarkEscort,
    EntanglerEscort;

    /**
     * Computed once because values() builds a new array on every call.
     */
    private static final int typeCount = AssaultDrone$AssaultDroneType.values().length;

    // Out-of-range values map to NotDefined
    public static AssaultDrone$AssaultDroneType fromByte(byte b)
    {
        if (b >= 0 && b < typeCount)
        {
            // The byte is the ordinal, so reordering constants changes decoding. Negative bytes
            // fall through to NotDefined.
            return AssaultDrone$AssaultDroneType.values()[b];
        }
        return AssaultDrone$AssaultDroneType.NotDefined;
    }
}
