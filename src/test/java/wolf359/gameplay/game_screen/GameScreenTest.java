package wolf359.gameplay.game_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.glfw.GLFWCursorPosCallback;

import brasalio.protocol.ProtocolTachyon.SystemType;
import brasalio.protocol.ProtocolTachyon.TerritoryStatus;
import brasalio.tachyon_objects.PilotInfo;
import velrania.sprite_engine.UITable.TableStatus;
import velrania.wolf359_common.Wolf359Protocol.DashStatus;
import velrania.wolf359_common.Wolf359Protocol.PlayerFlagShipMode;
import velrania.wolf359_common.Wolf359Protocol.Wolf359WallType;
import velrania.wolf359_common.Wolf359Protocol.Zone;
import wolf359.gameplay.common.controls.ControlsAction.ControlsActionType;
import wolf359.gameplay.common.controls.ControlsAction.KeyboardMouseType;
import wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.fighter_bay.FighterBayDialogTest;
import wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest;
import wolf359.gameplay.galaxy.SystemNode;
import wolf359.gameplay.ingame_menu_screen.MenuSession;
import wolf359.main.GameHarness;
import wolf359.main.Wolf359Game;

/**
 * J31-J41 through the real GameScreen: Play Online, exit warp at a system of the stand-in game
 * server, where the flagship docks, hire a pilot and launch its fighter from the fighter bay, then
 * fly, fire, target, pick up, toggle the map, warp, chat and dock again as a player would.
 * The tests share one game and run in name order, each starting where the last one left off.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameScreenTest {

    private static Wolf359Game game;
    private static GameScreen screen;
    /** the drone shot down in t4 */
    private static AIDrone kill;

    @BeforeClass
    public static void enterSystem() throws Exception {
        // a new account on the stand-in, docked in a Social system with the station open
        StationDialogTest.openStation();
        game = StationDialogTest.game;
        String name = StationDialogTest.hirePilot();
        GameHarness.click(GameHarness.find(TextButton.class, " X "));
        GameHarness.click(GameHarness.find(TextButton.class, "Launch Fighter"));
        FighterBayDialogTest.launch(name);
        screen = GameHarness.call(() -> (GameScreen) field(game, "gameScreen"));
        // out of docking mode, which a fighter starts in, so that flying past the flagship's bay does not dock
        GameHarness.key(Keys.V);
        waitFor("defend mode", () -> field(own(), "flagShipMode") == PlayerFlagShipMode.Defend, 3000);
        // fire on keys, so that a test can press them
        GameHarness.run(() -> {
            game.getControls().setKeyBinding(ControlsActionType.Fire_Primary, KeyboardMouseType.Key, Keys.J);
            game.getControls().setKeyBinding(ControlsActionType.Fire_Secondary, KeyboardMouseType.Key, Keys.K);
            // and aim on the arrow keys, as on a gamepad's aim stick, so that a test can aim at a target
            game.getControls().setKeyBinding(ControlsActionType.Aim_Up, KeyboardMouseType.Key, Keys.UP);
            game.getControls().setKeyBinding(ControlsActionType.Aim_Down, KeyboardMouseType.Key, Keys.DOWN);
            game.getControls().setKeyBinding(ControlsActionType.Aim_Left, KeyboardMouseType.Key, Keys.LEFT);
            game.getControls().setKeyBinding(ControlsActionType.Aim_Right, KeyboardMouseType.Key, Keys.RIGHT);
        });
    }

    /** The aim goes back to the mouse for the test classes that follow. */
    @AfterClass
    public static void mouseAim() {
        GameHarness.run(() -> {
            for (ControlsActionType aim : new ControlsActionType[] { ControlsActionType.Aim_Up, ControlsActionType.Aim_Down,
                    ControlsActionType.Aim_Left, ControlsActionType.Aim_Right })
                game.getControls().setKeyBinding(aim, KeyboardMouseType.MouseMove, 0);
        });
    }

    /** A ship the drone has shot down comes back after its respawn; once docked there is none. */
    @Before
    public void ownShipInFlight() {
        waitFor("the own ship in flight", () -> !game.isMenuActive() || own() != null && own().isActive() && own().isControllable(), 20000);
    }

    @Test
    public void t1_j31_theSystemAndItsEntitiesComeFromTheServer() {
        assertEquals(Wolf359Game.GameStatus.Gameplay, game.getStatus());
        assertTrue(GameHarness.call(() -> field(game, "currentScreen") == screen && own() != null && screen.aiDrones.size() > 0));
        // J36: the frigate gets the HUD's boss slider
        waitFor("the frigate's boss slider", () -> {
            for (Object slider : (java.util.List<?>) field(field(screen, "hud"), "sliders"))
                if (((AIDrone) field(slider, "owner")).getDroneType() == AIDrone.DroneType.Frigate) return true;
            return false;
        }, 5000);
    }

    @Test
    public void t2_j32_theShipFliesWithKeysAndAimsWithTheMouse() {
        // left, away from the warp gate on the right
        final Vector2 start = GameHarness.call(() -> own().getBodyPosition().cpy());
        hold(Keys.A, () -> own().getBodyPosition().x < start.x - 3, 5000);
        moveMouse(0, 360);
        waitFor("the aim follows the mouse left", () -> screen.controls.getInputState().x2 < 0, 3000);
        moveMouse(1279, 360);
        waitFor("the aim follows the mouse right", () -> screen.controls.getInputState().x2 > 0, 3000);
    }

    @Test
    public void t3_j33_primaryAndSecondaryWeaponsFireAndDashDrains() {
        final int next = GameHarness.call(() -> screen.bullets.nextIndex);
        // in a long frame a shot can be launched and stopped at a near body before it is drawn
        hold(Keys.J, () -> visibleBullets() > 0 || screen.bullets.nextIndex != next, 3000);
        final int missiles = GameHarness.call(() -> screen.missiles.size());
        hold(Keys.K, () -> screen.missiles.size() > missiles, 5000);
        hold(Keys.SPACE, () -> own().getLauncher().getPanel().getCharge() < 1f, 3000);
    }

    @Test
    public void t3b_j33_aDashTakesAFullBarWhichRefillsAfterwards() {
        assertTrue(GameHarness.call(() -> {
            HudElements bar = new HudElements(screen);
            boolean first = bar.canDash(), again = bar.canDash();
            bar.update(0.2f);
            boolean charging = bar.getDashStatus() == DashStatus.Charging && !bar.canDash();
            bar.update(3.1f);
            boolean ready = bar.getDashStatus() == DashStatus.Ready && bar.getCharge() == 1f;
            bar.setDash(0.5f, DashStatus.Charging);
            boolean restored = !bar.canDash();
            bar.clearBar();
            return first && !again && charging && ready && restored;
        }));
    }

    @Test
    public void t4_j34_j36_theDroneIsTargetedDamagedAndDestroyed() {
        final AIDrone drone = kill = GameHarness.call(() -> screen.aiDrones.get(0));
        final float full = GameHarness.call(() -> drone.entity.getFloatAttribute("ShieldHealth"));
        steer(() -> drone.getPosition(), Keys.J, () -> drone.entity.getFloatAttribute("ShieldHealth") < full, 20000);
        steer(() -> drone.getPosition(), Keys.J, () -> !drone.isAlive(), 30000);
    }

    @Test
    public void t5_j40_theKillFeedLineAndTheServerPopupShow() {
        // the server's kill feed line shows as a banner naming the drone, its popup as a toast
        final String name = GameHarness.call(() -> kill.entity.getStringAttribute("Name"));
        waitFor("the kill feed banner", () -> labelContaining((Actor) field(screen.chatLog, "container"), name) != null, 5000);
        assertTrue(GameHarness.call(() -> ((java.util.List<?>) field(game.getGraphicsEngine().getUiManager(), "toasts")).size() > 0));
    }

    /** J20: the kill is credited to the launched pilot on the account server, which sends the pilot again. */
    @Test
    public void t5b_j20_theKillIsCreditedToThePilot() {
        waitFor("a pilot with a drone kill and its experience", () -> {
            for (Object p : StationDialogTest.menu.menuState.getPilots())
                if (((PilotInfo) p).getLevel() > 0 && ((PilotInfo) p).getCredits() > 0) return true;
            return false;
        }, 10000);
    }

    @Test
    public void t6_j35_aPowerUpIsPickedUpAndAWallStopsTheShip() {
        // one picked up on the way to the drone comes back after a while
        waitFor("a power-up", () -> !screen.powerUps.isEmpty(), 10000);
        final PowerUpEntity power = GameHarness.call(() -> screen.powerUps.get(0));
        steer(() -> power.serverPosition, -1, () -> !screen.powerUps.contains(power), 20000);
        // flying straight at the asteroid for three seconds never reaches its centre
        final WallEntity rock = GameHarness.call(() -> {
            for (WallEntity w : screen.walls) if (w.wallType == Wolf359WallType.SmallAsteroid) return w;
            return null;
        });
        final long end = System.currentTimeMillis() + 3000;
        final float[] nearest = { Float.MAX_VALUE };
        steer(() -> (Vector2) field(rock, "position"), -1, () -> {
            nearest[0] = Math.min(nearest[0], own().getBodyPosition().dst((Vector2) field(rock, "position")));
            return System.currentTimeMillis() > end;
        }, 10000);
        assertTrue(nearest[0] > 1f);
    }

    /** In flight the menu offers only the flagship AI mode; a press moves it on, into the ship's input. */
    @Test
    public void t6b_j27_j37_theFlagshipModeCyclesFromTheMenuAndIsSent() {
        GameHarness.key(Keys.ESCAPE);
        TextButton mode = GameHarness.find(TextButton.class, "Flagship AI Mode\nDefending");
        assertNull(StationDialogTest.shown(TextButton.class, "Station"));
        GameHarness.click(mode);
        GameHarness.find(TextButton.class, "Flagship AI Mode\nFollowing");
        assertTrue(GameHarness.call(() -> field(own(), "flagShipMode") == PlayerFlagShipMode.Follow
                && screen.controls.getInputState().flagShipMode == PlayerFlagShipMode.Follow.toByte()));
        // the menu takes Escape only once it has finished sliding in
        waitFor("the menu shown", () -> StationDialogTest.menu.getArcadeTable().getStatus() == TableStatus.Visible, 5000);
        GameHarness.key(Keys.ESCAPE);
        waitFor("the menu closed", () -> !game.isInGameMenuOpen(), 5000);
    }

    @Test
    public void t7_j38_theMapShowsWhileNavigationIsHeldBesideTheWeaponHud() {
        assertTrue(GameHarness.call(() -> labelContaining("SHIELDS") != null));
        hold(Keys.E, () -> screen.hud.isMapVisible(), 3000);
        waitFor("the map hides on release", () -> !screen.hud.isMapVisible(), 3000);
    }

    @Test
    public void t8_j39_theWarpGateLeadsToInterstellarSpaceAndAMarkerToAnotherZone() {
        final WallEntity gate = GameHarness.call(() -> {
            for (WallEntity w : screen.walls) if (w.wallType == Wolf359WallType.WarpGate) return w;
            return null;
        });
        steer(() -> (Vector2) field(gate, "position"), -1, () -> screen.getZone() == Zone.IntraSteller, 20000);
        final ZoneMarker marker = GameHarness.call(() -> {
            for (ZoneMarker z : screen.interstellarZones) if (z.getDefaultZone() != Zone.Star) return z;
            return null;
        });
        steer(() -> marker.getPosition(), -1, () -> screen.getZone() != Zone.IntraSteller, 20000);
    }

    /** In docking mode the fighter flies into its flagship's bay from below and is taken aboard. */
    @Test
    public void t9b_j41_dockingInTheFlagshipsBayOpensTheMenuAndUndockingClosesIt() throws InterruptedException {
        GameHarness.key(Keys.V);
        waitFor("docking mode", () -> field(own(), "flagShipMode") == PlayerFlagShipMode.Docking, 3000);
        final AIDrone flagship = GameHarness.call(() -> screen.getFlagshipDrone());
        final Target bay = () -> new Vector2(flagship.entity.getFloatAttribute("DockingPositionX"),
                flagship.entity.getFloatAttribute("DockingPositionY"));
        // round the bay's closed side, which stops the ship, to below its open one
        steer(() -> bay.get().add(-6, -6), -1, () -> own() == null || own().getBodyPosition().dst(bay.get().add(-6, -6)) < 2, 20000);
        steer(() -> bay.get().add(0, -5), -1, () -> own() == null || own().getBodyPosition().dst(bay.get().add(0, -5)) < 2, 20000);
        steer(bay, -1, () -> own() == null, 10000);
        waitFor("docked: the in-game menu opened", () -> !game.isMenuActive() && game.isInGameMenuOpen(), 5000);
        GameHarness.find(TextButton.class, "Station");
        // each Escape closes one layer (the context menu first) before the menu itself undocks
        for (int i = 0; i < 10 && GameHarness.call(() -> game.isInGameMenuOpen()); i++) {
            GameHarness.key(Keys.ESCAPE);
            Thread.sleep(500);
        }
        waitFor("the in-game menu closed", () -> !game.isInGameMenuOpen(), 5000);
    }

    /** The touch HUD that GameScreen builds on the Android platform type: sticks and buttons. */
    @Test
    public void t9c_j32_theTouchHudShowsItsSticksAndButtonsAndHides() {
        final TouchControl touch = GameHarness.call(() -> {
            TouchControl t = new TouchControl(game);
            t.buildHud(game.getGraphicsEngine().getUiManager().getStage(), game.getGraphicsEngine().getResources().getSkin(), false, true);
            return t;
        });
        GameHarness.find(TextButton.class, "Nav");
        assertTrue(GameHarness.call(() -> labelContaining("Fire") != null));
        GameHarness.run(() -> touch.hideHud());
        assertTrue(GameHarness.call(() -> labelContaining("  Fire") == null));
    }

    /**
     * Last, since the jump takes the ship out of the system to the warp map, with what it gained
     * there kept on the account and the server's territories shown again. From there an exit from
     * warp enters a system again: a Conflict one, as the account server's territory gives it, where
     * the context menu's FTL Jump arms a new jump and its Cancel Jump stops it (J28).
     */
    @Test
    public void tz_j39_j28_anFtlJumpIsArmedCancelledAndMade() {
        // the kill and the power-up, counted by the game server on top of the account's resources (J34, J35)
        final Object account = StationDialogTest.menu.getArcadeTable().accountPanel;
        final int[] held = GameHarness.call(() -> new int[] { (Integer) field(account, "metals") + (Integer) field(screen, "lastMetals"),
                (Integer) field(account, "techCores") + (Integer) field(screen, "lastTechCores"),
                (Integer) field(account, "hyperCores") + (Integer) field(screen, "lastHyperCores") });
        assertTrue(GameHarness.call(() -> (Integer) field(screen, "lastTechCores") > 0));
        GameHarness.run(() -> game.startFtlJump());
        waitFor("the countdown shows", () -> (Boolean) field(screen, "ftlActive"), 5000);
        GameHarness.run(() -> game.cancelFtlJump());
        waitFor("the countdown stops", () -> !(Boolean) field(screen, "ftlActive"), 5000);
        GameHarness.run(() -> game.startFtlJump());
        waitFor("the countdown runs out and the ship jumps", () -> (Float) field(screen, "ftlCountdown") == 0f
                && (own() == null || !own().isActive()), 15000);
        waitFor("the warp map", () -> game.getStatus() == Wolf359Game.GameStatus.TransWarp, 10000);
        waitFor("the system's gains kept on the account", () -> (Integer) field(account, "metals") == held[0]
                && (Integer) field(account, "techCores") == held[1] && (Integer) field(account, "hyperCores") == held[2], 5000);
        // the new map shows the server's territories, as the first one did: system 6 is defended
        assertTrue(GameHarness.call(() -> {
            for (Object node : (java.util.List<?>) field(field(field(game, "currentScreen"), "territoryMap"), "systems"))
                if (((SystemNode) node).getId() == 6) return ((SystemNode) node).getStatus() == TerritoryStatus.Defending;
            return false;
        }));
        GameHarness.run(() -> StationDialogTest.menu.exitWarp(SystemType.PVPConflict, 5, 1));
        waitFor("in the Conflict system", () -> game.getStatus() == Wolf359Game.GameStatus.Gameplay
                && game.getCurrentSystemType() == SystemType.PVPConflict, 20000);
        // the system change ended the armed jump: the context menu starts a new one
        GameHarness.click(GameHarness.find(TextButton.class, "FTL Jump"));
        waitFor("a new countdown", () -> (Boolean) field(field(game, "gameScreen"), "ftlActive"), 5000);
        GameHarness.click(GameHarness.find(TextButton.class, "Cancel Jump"));
        GameHarness.find(TextButton.class, "FTL Jump");
        waitFor("the countdown stopped", () -> !(Boolean) field(field(game, "gameScreen"), "ftlActive"), 5000);
    }

    // helpers

    private static PilotShip own() {
        return screen.getFlagship();
    }

    private static int visibleBullets() {
        int n = 0;
        for (Object b : screen.bullets.bullets)
            if (((PooledBullet) b).solidSprite.isVisible()) n++;
        return n;
    }

    private static Label labelContaining(String text) {
        return labelContaining(game.getGraphicsEngine().getUiManager().getStage().getRoot(), text);
    }

    private static Label labelContaining(Actor actor, String text) {
        if (actor instanceof Label && ((Label) actor).getText().toString().contains(text)) return (Label) actor;
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) {
                Label l = labelContaining(child, text);
                if (l != null) return l;
            }
        return null;
    }

    /** Holds the key (read by the game's polling) until the condition holds. */
    private static void hold(int key, BooleanSupplier until, long timeoutMs) {
        GameHarness.hold(key);
        try {
            waitFor("key " + Keys.toString(key) + " held", until, timeoutMs);
        } finally {
            GameHarness.release(key);
        }
    }

    interface Target {
        Vector2 get();
    }

    /**
     * Steers the ship with W/A/S/D toward the target, holding the extra key, until the condition
     * holds; while a key is held (a weapon fires), the arrow keys aim at the target.
     */
    private static void steer(final Target target, int extra, final BooleanSupplier until, long timeoutMs) {
        if (extra >= 0) GameHarness.hold(extra);
        // a ship held up (by a wall in the way) for a second flies sideways for a moment
        final float[] closest = { Float.MAX_VALUE };
        final long[] since = { 0 }, sideways = { 0 };
        try {
            waitFor("steered to the target", () -> {
                if (own() == null) return until.getAsBoolean();
                Vector2 to = target.get().cpy().sub(own().getBodyPosition());
                long now = System.currentTimeMillis();
                if (to.len() < closest[0] - 0.5f) {
                    closest[0] = to.len();
                    since[0] = now;
                } else if (now - since[0] > 1000) {
                    sideways[0] = now + 700;
                    since[0] = sideways[0];
                    closest[0] = Float.MAX_VALUE;
                }
                // thrust toward a speed that falls off near the target, so the ship brakes there
                Vector2 way = (now < sideways[0] ? to.cpy().rotate90(1) : to.cpy()).scl(1.5f).sub(own().getBodyVelocity());
                press(Keys.D, way.x > 1);
                press(Keys.A, way.x < -1);
                press(Keys.W, way.y > 1);
                press(Keys.S, way.y < -1);
                float aim = extra >= 0 ? 0.4f * to.len() : Float.MAX_VALUE;
                press(Keys.RIGHT, to.x > aim);
                press(Keys.LEFT, to.x < -aim);
                press(Keys.UP, to.y > aim);
                press(Keys.DOWN, to.y < -aim);
                return until.getAsBoolean();
            }, timeoutMs);
        } finally {
            for (int key : new int[] { Keys.W, Keys.A, Keys.S, Keys.D, Keys.UP, Keys.DOWN, Keys.LEFT, Keys.RIGHT, extra })
                GameHarness.release(key);
        }
    }

    private static void press(int key, boolean down) {
        if (down) GameHarness.hold(key);
        else GameHarness.release(key);
    }

    /** A cursor move as the window reports it to the game's input. */
    private static void moveMouse(final int x, final int y) {
        GameHarness.run(() -> {
            try {
                Field callback = DefaultLwjgl3Input.class.getDeclaredField("cursorPosCallback");
                Field window = DefaultLwjgl3Input.class.getDeclaredField("window");
                callback.setAccessible(true);
                window.setAccessible(true);
                ((GLFWCursorPosCallback) callback.get(Gdx.input)).invoke(((Lwjgl3Window) window.get(Gdx.input)).getWindowHandle(), x, y);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static void waitFor(String what, BooleanSupplier cond, long timeoutMs) {
        GameHarness.waitFor(what, cond, timeoutMs);
    }

    private static Object field(Object owner, String name) {
        return MenuSession.get(owner, name);
    }

}
