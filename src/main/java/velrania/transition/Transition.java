package velrania.transition;

/**
 * A screen of the game: release frees what it holds when it is left, and update runs it every
 * frame; times are in seconds.
 */
public interface Transition {
	void release();
	void update(float timeInSecs);
	void hide();
	void fadeOut(float timeInSecs);
}
