package wolf359.gameplay.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import velrania.physics.PhysicsWorld;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.transition.Transition;
import velrania.utility.IPlatform.PlatformType;
import velrania.wolf359_common.InputMessage;
import miretia.utility.ThresholdAccumulator;

import brasalio.game_logic.Planet;
import brasalio.game_logic.PlanetCatalog;
import brasalio.game_objects.composite.FlagshipDrone.FlagshipDroneType;
import brasalio.protocol.ProtocolTachyon.EmbersolTeam;
import brasalio.protocol.ProtocolTachyon.SystemType;
import brasalio.protocol.ProtocolTachyon.TerritoryStatus;

import wolf359.gameplay.common.GameplayInput;
import wolf359.gameplay.common.NotificationPanel;
import wolf359.gameplay.common.StarField;
import wolf359.gameplay.common.StreakField;
import wolf359.gameplay.game_screen.ParticleManager;
import wolf359.gameplay.game_screen.SunGlare;
import wolf359.gameplay.game_screen.TouchControl;
import wolf359.gameplay.game_screen.TouchControl.ControlShipStatus;
import wolf359.main.Wolf359Application;
import wolf359.main.Wolf359Game;

/**
 * Galaxy map screen where the flagship drone flies between star systems, a zone panel describes
 * the system under the ship, and a warp into a selected zone can be started.
 */
public class GalaxyWorld implements Transition {

	GameplayInput warpController;
	PhysicsWorld physicsWorld;
	ParticleManager particles;
	TouchControl touchControl;
	NotificationPanel notifications;
	List zoneSprites;
	TerritoryMap territoryMap;
	DroneReticle warpPath;

	private StarField starField;
	private StreakField warpStarEffect;
	private Sprite backgroundSprite;
	private SunGlare planetSprite;
	private Radar radar;
	private WarpMenu warpMenu;

	Vector2 shipPosition = new Vector2();
	boolean musicPlaying = false;
	private boolean warpInProgress = false;
	/**
	 * Arms the warp-exit timeout. Once it reports true while warpInProgress is set, the warp is
	 * abandoned and the map comes back.
	 */
	private ThresholdAccumulator exitWarpTimer = new ThresholdAccumulator(10.0F);
	/**
	 * -1 means no zone panel is showing. Resetting it makes the next zone check show the panel
	 * again even for the same system.
	 */
	private int lastZoneId = -1;
	private DecimalFormat metalFormat = new DecimalFormat("#,###,###");
	private Vector2 cameraPosition = new Vector2();
	private Vector3 targetPosition = new Vector3();
	private Vector3 cameraCenter = new Vector3();
	ControlShipStatus shipStatus = ControlShipStatus.Not_Ready;
	/**
	 * Throttles the zone lookup under the ship to one check per 0.2 of accumulated frame delta,
	 * not every frame.
	 */
	private ThresholdAccumulator zoneTimer = new ThresholdAccumulator(0.2F);

	public Wolf359Game game;

	public GalaxyWorld(Wolf359Game game) {
		this .game = game;

	}

