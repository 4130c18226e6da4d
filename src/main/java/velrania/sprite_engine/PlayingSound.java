/*
 * Bundles a libGDX Sound and a long sound instance id with a fixed AudioManager reference.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.audio.Sound;

class PlayingSound {

    final AudioManager manager;

    Sound sound;
    long soundId;

    public PlayingSound(AudioManager manager, Sound sound, long soundId) {
        this.manager = manager;
        this.sound = sound;
        this.soundId = soundId;
    }

}
