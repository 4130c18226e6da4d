/*
 * Splits the incoming byte stream into frames for the secure connection. Each call peeks at the
 * first byte without consuming it and maps it to a fixed frame length, checking secure-layer types
 * first and protocol message types next. It returns exactly that many bytes once they have all
 * arrived, or null to wait for more. The length comes only from the type byte, so both ends must
 * agree on each type's size constant. A type byte with no known length closes the channel.
 */
package brasalio.protocol;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

import miretia.secure_connection.ProtocolSecure.SecureMessageType;
import miretia.secure_connection.SecureStringMessage;
import brasalio.protocol.ProtocolTachyon.TachyonMessageType;

public class TachyonFrameDecoder extends FrameDecoder{

  /**
   * Netty's FrameDecoder calls this with the bytes buffered so far. Returning null keeps them
   * buffered until more data arrives. A returned buffer is passed on as one frame, and any
   * leftover bytes are offered to this method again.
   */
  @Override
  protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) {
    // Stays -1 unless the type byte matches a known size. Example: if a type's size were 64 and 40
    // bytes are buffered, null is returned; with 100 bytes buffered, a 64-byte frame is read and
    // the remaining 36 wait for the next call.
    int expectedLength = -1;
    // The mark and reset make the type read a peek, so the type byte stays inside the returned
    // frame and the receiver can decode it.
    buffer.markReaderIndex();
    // Counted before the peek, so it is the full buffered length including the type byte, and it
    // is compared with the frame size directly.
    int bytesMessageBuffer = buffer.readableBytes();

    byte curAgnosticMsgType = -1;
    // With nothing buffered no byte is read, and -1 is passed to the type lookups instead.
    if(bytesMessageBuffer > 0){
      curAgnosticMsgType = buffer.readByte();
    }
    buffer.resetReaderIndex();

    SecureMessageType curSecureMessageType = SecureMessageType.fromByte(curAgnosticMsgType);

    if (curSecureMessageType == SecureMessageType.SecureString){
      // String frames use the string message's maximum length as their fixed size, so every such
      // frame occupies that many bytes.
      expectedLength = SecureStringMessage.maxLength;

    } else if (curSecureMessageType == SecureMessageType.NotDefined) {
      // not a secure-layer type, look it up among the Tachyon message types
      TachyonMessageType curMsgType = TachyonMessageType.fromByte(curAgnosticMsgType);

      // Each protocol type has its own size constant, and the names differ by message class. A
      // type with no branch here leaves the length at -1.
      if (curMsgType == TachyonMessageType.ClientSendAuth) {
        expectedLength = ClientAuthMessage.messageSize;
      } else if (curMsgType == TachyonMessageType.ClientAuthResults) {
        expectedLength = AuthResultsMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientUserAccountInfo) {
        expectedLength = UserAccountInfoMessage.messageSize;
      } else if (curMsgType == TachyonMessageType.ClientUserGameInfo) {
        expectedLength = UserGameInfoMessage.messageSize;
      } else if (curMsgType == TachyonMessageType.ClientFlagShipInfo) {
        expectedLength = FlagShipInfoMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientPilotInfo) {
        expectedLength = PilotInfoMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientReqChangeDisplayName) {
        expectedLength = ChangeDisplayNameMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientSendGameToken) {
        expectedLength = GameTokenMessage.messageSize;
      } else if (curMsgType == TachyonMessageType.ClientRequestGuildEntries) {
        expectedLength = GuildEntriesRequestMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientReceiveGuildEntry) {
        expectedLength = GuildEntryMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientReceivePilotLeaderBoardEntry) {
        expectedLength = PilotLeaderBoardEntryMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientReceiveTransWarpNotify) {
        expectedLength = TransWarpNotifyMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientRequestExitTransWarp) {
        expectedLength = ExitTransWarpMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientReceiveTransWarpSystemEntry) {
        expectedLength = TransWarpSystemEntryMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientRequestNewResearch) {
        expectedLength = NewResearchMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientRequestCancelResearch) {
        expectedLength = CancelResearchMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientRequestFlagshipPurchase) {
        expectedLength = FlagshipPurchaseMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientRequestPilotPurchase) {
        expectedLength = PilotPurchaseRequest.messageSize;
      } else if (curMsgType == TachyonMessageType.ClientReceiveTransWarpSystemEntry) {
        expectedLength = TransWarpSystemEntryMessage.length;
      } else if (curMsgType == TachyonMessageType.ClientRequestUtilityPurchase) {
        expectedLength = UtilityPurchaseRequest.messageSize;
      } else if (curMsgType == TachyonMessageType.ClientReceiveTerritoryInfo) {
        expectedLength = TerritoryInfoMessage.payloadSize;


      } else if (curMsgType == TachyonMessageType.TachyonRequestJoinGuild) {
        expectedLength = RequestJoinGuild.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonRequestQuitGuild) {
        expectedLength = RequestQuitGuild.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonRequestCreateGuild) {
        expectedLength = RequestCreateGuild.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonRequestModifyGuild) {
        expectedLength = RequestModifyGuild.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonRequestKickMember) {
        expectedLength = RequestKickMember.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonServerMenuMessage) {
        expectedLength = ServerMenuMessage.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonHireNewPilot) {
        expectedLength = HireNewPilot.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonRetirePilot) {
        expectedLength = RetirePilot.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonActivatePilot) {
        expectedLength = ActivatePilotMessage.messageSize;
      } else if (curMsgType == TachyonMessageType.TachyonChatMessage) {
        expectedLength = ChatMessage.messageSize;
      } else if (curMsgType == TachyonMessageType.TachyonNewsMessage) {
        expectedLength = NewsMessage.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonGuildInfoUpdate) {
        expectedLength = GuildInfoUpdateMessage.guildInfoSize;
      } else if (curMsgType == TachyonMessageType.TachyonGuildMemberUpdate) {
        expectedLength = GuildMemberUpdate.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonLinkAccountRequest) {
        expectedLength = LinkAccountRequest.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonLinkAccountResults) {
        expectedLength = LinkAccountResults.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonRequestPasswordRecoveryEmail) {
        expectedLength = RequestPasswordRecoveryEmail.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonRequestPasswordChange) {
        expectedLength = RequestPasswordChange.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonRequestPasswordResults) {
        expectedLength = RequestPasswordResults.maxLength;
      } else if (curMsgType == TachyonMessageType.TachyonRequestPurchaseUnlock) {
        expectedLength = RequestPurchaseUnlock.maxLength;
      }
    }

    if (expectedLength < 0) {
      // An unknown or unhandled type byte gives no frame length, so the stream cannot be split
      // any further and the connection is closed.
      System.out.println("TCPFrame: incorrect frame type, closing connection");
      // Closing the channel ends the connection; returning null hands no frame on from this call.
      channel.close();
      return null;
    }

    // wait until the whole frame has arrived
    return bytesMessageBuffer >= expectedLength ? buffer.readBytes(expectedLength) : null;
  }
}
