package brasalio.pilot_modules;

/**
 * Codes are ordinals, so reordering constants changes every later code. displayNames must keep the
 * same order and length.
 */
public enum MercModulesPrimaryWeapon$MercModulePrimaryWeaponType {
	NotDefined, BlasterSingleMk1, BlasterTripleMk1, Thermal_LanceMk1, BlasterAutoMk1, Thermal_LanceMk2;

    private static final int count = MercModulesPrimaryWeapon$MercModulePrimaryWeaponType.values().length;
    static String[] displayNames = {"Unknown", "Blaster Mk1", "Blaster Triple Shot Mk1", "Thermal Lance Mk1",
    				"Blaster Auto Mk1", "Thermal Lance Mk2"};

    public byte getCode() {
        return (byte)ordinal();
    }

    public static MercModulesPrimaryWeapon$MercModulePrimaryWeaponType fromCode(byte code) {
        // Codes outside 0..count-1, including negative bytes, become NotDefined.
        return (code >= 0 && code < count) ? values()[code] : NotDefined;
    }

    @Override
    public String toString() {
        return displayNames[ordinal()];
    }
}
