package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

import java.text.DecimalFormat;

import velrania.sprite_engine.LabeledProgressBar;
import brasalio.game_logic.FactionReputation;
import brasalio.game_logic.FactionReputation.ReputationLevel;
import brasalio.protocol.ProtocolTachyon.ChatMessageType;
import brasalio.protocol.ProtocolTachyon.ChatRoomType;
import brasalio.tachyon_objects.SettlementInfo;
import brasalio.tachyon_objects.SquadInfo;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;

/**
 * Creates the chat panel
 */
public class AccountPanel {
	private int metals, techCores, hyperCores;
	private int metalsGain, techGain, hyperGain;
	private int metalsCapacity, techCapacity;
	private boolean rowAlternate = false;   // stripes the background of alternate message lines
	private String callsign = "guest";
	
	/**
	 * Groups thousands with the default locale's separator, e.g. 1234567 becomes "1,234,567" with
	 * commas.
	 */
	private DecimalFormat numberFormat = new DecimalFormat("#,###,###");
		
	// Display
	InGameMenuManager menuManager;
	Skin skin;
	private Table container, panel;
	private float unit;
	
	// Chat
	private Table messageList;
	private ScrollPane messageScroll;
	TextField chatField;
	TextButton sendButton;
	
	// Account info
	private Table callsignRow;
	private Label callsignLabel;
	private Label clickHintLabel;
	TextButton callsignButton;
	private Label callsignValue;
	private Label tagLabel;
	private LabeledProgressBar metalsBar;
	private LabeledProgressBar techCoresBar;
	private LabeledProgressBar hyperCoresBar;
	private LabeledProgressBar destroyersBar;
	private LabeledProgressBar starfallBar;
	private LabeledProgressBar devastatorsBar;
	private LabeledProgressBar unitedBar;
	
	
	/**
	 * Constructs the account and chat display
	 * @param menuManager The top level screen tracking the state of the game
	 * @param skin The menu skin
	 * @param container The container to add our root panel to
	 */
	public AccountPanel(InGameMenuManager menuManager, Skin skin, Table container) {
		// The skin and menuManager stay package-visible because the listeners in this package read
		// them.
		this.menuManager = menuManager;
		this.skin = skin;
		this.container = container;
		
		// Inside, we have a splitpane, with the account info on the left, and the chat on the right
		this.panel = new Table();
		
		// One unit is 1% of the screen width at construction, e.g. 1280 px gives 12.8. Sizes are
		// not recomputed on resize.
		unit = Gdx.graphics.getWidth() / 100f;
		
		Table leftPane = new Table();
		Table rightPane = new Table();
		// The two panes use 65 + 35 = 100 units, the full width, e.g. 832 px and 448 px at 1280
		// px.
		panel.add(leftPane).width(65f * unit).expandY().fillY();
		panel.add(rightPane).width(35f * unit).expandY().fillY();
		
		
		// Create a background panel which other stuff goes inside
		Table chatPanel = new Table();
		chatPanel.setBackground(DialogBackgrounds.flashBackground);
		rightPane.add(chatPanel).expand().fill();
		
		// Inside the background, we have a header bar which describes what pane we're looking at
		Table header = new Table();
		Label title = new Label("System CommLink", skin, "menuMedLabel");
		title.setAlignment(Align.left);
		header.add(title).expandX().pad(1f * unit);
		
		// The chat message list (needs to be inside a scrollpane so you can go back to see older comments)
		messageList = new Table();
		messageScroll = new ScrollPane(messageList, skin, "noBackground");
		// Keeps the scrollbar visible and allows vertical scrolling even before the list
		// overflows.
		messageScroll.setFadeScrollBars(false);
		messageScroll.setForceScroll(false, true);
		

		// At the bottom of the window we have an edit bar to type messages
		Table messageControls = new Table();
		chatField = new TextField("", skin, "menuTextField");
		// Caps typed chat at 115 characters.
		chatField.setMaxLength(115);
		chatField.addListener(new ChatFieldListener(this));
		sendButton = new TextButton("Send", skin, "menuButtonFlatSmallFont");
		sendButton.addListener(new SendChatListener(this));
		messageControls.add(chatField).expandX().fillX();
		messageControls.add(sendButton);
		
		chatPanel.add(header).expandX().fill();
		chatPanel.row();
		// Only the message list expands vertically, so the header and the edit bar keep their
		// natural heights.
		chatPanel.add(messageScroll).expand().fill();
		chatPanel.row();
		chatPanel.add(messageControls).expandX().fillX();
		
		// Account panel composition
		Table accountPanel = new Table();
		accountPanel.left().top();
		accountPanel.setBackground(DialogBackgrounds.flashBackground);
		
		Table accountHeader = new Table();
		accountHeader.left().top();
		accountHeader.add(new Label("Flagship Commander", skin, "menuMedLabel")).left().pad(1f * unit);
		
		Table resourcesHeader = new Table();
		resourcesHeader.left().top();
		resourcesHeader.add(new Label("Resources", skin, "menuMedLabel")).left().pad(1f * unit);

		callsignRow = new Table();
		callsignRow.left();
		callsignLabel = new Label("Callsign: ", skin, "menuMedLabel");
		callsignLabel.setAlignment(Align.left);
		clickHintLabel = new Label("Click to change", skin, "menuXSmallLabel");
		clickHintLabel.setAlignment(Align.left);
		
		// Shows the default "guest" callsign until updateSettlement supplies a name.
		callsignButton = new TextButton(callsign,skin,"menuButtonFlatBigFont");
		
		callsignButton.addListener(new CallsignListener(this));
		callsignValue = new Label(callsign, skin, "menuMedLabel");
		// Stays empty until updateSquadInfo receives a squad with a name.
		tagLabel = new Label("", skin, "menuMedLabel");
		// This editable layout is rebuilt by updateSettlement, which swaps in a plain label once
		// the settlement has an id.
		callsignRow.add(callsignLabel).pad(1f * unit);
		callsignRow.add(callsignButton).padLeft(1f * unit);
		callsignRow.add(clickHintLabel).space(1f * unit);
		callsignRow.add(tagLabel).space(1f * unit);
		
		Table metalsRow = new Table();
		metalsBar = new LabeledProgressBar("Metals: ", "sliderdarkgreen", 100, 4f, skin);
		metalsBar.setProgress(0f);
		metalsRow.add(metalsBar.getTable()).expand().fill();
		
		Table techCoresRow = new Table();
		
		techCoresBar = new LabeledProgressBar("Tech Cores: ", "sliderdarkblue", 100, 4f, skin);
		techCoresBar.setProgress(0f);
		techCoresRow.add(techCoresBar.getTable()).expand().fill();

		Table hyperCoresRow = new Table();
		hyperCoresBar = new LabeledProgressBar("Hyper Cores: ", "sliderdarkpurple", 100, 4f, skin);
		// Hyper cores have no capacity, so this bar stays full and later updates change only its
		// text.
		hyperCoresBar.setProgress(1f);
		hyperCoresRow.add(hyperCoresBar.getTable()).expand().fill();
		
		Table factionRepsRow = new Table();
		factionRepsRow.center();
		Label factionHeader = new Label("Faction Reputations", skin, "menuMedLabel");
		factionHeader.setAlignment(Align.center);
		factionRepsRow.add(factionHeader).expandX().fillX().center().pad(1f * unit);
		
		destroyersBar = new LabeledProgressBar("Destroyers - ", "sliderdarkred", 100, 4f, skin);
		destroyersBar.setProgress(0f);
		factionRepsRow.row();
		factionRepsRow.add(destroyersBar.getTable()).expandX().width(40f * unit).space(1f * unit);
		
		starfallBar = new LabeledProgressBar("Starfall - ", "sliderdarkpurple", 100, 4f, skin);
		starfallBar.setProgress(0f);
		factionRepsRow.row();
		factionRepsRow.add(starfallBar.getTable()).expandX().width(40f * unit).space(1f * unit);
		
		devastatorsBar = new LabeledProgressBar("Devastators - ", "sliderdarkblue", 100, 4f, skin);
		devastatorsBar.setProgress(0f);
		factionRepsRow.row();
		factionRepsRow.add(devastatorsBar.getTable()).expandX().width(40f * unit).space(1f * unit);
		
		unitedBar = new LabeledProgressBar("United - ", "sliderdarkgrey", 100, 4f, skin);
		unitedBar.setProgress(0f);
		factionRepsRow.row();
		factionRepsRow.add(unitedBar.getTable()).expandX().width(40f * unit).space(1f * unit);

		// the panel will scroll on small displays
		Table accountInfo = new Table();
		accountInfo.add(accountHeader).top();
		accountInfo.row();
		accountInfo.add(callsignRow).expandX().fillX();
		accountInfo.row();
		accountInfo.add(resourcesHeader).top();
		accountInfo.row();
		accountInfo.add(metalsRow).expandX().width(40f * unit).space(1f * unit);
		accountInfo.row();
		accountInfo.add(techCoresRow).expandX().width(40f * unit).space(1f * unit);
		accountInfo.row();
		accountInfo.add(hyperCoresRow).expandX().width(40f * unit).space(1f * unit);
		accountInfo.row();
		accountInfo.add(factionRepsRow).expandX().fillX().padBottom(1f * unit);
		ScrollPane accountScroll = new ScrollPane(accountInfo, skin, "noBackground");
		accountScroll.setFadeScrollBars(false);
		accountPanel.add(accountScroll).fill().expand();
		
		leftPane.add(accountPanel).expand().fill();
	}
	/**
	 * Nothing is done per frame.
	 */
	public void update(float dt) {
		
	}
	
