/*
 * Mirrors a server-side game-information entity on the client. The constructor registers a byte
 * info type and three integer team scores, then marks the entity ready. After activate(), each
 * update() compares the entity's update stamp with the last one seen. Changed values are copied
 * into local fields, which the getters expose.
 */
package wolf359.gameplay.game_screen;

import velrania.wolf359_common.Wolf359Protocol.GameInformationType;

import miretia.game_entity_engine.ServerEntityAttribute.AttributeType;
import miretia.game_entity_engine.ServerEntityClientSide;

public class GameScoreSync
{
    private boolean active = false;
    /**
     * Last entity update stamp already copied; starting at 0, the first sync waits for a stamp
     * above 0.
     */
    private int lastVersion = 0; //track the latest update from the server

    private GameInformationType gameInfoType = GameInformationType.NotDefined;
    /**
     * Scores stay -1 until the first sync writes a server value.
     */
    private int team1Score = -1;
    private int team2Score = -1;
    private int team3Score = -1;

    ServerEntityClientSide entity;

    public GameScoreSync(GameScreen parentScreen, int entityId)
    {
        entity = parentScreen.connection.getEntity(entityId);
        // The attribute names registered here must match the ones read back in syncFromEntity.
        entity.addAttribute("GameInfoType", AttributeType.Byte);
        entity.addAttribute("Team1Score", AttributeType.Integer);
        entity.addAttribute("Team2Score", AttributeType.Integer);
        entity.addAttribute("Team3Score", AttributeType.Integer);
        entity.markReady();
    }

    void reset()
    {

    }

    void setGameInfoType(GameInformationType type)
    {
        this.gameInfoType = type;
    }

    public GameInformationType getGameInfoType() { return gameInfoType; }

    public int getTeam1Score() { return team1Score; }

    public int getTeam2Score() { return team2Score; }

    void activate()
    {
        this.active = true;
    }


    void update(float deltaT)
    {
        // Before activate(), updates are ignored and the fields keep their defaults.
        if (!active)
            return;

        // Syncing only when the stamp grows skips unchanged frames: stamps 3, 3, 4 sync on the
        // first and the third call.
        if (lastVersion < entity.getLastUpdate()) {
            syncFromEntity();
            lastVersion = entity.getLastUpdate();
        }
    }

    private void syncFromEntity()
    {
        //check if the game info type changed
        if (gameInfoType != GameInformationType.fromByte(entity.getByteAttribute("GameInfoType"))) {
            setGameInfoType(GameInformationType.fromByte(entity.getByteAttribute("GameInfoType")));
        }

        // Each score is written only when it differs from the stored one.
        if (team1Score != entity.getIntAttribute("Team1Score"))
            setTeamScore(1, entity.getIntAttribute("Team1Score"));

        if (team2Score != entity.getIntAttribute("Team2Score"))
            setTeamScore(2, entity.getIntAttribute("Team2Score"));

        if (team3Score != entity.getIntAttribute("Team3Score"))
            setTeamScore(3, entity.getIntAttribute("Team3Score"));
    }

    GameInformationType getInformationType()
    {
        return gameInfoType;
    }

    int getPrimaryValue()
    {
        return team1Score;
    }

    int getSecondaryValue()
    {
        return team2Score;
    }

    void setTeamScore(int team, int score)
    {
        // Team numbers other than 1, 2 or 3 are ignored.
        if (team == 1) {
            team1Score = score;
        }
        else if (team == 2) {
            team2Score = score;
        }
        else if (team == 3) {
            team3Score = score;
        }
    }
}
