package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import velrania.sprite_engine.LabeledProgressBar;
import brasalio.game_logic.TechLevels;
import brasalio.protocol.ProtocolTachyon;
import brasalio.tachyon_objects.PilotInfo;
import brasalio.tachyon_objects.SettlementInfo;

import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.common.DialogConfirmation;
import wolf359.gameplay.ingame_menu_screen.common.MenuPanel;
import wolf359.gameplay.common.DialogBackgrounds;

/**
 * Station pilot roster. The left column lists ready pilots, then open slots, then an unlock button
 * while fewer than maxSlots are unlocked, then KIA and retired pilots. The right side shows
 * details for the selected pilot.
 */
public class StationPilotsPanel extends MenuPanel {

	/** button group of slots */
	private ButtonGroup slotGroup;

	/** A slot Button in the group */
	TextButton slotButton;

	/**
	 * the pilot entry panel holds the name, rank and portrait of a pilot
	 */
	MenuEntryPanel pilotEntry;

	/**
	 * pilots listed in the slots table
	 */
	private List<PilotInfo> pilots = new ArrayList<>();
	/**
	 * -1 means no pilot. refreshPilots re-checks and re-shows the ready pilot whose id matches.
	 */
	private int selectedPilotId = -1;

	/**
	 * Number of pilot slots available for pilots
	 */
	private int slotCount = 0;

	/**
	 * Max number of slots possible
	 */
	private int maxSlots = 5;

	/** scroll pane used to put pilot slot table in scroll-able region */
	private ScrollPane slotsScroll;

	/** table containing pilot slots */
	private Table slotsTable;

	/** header for pilots that are alive */
	private Table readyHeader;

	/** header for deployed pilots */
	private Table deployedHeader;

	/** header for open slots */
	private Table openSlotsHeader;

	/** header for pilots that are dead */
	private Table kiaHeader;

	/** header for pilots that retired */
	private Table retiredHeader;

	private Table detailTable;
	private Label pilotNameLabel;
	private Label statusLabel;

	private LabeledProgressBar experienceBar;
	private Label pilotKillsLabel;
	private Label droneKillsLabel;

	TextButton retireButton;

	private Table nameRow;

	Table detailsPane;
	private Table detailsHolder;

	public DialogPilotHire subPanel;
	/**
	 * True means the details holder currently shows content, and clearDetails empties it only
	 * then. Starting true lets the constructor's clearDetails call empty the holder.
	 */
	private boolean detailsCleared = true;

