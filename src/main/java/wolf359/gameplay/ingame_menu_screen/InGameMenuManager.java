/*
 * Runs the in-game menu and the client's session with the Tachyon login server. The game calls
 * update each frame, which reads menu input, advances the client and steps a four-state connection
 * machine. Start opens the connection. ConnectingToServer waits for squad or guild info to arrive
 * while the client is AuthConnected. ConnectedToServer watches for a shutdown. As a
 * MessageListener it receives server callbacks, passes the data to the arcade table, context menu,
 * pilot roster and tutorial hints, and keeps the latest objects; failure flags set by callbacks
 * pick the message given to returnToMainMenu when the connection drops.
 */
package wolf359.gameplay.ingame_menu_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;

import velrania.sprite_engine.UITable;
import velrania.sprite_engine.UITable.TableStatus;
import velrania.utility.IPlatform.PlatformType;
import velrania.wolf359_common.Wolf359Protocol.PlayerFlagShipMode;

import miretia.utility.ThresholdAccumulator;

import brasalio.protocol.MessageListener;
import brasalio.protocol.ProtocolTachyon;
import brasalio.protocol.ProtocolTachyon.ChatMessageType;
import brasalio.protocol.ProtocolTachyon.ChatRoomType;
import brasalio.protocol.ProtocolTachyon.GuildMemberStatus;
import brasalio.protocol.ProtocolTachyon.ServerMenuMessageType;
import brasalio.protocol.ProtocolTachyon.SystemType;
import brasalio.protocol.ProtocolTachyon.TachyonPilotStatus;
import brasalio.protocol.TachyonClient;
import brasalio.protocol.TachyonClient.TachyonClientConnectionStatus;
import brasalio.tachyon_objects.FlagshipLoadout;
import brasalio.tachyon_objects.GuildInfo;
import brasalio.tachyon_objects.GuildMemberInfo;
import brasalio.tachyon_objects.NewsItem;
import brasalio.tachyon_objects.PilotInfo;
import brasalio.tachyon_objects.PilotRecord;
import brasalio.tachyon_objects.SettlementInfo;
import brasalio.tachyon_objects.SquadInfo;
import brasalio.tachyon_objects.TextValue;

import wolf359.gameplay.common.GameplayInput;
import wolf359.gameplay.game_screen.TouchControl.ControlShipStatus;
import wolf359.gameplay.ingame_menu_screen.roster.PilotRoster;
import wolf359.gameplay.ingame_menu_screen.common.DialogConfirmation;
import wolf359.gameplay.ingame_menu_screen.context_menu.ContextMenu;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.TableOnlineArcadeMain;
import wolf359.main.Wolf359Application;
import wolf359.main.Wolf359Game;
import wolf359.main.Wolf359Game.GameStatus;

public class InGameMenuManager implements MessageListener {

	// server data
	private TachyonClient tachyonClient;

	/**
	 * Start lasts until the first updateConnection call. ConnectingToServer moves on only through
	 * onSquadInfo or onGuildInfoUpdate. Shutdown is final: updateConnection has no branch for it,
	 * so later frames only tick the client.
	 */
	public static enum TachyonClientConnectionState {
		Start, ConnectingToServer, ConnectedToServer, Shutdown
	}

	private TachyonClientConnectionState connectionState = TachyonClientConnectionState.Start;
	/**
	 * True when the session begins with attempt credentials rather than saved ones. It chooses
	 * which credentials connectToServer sends, picks the recovery message on failure, and once
	 * connected causes those credentials to be saved and the flag to be cleared.
	 */
	private boolean loginPending = false;
	/**
	 * Set by onLoginFailed; read only while connecting, to pick the message shown on return to
	 * the main menu.
	 */
	private boolean loginFailed = false;
	/**
	 * Set by onAccountCreationFailed; this message wins over every other disconnect message.
	 */
	private boolean accountCreationFailed=false;

