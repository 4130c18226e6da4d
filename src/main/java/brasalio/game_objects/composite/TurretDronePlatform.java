/*
 * Describes turret variants that carry a DroneLaunchSpec, each bundling physics, shield and AI
 * types, a tech level, range, sprite name and rotation speed. A static initializer builds one
 * instance per defined TurretDroneType into an EnumMap and publishes it read-only as platforms, so
 * callers look a variant up by enum key, cast the result, and read getTechLevel.
 */
package brasalio.game_objects.composite;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.game_logic.TechLevels;
import brasalio.game_objects.base.AI;
import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Shield;

public class TurretDronePlatform {
    private Physics.PhysicsType physicsType;
    private Shield.ShieldType shieldType;
    private AI.AIType aiType;
    private TechLevels.TechLevel techLevel;
    private DroneLaunchSpec droneLoadout;
    private float range;
    private String spriteName;
    private float rotationSpeed;

    /**
     * Raw Map keyed by TurretDronePlatform.TurretDroneType, so values come back as Object and need
     * a cast. NotDefined has no entry, so looking it up yields null.
     */
    public static Map platforms;

    static {
        // Keys are limited to TurretDroneType and kept in ordinal order; null keys are rejected.
        Map<TurretDronePlatform.TurretDroneType, TurretDronePlatform> map = new EnumMap<>(TurretDronePlatform.TurretDroneType.class);

        // Mk1 and Mk2 share physics, AI, count 2, interval 3, offset 0, range 30 and rotation
        // speed 2, differing only in shield, tech level, drone type and sprite.
        map.put(TurretDronePlatform.TurretDroneType.DroneRequestMk1,
                new TurretDronePlatform(Physics.PhysicsType.TurretFastTurn,
                        Shield.ShieldType.DroneTurretMk1,
                        AI.AIType.StandardAntiFighterTurret,
                        TechLevels.TechLevel.LevelOne,
                        new DroneLaunchSpec(2,3,0f, AssaultDrone.AssaultDroneType.QuarkEscort),30,"MissileTurrent1",2f));
        map.put(TurretDronePlatform.TurretDroneType.DroneRequestMk2,
                new TurretDronePlatform(Physics.PhysicsType.TurretFastTurn,
                        Shield.ShieldType.DroneTurretMk2,
                        AI.AIType.StandardAntiFighterTurret,
                        TechLevels.TechLevel.LevelTwo,
                        new DroneLaunchSpec(2,3,0f, AssaultDrone.AssaultDroneType.EntanglerEscort),30,"MissileTurrent2",2f));
        // After wrapping, put or remove through platforms throws UnsupportedOperationException.
        platforms = Collections.unmodifiableMap(map);
    }

    public TurretDronePlatform(Physics.PhysicsType physicsType, Shield.ShieldType shieldType, AI.AIType aiType,
                               TechLevels.TechLevel techLevel, DroneLaunchSpec droneLoadout, float range,
                               String spriteName, float rotationSpeed) {
        this.physicsType = physicsType;
        this.shieldType = shieldType;
        this.aiType = aiType;
        this.techLevel = techLevel;
        this.droneLoadout = droneLoadout;
        this.range = range;
        this.spriteName = spriteName;
        this.rotationSpeed = rotationSpeed;
    }

    public TechLevels.TechLevel getTechLevel() {
        return techLevel;
    }

    public enum TurretDroneType {
        NotDefined,

        DroneRequestMk1,
        DroneRequestMk2;

        /**
         * Counts three constants, NotDefined included; the constants exist before this initializer
         * runs.
         */
        private static int typeCount = TurretDroneType.values().length;
    }
}
