package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.fighter_bay;

import static org.junit.Assert.assertNull;
import static wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest.clickEntry;
import static wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest.shown;
import static wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest.waitFor;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.AfterClass;
import org.junit.Test;

import brasalio.tachyon_objects.PilotInfo;

import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialogTest;
import wolf359.main.GameHarness;

/** J26: a fighter is launched from the fighter bay of the context menu. */
public class FighterBayDialogTest {

	@AfterClass
	public static void leave() {
		StationDialogTest.leave();
	}

	/** J26: only after a pilot is picked does Launch show; Launch activates that pilot. */
	@Test
	public void j26_launchActivatesTheChosenPilot() {
		StationDialogTest.openStation();
		String name = StationDialogTest.hirePilot();
		InGameMenuManager menu = StationDialogTest.menu;
		GameHarness.click(GameHarness.find(TextButton.class, " X "));

		GameHarness.click(GameHarness.find(TextButton.class, "Launch Fighter"));
		GameHarness.find(Label.class, "Fighter Bay - Select a pilot to launch");
		assertNull(shown(TextButton.class, "Launch"));
		clickEntry(name);
		PilotInfo before = GameHarness.call(() -> pilot(menu, name));
		GameHarness.click(GameHarness.find(TextButton.class, "Launch"));
		waitFor("the server's answer for the pilot", () -> pilot(menu, name) != before, 10000);
	}

	private static PilotInfo pilot(InGameMenuManager menu, String name) {
		for (Object o : menu.menuState.getPilots()) {
			PilotInfo p = (PilotInfo) o;
			if (menu.getGame().getPilotName(p.getDeaths(), p.getAssists(), p.getGender(), p.getNationality()).equals(name))
				return p;
		}
		return null;
	}
}
