/*
 * Orders PilotInfo entries by credits, highest first. Entries with equal credits are ordered by
 * ascending string order of the pilot names that the game builds from each entry's deaths,
 * assists, gender and nationality.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import java.util.Comparator;

import brasalio.tachyon_objects.PilotInfo;

class ItemComparator implements Comparator{
	    
	final StationPilotMenu owner;
	
	ItemComparator(StationPilotMenu owner) {
		this.owner = owner;
	}

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareItems((PilotInfo)obj1, (PilotInfo)obj2);
		}

		public int compareItems(PilotInfo item1, PilotInfo item2){
			int retVal = 0;
			if (item2.getCredits() != item1.getCredits()) {
				// The arguments are swapped to get descending order: with credits 500 and 200,
				// compareInts(200, 500) gives -1, so the 500 entry sorts first.
				retVal = this.compareInts(item2.getCredits(), item1.getCredits());
			}
			else {
				String name1 = owner.manager.getGame().getPilotName(item2.getDeaths(), item2.getAssists(), item2.getGender(), item2.getNationality());
				String name2 = owner.manager.getGame().getPilotName(item1.getDeaths(), item1.getAssists(), item1.getGender(), item1.getNationality());
				retVal = name2.compareTo(name1);
			}
			return retVal;
		}
		
		public int compareInts(int i1, int i2){
			return i1 < i2 ? -1 : i1 == i2 ? 0 : 1;
		}
		
}
