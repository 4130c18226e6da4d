/*
 * Holds fixed AI tuning presets. A static block builds one AI for each AIType except NotDefined
 * into an EnumMap and publishes it read-only through byType, so a preset is found with
 * byType.get(type). Each preset bundles a range, a preferred range, an aggression value, a
 * LogicType and an ordered array of Shield.PriorityType categories. That is the same enum each
 * Shield entry uses to label its own category.
 */
package brasalio.game_objects.base;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import brasalio.game_objects.base.Shield.PriorityType;

public class AI {
    
    /**
     * Raw-typed and not final; it is set once by the static block below. NotDefined never gets an
     * entry, so get(AIType.NotDefined) returns null.
     */
    public static Map byType;
    
    static {
        // The raw EnumMap makes each put unchecked and rejects null keys.
        Map initialAIMap = new EnumMap(AIType.class);
        initialAIMap.put(AIType.BasicAssaultStoryAI, new AI(35f, 30f, 0.4f, LogicType.Story, new PriorityType[]{
            PriorityType.DroneAssault,
            PriorityType.Missile
            })
        );
        initialAIMap.put(AIType.StandardAntiFighterTurret, new AI(60f, 50f, 0.5f, LogicType.Passive, new PriorityType[]{
            PriorityType.Pilot,
            PriorityType.DroneAssault,
            PriorityType.Missile
            })
        );
        initialAIMap.put(AIType.StandardAntiFrigateTurret, new AI(60f, 50f, 0.8f, LogicType.Passive, new PriorityType[]{
            PriorityType.DroneFrigate,
            PriorityType.Flagship,
            PriorityType.Turret
            })
        );
        initialAIMap.put(AIType.StandardAntiTurrentTurret, new AI(60f, 50f, 0.8f, LogicType.Passive, new PriorityType[]{
            PriorityType.Turret
            })
        );
        initialAIMap.put(AIType.CruiserAntiFighterTurret, new AI(60f, 50f, 0.5f, LogicType.Passive, new PriorityType[]{
            PriorityType.DroneAssault,
            PriorityType.DroneFrigate
            })
        );
        initialAIMap.put(AIType.CruiserAntiFrigateTurret, new AI(60f, 50f, 0.8f, LogicType.Passive, new PriorityType[]{
            PriorityType.DroneAssault,
            PriorityType.DroneFrigate
            })
        );
        initialAIMap.put(AIType.AssaultDroneStandoff, new AI(50f, 15f, 0.5f, LogicType.Standoff, new PriorityType[]{
            PriorityType.Pilot,
            PriorityType.DroneAssault
            })
        );
        initialAIMap.put(AIType.AssaultDroneAggressive, new AI(50f, 15f, 0.5f, LogicType.Aggressive, new PriorityType[]{
            PriorityType.Pilot,
            PriorityType.DroneAssault
            })
        );
        // The frigate and flagship presets pass null priorities with preferredRange 0 and
        // aggression 0, so code reading priorities has to handle null.
        initialAIMap.put(AIType.StandardFrigateAI, new AI(65f, 0f, 0f, LogicType.Standoff, null));
        initialAIMap.put(AIType.StandardFlagship, new AI(65f, 0f, 0f, LogicType.Standoff, null));
        
        // The wrapper throws UnsupportedOperationException on put or remove, and no other
        // reference to the local EnumMap is kept.
        byType = Collections.unmodifiableMap(initialAIMap);
    }
    
    private float range;
    private float preferredRange;
    private float aggression;
    private LogicType logicType;
    private PriorityType[] priorities;
    
    /**
     * All numeric arguments are positional floats, so swapping range and preferredRange still
     * compiles; the turret presets, for example, pass range 60 and preferredRange 50. The
     * priorities array is stored as given, not copied.
     */
    public AI(
            float range,
            float preferredRange,
            float aggression,
            LogicType logicType,
            PriorityType[] priorities
            ) {
        this.range          = range;
        this.preferredRange = preferredRange;
        this.aggression     = aggression;
        this.logicType      = logicType;
        this.priorities     = priorities;
    }
    
    /**
     * Declaration order fixes EnumMap iteration order, whatever order the presets were put in.
     */
    public enum AIType {
        NotDefined,
        BasicAssaultStoryAI,
        StandardAntiFighterTurret,
        StandardAntiFrigateTurret,
        StandardAntiTurrentTurret,
        CruiserAntiFighterTurret,
        CruiserAntiFrigateTurret,
        AssaultDroneStandoff,
        AssaultDroneAggressive,
        StandardFrigateAI,
        StandardFlagship
        ;

        private static int count = AIType.values().length;
        
    }
    
    public enum LogicType {
        Aggressive,
        Passive,
        Standoff,
        Story    
    }
    
}
