package wolf359.gameplay.ingame_menu_screen.context_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest.field;
import static wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest.shown;
import static wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest.waitFor;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import velrania.sprite_engine.UITable.TableStatus;
import velrania.wolf359_common.Wolf359Protocol.PlayerFlagShipMode;

import wolf359.gameplay.common.GameplayInput;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.fighter_bay.FighterBayDialogTest;
import wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest;
import wolf359.main.GameHarness;
import wolf359.main.Wolf359Game;

/** J27 and J28: the context menu in a Social system of the stand-in game server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContextMenuTest {

	static Wolf359Game game;
	static InGameMenuManager menu;

	@BeforeClass
	public static void enter() {
		StationDialogTest.openStation();
		menu = StationDialogTest.menu;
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

	/**
	 * J27: with a fighter in flight the menu offers only the flagship AI mode; each press moves
	 * to the next mode, which the ship sends with its input.
	 */
	@Test
	public void t2_j27_aiModeCyclesWhileAFighterFlies() {
		GameHarness.click(GameHarness.find(TextButton.class, "Station"));
		String name = StationDialogTest.hirePilot();
		GameHarness.click(GameHarness.find(TextButton.class, " X "));
		GameHarness.click(GameHarness.find(TextButton.class, "Launch Fighter"));
		FighterBayDialogTest.launch(name);

		GameHarness.key(Keys.ESCAPE);
		TextButton mode = GameHarness.find(TextButton.class, "Flagship AI Mode\nDocking");
		assertNull(shown(TextButton.class, "Station"));
		assertNull(shown(TextButton.class, "FTL Jump"));
		GameHarness.click(mode);
		GameHarness.find(TextButton.class, "Flagship AI Mode\nDefending");
		assertEquals(PlayerFlagShipMode.Defend.toByte(), (byte) GameHarness.call(() -> ((GameplayInput)
				field(field(game, "gameScreen"), "controls")).getInputState().flagShipMode));
		GameHarness.click(mode);
		GameHarness.find(TextButton.class, "Flagship AI Mode\nFollowing");
		// the menu takes Escape only once it has finished sliding in
		waitFor("the menu shown", () -> menu.getArcadeTable().getStatus() == TableStatus.Visible, 5000);
		GameHarness.key(Keys.ESCAPE);
		waitFor("the menu closed", () -> !game.isInGameMenuOpen(), 5000);
	}
}