	/**
	 * Clears all the chat messages
	 */
	public void clear() {
		// rowAlternate is not reset, so striping continues from the last line shown before the
		// clear.
		chatField.setText("");
		messageList.clear();
	}
	
	/**
	 * Makes this panel active
	 */
	public void show() {
		// Adds the root panel as a new expanding cell of the container on each call.
		container.add(panel).expand().fill();
	}
	
	/**
	 * This panel never blocks.
	 */
	public boolean isBlocking() {
		return false;
	}
	
	/**
	 * Sends the chat message to the server's global chat room
	 */
	final void sendChatMessage() {
		// Empty text is never sent, and neither is text typed while the auth connection is down.
		// The field is cleared in every case, so unsent text is lost.
		if (chatField.getText().length() > 0) {
			if (menuManager.isAuthConnected()){
				menuManager.getTachyonClient().sendChatRoomRequest(ChatRoomType.Global, chatField.getText());
			}
		}
		chatField.setText("");
	}
	/**
	 * Appends a new chat line to the chat pane
	 * @param messageType The type of message; only chat messages are displayed
	 * @param message The message we received
	 */
	public void addChatMessage(ChatMessageType messageType, String message) {
		// For each chat line, we have a table containing the callsign and the message
		Table chatLine = new Table();
		
		// Striping
		if (rowAlternate) {
			chatLine.setBackground(DialogBackgrounds.flatDarkButton);
			rowAlternate = false;
		} else {
			chatLine.setBackground(DialogBackgrounds.flatGreyButton);
			rowAlternate = true;
		}
		
		// Only ChatMessage types are displayed. The stripe above has already flipped for any other
		// type that is dropped.
		if (messageType == ChatMessageType.ChatMessage) {
			// Split message to remove the name from the line, since we're going to style this differently
			int splitIndex = message.indexOf(":");
			if (splitIndex != -1) {
				String callsign = message.substring(0, splitIndex) + ": ";
				String text = message.substring(splitIndex + 1);
				Label callsignLabel = new Label(callsign, skin, "menuSmallLabel");
				Label textLabel = new Label(text, skin, "menuSmallLabel");
				textLabel.setWrap(true);
				chatLine.add(callsignLabel).top().left();
				chatLine.add(textLabel).expand().fill();
				
				messageList.bottom().left();
				messageList.row();
				messageList.add(chatLine).expandX().fillX();
				// Both are validated first so the scroll range includes the new line before
				// jumping to the newest message at the bottom.
				messageList.validate();
				messageScroll.validate();
				messageScroll.setScrollPercentY(100f);
			} else {
				// A line with no colon is shown whole, without a separate callsign label.
				Label messageLabel = new Label(message, skin, "menuSmallLabel");
				messageLabel.setWrap(true);
				chatLine.add(messageLabel).top().left().expand().fill();
				
				messageList.bottom().left();
				messageList.row();
				messageList.add(chatLine).expandX().fillX();
				messageList.validate();
				messageScroll.validate();
				messageScroll.setScrollPercentY(100f);
			}
		}
	}
	
