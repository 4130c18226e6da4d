/*
 * Client game screen that connects to a game server, mirrors the server's entities locally and
 * sends the player's input back. connect() builds the physics world, entity lists, HUD, particles
 * and controls, then connectToServer() starts the connection; from then on update() runs the
 * connection, calls updateWorld() and drains incoming packets through processMessages() and
 * handleMessage(). The handshake moves connectionState from PreConnect (credentials set,
 * InitialClientInformation sent) to Connecting, and then to Playing once InitialServerInformation
 * triggers setupWorld(). Entities announced before Playing are only created and listed, and
 * setupWorld() initialises them later. In Playing, each frame updates entities, steps physics,
 * moves the camera, records an InputFrame in inputHistory and lets sendInputs() batch the frames
 * to the server.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.net.SocketAddress;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import velrania.input.InputFrame;
import velrania.input.InputHistory;
import velrania.input.PlayerSnapshot;
import velrania.physics.PhysicsState;
import velrania.physics.PhysicsWorld;
import velrania.transition.Transition;
import velrania.utility.IPlatform.PlatformType;
import velrania.wolf359_common.ChatMessage;
import velrania.wolf359_common.GameTypeMessage;
import velrania.wolf359_common.InitialClientInformation;
import velrania.wolf359_common.InitialServerInformation;
import velrania.wolf359_common.InputMessage;
import velrania.wolf359_common.PlayerUpdate;
import velrania.wolf359_common.Wolf359CommonEnums.GameConnectionState;
import velrania.wolf359_common.Wolf359Protocol;
import velrania.wolf359_common.Wolf359Protocol.GameChatMessageType;
import velrania.wolf359_common.Wolf359Protocol.GameTypeMessageType;
import velrania.wolf359_common.Wolf359Protocol.Wolf359MessageType;
import velrania.wolf359_common.Wolf359Protocol.Wolf359ServerEntityType;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.connection_engine.ForwardingMessage;
import miretia.connection_engine.ProtocolConnection.ClientConnectionStatus;
import miretia.connection_engine.ProtocolConnection.UDPMessageType;
import miretia.connection_engine.UDPInstance.EncryptMode;
import miretia.connection_engine.UdpMessage;
import miretia.game_entity_engine.GameEntityClient;
import miretia.game_entity_engine.NewServerEntityMessage;
import miretia.game_entity_engine.ProtocolGameEntity.GameMessageType;
import miretia.game_entity_engine.RemoveServerEntityMessage;
import miretia.game_entity_engine.ServerEntityClientSide;
import miretia.utility.ThresholdAccumulator;

import brasalio.protocol.ProtocolTachyon.SystemType;
import brasalio.protocol.ProtocolTachyon.TachyonPilotGender;

import wolf359.gameplay.common.GameplayInput;
import wolf359.gameplay.common.NotificationPanel;
import wolf359.gameplay.game_screen.TouchControl.ControlShipStatus;
import wolf359.main.Wolf359Game;
import wolf359.main.Wolf359Application;

/**
 * A screen Transition; every field except game and controls stays null until connect(), and the
 * network-driven state lives in connectionState, the id fields and the entity lists.
 */
public class GameScreen implements Transition{

	Vector2 scratchVector = new Vector2();
	//manages client server connection and entitites that belong to game without controls, such as ships,walls etc
	GameEntityClient connection;
	PhysicsWorld physics; 
	/**
	 * Gets one InputFrame per Playing frame while a flagship wrapper exists, is attached to the
	 * active ship in activateShip(), and is copied into the outgoing packet by sendInputs().
	 */
	InputHistory inputHistory;
	GameplayInput controls; //translates a specific input device into InputMessage
	/**
	 * Pooled bullets: updated each Playing frame, reset on every zone change and destroyed in
	 * release().
	 */
	BulletPool bullets;
	CollisionTracer collisions;
	ParticleManager particles;
	StarMapScreen starMap;
	TouchControl touchControls;
	public Wolf359Game game;
	NotificationPanel chatLog;
	
	//entity ai
	List<PilotShip> ships;
	/**
	 * Holds every drone kind (assault, frigate, player flagship, both turret kinds), so findDrone
	 * and getFlagshipDrone search all of them together.
	 */
	List<AIDrone> aiDrones;
	List<MissileEntity> missiles;
	List<PowerUpEntity> powerUps;
	List<WallEntity> walls;
	List<ZoneMarker> interstellarZones;
	/**
	 * Single score/game-info wrapper; a second GameInformation announcement is ignored while this
	 * is non-null.
	 */
	GameScoreSync gameInfo;
	
	
	/**
	 * Set to 5 by NotifyTransWarp5Sec and counted down by updateWorld; ftlActive is cleared only
	 * by NotifyTransWarpCancel, so after reaching zero the countdown is simply reset to 0 each
	 * frame.
	 */
	private float ftlCountdown;//ftl jump countdown timer
	private boolean ftlActive =false;//ftl jump active
	
	/**
	 * Shows at most two decimals, e.g. a countdown of 3.4567 displays as "3.46" and 2.0 as "2".
	 */
	private DecimalFormat timeFormat = new DecimalFormat("#.##");
	
	/**
	 * Stays null until connectToServer(); while null, update() does nothing and
	 * leaveIfNotConnected() returns to the main menu.
	 */
	private GameConnectionState connectionState = null;
	
	/**
	 * The three credentials are stored by connectToServer() and read once, when the connection
	 * first reports Connected in PreConnect: the player name goes into the client information
	 * packet and username/password become encryption keys.
	 */
	private String playerName = "";
	private String username = "";
	private String password = "";
	
	/**
	 * Set from the server information's player slot in setupWorld() and from NewFlagshipNetworkID;
	 * used to find the flagship drone and to filter the flagship spawn and emergency-jump
	 * notifications.
	 */
	private int flagshipNetworkId = -1;
	/**
	 * Id of the locally controlled ship, -1 when none; getFlagship() looks up this id, not
	 * flagshipNetworkId.
	 */
	private int activeShipNetworkId = -1;
	/**
	 * Compared with a victim's team in announceKill() to decide the smiley suffix.
	 */
	private int systemId = -1;
	/**
	 * Current zone; only changeZone() changes it, after notifying every entity of the old and new
	 * values.
	 */
	private Zone zone = Zone.NotDefined;
	
