package miretia.connection_engine;

/**
 * result statuses when trying to create a connection
 */
public enum ProtocolConnection$ConnectionResults {
    /**
     * UDPInstance.setupChannel returns SUCCESS, FAIL_SHUTDOWN, FAIL_ALREADY_SETUP or FAIL_BIND.
     */
    SUCCESS,
    FAIL_ALREADY_SETUP,
    FAIL_BIND,
    FAIL_SHUTDOWN,
    FAIL_UNINITIALIZED,
    FAIL_ALREADY_CONNECTED,
    FAIL_UNKNOWN,
}
