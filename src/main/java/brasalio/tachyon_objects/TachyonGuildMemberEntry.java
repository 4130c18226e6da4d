/*
 * Links a GuildMemberRef to a connection status. setStatus can change the status, but the member
 * reference is fixed once constructed.
 */
package brasalio.tachyon_objects;

public class TachyonGuildMemberEntry {

	private TachyonGuildMemberEntry.GuildEntryStatus status;
	private GuildMemberRef member;
	
	public TachyonGuildMemberEntry(TachyonGuildMemberEntry.GuildEntryStatus status, GuildMemberRef member){
		this.status = status;
		this.member = member;
	}
	
	public TachyonGuildMemberEntry.GuildEntryStatus getStatus() {
		return status;
	}
	
	public void setStatus(TachyonGuildMemberEntry.GuildEntryStatus status) {
		this.status = status;
	}
	
	public GuildMemberRef getMember() {
		return member;
	}

	/**
	 * The values noted beside each constant equal its ordinal.
	 */
	public enum GuildEntryStatus {
	
		NotConnected, //value of 0
		Connected; //value of 1
	}
}