	// server data containers
	private SquadInfo playerData;
	/**
	 * Each field holds the most recent object from its callback, replaced whole on every message,
	 * and stays null until the first one arrives.
	 */
	private SettlementInfo shipData;
	private FlagshipLoadout missionData;
	private GuildInfo sectorData;

	public TachyonClientConnectionState getConnectionState() {
		return connectionState;
	}

	public SquadInfo getPlayerData() {
		return playerData;
	}

	public SettlementInfo getShipData() {
		return shipData;
	}

	public FlagshipLoadout getMissionData() {
		return missionData;
	}

	public TachyonClient getTachyonClient() {
		return tachyonClient;
	}

	// game/ui components
	private Wolf359Game game;
	private GameplayInput touchInput;
	private Skin skin;
	private Stage stage;
	public PilotRoster menuState;
	private TableOnlineArcadeMain onlineArcadeTable;

	public ContextMenu contextMenu;

	/**
	 * While exitingWarp is set, update feeds frame time into warpTimer; when accumulate reports
	 * the 8.0 threshold reached, the "Exiting Warp..." text is cleared and the flag drops.
	 */
	private boolean exitingWarp = false;
	private ThresholdAccumulator warpTimer = new ThresholdAccumulator(8.0f);
	private TutorialHints tutorialHints;



	public Wolf359Game getGame() {
		return game;
	}

	

	public TableOnlineArcadeMain getArcadeTable() {
		return onlineArcadeTable;
	}

	public Stage getStage() {
		return stage;
	}
	
	 /**
	  * Only updateConnection picks among these, and only when the client shuts down while still
	  * connecting.
	  */
	 private static String accountCreationFailedMessage="Account creation failed. Try again later";
	 private static String corruptedAccountMessage="Saved user account information is corrupted.\nAccount information has been cleared.\nLogin again to create a new account.\nIf you linked your old account to an email it may be recovered under the Main tab";
	 private static String recoveryFailedMessage="Could not recover account. Email or password didn't match";
	 private static String badVersionMessage="Incorrect game version.\nPlease update using the app store\nor visit www.game.example";
	 private static String serverUnreachableMessage="Could not connect to server. The server may be down or you may not be connected to the internet.";
	 
	
	/**
	 * The order matters: onlineArcadeTable is built before tutorialHints because the hints take
	 * their enabled state from the table's options panel quick-tips setting.
	 */
	public InGameMenuManager(Wolf359Game game, boolean loginPending) {
		this.game = game;
		this.loginPending = loginPending;
		touchInput = new GameplayInput(game);
		skin = game.getGraphicsEngine().getResources().getSkin();
		stage = game.getGraphicsEngine().getUiManager().getStage();
		menuState = new PilotRoster(game);
		onlineArcadeTable = new TableOnlineArcadeMain(this, stage, skin);
		contextMenu = new ContextMenu(this, stage, skin);
		tutorialHints = new TutorialHints(this,
				onlineArcadeTable.optionsPanel.isQuickTipsEnabled());
	}

	/**
	 * The null check on onlineArcadeTable also covers contextMenu and tutorialHints, since the
	 * constructor creates all three together.
	 */
	public void dispose() {
		if (tachyonClient!=null) {
			System.out.println("disconnecting from tachyon login server");
			tachyonClient.disconnect();
		}
		if (onlineArcadeTable != null) {
			onlineArcadeTable.resetState();
			onlineArcadeTable.hide();
			contextMenu.close();
			contextMenu.hide();
			tutorialHints.resetHint();
		}
		if (confirmationDialog != null) {
			confirmationDialog.hide();
		}
	}

	/**
	 * True while the table is animating in, fully shown or animating out.
	 */
	public boolean isTableShowing() {
		return (onlineArcadeTable.getStatus() == UITable.TableStatus.Showing
				|| onlineArcadeTable.getStatus() == UITable.TableStatus.Visible || onlineArcadeTable
				.getStatus() == UITable.TableStatus.Hiding);
	}

