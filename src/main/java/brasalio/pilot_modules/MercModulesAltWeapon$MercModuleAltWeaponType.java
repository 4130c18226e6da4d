package brasalio.pilot_modules;

/**
 * getCode and displayNames both follow declaration order, so new constants go at the end with a
 * matching name.
 */
public enum MercModulesAltWeapon$MercModuleAltWeaponType {
	NotDefined, None, MissilesMk1_1Ammo, MissilesMk1_2Ammo, MissilesMk1_3Ammo, MineMk1_3Ammo, NukeMk1_3Ammo;

    private static final int count = MercModulesAltWeapon$MercModuleAltWeaponType.values().length;
    static String[] displayNames = {"Unknown", "None", "Missile Launcher", "Missile Launcher (2)", "Missile Launcher (3)",
    				"Mine Launcher (3)", "Nuke Launcher (3)"};

    public byte getCode() {
        return (byte)ordinal();
    }

    public static MercModulesAltWeapon$MercModuleAltWeaponType fromCode(byte code) {
        // Negative or too-large codes decode to NotDefined.
        return (code >= 0 && code < count) ? values()[code] : NotDefined;
    }

    @Override
    public String toString() {
        return displayNames[ordinal()];
    }
}
