package wolf359.gameplay.ingame_menu_screen.context_menu;

import static org.junit.Assert.assertNull;
import static wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest.field;
import static wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest.shown;
import static wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest.waitFor;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest;
import wolf359.main.GameHarness;
import wolf359.main.Wolf359Game;

/** J28: the context menu in a Social system of the stand-in game server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContextMenuTest {

	static Wolf359Game game;

	@BeforeClass
	public static void enter() {
		StationDialogTest.openStation();
		game = StationDialogTest.game;
		GameHarness.click(GameHarness.find(TextButton.class, " X "));
	}

	@AfterClass
	public static void leave() {
		StationDialogTest.leave();
	}

	/**
	 * J28: docked, FTL Jump asks the game server for a jump; once its countdown arms the menu,
	 * Cancel Jump stops it.
	 */
	@Test
	public void t1_j28_ftlJumpIsArmedAndCancelled() {
		GameHarness.click(GameHarness.find(TextButton.class, "FTL Jump"));
		TextButton cancel = GameHarness.find(TextButton.class, "Cancel Jump");
		waitFor("the countdown", () -> (Boolean) field(field(game, "gameScreen"), "ftlActive"), 5000);
		GameHarness.click(cancel);
		GameHarness.find(TextButton.class, "FTL Jump");
		waitFor("the countdown stopped", () -> !(Boolean) field(field(game, "gameScreen"), "ftlActive"), 5000);
		assertNull(shown(TextButton.class, "Cancel Jump"));
	}
}
