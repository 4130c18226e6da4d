/*
 * Builds the modal dialog for editing a squad's tag, description, message of the day and password,
 * and sends the edits through the menu manager's client. populate fills the fields, records
 * whether the squad is public and shows the dialog. submit picks its password rules from that
 * recorded flag and checks the tag length last. It sends all three text fields plus an optional
 * password only when its checks leave the send flag set and the auth connection is up. Per-field
 * listeners in this package open text prompts and reach the widgets through the package-private
 * fields.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.common.DialogBase.BackgroundType;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;

public class SquadSettingsDialog extends DialogBase {

	/**
	 * Set by populate. False selects the private-squad rules in submit, and it is also false
	 * before populate first runs.
	 */
	private boolean openSquad = false;
	/**
	 * populate puts this placeholder into both password fields of a private squad. submit
	 * treats both fields still equal to it as "password unchanged".
	 */
	private String defaultPassword="******";


	TextField tagField;
	TextField descriptionField;
	TextField motdField;

	/**
	 * In a private squad both fields start with the placeholder; populate never loads the real
	 * password into them.
	 */
	TextField passwordField;
	TextField confirmPasswordField;


	Label statusLabel;


	TextButton backButton;
	TextButton updateButton;

	public SquadSettingsDialog(InGameMenuManager menuManager, Stage stage, Skin skin) {
		super(menuManager, stage, skin, BackgroundType.CUT_CORNERS, "Change mercenary squad details.");
		
		final Table contents = new Table();
		
		final Label tagLabel = new Label("Change Tag: ( 3 characters )", skin, "menuSmallLabel");
		tagField = new TextField("" ,skin, "menuTextField");
		tagField.addListener(new SquadTagListener(this));
		
		final Label descriptionLabel = new Label("Change Squad Description: ", skin, "menuSmallLabel");
		descriptionField = new TextField("", skin, "menuTextField");
		descriptionField.addListener(new SquadDescriptionListener(this));
		
		final Label motdLabel = new Label("Change Message of the Day: ", skin, "menuSmallLabel");
		motdField = new TextField("", skin, "menuTextField");
		motdField.addListener(new SquadMotdListener(this));

		
		final Table passwordTable = new Table();
		final Label passwordLabel = new Label("Change password:\n( use blank to set squad public )", skin, "menuSmallLabel");
		passwordField = new TextField("", skin, "menuTextField");
		passwordField.setPasswordCharacter('*');
		passwordField.setPasswordMode(true);
		passwordField.addListener(new SquadPasswordListener(this));
		
		final Label passwordConfirmLabel = new Label("Confirm password", skin, "menuSmallLabel");
		confirmPasswordField = new TextField("", skin, "menuTextField");
		confirmPasswordField.setPasswordCharacter('*');
		confirmPasswordField.setPasswordMode(true);
		confirmPasswordField.addListener(new SquadConfirmPasswordListener(this));

		passwordTable.add(passwordLabel).expandX().left();
		passwordTable.add(passwordConfirmLabel).expandX().left();
		passwordTable.row();
		passwordTable.add(passwordField).expandX().fillX().left();
		passwordTable.add(confirmPasswordField).expandX().fillX().left();

		
		statusLabel = new Label("", skin,"menuSmallLabel");
		

		contents.left().top();
		contents.add(tagLabel).expandX().fillX().space(1*unitHeight, 2 * unitWidth, 0, 2 * unitWidth);
		contents.row();
		contents.add(tagField).expandX().fillX().space(0, 2 * unitWidth, 2*unitHeight, 2 * unitWidth);
		contents.row();
		contents.add(descriptionLabel).expandX().fillX().space(1*unitHeight, 2 * unitWidth, 0, 2 * unitWidth);
		contents.row();
		contents.add(descriptionField).expandX().fillX().space(0, 2 * unitWidth, 2*unitHeight, 2 * unitWidth);
		contents.row();
		contents.add(motdLabel).expandX().fillX().space(1*unitHeight, 2 * unitWidth, 0, 2 * unitWidth);
		contents.row();
		contents.add(motdField).expandX().fillX().space(0, 2 * unitWidth, 2*unitHeight, 2 * unitWidth);
		contents.row();
		contents.add(passwordTable).expandX().fillX().space(1*unitHeight, 2 * unitWidth, 0, 2 * unitWidth);
		contents.row();
		contents.add(statusLabel).expandX().fillX().pad(1* unitWidth);
		

		backButton = new TextButton("Back", skin,"menuButtonFlatBigFont");
		backButton.addListener(new DialogCloseListener(this));
		
		updateButton = new TextButton("Update Squad", skin,"menuButtonFlatBigFont");
		updateButton.addListener(new DialogConfirmListener(this));

		footerTable.add(backButton).expandX().fillX().space(2*unitWidth);
		footerTable.add(updateButton).expandX().fillX().space(2*unitWidth);
		
		final Table whole = new Table();
		whole.add(contents).expand().fill().pad(1*unitHeight);

		contentTable.add(whole).expand().fill();
	}
	
	/**
	 * Records isOpen, which selects the branch submit takes. It then shows the dialog.
	 */
	public void populate (String tag, String description, String motd, boolean isOpen) {
		tagField.setText(tag);
		descriptionField.setText(description);
		motdField.setText(motd);
		if (isOpen) {
			passwordField.setText("");
			confirmPasswordField.setText("");
		} else {
			passwordField.setText(defaultPassword);
			confirmPasswordField.setText(defaultPassword);
		}
		openSquad = isOpen;
		super.show();
	}

	final void submit () {
		// These two become the last arguments to modifyGuild. passwordChanged stays false when the
		// password is to remain as it is; an empty password with passwordChanged true is what the
		// private-squad branch sends when both fields are emptied.
		boolean passwordChanged = false;
		String password = "";
		// disable ends true only when the inputs pass and a request should go out. Each failing
		// branch sets it false, and the tag check can still clear it afterward.
		boolean disable = false;
		
		if (openSquad) {
			// Public squad: two empty fields keep it public and send no password change. Anything
			// else must match and be 8 to 31 characters long to make the squad private.
			if (passwordField.getText().equals("") && confirmPasswordField.getText().equals("")) {
				// Success messages here are written before the connection check and before any
				// reply, so they reflect only local validation.
				statusLabel.setText("Squad updated. Remains public.");
				disable=true;
			} else {
				if (passwordField.getText().equals(confirmPasswordField.getText())) {
					if (passwordField.getText().length() < 8) {
						statusLabel.setText("Password too short. Needs to be at least 8 characters.");
						disable = false;
					} else {
						if (passwordField.getText().length() >= 32) {
							statusLabel.setText("Password too long. Needs to be less than 32 characters.");
							disable=false;
						} else {
							disable=true;
							password = passwordField.getText();
							statusLabel.setText("Squad updated. Switched to private.");
							passwordChanged = true;
						}
					}
				} else {
					statusLabel.setText("Password fields do not match.");
					disable = false;
				}
				
			}
		} else {
			// Private squad: the empty case is checked first and sends an empty password marked as
			// changed.
			if (passwordField.getText().equals("") && confirmPasswordField.getText().equals("")) {
				password = passwordField.getText();
				statusLabel.setText("Squad updated. Switched to public.");
				disable = true;
				passwordChanged = true;
			} else {
				// Checked before any length rule because the placeholder itself is only 6
				// characters. Both fields must still hold it, so editing only one of them leads to
				// the mismatch message.
				if (passwordField.getText().equals(defaultPassword) && confirmPasswordField.getText().equals(defaultPassword)) {
					statusLabel.setText("Squad updated. Password remains the same.");
					disable=true;
				} else {
					if (passwordField.getText().equals(confirmPasswordField.getText())) {
						
						if (passwordField.getText().length() < 8) {
							statusLabel.setText("Password too short. Needs to be at least 8 characters.");
							disable = false;
						} else {
							// Example: a 31-character entry in both fields is sent, while a
							// 32-character entry is rejected.
							if (passwordField.getText().length() >= 32) {
								statusLabel.setText("Password too long. Needs to be less than 32 characters.");
								disable=false;
							} else {
								disable=true;
								password = passwordField.getText();
								statusLabel.setText("Squad updated. Password changed.");
								passwordChanged = true;
							}
						}
					} else {
						statusLabel.setText("Password fields do not match, not updated.");
						disable = false;
					}
				}
			}
		}
		
		// Runs after the password checks and overrides their result. With tag "AB" and a valid new
		// password, the status shows the tag message and nothing is sent.
		if (!(tagField.getText().length()==3)) {
			statusLabel.setText("Squad tag needs to be 3 characters.");
			disable = false;
		} 
		// The connection is checked even when validation failed, so when offline the connection
		// message replaces any validation message. When online with disable false, the earlier
		// message stays and nothing is sent.
		if (menuManager.isAuthConnected()) {
			if (disable) {
				// Each of the three text values is passed with true whether or not it was edited.
				// The dialog is not hidden afterward and stays open showing the status.
				menuManager.getTachyonClient().modifyGuild(
						true, tagField.getText(), 
						true, descriptionField.getText(), 
						true, motdField.getText(), 
						passwordChanged, password);
			}
		} else {
			statusLabel.setText("Connection error, try again later.");
		}
		
		
	}


}
