package wolf359.gameplay.ingame_menu_screen.roster;

import java.util.Comparator;

import brasalio.tachyon_objects.PilotInfo;

/**
 * Breaks ties in credits by comparing the strings that game.getPilotName returns, in ascending
 * order.
 */
class PilotComparator implements Comparator
{
	final PilotRoster roster;

	PilotComparator(PilotRoster roster){
		
		this.roster = roster;
		
	}
	
	/**
	 * returns a value less than 0 if the first object is less than the secnd, 0 if they are the same
	 * and greater than 0 if the first is greater than the second.
	 * 
	 * This comparator cleverly sorts the pilots inversed based on credits, descending order
	 * 
	 */
	public int compare(Object o1, Object o2)
	{
		return comparePilots ( (PilotInfo) o1, (PilotInfo) o2); 
	}
	
	public int comparePilots(PilotInfo pilot1, PilotInfo pilot2)
	{
		int compare = 0;

		// The arguments are swapped to get descending order. For example, with pilot1 at 500 and
		// pilot2 at 200, compareInts(200, 500) gives -1, so pilot1 sorts first.
		if (pilot2.getCredits() != pilot1.getCredits())
		{
			compare = compareInts ( pilot2.getCredits(), pilot1.getCredits() );
		}
		else
		{
			String pilot2Name = roster.game.getPilotName(pilot2.getDeaths(), pilot2.getAssists(),pilot2.getGender(), pilot2.getNationality());
			String pilot1Name = roster.game.getPilotName(pilot1.getDeaths(), pilot1.getAssists(),pilot1.getGender(), pilot1.getNationality());
			compare = pilot1Name.compareTo( pilot2Name );
		}
		
		return compare;
	}
	
	/**
	 * This compares instead of subtracting, so large credit gaps cannot overflow int. It only
	 * returns -1, 0 or 1.
	 */
	public int compareInts(int int1, int int2)
	{
		int compare = 0;
		if (int1 < int2 )
		{
			compare = -1;
		}
		else if (int1 == int2)
		{
			compare = 0;
		}
		else
		{
			compare = 1;
		}

		return compare;
	}
}
