package wolf359.main;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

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
        new Lwjgl3Application(new Wolf359Game(), config);
    }
}
