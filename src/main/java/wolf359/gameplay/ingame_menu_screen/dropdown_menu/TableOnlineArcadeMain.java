package wolf359.gameplay.ingame_menu_screen.dropdown_menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import velrania.sprite_engine.LabeledProgressBar;
import velrania.sprite_engine.UITable;
import miretia.utility.ThresholdAccumulator;

import brasalio.protocol.ProtocolTachyon;
import brasalio.tachyon_objects.GuildInfo;
import brasalio.tachyon_objects.GuildMemberInfo;
import brasalio.tachyon_objects.SettlementInfo;
import brasalio.tachyon_objects.SquadInfo;

import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink.AccountPanel;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink.GuildPanel;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink.MercenaryPanel;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink.OptionsMenu;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.b.IconButton;

/**
 * Dropdown menu with a navigation bar of four toggle buttons above one shared contentTable.
 * currentTable records which panel currently fills that table and receives update calls.
 */
public class TableOnlineArcadeMain extends UITable {

    /**
     * Blank means contentTable is empty. Each toggle method sets this to match what it placed in
     * contentTable.
     */
    private TableOnlineArcadeMain.CurrentTable currentTable = TableOnlineArcadeMain.CurrentTable.Blank;
    /**
     * True while quitTable holds something other than quitButton. restoreQuitButton and isIdle put
     * quitButton back and reset the flag.
     */
    boolean quitConfirmShown = false;

    // Manager
    private InGameMenuManager menuManager;

    // Resource bars
    private LabeledProgressBar metalsBar;
    private LabeledProgressBar techCoresBar;

    // Navigation panel buttons
    TextButton exitButton;
    IconButton bridgeButton;
    IconButton squadButton;
    TextButton settingsButton;
    Table quitTable;
    TextButton quitButton;
    TextButton confirmQuitButton;

    // Selectable tables
    private Table contentTable;
    public AccountPanel accountPanel;
    public GuildPanel squadMemberPanel;
    public MercenaryPanel squadFreelancePanel;
    public OptionsMenu optionsPanel;

    // Timer for the pending send
    private boolean pendingSend = false;
    /**
     * Paired with pendingSend in update: deltaTime is added every frame while connected, and the
     * empty chat send goes out once accumulate reports the 5f threshold reached.
     */
    private ThresholdAccumulator sendTimer = new ThresholdAccumulator(5f);

