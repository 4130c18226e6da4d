package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.fighter_bay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest.shown;
import static wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest.waitFor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.AfterClass;
import org.junit.Test;

import velrania.sprite_engine.UITable.TableStatus;
import wolf359.gameplay.game_screen.GameScreen;
import wolf359.gameplay.game_screen.PilotShip;
import wolf359.gameplay.ingame_menu_screen.MenuSession;
import wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest;
import wolf359.main.GameHarness;

/** J26: a fighter is launched from the fighter bay of the context menu. */
public class FighterBayDialogTest {

	@AfterClass
	public static void leave() {
		StationDialogTest.leave();
	}

	/**
	 * J26: only after a pilot is picked does Launch show; Launch sends that pilot's fighter out, and it
	 * flies out of the bay's open side; docked again, a second Launch at the same point flies again. The pointer is free in the docked menu and
	 * captured in flight; Escape, held as a player holds a key, opens the menu and frees it again.
	 */
	@Test
	public void j26_launchActivatesTheChosenPilot() throws InterruptedException {
		StationDialogTest.openStation();
		String name = StationDialogTest.hirePilot();
		GameHarness.click(GameHarness.find(TextButton.class, " X "));

		GameHarness.click(GameHarness.find(TextButton.class, "Launch Fighter"));
		GameHarness.find(Label.class, "Fighter Bay - Select a pilot to launch");
		assertNull(shown(TextButton.class, "Launch"));
		assertEquals(false, GameHarness.call(() -> Gdx.input.isCursorCatched()));
		launch(name);
		assertEquals(true, GameHarness.call(() -> Gdx.input.isCursorCatched()));
		// J38: the menu has been open once, so the quick tutorial goes on to follow mode
		assertTrue(((String) MenuSession.get(StationDialogTest.game.getGraphicsEngine().getUiManager(), "bottomText")).contains("FOLLOW"));
		Vector2 start = GameHarness.call(() -> fighter().getBodyPosition().cpy());
		// the bay's closed side holds the fighter on the server as in the client: no snap through it
		GameHarness.hold(Keys.W);
		Thread.sleep(1500);
		GameHarness.release(Keys.W);
		Thread.sleep(1000);
		assertEquals(0, GameHarness.call(() -> fighter().getBodyPosition().dst(start)), 2.5f);
		flyOut(start);
		// flown back into the bay in docking mode, it docks, and a second launch flies again
		GameHarness.hold(Keys.W);
		try {
			waitFor("docked, the menu shown", () -> fighter() == null && !StationDialogTest.game.isMenuActive()
					&& StationDialogTest.menu.getArcadeTable().getStatus() == TableStatus.Visible, 8000);
		} finally {
			GameHarness.release(Keys.W);
		}
		GameHarness.click(GameHarness.find(TextButton.class, "Launch Fighter"));
		launch(name);
		flyOut(GameHarness.call(() -> fighter().getBodyPosition().cpy()));
		waitFor("the fighter in flight", () -> fighter() != null && StationDialogTest.game.isMenuActive(), 1000);
		GameHarness.hold(Keys.ESCAPE);
		Thread.sleep(400);
		GameHarness.release(Keys.ESCAPE);
		waitFor("the menu open, the pointer free", () -> StationDialogTest.menu.getArcadeTable().getStatus() == TableStatus.Visible
				&& !Gdx.input.isCursorCatched(), 3000);
	}

	private static void flyOut(Vector2 start) {
		GameHarness.hold(Keys.S);
		try {
			waitFor("the fighter flies out of the bay", () -> fighter() == null || fighter().getBodyPosition().y < start.y - 8, 5000);
		} finally {
			GameHarness.release(Keys.S);
		}
	}

	/** In the open fighter bay, picks the pilot and presses Launch with the pointer; returns once the fighter flies and the menu is gone. */
	public static void launch(String name) {
		GameHarness.pointerClick(StationDialogTest.entry(name));
		GameHarness.pointerClick(GameHarness.find(TextButton.class, "Launch"));
		waitFor("the fighter in flight", () -> fighter() != null && fighter().isActive() && fighter().isControllable()
				&& StationDialogTest.game.isMenuActive() && !StationDialogTest.game.isInGameMenuOpen(), 15000);
	}

	/** The fighter the player flies, or null while docked; on the GL thread. */
	public static PilotShip fighter() {
		return ((GameScreen) StationDialogTest.field(StationDialogTest.game, "gameScreen")).getFlagship();
	}
}
