/*
 * A settings dialog with music and sound on/off toggles backed by a libGDX Preferences file.
 * Construction reads both flags, sets the buttons, and at once applies the flags to the audio
 * engine, so creating the dialog restores the saved audio state. The toggle listeners call
 * toggleMusic and toggleSound. These flip the flag, relabel the button, switch the audio and write
 * the preference immediately. show re-reads the stored flags into the buttons before opening.
 */
package wolf359.gameplay.main_menu_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import wolf359.gameplay.common.DialogBase;
import wolf359.main.Wolf359Game;

public class SettingsDialog extends DialogBase {

    /**
     * Mirrors the "music" preference and is re-read each time the dialog is shown.
     */
    private boolean musicOn = true;
    private boolean soundOn = true;
    private Wolf359Game game;
    private Preferences prefs;
    TextButton musicButton;
    TextButton soundButton;

    public SettingsDialog(Wolf359Game game, Stage stage, Skin skin) {
        super(null, stage, skin, BackgroundType.FLASH, "Settings");
        this.game = game;
        // Both keys default to true, so a first run has music and sound on.
        prefs = Gdx.app.getPreferences("Wolf-359_Preferences");
        musicOn = prefs.getBoolean("music", true);
        soundOn = prefs.getBoolean("sound", true);

        Table table = new Table();
        ScrollPane pane = new ScrollPane(table, skin, "noBackground");
        // Allows vertical scrolling only, without overscroll, for when the options outgrow the
        // dialog.
        pane.setScrollingDisabled(true, false);
        pane.setOverscroll(false, false);

        //Header labels
        Label optionsLabel = new Label("Game Options", skin, "menuLargeLabel");
        Label musicLabel = new Label("Music", skin, "menuMedLabel");
        Label soundLabel = new Label("Sound", skin, "menuMedLabel");

        //the options toggle switches

        musicButton = new TextButton("On", skin, "menuCheckedButtonFlatBigFont");
        musicButton.addListener(new MusicToggleListener(this));
        if (!musicOn) {
            musicButton.setText("Off");
            musicButton.setChecked(false);
            // Applying the flag here, not only on toggle, makes a saved mute take effect as soon
            // as the dialog is constructed.
            game.getGraphicsEngine().getAudio().muteMusic();
        } else {
            musicButton.setText("On");
            musicButton.setChecked(true);
            game.getGraphicsEngine().getAudio().unmuteMusic();
        }

        soundButton = new TextButton("On", skin, "menuCheckedButtonFlatBigFont");
        soundButton.addListener(new SoundToggleListener(this));
        if (!soundOn) {
            soundButton.setText("Off");
            soundButton.setChecked(false);
            game.getGraphicsEngine().getAudio().disableSounds();
        } else {
            soundButton.setText("On");
            soundButton.setChecked(true);
            game.getGraphicsEngine().getAudio().enableSounds();
        }

        // The header spans both columns of the label and button rows below it.
        table.add(optionsLabel).space(unitHeight * 2f).colspan(2);
        table.row();

        //add the music and sound settings
        table.add(musicLabel).space(unitHeight * 2f);
        // Both toggles take the header label's width, so they match each other whether they show
        // On or Off.
        table.add(musicButton).space(unitHeight * 2f).width(optionsLabel.getWidth());
        table.row();
        table.add(soundLabel).space(unitHeight * 2f);
        table.add(soundButton).space(unitHeight * 2f).width(optionsLabel.getWidth());

        //add the options to the dialog
        contentTable.add(pane).expand().fill();


    }

    @Override
    public void show() {
        // Stored preferences override the in-memory flags each time the dialog opens, but only the
        // buttons are updated here, not the audio.
        refreshToggles();
        super.show();
    }

    final void toggleMusic() {
        
        // Each branch changes the label, checked state, audio and flag together, then flushes so
        // the choice survives a restart.
        if (musicOn) {
            musicButton.setText("Off");
            musicButton.setChecked(false);

            game.getGraphicsEngine().getAudio().muteMusic();
            musicOn = false;
            prefs.putBoolean("music", musicOn);
            prefs.flush();
        } else {
            musicButton.setText("On");
            musicButton.setChecked(true);
            game.getGraphicsEngine().getAudio().unmuteMusic();
            musicOn = true;
            prefs.putBoolean("music", musicOn);
            prefs.flush();
        }
    }

    final void toggleSound() {
         // Follows the same pattern as toggleMusic for the "sound" key, using disableSounds and
         // enableSounds.
         if (soundOn) {
            soundButton.setText("Off");
            soundButton.setChecked(false);

            game.getGraphicsEngine().getAudio().disableSounds();
            soundOn = false;
            prefs.putBoolean("sound", soundOn);
            prefs.flush();
        } else {
            soundButton.setText("On");
            soundButton.setChecked(true);
            game.getGraphicsEngine().getAudio().enableSounds();
            soundOn = true;
            prefs.putBoolean("sound", soundOn);
            prefs.flush();
        }
    }

    private void refreshToggles() {
              
        // Both flags are reset from storage, defaulting to true as in the constructor.
        musicOn = prefs.getBoolean("music", true);
        soundOn = prefs.getBoolean("sound", true);

    if (!musicOn) {
            musicButton.setText("Off");
            musicButton.setChecked(false);
           
        } else {
            musicButton.setText("On");
            musicButton.setChecked(true);
           
        }
        
       if (!soundOn) {
            soundButton.setText("Off");
            soundButton.setChecked(false);
           
        } else {
            soundButton.setText("On");
            soundButton.setChecked(true);
            
        }
        
    }
}
