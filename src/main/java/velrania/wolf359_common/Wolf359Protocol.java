/*
 * Holds the shared palette colors, the byte-mapped enums used on the wire, and decode, which turns
 * a received buffer into a message object. decode peeks the first byte, maps it through
 * Wolf359MessageType, builds the matching UdpMessage subclass and lets its read parse the packet
 * from the start, type byte included. Every fromByte turns an out-of-range byte into its first
 * constant instead of throwing.
 */
package velrania.wolf359_common;

import com.badlogic.gdx.graphics.Color;

import org.jboss.netty.buffer.ChannelBuffer;

import miretia.connection_engine.UdpMessage;

public class Wolf359Protocol {

	/**
	 * Public and not final, so these shared Color objects are reachable and assignable from any
	 * class.
	 */
	public static Color cyan = new Color(0.0f, 1.0f, 1.0f, 1.0f);
	public static Color magenta = Color.MAGENTA;
	public static Color red = Color.RED;
	public static Color green = Color.GREEN;
	
	public static UdpMessage decode(ChannelBuffer cb){
		UdpMessage udpMessage = null;;
		// The mark and reset around this peek leave the type byte in place for the message's own
		// read.
		cb.markReaderIndex();
		byte typeIndex;
		try {
			typeIndex = cb.readByte();
		}catch(IndexOutOfBoundsException ex){
			System.out.println("ERROR: Wolf359Protocol Game2: received malformed packet on bytecheck: ");
			return udpMessage;
		}
		cb.resetReaderIndex();
		
		Wolf359MessageType type = Wolf359MessageType.fromByte(typeIndex);
		
		// An unknown type byte returns null with the reader index unchanged.
		if (type != Wolf359MessageType.NotDefined){
		    cb.markReaderIndex();
		    switch(type){
		    case InitialClientInformation:udpMessage = new InitialClientInformation();break;
		    case InitialServerInformation:udpMessage = new InitialServerInformation();break;
		    case PlayerUpdate:udpMessage = new PlayerUpdate();break;
		    case ChatMessage:udpMessage = new ChatMessage();break;
		    case GameTypeMessage:udpMessage = new GameTypeMessage();break;
		    default:
		        System.out.println("ERROR: Wolf359Protocol: UNKNOWN PACKET TYPE RECEIVED: " + type);
		        return udpMessage;
		    }
		    try{
		        udpMessage.read(cb);
		    }catch(IndexOutOfBoundsException ex){
		        System.out.println("ERROR: Wolf359Protocol Game2: received malformed packet: " + type);
		        cb.resetReaderIndex();
		        return null;
		    }
		    // After a successful parse the reader index returns to where it was, so the caller
		    // sees the buffer as unconsumed.
		    cb.resetReaderIndex();
		}
		return udpMessage;
	}

	public enum ShipAliveStatus{
		NotDefined, SpawnImmediate, SpawnSoftImmediate, Warp5Sec, InWarp, Dead, SoftDeath, WarpOutImmediate, WarpOut5Sec;

		public static ShipAliveStatus fromByte(byte value) {
			// The bound 9 equals the constant count; byte 4 gives InWarp.
			return (value >= 0 && value < 9) ? ShipAliveStatus.values()[value] : NotDefined;
		}
	};

	public enum DroneAliveStatus{
		NotDefined, WarpInImmediate, DeadLoud, DeadSoft, DeadDetonate, DeadWarpout;

		public static DroneAliveStatus fromByte(byte value) {
			// The bound 6 equals the constant count; byte 3 gives DeadSoft.
			return (value >= 0 && value < 6) ? DroneAliveStatus.values()[value] : NotDefined;
		}
	};

	public enum Zone{
		NotDefined,
		IntraSteller,
		Star,
		Zone1,
		Zone2,
		Zone3,
		Zone4,
		Zone5,
		Zone6,
		Zone7,
		Zone8,
		Zone9,
		Zone10,
		Zone11,
		Zone12;

		public byte toByte(){
			// Zone12 maps to 14, and fromByte(14) maps back to it.
			byte retv = (byte)this.ordinal();
			return retv;
		}

		public static Zone fromByte(byte b) {
			return (b >= 0 && b < 15) ? Zone.values()[b] : NotDefined;
		}
	}

	/**
	 * Only toByte is defined here; the trailing comments list each ordinal.
	 */
	public enum Wolf359ServerEntityType{
		NotDefined, //0
		Ship, //1
		AIDroneAssault, //2
		AIDroneFrigate, //3
		PlayerFlagshipAssault, //4
		AIDroneGunTurret, //5
		AIDroneGenericTurret, //6
		PowerUp, //7
		Missile, //8
		Wall, //9
		InterstellarZone, //10
		GameInformation; //11