	/**
	 * Creates only the input translator; everything else waits for connect(), so release() must
	 * tolerate null subsystems.
	 */
	public GameScreen(Wolf359Game game){
		this.game = game;
		controls = new GameplayInput(game);
	
	}
	
	//client sends inputs 15 times per second
	private ThresholdAccumulator sendTimer = new ThresholdAccumulator(0.0666666666f);
	
	/**
	 * Incremented before it is stamped on a frame, so the first Playing frame carries sequence 2;
	 * sendInputs() stamps the latest input state with the same value.
	 */
	private int inputSequence = 1; //first input sequence is 1
	
	private SystemType systemType = SystemType.NotDefined;
	
	//cooldown after a zone change before the zone is ready again
	private ThresholdAccumulator ftlCooldown = new ThresholdAccumulator(0.25f);
	private boolean zoneReady = true;
	
	public GameConnectionState getConnectionState(){return connectionState;}
	public boolean isZoneReady(){return zoneReady;}
	public int getFlagshipNetworkId(){return flagshipNetworkId;}
	
	/**
	 * Builds a fresh set of containers and subsystems each call, so a screen can connect again
	 * after release(); the control scheme is picked here once and only replaced by
	 * setMobileControls().
	 */
	public void connect(String playerName,String username,String password,SocketAddress address){
		
		physics = new PhysicsWorld(0.0f);
		ships= new ArrayList<PilotShip>();
		aiDrones = new ArrayList<AIDrone>();
		missiles = new ArrayList<MissileEntity>();
		powerUps = new ArrayList<PowerUpEntity>();
		walls = new ArrayList<WallEntity>();
		interstellarZones = new ArrayList<ZoneMarker>();
		connection = new GameEntityClient();
		inputHistory = new InputHistory();
		hud = new GameHudSubSystem(this,300f);
		hud.setRadarVisible(false);
		
		collisions = new CollisionTracer(this);
		bullets = new BulletPool(this,50);
		particles = new ParticleManager(game.getGraphicsEngine(), 50, 25, 15, 15, 15);
		starMap = new StarMapScreen(this);

		
		game.getGraphicsEngine().getGameView().setDistance(24.0f);
		
		
		//create touch controls
		game.getGraphicsEngine().getGameView().reset(); //this resets the camera
		touchControls = new TouchControl(game);
		//add platform specific control method, so we don't have to check every update cycle
		controls.setTouchControl(touchControls);
		// Gamepad mode wins over the platform check; without it, Android gets the on-screen HUD
		// and every other platform uses the mouse.
		if(game.isGamepadMode()){
			touchControls.switchToGamepad();
		}else{
			if(Wolf359Application.platform.getPlatformType() ==  PlatformType.Android){
				touchControls.buildHud(game.getGraphicsEngine().getUiManager().getStage(),game.getGraphicsEngine().getResources().getSkin(),false,true);
			}else{
			//PC does not use a virtual keyboard
			touchControls.switchToMouse();
			}	
		}
		
	
		// Matches the state to the in-game menu: an open menu hides the Android HUD and frees the
		// cursor, as onPause() does; otherwise the HUD is shown and the cursor captured, as in
		// onResume().
		if(game.isInGameMenuOpen()){
			if(Wolf359Application.platform.getPlatformType() == PlatformType.Android)touchControls.hideHud();
			
			TouchControl.setCursorCaptured(false);
		}else{
			if(Wolf359Application.platform.getPlatformType() == PlatformType.Android)touchControls.showHud();
			TouchControl.setCursorCaptured(true);
		}
		
		game.getGraphicsEngine().getUiManager().setOverlayEnabled(true);
		
		chatLog = new NotificationPanel(game.getGraphicsEngine());
		
		// All subsystems must exist before connecting, because update uses them as soon as
		// connectionState is set.
		connectToServer(playerName,username,password,address);
		
	}

	@Override
	public void release() {
		
		// release() can run before connect(), so every subsystem is null-checked. The entity lists
		// are not emptied here; connect() replaces them with new ones.
		if(connection != null)connection.disconnect("normal");
		// Each kind uses its own cleanup call, the same one the RemoveServerEntity handling uses
		// for that kind.
		if(ships != null){
			for(PilotShip ship:ships)ship.dispose();
		}
		if(aiDrones != null){
			for(AIDrone drone:aiDrones)drone.deactivate();
		}
		if(missiles != null){
			for(MissileEntity missile:missiles)missile.resetComponents();
		}
		if(powerUps != null){
			for(PowerUpEntity power:powerUps)power.release();
		}
		if(walls != null){
			for(WallEntity wall:walls)wall.dispose();
		}
		if(interstellarZones != null){
			for(ZoneMarker zone:interstellarZones)zone.release();
		}
		
		// gameInfo is only reset, not set to null.
		if(gameInfo != null)gameInfo.reset();
		if(hud != null)hud.destroy();
		
		if(bullets != null)bullets.destroyAll();
		if(collisions != null)collisions.clearObjects();
		if(particles != null)particles.destroyAll();
		if(starMap != null)starMap.dispose();
		if(touchControls != null)touchControls.disable();
		game.getGraphicsEngine().getGameView().reset();
		game.getGraphicsEngine().getUiManager().clear();
		if(chatLog != null)chatLog.clear();
		if(physics != null)physics.dispose();
		
		
		
		// Clears any FTL countdown or system banner text left on screen, and switches the in-game
		// menu off.
		game.getGraphicsEngine().getUiManager().setCenterText("");
		game.getGraphicsEngine().getUiManager().showLargeText("", "");
		game.setMenuActive(false);

	}

	/**
	 * Must run after connect() has created the connection and the entity lists, since update()
	 * starts using them once connectionState is non-null.
	 */
	void connectToServer(String playerName,String username,String password,SocketAddress address){
		this.playerName = playerName;
		this.username = username;
		this.password = password;
		
		connection.connect(address,0,true);
		// A non-null connectionState is what lets update start driving the connection and world.
		connectionState = GameConnectionState.PreConnect;
		System.out.println("Connecting wolf359 to server.");
	}

	
	@Override
	public void update(float dt) {
		// The connection is updated before the world so updateWorld sees the latest status; after
		// a shutdown updateWorld has already gone back to the main menu, so queued packets are not
		// processed.
		if(connectionState != null){
			connection.update(dt);
			updateWorld(dt);
			if(connection.getStatus() == ClientConnectionStatus.Shutdown)return;
			this.processMessages();//handle all incoming messages
		}
	}
	
