/*
 * Groups a missile count, float interval and offset, and missile type; its private fields are set
 * only by the constructor.
 */
package brasalio.game_objects.composite;

public class MissileLaunchSpec {
    private int count;
    private float interval;
    private float offset;
    private Missile.MissileType missileType;

    public MissileLaunchSpec(int count, float interval, float offset, Missile.MissileType missileType) {
        this.count = count;
        this.interval = interval;
        this.offset = offset;
        this.missileType = missileType;
    }
}
