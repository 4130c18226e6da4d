/*
 * Defines fixed durability presets. The static block builds one Shield for each ShieldType except
 * NotDefined into an EnumMap and exposes it as the final, read-only byType. Each preset holds
 * health, regeneration, restore, capacity, armor and reflect floats plus a PriorityType category;
 * the same PriorityType enum supplies the target lists stored in AI presets.
 * ShieldType.fromOrdinal maps a byte index back to a constant, and its result can go straight to
 * byType.get, which returns null for NotDefined.
 */
package brasalio.game_objects.base;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class Shield {
    
    /**
     * Every ShieldType constant except NotDefined has an entry, so NotDefined is the only key that
     * yields null.
     */
    public static final Map<ShieldType, Shield> byType;
    
    static {
        // Iteration follows ShieldType declaration order, so DroneMk1 comes before MineMk1 even
        // though it is put after NukeMk1.
        Map shieldMap = new EnumMap(ShieldType.class);
        // Positional order is maxHealth, regenRate, regenDelay, restoreAmount, capacity, armor,
        // reflect, priorityType. This line reads maxHealth 100, regenRate 1.2, regenDelay 1.6,
        // restoreAmount 10, capacity 10, armor 3, reflect 0, and the other pilot entries change
        // only maxHealth.
        shieldMap.put(ShieldType.PilotValkerie,         new Shield(100f, 1.2f, 1.6f, 10f, 10f, 3f, 0f, PriorityType.Pilot));
        shieldMap.put(ShieldType.PilotFury,             new Shield(110f, 1.2f, 1.6f, 10f, 10f, 3f, 0f, PriorityType.Pilot));
        shieldMap.put(ShieldType.PilotDestroyer,        new Shield(90f, 1.2f, 1.6f, 10f, 10f, 3f, 0f, PriorityType.Pilot));
        shieldMap.put(ShieldType.PilotStarfall,         new Shield(80f, 1.2f, 1.6f, 10f, 10f, 3f, 0f, PriorityType.Pilot));
        shieldMap.put(ShieldType.PilotDevastator,       new Shield(140f, 1.2f, 1.6f, 10f, 10f, 3f, 0f, PriorityType.Pilot));
        // The assault drone shields differ only in maxHealth and capacity: 8, 14 and 20 health
        // with capacity 2, and the escort variants 15 and 25 with capacity 3.
        shieldMap.put(ShieldType.QuarkShieldMk1,        new Shield(8f, 1.2f, 1.6f, 15f, 2f, 3f, 0f, PriorityType.DroneAssault));
        shieldMap.put(ShieldType.EntanglerShieldMk1,    new Shield(14f, 1.2f, 1.6f, 15f, 2f, 3f, 0f, PriorityType.DroneAssault));
        shieldMap.put(ShieldType.HunterShieldMk1,       new Shield(20f, 1.2f, 1.6f, 15f, 2f, 3f, 0f, PriorityType.DroneAssault));
        shieldMap.put(ShieldType.QuarkEscortShield,     new Shield(15f, 1.2f, 1.6f, 15f, 3f, 3f, 0f, PriorityType.DroneAssault));
        shieldMap.put(ShieldType.EntanglerEscortShield, new Shield(25f, 1.2f, 1.6f, 15f, 3f, 3f, 0f, PriorityType.DroneAssault));
        // Reflect is above 0 only for the frigate, flagship, cruiser, wall and asteroid entries;
        // every other entry passes 0.
        shieldMap.put(ShieldType.FrigateSpire,          new Shield(300f, 4f, 12f, 60f, 5f, 5f, 15f, PriorityType.DroneFrigate));
        shieldMap.put(ShieldType.FrigateBomber,         new Shield(300f, 8f, 12f, 60f, 5f, 5f, 15f, PriorityType.DroneFrigate));
        shieldMap.put(ShieldType.FrigateDread,          new Shield(300f, 8f, 12f, 60f, 5f, 5f, 15f, PriorityType.DroneFrigate));
        shieldMap.put(ShieldType.FrigateUnited,         new Shield(2000f, 12f, 25f, 600f, 0f, 10f, 15f, PriorityType.DroneFrigate));
        shieldMap.put(ShieldType.FlagshipShieldHonor,       new Shield(400f, 4f, 8f, 8f, 50f, 5f, 15f, PriorityType.Flagship));
        shieldMap.put(ShieldType.FlagshipShieldKilljoy,     new Shield(450f, 6f, 10f, 8f, 50f, 5f, 15f, PriorityType.Flagship));
        shieldMap.put(ShieldType.FlagshipShieldDestroyer,   new Shield(500f, 4f, 12f, 8f, 50f, 5f, 15f, PriorityType.Flagship));
        shieldMap.put(ShieldType.FlagshipShieldStarfall,    new Shield(500f, 8f, 12f, 8f, 50f, 5f, 15f, PriorityType.Flagship));
        shieldMap.put(ShieldType.FlagshipShieldDevastator,  new Shield(500f, 8f, 12f, 8f, 50f, 5f, 15f, PriorityType.Flagship));
        shieldMap.put(ShieldType.UnitedCruiser,             new Shield(2000f, 12f, 25f, 20f, 600f, 10f, 15f, PriorityType.Flagship));
        shieldMap.put(ShieldType.EnyoMk1,               new Shield(10f, .8f, 1.2f, 60f, 50f, 5f, 0f, PriorityType.Missile));
        shieldMap.put(ShieldType.MineMk1,               new Shield(30f, .8f, 1.2f, 60f, 50f, 1f, 0f, PriorityType.Missile));
        shieldMap.put(ShieldType.NukeMk1,               new Shield(30f, .8f, 1.2f, 60f, 50f, 10f, 0f, PriorityType.Missile));
        shieldMap.put(ShieldType.DroneMk1,              new Shield(2f, .8f, 1.2f, 60f, 50f, 5f, 0f, PriorityType.Missile));
        // Turret shields set armor and reflect to 0; they differ in maxHealth, and
        // DroneTurretCruiser also raises restoreAmount from 10 to 20.
        shieldMap.put(ShieldType.DroneTurretMk1,        new Shield(20f, 1.2f, 1.6f, 10f, 5f, 0f, 0f, PriorityType.Turret));
        shieldMap.put(ShieldType.DroneTurretMk2,        new Shield(40f, 1.2f, 1.6f, 10f, 5f, 0f, 0f, PriorityType.Turret));
        shieldMap.put(ShieldType.FlagshipTurretMk1,     new Shield(30f, 1.2f, 1.6f, 10f, 5f, 0f, 0f, PriorityType.Turret));
        shieldMap.put(ShieldType.FlagshipTurretMk2,     new Shield(60f, 1.2f, 1.6f, 10f, 5f, 0f, 0f, PriorityType.Turret));
        shieldMap.put(ShieldType.DroneTurretCruiser,        new Shield(120f, 1.2f, 1.6f, 20f, 5f, 0f, 0f, PriorityType.Turret));
        // Integer.MAX_VALUE widens to float and rounds to 2147483648 (2^31), the largest maxHealth
        // in the table.
        shieldMap.put(ShieldType.WallDataCenter,        new Shield(Integer.MAX_VALUE, 15f, 15f, 1f, 1f, 9f, 15f, PriorityType.Wall));
        shieldMap.put(ShieldType.WallWarpGate,          new Shield(Integer.MAX_VALUE, 4f, 14f, 1f, 1f, 8f, 7.5f, PriorityType.Wall));
        shieldMap.put(ShieldType.WallFortress,          new Shield(Integer.MAX_VALUE, 24.45f, 15f, 1f, 1f, 13f, 15f, PriorityType.Wall));
        shieldMap.put(ShieldType.WallMissileSilo,       new Shield(Integer.MAX_VALUE, 14.3f, 10f, 1f, 1f, 8f, 10f, PriorityType.Wall));
        shieldMap.put(ShieldType.WallSmallAsteroid,     new Shield(50f, 4.5f, 4.5f, 1f, 0f, 8f, 10f, PriorityType.Resource));
        shieldMap.put(ShieldType.StoryLineBasicAssault, new Shield(-1f, 1.2f, 1.6f, 10f, 1f, 3f, 0f, PriorityType.DroneAssault));
        
        // Wrapped read-only; the EnumMap itself stays local to this block.
        byType = Collections.unmodifiableMap(shieldMap);
    }
    
    private float maxHealth;
    private float regenRate;
    private float regenDelay;
    private float restoreAmount;
    private float capacity;
    private float armor;
    private float reflect;
    private PriorityType priorityType;
    
    /**
     * Stores all eight values as given with no range checks, so a negative or zero maxHealth is
     * kept unchanged.
     */
    public Shield(
            float maxHealth,
            float regenRate,
            float regenDelay,
            float restoreAmount,
            float capacity,
            float armor,
            float reflect,
            PriorityType priorityType
            ) {
        this.maxHealth      = maxHealth;
        this.regenRate      = regenRate;
        this.regenDelay     = regenDelay;
        this.restoreAmount  = restoreAmount;
        this.capacity       = capacity;
        this.armor          = armor;
        this.reflect        = reflect;
        this.priorityType   = priorityType;
    }
    
    public float getMaxHealth() {
        return maxHealth;
    }
    
    public float getRegenRate() {
        return regenRate;
    }
    
    public float getRegenDelay() {
        return regenDelay;
    }
    
    public float getRestoreAmount() {
        return restoreAmount;
    }
    
    public float getCapacity() {
        return capacity;
    }
    
    public enum PriorityType {
        None,
        Pilot,
        Flagship,
        DroneFrigate,
        DroneAssault,
        Missile,
        Turret,
        Wall,
        Resource
    }
    
    public enum ShieldType {
        NotDefined,
        PilotValkerie,
        PilotFury,
        PilotDestroyer,
        PilotStarfall,
        PilotDevastator,
        QuarkShieldMk1,
        EntanglerShieldMk1,
        HunterShieldMk1,
        QuarkEscortShield,
        EntanglerEscortShield,
        FrigateSpire,
        FrigateBomber,
        FrigateDread,
        FrigateUnited,
        FlagshipShieldHonor,
        FlagshipShieldKilljoy,
        FlagshipShieldDestroyer,
        FlagshipShieldStarfall,
        FlagshipShieldDevastator,
        UnitedCruiser,
        EnyoMk1,
        DroneMk1,
        MineMk1,
        NukeMk1,
        DroneTurretMk1,
        DroneTurretMk2,
        DroneTurretCruiser,
        FlagshipTurretMk1,
        FlagshipTurretMk2,
        WallDataCenter,
        WallWarpGate,
        WallFortress,
        WallMissileSilo,
        WallSmallAsteroid,
        StoryLineBasicAssault
        ;

        /**
         * Computed once from values() when the enum initializes: 36 constants including
         * NotDefined, so valid indices run from 0 to 35.
         */
        private static int count = ShieldType.values().length;

        // Out-of-range indices fall back to NotDefined
        public static ShieldType fromOrdinal(byte index) {
            // A byte caps input at 127, and the non-negative test rejects -128 to -1; for example
            // index 3 gives PilotDestroyer, while 36 or -1 gives NotDefined. values() returns a
            // fresh array copy on every call.
            return (index >= 0 && index < ShieldType.count) ? ShieldType.values()[index] : NotDefined;
        }
        
    }
    
}
