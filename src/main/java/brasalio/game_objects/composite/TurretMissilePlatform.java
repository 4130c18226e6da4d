/*
 * Describes missile turret variants, each bundling physics, shield and AI types, a tech level, a
 * MissileLaunchSpec, range, sprite name and rotation speed. A static initializer fills an EnumMap
 * with one instance per TurretMissileType other than NotDefined and exposes it read-only as
 * platforms. Callers look a variant up by enum key, cast the Object result, and read getTechLevel.
 */
package brasalio.game_objects.composite;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.game_logic.TechLevels;
import brasalio.game_objects.base.AI;
import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Shield;

public class TurretMissilePlatform {
    private Physics.PhysicsType physicsType;
    private Shield.ShieldType shieldType;
    private AI.AIType aiType;
    private TechLevels.TechLevel techLevel;
    private MissileLaunchSpec missileLoadout;
    private float range;
    private String spriteName;
    private float rotationSpeed;

    /**
     * Raw Map keyed by TurretMissilePlatform.TurretMissileType. Values need a cast, and a lookup
     * of NotDefined returns null.
     */
    public static Map platforms;

    static {
        // Restricting keys to TurretMissileType and values to TurretMissilePlatform here is what
        // makes the cast on platforms lookups hold.
        Map<TurretMissilePlatform.TurretMissileType, TurretMissilePlatform> map = new EnumMap<>(TurretMissilePlatform.TurretMissileType.class);

        // All four entries share TurretFastTurn, StandardAntiTurrentTurret, interval 3, offset 0,
        // range 30 and rotation speed 2. Mk1 entries launch count 1 at LevelOne with sprite
        // MissileTurrent1; Mk2 entries count 2 at LevelTwo with MissileTurrent2.
        map.put(TurretMissilePlatform.TurretMissileType.FrigateSubsystemMk1,
                new TurretMissilePlatform(Physics.PhysicsType.TurretFastTurn,
                        Shield.ShieldType.DroneTurretMk1,
                        AI.AIType.StandardAntiTurrentTurret,
                        TechLevels.TechLevel.LevelOne,
                        new MissileLaunchSpec(1,3,0f, Missile.MissileType.ValkyrieMk1),30,"MissileTurrent1",2f));
        map.put(TurretMissilePlatform.TurretMissileType.FrigateSubsystemMk2,
                new TurretMissilePlatform(Physics.PhysicsType.TurretFastTurn,
                        Shield.ShieldType.DroneTurretMk2,
                        AI.AIType.StandardAntiTurrentTurret,
                        TechLevels.TechLevel.LevelTwo,
                        new MissileLaunchSpec(2,3,0f, Missile.MissileType.ValkyrieMk1),30,"MissileTurrent2",2f));
        // Flagship entries use FlagshipTurret shields and EnyoMk1, where the frigate entries above
        // use DroneTurret shields and ValkyrieMk1.
        map.put(TurretMissilePlatform.TurretMissileType.FlagshipSubsystemMk1,
                new TurretMissilePlatform(Physics.PhysicsType.TurretFastTurn,
                        Shield.ShieldType.FlagshipTurretMk1,
                        AI.AIType.StandardAntiTurrentTurret,
                        TechLevels.TechLevel.LevelOne,
                        new MissileLaunchSpec(1,3,0f, Missile.MissileType.EnyoMk1),30,"MissileTurrent1",2f));
        map.put(TurretMissilePlatform.TurretMissileType.FlagshipSubsystemMk2,
                new TurretMissilePlatform(Physics.PhysicsType.TurretFastTurn,
                        Shield.ShieldType.FlagshipTurretMk2,
                        AI.AIType.StandardAntiTurrentTurret,
                        TechLevels.TechLevel.LevelTwo,
                        new MissileLaunchSpec(2,3,0f, Missile.MissileType.EnyoMk1),30,"MissileTurrent2",2f));
        // After wrapping, put or remove through platforms throws UnsupportedOperationException.
        platforms = Collections.unmodifiableMap(map);
    }

    /**
     * Stores each argument unchanged with no validation, so a null missileLoadout or spriteName is
     * kept as null.
     */
    public TurretMissilePlatform(Physics.PhysicsType physicsType, Shield.ShieldType shieldType, AI.AIType aiType,
                                 TechLevels.TechLevel techLevel, MissileLaunchSpec missileLoadout, float range,
                                 String spriteName, float rotationSpeed) {
        this.physicsType = physicsType;
        this.shieldType = shieldType;
        this.aiType = aiType;
        this.techLevel = techLevel;
        this.missileLoadout = missileLoadout;
        this.range = range;
        this.spriteName = spriteName;
        this.rotationSpeed = rotationSpeed;
    }

    public TechLevels.TechLevel getTechLevel() {
        return techLevel;
    }

    public enum TurretMissileType {
        NotDefined,

        FrigateSubsystemMk1,
        FrigateSubsystemMk2,
        FlagshipSubsystemMk1,
        FlagshipSubsystemMk2;

        /**
         * Five constants including NotDefined, so this holds 5; the constants exist before this
         * final field initializes.
         */
        private static final int typeCount = TurretMissileType.values().length;
    }
}
