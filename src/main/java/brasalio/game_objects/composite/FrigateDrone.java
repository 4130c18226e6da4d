/*
 * Describes the frigate drone types as a table of presets. Each preset combines physics, shield,
 * AI and tech-level enums with a ship sprite name, a size, a spacing value, top and bottom debris
 * sprite names and an array of turret gun specs. The static block builds the table once when the
 * class loads, and the getters return the stored values unchanged. The Devastator, Starfall and
 * Destroyer hulls each come in three variants that share shield and sprites. The variants differ
 * in turret mix, and for Devastator also in spacing: AntiShip mounts two DroneFrigateBlasterMk1,
 * AntiFrigate two DroneFrigateBeamMk1, and Balanced one of each. A byte becomes a key through
 * FrigateDroneType.fromByte.
 */
package brasalio.game_objects.composite;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.game_logic.TechLevels;
import brasalio.game_objects.base.AI;
import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Shield;

public class FrigateDrone
{
    /**
     * This is an unmodifiable Map view. NotDefined has no entry, so looking it up returns
     * null.
     */
    public static Map<FrigateDrone.FrigateDroneType, FrigateDrone> presets;

    static
    {
        // The EnumMap orders entries by ordinal, so iteration follows the FrigateDroneType
        // declaration, where Balanced comes before AntiFrigate, and not the put order below.
        Map map = new EnumMap<FrigateDrone.FrigateDroneType, FrigateDrone>(FrigateDrone.FrigateDroneType.class);
        // Devastator AntiShip is the only Devastator variant with spacing 4.0; its two siblings
        // use 5.0. Its two turret specs share the second value 3.0 and mirror the first, -3.5 and
        // 3.5.
        map.put(FrigateDrone.FrigateDroneType.DevastatorFrigateAntiShip, new FrigateDrone(Physics.PhysicsType.FrigateStandardFast, Shield.ShieldType.FrigateDread, AI.AIType.StandardFrigateAI, TechLevels.TechLevel.LevelOne, "frigate", "Dreadnought1", 20.0f, 4.0f, "dreadtop", "dreadbottom", new TurretGunSpec[] { new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBlasterMk1, -3.5f, 3.0f),
                new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBlasterMk1, 3.5f, 3.0f) }, new UnusedPlatformMarker[] {}));
        map.put(FrigateDrone.FrigateDroneType.DevastatorFrigateAntiFrigate, new FrigateDrone(Physics.PhysicsType.FrigateStandardFast, Shield.ShieldType.FrigateDread, AI.AIType.StandardFrigateAI, TechLevels.TechLevel.LevelOne, "frigate", "Dreadnought1", 20.0f, 5.0f, "dreadtop", "dreadbottom", new TurretGunSpec[] { new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBeamMk1, -3.5f, 3.0f), new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBeamMk1, 3.5f, 3.0f) }, new UnusedPlatformMarker[] {}));
        // The Balanced variant puts the blaster in the first slot and the beam in the second.
        map.put(FrigateDrone.FrigateDroneType.DevastatorFrigateBalanced, new FrigateDrone(Physics.PhysicsType.FrigateStandardFast, Shield.ShieldType.FrigateDread, AI.AIType.StandardFrigateAI, TechLevels.TechLevel.LevelOne, "frigate", "Dreadnought1", 20.0f, 5.0f, "dreadtop", "dreadbottom", new TurretGunSpec[] { new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBlasterMk1, -3.5f, 3.0f), new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBeamMk1, 3.5f, 3.0f) }, new UnusedPlatformMarker[] {}));

        // Starfall turrets are not symmetric: the first value is -3.0 on one side and 3.5 on the
        // other, and the second value is 0.0 for both.
        map.put(FrigateDrone.FrigateDroneType.StarfallFrigateAntiShip, new FrigateDrone(Physics.PhysicsType.FrigateStandardFast, Shield.ShieldType.FrigateBomber, AI.AIType.StandardFrigateAI, TechLevels.TechLevel.LevelOne, "frigate", "BomberStarship", 25.0f, 5.0f, "bombertop", "bomberbottom", new TurretGunSpec[] { new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBlasterMk1, -3.0f, 0.0f),
                new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBlasterMk1, 3.5f, 0.0f) }, new UnusedPlatformMarker[] {}));
        map.put(FrigateDrone.FrigateDroneType.StarfallFrigateAntiFrigate, new FrigateDrone(Physics.PhysicsType.FrigateStandardFast, Shield.ShieldType.FrigateBomber, AI.AIType.StandardFrigateAI, TechLevels.TechLevel.LevelOne, "frigate", "BomberStarship", 25.0f, 5.0f, "bombertop", "bomberbottom", new TurretGunSpec[] { new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBeamMk1, -3.0f, 0.0f), new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBeamMk1, 3.5f, 0.0f) }, new UnusedPlatformMarker[] {}));
        map.put(FrigateDrone.FrigateDroneType.StarfallFrigateBalanced, new FrigateDrone(Physics.PhysicsType.FrigateStandardFast, Shield.ShieldType.FrigateBomber, AI.AIType.StandardFrigateAI, TechLevels.TechLevel.LevelOne, "frigate", "BomberStarship", 25.0f, 5.0f, "bombertop", "bomberbottom", new TurretGunSpec[] { new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBlasterMk1, -3.0f, 0.0f),
                new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBeamMk1, 3.5f, 0.0f) }, new UnusedPlatformMarker[] {}));

        // All three Destroyer variants use spacing 4.0 and place their turrets at 0.0 with 6.0 and
        // 0.0 with -6.0.
        map.put(FrigateDrone.FrigateDroneType.DestroyerFrigateAntiShip, new FrigateDrone(Physics.PhysicsType.FrigateStandardFast, Shield.ShieldType.FrigateSpire, AI.AIType.StandardFrigateAI, TechLevels.TechLevel.LevelOne, "frigate", "SpireStarship", 25.0f, 4.0f, "spiredebristop", "spiredebrisbottom", new TurretGunSpec[] { new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBlasterMk1, 0.0f, 6.0f),
                new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBlasterMk1, 0.0f, -6.0f) }, new UnusedPlatformMarker[] {}));
        map.put(FrigateDrone.FrigateDroneType.DestroyerFrigateAntiFrigate, new FrigateDrone(Physics.PhysicsType.FrigateStandardFast, Shield.ShieldType.FrigateSpire, AI.AIType.StandardFrigateAI, TechLevels.TechLevel.LevelOne, "frigate", "SpireStarship", 25.0f, 4.0f, "spiredebristop", "spiredebrisbottom", new TurretGunSpec[] { new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBeamMk1, 0.0f, 6.0f),
                new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBeamMk1, 0.0f, -6.0f) }, new UnusedPlatformMarker[] {}));
        // Unlike the Devastator and Starfall Balanced presets, this one puts the beam first and
        // the blaster second.
        map.put(FrigateDrone.FrigateDroneType.DestroyerFrigateBalanced, new FrigateDrone(Physics.PhysicsType.FrigateStandardFast, Shield.ShieldType.FrigateSpire, AI.AIType.StandardFrigateAI, TechLevels.TechLevel.LevelOne, "frigate", "SpireStarship", 25.0f, 4.0f, "spiredebristop", "spiredebrisbottom", new TurretGunSpec[] { new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBeamMk1, 0.0f, 6.0f),
                new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneFrigateBlasterMk1, 0.0f, -6.0f) }, new UnusedPlatformMarker[] {}));

        // UnitedFrigate is the only preset with slow physics and LevelTwo, and it mounts six
        // turrets. The beams sit at 6 and -6 by 10 and at 0 by -2; the blasters sit at 6 and -6 by
        // -10 and at 0 by -12. Its spacing of 12.0 is the largest in the table.
        map.put(FrigateDrone.FrigateDroneType.UnitedFrigate, new FrigateDrone(Physics.PhysicsType.FrigateStandardSlow, Shield.ShieldType.FrigateUnited, AI.AIType.StandardFrigateAI, TechLevels.TechLevel.LevelTwo, "frigate", "un_base", 20.0f, 12.0f, "uncruisertop", "uncruiserbottom", new TurretGunSpec[] { new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneCruiserBeam, 6.0f, 10.0f),
                new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneCruiserBeam, -6.0f, 10.0f),
                new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneCruiserBlaster, 6.0f, -10.0f),
                new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneCruiserBlaster, -6.0f, -10.0f),
                new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneCruiserBeam, 0.0f, -2.0f),
                new TurretGunSpec(TurretGunPlatform.TurretGunType.DroneCruiserBlaster, 0.0f, -12.0f) }, new UnusedPlatformMarker[] {}));

        // Every preset above passes an empty UnusedPlatformMarker array, so markers has length
        // zero for all of them. Wrapping the map comes after the last put so that all ten entries
        // are visible.
        presets = Collections.unmodifiableMap(map);
    }

    private Physics.PhysicsType physicsType;
    private Shield.ShieldType shieldType;
    private AI.AIType aiType;
    private TechLevels.TechLevel techLevel;
    private String typeName;
    private String shipName;
    private float size;
    private float spacing;
    private String topSprite;
    private String bottomSprite;
    /**
     * These fields are package-private and kept by reference, so classes in this package reach the
     * turret specs directly. Their order follows the array literal in each preset.
     */
    TurretGunSpec[] guns;
    UnusedPlatformMarker[] markers;

    /**
     * Takes two name strings. typeName is "frigate" in every preset, while shipName holds the hull
     * sprite that getSpriteName returns.
     */
    public FrigateDrone(Physics.PhysicsType physicsType, Shield.ShieldType shieldType, AI.AIType aiType, TechLevels.TechLevel techLevel, String typeName, String shipName, float size, float spacing, String topSprite, String bottomSprite, TurretGunSpec[] guns, UnusedPlatformMarker[] markers)
    {
        this.physicsType = physicsType;
        this.shieldType = shieldType;
        this.aiType = aiType;
        this.techLevel = techLevel;
        this.typeName = typeName;
        this.shipName = shipName;
        this.size = size;
        this.spacing = spacing;
        this.topSprite = topSprite;
        this.bottomSprite = bottomSprite;
        this.guns = guns;
        this.markers = markers;
    }

    public Physics.PhysicsType getPhysicsId()
    {
        return physicsType;
    }

    public Shield.ShieldType getShieldId()
    {
        return shieldType;
    }

    public float getSize()
    {
        return size;
    }

    /**
     * Returns the spacing field. This is 4.0 for Destroyer and Devastator AntiShip, 5.0 for the
     * other Devastator and the Starfall presets, and 12.0 for UnitedFrigate.
     */
    public float getStatusOffset()
    {
        return spacing;
    }

    /**
     * Debris sprite names are set per hull; for example, every Devastator variant uses "dreadtop"
     * and "dreadbottom".
     */
    public String getDebrisTop()
    {
        return topSprite;
    }

    public String getDebrisBottom()
    {
        return bottomSprite;
    }

    public String getSpriteName()
    {
        return shipName;
    }

    public enum FrigateDroneType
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
         * There are eleven constants, so valid bytes run from 0 to 10.
         */
        private static final int typeCount = FrigateDroneType.values().length;

        // Out-of-range values map to NotDefined
        public static FrigateDroneType fromByte(byte b)
        {
            // For example, b = 10 returns UnitedFrigate, while b = 11 or any negative byte returns
            // NotDefined, which has no preset.
            if (b >= 0 && b < typeCount)
            {
                return FrigateDroneType.values()[b];
            }
            return FrigateDroneType.NotDefined;
        }
    }
}
