/*
 * Produces a flickering brightness and a color picked between the protocol's cyan and magenta,
 * advanced by calling update with the frame time. A countdown fires pulses at random gaps of 0.3
 * to 2 seconds. Each pulse drives intensity up fast toward a peak, and intensity then decays to a
 * 0.1 floor. Intensity starts at 0, below the floor, and only pulses lift it.
 */
package velrania.utility;

import com.badlogic.gdx.graphics.Color;

import java.util.Random;

import velrania.wolf359_common.Wolf359Protocol;

public class ColorPulse {
    private float intensity;
    private float peakIntensity;
    private boolean pulsing;

    private float timer;
	private float minInterval = 0.3f;
	private float maxInterval = 2.0f;

    /**
     * Decay and rise speeds here are only starting values; every pulse replaces both with random
     * values.
     */
    private float decaySpeed = 1.5f;
    private float riseSpeed = 10.0f;

    private float baseline = 0.1f;
    
    private Color colorA = Wolf359Protocol.cyan;
    private Color colorB = Wolf359Protocol.magenta;

    private Color currentColor = Color.WHITE;

    private Random random;
    
	public ColorPulse(){
		random = new Random();

        // Schedules the first pulse.
        timer = randomBetween(minInterval, maxInterval);
	}

    public void update(float delta) {
        timer -= delta;

        if (timer <= 0) {
            // The color is only re-picked once intensity has settled to the floor, so it never
            // changes while a pulse is visible.
            if(intensity <= baseline){
                if (random.nextInt(2) == 0) {
                    currentColor = colorA;
                } else {
                    currentColor = colorB;
                }
            }

            // If the previous pulse is still rising, the timer is not reset, so it stays at or
            // below zero and the pulse start is retried every frame.
            if (!pulsing) {
                pulsing = true;
                // Random peak intensity (always brighter than previous)
                float targetPeak = randomBetween(peakIntensity, 1.0f);
                // Randomize rise and decay speed per pulse
                riseSpeed = randomBetween(8f, 12f);
                decaySpeed = randomBetween(0.8f, 1.2f);

                // targetPeak is drawn from peakIntensity up to 1, so the peak never drops and
                // creeps toward 1 over many pulses.
                peakIntensity = Math.max(peakIntensity, targetPeak);
                timer = randomBetween(minInterval, maxInterval); // Schedule next pulse
            }
        }

        // Move intensity toward peakIntensity
        if (pulsing) {
            if (intensity < peakIntensity) {
                // At riseSpeed 10 and a 0.016 s frame, intensity rises by 0.16 per frame before
                // decay is applied.
                intensity += riseSpeed * delta;
                if (intensity >= peakIntensity) {
                    intensity = peakIntensity;
                    pulsing = false;
                }
            } else {
                // When intensity already sits at or above the peak, the pulse ends at once and
                // only decay acts.
                pulsing = false;
            }
        }

        // Decay toward the baseline
        if (intensity > baseline) {
            // Decay also runs during the rise, so the net climb is riseSpeed minus decaySpeed,
            // e.g. 10 - 1 = 9 per second.
            intensity -= decaySpeed * delta;
            if (intensity < baseline) {
                intensity = baseline;
            }
        }
    }

	public float getIntensity() {
        return intensity;
    }

    public Color getColor(){
    	return currentColor;
    }

    private float randomBetween(float min, float max) {
        // Uniform in [min, max) because nextFloat returns [0, 1).
        return min + random.nextFloat() * (max - min);
    }
}