	/**
	 * Order matters here. warpController must exist before touchControl is attached to it, and
	 * zoneSelector must exist before loadTerritoriesFromWorld fills it. backgroundSprite and
	 * warpStarEffect must exist before initWorld toggles them.
	 */
	public void enterWorld(float x, float y, float engineStrength, FlagshipDroneType droneType) {

		Vector2 startLocation = new Vector2(x, y);

		// create a new empty physics world
		this.physicsWorld = new PhysicsWorld(0);

		this.warpController = new GameplayInput(game);

		// create a warp star effect with 50 stars
		this.warpStarEffect = new StreakField(game.getGraphicsEngine(), "warpstar", 50, 3f, 0.1f, 0.2f);

		// ************load background image
		this.backgroundSprite = new Sprite(game.getGraphicsEngine(), "background", true, BlendType.AlphaBackground, 21);
		this.backgroundSprite.setSize(20000, 20000);// set background size
		// A z of -4000 keeps the background behind the sun at -1000 and the planet sprites at -25.
		this.backgroundSprite.jumpTo(0, 0, -4000);// move background sprite behind star field
		this.backgroundSprite.setVisible(false);

		// main star field
		this.starField = new StarField(game.getGraphicsEngine(), "star", 45, 0.0025f, 0.01f, 0.05f, 0, 3);

		this.starField.show();// set star field visible

		// ******** load planet or sun sprite
		this.planetSprite = new SunGlare(game.getGraphicsEngine(), false, new Vector3(0, 0, -1000), 500);
		this.planetSprite.setActive(true);

		// flagship particle effects
		this.particles = new ParticleManager(game.getGraphicsEngine(), 0, 0, 5, 0, 5);

		// set up the zone selection map
		this.territoryMap = new TerritoryMap(this);

		game.getGraphicsEngine().getGameView().setDistance(25);
		game.getGraphicsEngine().getGameView().reset();

		// ********** CAMERA is initalized to set position
		game.getGraphicsEngine().getGameView().jumpTo(startLocation);
		// ***********

		// set up touch control
		this.touchControl = new TouchControl(game);
		warpController.setTouchControl(touchControl);

		// While the in-game menu is busy, gamepad input is used instead of the touch hud or mouse.
		if (game.isGamepadMode()) {
			this.touchControl.switchToGamepad();
		} else {
			// build the touch hud on Android
			if (Wolf359Application.platform.getPlatformType() == PlatformType.Android) {
				this.touchControl.buildHud(game.getGraphicsEngine().getUiManager().getStage(), game.getGraphicsEngine().getResources().getSkin(), true, true);
			} else {
				// switch to mouse
				this.touchControl.switchToMouse();
			}
		}

		// set up the flagship drone path
		this.warpPath = new DroneReticle(this, this.warpController, droneType, startLocation, engineStrength, Color.CYAN);

		// initialize particle effect for flagship starting a warp
		particles.spawnWarp(startLocation, 100, true);

		// initialize listener at the start location
		game.getGraphicsEngine().getAudio().setListenerPosition(startLocation);

		game.getGraphicsEngine().getAudio().playSoundAt("distantexplosion", 1, startLocation);

		// don't allow user input until a warp to the selected zone is started
		this.warpController.disableTouchInput();

		// do not capture the mouse cursor
		TouchControl.setCursorCaptured(false);

		// show hud while flying in warp
		game.getGraphicsEngine().getUiManager().setOverlayEnabled(true);

		notifications = new NotificationPanel(game.getGraphicsEngine());
		this.radar = new Radar(20.0F, game.getGraphicsEngine(), this);

		// build list of sprites for each star system for selection
		zoneSprites = new ArrayList<PlanetSprite>();
		// get the system catalog
		List<Planet> systems = PlanetCatalog.systems;

		// build sprite for all systems
		for (Planet planet : systems) {
			zoneSprites.add(new PlanetSprite(game.getGraphicsEngine(), planet.getName(), new Vector3(planet.getX(), planet.getY(), -25.0F),
					planet.getRadius(), planet.getRotation()));
		}

		this.warpMenu = new WarpMenu(this, game.getGraphicsEngine().getUiManager().getStage(), game.getGraphicsEngine().getResources().getSkin());

		// set sector contention status from world
		loadTerritoriesFromWorld();

		// initialize rest of game world
		initWorld();

	}

	/**
	 * Tears down what enterWorld built. Most fields are null-checked, but zoneSprites is not, so
	 * enterWorld must have run first.
	 */
	@Override
	public void release() {

		if (backgroundSprite != null) {
			backgroundSprite.destroy();
		}
		if (warpStarEffect != null) {
			warpStarEffect.release();
		}
		if (starField != null) {
			starField.release();
		}

		if (planetSprite != null) {
			planetSprite.dispose();
		}
		if (particles != null) {
			particles.destroyAll();
		}
		if (radar != null) {
			radar.update();
		}
		if (warpMenu != null) {
			warpMenu.dismiss();
		}
		// clean up system sprites
		for (Object obj : zoneSprites) {
			((PlanetSprite) obj).dispose();
		}
		if (territoryMap != null) {
			territoryMap.dispose();
		}
		if (warpPath != null) {
			warpPath.dispose();
		}
		if (touchControl != null) {
			touchControl.disable();
		}

		game.getGraphicsEngine().getGameView().reset();
		game.getGraphicsEngine().getUiManager().clear();

		// empty the markers
		if (notifications != null) {
			notifications.clear();
		}
		if (physicsWorld != null) {
			physicsWorld.dispose();
		}
		game.setMenuActive(false);

	}

