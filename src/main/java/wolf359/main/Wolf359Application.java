package wolf359.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import javax.swing.JOptionPane;

import velrania.utility.IPlatform;

/**
 * Desktop start. Holds the platform the game runs on and the account-server host, read once at
 * start from the system property "wolf359.host".
 */
public class Wolf359Application {

    public static IPlatform platform;

    public static String serverHost = System.getProperty("wolf359.host", "testserver.game.example");

    public static void main(String[] args) {
        platform = new DesktopPlatform();
        platform.initialize();

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Wolf 359");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new Wolf359Game(), config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DefaultLwjgl3Input(window) {
                    // The desktop backend cancels every text prompt, so a dialog asks instead,
                    // off the render thread; the answer is handed back on it.
                    @Override
                    public void getTextInput(final TextInputListener listener, final String title, final String text, String hint) {
                        new Thread(new Runnable() {
                            public void run() {
                                final String answer = JOptionPane.showInputDialog(null, title, text);
                                Gdx.app.postRunnable(new Runnable() {
                                    public void run() {
                                        if (answer == null) listener.canceled();
                                        else listener.input(answer);
                                    }
                                });
                            }
                        }).start();
                    }
                };
            }
        };
    }
}
