package miretia.connection_engine;

/**
 * Stage of a NAT punch request, held in NatPunchRequest.status.
 */
public enum NatPunchRequest$NatPunchRequestStatus {
    SendingReqStart_AwaitingResponse, PunchingLocal, PunchingGlobal, ReadyToConnect,
    Complete, Fail
}
