package brasalio.game_objects.composite;

public enum FrigateDrone$FrigateDroneType
{
    NotDefined,
    DevastatorFrigateAntiShip,
    DevastatorFrigateBalanced,
    DevastatorFrigateAntiFrigate,
    StarfallFrigateAntiShip,
    StarfallFrigateBalanced,
    StarfallFrigateAntiFrigate,
    DestroyerFrigateAntiShip,
    DestroyerFrigateBalanced,
    DestroyerFrigateAntiFrigate,
    UnitedFrigate;

    /**
     * Cached once because values() copies the constant array on every call.
     */
    private static final int typeCount = FrigateDrone$FrigateDroneType.values().length;

    // Out-of-range values map to NotDefined
    public static FrigateDrone$FrigateDroneType fromByte(byte b)
    {
        if (b >= 0 && b < typeCount)
        {
            // The ordinal order is the byte encoding. Byte 10 gives UnitedFrigate, while 11 and
            // above or any negative byte give NotDefined.
            return FrigateDrone$FrigateDroneType.values()[b];
        }
        return FrigateDrone$FrigateDroneType.NotDefined;
    }
}
