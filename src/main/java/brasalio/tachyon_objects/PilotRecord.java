/*
 * Carries a pilot's persistent profile (identity, callsign, match record and progression) as a
 * fixed 51-byte buffer record. read mirrors writeTo field for field and rebuilds the object
 * through the constructor. The callsign is the only text value. ProtocolUtils writes it into a
 * fixed 16-byte slot, which keeps every record the same length.
 */
package brasalio.tachyon_objects;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.utility.ProtocolUtils;
import brasalio.protocol.ProtocolTachyon;

public class PilotRecord {
	private int id;
	private String callsign;
	
	private ProtocolTachyon.TachyonPilotStatus status;
	
	private int wins;
	private int losses;
	private int ties;
	
	private ProtocolTachyon.TachyonPilotGender gender;
	private ProtocolTachyon.TachyonPilotNationality nationality;
	private int credits;
	/**
	 * points is exposed through getKillScore rather than a getter named after it. credits and
	 * level have no getter and leave only through writeTo.
	 */
	private int points;
	private int level;
	private int experience;
	
	public PilotRecord(int id, String callsign,
			ProtocolTachyon.TachyonPilotStatus status,
			int wins, int losses, int ties,
			ProtocolTachyon.TachyonPilotGender gender, ProtocolTachyon.TachyonPilotNationality nationality,
			int credits, int points, int level, int experience) {
		this.id = id;
		this.callsign = callsign;
		
		this.status = status;
		
		this.wins = wins;
		this.losses = losses;
		this.ties = ties;
		
		this.gender = gender;
		this.nationality = nationality;
		
		this.credits = credits;
		this.points = points;
		this.level = level;
		this.experience = experience;
	}
	
	public int getId() {
		return id;
	}
	
	public String getCallsign() {
		return callsign;
	}
	
	public ProtocolTachyon.TachyonPilotStatus getStatus() {
		return status;
	}
	
	public int getWins() {
		return wins;
	}
	
	public int getLosses() {
		return losses;
	}
	
	public int getTies() {
		return ties;
	}
	
	public int getKillScore() {
		return points;
	}
	
	public ProtocolTachyon.TachyonPilotGender getGender() {
		return gender;
	}
	
	public ProtocolTachyon.TachyonPilotNationality getNationality() {
		return nationality;
	}
	
	public int getExperience() {
		return experience;
	}
	
	/**
	 * Layout: id 4, callsign 16, status 1, wins/losses/ties 12, gender and nationality 2,
	 * credits/points/level/experience 16. The total is getByteSize's 51. A null status, gender or
	 * nationality throws NullPointerException at its toByte call.
	 */
	public void writeTo(ChannelBuffer buffer) {
		buffer.writeInt(id);
		ProtocolUtils.writeFixedString(buffer, callsign, 16);
		buffer.writeByte(status.toByte());
		buffer.writeInt(wins);
		buffer.writeInt(losses);
		buffer.writeInt(ties);
		buffer.writeByte(gender.toByte());
		buffer.writeByte(nationality.toByte());
		
		buffer.writeInt(credits);
		buffer.writeInt(points);
		buffer.writeInt(level);
		buffer.writeInt(experience);
	}
	
	public static PilotRecord read(ChannelBuffer buffer) {
		int id = buffer.readInt();
		// The callsign must stay second, matching writeTo. Otherwise every later field is read
		// from the wrong offset.
		String callsign = ProtocolUtils.readFixedString(buffer, 16);
		ProtocolTachyon.TachyonPilotStatus status = ProtocolTachyon.TachyonPilotStatus.fromByte(buffer.readByte());
		int wins = buffer.readInt();
		int losses = buffer.readInt();
		int ties = buffer.readInt();
		ProtocolTachyon.TachyonPilotGender gender = ProtocolTachyon.TachyonPilotGender.fromByte(buffer.readByte());
		ProtocolTachyon.TachyonPilotNationality nationality = ProtocolTachyon.TachyonPilotNationality.fromByte(buffer.readByte());
		
		int credits = buffer.readInt();
		int points = buffer.readInt();
		int level = buffer.readInt();
		int experience = buffer.readInt();
		
		return new PilotRecord(
				id, callsign, status,
				wins, losses, ties,
				gender, nationality,
				credits, points, level, experience);
	}
	
	/**
	 * 51 = 4 + 16 + 1 + 12 + 2 + 16. Update it together with writeTo and read.
	 */
	public static int getByteSize() {
		return 51;
	}
}
