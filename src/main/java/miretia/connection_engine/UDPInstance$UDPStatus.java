package miretia.connection_engine;

/**
 * Shutdown is terminal except through reopenChannel, which resets the status to NotInitialized.
 */
enum UDPInstance$UDPStatus {
        NotInitialized,
        Setup,
        Shutdown,
    }