	/**
	 * Sends the chat message currently typed in the chat field
	 */
	public void submitChat() {
		sendChatMessage();
	}
	
	/**
	 * Triggers the changecallsignlistener popup
	 */
	final void requestNameChange() {
		ChangeCallsignListener textInputListener = new ChangeCallsignListener(this);
		// The 3 to 16 character limit in this prompt is enforced by ChangeCallsignListener.
		Gdx.input.getTextInput(textInputListener, "New pilot name\nThis can only be done once\n(Between 3 and 16 characters)", "", "");
	}
	
	/**
	 * Updates the display with the new settlement info
	 * @param settlementInfo Details about the player settlement
	 */
	public void updateSettlement(SettlementInfo settlementInfo) {
		// Get player info
		metals = settlementInfo.getMaxHull();
		techCores = settlementInfo.getMaxShield();
		hyperCores = settlementInfo.getMaxFuel();
		// A new snapshot discards gains from any earlier setResourceGains call.
		metalsGain = 0;
		techGain = 0;
		hyperGain = 0;
		metalsCapacity = settlementInfo.getTechLevel().creditCost();
		techCapacity = settlementInfo.getTechLevel().coreCost();
		
		// The stored values above update even without mission data, but the bars and the arcade
		// table change only when it is present.
		if (menuManager.getMissionData() != null) {
			String metalsString = numberFormat.format(settlementInfo.getMaxHull()) + "/" + numberFormat.format(metalsCapacity);
			metalsBar.setValueText(metalsString);
			// For example, 500 of 1000 gives 0.5 progress and the text "500/1,000".
			float metalsProgress = ((float) settlementInfo.getMaxHull() / (float) metalsCapacity);
			metalsBar.setProgress(metalsProgress);
			
			String coresString = numberFormat.format(settlementInfo.getMaxShield()) + "/" + numberFormat.format(techCapacity);
			techCoresBar.setValueText(coresString);
			float coresProgress = ((float) settlementInfo.getMaxShield()) / ((float) techCapacity);
			techCoresBar.setProgress(coresProgress);
			
			hyperCoresBar.setValueText(numberFormat.format(settlementInfo.getMaxFuel()));
			
			// Update the arcade resources
			menuManager.getArcadeTable().setResources(metalsString, metalsProgress, coresString, coresProgress);
		}
		
		// Update callsign
		callsign = settlementInfo.getName();
		// A settlement with an id above zero shows a fixed callsign label. Otherwise the button
		// stays so the name can be changed. The row is cleared first so only one of the two is
		// shown.
		if (settlementInfo.getId() > 0) {
			// We have a callsign already, just display it
			callsignRow.clear();
			callsignValue.setText(callsign);
			callsignRow.add(callsignLabel).pad(1f * unit);
			callsignRow.add(callsignValue).pad(1f * unit);
			callsignRow.add(tagLabel).space(1f * unit);
		} else {
			// Allow the user to change their account name
			callsignRow.clear();
			callsignButton.setText(callsign);
			callsignRow.add(callsignLabel).pad(1f * unit);
			callsignRow.add(callsignButton).padLeft(1f * unit);
			callsignRow.add(clickHintLabel).space(1f * unit);
			callsignRow.add(tagLabel).space(1f * unit);
		}
		
		// Faction reputations
		int destroyerReputation = settlementInfo.getWorkers();
		// Progress is measured against the current level's maximum, e.g. 250 with a maximum of
		// 1000 gives 0.25. These numbers are not digit-grouped.
		ReputationLevel destroyerReputationLevel = FactionReputation.levelFor(destroyerReputation);
		destroyersBar.setValueText(destroyerReputationLevel + ": " + Integer.toString(destroyerReputation) + "/" + Integer.toString(destroyerReputationLevel.upperBound()));
		float destroyerBarProgress = (float) destroyerReputation / (float) destroyerReputationLevel.upperBound();
		destroyersBar.setProgress(destroyerBarProgress);
		
		int starfallReputation = settlementInfo.getFarms();
		ReputationLevel starfallReputationLevel = FactionReputation.levelFor(starfallReputation);
		starfallBar.setValueText(starfallReputationLevel + ": " + Integer.toString(starfallReputation) + "/" + Integer.toString(starfallReputationLevel.upperBound()));
		float starfallBarProgress = (float) starfallReputation / (float) starfallReputationLevel.upperBound();
		starfallBar.setProgress(starfallBarProgress);
		
		int devastatorReputation = settlementInfo.getMines();
		ReputationLevel devastatorReputationLevel = FactionReputation.levelFor(devastatorReputation);
		devastatorsBar.setValueText(devastatorReputationLevel + ": " + Integer.toString(devastatorReputation) + "/" + Integer.toString(devastatorReputationLevel.upperBound()));
		float devastatorBarProgress = (float) devastatorReputation / (float) devastatorReputationLevel.upperBound();
		devastatorsBar.setProgress(devastatorBarProgress);
		
		int unitedReputation = settlementInfo.getLabs();
		ReputationLevel unitedReputationLevel = FactionReputation.levelFor(unitedReputation);
		unitedBar.setValueText(unitedReputationLevel + ": " + Integer.toString(unitedReputation) + "/" + Integer.toString(unitedReputationLevel.upperBound()));
		float unitedBarProgress = (float) unitedReputation / (float) unitedReputationLevel.upperBound();
		unitedBar.setProgress(unitedBarProgress);
	}
	
