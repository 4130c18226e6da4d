package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brasalio.game_logic.TechLevels;
import brasalio.pilot_modules.MercModulesAltWeapon;
import brasalio.pilot_modules.MercModulesPrimaryWeapon;
import brasalio.pilot_modules.MercModulesShip;
import brasalio.protocol.ProtocolTachyon;
import brasalio.tachyon_objects.PilotInfo;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.common.MenuPanel;

/**
 * Pilot hangar panel with a scrolling list of living pilots on the left and, on the right, three
 * selectors for the chosen pilot's ship, primary weapon and alt weapon, each of which opens a
 * purchase dialog.
 */
public class StationPilotMenu extends MenuPanel {

    private ButtonGroup pilotButtonGroup;//buttongroup for list of pilots
    MenuEntryPanel pilotButton;
    
    /**
     * Stays -1 until a purchase method records a pilot, after which refreshPilots re-checks that
     * pilot's button and reloads its details.
     */
    private int selectedPilotId = -1;// id of the currently selected pilot
    /**
     * Guards clearDetails, so detailsTable is only cleared when something was added to it, either
     * the details scroll or the no-pilots notice.
     */
    private boolean detailsShown = false;// if true the details panel is currently added to the root
    private List<PilotInfo> pilots = new ArrayList();

    private Table pilotListTable;// Top level container for the lefthand pilot listing
    private ScrollPane pilotListScroll;// lefthand pilot list; directs touch events to pilotListTable
    private Table headerTable;//container for pilot list header label         
    private Table noPilotsTable;  //Top level table for details in the case that you have no pilots        

    // Right hand details panel
    MenuEntryPanel shipTypeSelector;
    MenuEntryPanel primaryWeaponSelector;
    MenuEntryPanel altWeaponSelector;
    private Table detailsTable; //top level container for the pilot info panel, add/remove as needed 
    private ScrollPane detailsScroll;// scroll pane for righthand info panel (details button panel)

    public DialogPilotPurchases purchaseDialog; //popup for pilot purchases
     
