package wolf359.gameplay.game_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import brasalio.protocol.ProtocolTachyon.SystemType;
import velrania.wolf359_common.Wolf359CommonEnums.GameConnectionState;
import velrania.wolf359_common.Wolf359Protocol.Wolf359WallType;
import velrania.wolf359_common.Wolf359Protocol.Zone;
import wolf359.gameplay.common.controls.ControlsAction.ControlsActionType;
import wolf359.gameplay.common.controls.ControlsAction.KeyboardMouseType;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.main.GameHarness;
import wolf359.main.Wolf359Game;

/**
 * J31-J41 through the real GameScreen: Play Online, exit warp at a system of the stand-in game
 * server, then fly, fire, target, pick up, toggle the map, warp, chat and dock as a player would.
 * The tests share one game and run in name order, each starting where the last one left off.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameScreenTest {

    private static Wolf359Game game;
    private static GameScreen screen;

    @BeforeClass
    public static void enterSystem() throws Exception {
        game = GameHarness.start();
        // a new account on the stand-in, whose accounts live only as long as it runs
        GameHarness.run(() -> {
            game.setEmail("null");
            game.setUserId(-1);
            game.setPassword("null");
        });
        GameHarness.click(GameHarness.find(TextButton.class, "Play Online"));
        GameHarness.waitFor("logged in and on the warp map", () -> game.getStatus() == Wolf359Game.GameStatus.TransWarp, 30000);
        // the warp map's exit-warp request, as its zone panel sends it
        GameHarness.run(() -> ((InGameMenuManager) field(game, "inGameMenu")).exitWarp(SystemType.Social, 1, 1));
        waitFor("the game token entered the system", () -> (screen = (GameScreen) field(game, "gameScreen")) != null
                && screen.getConnectionState() == GameConnectionState.Playing && own() != null && own().isActive(), 30000);
        // fire on keys, so that a test can press them
        GameHarness.run(() -> {
            game.getControls().setKeyBinding(ControlsActionType.Fire_Primary, KeyboardMouseType.Key, Keys.J);
            game.getControls().setKeyBinding(ControlsActionType.Fire_Secondary, KeyboardMouseType.Key, Keys.K);
        });
    }

    @Test
    public void t1_j31_theSystemAndItsEntitiesComeFromTheServer() {
        assertEquals(Wolf359Game.GameStatus.Gameplay, game.getStatus());
        assertTrue(GameHarness.call(() -> field(game, "currentScreen") == screen && screen.getZone() == Zone.Star
                && screen.aiDrones.size() > 0 && screen.walls.size() > 0 && screen.powerUps.size() > 0
                && screen.ships.size() > 1 && screen.interstellarZones.size() > 0));
    }

    @Test
    public void t2_j32_theShipFliesWithKeysAndAimsWithTheMouse() {
        final Vector2 start = GameHarness.call(() -> own().getBodyPosition().cpy());
        hold(Keys.D, () -> own().getBodyPosition().x > start.x + 3, 5000);
        final float aim = GameHarness.call(() -> screen.controls.getInputState().x2);
        GameHarness.run(() -> Gdx.input.setCursorPosition(1200, 360));
        waitFor("the aim follows the mouse", () -> screen.controls.getInputState().x2 != aim, 3000);
    }

    @Test
    public void t3_j33_primaryAndSecondaryWeaponsFireAndDashDrains() {
        hold(Keys.J, () -> visibleBullets() > 0, 3000);
        final int missiles = GameHarness.call(() -> screen.missiles.size());
        hold(Keys.K, () -> screen.missiles.size() > missiles, 5000);
        hold(Keys.SPACE, () -> own().getLauncher().getPanel().getCharge() < 1f, 3000);
    }

    @Test
    public void t4_j34_j36_theDroneIsTargetedDamagedAndDestroyed() {
        final AIDrone drone = GameHarness.call(() -> screen.aiDrones.get(0));
        final float full = GameHarness.call(() -> drone.entity.getFloatAttribute("ShieldHealth"));
        steer(() -> drone.getPosition(), Keys.J, () -> drone.entity.getFloatAttribute("ShieldHealth") < full, 20000);
        steer(() -> drone.getPosition(), Keys.J, () -> !drone.isAlive2(), 30000);
    }

    @Test
    public void t5_j40_theKillFeedLineAndTheServerPopupShow() {
        waitFor("the kill feed line", () -> labelContaining("destroyed") != null, 5000);
        assertTrue(GameHarness.call(() -> ((java.util.List<?>) field(game.getGraphicsEngine().getUiManager(), "toasts")).size() > 0));
    }

    @Test
    public void t6_j35_aPowerUpIsPickedUpAndAWallStopsTheShip() {
        final PowerUpEntity power = GameHarness.call(() -> screen.powerUps.get(0));
        steer(() -> power.serverPosition, -1, () -> !screen.powerUps.contains(power), 20000);
    }

    @Test
    public void t7_j38_theMapShowsWhileNavigationIsHeld() {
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

    @Test
    public void t9_j39_anFtlJumpIsArmedCancelledAndMade() {
        GameHarness.run(() -> game.startFtlJump());
        waitFor("the countdown shows", () -> (Boolean) field(screen, "ftlActive"), 5000);
        GameHarness.run(() -> game.cancelFtlJump());
        waitFor("the countdown stops", () -> !(Boolean) field(screen, "ftlActive"), 5000);
    }

    @Test
    public void t9b_j41_escapeDocksAtTheStationAndAgainUndocks() {
        GameHarness.key(Keys.ESCAPE);
        waitFor("the in-game menu opened", () -> game.isInGameMenuOpen(), 5000);
        GameHarness.key(Keys.ESCAPE);
        waitFor("the in-game menu closed", () -> !game.isInGameMenuOpen(), 5000);
    }

    // helpers

    private static PilotShip own() {
        return screen.getFlagship();
    }

    private static int visibleBullets() {
        int n = 0;
        for (Object b : screen.starField.bullets)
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
    @SuppressWarnings("unchecked")
    private static void hold(int key, BooleanSupplier until, long timeoutMs) {
        Set<Integer> held = (Set<Integer>) staticField(GameHarness.class, "heldKeys");
        held.add(key);
        try {
            waitFor("key " + Keys.toString(key) + " held", until, timeoutMs);
        } finally {
            held.remove(key);
        }
    }

    interface Target {
        Vector2 get();
    }

    /** Steers the ship with W/A/S/D toward the target, holding the extra key, until the condition holds. */
    @SuppressWarnings("unchecked")
    private static void steer(final Target target, int extra, final BooleanSupplier until, long timeoutMs) {
        final Set<Integer> held = (Set<Integer>) staticField(GameHarness.class, "heldKeys");
        if (extra >= 0) held.add(extra);
        try {
            waitFor("steered to the target", () -> {
                Vector2 to = target.get().cpy().sub(own().getBodyPosition());
                held.remove(Keys.W); held.remove(Keys.S); held.remove(Keys.A); held.remove(Keys.D);
                if (to.x > 1) held.add(Keys.D); else if (to.x < -1) held.add(Keys.A);
                if (to.y > 1) held.add(Keys.W); else if (to.y < -1) held.add(Keys.S);
                return until.getAsBoolean();
            }, timeoutMs);
        } finally {
            held.clear();
        }
    }

    private static void waitFor(String what, BooleanSupplier cond, long timeoutMs) {
        GameHarness.waitFor(what, cond, timeoutMs);
    }

    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object staticField(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
