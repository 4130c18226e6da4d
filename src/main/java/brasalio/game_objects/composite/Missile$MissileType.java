package brasalio.game_objects.composite;

public enum Missile$MissileType
{
    NotDefined,
    EnyoMk1,
    ValkyrieMk1,
    MineMk1,
    NukeMk1;

    private static int typeCount = Missile$MissileType.values().length;

    // Out-of-range values map to NotDefined
    public static Missile$MissileType fromByte(byte b)
    {
        if (b >= 0 && b < typeCount)
        {
            // The byte equals the ordinal: 1 is EnyoMk1, 4 is NukeMk1, and 5 or more gives
            // NotDefined.
            return Missile$MissileType.values()[b];
        }
        return Missile$MissileType.NotDefined;
    }
}
