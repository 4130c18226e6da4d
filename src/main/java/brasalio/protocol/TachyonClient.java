/*
 * Keeps a client session with a game server on top of a secure connection. After connect stores
 * the credentials and opens the link, the caller must call update regularly. Each update advances
 * the secure layer and runs a small handshake state machine, which sends one create-account or
 * login message once the secure layer reaches Setup, and then drains the received messages.
 * Forwarded payloads are decoded into protocol messages and routed by type byte to handlers that
 * pass their fields to the MessageListener. Most request methods build one message and send it
 * only while status is AuthConnected, and timeouts or failures move status to Shutdown.
 */
package brasalio.protocol;

import miretia.secure_connection.ProtocolSecure;
import miretia.secure_connection.SecureConnectionClient;
import miretia.secure_connection.SecureForwardingMessage;
import miretia.secure_connection.SecureMessage;
import miretia.secure_connection.SecureStringMessage;
import miretia.utility.ProtocolUtils;
import miretia.utility.ThresholdAccumulator;

import brasalio.flagship_modules.FlagshipModulesFlagShip;
import brasalio.flagship_modules.FlagshipModulesSubsystem;
import brasalio.flagship_modules.FlagshipModulesTurrent;
import brasalio.game_logic.Research;
import brasalio.pilot_modules.MercModulesAltWeapon;
import brasalio.pilot_modules.MercModulesPrimaryWeapon;
import brasalio.pilot_modules.MercModulesShip;
import brasalio.tachyon_objects.TextValue;

public class TachyonClient {

  /**
   * Handshake states in the order they are normally reached. No code here moves status out of
   * Shutdown once it is set, so after that update and disconnect do nothing.
   */
  public enum TachyonClientConnectionStatus {
    ConnectingSecure,
    SentCreateAccount,
    SentAuthAccount,
    AuthConnected,
    Shutdown
  }

  private TextValue playerInfo;
  private SecureConnectionClient secureClient;
  private MessageListener listener;

  /**
   * Starting in ConnectingSecure makes the first updates after connect wait for the secure layer
   * to report Setup before any auth message is sent.
   */
  private TachyonClientConnectionStatus status = TachyonClientConnectionStatus.ConnectingSecure;
  private String username = "";
  /**
   * -1 means no account id is known. Together with a username that is not a valid email, it makes
   * the handshake send a create-account request instead of a login.
   */
  private int accountId = -1;
  private String authToken = "default";

  /**
   * The same accumulator is fed each frame's delta in all three waiting states (ConnectingSecure,
   * SentCreateAccount, SentAuthAccount). When it reports its 15.0 threshold reached, the session
   * is shut down.
   */
  private ThresholdAccumulator timeout = new ThresholdAccumulator(15.0f);

  public TachyonClientConnectionStatus getStatus() {
    return status;
  }

  /**
   * Requires connect to have run first, because secureClient is only assigned there.
   */
  public String getDisconnectReason() {
    return "Disconnected: " + secureClient.getDisconnectMessage();
  }

  /**
   * Builds a fresh secure client and stores the credentials, listener and player info that the
   * handshake sends later; no protocol message is sent here. If opening the link throws, status
   * becomes Shutdown, so update and disconnect do nothing afterwards.
   */
  public void connect(String host, int port, String name, int account, String authToken, MessageListener messageListener, TextValue info, byte[] key){

    // TachyonFrameDecoder is what splits the incoming byte stream into frames for this secure
    // client.
    secureClient = new SecureConnectionClient(new TachyonFrameDecoder(), null, null, null, key, "secret");

    this.username = name;
    this.accountId = account;
    this.authToken = authToken;
    this.listener = messageListener;
    this.playerInfo = info;

    try{
      this.secureClient.connect(host, port, -1);
    }catch(Exception e){
      this.status = TachyonClientConnectionStatus.Shutdown;
      e.printStackTrace();
    }
  }