	/**Unwraps forwarding messages and handles them, together with new and removed server entity messages.*/
	private void processMessages() {
	
		while (true) {
			UdpMessage packet = connection.pollDeferredPacket();
			if (packet == null)
				return;

			if (packet.getType() == UDPMessageType.Forwarding.toByte()) {
				// unwrap forward message and handle the inner message
				ForwardingMessage fm = (ForwardingMessage) packet;
				UdpMessage inner = Wolf359Protocol.decode(fm.payload);
				if (inner != null) {
					handleMessage(inner);
				}
			} else if ((packet.getType() == GameMessageType.NewServerEntity.toWireValue())
					|| (packet.getType() == GameMessageType.RemoveServerEntity.toWireValue())) {
				handleMessage(packet);
			}
		}
	}

	/**
	 * Dispatches on the packet's type byte; for entity announcements entityType carries the
	 * network id and entityFlags the kind.
	 */
	private void handleMessage(UdpMessage packet) {
		if (packet.getType() == Wolf359MessageType.InitialServerInformation.toByte()) {
			// Acted on only while Connecting, so a repeated server information message during
			// Playing is ignored. The world is set up before switching to encrypted send and
			// receive; until then the mode set in PreConnect only allowed receiving.
			if (connectionState == GameConnectionState.Connecting) {
				System.out.println("Received isip, setting up world");
				InitialServerInformation isip = (InitialServerInformation) packet;
				setupWorld(isip.playerSlot,isip.maxPlayers,SystemType.fromByte(isip.flags),isip.seed,isip.serverName,isip.spawnX,isip.spawnY,isip.zone,isip.cameraX,isip.cameraY);
				
				connection.setEncryptMode(EncryptMode.ClientSideSendReceive);// use encryption
				// from now on
			}
			
		} else if (packet.getType() == GameMessageType.NewServerEntity.toWireValue()) {
			NewServerEntityMessage nsem = (NewServerEntityMessage) packet;

			// Every announcement branch follows one pattern: the connection must already know the
			// entity (getEntity non-null), no wrapper with that id may exist, and the new wrapper
			// is added to its list. It is initialised right away only when already Playing;
			// otherwise setupWorld() initialises it later.
			if (nsem.entityFlags == Wolf359ServerEntityType.Ship.toByte()) {
				ServerEntityClientSide entity = connection.getEntity(nsem.entityType);
				PilotShip ship = findShip(nsem.entityType);
				if ((entity != null) && (ship == null)) {
					ship = new PilotShip(this, nsem.entityType);
					ships.add(ship);

					if (connectionState == GameConnectionState.Playing) {
						ship.initPhysics();
						
						// NewActiveShip can name a ship before its announcement arrives; this
						// activates the ship when its wrapper is finally created.
						if (nsem.entityType == activeShipNetworkId) {
							activateShip(ship);
						}
					}
				}

			} else if (nsem.entityFlags == Wolf359ServerEntityType.AIDroneAssault.toByte()) {
				ServerEntityClientSide entity = connection.getEntity(nsem.entityType);
				AIDrone drone = findDrone(nsem.entityType);
				if ((entity != null) && (drone == null)) {
					drone = new AssaultDroneAI(this, nsem.entityType);
					aiDrones.add(drone);

					if (connectionState == GameConnectionState.Playing) {
						drone.onInit();
						

					}
				}
			}
			else if (nsem.entityFlags == Wolf359ServerEntityType.AIDroneFrigate.toByte()) {
				ServerEntityClientSide entity = connection.getEntity(nsem.entityType);
				AIDrone drone = findDrone(nsem.entityType);
				if ((entity != null) && (drone == null)) {
					drone = new FrigateDroneAI(this, nsem.entityType);
					aiDrones.add(drone);

					if (connectionState == GameConnectionState.Playing) {
						drone.onInit();
					
					}
				}
			}
			
			else if (nsem.entityFlags == Wolf359ServerEntityType.PlayerFlagshipAssault.toByte()) {
				ServerEntityClientSide entity = connection.getEntity(nsem.entityType);
				AIDrone drone = findDrone(nsem.entityType);
				if ((entity != null) && (drone == null)) {
					drone = new PlayerFlagshipDrone(this, nsem.entityType);
					aiDrones.add(drone);

					if (connectionState == GameConnectionState.Playing) {
						drone.onInit();
					
					}
				}
			} else if (nsem.entityFlags == Wolf359ServerEntityType.AIDroneGunTurret.toByte()) {
				ServerEntityClientSide entity = connection.getEntity(nsem.entityType);
				AIDrone drone = findDrone(nsem.entityType);
				if ((entity != null) && (drone == null)) {
					drone = new TurretDrone2(this, nsem.entityType);
					aiDrones.add(drone);

					if (connectionState == GameConnectionState.Playing) {
						drone.onInit();
					}
				}
			} 
			
			
			else if (nsem.entityFlags == Wolf359ServerEntityType.AIDroneGenericTurret.toByte()) {
				ServerEntityClientSide entity = connection.getEntity(nsem.entityType);
				AIDrone drone = findDrone(nsem.entityType);
				if ((entity != null) && (drone == null)) {
					drone = new TurretDrone(this, nsem.entityType);
					aiDrones.add(drone);

					if (connectionState == GameConnectionState.Playing) {
						drone.onInit();
					}
				}
			}
			
			
			else if (nsem.entityFlags == Wolf359ServerEntityType.Missile.toByte()) {
				ServerEntityClientSide entity = connection.getEntity(nsem.entityType);
				MissileEntity missile = findMissile(nsem.entityType);
				if ((entity != null) && (missile == null)) {
					missile = new MissileEntity(this, nsem.entityType);
					missiles.add(missile);

					if (connectionState == GameConnectionState.Playing) {
						missile.createComponents();
					}
				}
			} else if (nsem.entityFlags == Wolf359ServerEntityType.PowerUp.toByte()) {
				ServerEntityClientSide entity = connection.getEntity(nsem.entityType);
				PowerUpEntity power = findPowerUp(nsem.entityType);
				if ((entity != null) && (power == null)) {
					power = new PowerUpEntity(this, nsem.entityType);
					powerUps.add(power);
					if (connectionState == GameConnectionState.Playing) {
						power.init();
					}
				}
			} else if (nsem.entityFlags == Wolf359ServerEntityType.Wall.toByte()) {
				ServerEntityClientSide entity = connection.getEntity(nsem.entityType);
				WallEntity wall = findWall(nsem.entityType);
				if ((entity != null) && (wall == null)) {
					wall = new WallEntity(this, nsem.entityType);
					walls.add(wall);

					if (connectionState == GameConnectionState.Playing) {
						wall.initDamage();
					}
				}
				
			} else if (nsem.entityFlags == Wolf359ServerEntityType.InterstellarZone.toByte()) {
				ServerEntityClientSide entity = connection.getEntity(nsem.entityType);
				ZoneMarker zone = findInterstellarZone(nsem.entityType);
				if ((entity != null) && (zone == null)) {
					zone = new ZoneMarker(this, nsem.entityType);
					interstellarZones.add(zone);

					if (connectionState == GameConnectionState.Playing) {
						zone.create();
					}
				}
			}
			else if (nsem.entityFlags == Wolf359ServerEntityType.GameInformation.toByte()) {
				ServerEntityClientSide entity = connection.getEntity(nsem.entityType);
				
				if ((entity != null) && (gameInfo == null)) {
					gameInfo = new GameScoreSync(this, nsem.entityType);
					
					if (connectionState == GameConnectionState.Playing) {
						gameInfo.activate();
					}
				}
			} 
			
		
		} else if (packet.getType() == GameMessageType.RemoveServerEntity.toWireValue()) {
			// The id is checked against every list, not just one kind; each match gets its kind's
			// cleanup and is removed. An unknown id changes nothing.
			RemoveServerEntityMessage rsem = (RemoveServerEntityMessage) packet;

			PilotShip ship = findShip(rsem.entityIndex);
			if (ship != null) {
				ship.dispose();
				ships.remove(ship);
			}
			
			AIDrone drone = findDrone(rsem.entityIndex);
			if (drone != null) {
				drone.deactivate();
				aiDrones.remove(drone);
			}
			
			MissileEntity missile = findMissile(rsem.entityIndex);
			if (missile != null) {
				missile.resetComponents(); //add to missile entity pool
				missiles.remove(missile);
			}
			
			PowerUpEntity power = findPowerUp(rsem.entityIndex);
			if (power != null) {
				power.release();
				powerUps.remove(power);
			}
			
			WallEntity w = findWall(rsem.entityIndex);
			if (w != null) {
				w.dispose();
				walls.remove(w);
			}
			
			ZoneMarker zone = findInterstellarZone(rsem.entityIndex);
			if (zone != null) {
				zone.release();
				interstellarZones.remove(zone);
			}
			
			
			
			
		} else if (packet.getType() == Wolf359MessageType.ChatMessage.toByte()) {
			ChatMessage cm = (ChatMessage) packet;
			// Game messages appear in the chat log with a portrait chosen from the target id and
			// the gender decoded from flags; the two popup kinds show a toast with a different
			// sound.
			if(cm.messageType == GameChatMessageType.GameMessage){
				showChat(cm.text, cm.duration, cm.targetId, TachyonPilotGender.fromByte(cm.flags));
				
				
			}else if(cm.messageType == GameChatMessageType.PopupMessageGood){
				game.getGraphicsEngine().getAudio().playSound("ufo",1f);
				game.getGraphicsEngine().getUiManager().addToast(cm.text, cm.duration, true);
				
			}else if(cm.messageType == GameChatMessageType.PopupMessageBad){
				game.getGraphicsEngine().getAudio().playSound("missile_launch1",1f);
				game.getGraphicsEngine().getUiManager().addToast(cm.text, cm.duration, true);
				
			}else if(cm.messageType == GameChatMessageType.PlayerChat){
				//check if message is for myFlagship
				PilotShip ship = getFlagship();
				String text = "";
				
				// A player id of -1 marks a system message, which gets the "Command: " prefix.
				if(cm.playerId == -1){
					//from system
					text = "Command: "+cm.text;
					}else if((ship != null) && (ship.getTeam() == cm.playerId)){
					text = cm.text;
					}else{
					text = cm.text;
					}	
				
				game.getGraphicsEngine().getAudio().playSound("ufo",1f);
				showChat(text, cm.duration, cm.targetId, TachyonPilotGender.fromByte(cm.flags));
				
			}
			
		}else if(packet.getType() == Wolf359MessageType.GameTypeMessage.toByte()){
			GameTypeMessage gm = (GameTypeMessage) packet;
			if(gm.type2 == GameTypeMessageType.DisplayMissionResults){
				
				System.out.println("got mission results for client");
				
			}else if(gm.type2 == GameTypeMessageType.DisplayKIAResults){
				
				
			}else if(gm.type2 == GameTypeMessageType.NewActiveShip){
				//set local active flagship
				if(gm.value1 >= 0){
					activeShipNetworkId = gm.value1;
					
					PilotShip ship = getFlagship();
					if(ship != null){
						activateShip(ship);
						
						
					}
					
				}else if(gm.value1 == -1){
					//ship docked
					PilotShip ship = getFlagship();
					if(ship != null)ship.dispose();
					activeShipNetworkId = -1;
					game.setMenuActive(false);
					game.dockFlagship();
				}
			}else if(gm.type2 == GameTypeMessageType.NotifyTransWarp5Sec){
				//ftl jump engaged
				ftlActive = true;
				// Starts the 5-second on-screen FTL countdown that updateWorld decrements.
				ftlCountdown = 5;
				
				//pause in-game menu
				game.pauseInGameMenu();
				
				
			}else if(gm.type2 == GameTypeMessageType.NotifyTransWarpCancel){
				ftlActive= false;
				ftlCountdown = 0;
				game.getGraphicsEngine().getUiManager().setCenterText("");
				
				//resume in-game menu
				game.resumeInGameMenu();
				
			}else if(gm.type2 == GameTypeMessageType.TransWarpComplete){
				
				
				
				
			}
			
			//update resources
			else if(gm.type2 == GameTypeMessageType.ResourceIncrease){
				//resources have increased
				
				//check if values have actually increased
				if(gm.value1 >= lastMetals && gm.value2 >= lastTechCores && gm.value3 >= lastHyperCores){
					
				
				
				//add up differences to respective counters
				if(gm.value1 > lastMetals)game.getGraphicsEngine().getUiManager().addToast("+"+(gm.value1-lastMetals)+" metals", 1f, true);
				if(gm.value2 > lastTechCores)game.getGraphicsEngine().getUiManager().addToast("+"+(gm.value2-lastTechCores)+" tech cores", 1f, true);
				if(gm.value3 > lastHyperCores)game.getGraphicsEngine().getUiManager().addToast("+"+(gm.value3-lastHyperCores)+" hyper-cores", 1f, true);

				//last values are now current
				lastMetals = gm.value1;
				lastTechCores = gm.value2;
				lastHyperCores = gm.value3;
				
				game.updateMenuData(gm.value1, gm.value2, gm.value3);
				
				}
				
			}else if(gm.type2 == GameTypeMessageType.NewFlagshipNetworkID){
				flagshipNetworkId = gm.value1;
				
			}
			
		}
	}
	
	
		
	
	/**
	 * Start at 0, so the first ResourceIncrease toasts the full amounts.
	 */
	private int lastMetals;
	private int lastTechCores;
	private int lastHyperCores;
	GameHudSubSystem hud;
	

