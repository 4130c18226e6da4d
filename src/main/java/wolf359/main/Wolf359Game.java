package wolf359.main;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import velrania.sprite_engine.GraphicsEngine;
import velrania.transition.Transition;
import velrania.utility.IPlatform;
import velrania.wolf359_common.Wolf359Protocol;

import brasalio.game_objects.composite.FlagshipDrone.FlagshipDroneType;
import brasalio.protocol.ProtocolTachyon;
import brasalio.tachyon_objects.FlagshipLoadout;

import wolf359.gameplay.common.CancelCallback;
import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.common.LoadingDialog;
import wolf359.gameplay.common.controls.ControlsMapping;
import wolf359.gameplay.galaxy.GalaxyWorld;
import wolf359.gameplay.game_screen.GameScreen;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink.OptionsMenu;
import wolf359.gameplay.main_menu_screen.MenuScreen;

/**
 * Creates the engine and the screens and drives them: the engine shows the splash until it is
 * Ready, then the main menu is built and the current screen's update runs every frame.
 */
public class Wolf359Game implements ApplicationListener {

    public enum GameStatus { MainMenu, TransWarp, Gameplay }

    private GraphicsEngine graphicsEngine;
    private ControlsMapping controls;
    private LoadingDialog loader;
    private MenuScreen menuScreen;
    private Transition currentScreen;
    private GameStatus status = GameStatus.MainMenu;

