package brasalio.game_objects.composite;

/**
 * Each constant needs a matching rate branch in GunPlatform, or its rate stays 0.
 */
public enum GunPlatform$GunType
{
    BlasterSingleShot,
    BlasterTripleShot,
    BlasterAuto,
    Lancer,
    CapitalBeam
}
