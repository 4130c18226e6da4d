package wolf359.gameplay.ingame_menu_screen.dropdown_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import velrania.sprite_engine.Sprite;
import velrania.sprite_engine.UITable;
import wolf359.gameplay.ingame_menu_screen.MenuSession;
import wolf359.main.GameHarness;
import wolf359.main.Wolf359Game;

/** J18: the in-game menu's Exit Menu closes it, and a confirmed Quit goes back to the main menu, shown as at start. */
public class DropdownTest {

    @Test
    public void exitClosesTheMenuAndConfirmedQuitReturnsToTheMainMenu() {
        MenuSession.login();
        final Wolf359Game game = MenuSession.game;
        TableOnlineArcadeMain table = MenuSession.openMenu();
        GameHarness.click(table.exitButton);
        GameHarness.waitFor("menu closed", () -> table.getStatus() == UITable.TableStatus.NotVisible, 5000);

        MenuSession.openMenu();
        GameHarness.click(table.quitButton);
        assertFalse(GameHarness.call(() -> table.quitButton.getStage() != null));
        assertEquals(Wolf359Game.GameStatus.TransWarp, GameHarness.call(() -> game.getStatus()));
        GameHarness.click(GameHarness.find(TextButton.class, "Confirm Quit?"));
        GameHarness.waitFor("main menu", () -> game.getStatus() == Wolf359Game.GameStatus.MainMenu, 5000);
        GameHarness.find(TextButton.class, "Play Online");
        assertNull(MenuSession.manager());
        // set up again as at start: the planet the menu released when it was left shows
        Sprite planet = (Sprite) MenuSession.get(MenuSession.get(game, "menuScreen"), "planet");
        assertTrue(GameHarness.call(() -> !planet.isDestroyed() && planet.isVisible()));
    }
}