	/**
	 * The context menu is shown every time, but the table is laid out only from NotVisible. A
	 * table that is mid-animation or already visible returns false and the hints are not told.
	 */
	public boolean showMenu() {
		contextMenu.show();
		if (onlineArcadeTable.getStatus() == UITable.TableStatus.NotVisible) {
			onlineArcadeTable.layoutContent();
			tutorialHints.onMenuShown();
			return true;
		}
		return false;
	}

	/**
	 * Only a fully Visible table is reset and hidden, with any confirmation dialog. A table still
	 * animating returns false and is left alone.
	 */
	public boolean hideMenu() {
		contextMenu.hide();
		if (onlineArcadeTable.getStatus() == UITable.TableStatus.Visible) {
			onlineArcadeTable.resetState();
			onlineArcadeTable.updateContent();
			if (confirmationDialog != null)
				confirmationDialog.hide();
			tutorialHints.onMenuHidden();
			return true;
		}
		return false;
	}

	public void leaveGame() {
		game.returnToMainMenu(null);
	}

	/**
	 * Acts only while authenticated and while the game is in TransWarp. A NotDefined system gets
	 * the missile-launch sound as a refusal. Any other system sends the exit request at x,y and
	 * starts the 8-second text timer.
	 */
	public void exitWarp(ProtocolTachyon.SystemType systemType, int x, int y) {
		if (isAuthConnected()) {
			if (game.getStatus() == GameStatus.TransWarp) {
				if (systemType == ProtocolTachyon.SystemType.NotDefined) {
					playMissileLaunch();
				} else {
					tachyonClient.requestTransWarpExit(x,y);
					game.getGraphicsEngine().getUiManager().setCenterText("Exiting Warp...");
					exitingWarp = true;
					warpTimer.reset();
				}
			}
		}
	}

	public void onFlagShipModeChanged(PlayerFlagShipMode mode) {
		contextMenu.setFlagshipMode(mode);
		tutorialHints.setFlagShipMode(mode);
	}

	public void updateSensorData(int currentExhaust, int maxExhaust, int systemIntegrity) {
		onlineArcadeTable.accountPanel.setResourceGains(currentExhaust, maxExhaust, systemIntegrity);
	}

	public void onSystemChange(ProtocolTachyon.SystemType systemType) {
		game.dockFlagship();
		contextMenu.onSystemChanged(systemType);
		tutorialHints.setSystemType(systemType);
	}

	public void onFocusChanged(boolean gained) {
	}

	/**
	 * Docks only when turning on and the game does not already report the menu as active, so a
	 * repeated toggle does not dock twice.
	 */
	public void onMenuToggled(boolean on) {
		if (on && !game.isMenuActive()) {
			game.dockFlagship();
		}
		if (!on) {
			contextMenu.hide();
		}
	}

	public void showContextMenu() {
		contextMenu.armJump();
	}
	public void hideContextMenu() {
		contextMenu.disarmJump();
	}

	/*
	 * login server
	 */
	void connectToServer(boolean newLogin) {
		if (tachyonClient == null) {
			tachyonClient = new TachyonClient();
			TextValue clientVersion = ProtocolTachyon.version;
			byte[] truststoreData;
			if (Wolf359Application.platform.getPlatformType() != PlatformType.Android && Wolf359Application.platform.getPlatformType()!=PlatformType.Chromium) {
				truststoreData = Gdx.files.internal("data/keys/client_truststore.ts").readBytes();

			} else {
				truststoreData = Gdx.files.internal("data/keys/client_trust.bks").readBytes();
			}
			//login
			if (!newLogin) {
				tachyonClient.connect(Wolf359Application.serverHost, 38000, game.getEmail(), game.getUserId(), game.getPassword(), this,
						clientVersion, truststoreData);
			} else {// account creation
				// A new account is sent with user id -1 and the attempt email and password rather
				// than the saved ones.
				tachyonClient.connect(Wolf359Application.serverHost, 38000, game.getAttemptEmail(), -1, game.getAttemptPassword(), this,
						clientVersion,  truststoreData);
			}
		}
	}

