/*
 * Builds the in-game context menu: four text buttons in fixed-size containers, faded in on one
 * group layer and placed on an ellipse around the screen centre. show picks which buttons appear
 * from the game's status, AI-only flag, ship-menu availability and current system type, then
 * passes them to layoutButtons, which looks up each one's container through containerFor. The
 * package-private listeners on the buttons call back into toggleFtlJump, openFighterBay,
 * openStationDialog and onFlagshipModeTouched. The station and fighter bay dialogs are created
 * here; close and hide close both at once, while handleBack closes them one at a time.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import velrania.wolf359_common.Wolf359Protocol;

import brasalio.protocol.ProtocolTachyon;

import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.fighter_bay.FighterBayDialog;
import wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu.StationDialog;
import wolf359.main.Wolf359Game;

public class ContextMenu {
	
	/**
	 * True only after show has laid out a set of buttons; hide does nothing while it is false, and
	 * close leaves it unchanged.
	 */
	private boolean menuOpen = false;
	/**
	 * Picks the branch taken in toggleFtlJump; only armJump, disarmJump and onSystemChanged change
	 * it.
	 */
	private boolean jumpArmed = false;

	/**
	 * Last known flagship AI mode, shown on the second line of the AI mode button label;
	 * onFlagshipModeTouched compares the next mode against it.
	 */
	private Wolf359Protocol.PlayerFlagShipMode flagshipMode = Wolf359Protocol.PlayerFlagShipMode.Docking;
	
	private InGameMenuManager menuManager;
	private Stage stage;
	/**
	 * Package-private so each listener in this package can hit-test its own button.
	 */
	TextButton ftlJumpButton;
	TextButton launchFighterButton;
    TextButton stationButton;
    TextButton aiModeButton;
    
	private float buttonWidth;
	private Container ftlJumpContainer;
	private Container mercBayContainer;
	private Container stationContainer;
	private float aiModeWidth;
	private Container aiModeContainer;

	private Group buttonLayer;

	public StationDialog stationDialog;
	public FighterBayDialog fighterBayDialog;

	public ContextMenu(InGameMenuManager menuManager, Stage stage, Skin skin) {
		this.menuManager = menuManager;
		this.stage = stage;
		

		// One percent of the screen width, added as horizontal padding to the button widths; on a
		// 1920-pixel screen this is 19.2.
		float paddingPct = Gdx.graphics.getWidth() / 100.0f;

		ftlJumpButton = new TextButton("FTL Jump", skin, "menuButtonFlatBigFont");
		ftlJumpButton.addListener(new FtlJumpListener(this));
		launchFighterButton = new TextButton("Launch Fighter", skin, "menuButtonFlatBigFont");
		launchFighterButton.addListener(new LaunchFighterListener(this));
		stationButton = new TextButton("Station", skin, "menuButtonFlatBigFont");
		stationButton.addListener(new StationListener(this));
		aiModeButton = new TextButton("Flagship AI Mode\n" + flagshipMode.toString(), skin, "menuButtonFlatBigFont");		aiModeButton.addListener(new AiModeListener(this));

		// The three action containers share this width, taken from the Launch Fighter button; a
		// 300-wide button on a 1920-pixel screen gives 319.2 for all three.
		buttonWidth = launchFighterButton.getWidth() + 1 * paddingPct;
		float buttonHeight = launchFighterButton.getHeight();

		ftlJumpContainer = new Container<>(ftlJumpButton);
		ftlJumpContainer.width(buttonWidth);
		ftlJumpContainer.height(buttonHeight);

		mercBayContainer = new Container<>(launchFighterButton);
		mercBayContainer.width(buttonWidth);
		mercBayContainer.height(buttonHeight);

		stationContainer = new Container<>(stationButton);
		stationContainer.width(buttonWidth);
		stationContainer.height(buttonHeight);

		// The AI mode button is sized on its own from its two-line label, and this width also sets
		// the layout spread when that button is shown alone.
		aiModeWidth = paddingPct * 1.0f + aiModeButton.getWidth();
		float aiModeHeight = aiModeButton.getHeight();

		aiModeContainer = new Container<>(aiModeButton);
		aiModeContainer.width(aiModeWidth);
		aiModeContainer.height(aiModeHeight);

		buttonLayer = new Group();
		// Starts fully transparent, so the fadeIn that show adds brings the buttons in.
		buttonLayer.setColor(1f, 1f, 1f, 0f);

		stationDialog = new StationDialog(menuManager, stage, skin);
		fighterBayDialog = new FighterBayDialog(menuManager, stage, skin);
		stage.addActor(buttonLayer);
	}

	// Places the given buttons on an ellipse around the screen centre
	private void layoutButtons(ContextMenuButton[] actionButtons, float horizontalSpread) {

		// Removes the previous set, so only the buttons passed in stay on the layer.
		buttonLayer.clear();

		// Roughly 2π divided by the count, which spaces the buttons evenly; three buttons end up
		// about 2.09 radians apart.
		float radialSpacing = 6.28f / actionButtons.length;
		float cx = Gdx.graphics.getWidth() / 2f;
		float cy = Gdx.graphics.getHeight() / 2f;
		// Horizontal radius of the ellipse; with buttonWidth 320 the spread is 240.
		float spread = horizontalSpread * 0.75f;
		// Two buttons start at 90 degrees, so the first lands a full spread to the right and the
		// second, at 270 degrees, a full spread to the left, both at centre height. Any other
		// count starts at 0, which puts the first button straight above the centre in the stage's
		// y-up coordinates.
		float angle = actionButtons.length == 2 ? (float) Math.toRadians(90) : 0;

		for (int i = 0; i < actionButtons.length; i++) {
			Container button = containerFor(actionButtons[i]);
			if (button == null) {
				continue;
			}

			float x = cx - button.getWidth() / 2f;
			float y = cy - button.getHeight() / 2f;
			// The vertical radius is 0.65 of the horizontal one, which flattens the circle into an
			// ellipse; with a spread of 240 the top button moves 156 up.
			y += (float) Math.cos(angle) * spread * 0.65f;
			button.setPosition(x + (float) Math.sin(angle) * spread, y);

			angle += radialSpacing;

			buttonLayer.addActor(button);
		}

	}

	private Container containerFor(ContextMenuButton button) {
		switch (button) {
		case FTL_JUMP:
			return ftlJumpContainer;
		case MERC_BAY:
			return mercBayContainer;
		case STATION:
			return stationContainer;
		case AI_MODE:
			return aiModeContainer;
		default:
			return null;
		}
	}

	/**
	 * Clears the buttons and hides both dialogs whether or not the menu is open; unlike hide, it
	 * leaves menuOpen as it is.
	 */
	public void close() {
		buttonLayer.clear();
		stationDialog.hide();
		fighterBayDialog.hide();
	}

	public void act(float delta) {
		stationDialog.onResize(delta);
	}

	/**
	 * Returns true when the back press was consumed. While the station dialog is blocking, back is
	 * consumed without closing anything; otherwise the station dialog closes before the fighter
	 * bay, and false comes back only when neither is shown.
	 */
	public boolean handleBack() {
		if (!stationDialog.isBlocking()) {
			if (stationDialog.isShown()) {
				stationDialog.hide();

			} else if (fighterBayDialog.isShown()) {
				fighterBayDialog.hide();
			} else {
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * Any system change resets the jump flag and the button label, whatever the new system is.
	 */
	public void onSystemChanged(ProtocolTachyon.SystemType currentSystem) {
		jumpArmed = false;
		ftlJumpButton.setText("FTL Jump");
	}

	public void armJump() {
		jumpArmed = true;
	}

	public void disarmJump() {
		jumpArmed = false;
	}

	/**
	 * Starts a jump when not armed and cancels it when armed, relabelling the button to match; the
	 * flag itself is not changed here.
	 */
	final void toggleFtlJump() {
		if (!jumpArmed) {
			menuManager.getGame().startFtlJump();
			ftlJumpButton.setText("Cancel Jump");
		} else {
			menuManager.getGame().cancelFtlJump();
			ftlJumpButton.setText("FTL Jump");
		}
	}

	final void openFighterBay() {
	 fighterBayDialog.show();
		
	}
	
	final void openStationDialog() {
	stationDialog.show();
	}

	/**
	 * If the game reports the same mode again, the missile-launch cue plays and the label stays;
	 * otherwise the label shows the new mode. Either way the stored mode is updated.
	 */
	final void onFlagshipModeTouched() {

		Wolf359Protocol.PlayerFlagShipMode nextMode = menuManager.getGame().nextFlagshipMode();
		if(nextMode == flagshipMode) {
			menuManager.playMissileLaunch();
		} else {
			aiModeButton.setText("Flagship AI Mode\n" + nextMode.toString());
		}
		flagshipMode = nextMode;
	}

	/**
	 * Sets the mode from outside; it always relabels and never plays the cue.
	 */
	public void setFlagshipMode(Wolf359Protocol.PlayerFlagShipMode mode) {
		aiModeButton.setText("Flagship AI Mode\n" + mode.toString());
		flagshipMode = mode;
	}
	
	public void show() {
		// Removes buttons left from an earlier show before a new set is laid out.
		if (menuOpen) {
			buttonLayer.clear();
		}

		// Buttons appear only during Gameplay; in TransWarp or any other status nothing is shown
		// and menuOpen keeps its value.
		if(menuManager.getGame().getStatus() == Wolf359Game.GameStatus.Gameplay) {
			// AI-only mode takes precedence over the ship menu and shows the AI mode button alone,
			// spread by its own width.
			if (menuManager.getGame().isAiModeOnly()) {
				layoutButtons(new ContextMenuButton[] { ContextMenuButton.AI_MODE }, aiModeWidth);
				buttonLayer.addAction(Actions.fadeIn(0.2f));
				menuOpen = true;
			} else if (menuManager.getGame().isShipMenuAvailable()) {
				// A Social system adds the Station button; with three buttons, FTL jump sits on
				// top, the fighter bay lower right and the station lower left.
				if (menuManager.getGame().getCurrentSystemType() == ProtocolTachyon.SystemType.Social) {
					layoutButtons(new ContextMenuButton[] { ContextMenuButton.FTL_JUMP, ContextMenuButton.MERC_BAY, ContextMenuButton.STATION }, buttonWidth);
				} else {
					// Elsewhere only two buttons are placed: the fighter bay on the right and FTL
					// jump on the left.
					layoutButtons(new ContextMenuButton[] { ContextMenuButton.MERC_BAY, ContextMenuButton.FTL_JUMP }, buttonWidth);
				}
				buttonLayer.addAction(Actions.fadeIn(0.2f));
				menuOpen = true;
			}
		} else if(menuManager.getGame().getStatus() == Wolf359Game.GameStatus.TransWarp) {

			/* Intentionally empty */

		}

	}

	/**
	 * Acts only if show had opened the menu, then marks it closed.
	 */
	public void hide() {
		if (menuOpen) {
			stationDialog.hide();
			fighterBayDialog.hide();
			buttonLayer.clear();
			menuOpen = false;
		}
	}
}
