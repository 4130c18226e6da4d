package miretia.connection_engine;

/**
 * Lifecycle state of a client connection, from NotConnected through Shutdown.
 */
public enum ProtocolConnection$ClientConnectionStatus {
    NotConnected,
    Connecting,
    Connected,
    Shutdown,
}
