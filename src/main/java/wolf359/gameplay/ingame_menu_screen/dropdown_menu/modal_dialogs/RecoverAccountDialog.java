/*
 * Collects an email and an optional password and checks their format. On success it stores them as
 * the game's account credentials, sets the login state to 0 and leaves the current game. Each text
 * field and button has its own listener class, which calls back into the package-private fields
 * and methods here. The forgot button hides this dialog and shows the options panel's alert
 * dialog. Every exit runs hide, so a reopened dialog starts blank.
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

public class RecoverAccountDialog extends DialogBase {
	/**
	 * Filled only after submit's format checks pass, and read from the text fields before hide
	 * wipes them.
	 */
	private String email = "";
	private String password = "";
	
	/**
	 * Package-private so the listener classes can hit-test these actors and open prompts on them
	 * directly.
	 */
	TextField emailField;
    TextField passwordField;
  
    Label messageLabel;
    
    TextButton forgotButton;
    TextButton backButton;
    TextButton recoverButton;
    
    
    
    
	public RecoverAccountDialog(InGameMenuManager menuManager, Stage stage, Skin skin) {
		super(menuManager, stage, skin, BackgroundType.CUT_CORNERS, "Recover your account using an email address");

		//email address 
		Table layoutTable = new Table();
		Label emailLabel = new Label("Email: ", skin, "menuSmallLabel");
		emailField = new TextField("",skin,"menuTextField");
		emailField.addListener(new EmailHintListener(this));
		
		
		//password
		Label passwordLabel = new Label("Password: ", skin, "menuSmallLabel");
		passwordField = new TextField("",skin,"menuTextField");
		// Each typed character is drawn as an asterisk, while getText still returns the real text
		// for submit.
		passwordField.setPasswordCharacter('*');
		passwordField.setPasswordMode(true);
		passwordField.addListener(new PasswordHintListener(this));
		
		
		//message label
		messageLabel = new Label("", skin, "menuSmallLabel");
        // Wrapping lets long error messages span several lines within the table width.
        messageLabel.setWrap(true);
        
        forgotButton = new TextButton("Forgot/Reset Password", skin, "menuButtonFlatBigFont");
        forgotButton.addListener(new ForgotPasswordListener(this));
		
		// Rows stack from the top-left corner rather than centering in the available space.
		layoutTable.left().top();
        layoutTable.add(emailLabel).expandX().fillX().space(unitHeight * 2, unitWidth * 2, 0, unitWidth * 2);
        layoutTable.row(); 
        layoutTable.add(emailField).expandX().fillX().space(0,unitWidth * 2,unitHeight * 2,unitWidth * 2);
        layoutTable.row();
        layoutTable.add(passwordLabel).expandX().fillX().space(unitHeight * 2, unitWidth * 2, 0, unitWidth * 2);
        layoutTable.row(); 
        layoutTable.add(passwordField).expandX().fillX().space(0,unitWidth * 2,unitHeight * 2,unitWidth * 2);
        layoutTable.row(); 
        layoutTable.add(forgotButton).expandX().fillX();
        layoutTable.row();
        layoutTable.add(messageLabel).expandX().fillX().pad(unitWidth * 2);;
      
        backButton = new TextButton("Back", skin, "menuButtonFlatBigFont");
        backButton.addListener(new BackListener(this));
      
        recoverButton = new TextButton("Recover", skin, "menuButtonFlatBigFont");
        recoverButton.addListener(new RecoverListener(this));
       
        footerTable.add(backButton).expandX().fillX().space(unitWidth * 2);
        footerTable.add(recoverButton).expandX().fillX().space(unitWidth * 2);
        
        Table finalTable = new Table();
        finalTable.add(layoutTable).expand().fill().pad(1 * unitWidth);
       
        contentTable.add(finalTable).expand().fill();
	}
	
	/** Hide this */
	@Override
	public void hide() {
		//clear the fields
		emailField.setText("");
		// submit and goToResetPassword both end by calling hide, so every way out of the dialog
		// wipes the typed password.
		passwordField.setText("");
		messageLabel.setText("");
		
		super.hide();
	}


	/**
	 * Checks run in order and stop at the first failure, so a bad email hides any password
	 * problem. An empty password skips both length checks, so an email alone is accepted. Example:
	 * 7 characters is too short, 8 to 31 pass, and 32 is too long.
	 */
	final void submit() {
		if(!ProtocolUtils.isValidEmail(emailField.getText())) {
			messageLabel.setText("Sorry, the email you entered doesn't look like a real email address. Try again.");
			return;
		}
		
		
		if(passwordField.getText().length() > 0 && passwordField.getText().length() < 8) {
			messageLabel.setText("Password too short. Needs to be at least 8 characters");
			return;
		}
		
		if(passwordField.getText().length() > 0 && passwordField.getText().length() >= 32) {
			messageLabel.setText("Password too long. Needs to be less than 32 characters");
			return;
		}
		//if we made it here the fields were correctly formatted
		
		email = emailField.getText();
		password = passwordField.getText();
		//attempt to recover the account using the given credentials
		menuManager.getGame().setAccountCredentials(email, password);
		// The credentials are stored before the login state changes and the game is left. hide
		// then clears the fields, but the copies in email and password stay.
		menuManager.getGame().setLoginState(0);
		menuManager.leaveGame();
		hide();
	}

	
	
	/**
	 * hide runs first and clears this dialog's fields, then the options panel's alert dialog
	 * opens. Nothing typed here is carried over.
	 */
	final void goToResetPassword() {
		hide();
		menuManager.getArcadeTable().optionsPanel.alertDialog.show();
		
		
	}
	
}
