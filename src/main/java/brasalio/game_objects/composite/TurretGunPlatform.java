/*
 * Describes gun turret variants and keeps a fixed lookup table of them. Each instance bundles
 * physics, shield and AI types, a tech level, a GunPlatform, range, sprite name and rotation
 * speed, set once by the constructor. A static initializer creates one instance for every
 * TurretGunType except NotDefined and publishes the table as the unmodifiable platforms map. A
 * caller can turn a stored byte into a key with TurretGunType.fromByte, look the variant up, and
 * read it through the getters; NotDefined yields null from the lookup.
 */
package brasalio.game_objects.composite;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.game_logic.TechLevels;
import brasalio.game_objects.base.AI;
import brasalio.game_objects.base.Bullets;
import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Shield;

public class TurretGunPlatform {
    private Physics.PhysicsType physicsType;
    private Shield.ShieldType shieldType;
    private AI.AIType aiType;
    private TechLevels.TechLevel techLevel;
    private GunPlatform gunPlatform;
    private float range;
    private String spriteName;
    private float rotationSpeed;

    /**
     * Map keyed by TurretGunPlatform.TurretGunType. NotDefined has no entry, so get returns null
     * for it.
     */
    public static Map<TurretGunPlatform.TurretGunType, TurretGunPlatform> platforms;

    static {
        // Keyed by the enum class, so entries iterate in ordinal order and null keys are rejected.
        Map<TurretGunPlatform.TurretGunType, TurretGunPlatform> map = new EnumMap<>(TurretGunPlatform.TurretGunType.class);

        // Every Mk1 entry here is LevelOne with sprite Lazer1, every Mk2 or cruiser entry LevelTwo
        // with Lazer2, and each entry builds its own GunPlatform.
        map.put(TurretGunPlatform.TurretGunType.DroneFrigateBlasterMk1,
                new TurretGunPlatform(Physics.PhysicsType.TurretFastTurn,
                        Shield.ShieldType.DroneTurretMk1,
                        AI.AIType.StandardAntiFighterTurret,
                        TechLevels.TechLevel.LevelOne,
                        new GunPlatform(GunPlatform.GunType.BlasterSingleShot, Bullets.BulletType.BlasterSmall_LR, 4f),30,"Lazer1",2f));
        map.put(TurretGunPlatform.TurretGunType.DroneFrigateBlasterMk2,
                new TurretGunPlatform(Physics.PhysicsType.TurretFastTurn,
                        Shield.ShieldType.DroneTurretMk2,
                        AI.AIType.StandardAntiFighterTurret,
                        TechLevels.TechLevel.LevelTwo,
                        new GunPlatform(GunPlatform.GunType.BlasterSingleShot, Bullets.BulletType.BlasterMid_LR, 5f),30,"Lazer2",2f));
        // Beam entries switch to TurretSlowTurn, StandardAntiFrigateTurret and the CapitalBeam gun
        // type, while blaster entries use TurretFastTurn.
        map.put(TurretGunPlatform.TurretGunType.DroneFrigateBeamMk1,
                new TurretGunPlatform(Physics.PhysicsType.TurretSlowTurn,
                        Shield.ShieldType.DroneTurretMk1,
                        AI.AIType.StandardAntiFrigateTurret,
                        TechLevels.TechLevel.LevelOne,
                        new GunPlatform(GunPlatform.GunType.CapitalBeam, Bullets.BulletType.CapitalBeamSmall, 15f),30,"Lazer1",2f));
        map.put(TurretGunPlatform.TurretGunType.DroneFrigateBeamMk2,
                new TurretGunPlatform(Physics.PhysicsType.TurretSlowTurn,
                        Shield.ShieldType.DroneTurretMk2,
                        AI.AIType.StandardAntiFrigateTurret,
                        TechLevels.TechLevel.LevelTwo,
                        new GunPlatform(GunPlatform.GunType.CapitalBeam, Bullets.BulletType.CapitalBeamMid, 18f),30,"Lazer2",2f));
        // The only blaster entry with BlasterAuto and StandardAntiFrigateTurret; both cruiser
        // entries use the DroneTurretCruiser shield.
        map.put(TurretGunPlatform.TurretGunType.DroneCruiserBlaster,
                new TurretGunPlatform(Physics.PhysicsType.TurretFastTurn,
                        Shield.ShieldType.DroneTurretCruiser,
                        AI.AIType.StandardAntiFrigateTurret,
                        TechLevels.TechLevel.LevelTwo,
                        new GunPlatform(GunPlatform.GunType.BlasterAuto, Bullets.BulletType.BlasterLarge_LR, 10f),30,"Lazer2",2f));
        // Identical to DroneFrigateBeamMk2 except for the shield type, as is FlagshipBeamMk2.
        map.put(TurretGunPlatform.TurretGunType.DroneCruiserBeam,
                new TurretGunPlatform(Physics.PhysicsType.TurretSlowTurn,
                        Shield.ShieldType.DroneTurretCruiser,
                        AI.AIType.StandardAntiFrigateTurret,
                        TechLevels.TechLevel.LevelTwo,
                        new GunPlatform(GunPlatform.GunType.CapitalBeam, Bullets.BulletType.CapitalBeamMid, 18f),30,"Lazer2",2f));
        // Flagship entries mirror the drone frigate ones with FlagshipTurret shields; the third
        // GunPlatform argument is higher for both blasters and the Mk1 beam (6, 8, 16 against 4,
        // 5, 15).
        map.put(TurretGunPlatform.TurretGunType.FlagshipBlasterMk1,
                new TurretGunPlatform(Physics.PhysicsType.TurretFastTurn,
                        Shield.ShieldType.FlagshipTurretMk1,
                        AI.AIType.StandardAntiFighterTurret,
                        TechLevels.TechLevel.LevelOne,
                        new GunPlatform(GunPlatform.GunType.BlasterSingleShot, Bullets.BulletType.BlasterSmall_LR, 6f),30,"Lazer1",2f));
        map.put(TurretGunPlatform.TurretGunType.FlagshipBlasterMk2,
                new TurretGunPlatform(Physics.PhysicsType.TurretFastTurn,
                        Shield.ShieldType.FlagshipTurretMk2,
                        AI.AIType.StandardAntiFighterTurret,
                        TechLevels.TechLevel.LevelTwo,
                        new GunPlatform(GunPlatform.GunType.BlasterSingleShot, Bullets.BulletType.BlasterMid_LR, 8f),30,"Lazer2",2f));
        map.put(TurretGunPlatform.TurretGunType.FlagshipBeamMk1,
                new TurretGunPlatform(Physics.PhysicsType.TurretSlowTurn,
                        Shield.ShieldType.FlagshipTurretMk1,
                        AI.AIType.StandardAntiFrigateTurret,
                        TechLevels.TechLevel.LevelOne,
                        new GunPlatform(GunPlatform.GunType.CapitalBeam, Bullets.BulletType.CapitalBeamSmall, 16f),30,"Lazer1",2f));
        map.put(TurretGunPlatform.TurretGunType.FlagshipBeamMk2,
                new TurretGunPlatform(Physics.PhysicsType.TurretSlowTurn,
                        Shield.ShieldType.FlagshipTurretMk2,
                        AI.AIType.StandardAntiFrigateTurret,
                        TechLevels.TechLevel.LevelTwo,
                        new GunPlatform(GunPlatform.GunType.CapitalBeam, Bullets.BulletType.CapitalBeamMid, 18f),30,"Lazer2",2f));
        // After wrapping, put or remove through platforms throws UnsupportedOperationException,
        // and the local EnumMap is reachable only through this view.
        platforms = Collections.unmodifiableMap(map);    }