    public StationPilotMenu(InGameMenuManager context, Stage stage_, Skin skin_) {
        super(context, stage_, skin_);
        
    // START PILOT LIST
        //create the container for pilot button rows to live in: used as the content table for the lefthand pilot scrollpane 
        Table pilotListWrapperTable =new Table();//create a wrapper table to that will be the content table of the pilot scrollpane

        pilotListTable = new Table();//pilot button rows live in this table after we create the rows
        pilotListTable.top();

        // Vertical scrolling is forced and overscroll is off, so the list always shows a scrollbar
        // and stops hard at its ends.
        this.pilotListScroll = new ScrollPane(pilotListTable, skin_, "noBackground");
        pilotListScroll.setFadeScrollBars(false);
        pilotListScroll.setOverscroll(false, false);
        pilotListScroll.setForceScroll(false, true);
        pilotListWrapperTable.add(pilotListScroll).expand().fill();

        //create the header label at the top of the list
        headerTable = new Table();
        headerTable.setBackground(DialogBackgrounds.flatBlackButton);
        
        
        Label pilotListHeader = new Label("Pilots", skin_, "menuSmallLabel");
        pilotListHeader.setAlignment(Align.center);
        headerTable.add(pilotListHeader).expand().fill();
        
        //this will get added to the detailsTable if the player has zero pilots 
        noPilotsTable = new Table(); 
            noPilotsTable.setBackground(DialogBackgrounds.flatBlueButton);
        noPilotsTable.add(new Label("No pilots available. Hire pilots at your nearest Station.", skin_, "menuSmallLabel")).expandX().fillX();
    //END PILOT LIST

    //START DETAILS PANEL (loads pilot button details) 
        Table detailsPane = new Table();
        detailsPane.top();
        detailsPane.setBackground(DialogBackgrounds.flatBlueButton);

        // Title
        Table sectionTitle = new Table();
        sectionTitle.add(new Label("Pilot Fighter Bay",skin_,"menuLargeLabel")).pad(1 * unitWidth);
        detailsPane.add(sectionTitle).top().pad(1 * unitHeight);

        //========Mercenary Ship Selections========
        //Labels
        Table shipSelectionLabels = new Table();
        shipSelectionLabels.left();
        shipSelectionLabels.add(new Label("Mercenary Ship Type", skin_, "menuMedLabel")).left();
        //selectors
        shipTypeSelector = new MenuEntryPanel(skin_, "Ship Type: ", "", "ship1inv", "menuCheckedButtonFlatSmallFont",false,unitWidth * 35);
        shipTypeSelector.setFooter("\"Select a mercenary ship type.\"");
        shipTypeSelector.getButton().addListener(new HangarOptionTouchListener(this));
        Table selectorGroup_1 = new Table();
        selectorGroup_1.top().left();; //top left
        //Add labels/options/value to table
        selectorGroup_1.add(shipSelectionLabels).expandX().fillX().pad(1 * unitHeight);
        selectorGroup_1.row();
        selectorGroup_1.add(shipTypeSelector.getRoot().left()).expandX().fillX().pad(1 * unitHeight);

        //Labels
        Table weaponSelectionLabels = new Table();
        weaponSelectionLabels.left();
        weaponSelectionLabels.add(new Label("Weapon Hardpoint",skin_,"menuMedLabel")).left();
        //selectors
        primaryWeaponSelector = new MenuEntryPanel(skin_, "Primary Weapon: ", "", "ship1inv", "menuCheckedButtonFlatSmallFont",false,unitWidth * 35);
        primaryWeaponSelector.setFooter("\"Select a primary weapon.\"");
        primaryWeaponSelector.getButton().addListener(new ResearchOptionTouchListener(this));
        //Add labels/options/value to table
        Table selectorGroup_2 = new Table();
        selectorGroup_2.top().left(); //top left
        selectorGroup_2.add(weaponSelectionLabels).expandX().fillX().pad(1 * unitHeight);
        selectorGroup_2.row();
        selectorGroup_2.add(primaryWeaponSelector.getRoot().left()).expandX().fillX().pad(1 * unitHeight);

        //Labels
        Table utilitySelectionLabels = new Table();
        utilitySelectionLabels.left();
        utilitySelectionLabels.add(new Label("Utility Hardpoint",skin_,"menuMedLabel")).left();
        //selectors
        altWeaponSelector = new MenuEntryPanel(skin_, "Alt Weapon: ", "", "ship1inv", "menuCheckedButtonFlatSmallFont",false,unitWidth * 35);
        altWeaponSelector.setFooter("\"Select an alternate weapon or utility subsystem.\"");
        altWeaponSelector.getButton().addListener(new DrydockOptionTouchListener(this));
        //Add labels/options/value to table
        Table selectorGroup_3 = new Table();
        selectorGroup_3.top().left(); //top left
        selectorGroup_3.add(utilitySelectionLabels).expandX().fillX().pad(1 * unitHeight);
        selectorGroup_3.row();
        selectorGroup_3.add(altWeaponSelector.getRoot().left()).expandX().fillX().pad(1 * unitHeight);

        //add the individual selectors to the top level detailsPane
        detailsPane.row();
        detailsPane.add(selectorGroup_1).expandX().fillX().pad(1 * unitHeight);
        detailsPane.row();
        detailsPane.add(selectorGroup_2).expandX().fillX().pad(1 * unitHeight);
        detailsPane.row();
        detailsPane.add(selectorGroup_3).expandX().fillX().pad(1 * unitHeight);
        
        // Starts empty; detailsScroll or noPilotsTable is added later by populateDetails or
        // refreshPilots.
        detailsTable = new Table();//top level container that we place the scrollpane into after creating
        // Panel for details
        this.detailsScroll = new ScrollPane(detailsPane, skin_, "noBackground");
        detailsScroll.setFadeScrollBars(false);
        detailsScroll.setOverscroll(false, false);
        detailsScroll.setForceScroll(false, true);
        //END DETAILS PANEL

        //root layout: pilot list on the left, details on the right
        Table detailPaneRoot = new Table();
            detailPaneRoot.setBackground(DialogBackgrounds.flashBackground);
            detailPaneRoot.add(pilotListWrapperTable).expandY().fillY();
        detailPaneRoot.add(detailsTable).expand().fill();

        table.add(detailPaneRoot).expand().fill();

 
        purchaseDialog = new DialogPilotPurchases(context, stage_, skin_);
        // Must run last, because it uses headerTable, noPilotsTable, detailsTable and the
        // selectors built above.
        refreshPilots();

    }

