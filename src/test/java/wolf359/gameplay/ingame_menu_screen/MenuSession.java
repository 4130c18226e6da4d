/*
 * Static helpers that drive the running game for the UI tests. login restarts the game through
 * GameHarness, returns to the main menu, resets the account fields and presses Play Online,
 * keeping the game and its InGameMenuManager in static fields that the later helpers read. Presses
 * are made by firing touchDown and touchUp InputEvents at stage coordinates, and a text prompt is
 * answered by swapping Gdx.input for a proxy during the press. Stage lookups walk the actor tree
 * and skip invisible branches, while get reads private fields by name through reflection up the
 * class chain. Pilot opens its own TachyonClient to the account server and pumps it on a daemon
 * thread.
 */
package wolf359.gameplay.ingame_menu_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import brasalio.protocol.MessageListener;
import brasalio.protocol.ProtocolTachyon;
import brasalio.protocol.TachyonClient;
import brasalio.protocol.TachyonClient.TachyonClientConnectionStatus;
import standin.AccountServer;
import standin.StandInServers;
import velrania.sprite_engine.UITable;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager.TachyonClientConnectionState;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.TableOnlineArcadeMain;
import wolf359.main.GameHarness;
import wolf359.main.Wolf359Game;

/**
 * Test helper for the in-game dropdown menu: logs a fresh account in through Play Online against
 * the stand-in account server, opens the menu, answers the platform's text prompt, presses list
 * rows, and runs a second pilot as a plain TachyonClient.
 */
public class MenuSession {

    /**
     * Set only by login; the helpers below dereference it, so login must have run first.
     */
    public static Wolf359Game game;
    /**
     * Set only by playOnline once the connection is up and ship data has arrived; openMenu,
     * settings and the other menu helpers depend on it.
     */
    public static InGameMenuManager menu;

    /** Back to the main menu, then Play Online with a new account; waits until its data is in. */
    public static InGameMenuManager login() {
        game = GameHarness.start();
        // leave runs right after start, so Play Online is pressed from the main menu with no
        // dialog over it.
        leave();
        GameHarness.run(() -> {
            // Resets the account fields that an earlier test may have set, so each login begins
            // from the same values.
            game.setEmail("null");
            game.setUserId(-1);
            game.setPassword("null");
        });
        return playOnline();
    }

    /** Leaves the game for the main menu, as other test classes expect to find it. */
    public static void leave() {
        GameHarness.run(() -> {
            // returnToMainMenu runs when the game is elsewhere, or when the loader still shows
            // over the main menu; the message dialog is hidden in every case.
            if (game.getStatus() != Wolf359Game.GameStatus.MainMenu || game.getLoader().isVisible())
                game.returnToMainMenu(null);
            game.getGraphicsEngine().getUiManager().hideDialog();
        });
    }

    /** Presses Play Online and waits for the account's ship data. */
    public static InGameMenuManager playOnline() {
        GameHarness.click(GameHarness.find(TextButton.class, "Play Online"));
        // All three must hold at once: the manager exists, it is connected, and its ship data has
        // arrived; 30 seconds are allowed.
        GameHarness.waitFor("logged in", () -> manager() != null
                && manager().getConnectionState() == TachyonClientConnectionState.ConnectedToServer
                && manager().getShipData() != null, 30000);
        // menu is stored only after the wait, so it never refers to a manager that has not
        // finished logging in.
        menu = manager();
        return menu;
    }

    public static InGameMenuManager manager() {
        // Read by reflection on each call, so it returns whatever inGameMenu holds now, null
        // before Play Online has created one.
        return (InGameMenuManager) get(game, "inGameMenu");
    }

    /** Docks (the menu opens), with no tab chosen and no dialog left open. */
    public static TableOnlineArcadeMain openMenu() {
        GameHarness.run(() -> {
            // The loader, the message dialog and any confirmation dialog are cleared before
            // docking, so none of them covers the menu that docking opens.
            game.getLoader().hide();
            game.getGraphicsEngine().getUiManager().hideDialog();
            menu.setConfirmationDialog(null);
            game.dockFlagship();
        });
        GameHarness.waitFor("menu shown", () -> menu.getArcadeTable().getStatus() == UITable.TableStatus.Visible, 10000);
        // The state is reset only once the slide-in has finished, within the 10 seconds the wait
        // allows.
        GameHarness.run(() -> menu.getArcadeTable().resetState());
        return menu.getArcadeTable();
    }

