/*
 * Opens the platform text-input prompt through openTextInput and copies the entered string into
 * the given TextField. Cancelling leaves the field unchanged.
 */
package wolf359.gameplay.ingame_menu_screen.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class TextPromptListener implements TextInputListener
{
	private TextField field;
	
	/**
	 * Private, so instances come only from openTextInput.
	 */
	private TextPromptListener(TextField field)
	{
		this.field = field;
	}
	
	@Override
	public void input(String text) 
	{
		this.field.setText(text);
	}

	@Override
	public void canceled() 
	{
		//do nothing
	}
	
	public static void openTextInput(TextField field, String title, String initialValue)
	{
		// The hint is empty; the typed text reaches the field later through the input callback.
		Gdx.input.getTextInput(new TextPromptListener(field), title, initialValue, "");
	}

}