    @Override
    public void create() {
        graphicsEngine = new GraphicsEngine(Wolf359Application.platform, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        controls = new ControlsMapping(this);
    }

    @Override
    public void render() {
        float delta = Gdx.graphics.getDeltaTime();
        graphicsEngine.update(delta);

        if (graphicsEngine.getStatus() == GraphicsEngine.GraphicsEngineStatus.Ready) {
            // The menu needs the skin and the UI stage, which exist only once the engine is Ready.
            if (menuScreen == null) {
                DialogBackgrounds.load(graphicsEngine.getResources().getSkin());
                loader = new LoadingDialog(new CancelCallback() {
                    public void onCancel() {
                        returnToMainMenu(null);
                    }
                }, graphicsEngine);
                menuScreen = new MenuScreen(this);
                menuScreen.init();
                currentScreen = menuScreen;
                OptionsMenu.applyAudioSettings(this);
                graphicsEngine.getAudio().playMusic("menusong");
            }
            currentScreen.update(delta);
            if (inGameMenu != null) {
                inGameMenu.update(delta);
            }
            graphicsEngine.updateMenu(delta);
        }

        graphicsEngine.render(delta);
    }

    @Override
    public void resize(int width, int height) {
        graphicsEngine.resize(width, height);
    }

    @Override
    public void pause() {
        if (gameScreen != null && currentScreen == gameScreen) {
            gameScreen.onPause();
        }
    }

    @Override
    public void resume() {
        if (gameScreen != null && currentScreen == gameScreen) {
            gameScreen.onResume();
        }
    }

    @Override
    public void dispose() {
        if (inGameMenu != null) {
            inGameMenu.dispose();
        }
        graphicsEngine.dispose();
        Wolf359Application.platform.dispose();
    }

    public GraphicsEngine getGraphicsEngine() {
        return graphicsEngine;
    }

    public ControlsMapping getControls() {
        return controls;
    }

    public LoadingDialog getLoader() {
        return loader;
    }

    public GameStatus getStatus() {
        return status;
    }

    public boolean isPlaying() {
        return status == GameStatus.Gameplay;
    }

    // Pilot names: Russian is the only nationality, so its tables serve every pilot. A name is
    // a first-name index and a surname index into the tables of the pilot's gender.
    private static final String[] maleNames = { "Aleksei", "Dmitri", "Ivan", "Mikhail", "Nikolai", "Pavel", "Sergei", "Yuri" };
    private static final String[] femaleNames = { "Anna", "Irina", "Katya", "Natalia", "Olga", "Svetlana", "Tatiana", "Yelena" };
    private static final String[] maleSurnames = { "Ivanov", "Petrov", "Sokolov", "Volkov", "Orlov", "Morozov", "Lebedev", "Kozlov" };
    private static final String[] femaleSurnames = { "Ivanova", "Petrova", "Sokolova", "Volkova", "Orlova", "Morozova", "Lebedeva", "Kozlova" };
    private static final String[] homeworldNames = { "Earth", "Mars", "Luna", "Titan", "Europa" };

    public final int maleNameCount = maleNames.length;
    public final int femaleNameCount = femaleNames.length;
    public final int surnameCount = maleSurnames.length;

    public String getPilotName(int firstName, int surname, ProtocolTachyon.TachyonPilotGender gender, ProtocolTachyon.TachyonPilotNationality nationality) {
        boolean female = gender == ProtocolTachyon.TachyonPilotGender.Female;
        String[] firstNames = female ? femaleNames : maleNames;
        String[] surnames = female ? femaleSurnames : maleSurnames;
        return firstNames[Math.floorMod(firstName, firstNames.length)] + " " + surnames[Math.floorMod(surname, surnames.length)];
    }

    /** Skin region of a portrait: "portrait", then "female" or "male", then 1 to 4. */
    public String getPilotPortrait(int portrait, ProtocolTachyon.TachyonPilotGender gender) {
        return "portrait" + (gender == ProtocolTachyon.TachyonPilotGender.Female ? "female" : "male") + (1 + Math.floorMod(portrait - 1, 4));
    }

    public String getHomeworldName(int homeworld) {
        return homeworldNames[Math.floorMod(homeworld, homeworldNames.length)];
    }

    // The type of the system the game screen last entered; NotDefined until one is entered.
    private ProtocolTachyon.SystemType currentSystemType = ProtocolTachyon.SystemType.NotDefined;

    /** The game screen has entered a system: the in-game menu takes the change (an armed jump ends). */
    public void setSystemType(ProtocolTachyon.SystemType systemType) {
        currentSystemType = systemType;
        if (inGameMenu != null) {
            inGameMenu.onSystemChange(systemType);
        }
    }

    public ProtocolTachyon.SystemType getCurrentSystemType() {
        return currentSystemType;
    }

    /** The context menu offers jump, fighter bay and station once a system has been entered. */
    public boolean isShipMenuAvailable() {
        return currentSystemType != ProtocolTachyon.SystemType.NotDefined;
    }

    /** While a fighter is in flight the context menu offers only the flagship AI mode. */
    public boolean isAiModeOnly() {
        return isMenuActive();
    }

    /** Cycles the flagship AI mode of the fighter in flight, which sends it with its input. */
    public Wolf359Protocol.PlayerFlagShipMode nextFlagshipMode() {
        return gameScreen.getFlagship().cycleFlagShipMode();
    }

    // The combat screen, built when a system is entered from another screen.
    private GameScreen gameScreen;
    // True while a fighter of the player is in flight; the docked state clears it.
    private boolean menuActive = false;

    /**
     * Enters a system's game server with the game token: hostName and hash become the UDP keys and
     * gameToken the name sent in the client information. The screen left behind is released first.
     */
    public void connectToServer(String gameToken, String hostName, String hash, InetSocketAddress address) {
        // Coming from another screen, the game screen is built anew: the one left earlier was
        // released already, and releasing it twice would free its world twice.
        if (currentScreen != gameScreen) {
            currentScreen.release();
            gameScreen = new GameScreen(this);
        }
        gameScreen.release();
        gameScreen.connect(gameToken, hostName, hash, address);
        currentScreen = gameScreen;
        status = GameStatus.Gameplay;
    }

    public boolean isMenuActive() {
        return menuActive;
    }

    public void setMenuActive(boolean active) {
        menuActive = active;
    }

    /** True while the in-game menu is shown or moving in or out. */
    public boolean isInGameMenuOpen() {
        return inGameMenu != null && inGameMenu.isTableShowing();
    }

    /** True when the gamepad mode of the in-game options is on. */
    public boolean isGamepadMode() {
        return Gdx.app.getPreferences("Wolf-359_Preferences").getBoolean("activateGamePad", false);
    }

    /** Docked at the station: the in-game menu opens, and the pointer is freed for it. */
    public void dockFlagship() {
        if (inGameMenu != null) {
            inGameMenu.showMenu();
        }
        pause();
    }

    /** The in-game menu closes; a fighter in flight takes the pointer again. */
    public void undockFlagship() {
        if (inGameMenu != null) {
            inGameMenu.hideMenu();
        }
        if (menuActive) {
            resume();
        }
    }

    /** Exit Menu of the in-game menu. */
    public void closeInGameMenu() {
        undockFlagship();
    }

    /** Quit, confirmed in the in-game menu: back to the main menu. */
    public void showQuitMenu(String message) {
        returnToMainMenu(message);
    }

    /** The FTL countdown arms the context menu's jump; a cancelled jump disarms it. */
    public void pauseInGameMenu() {
        if (inGameMenu != null) {
            inGameMenu.showContextMenu();
        }
    }

    public void resumeInGameMenu() {
        if (inGameMenu != null) {
            inGameMenu.hideContextMenu();
        }
    }

    public void updateMenuData(int metals, int techCores, int hyperCores) {
        if (inGameMenu != null) {
            inGameMenu.updateSensorData(metals, techCores, hyperCores);
        }
    }

    public void sendFlagShipMode(Wolf359Protocol.PlayerFlagShipMode mode) {
        if (inGameMenu != null) {
            inGameMenu.onFlagShipModeChanged(mode);
        }
    }

    public void startFtlJump() {
        if (gameScreen != null) {
            gameScreen.requestFtlJump();
        }
    }

    public void cancelFtlJump() {
        if (gameScreen != null) {
            gameScreen.cancelFtlJump();
        }
    }

    /** Gamepad mode switched on or off from the options while in a system. */
    public void setWarpMode(boolean gamepad) {
        if (gameScreen != null && currentScreen == gameScreen) {
            gameScreen.setMobileControls(gamepad);
        }
    }

    public boolean usesTouchControls() {
        return Wolf359Application.platform.getPlatformType() == IPlatform.PlatformType.Android;
    }

    // Set by the combat screen: the player's flagship has spawned (true) or made an emergency
    // jump (false).
    private boolean dialogOpen = false;

    public void setDialogOpen(boolean open) {
        dialogOpen = open;
    }

    /** The warp map's warp star effect: on while an exit from warp is under way, off when it ends. */
    public void setStarfieldActive(boolean active) {
        if (galaxyWorld != null && currentScreen == galaxyWorld) {
            galaxyWorld.setMusicPlaying(active);
        }
    }

    // The account-server link. It lives from Play Online until the return to the main menu; its
    // update() connects and logs in.
    private InGameMenuManager inGameMenu;

    /** Called by the main menu once Play Online was pressed and loading is complete. */
    public void startGameplay() {
        if (inGameMenu == null) {
            // A login state of 0 makes this one run log in with the account to recover.
            inGameMenu = new InGameMenuManager(this, loginState == 0);
            loginState = 1;
        }
    }

    public void returnToMainMenu(String message) {
        pause();
        if (inGameMenu != null) {
            inGameMenu.dispose();
            inGameMenu = null;
        }
        if (currentScreen != menuScreen) {
            currentScreen.release();
            currentScreen = menuScreen;
            // the menu released its portrait and planet when it was left: it is set up again
            menuScreen.init();
        }
        status = GameStatus.MainMenu;
        loader.hide();
        menuScreen.showMenu(message);
        graphicsEngine.getAudio().playMusic("menusong");
    }

    // The warp map, built anew for every warp.
    private GalaxyWorld galaxyWorld;
    // Territory info as the eight parallel lists of the account server (system id, team, status,
    // attacker id, start, two pod counts, kills), kept until the warp map applies them.
    private final List pendingList1 = new ArrayList(), pendingList2 = new ArrayList(), pendingList3 = new ArrayList(),
            pendingList4 = new ArrayList(), pendingList5 = new ArrayList(), pendingList6 = new ArrayList(),
            pendingList7 = new ArrayList(), pendingList8 = new ArrayList();

    /** The account server put the flagship into warp at (x, y): the warp map is entered there. */
    public void startFtlJump(float x, float y) {
        currentScreen.release();
        galaxyWorld = new GalaxyWorld(this);
        status = GameStatus.TransWarp;
        FlagshipLoadout loadout = inGameMenu.getMissionData();
        FlagshipDroneType droneType = loadout == null ? FlagshipDroneType.Honor : FlagshipDroneType.fromOrdinal(loadout.getShipType().getCode());
        galaxyWorld.enterWorld(x, y, 0, droneType);
        currentScreen = galaxyWorld;
    }

    public void updateWarpSystem(ProtocolTachyon.SystemType type, int id, float x, float y) {
        if (galaxyWorld != null && currentScreen == galaxyWorld) {
            galaxyWorld.onSystemTarget(type, id, x, y);
        }
    }

    /** The warp map's choice of a system and zone: the exit from warp is asked of the account server. */
    public void updateSystemStatus(ProtocolTachyon.SystemType type, int id, int zone) {
        inGameMenu.exitWarp(type, id, zone);
    }

    public void queueTerritoryInfo(List id, List team, List status, List attackerId, List started, List pod1, List pod2, List kills) {
        if (galaxyWorld != null && currentScreen == galaxyWorld) {
            galaxyWorld.loadTerritories(id, team, status, attackerId, started, pod1, pod2, kills);
            return;
        }
        pendingList1.addAll(id);
        pendingList2.addAll(team);
        pendingList3.addAll(status);
        pendingList4.addAll(attackerId);
        pendingList5.addAll(started);
        pendingList6.addAll(pod1);
        pendingList7.addAll(pod2);
        pendingList8.addAll(kills);
    }

    public List getPendingList1() { return pendingList1; }
    public List getPendingList2() { return pendingList2; }
    public List getPendingList3() { return pendingList3; }
    public List getPendingList4() { return pendingList4; }
    public List getPendingList5() { return pendingList5; }
    public List getPendingList6() { return pendingList6; }
    public List getPendingList7() { return pendingList7; }
    public List getPendingList8() { return pendingList8; }

    // The saved account, kept in the preferences: email ("null" until linked), account id (-1
    // before one exists) and the password or account token.
    private Preferences getAccountPreferences() {
        return Gdx.app.getPreferences("Wolf-359_Preferences");
    }

    public String getEmail() {
        return getAccountPreferences().getString("email", "null");
    }

    public void setEmail(String email) {
        getAccountPreferences().putString("email", email).flush();
    }

    public int getUserId() {
        return getAccountPreferences().getInteger("userId", -1);
    }

    public void setUserId(int userId) {
        getAccountPreferences().putInteger("userId", userId).flush();
    }

    public String getPassword() {
        return getAccountPreferences().getString("password", "null");
    }

    public void setPassword(String password) {
        getAccountPreferences().putString("password", password).flush();
    }

    // The account to recover: set from the in-game menu, tried by the next Play Online when the
    // login state is 0, and cleared once that login succeeded.
    private String attemptEmail;
    private String attemptPassword;
    private int loginState = 1;

    public void setAccountCredentials(String email, String password) {
        attemptEmail = email;
        attemptPassword = password;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public String getAttemptEmail() {
        return attemptEmail;
    }

    public String getAttemptPassword() {
        return attemptPassword;
    }

    public void clearAttemptCredentials() {
        attemptEmail = null;
        attemptPassword = null;
    }
}