	/**
	 * The fade-in phase drives the full per-frame update of this screen.
	 */
	@Override
	public void update(float delta) {
		updateFrame(delta);
	}

	private void updateFrame(float delta) {

		InputMessage input = warpController.getInputState();

		// Without a drone path the controller gets Not_Ready and a null target.
		if (warpPath != null) {
			this.shipStatus = ControlShipStatus.In_Zone;
			this.targetPosition = this.warpPath.getPosition3();
		} else {
			this.shipStatus = ControlShipStatus.Not_Ready;
			this.targetPosition = null;
		}

		warpController.update(delta, this.shipStatus, this.targetPosition);

		if (!game.isInGameMenuOpen()) {
			// A single escape or touch does one thing, in priority order: hide a message, else
			// finish a pending load, else dock the flagship.
			if (warpController.isEscapeTriggered() || warpController.isTouchTriggered()) {
				if (game.getGraphicsEngine().getUiManager().isDialogShowing()) {
					game.getGraphicsEngine().getUiManager().hideDialog();
				} else if (game.getLoader().isVisible()) {
					game.getLoader().hide();
				} else {
					game.dockFlagship();
				}

				// A touch also clears any pending escape, so the same frame's press is not handled
				// twice.
				if (warpController.isTouchTriggered()) {
					warpController.clearEscapeTriggered();
				}
			}
		}

		// Without a path, cameraPosition keeps its previous value.
		if (warpPath != null) {
			// the path determines the flagship position
			// move the flagship drone by the current frame time
			warpPath.update(delta);

			// set the camera to flagship position
			this.cameraPosition.x = warpPath.getPosition().x;
			this.cameraPosition.y = warpPath.getPosition().y;

		}

		this.physicsWorld.step3(delta);

		// after positions are set by path, set graphics position
		game.getGraphicsEngine().getGameView().jumpTo(this.cameraPosition);
		game.getGraphicsEngine().getAudio().setListenerPosition(this.cameraPosition);

		territoryMap.update(delta);
		planetSprite.update(delta);
		warpStarEffect.update(delta);
		notifications.update(delta);

		this.cameraCenter = game.getGraphicsEngine().getGameView().getPosition();
		if (this.starField != null) {
			this.starField.update(delta, this.cameraCenter.x, this.cameraCenter.y);// keep background stars centered on camera
		}
		radar.updateBlips(delta);

		this.warpMenu.update(delta);

		// handle warp timeout - if the warp is not exited before the timeout
		// elapses, display error
		if (this.warpInProgress) {
			// On timeout, input is disabled and the map reshown, the same state as before
			// warpToSelected.
			if (this.exitWarpTimer.accumulate(delta)) {
				this.warpInProgress = false;
				this.warpController.disableTouchInput();
				game.setStarfieldActive(false);
				territoryMap.setVisible(true);// show location selector
				game.getGraphicsEngine().getUiManager().addToast("Could not exit warp", 5, true);
			}
		}

		// The zone panel is not refreshed during a warp, since the map is hidden then.
		if (!this.warpInProgress) {
			updateZonePanel(delta);
		}

		// The radar is visible only on frames where the map button is held.
		if (input.mapButton) {
			// Make the map and blips visible during this frame
			radar.setVisible(true);
		} else {
			radar.setVisible(false);
		}

		if (particles != null) {
			particles.updateTimed(delta);
		}
	}

	private void initWorld() {
		setMusicPlaying(true);

		game.getLoader().hide();

		System.out.println("world init");

		setMusicPlaying(false);
	}

