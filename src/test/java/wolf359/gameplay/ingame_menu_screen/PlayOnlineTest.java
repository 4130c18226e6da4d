/*
 * Drives the Play Online button against local account servers and checks each outcome. The game is
 * started once for the class, and every test begins at the main menu. After each test the teardown
 * returns to the menu, closes any dialog, stops a replacement server and restarts the usual
 * servers. Tests set the saved account through saveAccount before clicking, then wait up to 30
 * seconds for either the warp map or the main menu with an error dialog.
 */
package wolf359.gameplay.ingame_menu_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.AccountServer;
import standin.StandInServers;
import wolf359.main.GameHarness;
import wolf359.main.Wolf359Game;

/**
 * J5 Play Online from the main menu against the stand-in account server on localhost: the first
 * run creates an account and saves its token, the next run logs in with it; a refused login, a
 * stopped server and a wrong client version each come back to the main menu with their message.
 */
public class PlayOnlineTest {

    private static Wolf359Game game;
    /**
     * Set only by the wrong-version test; the teardown stops it and clears it before the usual
     * servers are started again on their ports.
     */
    private static AccountServer otherServer;

    @BeforeClass
    public static void startGame() {
        game = GameHarness.start();
    }

    @After
    public void backToMenuWithTheStandIns() throws Exception {
        GameHarness.run(() -> {
            if (game.getStatus() != Wolf359Game.GameStatus.MainMenu) {
                // Called only when not already at the menu; the hidden dialog then clears any
                // error message a test left showing.
                game.returnToMainMenu(null);
            }
            game.getGraphicsEngine().getUiManager().hideDialog();
        });
        if (otherServer != null) {
            otherServer.stop();
            otherServer = null;
        }
        // Restarts the servers that the stopped-server and wrong-version tests shut down, so later
        // tests find them running.
        StandInServers.startAll();
    }

    private static void saveAccount(final String email, final int id, final String password) {
        GameHarness.run(() -> {
            game.setEmail(email);
            game.setUserId(id);
            game.setPassword(password);
        });
    }

    private static int savedId() {
        return GameHarness.call(() -> game.getUserId());
    }

    private static void playOnline() {
        GameHarness.click(GameHarness.find(TextButton.class, "Play Online"));
    }

    private static void waitForMenuWith(final String message) {
        // Both the menu status and a showing dialog are required, so a return to the menu without
        // the error does not pass; the finds then check the message text and that Play Online is
        // back.
        GameHarness.waitFor("main menu with \"" + message + "\"", () -> game.getStatus() == Wolf359Game.GameStatus.MainMenu
                && game.getGraphicsEngine().getUiManager().isDialogShowing(), 30000);
        GameHarness.find(Label.class, message);
        GameHarness.find(TextButton.class, "Play Online");
    }

    @Test
    public void firstRunCreatesAnAccountAndTheNextLogsInWithItsToken() {
        // An id of -1 leaves no saved account, so the click creates one and stores its id and
        // token.
        saveAccount("null", -1, "null");
        playOnline();
        GameHarness.waitFor("account created and the warp map entered",
                () -> game.getUserId() > 0 && game.getStatus() == Wolf359Game.GameStatus.TransWarp, 30000);
        final int id = savedId();
        final String token = GameHarness.call((Callable<String>) () -> game.getPassword());
        assertNotEquals("null", token);

        // The second run starts from the saved id and token, so both must come back unchanged.
        GameHarness.run(() -> game.returnToMainMenu(null));
        playOnline();
        GameHarness.waitFor("logged in again", () -> game.getStatus() == Wolf359Game.GameStatus.TransWarp, 30000);
        assertEquals(id, savedId());
        assertEquals(token, GameHarness.call((Callable<String>) () -> game.getPassword()));
    }

    @Test
    public void refusedLoginClearsTheSavedAccount() {
        saveAccount("null", 424242, "forged");
        playOnline();
        waitForMenuWith("Saved user account information is corrupted.\nAccount information has been cleared.\n"
                + "Login again to create a new account.\nIf you linked your old account to an email it may be recovered under the Main tab");
        // A refused login resets the saved id to -1.
        assertEquals(-1, savedId());
    }

    @Test
    public void stoppedServerBringsTheMenuBackWithItsMessage() {
        StandInServers.stopAll();
        playOnline();
        waitForMenuWith("Could not connect to server. The server may be down or you may not be connected to the internet.");
    }

    @Test
    public void wrongVersionBringsTheMenuBackWithItsMessage() throws Exception {
        saveAccount("null", 4711, "token");
        StandInServers.stopAll();
        otherServer = new AccountServer(AccountServer.PORT, 38001);
        otherServer.setClientVersion("9.9.9");
        otherServer.start();
        playOnline();
        waitForMenuWith("Incorrect game version.\nPlease update using the app store\nor visit www.game.example");
        // A version error must leave the saved account as it was.
        assertEquals(4711, savedId());
    }
}
