package miretia.game_entity_engine;

public enum ServerEntityAttribute$AttributeType
{
	Float, // 4 bytes
	Integer, // 4 bytes
	Byte, // 1 byte
	String,
	BigString
}
