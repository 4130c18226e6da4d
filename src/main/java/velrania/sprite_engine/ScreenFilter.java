package velrania.sprite_engine;

/**
 * The full-screen filter state the game screen sets on entering and leaving the intrastellar zone:
 * on, with the number of frames its fade takes, or off. Nothing draws it.
 */
public class ScreenFilter {
    private boolean enabled;
    private float fadeFrames;

    public void setEnabled(boolean enabled, float fadeFrames) {
        this.enabled = enabled;
        this.fadeFrames = fadeFrames;
    }
}
