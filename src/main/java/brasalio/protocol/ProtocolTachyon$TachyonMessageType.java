package brasalio.protocol;

public enum ProtocolTachyon$TachyonMessageType
{
    NotDefined,
    ClientSendAuth,
    ClientAuthResults,
    ClientUserAccountInfo,
    ClientUserGameInfo,
    ClientFlagShipInfo,
    ClientPilotInfo,
    ClientReqChangeDisplayName,
    ClientSendGameToken,

    ClientRequestGuildEntries,
    ClientReceiveGuildEntry,
    ClientReceivePilotLeaderBoardEntry,

    ClientReceiveTransWarpNotify,
    ClientRequestExitTransWarp,        
    ClientReceiveTransWarpSystemEntry,

    ClientRequestNewResearch,
    ClientRequestCancelResearch,
    ClientRequestFlagshipPurchase,
    ClientRequestPilotPurchase,
    ClientRequestUtilityPurchase,

    ClientReceiveTerritoryInfo,

    TachyonRequestJoinGuild,
    TachyonRequestQuitGuild,
    TachyonRequestCreateGuild,
    TachyonRequestModifyGuild,
    TachyonRequestKickMember,

    TachyonServerMenuMessage,

    TachyonHireNewPilot,
    TachyonRetirePilot,
    TachyonActivatePilot,


    TachyonChatMessage,
    TachyonNewsMessage,
    TachyonGuildInfoUpdate,
    TachyonGuildMemberUpdate,

    TachyonLinkAccountRequest,
    TachyonLinkAccountResults,
    TachyonRequestPasswordRecoveryEmail,
    TachyonRequestPasswordChange,
    TachyonRequestPasswordResults,

    TachyonRequestPurchaseUnlock;

    /**
     * Message codes start at 30, so NotDefined is 30, ClientSendAuth is 31 and
     * TachyonRequestPurchaseUnlock is 69. Inserting or reordering constants shifts every later
     * code.
     */
    public byte toByte(){return (byte) (30 + ordinal());} // start count at 30
    /**
     * After subtracting 30, bytes below 30 stay negative or wrap past the count, and bytes above
     * 69 exceed it, so all of them decode as NotDefined.
     */
    public static ProtocolTachyon$TachyonMessageType fromByte(byte b){byte value = (byte) (b - 30); return ((value >= 0) && (value < ProtocolTachyon$TachyonMessageType.values().length)) ? ProtocolTachyon$TachyonMessageType.values()[value] : ProtocolTachyon$TachyonMessageType.NotDefined; }
}
