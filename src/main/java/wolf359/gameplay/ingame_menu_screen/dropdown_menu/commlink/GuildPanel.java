/*
 * Builds and drives the squad screen: a title and motto row, a member list with a kick button, a
 * chat log with an input row, and a side panel with squad stats, modify and quit buttons. setGuild
 * fills the header and rebuilds the side and member panels for a leader or a member. updateMember
 * then keeps the members list and the displayed List in step, and posts status lines through
 * addChatMessage. The package-private on... methods act on the current guild, leader flag and
 * selection, and either send requests through the menu manager's client or open a
 * DialogConfirmation.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import brasalio.protocol.ProtocolTachyon.ChatMessageType;
import brasalio.protocol.ProtocolTachyon.ChatRoomType;
import brasalio.protocol.ProtocolTachyon.GuildMemberStatus;
import brasalio.tachyon_objects.GuildInfo;
import brasalio.tachyon_objects.GuildMemberRef;
import brasalio.tachyon_objects.TachyonGuildMemberEntry;
import brasalio.tachyon_objects.TachyonGuildMemberEntry.GuildEntryStatus;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.common.DialogConfirmation;
import wolf359.gameplay.ingame_menu_screen.common.DialogConfirmation.DialogConfirmationType;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.SquadSettingsDialog;

public class GuildPanel { 
	

	/**
	 * Null until setGuild; onModifyDetails and onQuitSquad do nothing while it is null, and the
	 * kick button stays hidden.
	 */
	GuildInfo guildInfo = null;
	
	/**
	 * One blank item keeps the member List non-empty before any members arrive.
	 */
	private String[] emptyItems = new String[] { "" };
	/**
	 * Flipped on each chat row so that row backgrounds alternate.
	 */
	private boolean alternateRow = false;
	/**
	 * Set by setGuild; it gates the kick button and chooses between disband and quit.
	 */
	private boolean isLeader = false;
	private InGameMenuManager menuManager = null;
	private Table container = null;
	private Skin skin = null;
	
	/**
	 * Holds TachyonGuildMemberEntry objects; after refreshMemberList their order matches the
	 * memberList items index for index, which updateKickVisibility and onKickMember rely on.
	 */
	private ArrayList members = null;
	
	private Table rootTable = null;
	/**
	 * One percent of the screen width and the base for all padding and widths here; a 1280 px wide
	 * screen gives 12.8.
	 */
	private float unit = 0f; 
	private Label guildNameLabel = null;
	private Label guildTagLabel = null;
	private Label descriptionLabel = null;
	private Table memberPanel = null;
	List memberList = null;
	private ScrollPane memberScroll = null;
	TextButton kickButton = null; 
	private Table chatLog = null;
	private ScrollPane chatScroll = null;
	TextField chatInput = null;
	TextButton sendButton = null; 
	
	private Table statsPanel = null;
	private Label statsLabel = null;
	private ScrollPane statsScroll = null;
	TextButton modifyButton = null;
	TextButton quitButton = null;
	
	SquadSettingsDialog settingsDialog = null;
	
	
	public GuildPanel(InGameMenuManager menuManager, Stage stage, Skin skin, Table container) {
		this.menuManager = menuManager;
		
		this.container = container;
		this.skin = skin;
		
		
		
		members = new ArrayList();
		
		rootTable = new Table();
		unit = (float) Gdx.graphics.getWidth() / 100f;
		Table body = new Table();
		body.setBackground(DialogBackgrounds.flashBackground);
		
		//guild title
		Table titleRow = new Table();
		guildNameLabel = new Label("Free Mercenaries Guild", skin, "menuMedLabel");
		guildTagLabel = new Label("*FMG*", skin, "menuMedLabel");
		guildNameLabel.setAlignment(Align.left);
		guildTagLabel.setAlignment(Align.left);
		titleRow.add(guildNameLabel).left().pad(unit*1f);
		titleRow.add(guildTagLabel).left().expandX().pad(unit*1f);
		
		//guild motto
		Table descriptionRow = new Table();
		descriptionRow.setBackground(DialogBackgrounds.flatDarkButton);
		descriptionLabel = new Label("Welcome to FMG: everyone fights, no one quits.", skin, "menuSmallLabel");
		descriptionLabel.setAlignment(Align.topLeft);
		descriptionLabel.setWrap(true);
		descriptionRow.add(descriptionLabel).left().expandX().fillX();
		
		memberPanel = new Table();
		memberList = new List(skin, "menuXSmallList");
		memberList.setItems(emptyItems);
		// Single selection with none required, so getSelectedIndex can return -1, which the kick
		// code guards against.
		memberList.getSelection().setMultiple(false);
		memberList.getSelection().setRequired(false);
		memberList.addListener(new GuildToggleListener(this));
		memberScroll = new ScrollPane(memberList, skin, "noBackground");
		memberScroll.setFadeScrollBars(false);
		// Vertical scrolling is forced on, so the bar shows even when the list fits.
		memberScroll.setForceScroll(false, true);
		
		kickButton = new TextButton("Kick Member", skin, "menuButtonFlatSmallFont");
		kickButton.addListener(new CloseMenuListener(this));
		
		//member list
		memberPanel.add(memberScroll).expand().fill();
		memberPanel.row();
		memberPanel.add(kickButton).expandX().fillX();
		
		// chat area
		Table chatArea = new Table();
		chatLog = new Table();
		chatScroll = new ScrollPane(chatLog, skin, "noBackground");
		chatScroll.setFadeScrollBars(false);
		chatScroll.setForceScroll(false, true);
		
		//chat input
		Table chatInputRow = new Table();
		chatInput = new TextField("", skin, "menuTextField");
		// Chat input is capped at 115 characters.
		chatInput.setMaxLength(115);
		chatInput.addListener(new ChatMessageListener(this));
		sendButton = new TextButton("Send", skin, "menuButtonFlatSmallFont");
		sendButton.addListener(new GoBackListener(this));
		
		chatInputRow.add(chatInput).expandX().fillX();
		chatInputRow.add(sendButton);
		
		chatArea.add(chatScroll).expand().fill();
		chatArea.row();
		chatArea.add(chatInputRow).expandX().fillX();
		
		//assemble
		body.add(titleRow).colspan(2).expandX().fillX();
		body.row();
		body.add(descriptionRow).colspan(2).expandX().fillX();
		body.row();
		// The member column is fixed at 17.5 units, and the chat area takes the rest of the
		// 70-unit body.
		body.add(memberPanel).expandY().fillY().width(17.5f*unit);
		body.add(chatArea).expand().fill();
		
		
		//right: guild stats and toolbox
		statsPanel = new Table();
		statsPanel.setBackground(DialogBackgrounds.flashBackground);
		
		statsLabel = new Label("Squad Stats:", skin, "menuLargeLabel");
		statsLabel.setAlignment(Align.left);
		
		Table statsContent = new Table();
		statsContent.top();
		statsScroll = new ScrollPane(statsContent, skin, "noBackground");
		statsScroll.setFadeScrollBars(false);
		
		statsContent.add(new Label("Coming soon...", skin, "menuSmallLabel")).top();
		
		modifyButton = new TextButton("Modify Details", skin, "menuButtonSmallFont");
		modifyButton.addListener(new ToggleMenuListener(this));
		
		quitButton = new TextButton("Quit Squad", skin, "menuButtonSmallFont");
		quitButton.addListener(new GuildCloseListener(this));
		
		
		statsPanel.add(statsLabel).left().expandX().pad(unit*1f);
		statsPanel.row();
		statsPanel.add(statsScroll).expand().fill().space(unit*1f);
		statsPanel.row();
		
			// This is the non-leader layout; setGuild clears the panel and re-adds the rows for
			// the actual role.
			statsPanel.add(quitButton).expandX().fillX().space(unit*1f);
		
		
		
		//assemble
		rootTable.add(body).expand().fill().width(70f*unit);
		rootTable.add(statsPanel).expand().fill().width(30f*unit);
		
		settingsDialog = new SquadSettingsDialog(menuManager, stage, skin);
				
	}
	
	
	/**
	 * Per-frame hook with an empty body.
	 */
	public void update(float delta) {
		
		
		
		
	}
	
	
	/**
	 * Does nothing for non-leaders. For a leader, the button shows only when a guild is set and
	 * the selected index maps to a member entry whose id is not 1; any other case hides it.
	 */
	final void updateKickVisibility() {
		
		if(isLeader) {
			
			int selected = memberList.getSelectedIndex();
			
			if(selected >= 0 && selected < members.size() && guildInfo != null) {
				TachyonGuildMemberEntry memberEntry = (TachyonGuildMemberEntry) members.get(selected);
				if(memberEntry.getMember().getId() != 1) {
					kickButton.setVisible(true);	
				} else {
					kickButton.setVisible(false);
				}
				
			} else {
				kickButton.setVisible(false);
			}
		}
		
	}
	
	public void reset() {
		
		
		// Only chat rows are cleared; members and guild info stay until clearMembers or setGuild.
		chatLog.clear();
		settingsDialog.hide();
		
		
	}
	
	/**
	 * Empties the member list, for a change of squad; the next squad's members come as updates.
	 */
	public void clearMembers() {
		members.clear();
		// Leaves the List with no items at all, unlike the blank placeholder set at construction.
		memberList.clearItems();
	}
	
	public void addToContainer() {
		container.add(rootTable).expand().fill();
	}
	
	/**
	 * Returns true when a back press was used to close the settings dialog, and false so the
	 * caller can handle it.
	 */
	public boolean handleBack() {
		
		boolean result = true;
		
		if(settingsDialog.isShown()) {
			settingsDialog.hide();
		}  else {
			result = false;
		}
		
		return result;
		
	}
	
	/**
	 * guildInfo is read before any check, so it must not be null.
	 */
	public void setGuild(GuildInfo guildInfo, boolean isLeader) {
		
		guildNameLabel.setText(guildInfo.getName());
		guildTagLabel.setText("*" + guildInfo.getTag() + "*");
		descriptionLabel.setText(guildInfo.getMotto());
		
		if(isLeader) {
			// Table.clear drops every cell, so each row is re-added in order; leaders also get
			// Modify Details above the quit button, which is relabelled Disband Squad.
			statsPanel.clear();
			quitButton.setText("Disband Squad");
			statsPanel.add(statsLabel).left().expandX().pad(unit*1f);
			statsPanel.row();
			statsPanel.add(statsScroll).expand().fill().space(unit*1f);
			statsPanel.row();
			statsPanel.add(modifyButton).expandX().fillX().space(unit*1f);
			statsPanel.row();
			statsPanel.add(quitButton).expandX().fillX().space(unit*1f);
			
			// The kick button goes back into the member panel but stays hidden until
			// updateKickVisibility sees a valid selection.
			memberPanel.clear();
			memberPanel.add(memberScroll).expand().fill();
			memberPanel.row();
			memberPanel.add(kickButton).expandX().fillX();
			kickButton.setVisible(false);
			
			
			
		} else {
			statsPanel.clear();
			quitButton.setText("Quit Squad");
			statsPanel.add(statsLabel).left().expandX().pad(unit*1f);
			statsPanel.row();
			statsPanel.add(statsScroll).expand().fill().space(unit*1f);
			statsPanel.row();
			statsPanel.add(quitButton).expandX().fillX().space(unit*1f);
			
			// Members get the list alone, with no kick button cell.
			memberPanel.clear();
			memberPanel.add(memberScroll).expand().fill();
			
			
		}
		
		
		this.isLeader = isLeader;
		this.guildInfo = guildInfo;
		
	}
	
	
	/**
	 * Applies one membership event. Connected and Disconnected update an existing entry's status
	 * and name, or add a new entry. JoinedGuild adds an entry only if none exists, and QuitGuild
	 * and Kicked remove it. Any other status is ignored.
	 */
	public void updateMember(int id, String name, GuildMemberStatus status) {
		
		if(status == GuildMemberStatus.Connected) {
			
			TachyonGuildMemberEntry memberEntry = findMember(id);
			if(memberEntry != null) {
				memberEntry.setStatus(GuildEntryStatus.Connected);
				// The online line is posted only for members already known; a member seen for the
				// first time is added without a message.
				addChatMessage(ChatMessageType.ChatMessage, name + " is online.");
				// Compares names to catch callsign changes: a stored 'Rook' with an incoming
				// 'Knight' posts 'Rook changed callsign to Knight' and then renames the entry.
				if(!memberEntry.getMember().getName().equals(name)) {
					addChatMessage(ChatMessageType.ChatMessage, memberEntry.getMember().getName() + " changed callsign to " + name);
					memberEntry.getMember().setName(name);
				}
				
			} else {
				members.add(new TachyonGuildMemberEntry(GuildEntryStatus.Connected, new GuildMemberRef(id, name)));
			}
			
			refreshMemberList();
		} else if(status == GuildMemberStatus.Disconnected) {
			
			TachyonGuildMemberEntry memberEntry = findMember(id);
			if(memberEntry != null) {
				memberEntry.setStatus(GuildEntryStatus.NotConnected);
				
				if(!memberEntry.getMember().getName().equals(name)) {
					addChatMessage(ChatMessageType.ChatMessage, memberEntry.getMember().getName() + " changed callsign to " + name);
					memberEntry.getMember().setName(name);
				}
				
			} else {
				members.add(new TachyonGuildMemberEntry(GuildEntryStatus.NotConnected, new GuildMemberRef(id, name)));
			}
			
			refreshMemberList();
		} else if(status == GuildMemberStatus.JoinedGuild) {
			
			addChatMessage(ChatMessageType.ChatMessage, name + " joined " + guildNameLabel.getText());
			
			// add new member
			TachyonGuildMemberEntry memberEntry = findMember(id);
			if(memberEntry == null) {
				// New joiners start as NotConnected; an existing entry is left unchanged, and the
				// list is refreshed only when something was added.
				members.add(new TachyonGuildMemberEntry(GuildEntryStatus.NotConnected, new GuildMemberRef(id, name)));
				refreshMemberList();
			}
			
			
		} else if(status == GuildMemberStatus.QuitGuild) {
			TachyonGuildMemberEntry memberEntry = findMember(id);
			// For an unknown id, remove(null) finds nothing, and the message falls back to the
			// name passed in.
			members.remove(memberEntry);
			refreshMemberList();
			addChatMessage(ChatMessageType.ChatMessage,  (memberEntry != null ? memberEntry.getMember().getName() : name) + " left " + guildNameLabel.getText());
		} else if(status == GuildMemberStatus.Kicked) {
			
			TachyonGuildMemberEntry memberEntry = findMember(id);
			members.remove(memberEntry);
			refreshMemberList();
			addChatMessage(ChatMessageType.ChatMessage,  (memberEntry != null ? memberEntry.getMember().getName() : name) + " was kicked from " + guildNameLabel.getText());
			
		}
		
	
	}
	
	/**
	 * Sorts members with GuildMemberComparator, builds display strings in that same order, then
	 * reselects the previous item by its text. An online member shows as the name followed by
	 * '*Online*', for example 'Rook*Online*'.
	 */
	private void refreshMemberList() {
		
		Collections.sort(members, new GuildMemberComparator(this));
		
		String selected  = (String) memberList.getSelected();
		
		String[] itemList = new String[members.size()];
		
		for(int i = 0; i < members.size(); i++) {
			TachyonGuildMemberEntry member = (TachyonGuildMemberEntry) members.get(i);
			
			if(member.getStatus() == GuildEntryStatus.Connected) {
				itemList[i] = member.getMember().getName() + "*Online*";    
			} else if(member.getStatus() == GuildEntryStatus.NotConnected) {
				itemList[i] = member.getMember().getName();
			}
			
		}
		
		memberList.setItems(itemList);
		
		if(selected != null) {
			memberList.getSelection().set(selected);
		}
		
		
	}
	
	/**
	 * Linear search by id that returns the first match, or null.
	 */
	private TachyonGuildMemberEntry findMember(int id) {
		TachyonGuildMemberEntry entry = null;
		
		for(Iterator iterator = members.iterator(); iterator.hasNext(); ) {
			TachyonGuildMemberEntry checkEntry = (TachyonGuildMemberEntry)iterator.next();
			if(checkEntry.getMember().getId() == id) {
				entry = checkEntry;
				break;
			}
		}
		
		return entry;
		
	}
	
	/**
	 * Adds a row only for ChatMessage; any other type adds nothing but still flips the row
	 * shading. Rows alternate grey then dark, starting with grey.
	 */
	public void addChatMessage(ChatMessageType messageType, String message) {
		
		Table holder = new Table();
		
		if(alternateRow) {
			holder.setBackground(DialogBackgrounds.flatDarkButton);
			alternateRow = false;
		} else {
			holder.setBackground(DialogBackgrounds.flatGreyButton);
			alternateRow = true;
		}
		
		if(messageType == ChatMessageType.ChatMessage) {
			
			//split up
			String[] splits = message.split(":");
			
			String fullMessage = "";
			String tag = "";
			
			//combine after tag
			if(splits.length > 1) {
				tag = splits[0] + ": ";
				for(int i = 0; i < splits.length-1; i++) {
					fullMessage = fullMessage + (i > 0 ? ":" : "") + splits[i+1];
				}
				
				Label tagLabel = new Label(tag, skin, "menuSmallLabel");
				Label messageLabel = new Label(fullMessage, skin, "menuSmallLabel");
				messageLabel.setWrap(true);
				holder.add(tagLabel).top().left();
				holder.add(messageLabel).expand().fill();
				chatLog.bottom().left();
				chatLog.row();
				chatLog.add(holder).expandX().fillX();
				
				// Layout is validated before scrolling, so the new row's height counts and the
				// pane ends at the bottom.
				chatLog.validate();
				chatScroll.validate();
				chatScroll.setScrollPercentY(100f);
			} else {
				Label messageLabel = new Label(message, skin, "menuSmallLabel");
				messageLabel.setWrap(true);
				holder.add(messageLabel).top().left().expand().fill();
				chatLog.bottom().left();
				chatLog.row();
				chatLog.add(holder).expandX().fillX();
				
				chatLog.validate();
				chatScroll.validate();
				chatScroll.setScrollPercentY(100f);
			}
			
		}		
	}
	
	/**
	 * Sends non-empty text to the squad chat room only while authenticated. The field is cleared
	 * in every case, so text typed while offline is dropped.
	 */
	final void onSendChat() {
		
		if(chatInput.getText().length() > 0) {
			//send chat
			if(menuManager.isAuthConnected()) {
				menuManager.getTachyonClient().sendChatRoomRequest(ChatRoomType.Squad, chatInput.getText());
			}
			
		}
		
		chatInput.setText("");
		
	}
	
	/**
	 * Fills the settings dialog with the current guild's tag, description, motto and open flag;
	 * before setGuild it does nothing.
	 */
	final void onModifyDetails() {
		
		if(guildInfo != null) {
			settingsDialog.populate(guildInfo.getTag(), guildInfo.getDescription(), guildInfo.getMotto(), guildInfo.isOpen());
	
		}
		
	}
	
	/**
	 * Needs an authenticated connection and a guild. A leader gets a disband confirmation and
	 * anyone else a quit confirmation; both receive the guild name.
	 */
	final void onQuitSquad() {
		
		if(menuManager.isAuthConnected()) {
			
			if(guildInfo != null) {
				
				//warn about leave/disband
				if(isLeader) {
					
					DialogConfirmation dialogConfirmation = new DialogConfirmation(menuManager, menuManager.getStage(), skin, DialogConfirmationType.ConfirmDisbandGuild,  guildInfo.getName(), -1, -1);
					menuManager.setConfirmationDialog(dialogConfirmation);
				} else {
					
					DialogConfirmation dialogConfirmation = new DialogConfirmation(menuManager, menuManager.getStage(), skin, DialogConfirmationType.ConfirmQuitGuild,  guildInfo.getName(), -1, -1);
					menuManager.setConfirmationDialog(dialogConfirmation);
					
				}
				
			}
			

			
		}
		
		
	}
	
	/**
	 * Uses the List index directly as the members index, which holds because refreshMemberList
	 * builds items in members order. The confirmation receives the member's name and id.
	 */
	final void onKickMember() {
		
		if(isLeader) {
			
			int selected = memberList.getSelectedIndex();
			
			if(selected >= 0 && selected < members.size()) {
				TachyonGuildMemberEntry member = (TachyonGuildMemberEntry) members.get(selected);
				//kick member
				DialogConfirmation dialogConfirmation = new DialogConfirmation(menuManager, menuManager.getStage(), skin, DialogConfirmationType.ConfirmKickMember,  member.getMember().getName(), member.getMember().getId(), -1);
				menuManager.setConfirmationDialog(dialogConfirmation);
			}
			
		}
		
		
	}
	
	
	

	/**
	 * Public entry point that sends the typed chat text exactly as onSendChat does.
	 */
	public void submitChat() {
		onSendChat();
		
	}
}