	public StationPilotsPanel(final InGameMenuManager manager, final Stage stage, final Skin skin) {

		super(manager, stage, skin);

		// slots panel table
		final Table slotsPanel = new Table();

		// Setup slots (slots table contained in scroll pane, in-turn contained in
		// panel table)
		slotsTable = new Table();
		slotsTable.top();

		slotsScroll = new ScrollPane(slotsTable, skin, "noBackground");
		slotsScroll.setFadeScrollBars(false);
		// The list does not bounce past its ends, and the vertical bar is always shown.
		slotsScroll.setOverscroll(false, false);
		slotsScroll.setForceScroll(false, true);

		slotsPanel.add(slotsScroll).expand().fill();

		// create pilot headers

		// create ready pilots header
		readyHeader = new Table();
		readyHeader.setBackground(DialogBackgrounds.flatBlackButton);
		Label readyHeaderLabel = new Label("Ready Pilots", skin, "menuSmallLabel");
		readyHeaderLabel.setAlignment(Align.center);
		readyHeader.add(readyHeaderLabel).expand().fill();

		// create deployed pilots header
		deployedHeader = new Table();
		deployedHeader.setBackground(DialogBackgrounds.flatBlackButton);
		Label deployedHeaderLabel = new Label("Deployed", skin, "menuSmallLabel");
		deployedHeaderLabel.setAlignment(Align.center);
		deployedHeader.add(deployedHeaderLabel).expand().fill();

		// create open slots header
		openSlotsHeader = new Table();
		openSlotsHeader.setBackground(DialogBackgrounds.flatBlackButton);
		Label openSlotsHeaderLabel = new Label("Open Slots", skin, "menuSmallLabel");
		openSlotsHeaderLabel.setAlignment(Align.center);
		openSlotsHeader.add(openSlotsHeaderLabel).expand().fill();

		// create KIA pilots header
		kiaHeader = new Table();
		kiaHeader.setBackground(DialogBackgrounds.flatBlackButton);
		Label kiaHeaderLabel = new Label("KIA", skin, "menuSmallLabel");
		kiaHeaderLabel.setAlignment(Align.center);
		kiaHeader.add(kiaHeaderLabel).expand().fill();

		// create retired pilots header
		retiredHeader = new Table();
		retiredHeader.setBackground(DialogBackgrounds.flatBlackButton);
		Label retiredHeaderLabel = new Label("Retired", skin, "menuSmallLabel");
		retiredHeaderLabel.setAlignment(Align.center);
		retiredHeader.add(retiredHeaderLabel).expand().fill();

		// pilot details

		// create table for pilot details
		detailTable = new Table();

		pilotNameLabel = new Label("default name", skin, "menuSmallLabel");

		final Label statusLabelTitle = new Label("Status:", skin, "menuSmallLabel");
		statusLabel = new Label("", skin, "menuSmallLabel");

		Table experienceTable = new Table();

		experienceBar = new LabeledProgressBar("Exp: ", "sliderdarkpurple", 100, 4.0F, skin);
		experienceBar.setProgress(0.0F);

		experienceTable.add(experienceBar.getTable()).expand().fill();

		final Label pilotKillsLabelTitle = new Label("Pilot Kills:", skin, "menuSmallLabel");
		pilotKillsLabel = new Label(Integer.toString(0), skin, "menuSmallLabel");

		final Label droneKillsLabelTitle = new Label("Drone Kills:", skin, "menuSmallLabel");
		droneKillsLabel = new Label(Integer.toString(0), skin, "menuSmallLabel");

		// retire button
		retireButton = new TextButton("Retire Pilot", skin, "menuButtonFlatBigFont");
		retireButton.addListener(new CloseButtonListener(this));

		// status table
		nameRow = new Table();

		// pilot rows
		final Table experienceRow = new Table();
		final Table statusRow = new Table();
		final Table empty3Row = new Table();
		final Table pilotKillsRow = new Table();
		final Table droneKillsRow = new Table();

		// add name row
		nameRow.add(pilotNameLabel).space(unitWidth * 1.0F);

		// second row - pilot status
		statusRow.add(statusLabelTitle).space(unitWidth * 1.0F);
		statusRow.add(statusLabel).space(unitWidth * 1.0F);

		// experience row
		experienceRow.add(experienceTable).width(unitWidth * 40.0F).space(unitHeight * 1.0F);

		// pilot kills row
		pilotKillsRow.add(pilotKillsLabelTitle).space(unitWidth * 1.0F);
		pilotKillsRow.add(pilotKillsLabel).space(unitWidth * 1.0F);

		// drone kills row
		droneKillsRow.add(droneKillsLabelTitle).space(unitWidth * 1.0F);
		droneKillsRow.add(droneKillsLabel).space(unitWidth * 1.0F);

		// add rows to table
		detailTable.top();
		detailTable.add(nameRow).space(unitWidth * 1.0F);
		detailTable.row();
		detailTable.add(statusRow);
		detailTable.row();
		detailTable.add(experienceRow).space(unitWidth * 1.0F);
		detailTable.row();
		detailTable.add(empty3Row);
		detailTable.row();
		detailTable.add(pilotKillsRow);
		detailTable.row();
		detailTable.add(droneKillsRow);

		// create pane
		detailsPane = new Table();

		// place table inside scroll pane to make scrollable
		final ScrollPane scrollPane = new ScrollPane(detailTable, skin, "noBackground");
		scrollPane.setFadeScrollBars(false);

		detailsPane.add(scrollPane).expand().fill();

		// holds the details pane, cleared when no pilot is selected
		detailsHolder = new Table();
		// The holder starts with detailsPane, but the clearDetails call below empties it until a
		// pilot is shown.
		detailsHolder.add(detailsPane).expand().fill();

		// holder for left object
		final Table holder1 = new Table();
		holder1.left();
		holder1.add(slotsPanel).expand().fill();

		// panel root table
		Table panelRoot = new Table();

		// set panel background
		panelRoot.setBackground(DialogBackgrounds.flashBackground);

		// add left holder segment to panel. Keep to left and fill vertical
		panelRoot.add(holder1).expandY().fillY();

		// add pilot detail pane to window
		panelRoot.add(detailsHolder).expand().fill();

		// add panel to menu manager panel (menuPanel)
		table.add(panelRoot).expand().fill();

		// clear pilot detail pane
		clearDetails();

		// Create pilot hire sub panel
		subPanel = new DialogPilotHire(manager, stage, skin);

	}

