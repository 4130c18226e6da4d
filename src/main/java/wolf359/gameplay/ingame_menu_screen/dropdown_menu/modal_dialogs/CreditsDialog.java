/*
 * Builds a fixed, scrollable credits screen: one wrapping label holding constant text inside a
 * scroll pane, placed in the dialog's content area.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.common.DialogBase.BackgroundType;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;

public class CreditsDialog extends DialogBase {

	/**
	 * Blank lines (double newlines) split the text into groups, and the label renders it exactly
	 * as written.
	 */
	private final String creditsText = "Created by Jordan Vale\n\n" + "Additional Graphics and special thanks for the excellent graphics pack released for indie developers:\n"
			+ "Sam Rivers\n" + "http://www.artist-one.example\n" + "Lee Morgan\n" + "http://artist-two.example\n" + "Robin Hale\n" + "Casey Stone\n\n"
			+ "As well as PixelForge\n" + "http://artist-three.example\n\n" + "Music By:\n" + "Taylor Brook\n" + "http://music-one.example\n" + "Quietwave\n"
			+ "http://music-two.example\n\n" + "Fonts:\n" + "Drew Ellis - Orbitron\n" + "http://www.google.com/fonts/specimen/Orbitron\n\n" + "Special Thanks:\n" + "libGDX\n"
			+ "http://libgdx.badlogicgames.com\n" + "Box2D\n" + "http://box2d.org\n" + "Netty\n" + "http://netty.io\n" + "Crashlytics\n" + "http://try.crashlytics.com/\n\n";

	public CreditsDialog(InGameMenuManager menuManager, Stage stage, Skin skin) {
		super(menuManager, stage, skin, BackgroundType.FLASH, "Credits");

		Table creditsTextTable = new Table();
		Label creditsTextLabel = new Label(creditsText, skin, "menuLargeLabel");
		// Wrapping needs a width to break at; the 80-unit cell width set on the scroll pane below
		// provides it.
		creditsTextLabel.setWrap(true);
		creditsTextTable.add(creditsTextLabel).expand().fill();

		// The scroll pane lets the label be taller than the content area.
		final ScrollPane optionsScrollPane = new ScrollPane(creditsTextTable, skin, "noBackground");

		// Keeps the scroll bars visible so the player can see that the text scrolls.
		optionsScrollPane.setFadeScrollBars(false);

		contentTable.add(optionsScrollPane).expand().fill().width(unitWidth * 80);

	}

}
