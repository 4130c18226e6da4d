/*
 * Builds and runs the research center panel: a progress section whose cancel button appears and
 * disappears, then flagship and pilot tech trees of nine ResearchEntryPanel rows inside a vertical
 * ScrollPane. Entry buttons carry listeners, such as DroneResearchListener, that pass a request
 * type and the entry's payload back to requestResearch. setResearchState reads station data,
 * starts or stops the local countdown and refreshes all nine entries, while update, called with
 * frame time, runs that countdown. requestResearch and confirmCancel change no research state;
 * each only hands the manager a DialogConfirmation or rejects the request.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import velrania.sprite_engine.LabeledProgressBar;
import miretia.utility.ProtocolUtils;
import miretia.utility.ThresholdAccumulator;

import brasalio.game_logic.Research;
import brasalio.tachyon_objects.SettlementInfo;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.common.DialogConfirmation;
import wolf359.gameplay.ingame_menu_screen.common.MenuPanel;

/**
 * Relies on MenuPanel for manager, stage, skin, table and the unitWidth and unitHeight layout
 * units used below.
 */
public class ResearchDialog
extends MenuPanel {
    /**
     * Full duration from the research catalog and the divisor for progress; it is set in the same
     * branch that sets researching to true, so update never divides by it before it has a value.
     */
    private int researchTime;
    /**
     * Time still to run, seeded from stationData.getHousing() and lowered on each update; it is
     * clamped at 0 when it would go negative.
     */
    private float remainingTime;
    /**
     * Gates update: true from a setResearchState call with a defined research until the countdown
     * drops below zero.
     */
    private boolean researching = false;
    /**
     * Collects the frame deltas passed to update against a threshold of 1.0, and gates the title
     * rewrite.
     */
    private ThresholdAccumulator progressTimer = new ThresholdAccumulator(1.0f);
    private LabeledProgressBar progressBar;
    /**
     * Stays in the layout at all times and holds cancelButton only while a research is active, so
     * the button can appear and disappear without rebuilding the panel.
     */
    private Table cancelTable;
    /**
     * Package-visible so that CancelResearchListener can hit-test it.
     */
    TextButton cancelButton;
    /**
     * The nine entries are package-visible because their listeners read getButton() and
     * getPayload() back through this dialog; setResearchState refreshes each one.
     */
    ResearchEntryPanel pilotStructure;
    ResearchEntryPanel pilotGunnery;
    ResearchEntryPanel pilotEnergy;
    ResearchEntryPanel pilotMissile;
    ResearchEntryPanel flagshipStructure;
    ResearchEntryPanel flagshipGunnery;
    ResearchEntryPanel flagshipEnergy;
    ResearchEntryPanel flagshipMissile;
    ResearchEntryPanel flagshipDrone;

    /**
     * Builds the whole layout once; nothing shows real research data until setResearchState is
     * called.
     */
    public ResearchDialog(InGameMenuManager manager, Stage stage, Skin skin, float width) {
        super(manager, stage, skin);
        Table panel = new Table();
        panel.setBackground(DialogBackgrounds.flashBackground);
        this.table.add(panel).expand().fill();
        // Entries leave 15 units of margin: with width 800 and unitWidth 10, this is 800 - 150 =
        // 650.
        float entryWidth = width - 15.0f * this.unitWidth;
        Table titleWrapper = new Table();
        Label title = new Label("Research Center", skin, "menuLargeLabel");
        // 1 is libGDX's Align.center.
        title.setAlignment(1);
        titleWrapper.add(title).pad(1.0f * this.unitWidth);
        Table progressPanel = new Table();
        // Starts as an idle bar that reads None at zero progress until setResearchState runs.
        this.progressBar = new LabeledProgressBar("Current Research:", "sliderdarkgreen", 1000, 4.0f, skin);
        this.progressBar.setValueText("None");
        this.progressBar.setProgress(0.0f);
        this.cancelTable = new Table();
        this.cancelButton = new TextButton("Cancel Research", skin, "menuButtonFlatSmallFont");
        // The listener sits on cancelButton itself, so touch coordinates arrive local to the
        // button, as its hit test needs.
        this.cancelButton.addListener(new CancelResearchListener(this));
        progressPanel.add(this.progressBar.getTable()).expandX().fillX();
        progressPanel.row();
        // cancelTable is added empty; setResearchState decides whether cancelButton goes into it.
        progressPanel.add(this.cancelTable).expandX().fillX();
        Table pilotTitle = new Table();
        Label label = new Label("Pilot Research", skin, "menuMedLabel");
        pilotTitle.add(label).pad(1.0f * this.unitWidth);
        Table pilotStructuralTitle = new Table();
        pilotStructuralTitle.left();
        Label label2 = new Label("Pilot Structural Research", skin, "menuSmallLabel");
        pilotStructuralTitle.add(label2).padLeft(1.0f * this.unitHeight).padTop(1.0f * this.unitHeight).left();
        Table pilotWeapemryTitle = new Table();
        pilotWeapemryTitle.left();
        Label label3 = new Label("Pilot Weaponry Research", skin, "menuSmallLabel");
        pilotWeapemryTitle.add(label3).padLeft(1.0f * this.unitHeight).padTop(1.0f * this.unitHeight).left();
        this.pilotStructure = new ResearchEntryPanel(Research.RequestResearchType.Pilot_Ship_Structure, skin, "Pilot Ship Structure: ", "", "empty_slot", "menuButtonFlatSmallFont", entryWidth);
        this.pilotStructure.setFooter("\"Unlock additional ship types.\"");
        // Each entry's listener receives this dialog and reads its own entry back through the
        // package-visible field.
        this.pilotStructure.getButton().addListener(new ShipStructureResearchListener(this));
        this.pilotGunnery = new ResearchEntryPanel(Research.RequestResearchType.Pilot_Weapon_Gunnery, skin, "Pilot Gunnery: ", "", "empty_slot", "menuButtonFlatSmallFont", entryWidth);
        this.pilotGunnery.setFooter("\"Unlock additional blaster and projectile weapons.\"");
        this.pilotGunnery.getButton().addListener(new GunneryResearchListener(this));
        this.pilotEnergy = new ResearchEntryPanel(Research.RequestResearchType.Pilot_Weapon_Energy, skin, "Pilot Energy Weapons: ", "", "empty_slot", "menuButtonFlatSmallFont", entryWidth);
        this.pilotEnergy.setFooter("\"Unlock thermal lance and other energy weapons.\"");
        this.pilotEnergy.getButton().addListener(new EnergyResearchListener(this));
        this.pilotMissile = new ResearchEntryPanel(Research.RequestResearchType.Pilot_Weapon_Missile, skin, "Pilot Missile Systems: ", "", "empty_slot", "menuButtonFlatSmallFont", entryWidth);
        this.pilotMissile.setFooter("\"Unlock additional missile and utility weapon systems.\"");
        this.pilotMissile.getButton().addListener(new MissileResearchListener(this));
        Table pilotTechTree = new Table();
        pilotTechTree.setBackground(DialogBackgrounds.flatBlueButton);
        pilotTechTree.top().left();
        pilotTechTree.add(pilotTitle).expandX().fillX().pad(1.0f * this.unitHeight);
        pilotTechTree.row();
        pilotTechTree.add(pilotStructuralTitle).expandX().fillX().pad(1.0f * this.unitHeight).left();
        pilotTechTree.row();
        pilotTechTree.add(this.pilotStructure.getRoot()).expandX().fillX().pad(1.0f * this.unitHeight);
        pilotTechTree.row();
        pilotTechTree.add(pilotWeapemryTitle).expandX().fillX().pad(1.0f * this.unitHeight).left();
        pilotTechTree.row();
        pilotTechTree.add(this.pilotGunnery.getRoot()).expandX().fillX().pad(1.0f * this.unitHeight);
        pilotTechTree.row();
        pilotTechTree.add(this.pilotEnergy.getRoot()).expandX().fillX().pad(1.0f * this.unitHeight);
        pilotTechTree.row();
        pilotTechTree.add(this.pilotMissile.getRoot()).expandX().fillX().pad(1.0f * this.unitHeight);
        Table flagshipTitle = new Table();
        Label label4 = new Label("Flagship Research", skin, "menuMedLabel");
        flagshipTitle.add(label4).pad(1.0f * this.unitWidth);
        Table flagshipStructuralTitle = new Table();
        flagshipStructuralTitle.left();
        Label label5 = new Label("Flagship Structural Research", skin, "menuSmallLabel");
        flagshipStructuralTitle.add(label5).padLeft(1.0f * this.unitHeight).padTop(1.0f * this.unitHeight).left();
        Table flagshipWeapemryTitle = new Table();
        flagshipWeapemryTitle.left();
        Label label6 = new Label("Flagship Weaponry Research", skin, "menuSmallLabel");
        flagshipWeapemryTitle.add(label6).padLeft(1.0f * this.unitHeight).padTop(1.0f * this.unitHeight).left();
        Table flagshipModulesTitle = new Table();
        flagshipModulesTitle.left();
        Label label7 = new Label("Flagship Subsystem Research", skin, "menuSmallLabel");
        flagshipModulesTitle.add(label7).padLeft(1.0f * this.unitHeight).padTop(1.0f * this.unitHeight).left();
        this.flagshipStructure = new ResearchEntryPanel(Research.RequestResearchType.Flagship_Structure, skin, "Flagship Structure: ", "", "empty_slot", "menuButtonFlatSmallFont", entryWidth);
        this.flagshipStructure.setFooter("\"Unlock additional flagships.\"");
        this.flagshipStructure.getButton().addListener(new FlagshipStructureResearchListener(this));
        this.flagshipGunnery = new ResearchEntryPanel(Research.RequestResearchType.Flagship_Turrent_Gunnery, skin, "Flagship Gunnery: ", "", "empty_slot", "menuButtonFlatSmallFont", entryWidth);
        this.flagshipGunnery.setFooter("\"Unlock additional blaster and projectile turrets.\"");
        this.flagshipGunnery.getButton().addListener(new FlagshipGunneryResearchListener(this));
        this.flagshipEnergy = new ResearchEntryPanel(Research.RequestResearchType.Flagship_Turrent_Energy, skin, "Flagship Energy Turret: ", "", "empty_slot", "menuButtonFlatSmallFont", entryWidth);
        this.flagshipEnergy.setFooter("\"Unlock new beam turrets.\"");
        this.flagshipEnergy.getButton().addListener(new TurretEnergyTouchListener(this));
        this.flagshipMissile = new ResearchEntryPanel(Research.RequestResearchType.Flagship_Turrent_Missile, skin, "Flagship Missile Systems: ", "", "empty_slot", "menuButtonFlatSmallFont", entryWidth);
        this.flagshipMissile.setFooter("\"Unlock new missile turrets.\"");
        this.flagshipMissile.getButton().addListener(new TurretMissileTouchListener(this));
        this.flagshipDrone = new ResearchEntryPanel(Research.RequestResearchType.Flagship_Turrent_Drone, skin, "Flagship Drone Systems: ", "", "empty_slot", "menuButtonFlatSmallFont", entryWidth);
        this.flagshipDrone.setFooter("\"Unlock drone fighter screens.\"");
        this.flagshipDrone.getButton().addListener(new DroneResearchListener(this));
        Table flagshipTechTree = new Table();
        flagshipTechTree.setBackground(DialogBackgrounds.flatBlueButton);
        flagshipTechTree.top().left();
        flagshipTechTree.add(flagshipTitle).expandX().fillX().pad(1.0f * this.unitHeight);
        flagshipTechTree.row();
        flagshipTechTree.add(flagshipStructuralTitle).expandX().fillX().pad(1.0f * this.unitHeight).left();
        flagshipTechTree.row();
        flagshipTechTree.add(this.flagshipStructure.getRoot()).expandX().fillX().pad(1.0f * this.unitHeight);
        flagshipTechTree.row();
        flagshipTechTree.add(flagshipWeapemryTitle).expandX().fillX().pad(1.0f * this.unitHeight).left();
        flagshipTechTree.row();
        flagshipTechTree.add(this.flagshipGunnery.getRoot()).expandX().fillX().pad(1.0f * this.unitHeight);
        flagshipTechTree.row();
        flagshipTechTree.add(this.flagshipEnergy.getRoot()).expandX().fillX().pad(1.0f * this.unitHeight);
        flagshipTechTree.row();
        flagshipTechTree.add(flagshipModulesTitle).expandX().fillX().pad(1.0f * this.unitHeight).left();
        flagshipTechTree.row();
        flagshipTechTree.add(this.flagshipMissile.getRoot()).expandX().fillX().pad(1.0f * this.unitHeight);
        flagshipTechTree.row();
        flagshipTechTree.add(this.flagshipDrone.getRoot()).expandX().fillX().pad(1.0f * this.unitHeight);
        Table scrollContent = new Table();
        // The progress panel sits on top at entry width, followed by the flagship tree and then
        // the pilot tree, each padded one unit from the row above.
        scrollContent.add(progressPanel).width(entryWidth);
        scrollContent.row();
        scrollContent.add(flagshipTechTree).padTop(1.0f * this.unitWidth);
        scrollContent.row();
        scrollContent.add(pilotTechTree).padTop(1.0f * this.unitWidth);
        ScrollPane pane = new ScrollPane(scrollContent, skin, "noBackground");
        // Scroll bars stay visible, and vertical scrolling is forced even when the content fits;
        // horizontal scrolling is not forced.
        pane.setFadeScrollBars(false);
        pane.setForceScroll(false, true);
        panel.add(titleWrapper);
        panel.row();
        // The pane stretches across the panel's width; no vertical expand is requested.
        panel.add(pane).expandX().fillX();
    }

    /**
     * Must be called with the elapsed frame time; it does nothing unless a research countdown is
     * running.
     */
    public void update(float deltaTime) {
        if (!this.researching) {
            return;
        }
        // Going below zero clamps the time to 0 and ends the countdown, but this last call still
        // sets the bar to full and may refresh the text.
        this.remainingTime -= deltaTime;
        if (this.remainingTime < 0.0f) {
            this.remainingTime = 0.0f;
            this.researching = false;
        }
        // Fraction done: with researchTime 120 and remainingTime 90, this is 1 - 0.75 = 0.25, and
        // it is 1.0 once the time is clamped.
        float progressPercent = 1.0f - this.remainingTime / (float)this.researchTime;
        this.progressBar.setProgress(progressPercent);
        // the countdown text is only refreshed when the timer's threshold is reached
        if (this.progressTimer.accumulate(deltaTime) && this.manager.getShipData() != null) {
            // The title comes from the manager's current ship data, not from the last stationData,
            // and the seconds are truncated, so 12.9 left shows as 12.
            this.progressBar.setTitle(this.manager.getShipData().getResearch().toString() + "\n" + ProtocolUtils.formatDuration((int)this.remainingTime));
            this.progressBar.setValueText("");
        }
    }

    /**
     * Resynchronises the dialog with station data; update only counts down from the values set
     * here, so this must run before any progress can show.
     */
    public void setResearchState(SettlementInfo stationData) {
        // NotDefined means no active research: reset the bar, stop the countdown and remove the
        // cancel button.
        if (stationData.getResearch() == Research.ResearchType.NotDefined) {
            this.progressBar.setTitle("Current research: ");
            this.progressBar.setValueText("None.");
            this.progressBar.setProgress(0.0f);
            this.researching = false;
            this.cancelTable.clear();
        } else {
            // The catalog time is the full duration and getHousing() is the time still left, so a
            // research resumed partway through starts with the bar partly full.
            this.researchTime = Research.researchCatalog.get(stationData.getResearch()).getTime();
            this.remainingTime = (float)stationData.getHousing();
            float progressPercent = 1.0f - this.remainingTime / (float)this.researchTime;
            this.progressBar.setTitle(stationData.getResearch().toString());
            this.progressBar.setValueText("");
            this.progressBar.setProgress(progressPercent);
            this.researching = true;
            // Clearing before adding keeps cancelButton from being added twice when this method
            // runs repeatedly.
            this.cancelTable.clear();
            this.cancelTable.add(this.cancelButton).expandX().fillX();
        }
        // All nine entries refresh in both branches, so they follow the same data as the bar.
        this.pilotStructure.refresh(stationData);
        this.pilotGunnery.refresh(stationData);
        this.pilotEnergy.refresh(stationData);
        this.pilotMissile.refresh(stationData);
        this.flagshipStructure.refresh(stationData);
        this.flagshipGunnery.refresh(stationData);
        this.flagshipEnergy.refresh(stationData);
        this.flagshipMissile.refresh(stationData);
        this.flagshipDrone.refresh(stationData);
    }

    /**
     * Only opens a ConfirmResearchCancel confirmation through the manager; no research state
     * changes here.
     */
    final void confirmCancel() {
        DialogConfirmation dialogConfirmation = new DialogConfirmation(this.manager, this.manager.getStage(), this.skin, DialogConfirmation.DialogConfirmationType.ConfirmResearchCancel, "", -1, -1);
        this.manager.setConfirmationDialog(dialogConfirmation);
    }

    /**
     * Called by the research listeners: param is the entry's payload and must be a
     * Research.ResearchType, and request supplies the code passed on to the confirmation.
     */
    final void requestResearch(Research.RequestResearchType request, Object param) {
        // Rejected with the playMissileLaunch sound and no dialog when the entry has no payload,
        // there is no ship data, or the ship data already reports a research in progress.
        if (param == null || this.manager.getShipData() == null || this.manager.getShipData().getResearch() != Research.ResearchType.NotDefined) {
            this.manager.playMissileLaunch();
            return;
        }
        // The payload must be a ResearchType; any other non-null object makes this cast throw
        // ClassCastException.
        Research.ResearchType researchType = (Research.ResearchType)param;
        Research entry = Research.researchCatalog.get(researchType);
        int cost = entry.getCost();
        // Affordability compares the cost with getMaxShield(): an equal amount passes, so a cost
        // of 5 against 5 goes ahead, while 4 shows the shortage message and stops.
        if (this.manager.getShipData().getMaxShield() < cost) {
            this.manager.getGame().getGraphicsEngine().getUiManager().showDialog(this.stage, "Not enough Tech Cores.", false);
            return;
        }
        // Passes the research name, its cost and request.code() into the confirmation; this method
        // itself neither buys nor starts anything.
        DialogConfirmation dialogConfirmation = new DialogConfirmation(this.manager, this.manager.getStage(), this.skin, DialogConfirmation.DialogConfirmationType.ConfirmResearchPurchase, researchType.toString(), cost, request.code());
        this.manager.setConfirmationDialog(dialogConfirmation);
    }
}