	/**
	 * Updates the zone panel at most once per zoneTimer period. A Stronghold, or no system, hides
	 * the panel and resets lastZoneId.
	 */
	private void updateZonePanel(float delta) {

		String subtitle = null;

		if (this.zoneTimer.accumulate(delta)) {

			// find the system under the ship
			SystemNode system = territoryMap.pickSystem(this.warpPath.getPosition());
			if (system != null && system.getType() != SystemType.Stronghold) {

				int id = system.getId();
				// The panel is rebuilt only when the ship enters a different system.
				if (id != this.lastZoneId) {
					boolean conflict = false;
					String msg;
					String header;
					if (system.getType() == SystemType.Social) {
						msg = "" + "Social Zone";
						msg += "\n\n" + system.getTeam() + " Pilots  : " + system.getCountFor(system.getTeam());
						header = "Social: Castra Hiberna";
					} else if (system.getType() == SystemType.PVPConflict) {

						EmbersolTeam defender = system.getTeam();
						EmbersolTeam attacker = this.territoryMap.getTeam(system.getAttackerId());
						// Both teams must be defined to count as a conflict. With only a defender
						// it is shown as a patrol.
						if ((defender != EmbersolTeam.NotDefined) && (attacker != EmbersolTeam.NotDefined)) {
							msg = "" + "Conflict Zone";
							msg += "\n\n" + defender.toString() + " Pilots  : " + system.getCountFor(defender);
							msg += "\n" + attacker.toString() + " Pilots  : " + system.getCountFor(attacker);
							// metalFormat groups thousands, for example 1234567 becomes
							// "1,234,567". The fixed bonus here prints as "300".
							msg += "\n\n" + "Mission complete bonus: " + this.metalFormat.format(300L) + " Metals";
							conflict = true;
							header = "Defenders: " + defender.toString();
							subtitle = "Aggressors: " + attacker.toString();
						} else if (defender != EmbersolTeam.NotDefined) {
							// without an attacker the system is on patrol
							msg = "" + "Patrol Mission";
							msg += "\n\n" + system.getTeam() + " Pilots  : " + system.getCountFor(system.getTeam());
							header = "Patrol: " + defender.toString();
						} else {
							msg = "";
							header = null;
						}

					} else {
						msg = "";
						header = null;
					}
					// The system id is appended even when msg was otherwise empty.
					msg += "\n\n" + system.getId();

					boolean msgReady;
					// a conflict message displays labels for each team
					if (conflict) {
						msgReady = this.warpMenu.showContractMessage(msg, header, subtitle);
					} else {
						msgReady = this.warpMenu.showMessage(msg, header);
					}
					// lastZoneId is stored only if the menu accepted the message, so a refused
					// message is retried on the next zone check.
					if (msgReady) {
						this.lastZoneId = system.getId();
						game.getGraphicsEngine().getAudio().playSound("targetsingle", 1);
					}
				}

			} else {
				this.lastZoneId = -1;
				this.warpMenu.hideMessage();
			}

		}

	}

	/**
	 * Acts only on a change of state. Turning off hides the background and warp stars and starts
	 * "gamesong", which is the net effect of initWorld's on/off pair.
	 */
	public void setMusicPlaying(boolean set) {
		if (set && !this.musicPlaying) {
			this.backgroundSprite.setVisible(true);// turn on background
			this.warpStarEffect.show();// turn on warp star effect
			this.musicPlaying = true;
		} else if (!set && this.musicPlaying) {
			this.backgroundSprite.setVisible(false);// turn off background
			this.warpStarEffect.hide();// turn off warp star effect
			game.getGraphicsEngine().getAudio().playMusic("gamesong");
			this.musicPlaying = false;
		}
	}

	public void showTouchControlsIfAndroid() {
		if (Wolf359Application.platform.getPlatformType() == PlatformType.Android) {
		}
	}

	public void refreshTouchControls() {
		if (Wolf359Application.platform.getPlatformType() == PlatformType.Android) {
			this.touchControl.showHud();
		}
	}

