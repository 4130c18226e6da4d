/*
 * Builds a full-width text button with a small orange icon layered over its right edge, both held
 * in a root table that callers place through getRoot. The icon sits in a fixed-size holder inside
 * a slot that ignores touches, so clicks reach the button underneath. setIcon swaps or clears the
 * holder's image, and does nothing when it is given the skin key already shown.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.b;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class IconButton {
	private String iconPath = null;
	private Skin skin;

	private Table root, iconHolder, iconSlot;
	private TextButton button;

	public IconButton(String text, Skin skin, String buttonStyleName, String iconPath) {
		this.skin = skin;
		// One unit is 1% of screen width. At 1280 px wide the unit is 12.8, which gives a 19.2 px
		// icon square with 12.8 px of right padding.
		float unit = Gdx.graphics.getWidth() / 100f;

		root = new Table();
		button = new TextButton(text, skin, buttonStyleName);
		Table table = new Table();
		table.add(button).expandX().fillX();
		this.iconHolder = new Table();
		this.iconSlot = new Table();
		this.iconSlot.right();
		this.iconSlot.add(iconHolder).size(unit * 1.5f, unit * 1.5f).padRight(unit * 1f);
		// Disabled so the overlay does not swallow clicks meant for the button below it in the
		// stack.
		this.iconSlot.setTouchable(Touchable.disabled);

		if (iconPath != null) {
			TextureRegion icon = skin.get(iconPath, TextureRegion.class);
			Image img = new Image(icon);
			img.setColor(Color.ORANGE);
			iconHolder.clear();
			iconHolder.add(img).expand().fill();
			this.iconPath = iconPath;
		}
		Stack stack = new Stack();
		stack.add(table);
		stack.add(this.iconSlot);
		root.add(stack).expandX().fillX();

	}

	public Table getRoot() {
		return this.root;
	}

	public TextButton getButton() {
		return this.button;
	}

	public void setIcon(String path) {
		if (path == null) {

			this.iconHolder.clear();
			this.iconPath = null;

		} else {

			if (this.iconPath != null) {
				if (path.equals(this.iconPath)) {
					// dont do anything if its the same texture
					return;
				}
			}
			// Skin.get throws if no TextureRegion is registered under this key.
			TextureRegion icon = skin.get(path, TextureRegion.class);
			Image img = new Image(icon);
			img.setColor(Color.ORANGE);
			iconHolder.clear();
			iconHolder.add(img).expand().fill();
			this.iconPath = path;
		}

	}
}
