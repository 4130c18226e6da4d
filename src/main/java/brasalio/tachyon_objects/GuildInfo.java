/*
 * Guild record of id, name, tag, description, motto and open flag. It is serialized as an int,
 * four fixed-width strings of 32, 5, 256 and 256 bytes, and a boolean. readFrom decodes the same
 * order into a new instance.
 */
package brasalio.tachyon_objects;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.utility.ProtocolUtils;

public class GuildInfo {

	private int id;
	private String name;
	private String tag;
	private String description;
	private String motto;
	private boolean open;
	
	public GuildInfo(int id, String name, String tag, String description, String motto, boolean open){
		this.id = id;
		this.name = name;
		this.tag = tag;
		this.description = description;
		this.motto = motto;
		this.open = open;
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

	public String getMotto() {
		return motto;
	}

	public boolean isOpen() {
		return open;
	}
	
	/**
	 * The write order must stay identical to readFrom; id is written first even though no getter
	 * exposes it.
	 */
	public void writeTo(ChannelBuffer buffer){
		buffer.writeInt(id);
		ProtocolUtils.writeFixedString(buffer, name, 32);
		ProtocolUtils.writeFixedString(buffer, tag, 5);
		ProtocolUtils.writeFixedString(buffer, description, 256);
		ProtocolUtils.writeFixedString(buffer, motto, 256);
		ProtocolUtils.writeBoolean(buffer, open);
	}
	
	public static GuildInfo readFrom(ChannelBuffer buffer){
		int id = buffer.readInt();
		String name = ProtocolUtils.readFixedString(buffer, 32);
		String tag = ProtocolUtils.readFixedString(buffer, 5);
		String description = ProtocolUtils.readFixedString(buffer, 256);
		String motto = ProtocolUtils.readFixedString(buffer, 256);
		boolean open = ProtocolUtils.readBoolean(buffer);
		return new GuildInfo(id, name, tag, description, motto, open);
	}
	
	/**
	 * 554 = 4 id + 32 name + 5 tag + 256 description + 256 motto + 1 open, counting the boolean as
	 * one byte.
	 */
	public static int getSerializedSize(){
		return 554;
	}
}
