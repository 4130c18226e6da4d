/*
 * Builds the in-game options panel: toggles for music, sound, quick tips and gamepad mode, plus
 * buttons that open the controller, guide, credits, link-account and recover-account dialogs. The
 * constructor reads the four flags from one preferences store, applies the two audio ones, lays
 * out a vertically scrolling table and creates the dialogs on the given stage. Each button carries
 * a listener from this package that calls a package-private method here on release. Each toggle
 * flips its flag, restyles the button and writes the preference back at once. show() re-reads
 * preferences before attaching the panel, and handleBackPressed() closes at most one open dialog
 * per call.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import velrania.utility.IPlatform.PlatformType;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.common.DialogConfirmation;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.ControllerConfigDialog;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.CreditsDialog;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.DialogGuide;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.LinkAccountDialog;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.RecoverAccountDialog;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.ResetPasswordDialog;
import wolf359.main.Wolf359Application;
import wolf359.main.Wolf359Game;
import wolf359.main.Wolf359Game.GameStatus;

public class OptionsMenu {

	/**
	 * These initial values are overwritten from preferences in the constructor and again on every
	 * show, so the stored values, not these, decide what the player sees.
	 */
	private boolean musicEnabled = true;
	private boolean soundEnabled = true;
	private boolean quickTipsEnabled = false;
	private boolean gamepadEnabled = false;
	
	/**
	 * Link result messages; onLinkAccountResult appends the dialog's email to the one that matches
	 * the result code.
	 */
	private final String linkSuccessText = "Account linked successfully to email: ";
	private final String linkEmailTakenText = "Could not link account. Email was already used: ";
	private final String linkBadCredentialsText = "Could not link account. Double check your email and password and try again: ";
	private final String linkErrorText = "Could not link account. Try again later: ";
	/**
	 * Shown each time gamepad mode is switched on: this text on Android, the next one on every
	 * other platform.
	 */
	private final String gamepadTouchHintText = "Gamepad support is in beta and currently only works in-game. You'll still have to rely on the touchscreen for menu items and text input. Remember to map your controller in \"Controller Config\" if this is your first time.";
	private final String gamepadKeyboardHintText = "Gamepad support is in beta and currently only works in-game. You'll still have to rely on the keyboard/mouse for menu items and text input. Remember to map your controller in \"Controller Config\" if this is your first time.";
	
	private InGameMenuManager menuManager;
	private Skin skin;
	private Table container;
	
	private Table contentTable;
	/**
	 * Set once from the platform type; it picks both the gamepad label text and the gamepad hint
	 * text.
	 */
	private boolean isAndroid;
	/**
	 * The single store, "Wolf-359_Preferences", holding every flag this class reads and writes;
	 * applyAudioSettings opens the same store by name.
	 */
	private Preferences preferences;
	
	/**
	 * Package-private so each listener can hit-test its own button on release.
	 */
	TextButton musicButton;
	TextButton soundButton;
	TextButton quickTipsButton;
	TextButton gamepadButton;
	TextButton controllerConfigButton;
	TextButton linkAccountButton;
	TextButton recoverAccountButton;
	TextButton creditsButton;
	TextButton howToPlayButton;
	
	// DIALOG BOXES
	private ControllerConfigDialog controllerConfigDialog;
	/**
	 * Public dialogs are reachable from outside; all six are created at the end of the constructor
	 * and closed together by hideDialogs.
	 */
	public LinkAccountDialog linkAccountDialog;
	public RecoverAccountDialog recoverAccountDialog;
	public ResetPasswordDialog alertDialog;
	public CreditsDialog creditsDialog;
	public DialogGuide guideDialog;
	
	public OptionsMenu(InGameMenuManager menuManager, Stage stage, Skin skin, Table container) {
		this.menuManager = menuManager;
		this.skin = skin;
		this.container = container;
		contentTable = new Table();
		float unitWidth = Gdx.graphics.getWidth()/100f;
		// One percent of the screen height; every cell spacing below is two units, e.g. 2 × 10.8 =
		// 21.6 px on a 1080 px tall screen.
		float unitHeight = Gdx.graphics.getHeight()/100f;
		this.isAndroid = Wolf359Application.platform.getPlatformType() == PlatformType.Android;
		
		preferences = Gdx.app.getPreferences("Wolf-359_Preferences");
		musicEnabled = preferences.getBoolean("music", true);
		soundEnabled = preferences.getBoolean("sound", true);
		// A missing key reads as on for music, sound and quick tips and off for gamepad;
		// refreshToggleButtons and applyAudioSettings use the same defaults.
		quickTipsEnabled = preferences.getBoolean("showQuickTips", true);
		gamepadEnabled = preferences.getBoolean("activateGamePad", false);
		
		// Outer table
		Table root = new Table();
		root.setBackground(DialogBackgrounds.flashBackground);
		
		Table optionsTable = new Table();
		
		// Only the options table scrolls; root just supplies the background and lets the pane
		// expand to fill the space it is given.
		ScrollPane scrollPane = new ScrollPane(optionsTable, skin, "noBackground");
		root.add(scrollPane).expand().fill();
		
		// Horizontal scrolling is off and there is no overscroll bounce, so the list moves only
		// vertically and stops at its ends.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setOverscroll(false, false);
		
		final Label gameOptionsLabel = new Label("Game Options", skin, "menuLargeLabel");
		final Label accountOptionsLabel = new Label("Account Options", skin, "menuLargeLabel");
		
		Label musicLabel = new Label("Music", skin, "menuMedLabel");
		Label soundLabel = new Label("Sound", skin, "menuMedLabel");
		Label quickTipsLabel = new Label("Show Quick Tips", skin, "menuMedLabel");
		Label gamepadLabel;
		// The label names the platform-specific effect of gamepad mode: the mouse cursor on
		// desktop, the touchscreen controls on Android.
		if(!isAndroid) {
			gamepadLabel = new Label("Gamepad Mode\n(Hide mouse cursur)", skin, "menuMedLabel");
		}
		else {
			gamepadLabel = new Label("Gamepad Mode\n(Hide touchscreen controls)", skin, "menuMedLabel");
		}
		gamepadLabel.setAlignment(Align.center);
		
		// Text and checked state come from the loaded flag, and the audio engine is brought in
		// line too, so playback matches the stored setting as soon as the menu exists.
		musicButton = new TextButton("On", skin, "menuCheckedButtonFlatBigFont");
		musicButton.addListener(new MusicToggleListener(this));
		if(!musicEnabled) {
			musicButton.setText("Off");
			musicButton.setChecked(false);
			menuManager.getGame().getGraphicsEngine().getAudio().muteMusic();
		}
		else {
			musicButton.setText("On");
			musicButton.setChecked(true);
			menuManager.getGame().getGraphicsEngine().getAudio().unmuteMusic();
		}
		
		soundButton = new TextButton("On", skin, "menuCheckedButtonFlatBigFont");
		soundButton.addListener(new SoundToggleListener(this));
		if(!soundEnabled) {
			soundButton.setText("Off");
			soundButton.setChecked(false);
			menuManager.getGame().getGraphicsEngine().getAudio().disableSounds();
		}
		else {
			soundButton.setText("On");
			soundButton.setChecked(true);
			menuManager.getGame().getGraphicsEngine().getAudio().enableSounds();
		}
		
		// Quick tips and gamepad only set the button here; their flags are exposed through
		// isQuickTipsEnabled and isGamepadEnabled.
		quickTipsButton = new TextButton("On", skin, "menuCheckedButtonFlatBigFont");
		quickTipsButton.addListener(new QuickTipsToggleListener(this));
		if(!quickTipsEnabled) {
			quickTipsButton.setText("Off");
			quickTipsButton.setChecked(false);
		}
		else {
			quickTipsButton.setText("On");
			quickTipsButton.setChecked(true);
		}
		
		gamepadButton = new TextButton("Off", skin, "menuCheckedButtonFlatBigFont");
		gamepadButton.addListener(new GamepadToggleListener(this));
		if(!gamepadEnabled) {
			gamepadButton.setText("Off");
			gamepadButton.setChecked(false);
		}
		else {
			gamepadButton.setText("On");
			gamepadButton.setChecked(true);
		}
		
		// Action buttons only open dialogs, and their listeners fire only on a release inside the
		// button.
		controllerConfigButton = new TextButton("Controller Config", skin, "menuButtonFlatBigFont");
		controllerConfigButton.addListener(new ControllerConfigListener(this));
		
		linkAccountButton = new TextButton("Link Account", skin, "menuButtonFlatBigFont");
		linkAccountButton.addListener(new LinkAccountListener(this));
		
		recoverAccountButton = new TextButton("Recover Account", skin, "menuButtonFlatBigFont");
		recoverAccountButton.addListener(new RecoverAccountListener(this));
		
		creditsButton = new TextButton("Credits", skin, "menuButtonFlatBigFont");
		creditsButton.addListener(new CreditsListener(this));
		
		howToPlayButton = new TextButton("How To Play", skin, "menuButtonFlatBigFont");
		howToPlayButton.addListener(new HowToPlayListener(this));
		
		// Two-column grid: labels on the left, toggles on the right sized to the header label's
		// width; headers and action buttons span both columns, and fillX stretches them to the
		// table width.
		optionsTable.add(gameOptionsLabel).space(2*unitHeight).colspan(2);
		optionsTable.row();
		optionsTable.add(musicLabel).space(2*unitHeight);
		optionsTable.add(musicButton).space(2*unitHeight).width(gameOptionsLabel.getWidth());
		optionsTable.row();
		optionsTable.add(soundLabel).space(2*unitHeight);
		optionsTable.add(soundButton).space(2*unitHeight).width(gameOptionsLabel.getWidth());
		optionsTable.row();
		optionsTable.add(quickTipsLabel).space(2*unitHeight);
		optionsTable.add(quickTipsButton).space(2*unitHeight).width(gameOptionsLabel.getWidth());
		optionsTable.row();
		optionsTable.add(gamepadLabel).space(2*unitHeight);
		optionsTable.add(gamepadButton).space(2*unitHeight).width(gameOptionsLabel.getWidth());
		optionsTable.row();
		optionsTable.add(controllerConfigButton).space(2*unitHeight).center().colspan(2).fillX();
		optionsTable.row();
		optionsTable.add(howToPlayButton).space(2*unitHeight).center().colspan(2).fillX();
		optionsTable.row();
		optionsTable.add(creditsButton).space(2*unitHeight).center().colspan(2).fillX();
		
		optionsTable.row();
		// Account actions sit in their own section below the game options, under a second header.
		optionsTable.add(accountOptionsLabel).space(2*unitHeight).colspan(2);
		optionsTable.row();
		optionsTable.add(linkAccountButton).space(2*unitHeight).center().colspan(2).fillX();
		optionsTable.row();
		optionsTable.add(recoverAccountButton).space(2*unitHeight).center().colspan(2).fillX();
		
		// contentTable is what show() attaches to the container; building it once lets every show
		// reuse the same widgets.
		contentTable.add(root);
		
		// CREATE DIALOGS
		controllerConfigDialog = new ControllerConfigDialog(menuManager, stage, skin);
		linkAccountDialog = new LinkAccountDialog(menuManager, stage, skin);
		recoverAccountDialog = new RecoverAccountDialog(menuManager, stage, skin);
		alertDialog = new ResetPasswordDialog(menuManager, stage, skin);
		creditsDialog = new CreditsDialog(menuManager, stage, skin);
		guideDialog = new DialogGuide(menuManager, stage, skin);
	}
	
	/**
	 * No per-frame work is done; the panel changes only in response to input.
	 */
	public void update(float delta) {
		
	}
	
	/**
	 * Hides all six dialogs unconditionally, without checking which of them are shown.
	 */
	public void hideDialogs() {
		controllerConfigDialog.hide();
		linkAccountDialog.hide();
		recoverAccountDialog.hide();
		alertDialog.hide();
		creditsDialog.hide();
		guideDialog.hide();
	}
	
	public void show() {
		// Re-reading preferences first makes the toggles reflect the stored values even if they
		// changed since the panel was built.
		refreshToggleButtons();	// Update toggle buttons
		container.add(contentTable).expand().fill();
	}
	
	public boolean handleBackPressed() {
		boolean handled = true;	// Consumed while a dialog is blocking or open
		// While the controller config dialog is blocking, the back press is swallowed: nothing is
		// hidden and true is returned.
		if(!controllerConfigDialog.isBlocking()) {
			// Only the first shown dialog in this order is hidden, so with two dialogs open, two
			// back presses are needed to close both.
			if(controllerConfigDialog.isShown()) {
				controllerConfigDialog.hide();
			}
			else if(linkAccountDialog.isShown()) {
				linkAccountDialog.hide();
			}
			else if(recoverAccountDialog.isShown()) {
				recoverAccountDialog.hide();
			}
			else if(alertDialog.isShown()) {
				alertDialog.hide();
			}
			else if(creditsDialog.isShown()) {
				creditsDialog.hide();
			}
			else if(guideDialog.isShown()) {
				guideDialog.hide();
			}
			else {
				// Nothing was open, so false lets the caller treat back as its own action.
				handled = false;
			}
		}
		return handled;
	}
	
	public boolean isGamepadEnabled() {
		return gamepadEnabled;
	}
	
	public boolean isQuickTipsEnabled() {
		return quickTipsEnabled;
	}
	
	/**
	 * Flips musicEnabled, updates the button and the audio engine, and persists; flush commits the
	 * change right away instead of leaving it pending.
	 */
	final void toggleMusic() {
		if(musicEnabled) {
			musicButton.setText("Off");
			musicButton.setChecked(false);
			menuManager.getGame().getGraphicsEngine().getAudio().muteMusic();
			musicEnabled = false;
			preferences.putBoolean("music", musicEnabled);
			preferences.flush();
		}
		else {
			musicButton.setText("On");
			musicButton.setChecked(true);
			menuManager.getGame().getGraphicsEngine().getAudio().unmuteMusic();
			musicEnabled = true;
			preferences.putBoolean("music", musicEnabled);
			preferences.flush();
		}
	}
	
	/**
	 * Same pattern as toggleMusic for the "sound" key, enabling or disabling sound effects in the
	 * engine.
	 */
	final void toggleSound() {
		if(soundEnabled) {
			soundButton.setText("Off");
			soundButton.setChecked(false);
			menuManager.getGame().getGraphicsEngine().getAudio().disableSounds();
			soundEnabled = false;
			preferences.putBoolean("sound", soundEnabled);
			preferences.flush();
		}
		else {
			soundButton.setText("On");
			soundButton.setChecked(true);
			menuManager.getGame().getGraphicsEngine().getAudio().enableSounds();
			soundEnabled = true;
			preferences.putBoolean("sound", soundEnabled);
			preferences.flush();
		}
	}
	
	/**
	 * Only the flag, the button and the preference change; no engine call is made for quick tips.
	 */
	final void toggleQuickTips() {
		if(quickTipsEnabled) {
			quickTipsButton.setText("Off");
			quickTipsButton.setChecked(false);
			quickTipsEnabled = false;
			preferences.putBoolean("showQuickTips", quickTipsEnabled);
			preferences.flush();
		}
		else {
			quickTipsButton.setText("On");
			quickTipsButton.setChecked(true);
			quickTipsEnabled = true;
			preferences.putBoolean("showQuickTips", quickTipsEnabled);
			preferences.flush();
		}
	}
	
	/**
	 * Besides the flag, button and preference, switching gamepad mode adjusts warp mode during
	 * play and refreshes the arcade table's controls.
	 */
	final void toggleGamepad() {
		if(gamepadEnabled) {
			gamepadButton.setText("Off");
			gamepadButton.setChecked(false);
			gamepadEnabled = false;
			preferences.putBoolean("activateGamePad", gamepadEnabled);
			preferences.flush();
			// Warp mode follows gamepad mode only while the game status is Gameplay or TransWarp;
			// in any other status, only the controls are refreshed.
			if(menuManager.getGame().getStatus() == GameStatus.Gameplay ||
					menuManager.getGame().getStatus() == GameStatus.TransWarp) {
				menuManager.getGame().setWarpMode(false);
			}
			menuManager.getArcadeTable().refreshControls();
		}
		else {
			gamepadButton.setText("On");
			gamepadButton.setChecked(true);
			gamepadEnabled = true;
			preferences.putBoolean("activateGamePad", gamepadEnabled);
			preferences.flush();
			if(menuManager.getGame().getStatus() == GameStatus.Gameplay ||
					menuManager.getGame().getStatus() == GameStatus.TransWarp) {
				menuManager.getGame().setWarpMode(true);
			}
			menuManager.getArcadeTable().refreshControls();
			
			// The hint appears only when gamepad mode is switched on, never when it is switched
			// off.
			if(isAndroid) {
				menuManager.getGame().getGraphicsEngine().getUiManager().showDialog(menuManager.getStage(), gamepadTouchHintText, false);
			}
			else {
				menuManager.getGame().getGraphicsEngine().getUiManager().showDialog(menuManager.getStage(), gamepadKeyboardHintText, false);
			}
		}
	}
	
	/**
	 * The isShown guard keeps a second press from calling show on a dialog that is already open.
	 */
	final void showControllerConfig() {
		if(!controllerConfigDialog.isShown()) {
			controllerConfigDialog.show();
		}
	}
	
	/**
	 * Changes only the flags and buttons to match the store; unlike the constructor, it makes no
	 * audio engine calls.
	 */
	private void refreshToggleButtons() {
		musicEnabled = preferences.getBoolean("music", true);
		soundEnabled = preferences.getBoolean("sound", true);
		quickTipsEnabled = preferences.getBoolean("showQuickTips", true);
		gamepadEnabled = preferences.getBoolean("activateGamePad", false);
		
		if(!musicEnabled) {
			musicButton.setText("Off");
			musicButton.setChecked(false);
		}
		else {
			musicButton.setText("On");
			musicButton.setChecked(true);
		}
		
		if(!soundEnabled) {
			soundButton.setText("Off");
			soundButton.setChecked(false);
		}
		else {
			soundButton.setText("On");
			soundButton.setChecked(true);
		}
		
		if(!quickTipsEnabled) {
			quickTipsButton.setText("Off");
			quickTipsButton.setChecked(false);
		}
		else {
			quickTipsButton.setText("On");
			quickTipsButton.setChecked(true);
		}
		
		if(!gamepadEnabled) {
			gamepadButton.setText("Off");
			gamepadButton.setChecked(false);
		}
		else {
			gamepadButton.setText("On");
			gamepadButton.setChecked(true);
		}
	}
	
	public void onLinkAccountResult(int result) {
		// Codes map to messages: 1 success, 2 bad credentials, 3 email taken, 4 error; e.g. 3
		// shows linkEmailTakenText followed by the entered email, and any other code shows
		// nothing.
		if(result == 1) {
			menuManager.getGame().getGraphicsEngine().getUiManager().showDialog(menuManager.getStage(), linkSuccessText + linkAccountDialog.getEmail(), false);
			// Only on success is the menu manager told about the link, with the email and password
			// entered in the dialog.
			menuManager.onAccountLinked(linkAccountDialog.getEmail(), -1, linkAccountDialog.getPassword());
		}
		else if(result == 2) {
			menuManager.getGame().getGraphicsEngine().getUiManager().showDialog(menuManager.getStage(), linkBadCredentialsText + linkAccountDialog.getEmail(), false);
		}
		else if(result == 3) {
			menuManager.getGame().getGraphicsEngine().getUiManager().showDialog(menuManager.getStage(), linkEmailTakenText + linkAccountDialog.getEmail(), false);
		}
		else if(result == 4) {
			menuManager.getGame().getGraphicsEngine().getUiManager().showDialog(menuManager.getStage(), linkErrorText + linkAccountDialog.getEmail(), false);
		}
	}
	
	final void showLinkAccount() {
		linkAccountDialog.show();
	}
	
	/**
	 * Chooses between showing the recover dialog directly and asking for confirmation first;
	 * getEmail() must not return null, because equals is called on it.
	 */
	final void recoverAccount() {
		// Without player or ship data, or when the account is already linked, open the recover account dialog directly.
		if(menuManager.getPlayerData() == null || menuManager.getShipData() == null || !menuManager.getGame().getEmail().equals("null")) {
			recoverAccountDialog.show();
		}
		else {
			// The ship's name is what the confirmation dialog receives as the player name.
			String playerName = menuManager.getShipData().getName();
			// The confirmation dialog is passed to the menu manager rather than shown here.
			DialogConfirmation confirmDialog = new DialogConfirmation(menuManager, menuManager.getStage(), skin,
					DialogConfirmation.DialogConfirmationType.ConfirmRecoverAccount, playerName, -1, -1);
			// Show recover account confirmation dialog
			menuManager.setConfirmationDialog(confirmDialog);
		}	
	}
	
	/**
	 * Static, so audio can follow the stored settings without an OptionsMenu instance; it reads
	 * the same keys with the same defaults as the constructor.
	 */
	public static void applyAudioSettings(Wolf359Game game) {
		Preferences preferences = Gdx.app.getPreferences("Wolf-359_Preferences");
		boolean musicEnabled = preferences.getBoolean("music", true);
		boolean soundEnabled = preferences.getBoolean("sound", true);
		
		if(!musicEnabled) {
			game.getGraphicsEngine().getAudio().muteMusic();
		}
		else {
			game.getGraphicsEngine().getAudio().unmuteMusic();
		}
		
		if(!soundEnabled) {
			game.getGraphicsEngine().getAudio().disableSounds();
		}
		else {
			game.getGraphicsEngine().getAudio().enableSounds();
		}
	}
}