	/**
	 * rebuilds the slot list when the slot count in the given data has changed
	 */

	public void updateSlots(final SettlementInfo data) {

		// update slots

		// check to see if slot count is different. If there is no change, nothing is
		// done.
		if (slotCount != data.getMetal()) {

			// create tab button group
			slotGroup = new ButtonGroup<TextButton>();
			// At most one slot can be checked, and having none checked is allowed. A fresh group
			// on each rebuild keeps removed buttons out of it.
			slotGroup.setMaxCheckCount(1);
			slotGroup.setMinCheckCount(0);

			// clear slots table table
			slotsTable.clear();

			// add open slots header
			slotsTable.add(openSlotsHeader).expandX().fillX().space(unitWidth * 1.0F);

			// add slots
			for (int i = 0; i < data.getMetal(); i++) {

				// create slot button
				slotButton = new TextButton("Empty Slot. Click to hire.", skin, "menuCheckedButtonSmallFont");
				slotButton.setName("Empty");
				slotButton.addListener(new ReturnButtonListener(this));

				// add button to button group and table
				this.slotGroup.add(slotButton);
				slotsTable.row();
				slotsTable.add(slotButton).expandX().fillX().space(unitWidth * 1.0F);
			}

			// update slot count
			slotCount = data.getMetal();

			// if there are available slots then add unlock slot option
			if (slotCount < maxSlots) {

				// The unlock button appears only below maxSlots: with 3 slots it shows, with 5 it
				// does not. It is never added to slotGroup, so it can never be the checked
				// selection.
				slotButton = new TextButton("Unlock Slot!", skin, "menuButtonBigFont");
				slotButton.setName("Unlock");
				slotButton.addListener(new CancelActionListener(this));
				slotsTable.row();
				slotsTable.add(slotButton).expandX().fillX().space(unitWidth * 1.0F);

			}

			// add pilots if there are any
			if (manager.menuState.getPilotCount() > 0) {
				// refreshPilots clears and rebuilds the whole slots table, replacing the empty
				// slots just added.
				refreshPilots();
			}

		}

	}

