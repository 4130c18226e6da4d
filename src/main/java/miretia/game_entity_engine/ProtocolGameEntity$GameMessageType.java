package miretia.game_entity_engine;

public enum ProtocolGameEntity$GameMessageType
{
	NotDefined, 
	NewServerEntity,
	RemoveServerEntity,
	ServerEntityUpdates,
	ServerEntityUpdateAck;
	
	public byte toWireValue() { return (byte)(20+this.ordinal()); }
	
	public static ProtocolGameEntity$GameMessageType fromWireValue(byte _value)
	{
		byte realValue=(byte)(_value-20);
		if (realValue>=0 && realValue < ProtocolGameEntity$GameMessageType.values().length)
		return ProtocolGameEntity$GameMessageType.values()[realValue];
		
		return ProtocolGameEntity$GameMessageType.NotDefined;
	}
}
