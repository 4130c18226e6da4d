/*
 * Builds one clickable menu entry. A text button sits under a non-touchable row with an icon, a
 * title, a subtitle and an optional footer. Sizes use screen-percentage units fixed at
 * construction. Callers place getRoot, attach listeners to getButton, and may later change the
 * texts, the icon or an arbitrary payload. The footer row is only created by the first setFooter
 * call.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class MenuEntryPanel {
	/**
	 * One percent of the screen width and of the screen height in pixels. Only the constructor
	 * sets them.
	 */
	private float unitWidth;
	private float unitHeight;
	private Skin skin;
	private Table root;
	private TextButton button;
	private Label titleLabel;
	private Label subtitleLabel;
	private Label footerLabel;
	private Table iconTable;
	private Table bodyTable;
	private int columnCount;
	/**
	 * Guards setFooter so the footer label is added to bodyTable only once.
	 */
	private boolean descriptionAdded = false;
	private Object payload = null;

	public MenuEntryPanel(Skin skin, String title, String subtitle, String iconRegionName, String buttonStyleName, boolean singleRow, float totalWidth_px) {
		this.skin = skin;
		this.unitWidth = Gdx.graphics.getWidth() / 100.0f;
		this.unitHeight = Gdx.graphics.getHeight() / 100.0f;

		this.root = new Table();

		Table detailsTable = new Table();

		this.button = new TextButton("", skin, buttonStyleName);

		TextureRegion region = skin.get(iconRegionName, TextureRegion.class);
		Image buttonImage = new Image(region);

		this.iconTable = new Table();
		this.iconTable.add(buttonImage).expand().fill();

		this.titleLabel = new Label(title, skin, "menuSmallLabel");
		this.titleLabel.setWrap(true);
		this.subtitleLabel = new Label(subtitle, skin, "menuSmallLabel");
		this.subtitleLabel.setWrap(true);

		this.footerLabel = new Label("", skin, "menuXSmallLabel");
		this.footerLabel.setWrap(true);
		
		detailsTable.left().center();

		// set the icon/image column
		detailsTable.add(this.iconTable).size(5 * unitWidth, 5 * unitWidth).pad(1 * unitWidth);

		// now lets set the "title/subtitle" column
		this.bodyTable = new Table();
		this.bodyTable.left().center();

		// Single-row mode places title and subtitle side by side in two columns; otherwise they
		// are stacked in one column. columnCount later lets the footer span every column.
		if (singleRow) {
			this.bodyTable.add(this.titleLabel).space(1.0f * unitHeight).left().center();
			this.bodyTable.add(this.subtitleLabel).space(1.0f * unitHeight).left().padRight(1.0f * unitHeight).center();
			columnCount = 2;
		} else {
			this.bodyTable.add(this.titleLabel).space(1.0f * unitHeight).left().expand().fill().center();
			this.bodyTable.row();
			this.bodyTable.add(this.subtitleLabel).space(1.0f * unitHeight).left().expand().fill().center();
			columnCount = 1;
		}

		// The icon cell takes 5 units plus 1 unit of padding on each side, and the body gets the
		// rest. At 1280 px screen width a unit is 12.8 px, so a 600 px panel leaves 600 - 89.6 =
		// 510.4 px.
		detailsTable.add(this.bodyTable).padTop(1 * unitWidth).padBottom(1 * unitWidth).padRight(1.0f * unitHeight)
				.width(totalWidth_px - (7 * unitWidth));
		// Touches pass through the details to the button beneath them in the stack.
		detailsTable.setTouchable(Touchable.disabled);

		Stack stack = new Stack();
		stack.add(button);
		stack.add(detailsTable);

		root.add(stack).fillX();
	}

	public Table getRoot() {
		return root;
	}

	public TextButton getButton() {
		return button;
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public void setSubtitle(String subtitle) {
		subtitleLabel.setText(subtitle);
	}

	public void setFooter(String text) {
		if (!descriptionAdded) {
			bodyTable.row();
			this.bodyTable.add(footerLabel).expandX().fillX().colspan(columnCount).left().top().padRight(1.0f * unitHeight);
			descriptionAdded = true;
		}
		footerLabel.setText(text);
	}

	void setPayload(Object payload) {
		this.payload = payload;
	}

	public Object getPayload() {
		return this.payload;
	}

	public void setIcon(String iconRegionName) {
		TextureRegion region = skin.get(iconRegionName, TextureRegion.class);
		Image img = new Image(region);
		iconTable.clear();
		iconTable.add(img).expand().fill();
	}
}