	/**
	 * Rebuilds the slot list from menuState. Each pilot button is named with its index in pilots,
	 * so the list must keep the same order until a click is handled.
	 */
	public void refreshPilots() {

		pilots.clear();

		pilots = this.manager.menuState.getSortedPilots();

		// initialize all counts to zero and calculate them later in the for loop below
		int activeCount = 0;
		int withdrawCount = 0;
		int destroyedCount = 0;

		// Only Alive, Dead and Retired are counted. A pilot with any other status gets no header
		// and no button.
		for (int p = 0; p < pilots.size(); p++) {
			if (pilots.get(p).getStatus() == ProtocolTachyon.TachyonPilotStatus.Alive) {
				activeCount++;
			} else if (pilots.get(p).getStatus() == ProtocolTachyon.TachyonPilotStatus.Dead) {
				destroyedCount++;
			} else if (pilots.get(p).getStatus() == ProtocolTachyon.TachyonPilotStatus.Retired) {
				withdrawCount++;
			}
		}

		// clear slots table table
		slotsTable.clear();

		// set slot group to null
		slotGroup = null;

		// create tab button group
		this.slotGroup = new ButtonGroup<TextButton>();
		slotGroup.setMaxCheckCount(1);
		slotGroup.setMinCheckCount(0);

		// clear details pane (no item selected)
		clearDetails();

		// Counts ready pilots; each one fills one slot.
		int availableCount = 0;

		// add available items
		if (activeCount > 0) {

			// add active pilots header
			slotsTable.add(readyHeader).expandX().fillX().space(unitWidth * 1.0F);
		}

		for (int p = 0; p < pilots.size(); p++) {

			if (pilots.get(p).getStatus() == ProtocolTachyon.TachyonPilotStatus.Alive) {

				// get pilot name using pilot name rule sets

				final String pilotName = manager.getGame().getPilotName(pilots.get(p).getDeaths(),
						pilots.get(p).getAssists(), pilots.get(p).getGender(), pilots.get(p).getNationality());

				final String pilotImage = manager.getGame().getPilotPortrait(pilots.get(p).getKills(),
						pilots.get(p).getGender());

				// get pilot rank
				final String rank = "Rank: " + TechLevels.levelFor(pilots.get(p).getCredits()).shipName();

				// add info panel
				pilotEntry = new MenuEntryPanel(skin, pilotName, rank, pilotImage, "menuCheckedButtonFlatSmallFont", false,
						unitWidth * 20);

				// The name is the list index p, not the pilot id. confirmRetire and onSlotClicked
				// parse it back as an index.
				pilotEntry.getButton().setName(Integer.toString(p));
				pilotEntry.getButton().addListener(new UpgradeButtonListener(this));

				// add button to button group and table
				this.slotGroup.add(pilotEntry.getButton());
				slotsTable.row();
				slotsTable.add(pilotEntry.getRoot()).expandX().fillX().padLeft(unitWidth)
						.padRight(unitWidth).spaceTop(unitWidth).spaceBottom(unitWidth);

				availableCount++;

				// if selected pilot then refresh details
				if (pilots.get(p).getPilotId() == selectedPilotId) {

					// Reselects the previously shown pilot after the rebuild, because clearDetails
					// above emptied the details holder.
					showPilotDetails(pilots.get(p));

					pilotEntry.getButton().setChecked(true);
				}

			}

		}

		// Example: 4 slots and 3 ready pilots leave 1 empty slot. If ready pilots outnumber slots
		// the result is negative, and no empty slots or header are added.
		final int emptySlots = slotCount - availableCount;

		// add empty slots, if there are any
		if (emptySlots > 0) {
			slotsTable.row();
			slotsTable.add(openSlotsHeader).expandX().fillX().space(unitWidth * 1.0F);
		}

		for (int i = 0; i < emptySlots; i++) {

			// create slot button
			slotButton = new TextButton("Empty Slot. Click to hire.", skin, "menuCheckedButtonSmallFont");
			slotButton.setName("Empty");
			slotButton.addListener(new SellButtonListener(this));

			// add button to button group and table
			this.slotGroup.add(slotButton);
			slotsTable.row();
			slotsTable.add(slotButton).expandX().fillX().space(unitWidth * 1.0F);
		}

		// if there are available slots then add unlock slot option
		if (slotCount < maxSlots) {

			slotButton = new TextButton("Unlock Slot!", skin, "menuButtonBigFont");
			slotButton.setName("Unlock");
			slotButton.addListener(new RepairButtonListener(this));
			slotsTable.row();
			slotsTable.add(slotButton).expandX().fillX().space(unitWidth * 1.0F);

		}

		// if destroyed count > 0 then add destroyed pilots
		if (destroyedCount > 0) {

			slotsTable.row();

			// add KIA header
			slotsTable.add(kiaHeader).expandX().fillX().space(unitWidth * 1.0F);
		}
		for (int p = 0; p < pilots.size(); p++) {

			// KIA and retired pilots are also in slotGroup, so they can be selected to view
			// details. showPilotDetails adds the retire button only for Alive pilots.
			if (pilots.get(p).getStatus() == ProtocolTachyon.TachyonPilotStatus.Dead) {

				// get pilot name using pilot name rule sets

				final String pilotName = manager.getGame().getPilotName(pilots.get(p).getDeaths(),
						pilots.get(p).getAssists(), pilots.get(p).getGender(), pilots.get(p).getNationality());

				final String pilotImage = manager.getGame().getPilotPortrait(pilots.get(p).getKills(),
						pilots.get(p).getGender());

				// get pilot rank
				final String rank = "Rank: " + TechLevels.levelFor(pilots.get(p).getCredits()).shipName();

				// add info panel
				pilotEntry = new MenuEntryPanel(skin, pilotName, rank, pilotImage, "menuCheckedButtonFlatSmallFont", false,
						unitWidth * 20);

				pilotEntry.getButton().setName(Integer.toString(p));
				pilotEntry.getButton().addListener(new DeployButtonListener(this));

				// add button to button group and table
				this.slotGroup.add(pilotEntry.getButton());
				slotsTable.row();
				slotsTable.add(pilotEntry.getRoot()).expandX().fillX().padLeft(unitWidth)
						.padRight(unitWidth).spaceTop(unitWidth).spaceBottom(unitWidth);

			}
		}

		// if retired count > 0 then add retired pilots
		if (withdrawCount > 0) {

			slotsTable.row();

			// add retired header
			slotsTable.add(retiredHeader).expandX().fillX().space(unitWidth * 1.0F);
		}
		for (int p = 0; p < pilots.size(); p++) {

			if (pilots.get(p).getStatus() == ProtocolTachyon.TachyonPilotStatus.Retired) {

				// get pilot name using pilot name rule sets

				final String pilotName = manager.getGame().getPilotName(pilots.get(p).getDeaths(),
						pilots.get(p).getAssists(), pilots.get(p).getGender(), pilots.get(p).getNationality());

				final String pilotImage = manager.getGame().getPilotPortrait(pilots.get(p).getKills(),
						pilots.get(p).getGender());

				// get pilot rank
				final String rank = "Rank: " + TechLevels.levelFor(pilots.get(p).getCredits()).shipName();

				// add info panel
				pilotEntry = new MenuEntryPanel(skin, pilotName, rank, pilotImage, "menuCheckedButtonFlatSmallFont", false,
						unitWidth * 20);

				pilotEntry.getButton().setName(Integer.toString(p));
				pilotEntry.getButton().addListener(new RecallButtonListener(this));

				// add button to button group and table
				this.slotGroup.add(pilotEntry.getButton());
				slotsTable.row();
				slotsTable.add(pilotEntry.getRoot()).expandX().fillX().padLeft(unitWidth)
						.padRight(unitWidth).spaceTop(unitWidth).spaceBottom(unitWidth);

			}
		}

	}

