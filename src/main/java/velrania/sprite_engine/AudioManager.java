/*
 * Plays named sound effects and one looping music track through libGDX audio. Names map to file
 * paths registered with addSound and loadMusic, and effects are fetched through the engine's
 * resources. Effect volume falls with distance from the listener position. playMusic starts a
 * track or, when one is active, sets a pending name and fades out; update must be called each
 * frame to advance fades, swap to the pending track and finish muting and unmuting. Looping
 * effects are kept by play id so later playLoop calls adjust their volume and stopLoop ends them.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class AudioManager {
	enum Status { NotPlaying, Playing, FadingOut, Muting, Muted, UnMuting }
	private Status status = Status.NotPlaying;
	private Music music = null;
	/**
	 * Name of the track to start once the fade-out reaches zero.
	 */
	private String pendingMusic = "";
	/**
	 * Current fade level from 0 to 1; reset to 1 when a fade-out or mute finishes.
	 */
	private float volume = 1.0f;
	/**
	 * Volume units per second, so a full fade takes one second.
	 */
	private float fadeSpeed = 1.0f;
	private Vector3 listenerPosition = new Vector3();
	private boolean soundsDisabled = false;
	Vector3 scratch = new Vector3();  // used to avoid creating/GC'ing temp variables when positioning sound
	GraphicsEngine engine;
	private Map soundPaths;
	private Map musicPaths;
	/**
	 * Keyed by the Long play id from Sound.play.
	 */
	private Map loopingSounds;
	
	/**
	 * Single sounds fade out over 280 units; loops use the shorter 60-unit range.
	 */
	private static final float maxDistance = 280f;
	private static final float minVolume = 0.1f;
	private static final float maxDistanceLoops = 60f;
	
	public AudioManager(GraphicsEngine parent) {
		engine = parent;
		soundPaths = new HashMap();
		musicPaths = new HashMap();
		loopingSounds = new HashMap();
	}
	
	public void dispose() {
		if(music != null) {
			music.dispose();
		}
	}
	
	public void update(float deltaTime) {
		if(status == Status.FadingOut) {
			// Example: with 0.25 s frames the volume goes 0.75, 0.5, 0.25, then 0, when the old
			// track is disposed and the pending one starts.
			volume -= fadeSpeed * deltaTime;
			if(volume <= 0) {
				volume = 1.0f;

				music.stop();
				music.dispose();
				music = null;
				
				// The new track plays at Music's default volume, since setVolume is not called
				// here; pendingMusic is expected to be a name registered with loadMusic.
				music = Gdx.audio.newMusic(Gdx.files.internal((String)musicPaths.get(pendingMusic)));
				music.setLooping(true);
				music.play();
				
				status = Status.Playing;
			} else {
				music.setVolume(volume);
			}
		}

		if(status == Status.Muting) {
			volume -= fadeSpeed * deltaTime;
			if(volume <= 0) {
				// Only the field is reset for the next fade and the status becomes Muted; the
				// track itself is not stopped.
				volume = 1.0f;
				status = Status.Muted;
			} else {
				music.setVolume(volume);
			}
		}
		
		if(status == Status.UnMuting) {
			volume += fadeSpeed * deltaTime;
			if(volume >= 1) {
				// Clamped to exactly 1 so the next fade starts from full.
				volume = 1.0f;
				status = Status.Playing;
			} else {
				music.setVolume(volume);
			}
		}
	}
	
	public void setListenerPosition(Vector2 position) {
		setListenerPosition(position.x, position.y, 0);
	}
	
	public void setListenerPosition(float x, float y, float z) {
		listenerPosition.x = x;
		listenerPosition.y = y;
		listenerPosition.z = z;
	}
	
	public void addSound(String name, String fileName) {
		soundPaths.put(name, fileName);
	}
	
	/**
	 * No distance falloff; does nothing while sounds are disabled.
	 */
	public void playSound(String name, float volume) {
		if(!soundsDisabled) {
			Sound sound = loadSound(name);
			if(sound != null) {
				sound.play(volume);
			} else {
				System.out.println("got nullsound");
			}
		}
	}

	public void playSoundAt(String name, float volume, Vector3 position) {
		playSoundAt(name, volume, position.x, position.y, position.z);
	}
		
	public void playSoundAt(String name, float volume, Vector2 position) {
		playSoundAt(name, volume, position.x, position.y, 0);
	}
	
	public void playSoundAt(String name, float volume, float x, float y, float z) {
		if(!soundsDisabled) {
			Sound sound = loadSound(name);
			if(sound != null) {
				// don't create or GC temp variables
				scratch.x = x;
				scratch.y = y;
				scratch.z = z;

				// scratch = vector between Vector3(x, y, z) and listener position
				scratch.x -= listenerPosition.x;
				scratch.y -= listenerPosition.y;
				scratch.z -= listenerPosition.z;
				
				// find volume between 0-1
				float distance = scratch.len();
				// Example: 140 units away gives ratio 0.5 and half volume; at the listener the
				// ratio is raised to minVolume 0.1, so the loudest result is 0.9 of volume; 280 or
				// more gives silence.
				distance = distance > maxDistance ? maxDistance : distance;
				float ratio = distance / maxDistance;   // 0 is close, 1 is far-away
				ratio = Math.max(minVolume, Math.min(1.0f, ratio));   // clamp between minVolume and 1
				float distanceAdjustedVolume = volume * (1-ratio);   // invert so 1 is close and 0 is far
				
				sound.play(distanceAdjustedVolume);
			} else {
				System.out.println("got nullsound");
			}
		}
	}
	
	public long playLoop(String name, long loopID, float volume, Vector2 position) {
		if(!soundsDisabled) {
			// don't create or GC temp variables
			scratch.x = position.x;
			scratch.y = position.y;
			scratch.z = 0;

			// scratch = vector between position and listener position
			scratch.x -= listenerPosition.x;
			scratch.y -= listenerPosition.y;
			scratch.z -= 0;
			
			// find volume between 0-1
			float distance = scratch.len();
			distance = distance > maxDistanceLoops ? maxDistanceLoops : distance;
			float ratio = distance / maxDistanceLoops;   // 0 is close, 1 is far-away
			// Falloff is minVolume divided by the ratio, capped at 1: distance 30 gives ratio 0.5
			// and factor 0.2; 6 or less gives full volume, with 0 producing an infinite quotient
			// that the cap turns into 1; 60 and beyond gives 0.1.
			ratio = Math.max(0, Math.min(1.0f, minVolume / ratio));
			float distanceAdjustedVolume = volume * ratio;
			
			// An id already in the map only updates that loop's volume; any other id starts a new
			// loop, and its new id is returned.
			PlayingSound playingSound = (PlayingSound)loopingSounds.get(loopID);
			if(playingSound != null) {
				playingSound.sound.setVolume(loopID, distanceAdjustedVolume);
			} else {
				Sound sound = loadSound(name);
				if(sound != null) {
					loopID = sound.play(distanceAdjustedVolume);
					if(soundsDisabled) {
						sound.stop(loopID);
					}
					sound.setLooping(loopID, true);
					
					loopingSounds.put(loopID, new PlayingSound(this, sound, loopID));
				} else {
					System.out.println("got nullsound");
					loopID = -1L;
				}
			}
		} else {
			// -1 tells the caller no loop is playing, as when the sound is missing or sounds are
			// disabled.
			loopID = -1L;
		}

		return loopID;
	}
	
	public void stopLoop(long loopID) {
		// Unknown ids are ignored.
		PlayingSound playingSound = (PlayingSound)loopingSounds.get(loopID);
		if(playingSound != null) {
			// stop with the id stops only this loop, not other instances of this Sound.
			playingSound.sound.stop(loopID);
			loopingSounds.remove(loopID);
		}
	}
	
	public void loadMusic(String name, String fileName) {
		musicPaths.put(name, fileName);
	}
	
	public void playMusic(String name) {
		// While muted the new track replaces the old one but starts at volume 0 and stays Muted,
		// ready for unmuteMusic to fade it in.
		if(status == Status.Muted) {
			String fileName = (String)musicPaths.get(name);
			if(fileName != null) {
				if(music != null) {
					music.stop();
					music.dispose();
				}
				music = Gdx.audio.newMusic(Gdx.files.internal(fileName));
				music.setLooping(true);
				music.play();
				music.setVolume(0f);
				
				status = Status.Muted;
			}
		}		
		else if(status == Status.NotPlaying) {
			String fileName = (String)musicPaths.get(name);
			if(fileName != null) {
				music = Gdx.audio.newMusic(Gdx.files.internal(fileName));
				music.setLooping(true);
				music.play();
				
				status = Status.Playing;
			}
		} else {
			// Playing, FadingOut, Muting and UnMuting all land here: the current track fades out
			// in update and then this name starts.
			pendingMusic = name;
			status = Status.FadingOut;
		}
	}
	
	public void muteMusic() {
		if(status != Status.Muted) {
			if(music != null) {
				status = Status.Muting;
			} else {
				// With no track there is nothing to fade, so it goes straight to Muted.
				status = Status.Muted;
			}
		}
	}
	
	public void unmuteMusic() {
		if(status == Status.Muted) {
			if(music != null) {
				// Starts the fade-in from silence; update raises it to 1.
				volume = 0f;
				status = Status.UnMuting;
			} else {
				// No track was loaded while muted, so the next playMusic starts one directly.
				status = Status.NotPlaying;
			}
		}
	}
	
	public void disableSounds() {
		// Blocks new effects and new loops only; loops and music already playing continue.
		soundsDisabled = true;
	}
	
	public void enableSounds() {
		soundsDisabled = false;
	}
	
	/**
	 * Returns null when the name was never added or the resource lookup throws
	 * GdxRuntimeException; callers then print a message instead of playing.
	 */
	private Sound loadSound(String key) {
		String fileName = (String)soundPaths.get(key);
		if(fileName != null) {
			Sound sound = null;
			try {
				sound = engine.getResources().getSound(fileName);
			} catch(GdxRuntimeException exception) { }
			return sound;
		}
		return null;
	}
}
