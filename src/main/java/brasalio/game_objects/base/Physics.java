/*
 * Defines fixed movement presets. The static block fills an EnumMap with one Physics for each
 * PhysicsType except NotDefined and publishes it as the final, unmodifiable byType. Each preset is
 * five floats read back through plain getters; for example, byType.get(PhysicsType.MissileFast)
 * yields mass 50, maxSpeed 20 and turnRate 20.
 */
package brasalio.game_objects.base;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class Physics {
    
    /**
     * Final here, unlike AI.byType; get(PhysicsType.NotDefined) returns null because that key is
     * never put.
     */
    public static final Map<PhysicsType, Physics> byType;
    
    static {
        Map physicsMap = new EnumMap(PhysicsType.class);
        // Constructor order is mass, maxSpeed, turnRate, acceleration, damping, so this line means
        // mass 15, maxSpeed 18, turnRate 40, acceleration 0.5, damping 0.5.
        physicsMap.put(PhysicsType.DroneStandardFast,       new Physics(15f, 18f, 40f, 0.5f, 0.5f));
        physicsMap.put(PhysicsType.DroneStandardSlow,       new Physics(5f, 12f, 15f, 0.5f, 0.5f));
        physicsMap.put(PhysicsType.DroneStandardMid,        new Physics(10f, 15f, 30f, 0.5f, 0.5f));
        physicsMap.put(PhysicsType.FrigateStandardFast,     new Physics(1f, 4f, .3f, 0.5f, 0.5f));
        physicsMap.put(PhysicsType.FrigateStandardSlow,     new Physics(1f, 3f, .2f, 0.5f, 0.5f));
        physicsMap.put(PhysicsType.MissileFast,             new Physics(50f, 20f, 20f, 0.5f, 0.5f));
        // The mine preset has mass 0 and turnRate 0, keeping only maxSpeed 1 with the shared
        // acceleration and damping.
        physicsMap.put(PhysicsType.MissileMine,             new Physics(0f, 1f, 0f, 0.5f, 0.5f));
        physicsMap.put(PhysicsType.MissileSlow,             new Physics(3f, 10f, 30f, 0.5f, 0.5f));
        // The five pilot presets share turnRate 6.5, acceleration 0.2 and damping 0.5. They differ
        // only in mass and maxSpeed, for example Destroyer 22/15 against Devastator 12/10.
        physicsMap.put(PhysicsType.PilotFighterValkerie,    new Physics(16f, 14f, 6.5f, 0.2f, 0.5f));
        physicsMap.put(PhysicsType.PilotFighterFury,        new Physics(17f, 14f, 6.5f, 0.2f, 0.5f));
        physicsMap.put(PhysicsType.PilotFighterDestroyer,   new Physics(22f, 15f, 6.5f, 0.2f, 0.5f));
        physicsMap.put(PhysicsType.PilotFighterStarfall,    new Physics(15f, 14f, 6.5f, 0.2f, 0.5f));
        physicsMap.put(PhysicsType.PilotFighterDevastator,  new Physics(12f, 10f, 6.5f, 0.2f, 0.5f));
        // FlagshipMk1 to Mk3 hold identical values; separate keys let one be tuned without
        // touching the others.
        physicsMap.put(PhysicsType.FlagshipMk1,             new Physics(10f, 15f, 0.5f, 1.5f, 0.5f));
        physicsMap.put(PhysicsType.FlagshipMk2,             new Physics(10f, 15f, 0.5f, 1.5f, 0.5f));
        physicsMap.put(PhysicsType.FlagshipMk3,             new Physics(10f, 15f, 0.5f, 1.5f, 0.5f));
        physicsMap.put(PhysicsType.Cruiser1,                new Physics(5f, 15f, 0.25f, 1.5f, 0.5f));
        physicsMap.put(PhysicsType.PowerUpStandard,         new Physics(20f, 15f, 1f, 0.5f, 0.5f));
        // Turret presets are zero in every field except turnRate, which is 15 for fast and 1.5 for
        // slow.
        physicsMap.put(PhysicsType.TurretFastTurn,          new Physics(0f, 0f, 15f, 0.0f, 0.0f));
        physicsMap.put(PhysicsType.TurretSlowTurn,          new Physics(0f, 0f, 1.5f, 0.0f, 0.0f));   
        
        // Wrapping makes byType reject put and remove, and the local EnumMap is not reachable from
        // anywhere else.
        byType = Collections.unmodifiableMap(physicsMap);
    }
    
    private float mass;
    private float maxSpeed;
    private float turnRate;
    private float acceleration;
    private float damping;
    
    public Physics(
            float mass,
            float maxSpeed,
            float turnRate,
            float acceleration,
            float damping
            ) {
        this.mass           = mass;
        this.maxSpeed       = maxSpeed;
        this.turnRate       = turnRate;
        this.acceleration   = acceleration;
        this.damping        = damping;
    }
    
    public float getMass() {
        return mass;
    }
    
    public float getMaxSpeed() {
        return maxSpeed;
    }
    
    public float getTurnRate() {
        return turnRate;
    }
    
    public float getAcceleration() {
        return acceleration;
    }
    
    public float getDamping() {
        return damping;
    }
    
    public enum PhysicsType {
        NotDefined,
        DroneStandardFast,
        DroneStandardSlow,
        DroneStandardMid,
        FrigateStandardFast,
        FrigateStandardSlow,
        MissileFast,
        MissileMine,
        MissileSlow,
        PilotFighterValkerie,
        PilotFighterFury,
        PilotFighterDestroyer,
        PilotFighterStarfall,
        PilotFighterDevastator,
        FlagshipMk1,
        FlagshipMk2,
        FlagshipMk3,
        Cruiser1,
        PowerUpStandard,
        TurretFastTurn,
        TurretSlowTurn
        ;

        private static int count = PhysicsType.values().length;
        
    }
    
}