	//update and render game on every frame
	private void updateWorld(float dt) {
		
		//update virtual keyboard
		PilotShip ship = getFlagship();
		// The control status tells the input translator whether a flagship wrapper exists and
		// which kind of zone it is in; with no flagship the position is null.
		if(ship != null && ship.getZone() == Zone.IntraSteller){
			//flagship is in interstellar zone
			controlStatus = ControlShipStatus.In_Interstellar;
			controlPos = ship.getPosition3();
			
			
		}else if(ship != null){
			//flagship is in regular zone
			
			controlStatus = ControlShipStatus.In_Zone;
			controlPos = ship.getPosition3();
		}else{
			controlStatus = ControlShipStatus.Not_Ready;
			controlPos = null;
		}
		controls.update(dt, controlStatus, controlPos);
		
		
		//escape or touch back was triggered this cycle
		if(!game.isInGameMenuOpen() && (controls.isEscapeTriggered() || controls.isTouchTriggered())){
			//close an open dialog popup first
			if(game.getGraphicsEngine().getUiManager().isDialogShowing()){
				game.getGraphicsEngine().getUiManager().hideDialog();
			}else if(game.getLoader().isVisible()){
				//loading screen is showing, cancel it
				game.getLoader().cancel();
				
			
			}else{
				game.dockFlagship();
			}
			
			//clear touch escape should not carry into next frame
			if(controls.isTouchTriggered()){
				controls.clearEscapeTriggered();
			}
		}
		
		chatLog.update(dt);
		
		if(connection != null && connection.getStatus()== ClientConnectionStatus.Connecting ){
			return; //wait until connection is established before doing anything
		}else if ((connection != null) && (connection.getStatus() == ClientConnectionStatus.Shutdown)) {
			System.out.println("client connection status is shutdown, reason: "+connection.getDisconnectReason());

			// A reason of "normal" (the value release() passes) returns silently; anything else is
			// shown, e.g. a null reason becomes "Disconnected: null".
			String reason = connection.getDisconnectReason(); //used for disconnect reason if fail
			if(reason != null && reason.equals("normal")){
				game.returnToMainMenu(null);
			}else{
				game.returnToMainMenu("Disconnected: "+reason);
			}
			
			return;
			
		}else if (connection != null && connection.getStatus() == ClientConnectionStatus.Connected) {
			// Keys and receive-only encryption are set before the client information is sent so
			// the unencrypted server reply can still be read; the frame ends there and the next
			// frames wait in Connecting.
			if(connectionState == GameConnectionState.PreConnect){
				//send username and password for encryption
				connection.setEncryptionKeys(username, password); //receive encryption is enabled on receiving ISIP
				connection.setEncryptMode(EncryptMode.ClientSideReceiveOnly);//can receive unencrypted packets, like ISIP
			
				//create icip and set player name
				InitialClientInformation icip = new InitialClientInformation();
				icip.playerName = playerName;
				sendMessage(icip);
				connectionState = GameConnectionState.Connecting;
				System.out.println("Sent ICI");
				return;
			}else if(connectionState == GameConnectionState.Connecting){
			
				return;//waiting for initial server information, do not do anything else
				
			}else if(connectionState == GameConnectionState.Playing){
				//ready to play game, update world!
				InputMessage im = controls.getInputState(); 
				
				for(PilotShip s:ships){
					s.update(dt);
				}
				
				for(AIDrone drone:aiDrones){drone.update(dt);}
				for(MissileEntity missile:missiles){missile.update(dt);}
				for(PowerUpEntity power:powerUps){power.update(dt);}
				for(WallEntity wall:walls){wall.update(dt);}
				for(ZoneMarker zone:interstellarZones){zone.update(dt);}
				
				if(gameInfo != null)gameInfo.update(dt);
				
				physics.step3(dt);
				
				
				// With an active flagship the camera and listener follow the ship; otherwise they
				// follow a living flagship drone, whose zone becomes the client zone. With
				// neither, both keep their last values.
				if(ship != null && ship.isActive()){
					//we have active flagship, center camera to ship
					if(getZone() == Zone.IntraSteller){
						cameraTarget.x=ship.getPosition().x;
						cameraTarget.y=ship.getPosition().y;
						
					}else{
						cameraTarget.x=ship.getPosition().x;
						cameraTarget.y=ship.getPosition().y;
					}
					
					cameraPos.x =ship.getPosition().x;
					cameraPos.y = ship.getPosition().y;
					
				}else{
					AIDrone drone = this.getFlagshipDrone();
					if(drone != null && drone.isAlive()){
						//follow the flagship drone and switch to its zone if it differs
						if(zone != drone.getZone())this.changeZone(drone.getZone());
						
						cameraPos.x = drone.getPosition().x;
						cameraPos.y = drone.getPosition().y;
						cameraTarget.x = drone.getPosition().x;
						cameraTarget.y = drone.getPosition().y;
					}
				}
				// The view only gets a spring target here, while cameraPos drives the audio
				// listener, the star map offset and the HUD directly.
				game.getGraphicsEngine().getGameView().setSpringTarget(cameraTarget.x,cameraTarget.y); //center camera on target
				
				game.getGraphicsEngine().getAudio().setListenerPosition(cameraPos);
				
				starMap.setCameraOffset(cameraPos.x,cameraPos.y);
				
				//update hud
				if(hud != null){
					hud.updateAll(dt, cameraPos);
				}
				
				// The map is shown exactly while the map button is held and hidden once it is
				// released.
				if(im.mapButton && !hud.isMapVisible()){
					hud.setMapVisible(true);
				}else if(!im.mapButton  && hud.isMapVisible()){
					hud.setMapVisible(false);
				}
				
				//handle countdown
				if(ftlActive){
					ftlCountdown-=dt;
					
					
					// Below 0.15 s the countdown counts as finished, so the text never shows a
					// value near zero.
					if(ftlCountdown < 0.15){
						ftlCountdown = 0;
						game.getGraphicsEngine().getUiManager().setCenterText("");
					}else{
						game.getGraphicsEngine().getUiManager().setCenterText("FTL Jump: "+timeFormat.format(ftlCountdown));
					}
					
				}
				
				//update network statistics from connection engine
				game.getGraphicsEngine().getUiManager().getOverlay().setAvgRtt(connection.getPingTime());
				game.getGraphicsEngine().getUiManager().getOverlay().setAvgUpload(connection.getOutgoingBytes());
				game.getGraphicsEngine().getUiManager().getOverlay().setAvgDownload(connection.getIncomingBytes());
				
				
				if(!zoneReady && ftlCooldown.accumulate(dt)){
					zoneReady = true;
				}
				
				if(collisions != null)collisions.updateObjects(dt);
				if(bullets != null)bullets.updateAll(dt);
				if(particles != null)particles.updateTimed(dt);
				if(starMap != null)starMap.update(dt);
				
				
				inputSequence++; //create a new sequenceID for this cycle
				
				
				//get inputmessages to be looped back to server for myFlagshipcontrol
				boolean controlledFlagship = false;
				// Only an active flagship produces real input; its frame stores the body position
				// and velocity with the input.
				if(ship != null && ship.isActive()){
					//you can only move if you have active flagship
					InputFrame frame = buildInput(im,ship.getBodyPosition(),ship.getBodyVelocity(),ship.getAngularVelocity(),inputSequence);
					inputHistory.add(frame);
						
					controlledFlagship = true;
					
				}else{
					//build an empty inputFrame
					if(ship != null && !ship.isActive()){
						//empty all movements
						InputFrame frame = buildInput(new InputMessage(),Vector2.Zero,Vector2.Zero,0,inputSequence);
						inputHistory.add(frame);
					}
				}
				
				
				//handle sending inputs to server
				sendInputs(dt,controlledFlagship);
			}
		}		
	}

