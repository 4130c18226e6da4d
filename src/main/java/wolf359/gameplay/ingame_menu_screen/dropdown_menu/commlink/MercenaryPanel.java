/*
 * Builds the screen for browsing and joining squads: a squad list on the left and, on the right,
 * details for the selected squad with create, search-by-name and join buttons. squadEntries holds
 * the GuildMemberInfo objects, and refreshList mirrors them into squadList in the same order, so a
 * list index also indexes squadEntries. The first update after construction or hide requests the
 * squad list, and each entry then arrives through updateSquad, which inserts or replaces it by id.
 * The button listeners call onCreateSquad, onSearchName, onJoinSquad, requestSquadList and
 * onSquadSelectionChanged, which hand work to the menu manager's client or to a dialog.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import brasalio.tachyon_objects.GuildMemberInfo;
import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.common.DialogConfirmation;
import wolf359.gameplay.ingame_menu_screen.common.DialogConfirmation.DialogConfirmationType;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.CreateSquadDialog;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.SearchJoinDialog;

public class MercenaryPanel { 
	
	/**
	 * The 50 in this message and the 50 tested in onCreateSquad must change together.
	 */
	final private static String NOT_ENOUGH_CORES_MESSAGE = "Not enough Hyper Cores. Cost to create a squad: " +   Integer.toString(50) + " Hyper Cores.";
	private InGameMenuManager menuManager = null;
	private Stage stage = null;
	private Skin skin = null;
	private Table container = null;
	private Table panel = null;
	List squadList = null;
	TextButton searchMoreButton;
	/**
	 * One blank item keeps the list non-empty before data arrives; onSquadSelectionChanged treats
	 * a selected blank as no selection.
	 */
	private String[] emptyItems = new String[] { "" };
	private ArrayList squadEntries = null;
	private Label detailLabel;
	TextButton createSquadButton;
	TextButton searchNameButton;
	TextButton joinSquadButton;
	public SearchJoinDialog searchJoinDialog;
	public CreateSquadDialog createSquadDialog;
	
	/**
	 * False until the first update after construction or hide, so the list is requested once each
	 * time the panel is shown.
	 */
	private boolean initialized = false;
	
	public MercenaryPanel(InGameMenuManager menuManager, Stage stage, Skin skin, Table container) {
		this.menuManager = menuManager;
		this.stage = stage;
		this.skin = skin;
		this.container = container;
		panel = new Table();
		// One percent of the screen width; the detail column is 40 units wide and the list takes
		// the rest.
		final float unit = (float) Gdx.graphics.getWidth() / 100f;

		Table listBody = new Table();
		listBody.setBackground(DialogBackgrounds.flashBackground);
	
		Table detailBody = new Table();
		detailBody.setBackground(DialogBackgrounds.flashBackground);
		
		panel.add(listBody).expand().fill();
		panel.add(detailBody).width(40f*unit).expandY().fillY();
	
		Table listContent = new Table();
	
		Label headerLabel = new Label("Mercenary Squads Hiring:", skin, "menuLargeLabel");
		headerLabel.setAlignment(Align.left);
	
		squadList = new List(skin, "menuSmallList");
		squadList.setItems(emptyItems);
		squadList.getSelection().setMultiple(false);
		squadList.getSelection().setRequired(false);
		ScrollPane pane = new ScrollPane(squadList, skin, "noBackground");
		pane.setFadeScrollBars(false);
		squadList.addListener(new SquadListListener(this));
	
		searchMoreButton = new TextButton("search more", skin,  "menuButtonFlatSmallFont");
		searchMoreButton.addListener(new SearchMoreListener(this));
	
		listContent.add(headerLabel).left().expandX().pad(1f*unit);
		listContent.row();
		listContent.add(pane).expand().fill().space(1f*unit);
		listContent.row();
		listContent.add(searchMoreButton).expandX().fillX().space(1f*unit);
		
	
		listBody.add(listContent).expand().fill();
	
		squadEntries = new ArrayList();
	
		//detail
	
		Table detailContent = new Table();
	
		Table detailHolder = new Table();
		detailLabel = new Label("No mercenary squad selected.", skin, "menuSmallLabel");
		detailLabel.setAlignment(Align.topLeft);
		detailLabel.setWrap(true);
		detailHolder.add(detailLabel).expand().fill();
		ScrollPane detailPane = new ScrollPane(detailHolder, skin, "noBackground");
		detailPane.setFadeScrollBars(false);
		detailPane.setForceScroll(false, true);
	
		detailContent.add(detailPane).expand().fill();
	
	
		Table buttonPanel = new Table();
	
		createSquadButton = new TextButton("Create New Squad", skin, "menuButtonSmallFont");
		createSquadButton.addListener(new CreateSquadListener(this));
	
		searchNameButton = new TextButton("Search Name", skin, "menuButtonSmallFont");
		searchNameButton.addListener(new SearchNameListener(this));
	
		joinSquadButton = new TextButton("Join Squad", skin, "menuButtonSmallFont");
		joinSquadButton.addListener(new JoinSquadListener(this));
		// Stays hidden until a non-blank squad item is selected.
		joinSquadButton.setVisible(false);
	
		buttonPanel.add(createSquadButton).expandX().fillX();
		buttonPanel.row();
		buttonPanel.add(searchNameButton).expandX().fillX();
		buttonPanel.row();
		buttonPanel.add(joinSquadButton).expandX().fillX();
	
		detailBody.add(detailContent).expand().fill();
		detailBody.row();
		detailBody.add(buttonPanel).expandX().fillX();
	
		searchJoinDialog = new SearchJoinDialog(menuManager, stage, skin);
		createSquadDialog = new CreateSquadDialog(menuManager, stage, skin);
	
	}
	
	/**
	 * Requests squads on the first frame after the panel is shown.
	 */
	public void update(float delta) {
		if(!initialized) {
			//we're first shown, so request list
			requestSquadList();
			initialized = true;
		}
	}
	
	/**
	 * Sends nothing when not authenticated. When a request is made, entries are added through
	 * updateSquad.
	 */
	final void requestSquadList() {
	
		if(menuManager.isAuthConnected()) {
			menuManager.getTachyonClient().requestGuildEntries();
		}
	
	}
	
	/**
	 * If ship data exists and its max fuel is below 50, shows the shortage message and stops. With
	 * no ship data the check is skipped, and the create confirmation opens directly.
	 */
	final void onCreateSquad() {
		
		
		if(menuManager.getShipData() != null) {
			if(menuManager.getShipData().getMaxFuel() < 50) {
				menuManager.getGame().getGraphicsEngine().getUiManager().showDialog(menuManager.getStage(), NOT_ENOUGH_CORES_MESSAGE, false);
				return;
			}
		}
	
		DialogConfirmation dialogConfirmation = new DialogConfirmation(menuManager, menuManager.getStage(), skin, DialogConfirmationType.ConfirmCreateGuild, "", -1, -1);
		menuManager.setConfirmationDialog(dialogConfirmation);
	
	
	}
	final void onSearchName() {
	
	
	
		searchJoinDialog.show();
	
	}
	
	/**
	 * Joins the squad at the selected index by its id, only when the index is within squadEntries
	 * and the client is authenticated. The blank placeholder at index 0 with no entries fails the
	 * bounds check.
	 */
	final void onJoinSquad() {
	
	
	
		int selected = squadList.getSelectedIndex();
	
		if(selected >= 0 && selected < squadEntries.size()) {
	
			GuildMemberInfo guildInfo = (GuildMemberInfo) squadEntries.get(selected);
	
			if(menuManager.isAuthConnected()) {
				menuManager.getTachyonClient().joinGuild(guildInfo.getId(), null, null);
			}
	
	
		}
	
	
	
	}
	
	/**
	 * Shows details when the index maps to an entry, and otherwise leaves the old details. Join
	 * shows only when the selected text is non-null and not blank.
	 */
	final void onSquadSelectionChanged() {
	
	
		int selected = squadList.getSelectedIndex();
	
		if(selected >= 0 && selected < squadEntries.size()) {
			GuildMemberInfo guildInfo = (GuildMemberInfo) squadEntries.get(selected);
			showDetails(guildInfo);
		}
		
	
		if(squadList.getSelected() != null && !((String)squadList.getSelected()).equals("")) {
			//squad is selected, so give option
			joinSquadButton.setVisible(true);
		} else {
			joinSquadButton.setVisible(false);
		}
	
	
	}
	
	/**
	 * Replaces the entry with the same id in place or appends a new one, then redraws; list order
	 * is arrival order.
	 */
	public void updateSquad(GuildMemberInfo squad) {
	
		boolean found = false;
	
		for(int i = 0; i < squadEntries.size(); i++) {
			GuildMemberInfo squadEntry = (GuildMemberInfo) squadEntries.get(i);
			if(squadEntry.getId() == squad.getId()) {
				//found
				found = true;
				squadEntries.set(i, squad);
				break;
			}
		}
	
		if(!found) {
			//add new
			squadEntries.add(squad);
		}
		refreshList();
	}
	
	
	private void reset() {
		squadList.setItems(emptyItems);
		squadEntries.clear();
	}
	
	/**
	 * Rebuilds the item strings from squadEntries in order and reselects the previous item by its
	 * text.
	 */
	private void refreshList() {
		String selected = (String) squadList.getSelected();
	
		String[] itemList = new String[squadEntries.size()];
	
		for(int i = 0; i < squadEntries.size(); i++) {
			GuildMemberInfo memberInfo = (GuildMemberInfo) squadEntries.get(i);
			itemList[i] = formatSquad(memberInfo);
		}
	
		squadList.setItems(itemList);
	
		if(selected != null) {
			squadList.getSelection().set(selected);
		}
	
	}
	
	/**
	 * Details are the formatted title line, a blank line, then the description.
	 */
	private void showDetails(GuildMemberInfo memberInfo) {
		
		//main info
		String fullInfo = formatSquad(memberInfo);
		
		fullInfo += "\n\n";
		
		fullInfo += memberInfo.getDescription();
		
		detailLabel.setText(fullInfo);
	}
	
	/**
	 * Name 'Vanguard', tag 'VG' and level 7 give 'Vanguard *VG* 7/30'.
	 */
	private String formatSquad(GuildMemberInfo memberInfo) {
		return  memberInfo.getName() + " " + "*" + memberInfo.getTag() + "* " + memberInfo.getLevel() + "/" + 30;	
	}
	
	public void addToContainer() {
		container.add(panel).expand().fill();
	}
	
	
	/**
	 * Clearing initialized makes the next update request a fresh list; both dialogs close and all
	 * entries are dropped.
	 */
	public void hide() {
		initialized = false;
		searchJoinDialog.hide();
		createSquadDialog.hide();
		reset();
	}
		
	/**
	 * Closes the search dialog first, or else the create dialog. Returns false when neither was
	 * shown, so the caller handles back.
	 */
	public boolean handleBack() {
		boolean result = true;
		
		if(searchJoinDialog.isShown()) {
			searchJoinDialog.hide();
		} else if(createSquadDialog.isShown()) {
			createSquadDialog.hide();
		} else {
			result = false;
		}
		
		return result;
		
	}
	
}
