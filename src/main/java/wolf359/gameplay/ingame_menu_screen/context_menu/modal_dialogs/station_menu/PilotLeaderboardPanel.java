package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brasalio.protocol.ProtocolTachyon;
import brasalio.tachyon_objects.PilotRecord;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.common.MenuPanel;

/**
 * Leaderboard of up to 100 pilots in descending kill score order. Every addPilot call rebuilds all
 * rows from the list.
 */
public class PilotLeaderboardPanel extends MenuPanel {

	/** scroll pane used to put table in scroll-able region */
	private ScrollPane rowsScroll;

	/** table containing rows */
	private Table rowsTable;

	/** used for background color alternating on rows */
	private boolean striped = false;

	/**
	 * pilots shown on the leaderboard, sorted by kill score
	 */
	private List<PilotRecord> pilots = new ArrayList<>();

	public PilotLeaderboardPanel(final InGameMenuManager manager, final Stage stage, final Skin skin) {
		super(manager, stage, skin);

		// Create playerInfo table
		Table playerInfoPanel = new Table();
		playerInfoPanel.setBackground(DialogBackgrounds.flashBackground);

		Table playerInfoTitleTable = new Table();

		// Leaderboard title
		Label titleLabel = new Label("Pilot Leaderboards", skin, "menuLargeLabel");
		titleLabel.setWrap(true);
		titleLabel.setAlignment(Align.center);
		playerInfoTitleTable.add(titleLabel).expandX().pad(unitWidth * 1.0F);

		// Setup leaderboard rows Table

		rowsTable = new Table();

		// set up scroll pane
		rowsScroll = new ScrollPane(rowsTable, skin, "noBackground");
		rowsScroll.setFadeScrollBars(false);
		// The vertical scroll bar is always shown, even when all rows fit.
		rowsScroll.setForceScroll(false, true);

		// add panels to window
		playerInfoPanel.add(playerInfoTitleTable).expandX().fill();
		playerInfoPanel.row();
		playerInfoPanel.add(rowsScroll).expand().fill();

		// add window to menu panel table
		table.add(playerInfoPanel).expand().fill();
	}

	/**
	 * A record whose id is already listed is ignored. A new record that sorts below 100th place is
	 * dropped by the trim below.
	 */
	public void addPilot(final PilotRecord pilotRecord) {

		// do not allow duplicates (just in case)
		for (final PilotRecord pilot : pilots) {

			if (pilot.getId() == pilotRecord.getId()) {
				return;
			}

		}

		// start by adding to list
		pilots.add(pilotRecord);

		// sort the list
		Collections.sort(pilots, new PilotKillScoreComparator(this));

		// if more than 100 entries then trim the list to 100 (or truncate since
		// array is already sorted)
		if (pilots.size() > 100) {
			pilots = pilots.subList(0, 100);
		}

		// refresh rows table

		// start by clearing the rows table
		rowsTable.clear();

		// Ranks follow list order starting at 1. Collections.sort is stable, so pilots with equal
		// kill scores keep the order they were added in.
		int rank = 1;

		// add a row for each pilot
		for (final PilotRecord pilot : pilots) {

			// create a new row table
			final Table rowTable = new Table();

			// set row background
			if (striped) {
				// striped is a field, so the dark/grey alternation carries on from the last row of
				// the previous rebuild.
				rowTable.setBackground(DialogBackgrounds.flatDarkButton);
				striped = false;
			} else {
				rowTable.setBackground(DialogBackgrounds.flatGreyButton);
				striped = true;
			}

			// create pilot portrait image
			final String portrait = manager.getGame().getPilotPortrait(pilot.getWins(), pilot.getGender());
			// Skin.get throws if the skin holds no TextureRegion under this portrait name.
			final TextureRegion portraitRegion = skin.get(portrait, TextureRegion.class);

			final Image avatarImage = new Image(portraitRegion);

			// get pilot status
			String status = "";
			// Any status other than Dead or Retired is shown as Alive.
			if (pilot.getStatus() == ProtocolTachyon.TachyonPilotStatus.Dead) {
				status += "KIA";
			} else if (pilot.getStatus() == ProtocolTachyon.TachyonPilotStatus.Retired) {
				status += "Retired";
			} else {
				status += "Alive";
			}

			// create label with rank, callsign, name, status and kill score
			final String labelText = rank++ + ": \"" + pilot.getCallsign() + "\" - Name: "
					+ manager.getGame().getPilotName(pilot.getLosses(), pilot.getTies(), pilot.getGender(),
							pilot.getNationality())
					+ " - Status: " + status + " - Kill Score: " + pilot.getKillScore();
			final Label label = new Label(labelText, skin, "menuSmallLabel");

			// add image and label to row table and add row table to rows table
			rowTable.add(avatarImage).size(unitWidth * 5.0F, unitWidth * 5.0F).left().space(unitWidth * 1.0F);
			rowTable.add(label).expandX().fillX().pad(unitWidth * 1.0F);

			rowsTable.top().left();
			rowsTable.row();
			rowsTable.add(rowTable).expandX().fillX();

		}

	}

}
