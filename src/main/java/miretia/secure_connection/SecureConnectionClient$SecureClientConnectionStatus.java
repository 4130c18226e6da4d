package miretia.secure_connection;

//network engine status
public enum SecureConnectionClient$SecureClientConnectionStatus
    {
        /**
         * Shutdown is final, because connect() refuses to leave it.
         */
        NotInitialized,
        WaitingForHandshake,
        Setup,
        Shutdown
    }
