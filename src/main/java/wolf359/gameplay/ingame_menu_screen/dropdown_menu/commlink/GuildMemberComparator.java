/*
 * Orders guild member entries with connected members before not-connected ones, then by member
 * name.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import java.util.Comparator;

import brasalio.tachyon_objects.TachyonGuildMemberEntry;
import brasalio.tachyon_objects.TachyonGuildMemberEntry.GuildEntryStatus;

class GuildMemberComparator implements Comparator {
	final GuildPanel owner;

	GuildMemberComparator(GuildPanel owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// The raw Comparator takes Objects, so any argument that is not a TachyonGuildMemberEntry
		// fails the cast.
		return compareEntries((TachyonGuildMemberEntry) o1, (TachyonGuildMemberEntry) o2);
	}

	public int compareEntries(TachyonGuildMemberEntry o1, TachyonGuildMemberEntry o2) {
		// Connected players come first
		if ((o1.getStatus() == GuildEntryStatus.Connected) && (o2.getStatus() == GuildEntryStatus.NotConnected)) return -1;
		// Example: connected "Zed" against not-connected "Abe" returns -1, so Zed sorts first;
		// equal or other statuses fall through to the name compareTo.
		if ((o1.getStatus() == GuildEntryStatus.NotConnected) && (o2.getStatus() == GuildEntryStatus.Connected)) return 1;

		// All other statuses just get compared alphabetically
		return o1.getMember().getName().compareTo(o2.getMember().getName());
	}
}
