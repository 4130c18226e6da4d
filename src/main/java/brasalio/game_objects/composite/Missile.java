/*
 * Defines the missile presets, keyed by MissileType. Each preset holds hit points, speed,
 * acceleration, range, lifetime, turn rate, drag, physics and shield enums, a sprite name and a
 * scale. The static block fills an EnumMap once when the class loads and publishes it read-only
 * through presets, and NotDefined gets no entry. Callers turn a byte into a key with
 * MissileType.fromByte, and the getters return the stored fields unchanged.
 */
package brasalio.game_objects.composite;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Shield;

public class Missile
{
    /**
     * This Map becomes an unmodifiable view once the static block runs.
     */
    public static Map<Missile.MissileType, Missile> presets;

    public Physics.PhysicsType getPhysicsType()
    {
        return physicsType;
    }

    public Shield.ShieldType getShieldType()
    {
        return shieldType;
    }

    /**
     * EnyoMk1 and ValkyrieMk1 share the "missile2" sprite.
     */
    public String getSpriteName()
    {
        return spriteName;
    }

    /**
     * Returns the scale field, which ranges from 1.0 for MineMk1 to 2.0 for NukeMk1 in the
     * presets.
     */
    public float getSize()
    {
        return scale;
    }

    static
    {
        Map map = new EnumMap<Missile.MissileType, Missile>(Missile.MissileType.class);
        // Each preset also stores its own key as missileType, so an instance records which type it
        // is.
        map.put(Missile.MissileType.EnyoMk1, new Missile(Missile.MissileType.EnyoMk1, 10, 5.0f, 2.5f, 6.0f, 20.0f, 0.8f, 0.2f, Physics.PhysicsType.MissileFast, Shield.ShieldType.EnyoMk1, "missile2", 1.5f));
        map.put(Missile.MissileType.ValkyrieMk1, new Missile(Missile.MissileType.ValkyrieMk1, 4, 10.0f, 2.0f, 4.0f, 20.0f, 0.8f, 0.2f, Physics.PhysicsType.MissileFast, Shield.ShieldType.DroneMk1, "missile2", 1.5f));
        // Math.PI * 2.0f is a double, so the cast is needed to pass it as the float turn rate.
        map.put(Missile.MissileType.MineMk1, new Missile(Missile.MissileType.MineMk1, 20, 7.0f, 5.0f, 15.0f, 5.0f, (float) (Math.PI * 2.0f), 1.5f, Physics.PhysicsType.MissileMine, Shield.ShieldType.MineMk1, "mine", 1.0f));
        map.put(Missile.MissileType.NukeMk1, new Missile(Missile.MissileType.NukeMk1, 30, 8.0f, 4.0f, 15.0f, 25.0f, 1.0f, 1.0f, Physics.PhysicsType.MissileSlow, Shield.ShieldType.NukeMk1, "nuke", 2.0f));

        presets = Collections.unmodifiableMap(map);
    }

    private Missile.MissileType missileType;
    private int hitPoints;
    private float maxSpeed;
    private float acceleration;
    private float range;
    private float lifetime;
    private float turnRate;
    private float drag;
    private Physics.PhysicsType physicsType;
    private Shield.ShieldType shieldType;
    private String spriteName;
    private float scale;

    /**
     * The six floats after hitPoints are maxSpeed, acceleration, range, lifetime, turnRate and
     * drag, in that order. They all share one type, so swapping two of them in a preset still
     * compiles.
     */
    public Missile(Missile.MissileType missileType, int hitPoints, float maxSpeed, float acceleration, float range, float lifetime, float turnRate, float drag, Physics.PhysicsType physicsType,Shield.ShieldType shieldType, String spriteName, float scale)
    {
        this.missileType = missileType;
        this.hitPoints = hitPoints;
        this.maxSpeed = maxSpeed;
        this.acceleration = acceleration;
        this.range = range;
        this.lifetime = lifetime;
        this.turnRate = turnRate;
        this.drag = drag;
        this.physicsType = physicsType;
        this.shieldType = shieldType;
        this.spriteName = spriteName;
        this.scale = scale;
    }

    public enum MissileType
    {
        NotDefined,
        EnyoMk1,
        ValkyrieMk1,
        MineMk1,
        NukeMk1;

        /**
         * There are five constants, so fromByte accepts 0 to 4. For example, b = 4 gives NukeMk1
         * and b = 5 gives NotDefined.
         */
        private static int typeCount = MissileType.values().length;

        // Out-of-range values map to NotDefined
        public static MissileType fromByte(byte b)
        {
            if (b >= 0 && b < typeCount)
            {
                return MissileType.values()[b];
            }
            return MissileType.NotDefined;
        }
    }
}