	/**
	 * Called once per handshake with the server information; handleMessage passes the player slot
	 * as flagshipNetworkId. Entities that arrived while Connecting are initialised here, before
	 * connectionState becomes Playing.
	 */
	private void setupWorld(int flagshipNetworkId, int systemId, SystemType systemType, long seed,String systemName,float cameraTargetX,float cameraTargetY,
			 Zone zone,float cameraX,float cameraY) {
		game.getLoader().hide(); //close loading screen
		
		this.flagshipNetworkId = flagshipNetworkId;
		this.systemId = systemId;
		starMap.setupSystem(systemType,seed,cameraTargetX,cameraTargetY);
		
		//activate entities and create physics bodies
		for(PilotShip ship:ships)ship.initPhysics();
		for(AIDrone drone:aiDrones)drone.onInit();
		for(MissileEntity missile:missiles)missile.createComponents();
		for(PowerUpEntity power:powerUps)power.init();
		for(WallEntity wall:walls)wall.initDamage();
		for(ZoneMarker izone:interstellarZones)izone.create();
		
		if(gameInfo != null)gameInfo.activate();
		
		//switch screen
		changeZone(Zone.Star);
		PilotShip ship = getFlagship();
		if(ship != null){
			activateShip(ship);
		}
		
		connectionState = GameConnectionState.Playing;
		System.out.println("New world setup, myFlagship's networkid is: "+this.flagshipNetworkId);
		
		game.setStarfieldActive(false); //stop menu starfield bubble animation
		
		
		game.getGraphicsEngine().getAudio().playMusic("gamesong");
		
		game.setSystemType(systemType);
		
		//notify player which type of server is loaded
		if(systemType == SystemType.Social){
			game.getGraphicsEngine().getUiManager().showLargeText("Social Zone:", systemName);
			
		}else if(systemType == SystemType.PVPConflict){
			
			game.getGraphicsEngine().getUiManager().showLargeText("Conflict Zone:",systemName);
			
		}else if(systemType == SystemType.Patrol){
			
			game.getGraphicsEngine().getUiManager().showLargeText("Patrol Zone:",systemName);
		}
		
		this.systemType = systemType;
		
		
		game.getGraphicsEngine().getUiManager().setCenterText(""); //clear up any potential notify
		
	
		// Camera position and target start at the server's camera position, and jumpTo places the
		// view there instead of springing from the previous location.
		cameraPos.x = cameraX;
		cameraPos.y = cameraY;
		cameraTarget.x = cameraX;
		cameraTarget.y = cameraY;
		
		changeZone(zone);
		
		game.getGraphicsEngine().getGameView().jumpTo(new Vector2(cameraX,cameraY));
		
	}

