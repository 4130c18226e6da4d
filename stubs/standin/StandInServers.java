package standin;

/**
 * Stand-in for the game's two servers, which can't be had: starts the stand-in account server
 * (TLS, {@link AccountServer#PORT}) and the stand-in game server (UDP, {@link GameServer#PORT}) on this machine.
 */
public class StandInServers
{
    private static AccountServer account;
    private static GameServer game;

    public static synchronized void startAll() throws Exception
    {
        if (account != null) return;
        game = new GameServer(GameServer.PORT);
        game.start();
        account = new AccountServer(AccountServer.PORT, GameServer.PORT);
        account.start();
    }

    public static synchronized void stopAll()
    {
        if (account == null) return;
        account.stop();
        game.stop();
        account = null;
        game = null;
    }

    public static void main(String[] args) throws Exception
    {
        startAll();
        System.out.println("Stand-in servers running: account server on TLS port " + AccountServer.PORT
                + ", game server on UDP port " + GameServer.PORT + ". Ctrl+C stops them.");
        Thread.currentThread().join();
    }
}
