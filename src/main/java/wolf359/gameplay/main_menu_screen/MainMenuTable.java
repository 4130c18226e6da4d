/*
 * Builds the main menu: a logo sized to the screen, a left-aligned column of three buttons, and a
 * bottom-right block holding a status line and the protocol version, plus the settings and credits
 * dialogs. Button listeners call back into onPlayOnline, onSettings and onCredits. These act only
 * while the table is Visible or Showing, and they hand the work to MenuScreen. layoutContent fades
 * the table in and adds the info block to the stage, and updateContent fades it out and removes
 * that block. update loads the control mapping once, on the first frame the table is Showing.
 */
package wolf359.gameplay.main_menu_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import velrania.sprite_engine.UITable;

import brasalio.protocol.ProtocolTachyon;

import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.CreditsDialog;

/**
 * 
 * UI Table for main menu
 * 
 */
public class MainMenuTable extends UITable {

   
    /**
     * Set after the first load attempt, whether it succeeded or failed, so update tries only once.
     */
    private boolean controlsLoaded = false;
    private MenuScreen menuScreen;
    TextButton playButton;
    TextButton settingsButton;
    TextButton creditsButton;
    private Label versionLabel;
    private Table infoTable;
    TextButton placeholderButton;
    SettingsDialog settingsDialog;
    CreditsDialog creditsDialog;
    
    public MainMenuTable(MenuScreen menuScreen, Stage stage,Skin skin){
        super(stage, skin);
        this.menuScreen=menuScreen;
        // Layout works in hundredths of the screen size, e.g. a 1280x720 screen gives unitWidth
        // 12.8 and unitHeight 7.2.
        float unitWidth = Gdx.graphics.getWidth() / 100f;
        float unitHeight = Gdx.graphics.getHeight() / 100f;
        table.setFillParent(true);
        //logo
        Table logoTable = new Table();
        TextureRegion logoRegion = skin.get("logo", TextureRegion.class);
        Image logoImage = new Image(logoRegion);

        Table buttonTable = new Table();
        //play online button
        
        this.playButton = new TextButton("Play Online", skin, "menuButtonBigFont");

         playButton.addListener(new PlayOnlineListener( this));

        //preferences button
        
        settingsButton = new TextButton("Settings", skin, "menuButtonBigFont");
        settingsButton.addListener(new SettingsListener(this));
        
        //Credits button
        
        creditsButton = new TextButton("Credits", skin, "menuButtonBigFont");
        creditsButton.addListener(new CreditsListener(this));
        
        
        //calculate total button heights
        float buttonsHeight = 3 * playButton.getHeight() + 3 * unitHeight;
        // calculate available extra height for logo
        float logoHeight = Math.min(100 * unitHeight - buttonsHeight - 40 * unitHeight, 256);
        // The logo keeps a 4:1 aspect, so 230.4 high gives 921.6 wide, which is under the
        // 1152-pixel limit of a 1280-wide screen and needs no clamp.
        float logoWidth = logoHeight * 4;
        //max width for logo is 90 units wide
        if (logoWidth > 90 * unitWidth) {
            // recalculate width and height to match max width
            logoWidth = 90 * unitWidth;
            logoHeight = logoWidth / 4;
        }
        //The logoTable will be added to row one of the mainTable
        logoTable.add(logoImage).size(logoWidth, logoHeight);
        //calcualte the remaining extra height
        float spare = 100*unitHeight-(logoHeight+buttonsHeight);
        //if spare is > 0, we have excess available 
        float topPad = spare > 0 ? spare / 4 : 1 * unitHeight;
        
        buttonTable.left().padLeft(4*unitWidth);
        // All buttons use the play button's width plus 10% of screen width, so they line up.
        buttonTable.add(playButton).width(playButton.getWidth()+10*unitWidth).space(1*unitHeight).padTop(topPad);
        buttonTable.row();
        buttonTable.add(settingsButton).width(playButton.getWidth()+10*unitWidth).space(1*unitHeight);
        buttonTable.row();
        buttonTable.add(creditsButton).width(playButton.getWidth()+10*unitWidth).space(1*unitHeight);
        
        //version label and protocol ID label
        Table versionTable = new Table();
        versionTable.right();
        // Starts empty, and MenuScreen fills it with loading progress through setStatusText.
        this.versionLabel = new Label("", skin, "menuSmallLabel");
        Label protocolLabel = new Label("Protocol: " + ProtocolTachyon.version.getValue(), skin, "menuSmallLabel");
        versionTable.add(versionLabel).expandX().fillX();
        versionTable.row();
        versionTable.add(protocolLabel).expandX().fillX();

        //add components to mainTable
        table.add(logoTable);
        table.row();
        table.add(buttonTable).left().pad(unitHeight*4).expandX().fillX();
        table.row();
        infoTable = new Table();
        // infoTable is not part of the main table: layoutContent puts it straight on the stage,
        // filling it and pinned bottom-right, so it sits in the screen corner apart from the menu
        // layout.
        infoTable.setFillParent(true);
        infoTable.bottom().right();
        infoTable.add(versionTable).right().padRight(2*unitWidth).bottom();
        this.placeholderButton = new TextButton("", skin, "menuButtonBigFont");
        this.placeholderButton.setDisabled(true);
        
        // menuScreen.game must already be set here, which the MenuScreen constructor does before
        // init creates this table.
        settingsDialog = new SettingsDialog(menuScreen.game,this.stage,skin);
        creditsDialog = new CreditsDialog(null, this.stage, skin);
    }
   
    final void onPlayOnline() {
        
        // status is inherited from UITable, and taps count only while it is Visible or Showing.
        if (status == TableStatus.Visible || status == TableStatus.Showing) {
            menuScreen.startGame();
            menuScreen.playClickSound();
            
        }
    }
   
    final void onSettings() {

        if (status == TableStatus.Visible || status == TableStatus.Showing) {
            
            settingsDialog.show();
            menuScreen.playClickSound();
        }
    }
   
    final void onCredits() {
        
        if (status == TableStatus.Visible || status == TableStatus.Showing) {
            // Credits go through MenuScreen.setStatus, which opens creditsDialog and re-lays the
            // table, rather than being opened directly here.
            menuScreen.setStatus(MenuScreen.MenuStatus.Credits);
            menuScreen.playClickSound();
        }
    }

    @Override
    public void layoutContent() {

        // MenuScreen calls this whenever the menu becomes current again.
        fadeIn(0.2f, 0.2f);

        stage.addActor(infoTable);
    }

    @Override
    public void updateContent() {
        // Hides the menu, and startGame relies on this fade reaching NotVisible before gameplay
        // can start.
        fadeOut(0f, 0.2f);

        infoTable.remove();

    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Runs on the first frame the table is Showing, so the mapping loads after the menu
        // appears.
        if (getStatus() == UITable.TableStatus.Showing && !controlsLoaded) {
            //now it's time to initialize the controls
            
            try {
                menuScreen.game.getControls().loadFromPreferences();
            } catch (Exception ex) {
                //loading failed, reset to defaults
                System.out.println("ERROR: loading control mapping failed: "+ex.toString());
                // A failed load falls back to the default controls and tells the user through a
                // dialog.
                menuScreen.game.getControls().resetToDefaults();
                menuScreen.game.getGraphicsEngine().getUiManager().showDialog(stage, "Error loading control mapping. Resetting to defaults.", false);
            }
            controlsLoaded = true;
        }

    }
   
    /**
     * Sets the status text.
     *
     * @param text the new status text
     */
    void setStatusText(String text) {
        this.versionLabel.setText(text);
    }
}
