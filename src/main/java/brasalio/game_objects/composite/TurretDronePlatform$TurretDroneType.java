package brasalio.game_objects.composite;

/**
 * NotDefined takes ordinal 0 and has no entry in TurretDronePlatform.platforms.
 */
public enum TurretDronePlatform$TurretDroneType {
    NotDefined,

    DroneRequestMk1,
    DroneRequestMk2;

    private static int typeCount = TurretDronePlatform$TurretDroneType.values().length;
}
