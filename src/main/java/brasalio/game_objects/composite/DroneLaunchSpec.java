/*
 * Holds a drone launch's count, float interval and offset, and drone type in private fields set
 * only by the constructor.
 */
package brasalio.game_objects.composite;

public class DroneLaunchSpec {
    private int count;
    private float interval;
    private float offset;
    private AssaultDrone.AssaultDroneType droneType;

    public DroneLaunchSpec(int count, float interval, float offset, AssaultDrone.AssaultDroneType droneType) {
        this.count = count;
        this.interval = interval;
        this.offset = offset;
        this.droneType = droneType;
    }
}