    /** Presses the menu's Settings tab (the main menu has a Settings button too). */
    public static void settings() {
        // The button is taken from the table's private field rather than found by its label, so
        // the main menu's button of the same name is never pressed.
        GameHarness.click((Actor) get(menu.getArcadeTable(), "settingsButton"));
    }

    /** Presses the actor while the platform's text prompt answers with the given text. */
    public static void pressAnswering(final Actor actor, final String answer) {
        GameHarness.run(() -> {
            // The real input is kept so that every other call is forwarded to it and so that the
            // finally block can restore it, even if the press throws.
            final Input real = Gdx.input;
            Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class },
                    (proxy, method, args) -> {
                        if (method.getName().equals("getTextInput")) {
                            ((Input.TextInputListener) args[0]).input(answer);
                            return null;
                        }
                        return method.invoke(real, args);
                    });
            try {
                // The press lands at the actor's centre, in its local coordinates.
                press(actor, actor.getWidth() / 2, actor.getHeight() / 2);
            } finally {
                Gdx.input = real;
            }
        });
    }

    /** Presses the row of the list that shows the given text. */
    public static void pressRow(final List list, final String item) {
        GameHarness.run(() -> {
            // With false, indexOf compares by equals rather than identity, so any String equal to
            // the row text is found.
            int index = list.getItems().indexOf(item, false);
            if (index < 0) throw new AssertionError("no row \"" + item + "\" in " + list.getItems());
            // validate lays the list out first, so its width, height and item height are current.
            list.validate();
            Drawable background = list.getStyle().background;
            float top = background == null ? 0 : background.getTopHeight();
            // Rows run down from the top, so row i's centre sits at the height minus the top
            // padding minus (i + 0.5) item heights; for example, height 100, no background, item
            // height 20 and index 1 give y = 100 - 30 = 70.
            press(list, list.getWidth() / 2, list.getHeight() - top - (index + 0.5f) * list.getItemHeight());
        });
    }

    private static void press(Actor actor, float x, float y) {
        // The event carries stage positions, so the local point is converted first.
        Vector2 at = actor.localToStageCoordinates(new Vector2(x, y));
        // touchDown comes before touchUp, as a click listener needs both, in that order, on the
        // same actor.
        for (InputEvent.Type type : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp }) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            event.setStageX(at.x);
            event.setStageY(at.y);
            event.setButton(Input.Buttons.LEFT);
            // fire sends the event to this actor and its ancestors without hit-testing the stage,
            // so the press reaches the actor even if another actor covers it.
            actor.fire(event);
        }
    }

    /** Whether a visible TextButton or Label with this text is on the UI stage. */
    public static boolean shows(final Class<? extends Actor> type, final String text) {
        // The search starts at the stage root, and an invisible actor hides everything under it.
        return GameHarness.call(() -> lookup(game.getGraphicsEngine().getUiManager().getStage().getRoot(), type, text) != null);
    }

    public static void waitForLabel(final String text) {
        // Waits up to 10 seconds for a visible Label whose text equals the given text exactly.
        GameHarness.waitFor("label \"" + text + "\"",
                () -> lookup(game.getGraphicsEngine().getUiManager().getStage().getRoot(), Label.class, text) != null, 10000);
    }

    /** Counts the visible labels with this text. */
    public static int count(final String text) {
        return GameHarness.call(() -> count(game.getGraphicsEngine().getUiManager().getStage().getRoot(), text));
    }

    private static int count(Actor actor, String text) {
        // An invisible actor hides its whole subtree, so nothing below it is counted.
        if (!actor.isVisible()) return 0;
        // Only an exact match counts; a Label with more text around the given text is not counted.
        int n = actor instanceof Label && ((Label) actor).getText().toString().equals(text) ? 1 : 0;
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                n += count(child, text);
        return n;
    }

    private static Actor lookup(Actor actor, Class<? extends Actor> type, String text) {
        if (!actor.isVisible()) return null;
        // Only a TextButton's or Label's text is compared; any other actor gives null, which never
        // equals the text, and the actor must also be an instance of type.
        if (type.isInstance(actor) && text.equals(actor instanceof TextButton ? ((TextButton) actor).getText().toString()
                : actor instanceof Label ? ((Label) actor).getText().toString() : null))
            return actor;
        // The search is depth first with children in order, and the first match found is returned.
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = lookup(child, type, text);
                if (found != null) return found;
            }
        return null;
    }

    /** The text the UI manager's message dialog shows, or null while it is hidden. */
    public static String message() {
        // The text is read from the private dialogLabel only while a dialog shows.
        return GameHarness.call(() -> game.getGraphicsEngine().getUiManager().isDialogShowing()
                ? ((Label) get(game.getGraphicsEngine().getUiManager(), "dialogLabel")).getText().toString() : null);
    }

    public static Object get(Object owner, String name) {
        // The search starts at the runtime class and moves up through the superclasses, so fields
        // declared in a parent are found, and a shadowed name resolves to the lowest class that
        // declares it.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when no class in the chain declares a field of that name.
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    public static String mailedCode(String email) {
        // The account server is read through the account field of a new StandInServers, then asked
        // for the code recorded for that email.
        return ((AccountServer) get(new StandInServers(), "account")).getMailedCode(email);
    }

    /** A second pilot: a new account on the stand-in, pumped on its own thread. */
    public static class Pilot {
        /**
         * After connect, every use of the client is under synchronized(client), so the pump's
         * update and send never run at once.
         */
        public final TachyonClient client = new TachyonClient();
        /**
         * Filled from the listener on the pump's thread; a reader should lock chat, as the
         * listener does when it adds.
         */
        public final java.util.List<String> chat = new ArrayList<String>();
        /**
         * volatile, so until on the caller's thread sees the id the listener sets; it stays -1
         * until the account is linked.
         */
        public volatile int id = -1;

        public Pilot() throws Exception {
            // The truststore resource is read whole into a byte array that connect takes.
            InputStream in = MenuSession.class.getClassLoader().getResourceAsStream("data/keys/client_truststore.ts");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = in.read(chunk)) > 0;)
                out.write(chunk, 0, n);
            // The proxy answers every listener call with null and records only two things: the
            // linked account id from the second argument and chat text from the third.
            MessageListener listener = (MessageListener) Proxy.newProxyInstance(MessageListener.class.getClassLoader(),
                    new Class<?>[] { MessageListener.class }, (proxy, method, args) -> {
                        if (method.getName().equals("onAccountLinked")) id = (Integer) args[1];
                        if (method.getName().equals("onChatMessage")) synchronized (chat) { chat.add((String) args[2]); }
                        return null;
                    });
            client.connect("localhost", AccountServer.PORT, "null", -1, "null", listener, ProtocolTachyon.version, out.toByteArray());
            // The pump updates the client every 20 ms with a 0.02 step until its status is
            // Shutdown, and ends early if interrupted.
            Thread pump = new Thread(() -> {
                while (client.getStatus() != TachyonClientConnectionStatus.Shutdown) {
                    synchronized (client) {
                        client.update(0.02f);
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
            // As a daemon, the pump does not keep the JVM running after the tests end.
            pump.setDaemon(true);
            pump.start();
            // The constructor returns only once the client is AuthConnected with an id above 0, or
            // throws after 10 seconds.
            until(() -> client.getStatus() == TachyonClientConnectionStatus.AuthConnected && id > 0);
        }

        /** Runs a request on the client, then waits a moment for the stand-in to act on it. */
        public void send(Runnable request) {
            synchronized (client) {
                request.run();
            }
            try {
                // The pause after the request is a fixed 300 ms; a reply slower than that has to
                // be waited for with until.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Polls the condition every 20 ms for up to 10 seconds, and any exception the condition
         * throws propagates to the caller.
         */
        public void until(Callable<Boolean> cond) throws Exception {
            long end = System.currentTimeMillis() + 10000;
            while (!cond.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("second pilot timed out");
                Thread.sleep(20);
            }
        }
    }
}