	/**
	 * Every controllable ship in the list is disposed before the chosen one is attached to
	 * inputHistory and the controls; the game then switches to the undocked in-game menu.
	 */
	private void activateShip(PilotShip ship) {
		//dispose all other controlled ships
		for(PilotShip s:ships){
			if(s.isControllable()){
				s.dispose();
			}
		}
		ship.attach(inputHistory,controls);
		
		//switch to ship updated in-game menu
		game.setMenuActive(true);
		game.undockFlagship();
		
		
	}

	/**
	 * Frees the cursor and enables touch input while paused; onResume() reverses this and shows
	 * the full Android HUD when the menu is active, the reduced one otherwise.
	 */
	public void onPause(){
		
		
		TouchControl.setCursorCaptured(false);
		controls.enableTouchInput();
		if(Wolf359Application.platform.getPlatformType() ==  PlatformType.Android)touchControls.hideHud();
			
	}
	
	public void onResume(){
		
		TouchControl.setCursorCaptured(true);
		controls.disableTouchInput(); 
		if(Wolf359Application.platform.getPlatformType() ==  PlatformType.Android && game.isMenuActive()){
			touchControls.showHud();
		}else if( Wolf359Application.platform.getPlatformType() ==  PlatformType.Android && !game.isMenuActive()){
			
			touchControls.showReducedHud();
		}
	}

