/*
 * Builds a scrollable drydock panel with one selector for the flagship type, four for turret
 * hardpoints and four for subsystem bays, and turns a press on any selector into a purchase
 * request. Each selector button has its own listener, which calls purchaseFlagship, purchaseTurret
 * or purchaseSubsystem with a fixed slot number. Those methods pass that slot's current module,
 * read from the manager's mission data, to the one shared purchases dialog. updateFromLoadout
 * fills the selectors with names, descriptions and icons and cuts the turret and subsystem
 * sections down to the counts the ship type defines. Until it is called, the selectors keep their
 * constructor values and all eight slot rows are shown.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import brasalio.flagship_modules.FlagshipModulesFlagShip;
import brasalio.flagship_modules.FlagshipModulesSubsystem;
import brasalio.flagship_modules.FlagshipModulesTurrent;
import brasalio.tachyon_objects.FlagshipLoadout;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.common.MenuPanel;

/**
 * The selector fields are package-private so that the listener classes in this package can reach
 * each button to hit-test a release and clear its checked state.
 */
public class FlagshipDryDockDialog extends MenuPanel{
	// Flagship Selector
	MenuEntryPanel flagshipSelector;
	
	// Turret Hardpoints
	MenuEntryPanel turret1Selector;
	MenuEntryPanel turret2Selector;
	MenuEntryPanel turret3Selector;
	MenuEntryPanel turret4Selector;
	
	// Subsystem Bays	
	MenuEntryPanel subsystem1Selector;
	MenuEntryPanel subsystem2Selector;
	MenuEntryPanel subsystem3Selector;
	MenuEntryPanel subsystem4Selector;
	
	/**
	 * Content width shared by the three sections; it is computed in the constructor and sets each
	 * section's width in the scroll content.
	 */
	private float width;
	
	/**
	 * The turret and subsystem sections stay as fields because updateFromLoadout clears and
	 * refills them. Their headers are kept too, so the same header actors can be added again after
	 * each clear.
	 */
	private Table flagshipSection;
	private Table turretHeader;
	private Table turretSection;
	private Table subsystemHeader;
	private Table subsystemSection;
	

	
	/**
	 * Placeholder rows built once in the constructor. They are added to a section only when the
	 * ship type reports zero slots of that kind.
	 */
	private Table noTurretsTable;
	private Table noSubsystemsTable;
	
	
	