    /**
     * Stores arguments as given with no null or range checks; every table entry passes range 30
     * and rotation speed 2.
     */
    public TurretGunPlatform(Physics.PhysicsType physicsType, Shield.ShieldType shieldType, AI.AIType aiType,
                             TechLevels.TechLevel techLevel, GunPlatform gunPlatform, float range,
                             String spriteName, float rotationSpeed) {
        this.physicsType = physicsType;
        this.shieldType = shieldType;
        this.aiType = aiType;
        this.techLevel = techLevel;
        this.gunPlatform = gunPlatform;
        this.range = range;
        this.spriteName = spriteName;
        this.rotationSpeed = rotationSpeed;
    }

    /**
     * These getters return stored values directly, so getGunPlatform hands out the same
     * GunPlatform instance held in the table.
     */
    public Shield.ShieldType getShieldType() {
        return shieldType;
    }
    public TechLevels.TechLevel getTechLevel() {
        return techLevel;
    }
    public GunPlatform getGunPlatform() {
        return gunPlatform;
    }
    public String getSpriteName() {
        return spriteName;
    }

    public float getRotationSpeed() {
        return rotationSpeed;
    }

    public enum TurretGunType {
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

        /**
         * Eleven constants with NotDefined at ordinal 0, so typeCount is 11 and valid ordinals run
         * 0 to 10.
         */
        private static int typeCount = TurretGunType.values().length;
        /**
         * Returns the constant whose ordinal equals the byte. Example: 3 gives
         * DroneFrigateBeamMk1, while 11 or a negative byte such as (byte)200, which is -56, gives
         * NotDefined; 0 also gives NotDefined, which has no platforms entry.
         */
        public static TurretGunType fromByte(byte value) {
            if(value < 0 || value >= typeCount) return NotDefined;
            // values() builds a fresh array on each call; the check above keeps the index within
            // it.
            return TurretGunType.values()[value];
        }
    }
}
