package miretia.game_entity_engine;

enum ServerEntityClientSide$ReturnReadAttributeInfo {GoodUpdate, NeedsAck, Error};