	/**
	 * One purchases dialog is shared by every selector; the slot it acts on is passed to its show method each
	 * time.
	 */
	public DialogFlagshipPurchases purchasesDialog;

	
	/**
	 * Lays out a title above a scroll pane that holds the flagship, turret and subsystem sections,
	 * and creates the shared purchases dialog as its last step.
	 */
	public FlagshipDryDockDialog(InGameMenuManager manager, Stage stage, Skin skin, float maxWidth) {
		super(manager, stage, skin);
		
		// Set dimensions
		this.width = maxWidth - 10 * unitWidth;
		// Worked example: with maxWidth 100 and a unitWidth of 2, the sections get 100 - 20 = 80
		// and each selector button gets 80 - 10 = 70, which leaves room for padding inside the
		// section.
		float buttonWidth = this.width - 5 * unitWidth;
		
		// Create dialog components
		Table titleTable = new Table();
		titleTable.add(new Label("Flagship DryDock", skin, "menuLargeLabel")).pad(1 * unitWidth);
		
		// Create flagship selector section
		Table typeLabelTable = new Table();
		typeLabelTable.add(new Label("Flagship Type", skin, "menuMedLabel")).pad(1 * unitWidth);
		
		this.flagshipSelector = new MenuEntryPanel(skin, "Flagship: ", "", "empty_slot", "menuCheckedButtonFlatSmallFont", false, buttonWidth);
		this.flagshipSelector.setFooter("\"Select your flagship type.\"");
		// On a release over this button, the listener calls purchaseFlagship and then unchecks the
		// button.
		this.flagshipSelector.getButton().addListener(new FlagshipSelectListener(this));
		
		this.flagshipSection = new Table();
		flagshipSection.setBackground(DialogBackgrounds.flatBlueButton);
		flagshipSection.top().left();
		flagshipSection.add(typeLabelTable).expandX().fillX().pad(1 * unitHeight);
		flagshipSection.row();
		flagshipSection.add(this.flagshipSelector.getRoot()).expandX().fillX().pad(1 * unitHeight);
		
		// Create turret section
		this.turretHeader = new Table();
		turretHeader.add(new Label("Turret Hardpoints", skin, "menuMedLabel")).pad(1 * unitWidth);
		
		// Created here but not yet placed in any table; only updateFromLoadout adds it, and only
		// when the hardpoint count is zero.
		this.noTurretsTable = new Table();
		Label noTurretsLabel = new Label("No turret hardpoints on this flagship type", skin, "menuSmallLabel");
		noTurretsLabel.setAlignment(Align.center);
		this.noTurretsTable.add(noTurretsLabel).expandX().fillX();
		
		this.turret1Selector = new MenuEntryPanel(skin, "Turret Hardpoint 1: ", "", "empty_slot", "menuCheckedButtonFlatSmallFont", false, buttonWidth);
		this.turret1Selector.setFooter("\"Select a turret for Hardpoint 1.\"");
		this.turret1Selector.getButton().addListener(new TurretHardpoint1Listener(this));
		
		this.turret2Selector = new MenuEntryPanel(skin, "Turret Hardpoint 2: ", "", "empty_slot", "menuCheckedButtonFlatSmallFont", false, buttonWidth);
		this.turret2Selector.setFooter("\"Select a turret for Hardpoint 2.\"");
		this.turret2Selector.getButton().addListener(new TurretHardpoint2Listener(this));
		
		this.turret3Selector = new MenuEntryPanel(skin, "Turret Hardpoint 3: ", "", "empty_slot", "menuCheckedButtonFlatSmallFont", false, buttonWidth);
		this.turret3Selector.setFooter("\"Select a turret for Hardpoint 3.\"");
		this.turret3Selector.getButton().addListener(new TurretHardpoint3Listener(this));
		
		this.turret4Selector = new MenuEntryPanel(skin, "Turret Hardpoint 4: ", "", "empty_slot", "menuCheckedButtonFlatSmallFont", false, buttonWidth);
		this.turret4Selector.setFooter("\"Select a turret for Hardpoint 4.\"");
		this.turret4Selector.getButton().addListener(new TurretHardpoint4Listener(this));
				
		// Until updateFromLoadout runs, all four hardpoint rows are shown whatever the ship type
		// is. These first cells are also left-aligned, which the rows rebuilt later are not.
		this.turretSection = new Table();
		turretSection.setBackground(DialogBackgrounds.flatBlueButton);
		turretSection.top().left();
		turretSection.add(turretHeader).expandX().fillX().pad(1 * unitHeight).left();
		turretSection.row();
		turretSection.add(turret1Selector.getRoot()).expandX().fillX().pad(1 * unitHeight).left();
		turretSection.row();
		turretSection.add(turret2Selector.getRoot()).expandX().fillX().pad(1 * unitHeight).left();
		turretSection.row();
		turretSection.add(turret3Selector.getRoot()).expandX().fillX().pad(1 * unitHeight).left();
		turretSection.row();
		turretSection.add(turret4Selector.getRoot()).expandX().fillX().pad(1 * unitHeight).left();
		
		// Create subsystem section
		this.subsystemHeader = new Table();
		subsystemHeader.add(new Label("Subsystem Bays", skin, "menuMedLabel")).pad(1 * unitWidth);
		
		this.noSubsystemsTable = new Table();
		Label noSubsystemsLabel = new Label("No subsystem bays on this flagship type", skin, "menuSmallLabel");
		noSubsystemsLabel.setAlignment(Align.center);
		this.noSubsystemsTable.add(noSubsystemsLabel).expandX().fillX();
		
		this.subsystem1Selector = new MenuEntryPanel(skin, "Subsystem Bay 1: ", "", "empty_slot", "menuCheckedButtonFlatSmallFont", false, buttonWidth);
		this.subsystem1Selector.setFooter("\"Select a subsystem for Bay 1.\"");
		this.subsystem1Selector.getButton().addListener(new SubsystemBay1Listener(this));
		
		this.subsystem2Selector = new MenuEntryPanel(skin, "Subsystem Bay 2: ", "", "empty_slot", "menuCheckedButtonFlatSmallFont", false, buttonWidth);
		this.subsystem2Selector.setFooter("\"Select a subsystem for Bay 2.\"");
		this.subsystem2Selector.getButton().addListener(new SubsystemBay2Listener(this));
		
		this.subsystem3Selector = new MenuEntryPanel(skin, "Subsystem Bay 3: ", "", "empty_slot", "menuCheckedButtonFlatSmallFont", false, buttonWidth);
		this.subsystem3Selector.setFooter("\"Select a subsystem for Bay 3.\"");
		this.subsystem3Selector.getButton().addListener(new SubsystemBay3Listener(this));
		
		this.subsystem4Selector = new MenuEntryPanel(skin, "Subsystem Bay 4: ", "", "empty_slot", "menuCheckedButtonFlatSmallFont", false, buttonWidth);
		this.subsystem4Selector.setFooter("\"Select a subsystem for Bay 4.\"");
		this.subsystem4Selector.getButton().addListener(new SubsystemBay4Listener(this));
		
		this.subsystemSection = new Table();
		subsystemSection.setBackground(DialogBackgrounds.flatBlueButton);
		subsystemSection.top().left();
		subsystemSection.add(subsystemHeader).expandX().fillX().pad(1 * unitHeight);
		subsystemSection.row();
		subsystemSection.add(subsystem1Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
		subsystemSection.row();
		subsystemSection.add(subsystem2Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
		subsystemSection.row();
		subsystemSection.add(subsystem3Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
		subsystemSection.row();
		subsystemSection.add(subsystem4Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
		
		// Create scrollable content
		Table scrollContent = new Table();
		// Setting each section to the same fixed width keeps the three blocks aligned inside the
		// scroll pane, however short their contents are.
		scrollContent.add(flagshipSection).pad(1 * unitHeight).width(width);
		scrollContent.row();
		scrollContent.add(turretSection).pad(1 * unitHeight).width(width);
		scrollContent.row();
		scrollContent.add(subsystemSection).pad(1 * unitHeight).width(width);
		
		// Create ScrollPane
		ScrollPane scrollPane = new ScrollPane(scrollContent, skin, "noBackground");
		scrollPane.setFadeScrollBars(false);
		// Scroll bars never fade, and the vertical scroll is forced on, so the bar stays visible
		// even when the content fits. Horizontal scrolling is not forced.
		scrollPane.setForceScroll(false, true);
		
		// Assemble dialog
		Table mainTable = new Table();
		mainTable.setBackground(DialogBackgrounds.flashBackground);
		mainTable.add(titleTable);
		mainTable.row();
		mainTable.add(scrollPane).expandX().fillX();
		
		// table is inherited from MenuPanel; the whole dialog expands to fill it.
		this.table.add(mainTable).expand().fill();
		
		// Initialize purchases dialog
		this.purchasesDialog = new DialogFlagshipPurchases(manager, stage, skin);
	}
	
	/**
	 * Opens the purchases dialog with the ship type stored in the manager's mission data. If auth
	 * is not connected, or there is no mission data, the press does nothing.
	 */
	final void purchaseFlagship() {
	    if (this.manager.isAuthConnected() && this.manager.getMissionData() != null) {
	        purchasesDialog.showFlagshipPurchases(this.manager.getMissionData().getShipType());
	    }
	}
	
	/**
	 * Uses the same guard as purchaseFlagship. The hardpoint number selects which turret getter
	 * supplies the current module, and the number is passed on so the shared dialog knows the
	 * slot. Example: purchaseTurret(3) calls showTurretPurchases(getTurret3(), 3). Numbers outside
	 * 1 to 4 do nothing.
	 */
	void purchaseTurret(int hardpointNum) {
	    if (this.manager.isAuthConnected() && this.manager.getMissionData() != null) {
	        if (hardpointNum == 1) {
	            purchasesDialog.showTurretPurchases(this.manager.getMissionData().getTurret1(), 1);
	        } else if (hardpointNum == 2) {
	            purchasesDialog.showTurretPurchases(this.manager.getMissionData().getTurret2(), 2);
	        } else if (hardpointNum == 3) {
	            purchasesDialog.showTurretPurchases(this.manager.getMissionData().getTurret3(), 3);
	        } else if (hardpointNum == 4) {
	            purchasesDialog.showTurretPurchases(this.manager.getMissionData().getTurret4(), 4);
	        }
	    }
	}
	
	/**
	 * Mirrors purchaseTurret for subsystem bays, using getSubsystem1 through getSubsystem4. Bay
	 * numbers other than 1 to 4 are ignored.
	 */
	final void purchaseSubsystem(int bayNum) {
	    if (this.manager.isAuthConnected() && this.manager.getMissionData() != null) {
	        if (bayNum == 1) {
	            purchasesDialog.showSubsystemPurchases(this.manager.getMissionData().getSubsystem1(), 1);
	        } else if (bayNum == 2) {
	            purchasesDialog.showSubsystemPurchases(this.manager.getMissionData().getSubsystem2(), 2);
	        } else if (bayNum == 3) {
	            purchasesDialog.showSubsystemPurchases(this.manager.getMissionData().getSubsystem3(), 3);
	        } else if (bayNum == 4) {
	            purchasesDialog.showSubsystemPurchases(this.manager.getMissionData().getSubsystem4(), 4);
	        }
	    }
	}
	
	/**
	 * Refreshes the selectors from a loadout and rebuilds the turret and subsystem sections to the
	 * ship type's hardpoint and bay counts. Each type is looked up in its modules table and
	 * dereferenced without a null check, so every type shown needs an entry.
	 */
	public void updateFromLoadout(FlagshipLoadout loadout) {
		// The selector text comes from this loadout argument, while the purchase methods read slot
		// contents from the manager's mission data.
		this.flagshipSelector.setTitle(loadout.getShipType().toString());
	    this.flagshipSelector.setSubtitle(FlagshipModulesFlagShip.modules.get(loadout.getShipType()).getDescription().toString());
	    this.flagshipSelector.setIcon(FlagshipModulesFlagShip.modules.get(loadout.getShipType()).getIcon());
	    
	    // The type's hardpoint count decides how many turret rows are shown. Loadout turret slots
	    // beyond that count are never read here.
	    int numberOfTurrets = FlagshipModulesFlagShip.modules.get(loadout.getShipType()).getTurretHardpointCount();
	    // Table.clear also resets the table's alignment and cell defaults. That is why
	    // top().left() is set again before the kept header is re-added.
	    this.turretSection.clear();
	    this.turretSection.top().left();
	    this.turretSection.add(this.turretHeader).expandX().fillX().pad(1 * unitHeight);
	    this.turretSection.row();
	    // Index i maps to hardpoint i + 1, and only indices 0 to 3 have selectors. Example: a
	    // count of 2 re-adds hardpoints 1 and 2 and leaves 3 and 4 out of the table, with their
	    // old text unchanged.
	    for(int i = 0; i < numberOfTurrets; i++) {
	    	if(i == 0) {
	    		this.turretSection.add(this.turret1Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
	    		this.turret1Selector.setTitle(loadout.getTurret1().toString());
	    		this.turret1Selector.setSubtitle(FlagshipModulesTurrent.modules.get(loadout.getTurret1()).getDescription().toString());
	    		this.turret1Selector.setIcon(FlagshipModulesTurrent.modules.get(loadout.getTurret1()).getIcon());
	    	} else if(i == 1) {
	    		this.turretSection.add(this.turret2Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
	    		this.turret2Selector.setTitle(loadout.getTurret2().toString());
	    		this.turret2Selector.setSubtitle(FlagshipModulesTurrent.modules.get(loadout.getTurret2()).getDescription().toString());
	    		this.turret2Selector.setIcon(FlagshipModulesTurrent.modules.get(loadout.getTurret2()).getIcon());
	    	} else if(i == 2) {
	    		this.turretSection.add(this.turret3Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
	    		this.turret3Selector.setTitle(loadout.getTurret3().toString());
	    		this.turret3Selector.setSubtitle(FlagshipModulesTurrent.modules.get(loadout.getTurret3()).getDescription().toString());
	    		this.turret3Selector.setIcon(FlagshipModulesTurrent.modules.get(loadout.getTurret3()).getIcon());
	    	} else if(i == 3) {
	    		this.turretSection.add(this.turret4Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
	    		this.turret4Selector.setTitle(loadout.getTurret4().toString());
	    		this.turret4Selector.setSubtitle(FlagshipModulesTurrent.modules.get(loadout.getTurret4()).getDescription().toString());
	    		this.turret4Selector.setIcon(FlagshipModulesTurrent.modules.get(loadout.getTurret4()).getIcon());
	    	}
	    	this.turretSection.row();
	    }
	    // With zero hardpoints, the header stays and the centred placeholder stands in for the
	    // rows, so the section is not left blank.
	    if(numberOfTurrets == 0) {
	    	this.turretSection.add(this.noTurretsTable).expandX().fillX().pad(1 * unitHeight);
	    }
	    

	    
	    // Subsystem Selectors
	    int numberOfSubsytems = FlagshipModulesFlagShip.modules.get(loadout.getShipType()).getSubsystemBayCount();
	    // Rebuilds the subsystem section the same way as the turret section, using the type's
	    // subsystem bay count; clear again forces the alignment to be set again.
	    this.subsystemSection.clear();
	    this.subsystemSection.top().left();
	    this.subsystemSection.add(this.subsystemHeader).expandX().fillX().pad(1 * unitHeight);
	    this.subsystemSection.row();
	    // Index i maps to bay i + 1, as for turrets. A type with a bay count of 1 shows only bay
	    // 1, and bays 2 to 4 drop out of the layout.
	    for(int i = 0; i < numberOfSubsytems; i++) {
	    	if( i == 0) {
	    		this.subsystemSection.add(this.subsystem1Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
	    		this.subsystem1Selector.setTitle(loadout.getSubsystem1().toString());
	    		this.subsystem1Selector.setSubtitle(FlagshipModulesSubsystem.modules.get(loadout.getSubsystem1()).getDescription().toString());
	    		this.subsystem1Selector.setIcon(FlagshipModulesSubsystem.modules.get(loadout.getSubsystem1()).getIcon());
	    	} else if( i == 1) {
	    		this.subsystemSection.add(this.subsystem2Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
	    		this.subsystem2Selector.setTitle(loadout.getSubsystem2().toString());
	    		this.subsystem2Selector.setSubtitle(FlagshipModulesSubsystem.modules.get(loadout.getSubsystem2()).getDescription().toString());
	    		this.subsystem2Selector.setIcon(FlagshipModulesSubsystem.modules.get(loadout.getSubsystem2()).getIcon());

	    	} else if( i == 2) {
	    		this.subsystemSection.add(this.subsystem3Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
	    		this.subsystem3Selector.setTitle(loadout.getSubsystem3().toString());
	    		this.subsystem3Selector.setSubtitle(FlagshipModulesSubsystem.modules.get(loadout.getSubsystem3()).getDescription().toString());
	    		this.subsystem3Selector.setIcon(FlagshipModulesSubsystem.modules.get(loadout.getSubsystem3()).getIcon());

	    	} else if( i == 3) {
	    		this.subsystemSection.add(this.subsystem4Selector.getRoot()).expandX().fillX().pad(1 * unitHeight);
	    		this.subsystem4Selector.setTitle(loadout.getSubsystem4().toString());
	    		this.subsystem4Selector.setSubtitle(FlagshipModulesSubsystem.modules.get(loadout.getSubsystem4()).getDescription().toString());
	    		this.subsystem4Selector.setIcon(FlagshipModulesSubsystem.modules.get(loadout.getSubsystem4()).getIcon());

	    	} 
	    	this.subsystemSection.row();
	    }
	    // The bay placeholder shows only when the type has no bays at all; otherwise the selector
	    // rows fill the section.
	    if(numberOfSubsytems == 0) {
	    	this.subsystemSection.add(this.noSubsystemsTable).expandX().fillX().pad(1 * unitHeight);
	    }
	}
}
