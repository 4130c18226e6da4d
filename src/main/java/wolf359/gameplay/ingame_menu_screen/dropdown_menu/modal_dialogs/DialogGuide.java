/*
 * Shows a paged tutorial in a modal dialog; each page is either an image loaded by name or, for
 * desktop control pages, a two-column text table. currentPage records the visible page, and
 * nextPage and previousPage branch on it to choose a neighbour. showPage sets the title, replaces
 * the page content, rebuilds the footer with the right buttons and their labels, then stores the
 * new page. Opening the dialog always restarts at Controls1, and whether Controls2 is part of the
 * cycle depends on the platform being Android.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import velrania.utility.IPlatform.PlatformType;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.main.Wolf359Application;

public class DialogGuide extends DialogBase {

	/**
	 * Only showPage writes this, after the page is built, so both navigation methods read the page
	 * that is on screen.
	 */
	private HelpPage currentPage = HelpPage.Controls1;
	private Table pageContainer;
	private float imageHeight, imageWidth;
	private Image pageImage;
	/**
	 * Shared width for every footer button, 25 units, reused each time showPage rebuilds the
	 * footer.
	 */
	private float buttonWidth;
	TextButton prevButton, nextButton, doneButton;

	public DialogGuide(InGameMenuManager menuManager, Stage stage, Skin skin) {
		super(menuManager, stage, skin, BackgroundType.FLASH, "Create a mercenary squad");

		Table mainTable = new Table();
		// mainTable is fixed at 90 by 80 units, and the page container sits centred inside it
		// without filling it.
		contentTable.add(mainTable).expand().fill().width(unitWidth * 90).height(80 * unitHeight);

		// page background
		pageContainer = new Table();
		pageContainer.setBackground(DialogBackgrounds.flatBlackButton);

		// #### Main image for page
		imageHeight = 90 * unitHeight;
		// Width follows a roughly 16:9 ratio of height; this first image is 90 units tall, while
		// loadImage later uses 65.
		imageWidth = imageHeight * 1.7777f;
		// The texture is fetched by name from the game's resources and set to trilinear mipmap
		// filtering for both minification and magnification.
		Texture texture = menuManager.getGame().getGraphicsEngine().getResources().getTexture("tut_nav");
		texture.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.MipMapLinearLinear);
		pageImage = new Image(texture);
		pageImage.setColor(1, 1, 1, 1);
		pageImage.setTouchable(Touchable.disabled);
		pageContainer.add(pageImage).width(imageWidth).height(imageHeight);

		// ###### HEADER --------------------------------------------------------
		setTitle("How to play");

		// ####### Navigation buttons ------------------------
		buttonWidth = 25 * unitWidth;

		prevButton = new TextButton("Previous", skin, "menuButtonBigFont");
		prevButton.addListener(new GuideStatusListener(this));
		nextButton = new TextButton("Next", skin, "menuButtonBigFont");
		nextButton.addListener(new GuideListListener(this));
		doneButton = new TextButton("Done", skin, "menuButtonBigFont");
		doneButton.addListener(new GuideResetListener(this));

		// ###### FOOTER --------------------------------------------------------
		footerTable.add(doneButton).left().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
		footerTable.add(nextButton).right().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);

		mainTable.add(pageContainer).expand();

	}

	@Override
	public void show() {

		// Resetting before the base show means a reopened guide never resumes mid-sequence.
		showPage(HelpPage.Controls1);
		super.show();
	}

	/**
	 * On Android the forward order is Controls1, Fight, Resource3, Resource2, Resource1, Warp,
	 * Nav, Controls2 and then back to Controls1. Other platforms go from Nav straight to Controls1
	 * and skip Controls2.
	 */
	final void nextPage() {

		if (currentPage == HelpPage.Controls1) {

			showPage(HelpPage.Fight);

		} else if (currentPage == HelpPage.Fight) {

			showPage(HelpPage.Resource3);

		} else if (currentPage == HelpPage.Resource3) {
			showPage(HelpPage.Resource2);

		} else if (currentPage == HelpPage.Resource2) {
			showPage(HelpPage.Resource1);

		} else if (currentPage == HelpPage.Resource1) {
			showPage(HelpPage.Warp);

		} else if (currentPage == HelpPage.Warp) {
			showPage(HelpPage.Nav);

		} else if (currentPage == HelpPage.Nav) {
			if (Wolf359Application.platform.getPlatformType() == PlatformType.Android) {
				showPage(HelpPage.Controls2);
			} else {
				showPage(HelpPage.Controls1);
			}

		} else if (currentPage == HelpPage.Controls2) {
			showPage(HelpPage.Controls1);

		}

	}

	/**
	 * Walks the same cycle backwards. Fight returns to Controls1, and Controls1 goes to Controls2
	 * on Android or to Nav elsewhere.
	 */
	final void previousPage() {

		if (currentPage == HelpPage.Controls1) {

			if (Wolf359Application.platform.getPlatformType() == PlatformType.Android) {
				showPage(HelpPage.Controls2);
			} else {
				showPage(HelpPage.Nav);
			}

		} else if (currentPage == HelpPage.Controls2) {
			showPage(HelpPage.Nav);

		} else if (currentPage == HelpPage.Nav) {
			showPage(HelpPage.Warp);

		} else if (currentPage == HelpPage.Warp) {
			showPage(HelpPage.Resource1);

		} else if (currentPage == HelpPage.Resource1) {
			showPage(HelpPage.Resource2);

		} else if (currentPage == HelpPage.Resource2) {
			showPage(HelpPage.Resource3);

		} else if (currentPage == HelpPage.Resource3) {
			showPage(HelpPage.Fight);

		} else if (currentPage == HelpPage.Fight) {
			showPage(HelpPage.Controls1);

		}

	}

	/**
	 * Controls1 is handled by its own if before the else-if chain, so it never matches the later
	 * branches. Each branch clears the footer before adding buttons, so no button from the
	 * previous page stays behind.
	 */
	private void showPage(HelpPage page) {

		if (page == HelpPage.Controls1) {

			if (Wolf359Application.platform.getPlatformType() == PlatformType.Android) {
				setTitle("How to play (Touch Controls)");
				loadImage("tut_control_touch1");
				nextButton.setText("Controls 2");
			} else { // if pc

				setTitle("How to play (Keyboard/Mouse Controls)");
				showKeyboardControls();
				nextButton.setText("HUD");
			}
			// Controls1 starts the cycle, so its footer pairs Done with Next and leaves out
			// Previous.
			footerTable.clear();
			footerTable.add(doneButton).left().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			footerTable.add(nextButton).right().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);

		}

		// On non-Android platforms this page repeats the keyboard table shown on Controls1.
		if (page == HelpPage.Controls2) {

			if (Wolf359Application.platform.getPlatformType() == PlatformType.Android) {
				setTitle("How to play (Touch Controls)");
				loadImage("tut_control_touch2");
			} else {
				setTitle("How to play (Keyboard/Mouse Controls)");
				showKeyboardControls();
			}

			footerTable.clear();
			footerTable.add(prevButton).left().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			footerTable.add(nextButton).right().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			prevButton.setText("Controls 1");
			nextButton.setText("NAV");

		} else if (page == HelpPage.Nav) {

			loadImage("tut_nav");
			setTitle("How to play (Navigation)");

			footerTable.clear();
			footerTable.add(prevButton).left().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			footerTable.add(nextButton).right().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			prevButton.setText("Controls");
			nextButton.setText("Warp");

		} else if (page == HelpPage.Warp) {

			loadImage("tut_warp");
			setTitle("How to play (Warp)");

			footerTable.clear();
			footerTable.add(prevButton).left().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			footerTable.add(nextButton).right().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			prevButton.setText("Nav");
			nextButton.setText("Resources 1");

		} else if (page == HelpPage.Resource1) {

			loadImage("tut_resource1");
			setTitle("How to play (Resources 1)");

			footerTable.clear();
			footerTable.add(prevButton).left().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			footerTable.add(nextButton).right().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			prevButton.setText("Warp");
			nextButton.setText("Resources 2");

		} else if (page == HelpPage.Resource2) {

			loadImage("tut_resource2");
			setTitle("How to play (Resources 2)");

			footerTable.clear();
			footerTable.add(prevButton).left().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			footerTable.add(nextButton).right().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			prevButton.setText("Resources 1");
			nextButton.setText("Resources 3");

		} else if (page == HelpPage.Resource3) {

			loadImage("tut_resource3");
			setTitle("How to play (Resources 3)");

			footerTable.clear();
			footerTable.add(prevButton).left().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			footerTable.add(nextButton).right().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			prevButton.setText("Resources 2");
			nextButton.setText("Combat");

		} else if (page == HelpPage.Fight) {

			loadImage("tut_fight");
			setTitle("How to play (Combat)");

			// The last page puts Done where Next would be, so this footer has no Next button.
			footerTable.clear();
			footerTable.add(prevButton).left().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			footerTable.add(doneButton).right().expand().width(buttonWidth).padLeft(unitHeight * 1).padRight(unitHeight * 1);
			prevButton.setText("Resources 3");

		}

		// Recorded last, after the content and footer are rebuilt for the new page.
		this.currentPage = page;
	}

	/**
	 * Removes whatever the container holds, including a keyboard table, and puts a new Image in
	 * it. With a unitHeight of 10, the image is 650 tall and about 1155.5 wide.
	 */
	private void loadImage(String imageName) {

		imageHeight = 65 * unitHeight;
		imageWidth = imageHeight * 1.7777f;
		Texture texture = menuManager.getGame().getGraphicsEngine().getResources().getTexture(imageName);
		texture.setFilter(TextureFilter.MipMapLinearLinear, TextureFilter.MipMapLinearLinear);
		pageContainer.clear();
		pageImage.setVisible(false);

		pageImage = new Image(texture);
		pageImage.setColor(1, 1, 1, 1);
		pageImage.setTouchable(Touchable.disabled);
		pageContainer.add(pageImage).width(imageWidth).height(imageHeight);

	}

	/**
	 * Builds a header spanning both columns above the descriptions on the left and their keys on
	 * the right. The two labels pair up line by line, so an entry added to one needs a matching
	 * line in the other.
	 */
	private void showKeyboardControls() {
		Label mainLabel = new Label("Default Controls for Keyboard/Mouse.\n"
				+ "These are configurable under Options->Controller Config.", skin, "menuLargeLabel");
		// 1 is Align.center in libGDX.
		mainLabel.setAlignment(1);

		Label controlsLabels = new Label("'WASD'\n" //
				+ "'Mouse Move'\n" //
				+ "'Space'\n" //
				+ "'E'\n" //
				+ "'V'\n" //
				+ "'Left Shift'\n" //
				+ "'Mouse Left Click'\n" + "'Mouse Right Click'\n" //
				+ "'ESC'\n", skin, "menuLargeLabel");

		Label descriptionLabels = new Label("- Movement\n" //
				+ "- Aim\n" //
				+ "- Dash\n" //
				+ "- Mini-map\n" //
				+ "- Toggle Flagship AI Mode\n" //
				+ "- Enter Warp\n" //
				+ "- Fire primary weapon\n" //
				+ "- Fire alt weapon\n" //
				+ "- Open Options/Exit Menu\n", skin, "menuLargeLabel");

		pageContainer.clear();
		pageContainer.add(mainLabel).expand().fill().space(unitWidth * 2).colspan(2);
		pageContainer.row();
		pageContainer.add(descriptionLabels).expand().fill().space(unitWidth * 2);
		pageContainer.add(controlsLabels).expand().fill();
	}

	/**
	 * Hides the dialog without resetting currentPage; show resets it the next time the dialog
	 * opens.
	 */
	final void closeDialog() {
		hide();
	}

}
