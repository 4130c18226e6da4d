/*
 * Builds the modal dialog that asks for an email and password to link the player's callsign, and
 * sends a link request through the menu manager's client. Touch listeners in the same package open
 * text prompts for the two fields and call hide or submit from the footer buttons, reaching the
 * widgets through the package-private fields. submit sends the request only when the email check
 * passes, the password is 8 to 31 characters long and the auth connection is up. It then hides the
 * dialog, which clears both fields and the status text.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import miretia.utility.ProtocolUtils;
import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.common.DialogBase.BackgroundType;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;

public class LinkAccountDialog extends DialogBase {

	/**
	 * Copies of the values last sent by submit. hide does not reset them, so getEmail and
	 * getPassword still return them after the text fields are cleared, and return "" before any
	 * request is sent.
	 */
	private String email ="";
	private String password ="";

	/**
	 * Package-private so the listeners can hit-test these widgets and submit can read them.
	 */
	TextField emailField;
	TextField passwordField;

	Label statusLabel;

	TextButton backButton;
	TextButton linkButton;

	public LinkAccountDialog(InGameMenuManager menuManager, Stage stage, Skin skin) {
		super(menuManager, stage, skin, BackgroundType.CUT_CORNERS, "Link Account");

		final Table contents = new Table();
		final Table header = new Table();
		Label message = new Label("Link your callsign to an email address.\nThis will allow you to log in on another device\nor recover you account.", skin,"menuMedLabel");
		header.add(message).expandX().fillX();

		Label emailLabel = new Label("Email: ", skin, "menuSmallLabel");

		emailField = new TextField("", skin, "menuTextField");
		emailField.addListener(new EmailFieldListener(this));

		final Table emailTable = new Table();
		final Label passwordLabel = new Label("Password: ", skin, "menuSmallLabel");

		passwordField = new TextField("", skin, "menuTextField");
		passwordField.setPasswordCharacter('*');
		passwordField.setPasswordMode(true);
		passwordField.addListener(new PasswordFieldListener(this));

		emailTable.add(passwordLabel).expandX().left();
		emailTable.row();
		emailTable.add(passwordField).expandX().fillX().left();


		statusLabel = new Label("", skin, "menuSmallLabel");
		// Wrapping lets the longer status messages break across lines within the dialog's width.
		statusLabel.setWrap(true);

		contents.left().top();
		contents.add(emailLabel).expandX().fillX().space(2*unitHeight, 2 * unitWidth, 0, 2 * unitWidth);
		contents.row();
		contents.add(emailField).expandX().fillX().space(0, 2 * unitWidth, 2*unitHeight, 2 * unitWidth);
		contents.row();
		contents.add(emailTable).expandX().fillX().space(2*unitHeight, 2 * unitWidth, 0, 2 * unitWidth);
		contents.row();
		contents.add(statusLabel).expandX().fillX().pad(2* unitWidth);


		backButton = new TextButton("Back", skin,"menuButtonFlatBigFont");
		backButton.addListener(new BackButtonListener(this));

		linkButton = new TextButton("Link Email", skin,"menuButtonFlatBigFont");
		linkButton.addListener(new LinkButtonListener(this));

		footerTable.add(backButton).expandX().fillX().space(2*unitWidth);
		footerTable.add(linkButton).expandX().fillX().space(2*unitWidth);


		// the message label is moved out of the header table into the outer layout
		final Table whole = new Table();
		whole.add(message).expandX().fillX().pad(1*unitWidth);
		whole.row();
		whole.add(contents).expand().fill().space(1* unitWidth);

		contentTable.add(whole).expand().fill();
	}

	@Override
	public void hide () {
		// Clearing before hiding makes each reopening start empty, with no leftover password or
		// status message.
		emailField.setText("");
		passwordField.setText("");
		statusLabel.setText("");
		super.hide();
	}

	final void submit () {
		if (!ProtocolUtils.isValidEmail(emailField.getText())) {
			statusLabel.setText("Sorry, the email you entered doesn't look like a real email address. Try again.");
		} else {
			// Accepted lengths are 8 through 31: an 8-character password passes, and a
			// 32-character one is rejected by the next check.
			if (passwordField.getText().length() < 8){
				statusLabel.setText("Password too short. Needs to be at least 8 characters");
			} else if (passwordField.getText().length() >= 32){
				statusLabel.setText("Password too long. Needs to be less than 32 characters");
			} else {
				//we're good.
				if (menuManager.isAuthConnected()) {
					// The values are copied and the request is sent before hide runs, because hide
					// empties the fields; hiding first would send empty strings.
					this.email = emailField.getText();
					this.password = passwordField.getText();

					menuManager.getTachyonClient().requestLinkAccount(emailField.getText(), passwordField.getText());
					this.hide();

				} else {
					// On a dropped connection the dialog stays open with its input intact, so the
					// player can retry.
					statusLabel.setText("Connection error, try again later");
				}
			}
		}
	}

	public String getEmail () { return email; }
	public String getPassword () { return password; }
}