    public TableOnlineArcadeMain(InGameMenuManager manager_, Stage stage, Skin skin) {
        super(stage, skin);
        // Menu manager
        menuManager = manager_;
        // Get unit scalings
        float unitWidth = Gdx.graphics.getWidth() / 100f;

        // Root element
        table.setFillParent(true);

        /** Content for the top panel of the menu */
        // Left and right resource progress bars
        Table metalsTable = new Table();
        metalsBar = new LabeledProgressBar("Metals: ", "sliderdarkgreen", 100, 2.8f, skin);
        metalsBar.setProgress(0f);
        metalsTable.add(metalsBar.getTable()).expand().fill();
        Table techCoresTable = new Table();
        techCoresBar = new LabeledProgressBar("Tech Cores: ", "sliderdarkblue", 100, 2.8f, skin);
        techCoresBar.setProgress(0f);
        techCoresTable.add(techCoresBar.getTable()).expand().fill();

        // Create horizontal container for bars
        Table barTable = new Table();
        barTable.add(metalsTable).expandX().fillX().padRight(1f * unitWidth);
        barTable.add(techCoresTable).expandX().fillX();

        /** Navigation buttons table */
        // Navigation panel is four buttons wide
        Table navigationPanel = new Table();

        // Group for managing check checked state of buttons
        ButtonGroup navigationButtonGroup = new ButtonGroup();
        // Makes the navigation buttons act like tabs: at most one can be checked, and all may be
        // unchecked, which corresponds to Blank.
        navigationButtonGroup.setMaxCheckCount(1);
        navigationButtonGroup.setMinCheckCount(0);

        // Exit button for the menu
        exitButton = new TextButton("Exit Menu", skin, "menuButtonFlatBigFont");
        exitButton.addListener(new ExitButtonListener(this));

        // Account section for `the menu
        bridgeButton = new IconButton("Bridge", skin, "menuCheckedButtonFlatBigFont", null);
        bridgeButton.getButton().addListener(new BridgeButtonListener(this));
        navigationButtonGroup.add(bridgeButton.getButton());
        bridgeButton.getButton().setChecked(false);

        // Squad section for `the menu
        squadButton = new IconButton("MercSquad", skin, "menuCheckedButtonFlatBigFont", null);
        squadButton.getButton().addListener(new SquadButtonListener(this));
        navigationButtonGroup.add(squadButton.getButton());
        squadButton.getButton().setChecked(false);

        // Options Section for `the menu
        settingsButton = new TextButton("Settings", skin, "menuCheckedButtonFlatBigFont");
        settingsButton.addListener(new SettingsButtonListener(this));
        navigationButtonGroup.add(settingsButton);
        settingsButton.setChecked(false);

        // Quit section for the menu
        quitTable = new Table();

        quitButton = new TextButton("Quit", skin, "menuCheckedButtonFlatBigFont");
        quitButton.addListener(new SwitchTableListener(this));
        navigationButtonGroup.add(quitButton);
        quitButton.setChecked(false);
        quitTable.add(quitButton).expand().fill();

        confirmQuitButton = new TextButton("Confirm Quit?", skin, "menuCheckedButtonFlatBigFont");
        confirmQuitButton.addListener(new OpenMenuListener(this));
        // Joins the same group, so checking it unchecks whichever navigation button was checked.
        navigationButtonGroup.add(confirmQuitButton);
        confirmQuitButton.setChecked(false);

        /** Content panels for the menu */
        contentTable = new Table();
        currentTable = TableOnlineArcadeMain.CurrentTable.Blank;
        // Account content panel
        accountPanel = new AccountPanel(menuManager, skin, contentTable);
        // Squad membership content panel
        squadMemberPanel = new GuildPanel(menuManager, this.stage, skin, contentTable);
        // Squad selection content panel
        squadFreelancePanel = new MercenaryPanel(menuManager, this.stage, skin, contentTable);

        // Options menu
        optionsPanel = new OptionsMenu(menuManager, this.stage, skin, contentTable);

        // Add exit button to navigation panel
        navigationPanel.add(exitButton).expandX().fillX().colspan(4);
        // Add resource bars to navigation panel
        navigationPanel.row();
        // colspan(4) lets the exit button and resource bars span all four button columns below.
        navigationPanel.add(barTable).expandX().fillX().colspan(4);

        // Add Navigation section buttons
        navigationPanel.row();
        // Each column is a quarter of the screen width, with spacing removed so the buttons meet
        // edge to edge.
        navigationPanel.add(bridgeButton.getRoot()).width(25f * unitWidth).space(0f).spaceTop(0f);
        navigationPanel.add(squadButton.getRoot()).width(25f * unitWidth).space(0f).spaceTop(0f);
        navigationPanel.add(settingsButton).width(25f * unitWidth).space(0f).spaceTop(0f);
        navigationPanel.add(quitTable).width(25f * unitWidth).space(0f).spaceTop(0f);

        // Add navigation bar
        table.add(navigationPanel).expandX().fillX();
        table.row();
        table.add(contentTable).expand().fill();

    }

    @Override
    public void update(float deltaTime) {
        // If we are connected to server
        if (menuManager.getConnectionState() == InGameMenuManager.TachyonClientConnectionState.ConnectedToServer) {
            // Check if there is a pending send
            if (pendingSend) {
                // Increment timer and check if we need to send
                if (sendTimer.accumulate(deltaTime)) {
                    menuManager.getTachyonClient().sendChatRoomRequest(ProtocolTachyon.ChatRoomType.NotDefined, "");
                    pendingSend = false;
                }
            }
            // Update the visible content panel
            switch(currentTable) {
                case Account: accountPanel.update(deltaTime); break;
                case Squadron_Member: squadMemberPanel.update(deltaTime); break;
                case Squadron_Freelance: squadFreelancePanel.update(deltaTime); break;
                case Options: optionsPanel.update(deltaTime); break;
            }
        }
        // Perform update that is expected from the UITable base class
        super.update(deltaTime);
    }

    final void exitMenu() { menuManager.getGame().closeInGameMenu();}

    /**
     * Returns the menu to its closed-looking state: no tab checked, empty content, every panel
     * reset and its dialogs closed, and the plain quit button restored.
     */
    public void resetState() {
        currentTable = TableOnlineArcadeMain.CurrentTable.Blank;
        bridgeButton.getButton().setChecked(false);
        squadButton.getButton().setChecked(false);
        settingsButton.setChecked(false);
        quitButton.setChecked(false);
        confirmQuitButton.setChecked(false);
        contentTable.clear();
        accountPanel.clear();
        squadMemberPanel.reset();
        squadFreelancePanel.hide();
        optionsPanel.hideDialogs();
        restoreQuitButton();
    }
    
    private void restoreQuitButton() {
        if(quitConfirmShown) {
            quitTable.clear();
            quitTable.add(quitButton).expand().fill();
            quitConfirmShown = false;
        }
    } 

