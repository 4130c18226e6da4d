package velrania.transition;

/**
 * Visibility control with instant and timed variants; fade durations are in seconds.
 */
public interface Transition {
	void show();
	void fadeIn(float timeInSecs);
	void hide();
	void fadeOut(float timeInSecs);
}
