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
     * An implementor must define every callback. Account creation failed and login failed are separate
     * callbacks, and both need handling.
     */
    void onAccountCreationFailed();
    void onPositionUpdate(float x, float y);

    void onLinkAccountResult(int resultCode);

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
     * The territory info arrives as eight raw Lists, so their element types are not checked at compile
     * time.
     */
    void onTerritoryInfo(List territoryIds, List teams, List statuses, List attackerIds,
        List starts, List pod1s, List pod2s, List kills);

    void onFlagshipLoadout(FlagshipLoadout flagshipLoadout);
    
    void onGuildInfoUpdate(GuildInfo guildInfo);

    void onGuildMemberInfo(GuildMemberInfo guildMemberInfo);

    void onNewsItem(NewsItem newsItem);
    
    void onPilotInfo(PilotInfo pilotInfo);

    void onPilotRecord(PilotRecord pilotRecord);

    void onSquadInfo(SquadInfo squad);
    void onSettlementInfo(SettlementInfo settlementInfo);

    void onLoginFailed();

    void onErrorCode(int errorCode);

    void onChatMessage(ProtocolTachyon.ChatMessageType chatMessageType, ProtocolTachyon.ChatRoomType chatRoomType, String messageHeader);
    void onSystemMessage(ProtocolTachyon.SystemType systemType, int affectedPilotId, float x, float y);
}
