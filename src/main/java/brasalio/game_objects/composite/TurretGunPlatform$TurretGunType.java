package brasalio.game_objects.composite;

public enum TurretGunPlatform$TurretGunType {
    NotDefined,

    DroneFrigateBlasterMk1,
    DroneFrigateBlasterMk2,
    DroneFrigateBeamMk1,
    DroneFrigateBeamMk2,
    DroneCruiserBlaster,
    DroneCruiserBeam,
    FlagshipBlasterMk1,
    FlagshipBlasterMk2,
    FlagshipBeamMk1,
    FlagshipBeamMk2;

    private static int typeCount = TurretGunPlatform$TurretGunType.values().length;
    /**
     * Decodes a byte by ordinal: 0 gives NotDefined, 3 gives DroneFrigateBeamMk1, and negatives or
     * 11 and up give NotDefined. Reordering constants changes decoding.
     */
    public static TurretGunPlatform$TurretGunType fromByte(byte value) {
        if(value < 0 || value >= typeCount) return NotDefined;
        return TurretGunPlatform$TurretGunType.values()[value];
    }
}
