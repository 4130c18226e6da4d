/*
 * Builds the station services dialog: a scrolling left column of toggle tabs, one per section, and
 * a right area that holds the chosen section's panel. Tab listeners call selectMenu, which swaps
 * panels in and out and notifies the menu manager; choosing the open section again closes it.
 * onResize drives the research and shop panels' update(). onOpen and hide uncheck every tab and
 * close the sub-dialogs, while isBlocking closes at most one open sub-dialog per call.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import velrania.utility.IPlatform;

import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.main.Wolf359Application;

public class StationDialog extends DialogBase {

	/**
	 * NONE means no section is open; selectMenu pairs each other value with a tab button and a
	 * panel.
	 */
	enum StationMenu {
		NONE,NEWS,LEADERBOARDS,PERSONNEL,RESEARCH,HANGAR,DRYDOCK,SHOP
	}
	
	/**
	 * selectMenu compares against this to tell opening a section apart from toggling the open one
	 * closed.
	 */
	private StationMenu selectedMenu = StationMenu.NONE;
	
	TextButton newsButton;
	TextButton leaderboardsButton;
	TextButton personnelButton;
	TextButton researchButton;
	TextButton hangarButton;
	TextButton drydockButton;
	TextButton shopButton;
	private float detailWidth;
	private Table contentTable2;
	
	public NewsPanel newsMenu;
	public PilotLeaderboardPanel leaderboardsMenu;
	public ResearchDialog researchMenu;
	public FlagshipDryDockDialog drydockMenu;
	public StationPilotsPanel personnelMenu;
	public StationPilotMenu hangarMenu;
	public ShopTable shopMenu;
	
	
	public StationDialog(final InGameMenuManager manager, final Stage stage, final Skin skin) {
		super(manager, stage, skin, BackgroundType.FLASH, "Station Services");
		
        Table leftTable = new Table();
        leftTable.top();
        ScrollPane scroll = new ScrollPane(leftTable, skin, "noBackground");
        scroll.setFadeScrollBars(false);
        scroll.setForceScroll(false, true);
        scroll.setOverscroll(false, false);

        // At most one tab can be checked, and zero is allowed so every tab can end up unchecked
        // when the dialog resets or a section closes.
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.setMaxCheckCount(1);
        btnGroup.setMinCheckCount(0);

		newsButton = new TextButton("NewsLink", skin, "menuCheckedButtonBigFont");
		newsButton.addListener(new NewsTabTouchListener(this));
        btnGroup.add(newsButton);
        newsButton.setChecked(false);
        
		leaderboardsButton = new TextButton("Leaderboards", skin, "menuCheckedButtonBigFont");
		leaderboardsButton.addListener(new LeaderboardsTabTouchListener(this));
        btnGroup.add(leaderboardsButton);
        leaderboardsButton.setChecked(false);
        
		personnelButton = new TextButton("Pilots", skin, "menuCheckedButtonBigFont");
		personnelButton.addListener(new PersonnelTabTouchListener(this));
        btnGroup.add(personnelButton);
        personnelButton.setChecked(false);

		researchButton = new TextButton("Research", skin, "menuCheckedButtonBigFont");
		researchButton.addListener(new ResearchTabTouchListener(this));
        btnGroup.add(researchButton);
        researchButton.setChecked(false);
        
		hangarButton = new TextButton("Fighter Bay", skin, "menuCheckedButtonBigFont");
		hangarButton.addListener(new HangarTabTouchListener(this));
        btnGroup.add(hangarButton);
        hangarButton.setChecked(false);
        
		drydockButton = new TextButton("Flagship Drydock", skin, "menuCheckedButtonBigFont");
		drydockButton.addListener(new DrydockTabTouchListener(this));
        btnGroup.add(drydockButton);
        drydockButton.setChecked(false);
        
		shopButton = new TextButton("Shop", skin, "menuCheckedButtonBigFont");
		shopButton.addListener(new ShopTabTouchListener(this));
        btnGroup.add(shopButton);
        shopButton.setChecked(false);
        
        // The shop button is always built and grouped, but it is added to the column only on
        // Android.
        boolean showShop = Wolf359Application.platform.getPlatformType() == IPlatform.PlatformType.Android;

		// Every tab is sized to the drydock button's width plus one unit; for example, a 200-wide
		// drydock button with unitWidth 10 gives 210.
		float buttonWidth = drydockButton.getWidth() + 1 * unitWidth;
        leftTable.left();
		leftTable.add(newsButton).width(buttonWidth);
        leftTable.row();
		leftTable.add(leaderboardsButton).width(buttonWidth);
        leftTable.row();
		leftTable.add(researchButton).width(buttonWidth);
        leftTable.row();
		leftTable.add(personnelButton).width(buttonWidth);
        leftTable.row();
		leftTable.add(hangarButton).width(buttonWidth);
        leftTable.row();
		leftTable.add(drydockButton).width(buttonWidth);

		if (showShop) {
			leftTable.row();
			leftTable.add(shopButton).width(buttonWidth);
		}
         
		float leftTableWidth = buttonWidth + 2*unitWidth;
        contentTable.add(scroll).expandY().fillY().width(leftTableWidth);
        // Continuing the example: the column is 210 + 20 = 230 wide, so the detail area is 1000 -
        // 50 - 230 = 720.
        detailWidth = unitWidth * 100 - unitWidth * 5 - leftTableWidth;
        contentTable2 = new Table();
        contentTable.add(contentTable2).expandY().fillY().width(detailWidth);
        
		// Each panel is built once here; selectMenu then moves its table into and out of
		// contentTable2.
		this.newsMenu = new NewsPanel(manager, stage, skin);
		this.leaderboardsMenu = new PilotLeaderboardPanel(manager, stage, skin);
		this.researchMenu = new ResearchDialog(manager, stage, skin, detailWidth);
		this.drydockMenu = new FlagshipDryDockDialog(manager, stage, skin, detailWidth);
		this.personnelMenu = new StationPilotsPanel(manager, stage, skin);
		this.hangarMenu = new StationPilotMenu(manager, stage, skin);
		this.shopMenu = new ShopTable(manager, stage, skin);
	}

	@Override
	public void onResize(float delta) {
		// Called with a frame delta; the shop's state machine in ShopTable.update advances through
		// this call.
		this.researchMenu.update(delta);
		this.shopMenu.update(delta);
	}
	
    @Override
	public void onOpen() {
    	// Unchecks every tab, empties the detail area and closes the three sub-dialogs, so the
    	// dialog opens with no section shown.
    	newsButton.setChecked(false);
    	leaderboardsButton.setChecked(false);
    	personnelButton.setChecked(false);
    	researchButton.setChecked(false);
    	hangarButton.setChecked(false);
    	drydockButton.setChecked(false);
    	shopButton.setChecked(false);
        contentTable2.clear();
        selectedMenu = StationMenu.NONE;
        personnelMenu.subPanel.hide();
        drydockMenu.purchasesDialog.hide();
        hangarMenu.purchaseDialog.hide();
    }

    @Override
	public void hide() {
    	// Runs the same reset before hiding, so a reopened dialog starts with nothing selected.
    	this.onOpen();
    	super.hide();
    }

	@Override
	public boolean isBlocking() {
		// Checks drydock purchases, then the pilot sub-panel, then hangar purchases, closes the
		// first one that is open, and returns true only if it closed one.
		boolean subPanelOpen = true;
		
		if (drydockMenu.purchasesDialog.isShown()) {
			drydockMenu.purchasesDialog.hide();
		}
		else if (personnelMenu.subPanel.isShown()) {
			personnelMenu.subPanel.hide();
		}
		else if (hangarMenu.purchaseDialog.isShown()) {
			hangarMenu.purchaseDialog.hide();
		}
		else {
			subPanelOpen = false;
		}

		return subPanelOpen;
	}
	
	void selectMenu(StationMenu menu) {
		TextButton button = null;
		Table table = null;
		
        switch(menu) {
		case NEWS:
			button = newsButton;
			table = this.newsMenu.getTable();
			break;
		case LEADERBOARDS:
			button = leaderboardsButton;
			table = this.leaderboardsMenu.getTable();
			break;
		case PERSONNEL:
			button = personnelButton;
			table = this.personnelMenu.getTable();
			break;
		case RESEARCH:
			button = researchButton;
			table = this.researchMenu.getTable();
			break;
		case HANGAR:
			button = hangarButton;
			table = this.hangarMenu.getTable();
			break;
		case DRYDOCK:
			button = drydockButton;
			table = this.drydockMenu.getTable();
			break;
		case SHOP:
			button = shopButton;
			table = this.shopMenu.getTable();
			break;
		default:
			button = null;
			break;
        }

        // Cleared on every call, so both switching sections and toggling the current one off start
        // from an empty area.
        contentTable2.clear();
        
        if (menu != selectedMenu) {
        	if (button != null) {
        		button.setChecked(true);
        	}
        	if (table != null) {
        		contentTable2.add(table).expand().fill();
        	}
        	// The manager is notified only when the selection actually changes.
        	menuManager.onSubMenuChanged();
        	selectedMenu = menu;
        }
		else {
			// Choosing the open section's tab again closes the section and unchecks its button.
			selectedMenu = StationMenu.NONE;
			button.setChecked(false);
		}
        
	}
}
