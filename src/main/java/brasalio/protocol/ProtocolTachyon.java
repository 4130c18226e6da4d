package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;
import miretia.secure_connection.SecureMessage;
import brasalio.tachyon_objects.TextValue;

public class ProtocolTachyon
{
    public static final TextValue version = new TextValue("2.1.5");



    /**
     * Decodes one Tachyon message that starts at the reader index. It returns null for an empty
     * buffer, a type byte outside this protocol, or a message cut short.
     */
    public static SecureMessage decodeMessage(final ChannelBuffer buffer)
    {
        // The type byte is only peeked at. The index is rewound so each message's read starts at
        // its own type byte.
        buffer.markReaderIndex();
        byte b;
        try
        {
            b = buffer.readByte();
        }
        catch (IndexOutOfBoundsException exception)
        {
            // An empty buffer throws here, and that is reported as null rather than passed on.
            System.out.println("Tachyon. received malformed packet on bytecheck");
            return null;
        }
        buffer.resetReaderIndex();

        // Bytes 31 to 69 name a message. Any other byte gives NotDefined, and then null is
        // returned with the reader index where it started.
        ProtocolTachyon$TachyonMessageType type = ProtocolTachyon$TachyonMessageType.fromByte((byte) (b));

        SecureMessage message = null;
        if (type != ProtocolTachyon$TachyonMessageType.NotDefined)
        {
            // Marked again so the reset after a successful read returns to the type byte.
            buffer.markReaderIndex();
            switch (type)
            {
                case ClientSendAuth:
                    message = new SendAuthMessage();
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
                    message = new ChangeDisplayNameRequest();
                    break;
                case ClientSendGameToken:
                    message = new SendGameTokenMessage();
                    break;


                case ClientRequestGuildEntries:
                    message = new RequestGuildEntriesMessage();
                    break;
                case ClientReceiveGuildEntry:
                    message = new ReceiveGuildEntryMessage();
                    break;
                case ClientReceivePilotLeaderBoardEntry:
                    message = new ReceivePilotLeaderBoardEntryMessage();
                    break;

                case ClientReceiveTransWarpNotify:
                    message = new ReceiveTransWarpNotifyMessage();
                    break;
                case ClientRequestExitTransWarp:
                    message = new RequestExitTransWarpMessage();
                    break;

                case ClientReceiveTransWarpSystemEntry:
                    message = new ReceiveTransWarpSystemEntryMessage();
                    break;
                case ClientRequestNewResearch:
                    message = new RequestNewResearchMessage();
                    break;
                case ClientRequestCancelResearch:
                    message = new RequestCancelResearchMessage();
                    break;
                case ClientRequestFlagshipPurchase:
                    message = new RequestFlagshipPurchaseMessage();
                    break;
                case ClientRequestPilotPurchase:
                    message = new RequestPilotPurchaseMessage();
                    break;
                case ClientRequestUtilityPurchase:
                    message = new RequestUtilityPurchaseMessage();
                    break;
                case ClientReceiveTerritoryInfo:
                    message = new ReceiveTerritoryInfoMessage();
                    break;

                case TachyonRequestJoinGuild:
                    message = new RequestJoinGuild();
                    break;
                case TachyonRequestQuitGuild:
                    message = new RequestQuitGuildMessage();
                    break;
                case TachyonRequestCreateGuild:
                    message = new RequestCreateGuildMessage();
                    break;
                case TachyonRequestModifyGuild:
                    message = new RequestModifyGuildMessage();
                    break;
                case TachyonRequestKickMember:
                    message = new RequestKickMemberMessage();
                    break;
                case TachyonServerMenuMessage:
                    message = new ServerMenuMessage();
                    break;
                case TachyonHireNewPilot:
                    message = new HireNewPilotMessage();
                    break;
                case TachyonRetirePilot:
                    message = new RetirePilotMessage();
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

                // Every constant except NotDefined has a case above, so this only fires for a
                // constant added to the enum without one.
                default:
                    System.out.println("UNKNOWN Tachyon PACKET TYPE RECEIVED: " + type);
                    return null;
            }

            // read starts at the type byte. A buffer shorter than the message throws
            // IndexOutOfBoundsException, which becomes a null result.
            try { message.read(buffer); }
            catch (IndexOutOfBoundsException exception)
            {
                System.out.println("Tachyon. received malformed packet" + type.toString());
                return null;
            }

            // On success the reader index goes back to the type byte, so moving past the message
            // is left to the caller.
            buffer.resetReaderIndex();
        }
        return message;

    }

}