    /**
     * Refresh the list of all pilots the player currently owns and add it to the pilotListTable
     */
    public void refreshPilots() {
        //clear old data 
        pilots.clear();
        // The local list is rebuilt from menuState each time, so button indexes are only valid
        // against the latest refresh.
        pilots.addAll(manager.menuState.getPilots());
        //sort the pilots
        Collections.sort(pilots, new ItemComparator(this));
        //create the uiElements in the pilotListTable
        pilotListTable.clear();
            // A fresh group per refresh stops buttons from the previous list staying in the check
            // group. At most one pilot can be checked, and zero is allowed.
            pilotButtonGroup = null;
            pilotButtonGroup = new ButtonGroup();
            pilotButtonGroup.setMaxCheckCount(1);
            pilotButtonGroup.setMinCheckCount(0);    
        // Clearing first lets the loop below re-add details only for the remembered pilot.
        clearDetails();

        pilotListTable.add(headerTable).expandX().fillX().space(1 * unitWidth);
        int count = 0;        
        // Only living pilots get buttons, but each button is named with its index in the full
        // sorted list. Button names can therefore skip numbers, and they must be resolved against
        // this same pilots list.
        for(int i = 0; i < pilots.size(); i++) {
            if(pilots.get(i).getStatus() == ProtocolTachyon.TachyonPilotStatus.Alive) {           
                String name = manager.getGame().getPilotName(pilots.get(i).getDeaths(), pilots.get(i).getAssists(), pilots.get(i).getGender(), pilots.get(i).getNationality());
                String resource = manager.getGame().getPilotPortrait(pilots.get(i).getKills(), pilots.get(i).getGender());
                String rankText = "Rank: " + TechLevels.levelFor(pilots.get(i).getCredits()).shipName();
                //button for pilotlist
                pilotButton = new MenuEntryPanel(skin, name, rankText, resource, "menuCheckedButtonFlatSmallFont",false,20 * unitWidth);
                
                pilotButton.getButton().setName(Integer.toString(i));
                pilotButton.getButton().addListener(new ShopOptionTouchListener(this));
                pilotButtonGroup.add(pilotButton.getButton());
                pilotListTable.row();
                pilotListTable.add(pilotButton.getRoot()).expandX().fillX().padLeft(unitWidth).padRight(unitWidth).spaceTop(unitWidth).spaceBottom(unitWidth);
                count++;
                //if we also want the details panel to reload
                if(pilots.get(i).getPilotId() == selectedPilotId) {
                    populateDetails(pilots.get(i));
                    pilotButton.getButton().setChecked(true);
                }
            }
        }

        // Zero counts living pilots, so this also fires when the list holds only non-living
        // pilots. detailsShown is set so that the next clearDetails removes the notice.
        if(count == 0) {//we display a special details panel if you have no pilots
           detailsTable.add(noPilotsTable);
           detailsShown = true;
        }
              
    }
    
    /**
     * Show details for the currently selected item.
     */
    final void showSelectedPilot() {
        //get currently checked button
        if(pilotButtonGroup != null && pilotButtonGroup.getChecked() != null){
            // Button names are only ever set to list indexes in refreshPilots, so parsing is
            // expected to succeed. The range check below still guards against a stale index.
            int buttonid =Integer.parseInt(pilotButtonGroup.getChecked().getName());
            //retrieve selection index from name
            if(buttonid >= 0 && buttonid < pilots.size()) {
                populateDetails(pilots.get(buttonid));
            }
        }
        else clearDetails();
    }

