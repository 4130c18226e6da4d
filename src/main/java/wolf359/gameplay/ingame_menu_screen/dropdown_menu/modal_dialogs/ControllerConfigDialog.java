/*
 * Shows each control action with its keyboard/mouse binding (PC only) and gamepad binding as
 * column-aligned text rows, and starts a rebind when a row is tapped. ControlsListListener calls
 * startRebind, which maps the selected row to the same index in the game's action list and passes
 * its type to a ControlRebindDialog. That sub-dialog reports back through bindKeyboard or
 * bindGamepad, which store the binding and rebuild the rows. show reloads bindings from
 * preferences, so changes not saved through resetControls are dropped on the next open.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import velrania.utility.IPlatform.PlatformType;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.common.DialogBase.BackgroundType;
import wolf359.gameplay.common.controls.ControlsAction;
import wolf359.gameplay.common.controls.ControlsAction.ControlsActionType;
import wolf359.gameplay.common.controls.ControlsAction.GamepadType;
import wolf359.gameplay.common.controls.ControlsAction.KeyboardMouseType;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.main.Wolf359Application;

public class ControllerConfigDialog extends DialogBase {

	/**
	 * Decides whether the keyboard/mouse column is built; it must be set before buildLayout,
	 * because refreshList reads this field rather than the parameter.
	 */
	private boolean isAndroid = false;

	private Label statusLabel;

	List controlsList;

	TextButton saveButton;

	private Label titleLabel2;

	private ControlRebindDialog presenter;

	public ControllerConfigDialog(InGameMenuManager menuManager, Stage stage, Skin skin) {
		super(menuManager, stage, skin, BackgroundType.CUT_CORNERS, "Controller Configuration");

		// PC platform
		if (Wolf359Application.platform.getPlatformType() != PlatformType.Android) {
			isAndroid = false;
		}
		// Android
		else {
			isAndroid = true;
		}

		buildLayout(skin, isAndroid);

		// Created after the layout; startRebind, onOpen and isBlocking all use it, so none of them
		// may run during buildLayout.
		presenter = new ControlRebindDialog(this, menuManager, stage, skin);

	}

	private void buildLayout(Skin skin, boolean isAndroid) {

		titleLabel2 = new Label("Controls", skin, "menuLargeLabel");
		titleLabel2.setAlignment(Align.center);

		statusLabel = new Label("", skin, "menuMedLabelCourier");

		Table listOnlyTable = new Table();
		controlsList = new List(skin, "menuMedListCourier");
		// Allows the list to have no selection, which clearSelection relies on when it sets index
		// -1.
		controlsList.getSelection().setRequired(false);
		listOnlyTable.add(controlsList).expand().fill();
		listOnlyTable.setBackground(DialogBackgrounds.flatBlackButton);

		final ScrollPane optionsScrollPane = new ScrollPane(listOnlyTable, skin, "noBackground");

		optionsScrollPane.setFadeScrollBars(false);

		refreshList();

		controlsList.addListener(new ControlsListListener(this));

		// ---SAVE BUTTON---//
		saveButton = new TextButton("Save Config", skin, "menuButtonFlatBigFont");
		saveButton.addListener(new SaveConfigListener(this));

		footerTable.add(saveButton).center().expandX().fillX();

		// Define The Main Status Table
		Table controllerStatusTable = new Table();
		controllerStatusTable.add(statusLabel).top().expandX().fillX().padLeft(unitWidth * 1f).padTop(unitWidth * 1);
		controllerStatusTable.row();
		controllerStatusTable.add(optionsScrollPane).expand().fill().padBottom(unitWidth * 1);

		contentTable.add(controllerStatusTable).expand().fill();

	}

	/**
	 * Row index equals action index because refreshList builds rows in list order; -1 (no
	 * selection) or an index past the end is ignored.
	 */
	void startRebind() {
		int i = controlsList.getSelectedIndex();
		if (i < 0 || i >= menuManager.getGame().getControls().getActions().size())
			return;
		ControlsAction ca2 = menuManager.getGame().getControls().getActions().get(i);
		presenter.startCapture(ca2.getActionType());
	}

	private void refreshList() {

		java.util.List<ControlsAction> controlsActionList = menuManager.getGame().getControls().getActions();

		// build a list
		int i = 0;
		Object[] array = new Object[controlsActionList.size()];

		for (ControlsAction ca2 : controlsActionList) {

			String status = ca2.getActionType().toString();

			// Keyboard-mouse is only applicable on PC
			if (!isAndroid) {
				// Pads the action name to column 25, e.g. a 10-character name gets 15 spaces; see
				// padText for long names.
				status += padText(status, 25);
				status += "( " + ca2.getKeyboardMouseType();

				if (ca2.getKeyboardMouseType() == ControlsAction.KeyboardMouseType.Key) {
					String keyChar = Keys.toString(ca2.getKeyCode());
					status += "_" + keyChar;
				}
				// Mouse button
				else if (ca2.getKeyboardMouseType() == ControlsAction.KeyboardMouseType.MouseButton) {

					// Codes 0, 1 and 2 are libGDX's left, right and middle buttons; any other code
					// leaves only the type name.
					if (ca2.getKeyCode() == 0) {
						status += "_LEFT";
					} else if (1 == ca2.getKeyCode()) {
						status += "_RIGHT";
					} else if (2 == ca2.getKeyCode()) {
						status += "_MIDDLE";
					}

				}

				status += " )";

			}

			// Pads the whole row built so far, so a 40-character PC row gets 10 spaces and the
			// gamepad column starts at 50; on Android only the name is padded, to 25.
			status += padText(status, 25);
			status += "( " + ca2.getGamepadType() + "_" + ca2.getGamepadIndex() + "_";

			// set axis direction
			if (ca2.getGamepadType() == GamepadType.Axis) {

				if (ca2.getAxisDirection() > 0) {
					status += "+";
				} else {
					status += "-";
				}
			}

			// set pov direction
			else if (ca2.getGamepadType() == GamepadType.POV) {

				status += ca2.getPovDirection();
			}

			status += " )";

			// add status to status array
			array[i] = status;

			// next list item
			i++;
		}

		// initalize the list header label
		String heading = "Action";
		if (!isAndroid) {
			// Header trace on PC: "Action" (6) gets 19 spaces to reach 25, then "Keyboard/Mouse"
			// brings it to 39, so 11 more spaces put "Gamepad" at column 50, the same as the rows.
			heading += padText(heading, 25) + "Keyboard/Mouse";
		}
		heading += padText(heading, 25) + "Gamepad";
		statusLabel.setText(heading);

		// set the controls list
		controlsList.setItems(array);

	}

	/**
	 * Returns only the spaces to append: enough to reach columnLength, or 2*columnLength if fewer
	 * than 5 would remain, and never fewer than 1. With 25, length 22 gets 28 spaces and length 60
	 * gets 1. The columns line up only in a monospaced font.
	 */
	private String padText(String text, int columnLength) {

		int padAmount = columnLength - text.length();

		if (padAmount < 5) {
			padAmount = (2 * columnLength) - text.length();
		}

		if (padAmount < 1) {
			padAmount = 1;
		}

		StringBuilder builder = new StringBuilder(padAmount);
		for (int i = 0; i < padAmount; i++) {
			builder.append(" ");
		}
		return builder.toString();

	}

	@Override
	public void onOpen() {
		presenter.hide();
	}

	@Override
	public void show() {
		super.show();

		// Reload before rebuilding, so the rows show the stored bindings and unsaved changes are
		// lost.
		menuManager.getGame().getControls().loadFromPreferences();
		refreshList();

	}

	@Override
	public void hide() {
		onOpen();
		super.hide();
	}

	@Override
	public boolean isBlocking() {

		// any blocking sub-components need to be blocked here
		if (presenter.isShown()) {
			presenter.hide();
			return true;
		}

		return false;
		
	}

	void resetControls() {
		// Persists the current bindings, then closes; otherwise show would reload the old stored
		// ones.
		menuManager.getGame().getControls().saveToPreferences();
		hide();
	}

	public void clearSelection() {
		controlsList.setSelectedIndex(-1);
	}

	public void bindKeyboard(ControlsActionType type, KeyboardMouseType kmType, int keyCode) {
		menuManager.getGame().getControls().setKeyBinding(type, kmType, keyCode);
		refreshList();
	}

	public void bindGamepad(ControlsActionType type, GamepadType gpType, int index, float axisDir, PovDirection axisDir2) {
		menuManager.getGame().getControls().setGamepadBinding(type, gpType, index, axisDir, axisDir2);
		refreshList();
	}

}
