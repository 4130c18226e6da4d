/*
 * Tests of the main menu that drive the one running game through GameHarness and check what the
 * player would see, what is stored on disk and what the audio manager is doing. Before each test,
 * toMainMenu returns the game to the bare main menu, because every test shares the game instance
 * that GameHarness.start keeps. Each action and most checks run on the GL thread, through
 * GameHarness.click, key, run and call. Private fields of AudioManager are read by reflection, and
 * music changes are polled until they take effect.
 */
package wolf359.gameplay.main_menu_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

import velrania.sprite_engine.AudioManager;
import velrania.sprite_engine.UITable;
import wolf359.main.GameHarness;
import wolf359.main.Wolf359Game;

public class MainMenuTest {

    /**
     * The same instance in every test, because GameHarness.start returns the game it already
     * started.
     */
    private Wolf359Game game;
    /**
     * Set in every setup from the mainMenu field of the Credits button's CreditsListener.
     */
    private MainMenuTable table;

    /** Brings the shared game back to the bare main menu, whatever state an earlier test left. */
    @Before
    public void toMainMenu() {
        game = GameHarness.start();
        GameHarness.run(new Runnable() {
            public void run() {
                // A loader that is still showing means the menu is not bare, even when the status
                // already reads MainMenu.
                if (game.getStatus() != Wolf359Game.GameStatus.MainMenu || game.getLoader().isVisible())
                    game.returnToMainMenu(null);
                game.getGraphicsEngine().getUiManager().hideDialog();
            }
        });
        // find throws an AssertionError when no Credits button is visible, so setup fails there.
        // If no listener is a CreditsListener, table keeps the value from the earlier test, or
        // null on the first.
        for (EventListener listener : GameHarness.find(TextButton.class, "Credits").getListeners())
            if (listener instanceof CreditsListener) table = ((CreditsListener) listener).mainMenu;
        // Escape closes only the top layer, so the credits are closed after the message dialog has
        // been hidden.
        if (table.creditsDialog.isShown()) GameHarness.key(Input.Keys.ESCAPE);
        GameHarness.run(new Runnable() {
            public void run() {
                table.settingsDialog.hide();
            }
        });
        // Polls on the GL thread about every 20 ms and throws an AssertionError after 5000 ms.
        GameHarness.waitFor("main table visible", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return table.getStatus() == UITable.TableStatus.Visible;
            }
        }, 5000);
    }

    /** J2: the toggles are stored, survive a restart (the file on disk and a fresh dialog) and are applied. */
    @Test
    public void settingsTogglesPersistAndApply() throws Exception {
        GameHarness.click(table.settingsButton);
        assertTrue(table.settingsDialog.isShown());
        // Both toggles are set to true first, so the next two clicks turn them off whatever an
        // earlier test left.
        settingsOn();
        GameHarness.click(table.settingsDialog.musicButton);
        GameHarness.click(table.settingsDialog.soundButton);
        assertEquals("Off", table.settingsDialog.musicButton.getText().toString());
        Properties stored = new Properties();
        // The LWJGL3 backend stores preferences as Java Properties XML in the .prefs folder under
        // the home directory, so the flushed values can be read straight from that file.
        FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".prefs/Wolf-359_Preferences"));
        stored.loadFromXML(in);
        in.close();
        assertEquals("false", stored.getProperty("music"));
        assertEquals("false", stored.getProperty("sound"));
        assertTrue((Boolean) audio("soundsDisabled"));
        // Music status changes some frames after the click, so it is polled.
        waitForMusic("Muted");
        // a restart builds the dialog anew from the stored values
        SettingsDialog restarted = GameHarness.call(new Callable<SettingsDialog>() {
            public SettingsDialog call() {
                // Sounds are turned back on first, so the check after the constructor shows that
                // the new dialog applied the stored "false" itself.
                game.getGraphicsEngine().getAudio().enableSounds();
                return new SettingsDialog(game, game.getGraphicsEngine().getUiManager().getStage(),
                        game.getGraphicsEngine().getResources().getSkin());
            }
        });
        assertEquals("Off", restarted.soundButton.getText().toString());
        assertTrue((Boolean) audio("soundsDisabled"));
        // These clicks go to the menu's own dialog, not the rebuilt one, and they leave both
        // toggles on for later tests.
        GameHarness.click(table.settingsDialog.musicButton);
        GameHarness.click(table.settingsDialog.soundButton);
        assertFalse((Boolean) audio("soundsDisabled"));
        waitForMusic("Playing");
    }

    /** J3: Credits is in the layout, opens the credits and Back returns. */
    @Test
    public void creditsOpensAndBackReturns() {
        GameHarness.click(GameHarness.find(TextButton.class, "Credits"));
        assertTrue(table.creditsDialog.isShown());
        GameHarness.key(Input.Keys.ESCAPE);
        assertFalse(table.creditsDialog.isShown());
        // find throws if the button is not visible, so this call checks that the menu is showing
        // again.
        GameHarness.find(TextButton.class, "Play Online");
    }

    /** J4: each Esc closes only the top layer: message, then settings, then the credits. */
    @Test
    public void escapeClosesOneLayerAtATime() {
        // Credits, then settings, then a message dialog, to build three layers, each above the
        // last.
        GameHarness.click(table.creditsButton);
        GameHarness.click(table.settingsButton);
        GameHarness.run(new Runnable() {
            public void run() {
                game.getGraphicsEngine().getUiManager().showDialog(game.getGraphicsEngine().getUiManager().getStage(), "Message", false);
            }
        });
        GameHarness.key(Input.Keys.ESCAPE);
        assertFalse(game.getGraphicsEngine().getUiManager().isDialogShowing());
        assertTrue(table.settingsDialog.isShown());
        GameHarness.key(Input.Keys.ESCAPE);
        assertFalse(table.settingsDialog.isShown());
        assertTrue(table.creditsDialog.isShown());
        GameHarness.key(Input.Keys.ESCAPE);
        assertFalse(table.creditsDialog.isShown());
    }

    /** The loader's Cancel after Play Online goes back to the main menu, which works again. */
    @Test
    public void loaderCancelReturnsToMainMenu() {
        GameHarness.click(table.playButton);
        assertTrue(game.getLoader().isVisible());
        // When several visible buttons read "Cancel", find returns the last match, the one drawn
        // on top.
        GameHarness.click(GameHarness.find(TextButton.class, "Cancel"));
        assertFalse(game.getLoader().isVisible());
        assertEquals(Wolf359Game.GameStatus.MainMenu, game.getStatus());
        // The table becomes visible again only some time after the loader closes, so the test
        // waits for it.
        GameHarness.waitFor("main table back", new BooleanSupplier() {
            public boolean getAsBoolean() {
                return table.getStatus() == UITable.TableStatus.Visible;
            }
        }, 5000);
        // Opening settings shows that the menu takes clicks again.
        GameHarness.click(table.settingsButton);
        assertTrue(table.settingsDialog.isShown());
    }

    private void settingsOn() {
        GameHarness.run(new Runnable() {
            public void run() {
                // flush writes the file that the test later reads from disk. show comes after it,
                // so the dialog can pick up the true values.
                Gdx.app.getPreferences("Wolf-359_Preferences").putBoolean("music", true).putBoolean("sound", true).flush();
                table.settingsDialog.show();
            }
        });
    }

    private Object audio(String field) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, which fails the
        // test.
        Field f = AudioManager.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(game.getGraphicsEngine().getAudio());
    }

    private void waitForMusic(final String status) {
        GameHarness.waitFor("music " + status, new BooleanSupplier() {
            public boolean getAsBoolean() {
                try {
                    // Compared by toString, so the status string must match the enum constant name
                    // exactly, for example "Muted".
                    return audio("status").toString().equals(status);
                } catch (Exception e) {
                    // BooleanSupplier cannot throw checked exceptions, so reflection failures are
                    // wrapped.
                    throw new RuntimeException(e);
                }
            }
        }, 5000);
    }
}