	public boolean isAuthConnected() {
		return (tachyonClient!=null && tachyonClient.getStatus()==TachyonClientConnectionStatus.AuthConnected);
	}
	
	boolean isServerShutdown() {
		return tachyonClient!=null && tachyonClient.getStatus()==TachyonClientConnectionStatus.Shutdown;
	}
	
	public void playMenuClick() {
		game.getGraphicsEngine().getAudio().playSound("menuclick", 1.0f);
	}

	public void playMissileLaunch() {
		game.getGraphicsEngine().getAudio().playSound("missile_launch1", 1.0f);
	}

	public void onSubMenuChanged() {
		playMenuClick();
	}

	public void showDisabledMessage() {
		playMissileLaunch();
	}

	/**
	 * Input is handled before the connection so that a frame's menu press acts on the current
	 * screen; the warp timer and UI animations then advance by the same delta.
	 */
	public void update(float delta) {
		updateTouchInput(delta);
		updateConnection(delta);
		if (exitingWarp && warpTimer.accumulate(delta)) {
			game.getGraphicsEngine().getUiManager().setCenterText("");
			exitingWarp = false;
		}
		onlineArcadeTable.update(delta);
		contextMenu.act(delta);
	}

	/**
	 * Input is read every frame, so the press that opened the menu is not taken as a new one, and
	 * handled only while the table is fully Visible. Back or touch closes one layer per
	 * press, in order: popup, blocking loader, confirmation dialog, context menu. Only if none of
	 * them consumed it and the table is not idle does the flagship undock.
	 */
	private void updateTouchInput(float delta) {
		// update controls
		touchInput.update(delta, ControlShipStatus.Not_Ready, null);
		if (onlineArcadeTable.getStatus() == TableStatus.Visible) {
			if (touchInput.isEscapeTriggered() || touchInput.isTouchTriggered()) {
				if (game.getGraphicsEngine().getUiManager().isDialogShowing()) {
					game.getGraphicsEngine().getUiManager().hideDialog();
				} else if (game.getLoader().isVisible()) {
					game.getLoader().hide();
				} else if(confirmationDialog != null && confirmationDialog.isShown()) {
					confirmationDialog.hide();
				} else if (!contextMenu.handleBack()) {
					if (!onlineArcadeTable.isIdle()) {
						game.undockFlagship();
					}
				}
				// Only the escape flag is cleared after handling, so the same press is not acted
				// on again on a later frame.
				if (touchInput.isEscapeTriggered())
					touchInput.clearEscapeTriggered();
			}
			// update menu selection if pressed directly
			if (touchInput.isConfirmTriggered()) {
				// Confirm is checked separately, so it commits the current panel even in a frame
				// where a back or touch press was also handled.
				onlineArcadeTable.commitCurrentPanel();
			}
		}
	}
	
