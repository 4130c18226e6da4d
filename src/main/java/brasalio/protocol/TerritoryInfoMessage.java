/*
 * Sends territory state as a fixed block of territoryCount entries held in eight parallel lists,
 * one list per field, where index i of every list describes the same territory. Write emits the
 * real entries and then pads with id -1 placeholders to fill the block, and read takes in every
 * entry and drops those with a negative id.
 */
package brasalio.protocol;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.secure_connection.SecureMessage;
import brasalio.protocol.ProtocolTachyon.EmbersolTeam;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;
import brasalio.protocol.ProtocolTachyon.TerritoryStatus;

/**
 * Message structure
 * 
 * - Message type, byte
 * - A fixed number of territory entries, unused ones written with id -1:
 * + territory.id, int
 * + territory.team, byte
 * + territory.status, byte
 * + territory.level, int
 * + territory.supply, int
 * + territory.defense, int
 * + territory.score, int
 * + territory.population, int
 */
public class TerritoryInfoMessage extends SecureMessage {
	public static int territoryCount = 50; // Fixed number of entries in every message
	/**
	 * Each entry is 26 bytes (4 for the id, 1 for team, 1 for status, and five 4-byte ints), so 50
	 * entries plus the type byte give 1301.
	 */
	public static int payloadSize = (territoryCount * 26) + 1;

	/**
	 * These are raw lists and write casts each element, so ids, levels, supplies, defenses, scores
	 * and populations must hold Integer, teams must hold EmbersolTeam and statuses must hold
	 * TerritoryStatus.
	 */
	public List territoryIds;
	public List teams;
	public List statuses;
	public List levels;
	public List supplies;
	public List defenses;
	public List scores;
	public List populations;
	
	public TerritoryInfoMessage(){
		super();
		messageType = TachyonMessageType.ClientReceiveTerritoryInfo.toByte();
	}

	@Override
	public void write(ChannelBuffer buffer){
		buffer.writeByte(messageType);		
		// Counts down once per real entry, so with 3 territories it ends at 47 and the second loop
		// writes 47 placeholders.
		int remainingTerritoryCount = territoryCount;
		
		// The loop bound comes from territoryIds alone, so the other seven lists need at least
		// that many elements.
		for(int i =0, count = territoryIds.size(); i < count; i++){
			buffer.writeInt((Integer) territoryIds.get(i));
			buffer.writeByte(((EmbersolTeam) teams.get(i)).toByte());
			buffer.writeByte(((TerritoryStatus) statuses.get(i)).toByte());
			buffer.writeInt((Integer) levels.get(i));
			buffer.writeInt((Integer) supplies.get(i));
			buffer.writeInt((Integer) defenses.get(i));
			buffer.writeInt((Integer) scores.get(i));
			buffer.writeInt((Integer) populations.get(i));
			remainingTerritoryCount--;
		}
		
		for(int i=0; i < remainingTerritoryCount; i++){
			buffer.writeInt(-1);
			buffer.writeByte(0);
			buffer.writeByte(0);
			buffer.writeInt(-1);
			buffer.writeInt(-1);
			buffer.writeInt(-1);
			buffer.writeInt(-1);
			buffer.writeInt(-1);
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void read(ChannelBuffer buffer){
		buffer.readByte(); // Skip the message type since we already know what it is
		int territoryCount = TerritoryInfoMessage.territoryCount;
		
		// Each read replaces the lists with new ones, so earlier contents are not mixed in.
		territoryIds = new ArrayList();
		teams = new ArrayList();
		statuses = new ArrayList();
		levels = new ArrayList();
		supplies = new ArrayList();
		defenses = new ArrayList();
		scores = new ArrayList();
		populations = new ArrayList();
		
		
		for(int i=0; i < territoryCount; i++){
			int id = buffer.readInt();
			EmbersolTeam team = EmbersolTeam.fromByte(buffer.readByte());
			TerritoryStatus status = TerritoryStatus.fromByte(buffer.readByte());
			int level = buffer.readInt();
			int supply = buffer.readInt();
			int defense = buffer.readInt();
			int score = buffer.readInt();
			int population = buffer.readInt();
			
			// Placeholders carry id -1 and are skipped here, so the lists hold only real
			// territories, in the order they were sent.
			if(id >= 0){
				territoryIds.add(id);
				teams.add(team);
				statuses.add(status);
				levels.add(level);
				supplies.add(supply);
				defenses.add(defense);
				scores.add(score);
				populations.add(population);
			}
		}
	}
}