  /**
   * Sends without checking status, unlike most requests below, so it goes out even before login
   * completes.
   */
  public void changeDisplayName(String name) {
    ChangeDisplayNameMessage displayNameMessage = new ChangeDisplayNameMessage();
    displayNameMessage.displayName = name;
    sendSecureMessage(displayNameMessage);
  }

  /**
   * Also sent without a status check. The room type and text travel in one ChatMessage.
   */
  public void sendChatRoomRequest(ProtocolTachyon.ChatRoomType requestChatRoomType, String requestMessagePayload) {
    ChatMessage msg = new ChatMessage();
    msg.roomType = requestChatRoomType;
    msg.message = requestMessagePayload;
    sendSecureMessage(msg);
  }

  /**
   * Like each request below that checks status, this silently does nothing unless status is
   * AuthConnected. The three attribute arguments go into attribute2, attribute3 and attribute4 in
   * that order.
   */
  public void hirePilot(int attr1, int attr2, int attr3, ProtocolTachyon.TachyonPilotGender gender, ProtocolTachyon.TachyonPilotNationality ethnicity, byte portraitIndex, byte voiceIndex) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      HireNewPilot msg = new HireNewPilot();
      msg.attribute2 = attr1;
      msg.attribute3 = attr2;
      msg.attribute4 = attr3;
      msg.pilotGender = gender;
      msg.pilotNationality = ethnicity;
      msg.portraitIndex = portraitIndex;
      msg.voiceIndex = voiceIndex;
      sendSecureMessage(msg);
    }
  }

  public void retirePilot(int slot) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      RetirePilot msg = new RetirePilot();
      msg.pilotSlot = slot;
      sendSecureMessage(msg);
    }
  }

  public void activatePilot(int slot) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      ActivatePilotMessage msg = new ActivatePilotMessage();
      msg.slot = slot;
      sendSecureMessage(msg);
    }
  }

  public void requestGuildEntries() {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      GuildEntriesRequestMessage msg = new GuildEntriesRequestMessage();
      sendSecureMessage(msg);
    }
  }

  public void joinGuild(int pilotSlot, String charName, String note) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      RequestJoinGuild msg = new RequestJoinGuild();
      msg.pilotId = pilotSlot;
      msg.characterName = charName;
      msg.applicationNote = note;
      sendSecureMessage(msg);
    }
  }

  public void quitGuild() {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      RequestQuitGuild msg = new RequestQuitGuild();
      sendSecureMessage(msg);
    }
  }

  public void createGuild(String nameTemp, String tagTemp, boolean openTemp, String password) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      RequestCreateGuild msg = new RequestCreateGuild();
      msg.guildName = nameTemp;
      msg.guildTag = tagTemp;
      msg.isOpen = openTemp;
      msg.guildPassword = password;
      sendSecureMessage(msg);
    }
  }


  /**
   * Each of the four values is sent together with its own changed flag, all eight fields in a
   * single message.
   */
  public void modifyGuild(boolean tagChanged, String tag, boolean descriptionChanged, String description, boolean mottoChanged, String motto, boolean passwordChanged, String password) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      RequestModifyGuild msg = new RequestModifyGuild();
      msg.tagChanged = tagChanged;
      msg.guildTag = tag;
      msg.descriptionChanged = descriptionChanged;
      msg.guildDescription = description;
      msg.mottoChanged = mottoChanged;
      msg.guildMotto = motto;
      msg.passwordChanged = passwordChanged;
      msg.guildPassword = password;
      sendSecureMessage(msg);
    }
  }

  public void kickGuildMember(int memberSlot) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      RequestKickMember msg = new RequestKickMember();
      msg.memberId = memberSlot;
      sendSecureMessage(msg);
    }
  }

  public void requestLinkAccount(String email, String password) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      LinkAccountRequest msg = new LinkAccountRequest();
      msg.username = email;
      msg.password = password;
      sendSecureMessage(msg);
    }
  }

  public void requestPasswordRecoveryEmail(String email) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      RequestPasswordRecoveryEmail msg = new RequestPasswordRecoveryEmail();
      msg.username = email;
      sendSecureMessage(msg);
    }
  }

  /**
   * The old and new values are sent exactly as given; no hashing happens in this class.
   */
  public void requestPasswordChange(String email, String oldHash, String newHash) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      RequestPasswordChange msg = new RequestPasswordChange();
      msg.username = email;
      msg.oldPassword = oldHash;
      msg.newPassword = newHash;
      sendSecureMessage(msg);
    }
  }

  public void requestPurchaseUnlock(String userToken, String userReceipt) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      RequestPurchaseUnlock msg = new RequestPurchaseUnlock();
      msg.purchaseToken = userToken;
      msg.purchaseReceipt = userReceipt;
      sendSecureMessage(msg);
    }
  }

  public void requestTransWarpExit(int fromId, int exitId) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      ExitTransWarpMessage msg = new ExitTransWarpMessage();
      msg.sourceId = fromId;
      msg.targetId = exitId;
      sendSecureMessage(msg);
    }
  }

  public void requestNewResearch(Research.RequestResearchType newResearch) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      NewResearchMessage msg = new NewResearchMessage();
      msg.researchType = newResearch;
      sendSecureMessage(msg);
    }
  }

  public void cancelResearch() {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      CancelResearchMessage msg = new CancelResearchMessage();
      sendSecureMessage(msg);
    }
  }

  /**
   * The newIcon argument is sent in the message's price field.
   */
  public void requestFlagshipPurchase(FlagshipModulesFlagShip.FlagshipModuleFlagShipType flagshipPayload, FlagshipModulesTurrent.FlagshipModuleTurrentType turretPayload, FlagshipModulesSubsystem.FlagshipModuleSubsystemType subsystemPayload, int newIcon) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      FlagshipPurchaseMessage msg = new FlagshipPurchaseMessage();
      msg.flagshipModule = flagshipPayload;
      msg.turretModule = turretPayload;
      msg.subsystemModule = subsystemPayload;
      msg.price = newIcon;
      sendSecureMessage(msg);
    }
  }

  public void requestPilotPurchase(int slotId, MercModulesShip.MercModuleShipType newFighter, MercModulesPrimaryWeapon.MercModulePrimaryWeaponType newPrimary, MercModulesAltWeapon.MercModuleAltWeaponType newSecondary) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      PilotPurchaseRequest msg = new PilotPurchaseRequest();
      msg.pilotId = slotId;
      msg.shipType = newFighter;
      msg.primaryWeaponType = newPrimary;
      msg.altWeaponType = newSecondary;
      sendSecureMessage(msg);
    }
  }

  public void requestUtilityPurchase(ProtocolTachyon.UtilityPurchaseType utilTarget) {
    if (getStatus() == TachyonClientConnectionStatus.AuthConnected) {
      UtilityPurchaseRequest msg = new UtilityPurchaseRequest();
      msg.purchaseType = utilTarget;
      sendSecureMessage(msg);
    }
  }

  /**
   * Only asks the secure layer to shut down and leaves status unchanged. updateConnectionState
   * sets Shutdown once the secure layer itself reports Shutdown.
   */
  public void disconnect() {
    if (secureClient != null && status != TachyonClientConnectionStatus.Shutdown) {
      secureClient.shutdown();
    }
  }

  /**
   * The order matters. The secure layer is advanced first so its status is current. The handshake
   * step may then send the auth message. Received messages are handled last, so an auth result
   * finds status already at SentCreateAccount or SentAuthAccount, which are the only states
   * handleAuthResults acts in.
   */
  public void update(float delta){
    if (secureClient != null && status != TachyonClientConnectionStatus.Shutdown) {
      secureClient.update(delta);
      updateConnectionState(delta);
      processIncomingMessages();
    }
  }

  // --- Priv ---------------------------------------------------------------------------------------------------------

  private void sendSecureMessage(SecureMessage msg) {
    // Every request funnels through here, so all of them need connect to have assigned
    // secureClient.
    secureClient.send(msg);
  }

  private void updateConnectionState(float delta) {
    // Checked before the state branches. Once Shutdown is recorded, none of the branches below
    // matches in this call.
    if (secureClient.getStatus() == SecureConnectionClient.SecureClientConnectionStatus.Shutdown) {
      secureClient.shutdown();
      status = TachyonClientConnectionStatus.Shutdown;
    }

    // Secure -> create or login the account
    if (getStatus() == TachyonClientConnectionStatus.ConnectingSecure) {
      if (secureClient.getStatus() == SecureConnectionClient.SecureClientConnectionStatus.Setup) {
        // Connect or login, send account info to the server
        if (accountId < 0 && !ProtocolUtils.isValidEmail(username)) { // not a user...
          ClientAuthMessage authMsg = new ClientAuthMessage();
          // The flag is true only in the create branch, which sends playerInfo but no username, id
          // or token.
          authMsg.flag = true;
          authMsg.credential = playerInfo;
          sendSecureMessage(authMsg);
          status = TachyonClientConnectionStatus.SentCreateAccount;
        } else { // existing user
          ClientAuthMessage authMsg = new ClientAuthMessage();
          authMsg.flag = false;
          authMsg.credential = playerInfo;
          authMsg.username = username;
          // The stored account id goes into the clientVersion field and the stored authToken into
          // the password field.
          authMsg.clientVersion = accountId;
          authMsg.password = authToken;
          sendSecureMessage(authMsg);
          status = TachyonClientConnectionStatus.SentAuthAccount;
        }
      }
      // Cannot connect
      if (timeout.accumulate(delta)) {
        secureClient.shutdown();
        status = TachyonClientConnectionStatus.Shutdown;
      }
    }

    // Create the account
    else if (status == TachyonClientConnectionStatus.SentCreateAccount) {
      // No auth result before the shared deadline ends the session. The same holds for the login
      // wait below.
      if (timeout.accumulate(delta)) {
        secureClient.shutdown();
        status = TachyonClientConnectionStatus.Shutdown;
      }
    }

    // Auth the account
    else if (status == TachyonClientConnectionStatus.SentAuthAccount) {
      if (timeout.accumulate(delta)) {
        secureClient.shutdown();
        status = TachyonClientConnectionStatus.Shutdown;
      }
    }

    // Connected
    else if (status == TachyonClientConnectionStatus.AuthConnected) {
    }
  }

  /**
   * Drains the secure layer's queue, returning when poll yields null. String messages are only
   * printed. Forwarded ones carry an encoded protocol message that is decoded and dispatched, and
   * a payload that decodes to null is dropped. Any other message type is ignored.
   */
  private void processIncomingMessages() {
    while (true) {
      SecureMessage curSecureMsg = secureClient.poll();
      if (curSecureMsg == null) {
        return;
      }

      if (curSecureMsg.getMessageType() == ProtocolSecure.SecureMessageType.SecureString.toByte()) {
        SecureStringMessage msg = (SecureStringMessage) curSecureMsg;
        System.out.println("Client received string packet from server: " + msg.text);
      } else if (curSecureMsg.getMessageType() == ProtocolSecure.SecureMessageType.SecureForwarding.toByte()) {
        SecureForwardingMessage forwardMsg = (SecureForwardingMessage) curSecureMsg;
        SecureMessage msg = ProtocolTachyon.decodeMessage(forwardMsg.payload);
        if (msg != null) {
          dispatchMessage(msg);
        }
      }
    }
  }

  /**
   * Compares the type byte with each protocol type in turn, and unmatched types are dropped. Each
   * handler casts to one concrete class, so decodeMessage must return the class that matches the
   * type byte.
   */
  private void dispatchMessage(SecureMessage curSecureMsg) {

    if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.ClientAuthResults.toByte()) {
      handleAuthResults(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.ClientUserAccountInfo.toByte()) {
      handleUserAccountInfo(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.ClientUserGameInfo.toByte()) {
      handleUserGameInfo(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.ClientFlagShipInfo.toByte()) {
      handleFlagShipInfo(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.ClientPilotInfo.toByte()) {
      handlePilotInfo(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.ClientSendGameToken.toByte()) {
      handleGameToken(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.TachyonChatMessage.toByte()) {
      handleChatMessage(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.TachyonNewsMessage.toByte()) {
      handleNewsMessage(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.TachyonGuildInfoUpdate.toByte()) {
      handleGuildInfoUpdate(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.TachyonGuildMemberUpdate.toByte()) {
      handleGuildMemberUpdate(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.ClientReceiveGuildEntry.toByte()) {
      handleGuildEntry(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.TachyonServerMenuMessage.toByte()) {
      handleServerMenu(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.ClientReceivePilotLeaderBoardEntry.toByte()) {
      handlePilotLeaderBoardEntry(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.TachyonLinkAccountResults.toByte()) {
      handleLinkAccountResults(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.TachyonRequestPasswordResults.toByte()) {
      handlePasswordResults(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.ClientReceiveTransWarpNotify.toByte()) {
      handleTransWarpNotify(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.ClientReceiveTransWarpSystemEntry.toByte()) {
      handleTransWarpSystemEntry(curSecureMsg);
    } else if (curSecureMsg.getMessageType() == ProtocolTachyon.TachyonMessageType.ClientReceiveTerritoryInfo.toByte()) {
      handleTerritoryInfo(curSecureMsg);
    }
  }

  // --- Handle Messages ----------------------------------------------------------------------------------------------

  private void handleAuthResults(SecureMessage curSecureMsg) {
    // The result is used only in the two waiting states; one arriving in any other status is
    // ignored.
    AuthResultsMessage authResults = (AuthResultsMessage) curSecureMsg;
    if (status == TachyonClientConnectionStatus.SentCreateAccount) {
      if (authResults.verified) {
        status = TachyonClientConnectionStatus.AuthConnected;
        // Creation success reports the account id and name chosen by the server, with the literal
        // string "null" as the first argument.
        listener.onAccountLinked("null", authResults.accountId, authResults.accountName);
      } else {
        secureClient.shutdown();
        status = TachyonClientConnectionStatus.Shutdown;
        listener.onAccountCreationFailed();
      }
    } else if (status == TachyonClientConnectionStatus.SentAuthAccount) {
      if (authResults.loggedIn) {
        // Login success only changes status; no listener call is made.
        status = TachyonClientConnectionStatus.AuthConnected;
      } else {
        // On failure the listener is told before the shutdown, whereas the creation failure above
        // shuts down first.
        listener.onLoginFailed();
        secureClient.shutdown();
        status = TachyonClientConnectionStatus.Shutdown;
      }
    }
  }

  /**
   * This and the next three handlers drop their message unless status is AuthConnected. The
   * handlers after them only require a listener to be set.
   */
  private void handleUserAccountInfo(SecureMessage curSecureMsg) {
    UserAccountInfoMessage msg = (UserAccountInfoMessage) curSecureMsg;
    if (status == TachyonClientConnectionStatus.AuthConnected) {
      listener.onSquadInfo(msg.userAccountInfo);
    }
  }

  private void handleUserGameInfo(SecureMessage curSecureMsg) {
    UserGameInfoMessage msg = (UserGameInfoMessage) curSecureMsg;
    if (status == TachyonClientConnectionStatus.AuthConnected) {
      listener.onSettlementInfo(msg.userGameInfo);
    }
  }

  private void handleFlagShipInfo(SecureMessage curSecureMsg) {
    FlagShipInfoMessage msg = (FlagShipInfoMessage) curSecureMsg;
    if (status == TachyonClientConnectionStatus.AuthConnected) {
      listener.onFlagshipLoadout(msg.flagShipStats);
    }
  }

  private void handlePilotInfo(SecureMessage curSecureMsg) {
    PilotInfoMessage msg = (PilotInfoMessage) curSecureMsg;
    if (status == TachyonClientConnectionStatus.AuthConnected) {
      listener.onPilotInfo(msg.pilot);
    }
  }

  /**
   * Passes the token, host name, hash and address through unchanged.
   */
  private void handleGameToken(SecureMessage curSecureMsg) {
    if (listener != null) {
      GameTokenMessage msg = (GameTokenMessage) curSecureMsg;
      listener.onServerListing(msg.gameToken, msg.hostName, msg.hash, msg.address);
    }
  }

  private void handleChatMessage(SecureMessage curSecureMsg) {
    if (listener != null) {
      ChatMessage msg = (ChatMessage) curSecureMsg;
      listener.onChatMessage(msg.messageType2, msg.roomType, msg.message);
    }
  }

  private void handleNewsMessage(SecureMessage curSecureMsg) {
    if (listener != null) {
      NewsMessage msg = (NewsMessage) curSecureMsg;
      listener.onNewsItem(msg.newsItem);
    }
  }

  private void handleGuildInfoUpdate(SecureMessage curSecureMsg) {
    if (listener != null) {
      GuildInfoUpdateMessage msg = (GuildInfoUpdateMessage) curSecureMsg;
      listener.onGuildInfoUpdate(msg.guildInfo);
    }
  }

  private void handleGuildMemberUpdate(SecureMessage curSecureMsg) {
    if (listener != null) {
      GuildMemberUpdate msg = (GuildMemberUpdate) curSecureMsg;
      listener.onGuildMemberStatus(msg.guildMemberId, msg.memberName, msg.memberStatus);
    }
  }

  private void handleGuildEntry(SecureMessage curSecureMsg) {
    if (listener != null) {
      GuildEntryMessage msg = (GuildEntryMessage) curSecureMsg;
      listener.onGuildMemberInfo(msg.guildEntry);
    }
  }

  private void handleServerMenu(SecureMessage curSecureMsg) {
    if (listener != null) {
      ServerMenuMessage msg = (ServerMenuMessage) curSecureMsg;
      listener.onServerMenuMessage(msg.menuText, msg.menuType);
    }
  }

  private void handlePilotLeaderBoardEntry(SecureMessage curSecureMsg) {
    if (listener != null) {
      PilotLeaderBoardEntryMessage msg = (PilotLeaderBoardEntryMessage) curSecureMsg;
      listener.onPilotRecord(msg.leaderBoardEntry);
    }
  }

  private void handleLinkAccountResults(SecureMessage curSecureMsg) {
    if (listener != null) {
      LinkAccountResults msg = (LinkAccountResults) curSecureMsg;
      listener.onLinkAccountResult(msg.resultCode);
    }
  }

  private void handlePasswordResults(SecureMessage curSecureMsg) {
    if (listener != null) {
      RequestPasswordResults msg = (RequestPasswordResults) curSecureMsg;
      // Password request results are reported through the generic error-code callback.
      listener.onErrorCode(msg.resultCode);
    }
  }

  private void handleTransWarpNotify(SecureMessage curSecureMsg) {
    if (listener != null) {
      TransWarpNotifyMessage msg = (TransWarpNotifyMessage) curSecureMsg;
      listener.onPositionUpdate(msg.x, msg.y);
    }
  }

  private void handleTransWarpSystemEntry(SecureMessage curSecureMsg) {
    if (listener != null) {
      TransWarpSystemEntryMessage msg = (TransWarpSystemEntryMessage) curSecureMsg;
      // Passes the system type, id and position through as separate arguments.
      listener.onSystemMessage(msg.systemType, msg.systemId, msg.x, msg.y);
    }
  }

  private void handleTerritoryInfo(SecureMessage curSecureMsg) {
    if (listener != null) {
      TerritoryInfoMessage msg = (TerritoryInfoMessage) curSecureMsg;
      // Passes the eight territory fields through unchanged as separate arguments.
      listener.onTerritoryInfo(msg.territoryIds, msg.teams, msg.statuses, msg.levels, msg.supplies, msg.defenses, msg.scores, msg.populations);
    }
  }

}