    /** Update resource bar texts and levels */
    public void setResources(String metals, float metalsProportion, String techCores, float techCoresProportion) {
        metalsBar.setValueText(metals);
        metalsBar.setProgress(metalsProportion);
        techCoresBar.setValueText(techCores);
        techCoresBar.setProgress(techCoresProportion);
    }

    public void setAccountInfo(SquadInfo squadInfo) {
        accountPanel.updateSquadInfo(squadInfo);
    }

    /**
     * A positive crystal value selects the member panel and zero or less selects the freelance
     * panel. The visible panel is only swapped when that value changed from the local data and a
     * squad panel is on screen. With no local data, no relayout happens.
     */
    public void onUserGameInfo(SettlementInfo userInfo) {
        System.out.println("got user gameinfo");
        // Pass data to accountPanel first
        accountPanel.updateSettlement(userInfo);
        // Check if we have any local state before applying changes
        SettlementInfo localData = menuManager.getShipData();
        if (localData != null && localData.getCrystal() != userInfo.getCrystal()) {
            // Ready squad panels for new layout, without the members of the squad left
            squadMemberPanel.reset();
            squadMemberPanel.clearMembers();
            // Check if re-layout should be done in currently-visisble panel.
            if (currentTable == TableOnlineArcadeMain.CurrentTable.Squadron_Member ||
                    currentTable == TableOnlineArcadeMain.CurrentTable.Squadron_Freelance) {
                // Clear content panel before re-laying out
                contentTable.clear();
                // Check if laying out in member or freelance
                if (userInfo.getCrystal() > 0) {
                    // Refresh data in squad member panel and show panel
                    squadMemberPanel.addToContainer();
                    currentTable = TableOnlineArcadeMain.CurrentTable.Squadron_Member;
                } else {
                    // Ready panel layout for new content
                    squadFreelancePanel.addToContainer();
                    currentTable = TableOnlineArcadeMain.CurrentTable.Squadron_Freelance;
                }
            }
        }
    }

    public void onGuildInfo(GuildInfo guildInfo) {
        // Check if the local player is the squad leader
        SettlementInfo localData = menuManager.getShipData();
        // Leader only when local data exists and its energy value is exactly 1.
        boolean isLeader = localData != null && localData.getEnergy() == 1;
        // Pass info to squadPanels
        System.out.println("got user guildinfo: "+ isLeader+"|"+ (localData != null ? String.valueOf(localData.getEnergy()) : "null"));
        squadMemberPanel.setGuild(guildInfo, isLeader);
    }

    /**
     * Global messages go to the account panel and Squad messages to the squad panel. Any other
     * room type is ignored.
     */
    public void onChatMessage(ProtocolTachyon.ChatMessageType chatMessageType_, ProtocolTachyon.ChatRoomType chatRoomType_, String displayTag_) {
        if (chatRoomType_ == ProtocolTachyon.ChatRoomType.Global) {
            accountPanel.addChatMessage(chatMessageType_, displayTag_);
            alertBridge("alert");
        } else if (chatRoomType_ == ProtocolTachyon.ChatRoomType.Squad) {
            squadMemberPanel.addChatMessage(chatMessageType_, displayTag_);
            alertSquad("alert");
        }
    }

    public void updateSquadMember(int userId_, String displayName_, ProtocolTachyon.GuildMemberStatus memberStatus_) {
        squadMemberPanel.updateMember(userId_, displayName_, memberStatus_);
    }

    public void updateFreelanceOffer(GuildMemberInfo memberInfo) {
        squadFreelancePanel.updateSquad(memberInfo);
    }

    public void onLinkAccountResult(int value) {
        optionsPanel.onLinkAccountResult(value);
    }

    /**
     * Pressing the button while its panel is shown returns to Blank. Every path ends with the
     * plain quit button restored.
     */
    final void toggleAccount() {
        if (currentTable != TableOnlineArcadeMain.CurrentTable.Account) {
            contentTable.clear();
            accountPanel.show();
            // Opening the account panel clears its alert icon. alertBridge will not set it again
            // while this panel is visible.
            bridgeButton.setIcon(null);
            currentTable = TableOnlineArcadeMain.CurrentTable.Account;
            menuManager.playMenuClick();
            bridgeButton.getButton().setChecked(true);
        } else {
            currentTable = TableOnlineArcadeMain.CurrentTable.Blank;
            bridgeButton.getButton().setChecked(false);
            contentTable.clear();
        }
        restoreQuitButton();
    }

