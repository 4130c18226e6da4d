/*
 * Serialises a squad as a fixed 1316-byte record: an int id, a 32-byte name and exactly five
 * 256-byte member slots. writeTo pads missing slots with "blank", and read always returns a
 * five-element list that keeps any such padding.
 */
package brasalio.tachyon_objects;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.utility.ProtocolUtils;

public class SquadInfo {
	private int id;
	private String name;
	
	private List members;
	
	public SquadInfo(int id, String name, List members) {
		this.id = id;
		this.name = name;
		
		this.members = members;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public List getMembers() {
		return members;
	}
	
	public boolean hasName() {
		// Throws NullPointerException on a null name. writeTo stores "" into the field itself, so
		// after a write this returns false instead.
		return name.equals("") ? false : true;
	}
	
	public void writeTo(ChannelBuffer buffer) {
		buffer.writeInt(id);
		
		if (name == null) {
			name = "";
		}
		
		ProtocolUtils.writeFixedString(buffer, name, 32);
		
		// Always five slots: members from the end of the list first, then "blank" padding
		for (int index = members.size() - 1, placed = 0; placed < 5;) {
			// Members [a, b] are written as b, a, blank, blank, blank, and read returns them in
			// that order. With seven members, only indices 6 down to 2 are written.
			if (index >= 0) {
				ProtocolUtils.writeFixedString(buffer, (String) members.get(index), 256);
				--index;
			}
			else {
				ProtocolUtils.writeFixedString(buffer, "blank", 256);
			}
			
			++placed;
		}
	}
	
	public static SquadInfo read(ChannelBuffer buffer) {
		int id = buffer.readInt();
		String name = ProtocolUtils.readFixedString(buffer, 32);
		List members = new ArrayList();
		
		for (int count = 0; count < 5; ++count) {
			members.add(ProtocolUtils.readFixedString(buffer, 256));
		}
		
		return new SquadInfo(id, name, members);
	}
	
	public static int getByteSize() {
		// 1316 = 4 + 32 + 5 × 256.
		return 1316;
	}
}
