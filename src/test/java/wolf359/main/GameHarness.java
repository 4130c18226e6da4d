package wolf359.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.ResourceManager;

/**
 * Runs the real game once per JVM in an Lwjgl3Application (under Xvfb) with the stand-in servers on
 * localhost, and drives it from test threads: every step runs on the GL thread.
 */
public class GameHarness {

    private static Wolf359Game game;
    private static volatile Throwable appFailure;
    /** Keys the harness holds down; the game's polling (isKeyPressed) sees them as pressed. */
    private static final Set<Integer> heldKeys = ConcurrentHashMap.newKeySet();

    public static synchronized Wolf359Game start() {
        if (game != null) return game;
        System.setProperty("wolf359.host", "localhost");
        // the setting is read once, when the class loads; a test that loaded it earlier read the default
        Wolf359Application.serverHost = "localhost";
        try {
            Class.forName("standin.StandInServers").getMethod("startAll").invoke(null);
        } catch (ClassNotFoundException e) {
            // stand-ins not on the classpath: screens that need no server still run
        } catch (java.lang.reflect.InvocationTargetException e) {
            // ports taken: stand-ins of another run already serve this machine
            if (!(e.getCause() instanceof java.net.BindException))
                throw new RuntimeException("starting the stand-in servers failed", e);
        } catch (Exception e) {
            throw new RuntimeException("starting the stand-in servers failed", e);
        }
        Wolf359Application.platform = new DesktopPlatform();
        Wolf359Application.platform.initialize();
        final Wolf359Game listener = new Wolf359Game();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
                config.setTitle("Wolf 359");
                config.setWindowedMode(1280, 720);
                config.setForegroundFPS(60);
                new Lwjgl3Application(listener, config) {
                    @Override
                    public Lwjgl3Input createInput(Lwjgl3Window window) {
                        return new DefaultLwjgl3Input(window) {
                            @Override
                            public boolean isKeyPressed(int key) {
                                return heldKeys.contains(key) || super.isKeyPressed(key);
                            }
                        };
                    }
                };
            }
        }, "game");
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                appFailure = e;
                e.printStackTrace();
            }
        });
        thread.start();
        long end = System.currentTimeMillis() + 60000;
        while (Gdx.app == null) {
            if (appFailure != null || System.currentTimeMillis() > end)
                throw new AssertionError("the game did not start", appFailure);
            sleep(20);
        }
        game = listener;
        waitFor("main menu with loading at 100%", new BooleanSupplier() {
            public boolean getAsBoolean() {
                GraphicsEngine engine = listener.getGraphicsEngine();
                return engine != null && engine.getStatus() == GraphicsEngine.GraphicsEngineStatus.Ready
                        && engine.getResources().getStatus() == ResourceManager.ResourceManagerStatus.Complete
                        && engine.getResources().getProgress() == 1f
                        && findOrNull(TextButton.class, "Play Online") != null;
            }
        }, 90000);
        return game;
    }

    /** Runs the task on the GL thread and returns its result; failures are rethrown here. */
    public static <T> T call(final Callable<T> task) {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            public void run() {
                try {
                    result.set(task.call());
                } catch (Throwable e) {
                    failure.set(e);
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            while (!done.await(100, TimeUnit.MILLISECONDS)) {
                if (appFailure != null) throw new AssertionError("the game stopped", appFailure);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Throwable e = failure.get();
        if (e instanceof RuntimeException) throw (RuntimeException) e;
        if (e instanceof Error) throw (Error) e;
        if (e != null) throw new RuntimeException(e);
        return result.get();
    }

    public static void run(final Runnable task) {
        call(new Callable<Object>() {
            public Object call() {
                task.run();
                return null;
            }
        });
    }

    /** Polls the condition on the GL thread, once a frame or so, until it holds. */
    public static void waitFor(String what, final BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        Callable<Boolean> check = new Callable<Boolean>() {
            public Boolean call() {
                return cond.getAsBoolean();
            }
        };
        while (!call(check)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for: " + what);
            sleep(20);
        }
    }

    /** Fires touchDown and touchUp at the actor's centre, as a press and release there would. */
    public static void click(final Actor actor) {
        run(new Runnable() {
            public void run() {
                Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                fire(actor, InputEvent.Type.touchDown, centre);
                fire(actor, InputEvent.Type.touchUp, centre);
            }
        });
    }

    /** Moves the X server's pointer onto the actor's centre and clicks there, as a player's mouse does. */
    public static void pointerClick(final Actor actor) {
        final int[] at = call(new Callable<int[]>() {
            public int[] call() {
                Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                actor.getStage().stageToScreenCoordinates(centre);
                Lwjgl3Window window = ((Lwjgl3Graphics) Gdx.graphics).getWindow();
                return new int[] { window.getPositionX() + (int) centre.x, window.getPositionY() + (int) centre.y };
            }
        });
        try {
            java.awt.Robot mouse = new java.awt.Robot();
            mouse.mouseMove(at[0], at[1]);
            sleep(300);
            mouse.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
            sleep(100);
            mouse.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
            sleep(300);
        } catch (java.awt.AWTException e) {
            throw new RuntimeException(e);
        }
    }

    private static void fire(Actor actor, InputEvent.Type type, Vector2 at) {
        InputEvent event = new InputEvent();
        event.setType(type);
        event.setStage(actor.getStage());
        event.setStageX(at.x);
        event.setStageY(at.y);
        event.setPointer(0);
        event.setButton(Input.Buttons.LEFT);
        actor.fire(event);
    }

    /** Types the text into the field through its stage, as key presses would. */
    public static void type(final TextField field, final String text) {
        run(new Runnable() {
            public void run() {
                Stage stage = field.getStage();
                stage.setKeyboardFocus(field);
                for (char c : text.toCharArray())
                    stage.keyTyped(c);
            }
        });
    }

    /** The visible TextButton or Label on the UI stage whose text equals the given text. */
    public static <T extends Actor> T find(final Class<T> type, final String text) {
        T found = call(new Callable<T>() {
            public T call() {
                return findOrNull(type, text);
            }
        });
        if (found == null) throw new AssertionError("no visible " + type.getSimpleName() + " \"" + text + "\"");
        return found;
    }

    private static <T extends Actor> T findOrNull(Class<T> type, String text) {
        return find(game.getGraphicsEngine().getUiManager().getStage().getRoot(), type, text);
    }

    /** Searches depth first and keeps the last match, which is the one drawn on top. */
    private static <T extends Actor> T find(Actor actor, Class<T> type, String text) {
        if (!actor.isVisible()) return null;
        T found = null;
        if (type.isInstance(actor)) {
            String actual = actor instanceof TextButton ? ((TextButton) actor).getText().toString()
                    : actor instanceof Label ? ((Label) actor).getText().toString() : null;
            if (text.equals(actual)) found = type.cast(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                T inner = find(child, type, text);
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    /**
     * Presses and releases a key: keyDown and keyUp go through Gdx.input's InputProcessor, and
     * while held (two frames) the key also reads as pressed to the game's polling.
     */
    public static void key(final int keycode) {
        run(new Runnable() {
            public void run() {
                heldKeys.add(keycode);
                InputProcessor processor = Gdx.input.getInputProcessor();
                if (processor != null) processor.keyDown(keycode);
            }
        });
        run(new Runnable() {
            public void run() {
            }
        });
        run(new Runnable() {
            public void run() {
                heldKeys.remove(keycode);
                InputProcessor processor = Gdx.input.getInputProcessor();
                if (processor != null) processor.keyUp(keycode);
            }
        });
        run(new Runnable() {
            public void run() {
            }
        });
    }

    /** Holds a key down to the game's polling until release(keycode). */
    public static void hold(int keycode) {
        heldKeys.add(keycode);
    }

    public static void release(int keycode) {
        heldKeys.remove(keycode);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