	/**
	 * The client is ticked before the state is checked, so a shutdown it detects this frame is
	 * seen at once.
	 */
	private void updateConnection(float delta) {
		if (tachyonClient != null) {
			// update server connection
			tachyonClient.update(delta);
		}
		if (connectionState == TachyonClientConnectionState.Start) {
			// connect
			connectToServer(loginPending);
			connectionState = TachyonClientConnectionState.ConnectingToServer;
		} else if (connectionState == TachyonClientConnectionState.ConnectingToServer) {
			// check auth server
			if (isServerShutdown()) {
				// The message is chosen by precedence. A failed account creation wins. Next, a
				// failed login with saved credentials (loginPending false) shows the
				// corrupted-account text and overwrites the saved account with "null"/-1. A failed
				// login with attempt credentials shows the recovery text. Otherwise the client's
				// disconnect reason decides, and serverUnreachableMessage is the default.
				String disconnectedMessage =serverUnreachableMessage;
	
				if (accountCreationFailed) {
					disconnectedMessage=accountCreationFailedMessage;
				} else {
					if (loginFailed && !loginPending) {
						disconnectedMessage=corruptedAccountMessage;
						// clear the saved account
						onAccountLinked("null", -1, "null");
					} else {
						if (loginFailed && loginPending) {
							disconnectedMessage=recoveryFailedMessage;
						} else {
							String disconnectReason =  "";
							if (tachyonClient != null)
								disconnectReason=tachyonClient.getDisconnectReason();
							if (disconnectReason !=null && disconnectReason.equals("Disconnected: badversion")) {
								// On Android a bad version opens the app store and returns before
								// the state becomes Shutdown or the main menu is shown, so the
								// ConnectingToServer branch runs again on the next frame.
								if (Wolf359Application.platform.getPlatformType() == PlatformType.Android) {
									Wolf359Application.platform.openAppStore();
									return;
								} else {
									disconnectedMessage=badVersionMessage;
								}
							} else if (disconnectReason !=null && disconnectReason.equals("Disconnected: default")) {
								disconnectedMessage=serverUnreachableMessage;
							}
						}
					}
				}
				connectionState = TachyonClientConnectionState.Shutdown;
				game.returnToMainMenu(disconnectedMessage);
			}
		} else if (connectionState == TachyonClientConnectionState.ConnectedToServer) {
			// check auth server
			if (loginPending) {
				onAccountLinked(game.getAttemptEmail(), -1, game.getAttemptPassword());
				game.clearAttemptCredentials();
				loginPending = false;
				game.getLoader().showLoading("Connected!");
			}
			// After a successful connection the server's own disconnect reason is both shown in a
			// dialog and passed to the main menu.
			if (isServerShutdown()) {
				String disconnectReason = tachyonClient.getDisconnectReason();
				connectionState = TachyonClientConnectionState.Shutdown;
				game.getGraphicsEngine().getUiManager().showDialog(stage, disconnectReason, false);
				game.returnToMainMenu(disconnectReason);
			}
		}
	}

	// MessageListener:
	@Override
	public void onSystemMessage(final SystemType type, int x, float h, float positionY) {
		game.updateWarpSystem(type, x, h, positionY);
	}

	@Override
	public void onPositionUpdate(float x, float y) {
		game.startFtlJump(x, y);
		contextMenu.hide();
		tutorialHints.showWelcome();
	}

	@Override
	public void onSquadInfo(SquadInfo squadInfo) {
		// Both info callbacks can complete the connection, whichever arrives first. The state
		// check keeps a later message from pulling a Shutdown state back to ConnectedToServer.
		if (connectionState==TachyonClientConnectionState.ConnectingToServer) //only change state if currently connecting
			if (isAuthConnected()) {
				connectionState = TachyonClientConnectionState.ConnectedToServer;
			}
		onlineArcadeTable.setAccountInfo(squadInfo);
		playerData = squadInfo;
	}

	@Override
	public void onSettlementInfo(SettlementInfo settlementInfo) {
		onlineArcadeTable.onUserGameInfo(settlementInfo);
		contextMenu.stationDialog.researchMenu.setResearchState(settlementInfo);
		contextMenu.stationDialog.personnelMenu.updateSlots(settlementInfo);
		shipData = settlementInfo;
	}

	@Override
	public void onFlagshipLoadout(FlagshipLoadout loadout) {
		contextMenu.stationDialog.drydockMenu.updateFromLoadout(loadout);
		missionData = loadout;
	}

	@Override
	public void onGuildInfoUpdate(GuildInfo guildInfo) {
		if (connectionState==TachyonClientConnectionState.ConnectingToServer) //only change state if currently connecting
			if (isAuthConnected()) {
				connectionState = TachyonClientConnectionState.ConnectedToServer;
			}
		onlineArcadeTable.onGuildInfo(guildInfo);
		sectorData = guildInfo;
	}

