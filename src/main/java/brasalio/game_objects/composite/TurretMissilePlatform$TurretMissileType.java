package brasalio.game_objects.composite;

/**
 * NotDefined takes ordinal 0 and has no entry in TurretMissilePlatform.platforms.
 */
public enum TurretMissilePlatform$TurretMissileType {
    NotDefined,

    FrigateSubsystemMk1,
    FrigateSubsystemMk2,
    FlagshipSubsystemMk1,
    FlagshipSubsystemMk2;

    private static final int typeCount = TurretMissilePlatform$TurretMissileType.values().length;
}
