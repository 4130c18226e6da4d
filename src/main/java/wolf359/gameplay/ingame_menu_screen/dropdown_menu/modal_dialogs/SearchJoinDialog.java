/*
 * Collects a squad name and an optional password and asks the server client to join that squad.
 * Tapping a text field opens a text prompt through the hint listeners, Back closes the dialog, and
 * Join calls joinSquad.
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

public class SearchJoinDialog extends DialogBase {

	/**
	 * Package-private so the listeners in this package can hit-test and read them.
	 */
	TextField squadNameField;
	TextField passwordField;
	TextButton backButton;
	TextButton joinButton;

	public SearchJoinDialog(InGameMenuManager menuManager, Stage stage, Skin skin) {
		super(menuManager, stage, skin, BackgroundType.CUT_CORNERS, "Search/Join specific mercenary squad");

		Table searchJoinTable = new Table();

		Label squadNameLabel = new Label("Squad Name: ( case insensitive )", skin, "menuSmallLabel");
		squadNameField = new TextField("", skin, "menuTextField");
		squadNameField.addListener(new SearchNameHintListener(this));

		Label passwordLabel = new Label("Password: ( leave blank if public squad ) ", skin, "menuSmallLabel");
		passwordField = new TextField("", skin, "menuTextField");
		passwordField.addListener(new SearchPasswordHintListener(this));

		searchJoinTable.left().top();
		// space takes top, left, bottom, right: each label has no bottom gap so it sits right
		// above its field, and the password label's 4-unit top gap separates the two pairs.
		searchJoinTable.add(squadNameLabel).expandX().fillX().space(2 * unitWidth, 2 * unitWidth, 0, 2 * unitWidth);
		searchJoinTable.row();
		searchJoinTable.add(squadNameField).expandX().fillX().space(0, 2 * unitWidth, 2 * unitWidth, 2 * unitWidth);
		searchJoinTable.row();
		searchJoinTable.add(passwordLabel).expandX().fillX().space(4 * unitWidth, 2 * unitWidth, 0, 2 * unitWidth);
		searchJoinTable.row();
		searchJoinTable.add(passwordField).expandX().fillX().space(0, 2 * unitWidth, 2 * unitWidth, 2 * unitWidth);

		// ---BACK BUTTON---//
		backButton = new TextButton("Back", skin, "menuButtonFlatBigFont");
		backButton.addListener(new SearchBackListener(this));

		// ---JOIN BUTTON---//
		joinButton = new TextButton("Join Squad", skin, "menuButtonFlatBigFont");
		joinButton.addListener(new SearchJoinListener(this));

		footerTable.add(backButton).expandX().fillX().space(unitWidth * 2);
		footerTable.add(joinButton).expandX().fillX().space(unitWidth * 2);

		contentTable.add(searchJoinTable).expand().fill();

	}

	void joinSquad() {

		// Without an auth connection nothing is sent and the dialog stays open.
		if (menuManager.isAuthConnected()) {
			// Sends the raw field text, so an empty password field sends an empty string; the
			// dialog hides once the call returns.
			menuManager.getTachyonClient().joinGuild(-1, squadNameField.getText(), passwordField.getText());
			hide();
		}
	}

}
