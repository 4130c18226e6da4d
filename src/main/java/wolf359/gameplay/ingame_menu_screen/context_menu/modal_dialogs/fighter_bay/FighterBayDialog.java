/*
 * Modal dialog that lists the player's living pilots as single-choice rows and launches the chosen
 * pilot through the tachyon client. show rebuilds the list with refreshPilots and resets the
 * footer to Cancel only. Choosing a row calls showSelectionButtons, which adds Launch and stops
 * the choice from being cleared. onLaunchClicked turns the checked button's name back into an
 * index in pilots, and each rejected launch plays the missile-launch cue instead.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.fighter_bay;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.ArrayList;
import java.util.List;

import brasalio.game_logic.TechLevels;
import brasalio.protocol.ProtocolTachyon;
import brasalio.tachyon_objects.PilotInfo;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.MenuEntryPanel;

public class FighterBayDialog extends DialogBase {

	/**
	 * Package-private so CancelListener and LaunchListener can hit-test these buttons.
	 */
	TextButton cancelButton;
	TextButton launchButton;
	
	/**
	 * Holds the row that refreshPilots built most recently; PilotSelectListener hit-tests against
	 * its button.
	 */
	MenuEntryPanel currentPilotRow;
	
	private Table pilotTable;
	private Table emptyTable;
	private Table headerTable2;
	/**
	 * Full sorted pilot list, non-living pilots included; each row button's name is its index in
	 * this list.
	 */
	private List<PilotInfo> pilots;
	
	/**
	 * Replaced on every refresh; at most one pilot can be checked at a time.
	 */
	private ButtonGroup pilotGroup;

	
	public FighterBayDialog(InGameMenuManager menuManager, Stage stage, Skin skin) {
		super(menuManager, stage, skin, DialogBase.BackgroundType.CUT_CORNERS, "Fighter Bay - Select a pilot to launch");
		this.menuManager = menuManager;
		
		headerTable2 = new Table();
		Label pilotsHeader = new Label("Pilots", skin, "menuSmallLabel");
		headerTable2.add(pilotsHeader).expandX().fillX();

		emptyTable = new Table();
		Label emptyLabel = new Label("No pilots available. Hire pilots at your nearest Station.", skin, "menuSmallLabel");
		emptyTable.add(emptyLabel).expandX().fillX();
		
		pilotTable = new Table();
		pilotTable.top().left();
		
		ScrollPane scrollPane = new ScrollPane(pilotTable, skin, "noBackground");
		scrollPane.setFadeScrollBars(false);
		scrollPane.setOverscroll(false, false);
		// Shows the empty message until refreshPilots replaces the table's contents.
		pilotTable.add(emptyTable).expandX().fillX().pad(1f * unitHeight);
		
		Table scrollPaneMargin = new Table();
		scrollPaneMargin.setBackground(DialogBackgrounds.flatBlueButton);
		scrollPaneMargin.add(scrollPane).expand().fill().pad(1f * unitHeight);

		contentTable.add(scrollPaneMargin).expand().fill();

		cancelButton = new TextButton("Cancel", skin, "menuButtonFlatBigFont");
		cancelButton.addListener(new CancelListener(this));

		launchButton = new TextButton("Launch", skin, "menuButtonFlatBigFont");
		launchButton.addListener(new LaunchListener(this));

		// Launch stays out of the footer until a pilot is chosen.
		footerTable.add(cancelButton).expandX().fillX().space(2f * unitWidth);
		
		pilots = new ArrayList<>();
		
		pilotGroup = new ButtonGroup();
		pilotGroup.setMaxCheckCount(1);
		pilotGroup.setMinCheckCount(0);
	}

	@Override
	public void show() {
		pilotGroup.setMinCheckCount(0);
		refreshPilots();
		// Resets the footer to Cancel only, dropping any Launch button added by an earlier
		// selection.
		footerTable.clear();
		footerTable.add(cancelButton).expandX().fillX().space(2f * unitWidth);		
		super.show();
	}

	/**
	 * Rejects the launch with the missile-launch cue when nothing is checked, the name is "Empty",
	 * the index falls outside pilots or the menu manager is not auth-connected; otherwise it
	 * activates that pilot's id. For pilots [dead, alive, alive] the rows are named "1" and "2",
	 * so checking the second row activates pilots.get(2).
	 */
	final void onLaunchClicked() {
		if (pilotGroup == null || pilotGroup.getChecked() == null) {
			menuManager.playMissileLaunch();
			return;
		}
		String pilotIndex = ((TextButton) pilotGroup.getChecked()).getName();
		if (pilotIndex.equals("Empty") || pilots == null) {
			menuManager.playMissileLaunch();
			return;
		}
		// Row names are set from the loop index in refreshPilots, so parseInt reads them back as
		// numbers.
		int pilotIdx = Integer.parseInt(pilotIndex);
		if (pilotIdx >= 0 && pilotIdx < pilots.size() && menuManager.isAuthConnected()) {
			menuManager.getTachyonClient().activatePilot(pilots.get(pilotIdx).getPilotId());
		} else {
			menuManager.playMissileLaunch();
		}
	}
	
	/**
	 * Reloads the sorted pilots and rebuilds the rows along with a fresh button group, so buttons
	 * from the old rows take no part in selection.
	 */
	public void refreshPilots() {
		pilots.clear();
		pilots = menuManager.menuState.getSortedPilots();
		
		pilotTable.clear();
		pilotTable.left();
		pilotGroup = null;
		pilotGroup = new ButtonGroup();
		pilotGroup.setMaxCheckCount(1);
		pilotGroup.setMinCheckCount(0);
		int rows = 0;
		for(int i = 0; i < pilots.size(); i++) {
			// Only Alive pilots get a row, but i still counts every pilot, so a row's name points
			// into the full list.
			if(pilots.get(i).getStatus() != ProtocolTachyon.TachyonPilotStatus.Alive) {
				continue;
			}
			String pilotName = menuManager.getGame().getPilotName(pilots.get(i).getDeaths(), 
					pilots.get(i).getAssists(), pilots.get(i).getGender(), pilots.get(i).getNationality());
					
			String pilotInfo = menuManager.getGame().getPilotPortrait(pilots.get(i).getKills(), pilots.get(i).getGender());
			
			String pilotRank = "Rank: " + TechLevels.levelFor(pilots.get(i).getCredits()).shipName();
			// Each row becomes currentPilotRow in turn, so after the loop this field holds the
			// last row built.
			currentPilotRow = new MenuEntryPanel(skin, pilotName, pilotRank, pilotInfo, "menuCheckedButtonFlatSmallFont", false, 20.0f * unitWidth);
			currentPilotRow.getButton().setName(Integer.toString(i));
			currentPilotRow.getButton().addListener(new PilotSelectListener(this));
			// With max 1 and min 0, checking one row unchecks the other, and the group does not
			// force any row to be checked.
			pilotGroup.add(currentPilotRow.getButton());
			
			pilotTable.row();
			pilotTable.add(currentPilotRow.getRoot()).expandX().fillX().space(1f * unitWidth);
			rows++;
		}
		// With no living pilot, the empty message takes the place of the rows.
		if(rows == 0) {
			pilotTable.row();
			pilotTable.add(emptyTable).expandX().fillX().pad(1f * unitHeight);
		}
		
	}
	
	/**
	 * Raising the minimum to 1 keeps a pilot checked once chosen, and the rebuilt footer adds
	 * Launch next to Cancel; a second call builds the same footer again.
	 */
	final void showSelectionButtons() {
		pilotGroup.setMinCheckCount(1);
		footerTable.clear();
		footerTable.add(cancelButton).expandX().fillX().space(2f * unitWidth);
		footerTable.add(launchButton).expandX().fillX().space(2f * unitWidth);
	}

	
}
