package brasalio.protocol;

import java.net.SocketAddress;
import java.util.List;

import brasalio.tachyon_objects.FlagshipLoadout;
import brasalio.tachyon_objects.GuildInfo;
import brasalio.tachyon_objects.GuildMemberInfo;
import brasalio.tachyon_objects.NewsItem;
import brasalio.tachyon_objects.PilotInfo;
import brasalio.tachyon_objects.PilotRecord;
import brasalio.tachyon_objects.SettlementInfo;
import brasalio.tachyon_objects.SquadInfo;

/**
 * Callbacks for Tachyon protocol events.
 */
public interface MessageListener {
    /**
     * An implementor must define every callback. Connection closed and disconnected are separate
     * callbacks, and both need handling.
     */
    void onConnectionClosed();
    void onPositionUpdate(float x, float y);

    void onPilotSelected(int pilotId);

    /**
     * Carries the same three fields that GuildMemberUpdate decodes.
     */
    void onGuildMemberStatus(int memberId, String memberName, ProtocolTachyon.GuildMemberStatus memberStatus);

    void onAccountLinked(String username, int errorCode, String errorMessage);

    void onServerListing(String serverName, String includedRegions, String overmind, SocketAddress serverAddress);

    /**
     * Takes the text before the type, the reverse of ServerMenuMessage's wire order.
     */
    void onServerMenuMessage(String menuText, ProtocolTachyon.ServerMenuMessageType menuType);

    /**
     * The roster arrives as eight raw Lists, so their element types are not checked at compile
     * time.
     */
    void onGuildRoster(List guildMemberIds, List pilotNames, List onlineStatuses, List pilotPortraits,
        List voicePortraits, List guildRanks, List genderLists, List nationalityLists);

    void onFlagshipLoadout(FlagshipLoadout flagshipLoadout);
    
    void onGuildInfoUpdate(GuildInfo guildInfo);

    void onGuildMemberInfo(GuildMemberInfo guildMemberInfo);

    void onNewsItem(NewsItem newsItem);
    
    void onPilotInfo(PilotInfo pilotInfo);

    void onPilotRecord(PilotRecord pilotRecord);

    void onSquadInfo(SquadInfo squad);
    void onSettlementInfo(SettlementInfo settlementInfo);

    void onDisconnected();

    void onErrorCode(int errorCode);

    void onChatMessage(ProtocolTachyon.ChatMessageType chatMessageType, ProtocolTachyon.ChatRoomType chatRoomType, String messageHeader);
    void onSystemMessage(ProtocolTachyon.SystemType systemType, int affectedPilotId, float x, float y);
}