    /**
     * Each of the pilot's ship, primary and alt types must have an entry in its modulesByType map,
     * because getIconName is called on the lookup result.
     */
    private void populateDetails(PilotInfo pilot) {
        //make sure we dont doubly add the details scrollpane
        detailsTable.clear();
            detailsTable.add(detailsScroll).expand().fill();
        shipTypeSelector.setSubtitle(pilot.getShipType().toString());
        shipTypeSelector.setIcon(MercModulesShip.modulesByType.get(pilot.getShipType()).getIconName());
        primaryWeaponSelector.setSubtitle(pilot.getPrimaryWeapon().toString());
        primaryWeaponSelector.setIcon(MercModulesPrimaryWeapon.modulesByType.get(pilot.getPrimaryWeapon()).getIconName());
        altWeaponSelector.setSubtitle(pilot.getAltWeapon().toString());
        altWeaponSelector.setIcon(MercModulesAltWeapon.modulesByType.get(pilot.getAltWeapon()).getIconName());

        //set this flag
        detailsShown = true;
    }

    /** Remove all details from the detail pane and mark that no details are shown */
    void clearDetails() {
        if(detailsShown) {
           detailsTable.clear();
           detailsShown = false;
        }
    }

    /**
     * Opens the purchase dialog for the ship type of the selected pilot
     */
    final void hireSelectedShip() {

        if( pilotButtonGroup != null && pilotButtonGroup.getChecked() != null){//make sure the pilot button group has been initialized
            String pilotButtonName=pilotButtonGroup.getChecked().getName();
                if (!pilotButtonName.equals("Empty") && pilots != null && manager.isAuthConnected()) {//make sure the pilotbutton ha sbeen named and that its not an empty button
                    int pilotIndex = Integer.parseInt(pilotButtonName); //get the index in the pilot button list
                    if(pilotIndex >= 0 && pilotIndex < pilots.size()) {
                        //store the currently selected pilots ID and open the purchase dialog
                        selectedPilotId =  pilots.get(pilotIndex).getPilotId();
                        purchaseDialog.showShipPurchases(pilots.get(pilotIndex).getShipType(), pilots.get(pilotIndex));
                    }
                }
        }

    }

    /**
     * Opens the purchase dialog for the primary weapon of the selected pilot
     */
    final void purchasePrimaryWeapon() {

        if( pilotButtonGroup != null && pilotButtonGroup.getChecked() != null){//make sure the pilot button group has been initialized
            String pilotButtonName=pilotButtonGroup.getChecked().getName();
                if (!pilotButtonName.equals("Empty") && pilots != null && manager.isAuthConnected()) {//make sure the pilotbutton ha sbeen named and that its not an empty button
                    int pilotIndex = Integer.parseInt(pilotButtonName); //get the index in the pilot button list
                    if(pilotIndex >= 0 && pilotIndex < pilots.size()) {
                        //store the currently selected pilots ID and open the purchase dialog
                        selectedPilotId =  pilots.get(pilotIndex).getPilotId();
                        purchaseDialog.showPrimaryPurchases(pilots.get(pilotIndex).getPrimaryWeapon(), pilots.get(pilotIndex));
                    }
                }
        }

    }

    /**
     * Opens the purchase dialog for the alternate weapon of the selected pilot
     */
    final void purchaseAltWeapon() {

        if( pilotButtonGroup != null && pilotButtonGroup.getChecked() != null){//make sure the pilot button group has been initialized
            String pilotButtonName=pilotButtonGroup.getChecked().getName();
                if (!pilotButtonName.equals("Empty") && pilots != null && manager.isAuthConnected()) {//make sure the pilotbutton ha sbeen named and that its not an empty button
                    int pilotIndex = Integer.parseInt(pilotButtonName); //get the index in the pilot button list
                    if(pilotIndex >= 0 && pilotIndex < pilots.size()) {
                        //store the currently selected pilots ID and open the purchase dialog
                        selectedPilotId =  pilots.get(pilotIndex).getPilotId();
                        purchaseDialog.showAltPurchases(pilots.get(pilotIndex).getAltWeapon(), pilots.get(pilotIndex));
                    }
                }
        }

    }

}