	/**
	 * Both FTL requests are ignored until the world is Playing; the countdown itself starts only
	 * when the server sends NotifyTransWarp5Sec.
	 */
	public void requestFtlJump(){
		if(connectionState == GameConnectionState.Playing){
			GameTypeMessage gtm = new GameTypeMessage();
			gtm.type2 = GameTypeMessageType.RequestFTLJump;
			sendMessage(gtm);
		}
	}
	
	public void cancelFtlJump(){
		if(connectionState == GameConnectionState.Playing){
			GameTypeMessage gtm = new GameTypeMessage();
			gtm.type2 = GameTypeMessageType.CancelFTJump;
			sendMessage(gtm);
		}
	}
	
	/**
	 * Relies on connection existing, so it may only be used after connect().
	 */
	void sendMessage(UdpMessage message){
		connection.sendPacket(message);
	}
	
	/**
	 * Reused on every send: inputPacket.players refers to this same list, which is cleared and
	 * refilled on the next send.
	 */
	List<PlayerSnapshot> inputs = new ArrayList<PlayerSnapshot>();
	PlayerUpdate inputPacket = new PlayerUpdate();
	
	/**
	 * When the send timer fires, the recent frames from inputHistory are copied and the current
	 * input state, stamped with this frame's sequence, is appended only if it is newer than the
	 * last copied entry, so the same sequence is not sent twice.
	 */
	private void sendInputs(float dt,boolean controlledFlagship){
		//send inputs to server
		if(sendTimer.accumulate(dt)){
			inputs.clear();//clear previous one
			inputHistory.fill(inputs);
			
			//add the latest input frame to the same list
			InputMessage latest;
			if(controlledFlagship){
			// The copy keeps the packet apart from the controls' live state before its time is
			// overwritten.
			latest = (InputMessage) controls.getInputState().copy();
			}else{
				latest = new InputMessage(); //empty messasge, stop all movements
			}
			latest.setTime(inputSequence);

			if(inputs.isEmpty()){
				inputs.add(latest);
			}else{
				if(inputs.size() != 0 && latest.time > inputs.get(inputs.size()-1).getTime()){
					inputs.add(latest); //found new input message, add it
				}
			}
			
			if(!inputs.isEmpty()){
				inputPacket.playerCount=inputs.size();
				inputPacket.players =inputs;
				sendMessage(inputPacket);
				
			}
		}
	}
	
	/**
	 * The frame's physics state is built from position and velocity, and the sequence number is
	 * written as the payload's time.
	 */
	private InputFrame buildInput(InputMessage im,Vector2 pos, Vector2 vel, float angv, int inputSequence) {
		InputFrame frame = new InputFrame(im,new PhysicsState(pos,vel));
		frame.getPayload().setTime(inputSequence);
		return frame;
	}
	
	/**
	 * Does nothing when the zone is unchanged. Otherwise zoneReady drops until the cooldown ends,
	 * every entity list gets the old and new zone, particles are rendered with true, bullets are
	 * reset and the star map switches before the new zone is stored.
	 */
	void changeZone(Zone newZone){
		
		if(zone != newZone){
			//first trigger zone change event
			zoneReady = false;
			
			for(WallEntity wall:walls)wall.onZoneChanged(zone, newZone);
			for(PowerUpEntity power:powerUps)power.onZoneChanged(zone, newZone);
			for(MissileEntity missile:missiles)missile.onZoneChanged(zone, newZone);
			for(AIDrone drone:aiDrones)drone.onZoneChanged(zone, newZone);
			for(PilotShip ship:ships)ship.onZoneChanged(zone, newZone);
			for(ZoneMarker izone:interstellarZones)izone.onZoneChanged(zone, newZone);
			particles.render(true);
			
			bullets.resetAll();
			
			//notify the star map
			starMap.setZone(newZone);
			
			zone = newZone;
			System.out.println("DEBUG: client switched zone: "+zone+"|"+newZone);
		}
	}
	
	/**
	 * All find methods return the first wrapper whose entity has the id, or null; since ids are
	 * never added twice per list, there is at most one match.
	 */
	PilotShip findShip(int networkId) {
		for (PilotShip ship : ships) {
			if ((ship.networkEntity.getNetworkId() == networkId)) {
				return ship;

			}
		}
		return null;
	}
	
	AIDrone findDrone(int networkId) {
		for (AIDrone drone : aiDrones) {
			if ((drone.entity.getNetworkId() == networkId)) {
				return drone;

			}
		}
		return null;
	}
	
	MissileEntity findMissile(int networkId) {
		for (MissileEntity missile: missiles) {
			if ((missile.entity.getNetworkId() == networkId)) {
				return missile;

			}
		}
		return null;
	}
	
	PowerUpEntity findPowerUp(int networkId) {
		for (PowerUpEntity power : powerUps) {
			if ((power.entity.getNetworkId() == networkId)) {
				return power;

			}
		}
		return null;
	}
	
	WallEntity findWall(int networkId) {
		for (WallEntity wall : walls) {
			if ((wall.entity.getNetworkId() == networkId)) {
				return wall;
			}
		}
		return null;
	}
	
