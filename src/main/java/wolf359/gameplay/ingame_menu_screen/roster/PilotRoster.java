/*
 * Keeps the player's pilots keyed by pilot id, so adding a pilot whose id is already present
 * replaces the earlier entry. getSortedPilots copies the values into a new list and sorts it with
 * PilotComparator. That comparator reads the game field for name tie-breaks and leaves the map
 * untouched.
 */
package wolf359.gameplay.ingame_menu_screen.roster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brasalio.protocol.ProtocolTachyon;
import brasalio.tachyon_objects.PilotInfo;

import wolf359.main.Wolf359Game;

public class PilotRoster 
{
	Wolf359Game game;
	private Map pilots;
	private PilotComparator comparator;

	public PilotRoster(Wolf359Game game) 
	{
		this.game = game;
		pilots = new HashMap();
		comparator = new PilotComparator(this);
	}

	/**
	 * Null pilots are ignored.
	 */
	public void addPilot(PilotInfo pilot) {
		if (pilot != null)
		{
			if (pilots.containsKey(pilot.getPilotId()))
			{
				pilots.remove(pilot.getPilotId());
			}

			pilots.put(pilot.getPilotId(), pilot);

		}
	}

	/**
	 * Returns the map's live values view, so later addPilot calls show through it.
	 */
	public Collection getPilots() 
	{
		return pilots.values();
	}

	public List getSortedPilots()
	{
		List sortedPilots = new ArrayList();
		sortedPilots.addAll(pilots.values());
		Collections.sort(sortedPilots, comparator);
		return sortedPilots;
	}

	/**
	 * Scans every pilot even after a match. It returns true if any pilot has status Alive, and
	 * false for an empty roster.
	 */
	public boolean hasLivingPilot()
	{
		boolean livingPilot = false;
		Iterator iter = pilots.values().iterator();
		while (iter.hasNext())
		{
			PilotInfo pilot = (PilotInfo) iter.next();
			if (pilot.getStatus() == ProtocolTachyon.TachyonPilotStatus.Alive)
				livingPilot = true;
		};
		return livingPilot;
	}

	public int getPilotCount() {
		return pilots.values().size();
	}

}