	/**
	 * Opens the retire confirmation for the checked pilot. slotGroup only ever holds buttons named
	 * "Empty" or a list index, so once "Empty" is excluded the name parses as an int.
	 */
	final void confirmRetire() {

		final String selection;

		// if not ButtonGroup has selected nothing
		if (slotGroup == null || slotGroup.getChecked() == null) {
			return;
		} else {
			selection = ((TextButton) slotGroup.getChecked()).getName();
		}

		// if empty or the pilot list is null then do nothing
		if (selection.equals("Empty") || pilots == null) {
			return;
		}

		// parse selection so we only have a pilot index (or ID) number to work with
		final int setPilotId = Integer.parseInt(selection);

		// index out of bounds check (probably not necessary)
		if (setPilotId < 0 || setPilotId >= pilots.size()) {
			return;
		}

		// get pilot name
		final String pilotName = manager.getGame().getPilotName(pilots.get(setPilotId).getDeaths(),
				pilots.get(setPilotId).getAssists(), pilots.get(setPilotId).getGender(),
				pilots.get(setPilotId).getNationality());

		// retire pilot confirmation
		final DialogConfirmation retireDialogue = new DialogConfirmation(manager, manager.getStage(), skin,
				DialogConfirmation.DialogConfirmationType.ConfirmRetirePilot, pilotName, setPilotId,
				pilots.get(setPilotId).getPilotId());
		// The dialog gets both the list index and the pilot's own id.
		manager.setConfirmationDialog(retireDialogue);

	}

	/**
	 * With no checked button the details are cleared. An empty slot opens the hire panel and is
	 * unchecked so it does not stay highlighted. A pilot button shows that pilot's details.
	 */
	final void onSlotClicked() {

		final String selection;

		// if not ButtonGroup has selected nothing
		if (slotGroup == null || slotGroup.getChecked() == null) {

			clearDetails();

			return;

		} else {
			selection = ((TextButton) slotGroup.getChecked()).getName();
		}

		// if the empty slot button
		if (selection.equals("Empty")) {

			// hire pilot
			subPanel.show();

			// deselect button
			slotGroup.uncheckAll();

			clearDetails();

			return;

			// else if a pilot exists
		} else if (pilots != null) {

			// parse selection so we only have a pilot index (or ID) number to work with
			final int setPilotId = Integer.parseInt(selection);

			// index out of bounds check (probably not necessary)
			if (setPilotId < 0 || setPilotId >= pilots.size()) {
				return;
			}

			// show pilot details
			showPilotDetails(pilots.get(setPilotId));

		}

	}