	/**
	 * rebuilds the touch control for gamepad or pointer input
	 */
	public void rebuildTouchControls(boolean useGamepad) {

		// remove existing hud from the scene
		if (useGamepad) {

			if (this.touchControl != null) {
				this.touchControl.disable();
				this.touchControl = null;
			}

			this.touchControl = new TouchControl(game);

			this.touchControl.switchToGamepad();

			warpController.setTouchControl(touchControl);

		} else {
			if (this.touchControl != null) {
				this.touchControl.disable();
				this.touchControl = null;
			}

			this.touchControl = new TouchControl(game);
			if (Wolf359Application.platform.getPlatformType() == PlatformType.Android) {
				// build the touch hud on Android
				this.touchControl.buildHud(game.getGraphicsEngine().getUiManager().getStage(), game.getGraphicsEngine().getResources().getSkin(), true, true);
			} else {

				this.touchControl.switchToMouse();
			}
			warpController.setTouchControl(this.touchControl);

		}

	}

	public void warpToSelected(int zoneChoice) {

		SystemType type = SystemType.NotDefined;
		int id = -1;
		// With no path, or no system under the ship, the type stays NotDefined and nothing
		// happens. Unlike the zone panel, a Stronghold can be warped to here.
		if (this.warpPath == null) {
			type = SystemType.NotDefined;
			id = -1;
		} else {
			// find the system under the ship
			SystemNode system = null;
			system = this.territoryMap.pickSystem(this.warpPath.getPosition());
			if (system != null) {
				type = system.getType();
				id = system.getId();
			}
		}

		if (type != SystemType.NotDefined) {
			game.updateSystemStatus(type, id, zoneChoice);

			game.setStarfieldActive(true);

			// hide the map during warp
			territoryMap.setVisible(false);
			this.warpMenu.hideMessage();
			// Clearing lastZoneId makes the panel reappear when the map is shown again.
			this.lastZoneId = -1;
			// Starts the exit-warp timeout checked in updateFrame.
			this.warpInProgress = true;

			// allow user input
			warpController.enableTouchInput();

			// stop the flagship drone
			this.warpPath.stop();
		}

	}

	public void onSystemTarget(SystemType type, int id, float x, float y) {
		if (!this.warpInProgress) {
			// while a warp is in progress the map is hidden
			this.territoryMap.removeSystem(type, id, x, y);
		}
	}

	/**
	 * Applies the eight pending parallel lists from the game, then clears them so the same data is
	 * not applied twice. Every list needs at least id.size() elements, and the Integer entries
	 * must not be null.
	 */
	private void loadTerritoriesFromWorld() {

		List id = game.getPendingList1();
		List team = game.getPendingList2();
		List status = game.getPendingList3();
		List attackerId = game.getPendingList4();
		List started = game.getPendingList5();
		List pod1 = game.getPendingList6();
		List pod2 = game.getPendingList7();
		List kills = game.getPendingList8();

		for (int i = 0; i < id.size(); i++) {
			this.territoryMap.updateSystem(((Integer) id.get(i)).intValue(), (EmbersolTeam) team.get(i), (TerritoryStatus) status.get(i), ((Integer) attackerId.get(i)).intValue(),
					((Integer) started.get(i)).intValue(), ((Integer) pod1.get(i)).intValue(), ((Integer) pod2.get(i)).intValue(), ((Integer) kills.get(i)).intValue());

		}

		id.clear();
		team.clear();
		status.clear();
		attackerId.clear();
		started.clear();
		pod1.clear();
		pod2.clear();
		kills.clear();
	}

	/**
	 * Same update as loadTerritoriesFromWorld, but the caller's lists are left unchanged.
	 */
	public void loadTerritories(List id, List team, List status, List attackerId, List started, List pod1, List pod2, List kills) {
		// the 8 lists are parallel; the elements at one index
		// hold the data of one territory

		for (int i = 0; i < id.size(); i++) {
			this.territoryMap.updateSystem(((Integer) id.get(i)).intValue(), (EmbersolTeam) team.get(i), (TerritoryStatus) status.get(i), ((Integer) attackerId.get(i)).intValue(),
					((Integer) started.get(i)).intValue(), ((Integer) pod1.get(i)).intValue(), ((Integer) pod2.get(i)).intValue(), ((Integer) kills.get(i)).intValue());

		}

	}

	@Override
	public void hide() {
	}

	@Override
	public void fadeOut(float delta) {
	}

}
