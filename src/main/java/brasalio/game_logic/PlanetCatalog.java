/*
 * Builds a read-only list of four Planet entries once, at class load, each at LevelOne. Callers
 * share this one list and cannot add or remove entries.
 */
package brasalio.game_logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import brasalio.game_logic.TechLevels.TechLevel;

public class PlanetCatalog {
	public static final List<Planet> systems;
	static {
		List<Planet> temp = new ArrayList();
		// The sixth argument is written in degrees and converted to radians as a float before
		// construction.
		temp.add(new Planet("Pluto", "Outpost Delta", 0f, 0f, 30, (float)Math.toRadians(195d), TechLevel.LevelOne));
		temp.add(new Planet("Neptune", "Destroyers", 15f, 50f, 40, (float)Math.toRadians(100d), TechLevel.LevelOne));
		temp.add(new Planet("Dione", "Devastators", -60f, -30f, 50, (float)Math.toRadians(90d), TechLevel.LevelOne));
		temp.add(new Planet("GasGiant", "Starfall", 50f, -20f, 90, (float)Math.toRadians(180d), TechLevel.LevelOne));
		
		systems = Collections.unmodifiableList(temp);
	}


}
