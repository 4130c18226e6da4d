/*
 * Pairs a TurretGunType with minimum and maximum distances in public mutable fields; the
 * constructor does not check their order.
 */
package brasalio.game_objects.composite;

public class TurretGunSpec {
    public TurretGunPlatform.TurretGunType gunType;
    public float minDistance;
    public float maxDistance;

    public TurretGunSpec(TurretGunPlatform.TurretGunType gunType,
                         float minDistance, float maxDistance) {
        this.gunType = gunType;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
    }
}
