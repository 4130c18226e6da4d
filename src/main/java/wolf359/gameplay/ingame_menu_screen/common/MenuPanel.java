/*
 * Base holder for an in-game menu panel. It stores the manager, stage and skin, creates an empty
 * Table returned by getTable, and computes layout units.
 */
package wolf359.gameplay.ingame_menu_screen.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;

public class MenuPanel 
{
	public InGameMenuManager manager;
	@SuppressWarnings("unused")	protected Stage stage;
	@SuppressWarnings("unused")	protected Skin skin;
	protected Table table;
	@SuppressWarnings("unused")	protected float unitWidth;
	@SuppressWarnings("unused")	protected float unitHeight;	
	
	public MenuPanel(InGameMenuManager manager, Stage stage, Skin skin)
	{
		this.manager = manager;
		this.stage = stage;
		this.skin = skin;
		this.table = new Table();

		// Get standardised unit width and height.
		this.unitWidth = Gdx.graphics.getWidth() / 100f;
		this.unitHeight = Gdx.graphics.getHeight() / 100f;
	}
	
	public Table getTable()
	{
		return table;
	}
}
