/*
 * Decodes incoming Tachyon packets from a Netty ChannelBuffer and defines the one-byte enum codes
 * used on the wire. decodeMessage peeks at the first byte and maps it through
 * TachyonMessageType.fromByte. It then creates an empty message object of the matching class and
 * lets that object's read method parse the buffer, starting from the type byte. TachyonMessageType
 * encodes each constant as 30 plus its ordinal, and every other enum encodes its bare ordinal;
 * each enum decodes an out-of-range byte to NotDefined. Because codes come from declaration
 * position, inserting or reordering constants changes the meaning of bytes already being sent.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.secure_connection.SecureMessage;
import brasalio.tachyon_objects.TextValue;

public class ProtocolTachyon
{
    /**
     * Shared static instance handed to every caller, holding the protocol's version text.
     */
    public static final TextValue version = new TextValue("2.1.5");



    /**
     * Returns a parsed message, or null when the buffer is empty, the type byte is not a known
     * message type, or the body is too short. On each of these returns the reader index is back
     * where it was on entry, so the caller must advance the buffer itself.
     */
    public static SecureMessage decodeMessage(final ChannelBuffer buffer)
    {
        // Mark before peeking so the type byte can be rewound and read again by the message's own
        // read method.
        buffer.markReaderIndex();
        byte b;
        try
        {
            b = buffer.readByte();
        }
        catch (IndexOutOfBoundsException exception)
        {
            // Reached when there is no readable byte at all; nothing was consumed, so the method
            // returns null without a reset.
            System.out.println("Tachyon. received malformed packet on bytecheck");
            return null;
        }
        // Rewind so the type byte is still at the reader index when message.read runs.
        buffer.resetReaderIndex();

        // Only bytes 31 through 69 select a real type. Any other byte, including 30, gives
        // NotDefined, which skips the switch and returns null.
        ProtocolTachyon.TachyonMessageType type = ProtocolTachyon.TachyonMessageType.fromByte((byte) (b));

        SecureMessage message = null;
        if (type != ProtocolTachyon.TachyonMessageType.NotDefined)
        {
            // Marks the same start position again; both the failure reset and the success reset
            // below return to this point.
            buffer.markReaderIndex();
            // Each case only creates an empty instance of the matching message class; all parsing
            // happens afterwards in the single read call.
            switch (type)
            {
                case ClientSendAuth:
                    message = new ClientAuthMessage();
                    break;
                case ClientUserAccountInfo:
                    message = new UserAccountInfoMessage();
                      break;
                case ClientAuthResults:
                    message = new AuthResultsMessage();
                      break;

                case ClientUserGameInfo:
                    message = new UserGameInfoMessage();
                      break;
                case ClientFlagShipInfo:
                    message = new FlagShipInfoMessage();
                    break;
                case ClientPilotInfo:
                    message = new PilotInfoMessage();
                    break;
                case ClientReqChangeDisplayName:
                    message = new ChangeDisplayNameMessage();
                    break;
                case ClientSendGameToken:
                    message = new GameTokenMessage();
                    break;


                case ClientRequestGuildEntries:
                    message = new GuildEntriesRequestMessage();
                    break;
                case ClientReceiveGuildEntry:
                    message = new GuildEntryMessage();
                    break;
                case ClientReceivePilotLeaderBoardEntry:
                    message = new PilotLeaderBoardEntryMessage();
                    break;

                case ClientReceiveTransWarpNotify:
                    message = new TransWarpNotifyMessage();
                    break;
                case ClientRequestExitTransWarp:
                    message = new ExitTransWarpMessage();
                    break;

                case ClientReceiveTransWarpSystemEntry:
                    message = new TransWarpSystemEntryMessage();
                    break;
                case ClientRequestNewResearch:
                    message = new NewResearchMessage();
                    break;
                case ClientRequestCancelResearch:
                    message = new CancelResearchMessage();
                    break;
                case ClientRequestFlagshipPurchase:
                    message = new FlagshipPurchaseMessage();
                    break;
                case ClientRequestPilotPurchase:
                    message = new PilotPurchaseRequest();
                    break;
                case ClientRequestUtilityPurchase:
                    message = new UtilityPurchaseRequest();
                    break;
                case ClientReceiveTerritoryInfo:
                    message = new TerritoryInfoMessage();
                    break;

                case TachyonRequestJoinGuild:
                    message = new RequestJoinGuild();
                    break;
                case TachyonRequestQuitGuild:
                    message = new RequestQuitGuild();
                    break;
                case TachyonRequestCreateGuild:
                    message = new RequestCreateGuild();
                    break;
                case TachyonRequestModifyGuild:
                    message = new RequestModifyGuild();
                    break;
                case TachyonRequestKickMember:
                    message = new RequestKickMember();
                    break;
                case TachyonServerMenuMessage:
                    message = new ServerMenuMessage();
                    break;
                case TachyonHireNewPilot:
                    message = new HireNewPilot();
                    break;
                case TachyonRetirePilot:
                    message = new RetirePilot();
                    break;
                case TachyonActivatePilot:
                    message = new ActivatePilotMessage();
                    break;
                case TachyonChatMessage:
                    message = new ChatMessage();
                    break;
                case TachyonNewsMessage:
                    message = new NewsMessage();
                    break;
                case TachyonGuildInfoUpdate:
                    message = new GuildInfoUpdateMessage();
                    break;
                case TachyonGuildMemberUpdate:
                    message = new GuildMemberUpdate();
                     break;
                case TachyonLinkAccountRequest:
                    message = new LinkAccountRequest();
                    break;
                case TachyonLinkAccountResults:
                    message = new LinkAccountResults();
                    break;
                case TachyonRequestPasswordRecoveryEmail:
                    message = new RequestPasswordRecoveryEmail();
                    break;
                case TachyonRequestPasswordChange:
                    message = new RequestPasswordChange();
                    break;
                case TachyonRequestPasswordResults:
                    message = new RequestPasswordResults();
                    break;
                case TachyonRequestPurchaseUnlock:
                    message = new RequestPurchaseUnlock();
                    break;

                // Reached only by a constant other than NotDefined that has no case above; the
                // method then returns null without reading.
                default:
                    System.out.println("UNKNOWN Tachyon PACKET TYPE RECEIVED: " + type);
                    return null;
            }

            // The message pulls its fields directly from the buffer. Reading past the readable
            // bytes raises IndexOutOfBoundsException, which is treated here as a truncated or
            // malformed packet.
            try { message.read(buffer); }
            catch (IndexOutOfBoundsException exception)
            {
                System.out.println("Tachyon. received malformed packet" + type.toString());
                // Undo the partial read so the buffer is not left pointing into the middle of a
                // packet.
                buffer.resetReaderIndex();
                return null;
            }

            // Rewinds even after a successful read, so the decoded bytes are still unread when the
            // message is returned.
            buffer.resetReaderIndex();
        }
        // A null result here means the type byte decoded to NotDefined.
        return message;

    }

    /**
     * Wire codes come from the ordinal: 0 NotDefined, 1 Alive, 2 Dead, 3 Retired.
     */
    public enum TachyonPilotStatus
    {
        NotDefined,
        Alive,
        Dead,
        Retired;

        public byte toByte(){return (byte) ordinal();}
        /**
         * The bounds check turns a negative or too-large byte into NotDefined instead of an
         * ArrayIndexOutOfBoundsException. For example, 2 gives Dead and 4 gives NotDefined.
         */
        public static TachyonPilotStatus fromByte(byte b){return ((b >= 0) && (b < TachyonPilotStatus.values().length)) ? TachyonPilotStatus.values()[b] : TachyonPilotStatus.NotDefined;}

    }

    /**
     * Codes: 1 ChatMessage, 2 DistressBeacon; 0 and any unknown byte decode to NotDefined.
     */
    public enum ChatMessageType
    {
        NotDefined,
        ChatMessage,
        DistressBeacon;

        public byte toByte(){return (byte) ordinal();}
        public static ChatMessageType fromByte(byte b){return ((b >= 0) && (b < ChatMessageType.values().length)) ? ChatMessageType.values()[b] : ChatMessageType.NotDefined;}


    }

    /**
     * Codes: 1 Global, 2 Squad; 0 and out-of-range bytes decode to NotDefined.
     */
    public enum ChatRoomType
    {
        NotDefined,
        Global,
        Squad;

        public byte toByte(){return (byte) ordinal();}
        public static ChatRoomType fromByte(byte b){return ((b >= 0) && (b < ChatRoomType.values().length)) ? ChatRoomType.values()[b] : ChatRoomType.NotDefined; }

    }

    /**
     * Codes 1 through 4 are Social, PVPConflict, Patrol, Stronghold; anything else decodes to
     * NotDefined.
     */
    public enum SystemType
    {
        NotDefined,
        Social,
        PVPConflict,
        Patrol,
        Stronghold;
    
        public byte toByte(){return (byte) ordinal();}
        public static SystemType fromByte(byte b){return ((b >= 0) && (b < SystemType.values().length)) ? SystemType.values()[b] : SystemType.NotDefined;}
    }

    /**
     * Codes: 1 Male, 2 Female; other bytes give NotDefined.
     */
    public enum TachyonPilotGender
    {
        NotDefined,
        Male,
        Female;

        public byte toByte(){return (byte) ordinal();}
        public static TachyonPilotGender fromByte(byte b){return ((b >= 0) && (b < TachyonPilotGender.values().length)) ? TachyonPilotGender.values()[b] : TachyonPilotGender.NotDefined;}

    }

    /**
     * Codes 1 through 4 are UN, Destroyers, Starfall, Devastators; negative or larger bytes give
     * NotDefined.
     */
    public enum EmbersolTeam
    {
        NotDefined,
        UN,
        Destroyers,
        Starfall,
        Devastators;

        public  byte toByte(){return (byte) ordinal();}
        public static EmbersolTeam fromByte(byte b){return ((b >= 0) && (b < EmbersolTeam.values().length)) ? EmbersolTeam.values()[b] : EmbersolTeam.NotDefined;}

    }

    /**
     * The only enum whose codes are offset: forty constants map to bytes 30 through 69, NotDefined
     * being 30.
     */
    public enum TachyonMessageType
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
         * For example, ClientSendAuth has ordinal 1 and is sent as 31, and
         * TachyonRequestPurchaseUnlock has ordinal 39 and is sent as 69.
         */
        public byte toByte(){return (byte) (30 + ordinal());} // start count at 30
        /**
         * Subtracts the offset before the bounds check. Byte 31 gives 1 (ClientSendAuth), byte 70
         * gives 40 (out of range), and byte 10 gives -20. A byte from -128 to -99 wraps to 98
         * through 127 after the cast, which is still out of range, so it also yields NotDefined.
         */
        public static TachyonMessageType fromByte(byte b){byte value = (byte) (b - 30); return ((value >= 0) && (value < TachyonMessageType.values().length)) ? TachyonMessageType.values()[value] : TachyonMessageType.NotDefined; }
    }

    /**
     * Code 1 is Pilot_Slot; every other byte decodes to NotDefined.
     */
    public enum UtilityPurchaseType
    {
        NotDefined,
        Pilot_Slot;

        public byte toByte(){return (byte) ordinal();}
        public static UtilityPurchaseType fromByte(byte b){return ((b >= 0) && (b < UtilityPurchaseType.values().length)) ? UtilityPurchaseType.values()[b] : UtilityPurchaseType.NotDefined;}

    }

    /**
     * Codes 1 through 3 are Passive, Defending, Attacking; other bytes give NotDefined.
     */
    public enum TerritoryStatus
    {
        NotDefined,
        Passive,
        Defending,
        Attacking;

        public byte toByte(){return (byte) ordinal();}
        public static TerritoryStatus fromByte(byte b){return ((b >= 0) && (b < TerritoryStatus.values().length)) ? TerritoryStatus.values()[b] : TerritoryStatus.NotDefined;}

    }

    /**
     * Code 1 is Russian; any other byte gives NotDefined.
     */
    public enum TachyonPilotNationality
    {
        NotDefined,
        Russian;

        public  byte toByte(){return (byte) ordinal();}
        public static TachyonPilotNationality fromByte(byte b){return ((b >= 0) && (b < TachyonPilotNationality.values().length)) ? TachyonPilotNationality.values()[b] : TachyonPilotNationality.NotDefined;}

    }

    /**
     * Codes 1 through 5 are Connected, Disconnected, JoinedGuild, QuitGuild, Kicked; byte 6 and
     * above decode to NotDefined.
     */
    public enum GuildMemberStatus
    {
        NotDefined,
        Connected,
        Disconnected,
        JoinedGuild,
        QuitGuild,
        Kicked;

        public byte toByte(){return (byte) ordinal();}
        public static GuildMemberStatus fromByte(byte b){return ((b >= 0) && (b < GuildMemberStatus.values().length)) ? GuildMemberStatus.values()[b] : GuildMemberStatus.NotDefined;}

    }

    /**
     * Codes: 1 Popup, 2 PVPZoneOneStats; other bytes give NotDefined.
     */
    public enum ServerMenuMessageType
    {
        NotDefined,
        Popup,
        PVPZoneOneStats;

        public byte toByte(){return (byte) ordinal();}
        public static ServerMenuMessageType fromByte(byte b){return ((b >= 0) && (b < ServerMenuMessageType.values().length)) ? ServerMenuMessageType.values()[b] : ServerMenuMessageType.NotDefined;}
    }
}
