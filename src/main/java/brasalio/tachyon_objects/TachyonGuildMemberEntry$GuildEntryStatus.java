package brasalio.tachyon_objects;

public enum TachyonGuildMemberEntry$GuildEntryStatus {
	
	/**
	 * Keep this order; the noted values are declaration positions.
	 */
	NotConnected, //value of 0
	Connected; //value of 1
}
