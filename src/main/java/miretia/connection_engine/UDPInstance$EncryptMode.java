package miretia.connection_engine;

/**
 * writeBuffer encrypts only for ClientSideSendReceive, and for ServerSide per address.
 */
public enum UDPInstance$EncryptMode {
        NoEncryption,
        ClientSideReceiveOnly,
        ClientSideSendReceive,
        ServerSide,
    }
