/*
 * Defines fixed projectile presets. The static block builds one Bullets for each BulletType except
 * NotDefined in an EnumMap and exposes it read-only as byType. Each preset carries speed, spread
 * and size plus a BulletGraphicalType, and callers read the numbers back through the three
 * getters.
 */
package brasalio.game_objects.base;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class Bullets {
    
    /**
     * Not final, and only the map behind it is unmodifiable; get(BulletType.NotDefined) returns
     * null because that key is never put.
     */
    public static Map<BulletType, Bullets> byType;
    
    static {
        // Raw EnumMap, so each put is unchecked; iteration follows BulletType declaration order,
        // not the order of the puts below.
        Map bulletMap = new EnumMap(BulletType.class);
        bulletMap.put(BulletType.BlasterSmall,      new Bullets(BulletType.BlasterSmall, 90f, .4f, 2.5f, BulletGraphicalType.Bullet));
        bulletMap.put(BulletType.BlasterMid,        new Bullets(BulletType.BlasterMid, 90f, .4f, 3.0f, BulletGraphicalType.Bullet));
        bulletMap.put(BulletType.BlasterLarge,      new Bullets(BulletType.BlasterLarge, 90f, .4f, 3.5f, BulletGraphicalType.Bullet));
        // Each _LR key repeats its base blaster's speed and size and only raises spread from .4 to
        // .6.
        bulletMap.put(BulletType.BlasterSmall_LR,   new Bullets(BulletType.BlasterSmall, 90f, .6f, 2.5f, BulletGraphicalType.Bullet));
        bulletMap.put(BulletType.BlasterMid_LR,     new Bullets(BulletType.BlasterMid, 90f, .6f, 3.0f, BulletGraphicalType.Bullet));
        bulletMap.put(BulletType.BlasterLarge_LR,   new Bullets(BulletType.BlasterLarge, 90f, .6f, 3.5f, BulletGraphicalType.Bullet));
        // Beam and lance presets travel at 150 against 90 for blasters. Within each family only
        // size grows, for example lance .5, 1.25 and 2.
        bulletMap.put(BulletType.CapitalBeamSmall,  new Bullets(BulletType.CapitalBeamSmall, 150f, .2667f, .75f, BulletGraphicalType.CapitalBeam));
        bulletMap.put(BulletType.CapitalBeamMid,    new Bullets(BulletType.CapitalBeamMid, 150f, .2667f, 1.25f, BulletGraphicalType.CapitalBeam));
        bulletMap.put(BulletType.CapitalBeamLarge,  new Bullets(BulletType.CapitalBeamLarge, 150f, .2667f, 1.75f, BulletGraphicalType.CapitalBeam));
        bulletMap.put(BulletType.LanceSmall,        new Bullets(BulletType.LanceSmall, 150f, .1f, .5f, BulletGraphicalType.Lance));
        bulletMap.put(BulletType.LanceMid,          new Bullets(BulletType.LanceMid, 150f, .1f, 1.25f, BulletGraphicalType.Lance));
        bulletMap.put(BulletType.LanceLarge,        new Bullets(BulletType.LanceLarge, 150f, .1f, 2f, BulletGraphicalType.Lance));
        
        byType = Collections.unmodifiableMap(bulletMap);
    }
    
    private BulletType type;
    private float speed;
    private float spread;
    private float size;
    private BulletGraphicalType graphicalType;
    
    /**
     * Argument order is type, speed, spread, size, graphicalType; the three floats are positional,
     * so swapping two of them compiles silently.
     */
    public Bullets(
            BulletType type,
            float speed,
            float spread,
            float size,
            BulletGraphicalType graphicalType
            ) {
        this.type           = type;
        this.speed          = speed;
        this.spread         = spread;
        this.size           = size;
        this.graphicalType  = graphicalType;
    }
    
    public float getSpeed() {
        return speed;
    }
    
    public float getSpread() {
        return spread;
    }
    
    public float getSize() {
        return size;
    }
    
    public enum BulletGraphicalType {
        Bullet,
        Lance,
        CapitalBeam

    }
    
    public enum BulletType {
        NotDefined,
        BlasterSmall,
        BlasterMid,
        BlasterLarge,
        BlasterSmall_LR,
        BlasterMid_LR,
        BlasterLarge_LR,
        CapitalBeamSmall,
        CapitalBeamMid,
        CapitalBeamLarge,
        LanceSmall,
        LanceMid,
        LanceLarge
        ;

        private static int count = BulletType.values().length;
        
    }
    
}
