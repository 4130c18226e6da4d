/*
 * Guild member record of id, name, tag, description, active flag and level. It is encoded as an
 * int, fixed strings of 32, 5 and 256 bytes, a boolean and an int; readFrom reverses it into a new
 * instance.
 */
package brasalio.tachyon_objects;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.utility.ProtocolUtils;

public class GuildMemberInfo {

	private int id;
	private String name;
	private String tag;
	private String description;
	private boolean active;
	private int level;
	
	public GuildMemberInfo(int id, String name, String tag, String description, boolean active, int level){
		this.id = id;
		this.name = name;
		this.tag = tag;
		this.description = description;
		this.active = active;
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}

	public String getDescription() {
		return description;
	}

	public int getLevel() {
		return level;
	}
	
	/**
	 * Starts with the same id, name, tag and description layout as GuildInfo, then writes the
	 * active flag and the level int in place of motto and open.
	 */
	public void writeTo(ChannelBuffer buffer){
		buffer.writeInt(id);
		ProtocolUtils.writeFixedString(buffer, name, 32);
		ProtocolUtils.writeFixedString(buffer, tag, 5);
		ProtocolUtils.writeFixedString(buffer, description, 256);
		ProtocolUtils.writeBoolean(buffer, active);
		buffer.writeInt(level);
	}
	
	public static GuildMemberInfo readFrom(ChannelBuffer buffer){
		int id = buffer.readInt();
		String name = ProtocolUtils.readFixedString(buffer, 32);
		String tag = ProtocolUtils.readFixedString(buffer, 5);
		String description = ProtocolUtils.readFixedString(buffer, 256);
		boolean active = ProtocolUtils.readBoolean(buffer);
		int level = buffer.readInt();
		return new GuildMemberInfo(id, name, tag, description, active, level);
	}
	
	/**
	 * 302 = 4 id + 32 name + 5 tag + 256 description + 1 active + 4 level.
	 */
	public static int getSerializedSize(){
		return 302;
	}
}