	ZoneMarker findInterstellarZone(int networkId) {
		for (ZoneMarker zone : interstellarZones) {
			if ((zone.entity.getNetworkId() == networkId)) {
				return zone;
			}
		}
		return null;
	}
	
	/**
	 * Later matches overwrite earlier wording, so a missile cause wins over a drone, which wins
	 * over a ship. Example: a missile whose owner ship is found yields "<owner>'s missile blew up
	 * <victim>"; an id matching nothing yields "unforeseeable events took out <victim>". A victim
	 * team different from systemId appends " :)", otherwise " :(".
	 */
	void announceKill(int killedEntityId,int killCauseId){
		PilotShip victim = findShip(killedEntityId);
		String result = "";
		if(victim != null){	
			String killer = "";
			String killAction = "unforeseeable events took out ";
			String victimName = victim.getName();
			String action ="";
			boolean killerPlayerTeam = victim.getTeam() != getSystemId();
			
			PilotShip pilotKiller = findShip(killCauseId);
			if(pilotKiller != null){
				//kill came directly from ship
				killer = pilotKiller.getName();
				killAction = " took out ";
				action = " like a bad habit";
			}
			
			AIDrone drone = findDrone(killCauseId);
			if(drone != null){
				//drone kill
				killAction = "a drone vaporized ";
				action ="";
			}
			MissileEntity missile = findMissile(killCauseId);
			if(missile != null){
				//missile came from player that fired it
				PilotShip deadMissileEntity = findShip(missile.getOwnerId());
				if(deadMissileEntity != null){
					killer = deadMissileEntity.getName();
					killAction = "'s missile blew up ";
					action ="";
				}else{
					//missile of unknown origin
					killAction ="a random missile found it's way up ";
					action = "'s exhaust";
				}
			}
			
			
			result = killer+killAction+victimName+action;
			String killerTeam =killerPlayerTeam ? result+" :)":result+" :(";
			
			// Shown only while the player has a flagship wrapper, using portrait id 1.
			if(getFlagship() != null){
				showChat(killerTeam, 2f, 1, TachyonPilotGender.Female);
			}
		}
	}
	
	
	/**
	 * Forwards the missile event only when the firing ship is the locally active ship.
	 */
	void onMissileFired(MissileEntity missile,int firedShip){
		if(activeShipNetworkId == firedShip){
			PilotShip ship = getFlagship();
			if(ship != null)ship.handleEvent(missile);
			
		}
	}
	
	/**
	 * Returns to the main menu only before Playing; a running game is left alone.
	 */
	public void leaveIfNotConnected(){
		if((connectionState == null) || (connectionState == GameConnectionState.PreConnect) ||(connectionState == GameConnectionState.Connecting)){
			game.returnToMainMenu(null);
		}
	}
	
	void showChat(String text,float duration,int personID,TachyonPilotGender gender){
		String profilePortrait = game.getPilotPortrait(personID,gender);
		
		chatLog.push(text, duration, profilePortrait);
	}
	
	/**
	 * The two lookups use different ids: the piloted ship by activeShipNetworkId, the flagship
	 * drone by flagshipNetworkId.
	 */
	public PilotShip getFlagship(){
		return findShip(activeShipNetworkId); 
	}
	
	public AIDrone getFlagshipDrone(){
		return findDrone(flagshipNetworkId); 
	}
	
	/**
	 * Both flagship notifications act only when the id matches flagshipNetworkId: an emergency
	 * jump closes the dialog, a spawn opens it.
	 */
	void onFlagshipEmergencyJump(int flagshipNetworkId){
		if(flagshipNetworkId == this.flagshipNetworkId){
			chatLog.push("Flagship emergency jump!.", 10f, game.getPilotPortrait(1, TachyonPilotGender.Female));
			game.setDialogOpen(false);
		}
	}
	
	void onFlagshipSpawned(int spawnId){
		System.out.println("flagship spawn notify: "+spawnId+"|"+this.flagshipNetworkId);
		if(spawnId == this.flagshipNetworkId){
			game.setDialogOpen(true);
		}
	}
	
	int getSystemId(){return systemId;}
	Zone getZone(){return zone;};

	boolean isActive(){
		return connectionState == GameConnectionState.Playing;
	}

	public void setSystemId(int systemId) {
		this.systemId  = systemId;
		
	}
	
	/**
	 * Both branches drop the current touch control and build a new one: enabled gives gamepad
	 * input with the launcher's button layout, disabled gives the Android HUD built for the
	 * current menu state with touch layout, or the mouse elsewhere. setTouchControl must follow so
	 * input reads the new instance.
	 */
	public void setMobileControls(boolean enabled){
		if (enabled)
		{
			//dispose old
			if (touchControls != null)
			{
				touchControls.disable();
				touchControls = null;
			}
			
			//create new
			touchControls = new TouchControl(game);
			touchControls.switchToGamepad();
			
			//set control
			controls.setTouchControl(touchControls);
			
			PilotShip ship = getFlagship();
			if (ship != null){
		        ship.getLauncher().setButtonLayout();
			}
		}
		else
		{
			//destroy control
			if (touchControls != null)
			{
				touchControls.disable();
				touchControls = null;
			}
			
			//recreate control
			touchControls = new TouchControl(game);
			boolean menuActive = game.isMenuActive();
			
			if (Wolf359Application.platform.getPlatformType() == PlatformType.Android){
				touchControls.buildHud(game.getGraphicsEngine().getUiManager().getStage(),game.getGraphicsEngine().getResources().getSkin(),false,menuActive);
				
				PilotShip ship = getFlagship();
				if (ship != null){
			        ship.getLauncher().setTouchLayout();
				}
			}
			else
			{
				touchControls.switchToMouse();
			}
			
			//set control
			controls.setTouchControl(touchControls);
		}
	}
	
	//state of the controlled ship, used by the controls
	ControlShipStatus controlStatus = ControlShipStatus.Not_Ready;
	private Vector3 controlPos;
	
	/**
	 * Set from the server in setupWorld() and then updated each Playing frame by following the
	 * flagship or flagship drone.
	 */
	private Vector2 cameraPos = new Vector2();
	private Vector2 cameraTarget = new Vector2();

	@Override
	public void hide() {
		
	}

	@Override
	public void fadeOut(float dt) {
		
	}
}