    final void toggleSquadron() {
        if(currentTable != TableOnlineArcadeMain.CurrentTable.Squadron_Member && currentTable != TableOnlineArcadeMain.CurrentTable.Squadron_Freelance) {
            // Clear last content table
            contentTable.clear();
            // Check if we are member or freelance
            SettlementInfo playerInfo = menuManager.getShipData();
            if (playerInfo != null && playerInfo.getCrystal() > 0) {
                // Layout squad member view
                squadMemberPanel.addToContainer();
                // Refresh alert
                alertSquad(null);
                currentTable = TableOnlineArcadeMain.CurrentTable.Squadron_Member;
            } else {
                // Layout squad freelance view
                squadFreelancePanel.addToContainer();
                // Refresh alert
                alertSquad(null);
                currentTable = TableOnlineArcadeMain.CurrentTable.Squadron_Freelance;
            }
            // Change state, check button for current view
            menuManager.playMenuClick();
            squadButton.getButton().setChecked(true);
        } else {
            currentTable = TableOnlineArcadeMain.CurrentTable.Blank;
            squadButton.getButton().setChecked(false);
            contentTable.clear();
        }
        restoreQuitButton();
    }

    public void toggleOptions() {
        if (currentTable != TableOnlineArcadeMain.CurrentTable.Options)
        {
            contentTable.clear();
            optionsPanel.show();
            currentTable = TableOnlineArcadeMain.CurrentTable.Options;
            this.menuManager.playMenuClick();
            settingsButton.setChecked(true);
        }
        else //we already have the options panel open
        {                
            currentTable =  TableOnlineArcadeMain.CurrentTable.Blank;
            settingsButton.setChecked(false);
            contentTable.clear();
        }
        restoreQuitButton();
    }

    /**
     * Unlike the other toggles, this one does not call restoreQuitButton.
     */
    public void toggleQuit() {
        if (currentTable != TableOnlineArcadeMain.CurrentTable.Quit)
        {
            contentTable.clear();
            menuManager.getGame().showQuitMenu((String) null);
            currentTable = TableOnlineArcadeMain.CurrentTable.Quit;
            this.menuManager.playMenuClick();
            quitButton.setChecked(true);
        }
        else //we already have the quit panel open
        {                
            currentTable = TableOnlineArcadeMain.CurrentTable.Blank;
            quitButton.setChecked(false);
            contentTable.clear();
        }
    }

    /**
     * Only the account and member panels have input to commit. Other states do nothing.
     */
    public void commitCurrentPanel() {
        // Commit changes to current panel
        if (currentTable == TableOnlineArcadeMain.CurrentTable.Account) {
            accountPanel.submitChat();
        } else if (currentTable == TableOnlineArcadeMain.CurrentTable.Squadron_Member) {
            squadMemberPanel.submitChat();
        }
    }

    /**
     * Closes an open panel dialog or the quit confirmation.
     * @return true if something was closed
     */
    public boolean isIdle() {
        // Returns true when a panel dialog or the quit confirmation was closed. It returns false
        // only when nothing was open. Panels are tried in order and the chain stops at the first
        // one that closes a dialog.
        boolean isIdle_ = true;
        if(!accountPanel.isBlocking() &&
                !squadMemberPanel.handleBack() &&
                !squadFreelancePanel.handleBack() &&
                !optionsPanel.handleBackPressed()) {
                if (quitConfirmShown) {
                    quitTable.clear();
                    quitTable.add(quitButton).expand().fill();
                    quitConfirmShown = false;
                } else {
                    isIdle_ = false;
                }
            }
        return isIdle_;
    }

    public void bringToFront() { table.toFront(); }

    /** The gamepad switch itself is made by the game (setWarpMode); the menu has no controls of its own to change. */
    public void refreshControls() { }

    /**
     * A null action clears the icon. No change is made while the account panel is visible, since
     * the message is already on screen.
     */
    private void alertBridge(String action) {
        if (currentTable != TableOnlineArcadeMain.CurrentTable.Account) {
            bridgeButton.setIcon(action);
        }
    }

    /**
     * Only Squadron_Member suppresses the alert. The freelance view still shows the icon.
     */
    private void alertSquad(String action) {
        if (currentTable != TableOnlineArcadeMain.CurrentTable.Squadron_Member) {
            squadButton.setIcon(action);
        }
    }

    @Override
    public void layoutContent() {
        // Fades in over 0.2 when laid out. updateContent fades out with the same timing.
        fadeIn(0f, 0.2f);
    }

    @Override
    public void updateContent() {
        fadeOut(0f, 0.2f);
    }

    /**
     * Which panel fills contentTable. Blank shows nothing, and Quit has no update case.
     */
    enum CurrentTable {
        Blank,
        Account,
        Squadron_Member,
        Squadron_Freelance,
        Options,
        Quit
    }
}