	/**
	 * Unlocking needs at least 25 Hyper Cores. When getShipData() is null the check is skipped and
	 * the confirmation opens anyway.
	 */
	final void onUnlockClicked() {

		// check if the player has enough Hyper Cores before continuing with unlock
		if (manager.getShipData() != null && manager.getShipData().getMaxFuel() < 25) {

			// alert and do not continue with unlock
			manager.getGame()
					.getGraphicsEngine()
					.getUiManager()
					.showDialog(stage, "Not enough Hyper Cores. Pilot Slot Unlock requires 25 Hyper Cores.", false);
			return;

		}

		// confirm pilot slot unlock
		final DialogConfirmation unlockDialogue = new DialogConfirmation(manager, manager.getStage(), skin,
				DialogConfirmation.DialogConfirmationType.ConfirmUnlockSlot, "", -1, -1);
		manager.setConfirmationDialog(unlockDialogue);

	}

	// method to show details for a pilot
	private void showPilotDetails(final PilotInfo pilot) {

		// add details pane back to the holder and, for ready pilots, the retire
		// button at the bottom
		detailsHolder.clear();
		// The holder is rebuilt each time, so the retire button is added at most once and only for
		// Alive pilots.
		detailsHolder.add(detailsPane).expand().fill();
		if (pilot.getStatus() == ProtocolTachyon.TachyonPilotStatus.Alive) {
			detailsHolder.row();
			detailsHolder.add(retireButton).expandX().fillX().space(unitWidth * 1.0F);
		}

		// Values are read from these getters as paired here. getCredits also picks the rank shown
		// in the slot list, so both views agree.
		final int experience = pilot.getCredits();
		final int kills = pilot.getExperience();
		final int droneKills = pilot.getLevel();

		// create image
		nameRow.clear();
		final String pilotImage = manager.getGame().getPilotPortrait(pilot.getKills(), pilot.getGender());
		final TextureRegion portraitRegion = skin.get(pilotImage, TextureRegion.class);

		final Image image = new Image(portraitRegion);
		// nameRow was cleared above, so the new portrait replaces the old one instead of being
		// appended, and pilotNameLabel is re-added after it.
		nameRow.add(image).size(unitWidth * 5.0F, unitWidth * 5.0F).left().space(unitWidth * 2.0F);

		nameRow.add(pilotNameLabel).left().expandX().fillX().space(unitWidth * 2.0F);

		// set pilot name
		pilotNameLabel.setText(manager.getGame().getPilotName(pilot.getDeaths(), pilot.getAssists(),
				pilot.getGender(), pilot.getNationality()));

		String status = "";

		if (pilot.getStatus() == ProtocolTachyon.TachyonPilotStatus.Alive) {
			status = "Ready";
		} else if (pilot.getStatus() == ProtocolTachyon.TachyonPilotStatus.Dead) {
			status = "Unavailable - KIA";
		} else if (pilot.getStatus() == ProtocolTachyon.TachyonPilotStatus.Retired) {
			status = "Unavailable - Retired";
		}
		statusLabel.setText(status);

		pilotKillsLabel.setText(Integer.toString(kills));
		droneKillsLabel.setText(Integer.toString(droneKills));

		// set exp level title
		experienceBar.setTitle(TechLevels.levelFor(experience).shipName() + ": ");

		// set xp values
		experienceBar.setValueText(
				Integer.toString(experience) + "/" + Integer.toString(TechLevels.levelFor(experience).upperBound()));

		// set bar value
		final float percent = (float) experience / TechLevels.levelFor(experience).upperBound();
		// This is the fraction of the current level's cap: 150 of a 200 cap gives 0.75.
		experienceBar.setProgress(percent);

		// Marks the holder as populated so the next clearDetails empties it.
		detailsCleared = true;

	}

	/**
	 * Empties the details pane only when something is shown, then records it as empty.
	 */
	void clearDetails() {
		// If details have been populated then clear pane
		if (detailsCleared) {

			// clear the details holder
			detailsHolder.clear();

			detailsCleared = false;
		}

	}

}
