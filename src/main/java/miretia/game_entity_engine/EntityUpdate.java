/*
 * Pairs an entity with three bit masks choosing which of its attributes to send.
 */
package miretia.game_entity_engine;

public class EntityUpdate {
    ServerEntity data;
    byte mask0;
    byte mask1;
    byte mask2;
    boolean dirty = false;
    
}
