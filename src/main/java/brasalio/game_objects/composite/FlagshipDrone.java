/*
 * Defines the flagship drone setups, keyed by FlagshipDroneType. Each setup holds physics, shield,
 * AI and tech-level enums, a sprite name, size, spacing and two offsets, plus two arrays of
 * Vector22 points. The static block placed after the getters builds the table once when the class
 * loads. Because presets has no initializer of its own, running that block later in the file still
 * leaves the field set. Callers decode a byte with FlagshipDroneType.fromOrdinal and then look up
 * presets.
 */
package brasalio.game_objects.composite;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.game_logic.TechLevels;
import brasalio.game_objects.base.AI;
import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Shield;

public class FlagshipDrone
{
    /**
     * This Map becomes an unmodifiable view once the static block runs.
     */
    public static Map<FlagshipDrone.FlagshipDroneType, FlagshipDrone> presets;

    private Physics.PhysicsType physicsType;
    private Shield.ShieldType shieldType;
    private AI.AIType aiType;
    private TechLevels.TechLevel techLevel;
    private String typeName;
    private float size;
    private float spacing;
    private float offsetX;
    private float offsetY;
    /**
     * These fields are package-private and stored by reference, so code in this package that gets
     * a preset can read or change the arrays directly. Either array may be empty: Destroyer has no
     * bottom points and Starfall has no top points.
     */
    Vector22[] topPoints;
    Vector22[] bottomPoints;

    /**
     * Copies no arrays and checks nothing, so each preset shares the exact Vector22 arrays built
     * in the static block.
     */
    public FlagshipDrone(Physics.PhysicsType physicsType, Shield.ShieldType shieldType, AI.AIType aiType, TechLevels.TechLevel techLevel, String typeName, float size, float spacing, float offsetX, float offsetY, Vector22[] topPoints, Vector22[] bottomPoints)
    {
        this.physicsType = physicsType;
        this.shieldType = shieldType;
        this.aiType = aiType;
        this.techLevel = techLevel;
        this.typeName = typeName;
        this.size = size;
        this.spacing = spacing;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.topPoints = topPoints;
        this.bottomPoints = bottomPoints;
    }

    public Physics.PhysicsType getPhysicsType()
    {
        return physicsType;
    }

    public Shield.ShieldType getShieldType()
    {
        return shieldType;
    }

    public TechLevels.TechLevel getTechLevel()
    {
        return techLevel;
    }

    /**
     * Returns typeName, which the presets fill with sprite asset names such as "flagship2" or
     * "un_base".
     */
    public String getSpriteName()
    {
        return typeName;
    }

    public float getSize()
    {
        return size;
    }

    static
    {
        // EnumMap orders entries by ordinal, so iteration follows Honor, Killjoy, Destroyer,
        // Starfall, Devastator and then UnitedCruiser, whatever the put order.
        Map map = new EnumMap<FlagshipDrone.FlagshipDroneType, FlagshipDrone>(FlagshipDrone.FlagshipDroneType.class);
        map.put(FlagshipDrone.FlagshipDroneType.Honor, new FlagshipDrone(Physics.PhysicsType.FlagshipMk1, Shield.ShieldType.FlagshipShieldHonor, AI.AIType.StandardFlagship, TechLevels.TechLevel.LevelOne, "flagship2", 10.0f, 5.0f, -4.9f, 0.0f, new Vector22[] { new Vector22(0, 3) }, new Vector22[] { new Vector22(0, -3) }));
        // Tech level rises across the presets: Honor is LevelOne, Killjoy is LevelTwo, and the
        // remaining four are LevelThree.
        map.put(FlagshipDrone.FlagshipDroneType.Killjoy, new FlagshipDrone(Physics.PhysicsType.FlagshipMk2, Shield.ShieldType.FlagshipShieldKilljoy, AI.AIType.StandardFlagship, TechLevels.TechLevel.LevelTwo, "FlagShip", 15.0f, 5.0f, -5.2f, -3.0f, new Vector22[] { new Vector22(-2, 3), new Vector22(2, 3) }, new Vector22[] { new Vector22(0, -3) }));
        map.put(FlagshipDrone.FlagshipDroneType.Destroyer,
                new FlagshipDrone(Physics.PhysicsType.FlagshipMk3, Shield.ShieldType.FlagshipShieldDestroyer, AI.AIType.StandardFlagship, TechLevels.TechLevel.LevelThree, "SpireStarship", 25.0f, 5.0f, -4.5f, -4.0f, new Vector22[] { new Vector22(0, 6), new Vector22(0, -6), new Vector22(0, 0) }, new Vector22[] {}));
        map.put(FlagshipDrone.FlagshipDroneType.Starfall, new FlagshipDrone(Physics.PhysicsType.FlagshipMk3, Shield.ShieldType.FlagshipShieldStarfall, AI.AIType.StandardFlagship, TechLevels.TechLevel.LevelThree, "BomberStarship", 25.0f, 5.0f, -7.0f, -4.0f, new Vector22[] {}, new Vector22[] { new Vector22(3.5f, 0), new Vector22(-3.0f, 0), new Vector22(0.25f, -5.5f) }));
        map.put(FlagshipDrone.FlagshipDroneType.Devastator, new FlagshipDrone(Physics.PhysicsType.FlagshipMk3, Shield.ShieldType.FlagshipShieldDevastator, AI.AIType.StandardFlagship, TechLevels.TechLevel.LevelThree, "Dreadnought1", 20.0f, 5.0f, -5.5f, -4.0f, new Vector22[] { new Vector22(0, -4) }, new Vector22[] { new Vector22(3, 3), new Vector22(-3, 3) }));
        // UnitedCruiser uses a spacing of 12.0 where every other preset uses 5.0. It carries four
        // top points and two bottom points.
        map.put(FlagshipDrone.FlagshipDroneType.UnitedCruiser, new FlagshipDrone(Physics.PhysicsType.Cruiser1, Shield.ShieldType.UnitedCruiser, AI.AIType.StandardFlagship, TechLevels.TechLevel.LevelThree, "un_base", 20.0f, 12.0f, -11.0f, -4.0f, new Vector22[] { new Vector22(6, 10.0f), new Vector22(-6, 10.0f), new Vector22(6, -10.0f), new Vector22(-6, -10.0f) }, new Vector22[] {
                new Vector22(0.0f, -2.0f), new Vector22(0, -12.0f) }));
        // NotDefined gets no entry, so presets.get(NotDefined) returns null.
        presets = Collections.unmodifiableMap(map);
    }

    public enum FlagshipDroneType
    {
        NotDefined,
        Honor,
        Killjoy,
        Destroyer,
        Starfall,
        Devastator,
        UnitedCruiser;

        /**
         * Holds 7, the number of constants, so fromOrdinal accepts bytes 0 through 6.
         */
        private static int typeCount = FlagshipDroneType.values().length;

        // Out-of-range values map to NotDefined
        public static FlagshipDroneType fromOrdinal(byte b)
        {
            // For example, b = 6 returns UnitedCruiser, while b = 7 or any negative byte returns
            // NotDefined.
            if (b >= 0 && b < typeCount)
            {
                return FlagshipDroneType.values()[b];
            }
            return FlagshipDroneType.NotDefined;
        }
    }
}
