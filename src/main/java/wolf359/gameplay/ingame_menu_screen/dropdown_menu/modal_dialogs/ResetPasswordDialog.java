/*
 * Runs a two-step password reset. The send button asks the server to mail a confirmation code to
 * the given email. The reset button then sends the email, an 8-character code and a new password
 * in one change request. Both requests go through the menu manager's client only while
 * isAuthConnected is true; otherwise a connection error is shown. Server replies arrive later
 * through showResponse, where codes 1 to 5 report on the email step and codes 11 to 17 on the
 * reset step.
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

public class ResetPasswordDialog extends DialogBase {

	/**
	 * Package-private so the listener classes can hit-test these actors and open prompts on them
	 * directly.
	 */
	TextField emailField;
	TextButton sendButton;
	TextField codeField;
	TextField newPasswordField;

	/**
	 * Two labels keep each step's message next to the part of the form it concerns.
	 */
	Label emailStatusLabel;
	Label resetStatusLabel;

	TextButton backButton;
	TextButton resetButton;

	/**
	 * Create panel and get the Table to initialize.
	 */
	public ResetPasswordDialog(InGameMenuManager menuManager, Stage stage, Skin skin) {

		super(menuManager, stage, skin, BackgroundType.CUT_CORNERS, "Reset password");

		// email address
		Table layoutTable = new Table();

		Label emailLabel = new Label("Enter the email linked to your account. We will send a confirmation email: ", skin, "menuSmallLabel");
		emailField = new TextField("", skin, "menuTextField");
		emailField.addListener(new ResetEmailHintListener(this));
		sendButton = new TextButton("Send confirmation email", skin, "menuButtonFlatBigFont");
		sendButton.addListener(new SendConfirmationListener(this));

		// confirmation code
		Label codeLabel = new Label("Enter the confirmation code we sent to you via email: ", skin, "menuSmallLabel");
		codeField = new TextField("", skin, "menuTextField");
		codeField.addListener(new CodeHintListener(this));

		// new password
		Table passwordTable = new Table();
		Label newPasswordLabel = new Label("Enter New Password: ", skin, "menuSmallLabel");
		newPasswordField = new TextField("", skin, "menuTextField");
		newPasswordField.addListener(new NewPasswordHintListener(this));

		passwordTable.add(newPasswordLabel).expandX().left();
		passwordTable.row();
		passwordTable.add(newPasswordField).expandX().fillX().left();

		// status labels
		emailStatusLabel = new Label("", skin, "menuSmallLabel");
		emailStatusLabel.setWrap(true);
		resetStatusLabel = new Label("", skin, "menuSmallLabel");
		resetStatusLabel.setWrap(true);

		layoutTable.left().top();
		layoutTable.add(emailLabel).expandX().fillX().space(unitHeight * 2, unitWidth * 2, 0, unitWidth * 2);
		layoutTable.row();
		// The gap below the email field is only one unit, which keeps the email status label close
		// to the field it reports on.
		layoutTable.add(emailField).expandX().fillX().space(0, unitWidth * 2, unitHeight * 1, unitWidth * 2);
		layoutTable.row();
		layoutTable.add(emailStatusLabel).expandX().fillX().spaceBottom(unitHeight * 1).padLeft(unitWidth * 2);
		layoutTable.row();
		layoutTable.add(sendButton).expandX().fillX();
		layoutTable.row();
		layoutTable.add(codeLabel).expandX().fillX().space(unitHeight * 2, unitWidth * 2, 0, unitWidth * 2);
		layoutTable.row();
		layoutTable.add(codeField).expandX().fillX().space(0, unitWidth * 2, unitHeight * 2, unitWidth * 2);
		layoutTable.row();
		layoutTable.add(passwordTable).expandX().fillX().space(unitHeight * 2, unitWidth * 2, 0, unitWidth * 2);
		layoutTable.row();
		layoutTable.add(resetStatusLabel).expandX().fillX().pad(unitWidth * 2);

		backButton = new TextButton("Back", skin, "menuButtonFlatBigFont");
		backButton.addListener(new ResetBackListener(this));

		resetButton = new TextButton("Reset Password", skin, "menuButtonFlatBigFont");
		resetButton.addListener(new ResetSubmitListener(this));

		footerTable.add(backButton).expandX().fillX().space(unitWidth * 2);
		footerTable.add(resetButton).expandX().fillX().space(unitWidth * 2);

		Table finalTable = new Table();
		finalTable.add(layoutTable).expand().fill().pad(1 * unitWidth);

		contentTable.add(finalTable).expand().fill();
	}

	/** Hide this */
	@Override
	public void hide() {
		// clear fields
		emailField.setText("");
		// A successful reset also runs hide, so the confirmation code and new password never stay
		// in the fields.
		codeField.setText("");
		newPasswordField.setText("");
		emailStatusLabel.setText("");
		resetStatusLabel.setText("");

		super.hide();
	}

	/** Show a response from the server. */
	public void showResponse(int response) {
		// Example: 4 reports the 24-hour resend limit. 13 matches none of the email codes, becomes
		// 3 after the offset, and reports three attempts left. A code outside 1 to 5 and 11 to 17,
		// such as 0, becomes -10 after the offset and changes nothing.
		if (response == 1) {
			this.emailStatusLabel.setText("Email sent successfully.");
		} else if (response == 2 || response == 3 || response == 5) {
			// error with email
			emailStatusLabel.setText("Error with email. Not found.");
		} else if (response == 4) {
			emailStatusLabel.setText("An email was already sent within the last 24 hours");
		
		}else {
			//the conditions above did not match.
			response -=10;//password reset responses are offset by ten
			
			
			// hide runs first and wipes every field and label. A UI message dialog is then shown
			// on the menu stage.
			if (response == 1) {
				// reset was successful
				hide();
				menuManager.getGame().getGraphicsEngine().getUiManager().showDialog(menuManager.getStage(), "Password changed successfully.\nYou can now recover your account using your new password", false);
			} else if (response == 2) {
				resetStatusLabel.setText("Error with confirmation. Could not change password.");
			} else if (response == 3) {
				resetStatusLabel.setText("Confirmation code does not match. Three attempts remaining.");
			} else if (response == 4) {
				resetStatusLabel.setText("Confirmation code does not match. Two attempts remaining.");
			} else if (response == 5) {
				resetStatusLabel.setText("Confirmation code does not match. One attempt remaining.");
			} else if (response == 6) {
				resetStatusLabel.setText(
						"Confirmation code does not match and is now invalid. Password change locked. Please wait 12 hours to send a new confirmation email.");
			} else if (response == 7) {
				resetStatusLabel.setText("Confirmation code is no longer valid.");
			}
			
			
		}

	}

	/** Attempts to communicate with the server and send an email to the passed in address. */
	final void sendConfirmationEmail() {
		// Both labels are cleared first, so a stale message from an earlier attempt never sits
		// beside the new one.
		emailStatusLabel.setText("");
		resetStatusLabel.setText("");
		
		// Only the email is checked for this step. The code and new password fields are not read.
		if (!ProtocolUtils.isValidEmail(emailField.getText())) {
			emailStatusLabel.setText("Sorry, the email you entered doesn't look like a real email address. Try again.");
			return;
		}
		
		//only send the email if the client is connected
		if(menuManager.isAuthConnected()) {
			// request the confirmation email.
			menuManager.getTachyonClient().requestPasswordRecoveryEmail(emailField.getText());
		}else {
			// No request is queued. The user has to press send again once connected.
			emailStatusLabel.setText("Connection error, try again later");
			return;
		}
		
	}

	/**
	 * Checks run in order and the first failure writes to resetStatusLabel: email format, then a
	 * code of exactly 8 characters, then a new password of 8 to 31 characters. Example: a
	 * 7-character code fails before the password is looked at. The server's verdict comes back
	 * later through showResponse, not from this method.
	 */
	final void resetPassword() {
		emailStatusLabel.setText("");
		resetStatusLabel.setText("");
		
		// Unlike sendConfirmationEmail, an email error here goes to resetStatusLabel, next to the
		// reset button.
		if (!ProtocolUtils.isValidEmail(emailField.getText())) {
			resetStatusLabel.setText("Sorry, the email you entered doesn't look like a real email address. Try again.");
			return;
		}
		if (codeField.getText().length() != 8) {
			resetStatusLabel.setText("Confirmation not valid");
			return;
		}
		if (newPasswordField.getText().length() < 8) {
			resetStatusLabel.setText("Password too short. Needs to be at least 8 characters");
			return;
		}
		if (newPasswordField.getText().length() >= 32) {
			resetStatusLabel.setText("Password too long. Needs to be less than 32 characters");
			return;
		}
		//only send the request if the client is connected
		if(menuManager.isAuthConnected()) {
			// attempt to reset password.
			menuManager.getTachyonClient().requestPasswordChange(emailField.getText(), codeField.getText(), newPasswordField.getText());
		}else {
			resetStatusLabel.setText("Connection error, try again later");
			return;
		}
		
		
	}
}
