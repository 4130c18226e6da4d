/*
 * Holds one gun setup: a gun type, a bullet type and a fire rate that the constructor scales by a
 * factor chosen by gun type.
 */
package brasalio.game_objects.composite;

import brasalio.game_objects.base.Bullets;

public class GunPlatform
{
    private GunPlatform.GunType gunType;
    private Bullets.BulletType bulletType;
    private float rate;

    public GunPlatform(GunPlatform.GunType gunType, Bullets.BulletType bulletType, float rate)
    {
        this.gunType = gunType;
        this.bulletType = bulletType;
        // Each gun type scales the given rate. BlasterSingleShot multiplies by 0.33 (5 gives 1.65)
        // and BlasterTripleShot divides by 6. BlasterAuto, CapitalBeam and Lancer divide by 10 (10
        // gives 1.0). A null gunType matches no branch, so rate keeps its default of 0.0.
        if (this.gunType == GunPlatform.GunType.BlasterSingleShot)
        {
            this.rate = 0.33f * rate;
        }
        else if (this.gunType == GunPlatform.GunType.BlasterTripleShot)
        {
            this.rate = rate * 1.0f / 6;
        }
        else if (this.gunType == GunPlatform.GunType.BlasterAuto)
        {
            this.rate = rate * 1.0f / 10;
        }
        else if (this.gunType == GunPlatform.GunType.CapitalBeam)
        {
            this.rate = rate * 1.0f / 10;
        }
        else if (this.gunType == GunPlatform.GunType.Lancer)
        {
            this.rate = rate * 1.0f / 10;
        }
    }
    
    public Bullets.BulletType getBulletType()
    {
        return bulletType;
    }
    
    public GunPlatform.GunType getGunType()
    {
        return gunType;
    }

    public enum GunType
    {
        BlasterSingleShot,
        BlasterTripleShot,
        BlasterAuto,
        Lancer,
        CapitalBeam
    }
}