	/**
	 * Shows the resources with the given gains added
	 * @param metalsGain How much metals are gained
	 * @param techGain How much tech cores are gained
	 * @param hyperGain How much hyper cores are gained
	 */
	public void setResourceGains(int metalsGain, int techGain, int hyperGain) {
		// Store the gains
		this.metalsGain = metalsGain;
		// Each call replaces the previous gains rather than adding to them. They are applied to
		// the base values from the last updateSettlement.
		this.techGain = techGain;
		this.hyperGain = hyperGain;
		
		// For example, 900 metals plus a 200 gain at capacity 1000 gives "1,100/1,000" and
		// progress 1.1. Unlike updateSettlement, this runs without checking for mission data.
		String metalsString = numberFormat.format(metals + this.metalsGain) + "/" + numberFormat.format(metalsCapacity);
		metalsBar.setValueText(metalsString);
		float metalsProgress = (float) (metals + this.metalsGain) / (float) metalsCapacity;
		metalsBar.setProgress(metalsProgress);

		String coresString = numberFormat.format(techCores + techGain) + "/" + numberFormat.format(techCapacity);
		techCoresBar.setValueText(coresString);
		float coresProgress = (float) (techCores + techGain) / (float) techCapacity;
		techCoresBar.setProgress(coresProgress);
		
		hyperCoresBar.setValueText(numberFormat.format(hyperCores + this.hyperGain));
		
		// Update the arcade resources
		menuManager.getArcadeTable().setResources(metalsString, metalsProgress, coresString, coresProgress);
	}
	
	/**
	 * Updates the squad tag shown next to the callsign
	 * @param squadInfo Details about the player's squad
	 */
	public void updateSquadInfo(SquadInfo squadInfo) {
		// get squad information
		if (squadInfo.hasName()) {
			// The tag is shown in angle brackets. A squad without a name clears it.
			String tagText = squadInfo.getName();
			tagLabel.setText("<" + tagText + ">");
		} else {
			tagLabel.setText("");
		}
	}
}