		public byte toByte() {
			byte retv = (byte)this.ordinal();
			return retv;
		}
	}

	public static enum Wolf359WallType{
		NotDefined, //0
		DataCenter, //1
		WarpGate, //2
		Fortress, //3
		MissileSilo, //4
		SmallAsteroid, //5
		FTLGate; //6

		public static Wolf359WallType fromByte(byte b) {
			// The bound 7 equals the constant count; byte 6 gives FTLGate.
			return (b >= 0 && b < 7) ? Wolf359WallType.values()[b] : NotDefined;
		}
	}

	public static enum Wolf359PowerUpType{
		NotDefined, //0
		Metal, //1
		TechCore, //2
		HyperCore; //3

		public static Wolf359PowerUpType fromByte(byte b) {
			// The bound 4 equals the constant count; byte 2 gives TechCore.
			return (b >= 0 && b < 4) ? Wolf359PowerUpType.values()[b] : NotDefined;
		}
	}

	public static enum PlayerFlagShipMode{
		Undefined,
		Follow,
		Defend,
		Docking;

		/**
		 * Indexed by ordinal in toString, so each new constant needs a label at the same position
		 * or toString throws ArrayIndexOutOfBoundsException.
		 */
		static private String[] labels = {
				"Undefined",
				"Following",
				"Defending",
				"Docking"
		};

		public byte toByte(){
			// Follow maps to 1 and Docking to 3.
			return (byte)ordinal();
		}


		@Override
		public String toString(){
			return labels[this.ordinal()];
		}

	}

	public static enum GameInformationType{
		NotDefined,
		Conflict,
		Patrol,
		Social;

		public static GameInformationType fromByte(byte b) {
			// The bound 4 equals the constant count; byte 3 gives Social.
			return (b >= 0 && b < 4) ? GameInformationType.values()[b] : NotDefined;
		}
	}

	public static enum DashStatus{
		NotDefined,
		Ready,
		Decreasing,
		Charging;

		public static DashStatus fromByte(byte b) {
			// The bound 4 equals the constant count; byte 1 gives Ready.
			return (b >= 0 && b < 4) ? DashStatus.values()[b] : NotDefined;
		}
	}

	// message type bytes are sent offset by 50
	public static enum Wolf359MessageType{
		NotDefined,
		InitialClientInformation,
		InitialServerInformation,
		PlayerUpdate,
		ChatMessage,
		GameTypeMessage;
		public byte toByte(){
			// NotDefined maps to 50 and GameTypeMessage to 55.
			byte retValue = (byte)(50 + this.ordinal());
			return retValue;
		}

		public static Wolf359MessageType fromByte(byte b) {
		    // Byte 53 gives c = 3, PlayerUpdate; byte 10 gives c = -40 and byte 56 gives c = 6,
		    // both NotDefined.
		    byte c = (byte)(b - (byte)50);
			return (c >= 0 && c < 6) ? Wolf359MessageType.values()[c] : NotDefined;
		}
	}
	
	public static enum GameChatMessageType{
		NotDefined,
		PlayerChat,
		GameMessage,
		PopupMessageGood,
		PopupMessageBad;
		
		public byte toByte(){
			// Matches fromByte, so PopupMessageBad travels as 4.
			byte value = (byte)this.ordinal();
			return value;
		}
		
		public static GameChatMessageType fromByte(byte b){
			// The bound 5 equals the constant count; anything else is NotDefined.
			return (b >= 0 && b < 5) ? GameChatMessageType.values()[b] : NotDefined;
		}
	}
	
	public static enum GameTypeMessageType{
		NotDefined,
		DisplayMissionResults,
		DisplayKIAResults,
		NewActiveShip,
		NotifyTransWarp5Sec,
		NotifyTransWarpCancel,
		TransWarpComplete,
		ResourceIncrease,
		NewFlagshipNetworkID,
		RequestFTLJump,
		CancelFTJump;
		public byte toByte(){
			// Ordinal encoding: NewActiveShip travels as 3 and CancelFTJump as 10.
			return (byte)this.ordinal();
		}
		
		public static GameTypeMessageType fromByte(byte b){
			// The bound 11 equals the constant count; byte 11 or higher is NotDefined.
			return (b >= 0 && b < 11) ? GameTypeMessageType.values()[b] : NotDefined;
		}
	}
}
