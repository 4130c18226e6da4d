/*
 * Drives the real game to check the warp map that Play Online leads to, reaching it through
 * warpMap and reading private fields by name with MenuSession.get. The first test logs in, checks
 * the territory map's nodes and the tutorial hint, holds keys to fly the flagship while the radar
 * shows, then clicks the zone panel's exit until a GameScreen is current. The second stops all the
 * StandInServers and runs only an AccountServer built with 0 as its second argument. It then
 * presses the exit and expects a "Could not exit warp" toast, the TransWarp status and the music
 * stopped, and its finally block restarts the usual servers.
 */
package wolf359.gameplay.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import java.util.List;

import brasalio.protocol.ProtocolTachyon.EmbersolTeam;
import brasalio.protocol.ProtocolTachyon.TerritoryStatus;
import standin.AccountServer;
import standin.StandInServers;
import wolf359.gameplay.game_screen.GameScreen;
import wolf359.gameplay.ingame_menu_screen.MenuSession;
import wolf359.main.GameHarness;
import wolf359.main.Wolf359Game;

/** The warp map after Play Online (J29) and the exit from warp into a system (J30). */
public class GalaxyWorldTest {

    @Test
    public void warpMapShowsTheServersTerritoriesFliesAndExitsWarpIntoASystem() {
        // login restarts the game and signs in a new account; warpMap then waits up to 30 seconds
        // for the warp map to become the current screen.
        MenuSession.login();
        final GalaxyWorld world = warpMap();
        final Wolf359Game game = MenuSession.game;

        // the stand-in's territory info: the Destroyers' conflict system 5 is defended
        SystemNode contested = GameHarness.call(() -> {
            // A linear search by id that gives null when no node has id 5, so a missing system
            // fails the team assertion below with a NullPointerException.
            for (SystemNode node : world.territoryMap.systems) if (node.getId() == 5) return node;
            return null;
        });
        // The number of systems built from the server's territory data; a change to that data must
        // change the 9 here.
        assertEquals(9, (int) GameHarness.call(() -> world.territoryMap.systems.size()));
        assertEquals(EmbersolTeam.Destroyers, contested.getTeam());
        assertEquals(TerritoryStatus.Defending, contested.getStatus());
        // the quick tutorial's first hint (J38)
        assertTrue(((String) MenuSession.get(game.getGraphicsEngine().getUiManager(), "bottomText")).startsWith("Navigate to a zone"));

        // the map button shows the radar while held; the keyboard flies the flagship
        final Vector2 start = GameHarness.call(() -> world.warpPath.getPosition().cpy());
        // E stays held until after the radar check below, since the radar is expected to show only
        // while it is down.
        GameHarness.hold(Input.Keys.E);
        GameHarness.hold(Input.Keys.W);
        // start was copied with cpy, so it keeps the first position while the path's own vector
        // moves; the wait passes once y has grown by more than 1.
        GameHarness.waitFor("the flagship flies north", () -> world.warpPath.getPosition().y > start.y + 1, 10000);
        assertTrue(GameHarness.call(() -> (Boolean) MenuSession.get(MenuSession.get(world, "radar"), "visible")));
        GameHarness.release(Input.Keys.W);
        GameHarness.release(Input.Keys.E);
        // The path is stopped after both keys are up, so the flagship stays where the zone panel
        // below is read.
        GameHarness.run(() -> world.warpPath.stop());

        // still over the Social home system: its panel offers the exit from warp
        final TextButton exit = ((WarpMenu) MenuSession.get(world, "warpMenu")).exitButton;
        // getStage() is null until the panel's button is on the stage, so this waits both for the
        // panel and for its text to name the home system.
        GameHarness.waitFor("the zone panel", () -> exit.getStage() != null && exit.getText().toString().equals("Social: Castra Hiberna"), 10000);
        GameHarness.click(exit);
        // The click counts as done only when the status is Gameplay and the current screen is a
        // GameScreen, with 20 seconds allowed for the servers to answer.
        GameHarness.waitFor("the game token led into the system", () -> game.getStatus() == Wolf359Game.GameStatus.Gameplay
                && MenuSession.get(game, "currentScreen") instanceof GameScreen, 20000);
    }

    @Test
    public void anUnansweredExitFromWarpGivesUpAndShowsTheMapAgain() throws Exception {
        GameHarness.start();
        // Every usual server is stopped and only this account server is started, so the exit
        // request below gets no system to enter.
        StandInServers.stopAll();
        AccountServer noGameServer = new AccountServer(AccountServer.PORT, 0);
        noGameServer.start();
        try {
            MenuSession.login();
            final GalaxyWorld world = warpMap();
            final TextButton exit = ((WarpMenu) MenuSession.get(world, "warpMenu")).exitButton;
            GameHarness.waitFor("the zone panel", () -> exit.getStage() != null, 10000);
            GameHarness.click(exit);
            // musicPlaying turning true within 2 seconds shows the warp effect began before the
            // give-up is looked for.
            GameHarness.waitFor("the warp star effect", () -> world.musicPlaying, 2000);
            GameHarness.waitFor("the warp given up", () -> toasts().contains("Could not exit warp"), 15000);
            // After giving up, the game is back in TransWarp and the music flag is cleared again.
            assertEquals(Wolf359Game.GameStatus.TransWarp, MenuSession.game.getStatus());
            assertTrue(GameHarness.call(() -> !world.musicPlaying));
        } finally {
            // Runs even when an assertion fails, so the test classes that follow find the usual
            // servers running.
            noGameServer.stop();
            StandInServers.startAll();
        }
    }

    /**
     * Waits up to 30 seconds for TransWarp with a GalaxyWorld as the current screen, then returns
     * that screen from the private currentScreen field.
     */
    private static GalaxyWorld warpMap() {
        final Wolf359Game game = MenuSession.game;
        GameHarness.waitFor("the warp map", () -> game.getStatus() == Wolf359Game.GameStatus.TransWarp
                && MenuSession.get(game, "currentScreen") instanceof GalaxyWorld, 30000);
        return (GalaxyWorld) MenuSession.get(game, "currentScreen");
    }

    /**
     * Joins the text of every toast on the UI manager's list, one per line, so a caller can search
     * the result with contains.
     */
    private static String toasts() {
        StringBuilder texts = new StringBuilder();
        for (Object toast : (List<?>) MenuSession.get(MenuSession.game.getGraphicsEngine().getUiManager(), "toasts"))
            texts.append(MenuSession.get(toast, "text")).append('\n');
        return texts.toString();
    }
}
