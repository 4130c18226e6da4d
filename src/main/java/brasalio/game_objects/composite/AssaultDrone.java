/*
 * Holds a fixed table of assault drone setups keyed by drone type. Each setup bundles physics,
 * shield, AI and tech-level enums with an optional gun platform and an optional missile spec, plus
 * a role string and a scale. The static block fills an EnumMap once when the class loads and
 * publishes it through presets. A byte is turned into a key with AssaultDroneType.fromByte before
 * the lookup, and the getters return the stored values unchanged.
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

public class AssaultDrone
{
    /**
     * After class load it is an unmodifiable view, and put or remove throws
     * UnsupportedOperationException.
     */
    public static Map<AssaultDrone.AssaultDroneType, AssaultDrone> presets;

    static
    {
        // EnumMap keeps entries in enum ordinal order whatever the order of the put calls below,
        // so iterating presets follows the AssaultDroneType declaration.
        Map map = new EnumMap<AssaultDrone.AssaultDroneType, AssaultDrone>(AssaultDrone.AssaultDroneType.class);
        // Kip is the only preset with both a gun and a missile spec. Its gun rate of 5 becomes
        // 0.33 × 5 = 1.65 inside GunPlatform because the gun is a BlasterSingleShot.
        map.put(AssaultDrone.AssaultDroneType.Kip, new AssaultDrone(Physics.PhysicsType.DroneStandardSlow, Shield.ShieldType.StoryLineBasicAssault, AI.AIType.BasicAssaultStoryAI, TechLevels.TechLevel.LevelOne, "Kip", new GunPlatform(GunPlatform.GunType.BlasterSingleShot, Bullets.BulletType.BlasterSmall, 5), new MissileLaunchSpec(1, 10.0f, 0.0f, Missile.MissileType.ValkyrieMk1), "hunter", 2.0f));
        map.put(AssaultDrone.AssaultDroneType.QuarkMk1, new AssaultDrone(Physics.PhysicsType.DroneStandardFast, Shield.ShieldType.QuarkShieldMk1, AI.AIType.AssaultDroneAggressive, TechLevels.TechLevel.LevelOne, "quark", new GunPlatform(GunPlatform.GunType.BlasterSingleShot, Bullets.BulletType.BlasterSmall, 5), null, "drone", 1.5f));
        // The Entangler presets pass null for the gun platform, and the Quark and Hunter presets
        // pass null for the missile spec, so getGunPlatform returns null for EntanglerMk1 and
        // EntanglerEscort.
        map.put(AssaultDrone.AssaultDroneType.EntanglerMk1, new AssaultDrone(Physics.PhysicsType.DroneStandardSlow, Shield.ShieldType.EntanglerShieldMk1, AI.AIType.AssaultDroneStandoff, TechLevels.TechLevel.LevelOne, "entangler", null, new MissileLaunchSpec(1, 10.0f, 0.0f, Missile.MissileType.ValkyrieMk1), "guard", 1.5f));
        // GunPlatform divides a Lancer rate of 10 by 10, which gives 1.0.
        map.put(AssaultDrone.AssaultDroneType.HunterMk1, new AssaultDrone(Physics.PhysicsType.DroneStandardFast, Shield.ShieldType.QuarkShieldMk1, AI.AIType.AssaultDroneAggressive, TechLevels.TechLevel.LevelOne, "hunter/killer", new GunPlatform(GunPlatform.GunType.Lancer, Bullets.BulletType.LanceSmall, 10), null, "hunter", 1.5f));
        map.put(AssaultDrone.AssaultDroneType.QuarkEscort, new AssaultDrone(Physics.PhysicsType.DroneStandardFast, Shield.ShieldType.QuarkEscortShield, AI.AIType.AssaultDroneAggressive, TechLevels.TechLevel.LevelOne, "quark", new GunPlatform(GunPlatform.GunType.BlasterSingleShot, Bullets.BulletType.BlasterSmall, 10), null, "drone", 1.5f));
        map.put(AssaultDrone.AssaultDroneType.EntanglerEscort, new AssaultDrone(Physics.PhysicsType.DroneStandardSlow, Shield.ShieldType.EntanglerEscortShield, AI.AIType.AssaultDroneStandoff, TechLevels.TechLevel.LevelOne, "entangler", null, new MissileLaunchSpec(1, 10.0f, 0.0f, Missile.MissileType.EnyoMk1), "guard", 1.5f));
        // Wrapping is the last step, so every put above reaches the backing map. NotDefined is
        // never put, so looking it up returns null.
        presets = Collections.unmodifiableMap(map);
    }

    private Physics.PhysicsType physicsType;
    private Shield.ShieldType shieldType;
    private AI.AIType aiType;
    private TechLevels.TechLevel techLevel;
    private String typeName;
    private GunPlatform gunPlatform;
    private MissileLaunchSpec missileSpec;
    private String role;
    private float scale;

    /**
     * Stores each argument as given and checks none of them. The presets show that gunPlatform and
     * missileSpec may be null.
     */
    public AssaultDrone(Physics.PhysicsType physicsType, Shield.ShieldType shieldType, AI.AIType aiType, TechLevels.TechLevel techLevel, String typeName, GunPlatform gunPlatform, MissileLaunchSpec missileSpec, String role, float scale)
    {
        this.physicsType = physicsType;
        this.shieldType = shieldType;
        this.aiType = aiType;
        this.techLevel = techLevel;
        this.typeName = typeName;
        this.gunPlatform = gunPlatform;
        this.missileSpec = missileSpec;
        this.role = role;
        this.scale = scale;
    }

    public Physics.PhysicsType getPhysicsType()
    {
        return physicsType;
    }

    public Shield.ShieldType getShieldType()
    {
        return shieldType;
    }

    public GunPlatform getGunPlatform()
    {
        return gunPlatform;
    }

    /**
     * The texture name comes from the role field, which is "hunter", "drone" or "guard" in the
     * presets, and not from typeName.
     */
    public String getTextureName()
    {
        return role;
    }

    public float getScale()
    {
        return scale;
    }

    public enum AssaultDroneType
    {
        NotDefined,
        Kip,
        QuarkMk1,
        EntanglerMk1,
        HunterMk1,
        QuarkEscort,
        EntanglerEscort;

        /**
         * Computed once when the enum initializes. With seven constants it is 7, so the valid
         * bytes are 0 to 6.
         */
        private static final int typeCount = AssaultDroneType.values().length;

        // Out-of-range values map to NotDefined
        public static AssaultDroneType fromByte(byte b)
        {
            // Java bytes are signed, so a value such as -1 fails the first test. For example, b =
            // 3 returns values()[3], which is EntanglerMk1, while b = 7 falls through.
            if (b >= 0 && b < typeCount)
            {
                return AssaultDroneType.values()[b];
            }
            return AssaultDroneType.NotDefined;
        }
    }
}