	@Override
	public void onPilotInfo(PilotInfo pilotInfo) {
		menuState.addPilot(pilotInfo);
		contextMenu.stationDialog.personnelMenu.refreshPilots();
		contextMenu.stationDialog.hangarMenu.refreshPilots();
		if (pilotInfo.getStatus() == TachyonPilotStatus.Alive) {
			tutorialHints.refreshDockHint();
		}
	}

	@Override
	public void onServerListing(String authEmail, String flagShipName, String mercenaryName, SocketAddress location) {
		// The cast requires the listing to carry an InetSocketAddress.
		InetSocketAddress serverLocation=(InetSocketAddress)location;
		// a loopback address is replaced by the account-server host
		if (serverLocation.getAddress().getHostAddress().equals("127.0.0.1")) {
			serverLocation = new InetSocketAddress(Wolf359Application.serverHost,serverLocation.getPort());	
		}
		game.connectToServer(authEmail, flagShipName, mercenaryName, serverLocation);
		contextMenu.setFlagshipMode(PlayerFlagShipMode.Docking);
	}

	@Override
	public void onChatMessage(ChatMessageType type, ChatRoomType room, String senderMessage) {
		onlineArcadeTable.onChatMessage(type, room, senderMessage);

	}

	@Override
	public void onNewsItem( NewsItem newsItem) {
		contextMenu.stationDialog.newsMenu.addNews(newsItem);
	}

	@Override
	public void onGuildMemberStatus(int playerGuildId, String playerName, GuildMemberStatus guildMemberStatus) {
		onlineArcadeTable.updateSquadMember(playerGuildId,playerName,guildMemberStatus);
	}

	@Override
	public void onGuildMemberInfo(GuildMemberInfo memberInfo) {
		onlineArcadeTable.updateFreelanceOffer(memberInfo);

	}

	@Override
	public void onServerMenuMessage(String msg, ServerMenuMessageType messageType) {
		// Only Popup messages are shown; every other type is ignored here.
		if (messageType==ServerMenuMessageType.Popup) {
			game.getGraphicsEngine().getUiManager().showDialog(stage, msg, false);
		}
		
	}

	@Override
	public void onPilotRecord(PilotRecord pilotRecord) {
		contextMenu.stationDialog.leaderboardsMenu.addPilot(pilotRecord);
	}

	/**
	 * Besides server calls, updateConnection uses this to save attempt credentials after
	 * connecting and to overwrite a corrupted saved account.
	 */
	@Override
	public void onAccountLinked(String email, int accountNumber, String password) {
		game.setEmail(email);
		game.setUserId(accountNumber);
		game.setPassword(password);
	}

	@Override
	public void onAccountCreationFailed() {
		accountCreationFailed=true;
	}

	@Override
	public void onLoginFailed() {
		loginFailed=true;
	}

	@Override
	public void onLinkAccountResult(int resultCode) {
		onlineArcadeTable.onLinkAccountResult(resultCode);
	}

	@Override
	public void onErrorCode(int errorCode) {
		onlineArcadeTable.optionsPanel.alertDialog.showResponse(errorCode);
	}

	@Override
	public void onTerritoryInfo(List territoryIds, List teams, List statuses,
			List attackerIds, List starts, List pod1s,
			List pod2s, List kills) {
		game.queueTerritoryInfo(territoryIds, teams, statuses, attackerIds, starts, pod1s, pod2s, kills);
		
	}

	private DialogConfirmation confirmationDialog=null;
	
	/**
	 * At most one confirmation dialog is tracked. Setting a new one hides the previous one, and
	 * passing null hides it without replacing it.
	 */
	public void setConfirmationDialog(DialogConfirmation dialog) {
		if (confirmationDialog!=null)
			confirmationDialog.hide();
		confirmationDialog=dialog;
	}
}
