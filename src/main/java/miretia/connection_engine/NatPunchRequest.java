/*
 * Holds the state of one NAT punch attempt with a peer: its local, global and remote addresses,
 * two timers, the attempt count, the current stage and whether this side hosts.
 */
package miretia.connection_engine;

import java.net.SocketAddress;

import miretia.utility.ThresholdAccumulator;

public class NatPunchRequest {
    SocketAddress localAddress;
    SocketAddress globalAddress;
    ThresholdAccumulator punchTimer;
    ThresholdAccumulator retryTimer;
    int attempts;
    NatPunchRequest.NatPunchRequestStatus status;
    SocketAddress remoteAddress;
    boolean isHost;

    public enum NatPunchRequestStatus {
        SendingReqStart_AwaitingResponse, PunchingLocal, PunchingGlobal, ReadyToConnect,
        Complete, Fail
    }
}
