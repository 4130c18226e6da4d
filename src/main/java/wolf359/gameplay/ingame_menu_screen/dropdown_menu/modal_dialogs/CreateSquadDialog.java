/*
 * Collects a squad name, a three-character tag and an optional password in a modal form laid out
 * above a Back/Create footer. submitSquad checks the inputs in a fixed order and writes the first
 * failing rule into the status label. If all checks pass and the auth link is up, it asks the
 * client to create the guild and hides the dialog. Otherwise it reports a connection error and
 * stays open.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;

public class CreateSquadDialog extends DialogBase {

	TextField squadNameField, squadTagField, passwordField;
	/**
	 * Starts empty; submitSquad reuses it for both validation and connection messages.
	 */
	Label statusLabel;
	TextButton backButton, createButton;

	public CreateSquadDialog(InGameMenuManager menuManager, Stage stage, Skin skin) {
		super(menuManager, stage, skin, BackgroundType.CUT_CORNERS, "Create a mercenary squad");

		Table formTable = new Table();

		Label squadNameLabel = new Label("Squad Name: ", skin, "menuSmallLabel");
		squadNameField = new TextField("", skin, "menuTextField");
		squadNameField.addListener(new SquadNameHintListener(this));

		Label squadTagLabel = new Label("Squad Tag: ( 3 characters )", skin, "menuSmallLabel");
		squadTagField = new TextField("", skin, "menuTextField");
		squadTagField.addListener(new SquadTagHintListener(this));

		Table passContainer = new Table();
		String passwordHintText = "Password: ( leave blank for public squad ) ";
		Label passwordLabel = new Label(passwordHintText, skin, "menuSmallLabel");
		passwordField = new TextField("", skin, "menuTextField");
		passwordField.addListener(new SquadPasswordHintListener(this));

		// password field
		passContainer.add(passwordLabel).expandX().left();
		passContainer.row();
		passContainer.add(passwordField).expandX().fillX().left();

		// error label
		statusLabel = new Label("", skin, "menuSmallLabel");

		// ----- Main form container table
		formTable.left().top();
		// Labels get top spacing and fields get bottom spacing, so each label sits tight against
		// its field while groups stay 2 to 4 units apart.
		formTable.add(squadNameLabel).expandX().fillX().space(2 * unitWidth, 2 * unitWidth, 0, 2 * unitWidth);
		formTable.row();
		formTable.add(squadNameField).expandX().fillX().space(0, 2 * unitWidth, 2 * unitWidth, 2 * unitWidth);
		formTable.row();
		formTable.add(squadTagLabel).expandX().fillX().space(4 * unitWidth, 2 * unitWidth, 0, 2 * unitWidth);
		formTable.row();
		formTable.add(squadTagField).expandX().fillX().space(0, 2 * unitWidth, 2 * unitWidth, 2 * unitWidth);
		formTable.row();
		formTable.add(passContainer).expandX().fillX().space(4 * unitWidth, 2 * unitWidth, 0, 2 * unitWidth);
		formTable.row();
		formTable.add(statusLabel).expandX().fillX().pad(2 * unitWidth);

		backButton = new TextButton("Back", skin, "menuButtonFlatBigFont");
		backButton.addListener(new CloseButtonListener(this));
		createButton = new TextButton("Create Squad", skin, "menuButtonFlatBigFont");
		createButton.addListener(new ClearSelectionListener(this));

		// ###### FOOTER --------------------------------------------------------
		footerTable.add(backButton).expandX().fillX().space(2 * unitWidth);
		footerTable.add(createButton).expandX().fillX().space(2 * unitWidth);

		contentTable.add(formTable).expand().fill();

	}

	/**
	 * Checks run top to bottom and stop at the first failure. A 2-character name fails before the
	 * tag is examined, and tag "ABCD" fails even with a valid name. A password is accepted when it
	 * is empty or 8 to 31 characters long, so 7 or 32 characters are rejected.
	 */
	final void submitSquad() {

		// Lengths are raw character counts, so spaces count toward every limit.
		if (this.squadNameField.getText().length() < 3) {

			statusLabel.setText("Squad name too short");

		} else if (this.squadTagField.getText().length() != 3) {

			statusLabel.setText("Squad tag needs to be 3 characters");

		} else if (this.passwordField.getText().length() > 0 && this.passwordField.getText().length() < 8) {

			statusLabel.setText("Password too short. Needs to be at least 8 characters");

		} else if (this.passwordField.getText().length() > 0 && this.passwordField.getText().length() >= 32) {

			statusLabel.setText("Password too long. Needs to be less than 32 characters");

		} else if (menuManager.isAuthConnected()) {

			// A blank password creates a public squad with a null password; any accepted password
			// creates a private one.
			if (this.passwordField.getText().length() <= 0) {

				menuManager.getTachyonClient().createGuild(this.squadNameField.getText(), this.squadTagField.getText(), true,
						null);

			} else {
				menuManager.getTachyonClient().createGuild(this.squadNameField.getText(), this.squadTagField.getText(), false,
						this.passwordField.getText());
			}
			// stop showing dialog
			hide();

		} else {
			// lost auth connection
			statusLabel.setText("Connection error, try again later");
		}

	}

}
