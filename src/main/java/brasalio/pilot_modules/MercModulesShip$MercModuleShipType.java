package brasalio.pilot_modules;

public enum MercModulesShip$MercModuleShipType {
	/**
	 * Declaration order gives the byte codes and indexes displayNames, so add constants at the end
	 * with a name.
	 */
	NotDefined, Valkyrie, Fury, DestroyerFighter, StarfallFighter, DevastatorFighter;

    private static final int count = MercModulesShip$MercModuleShipType.values().length;
    static String[] displayNames = {"Unknown", "Valkyrie Fighter", "Fury Fighter", "Destroyer Fighter",
    				"Starfall Fighter", "Devastator Fighter"};

    public byte getCode() {
        return (byte)ordinal();
    }

    public static MercModulesShip$MercModuleShipType fromCode(byte code) {
        // Out-of-range codes give NotDefined.
        return (code >= 0 && code < count) ? values()[code] : NotDefined;
    }

    @Override
    public String toString() {
        return displayNames[ordinal()];
    }
}
