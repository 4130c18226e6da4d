/*
 * Draws a dock sprite and an animated set of dock lights, both hidden until placed. updateDock
 * moves both to a dock position and rotation, with the lights set at an offset turned with the
 * dock. hide() hides them again and destroy() releases both sprites.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.AnimatedSprite;
import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

import brasalio.game_objects.composite.FlagshipDrone.FlagshipDroneType;

public class DockLightsView {

    private Vector2 lightPosition = new Vector2();
    private Sprite dockSprite;
    private Sprite dockLights;

    public DockLightsView(GraphicsEngine engine, FlagshipDroneType droneType)
    {
        //dock sprite
        dockSprite = new Sprite(engine, "dock1", true, BlendType.BlackBackgroundAdditive, 10);
        dockSprite.setSize(6, 7);
        dockSprite.setVisible(false);

        //animated dock lights
        String[] moves = {"docklights1", "docklights2", "docklights3", "docklights4", "docklights5"};
        // The five frame indices are registered as "main"; playing and then stopping it at once
        // leaves that animation selected but not running.
        dockLights = new AnimatedSprite(engine, moves, true, BlendType.BlackBackgroundAdditive, 10);
        int[] dockLightsFrames = {0, 1, 2, 3, 4};
        ((AnimatedSprite)dockLights).addAnimation("main", dockLightsFrames, 0.5f, true);
        dockLights.setSize(4, 4);
        ((AnimatedSprite)dockLights).playAnimation("main");
        ((AnimatedSprite)dockLights).stopAnimation();
        dockLights.setVisible(false);
    }

    public void destroy()
    {
        dockSprite.destroy();

        dockLights.destroy();
    }


    public void updateDock(Vector2 position, float rotation)
    {
        dockSprite.setRotation(rotation);
        dockSprite.jumpTo(position.x, position.y, 0);
        dockSprite.setVisible(true);

        //place the dock lights 5 units behind the dock, rotated with it
        lightPosition.x = 0;
        lightPosition.y = -5;
        // Rotation arrives in radians and is multiplied by 180/π because Vector2.rotate takes
        // degrees; for rotation π/2 the offset (0, -5) becomes (5, 0) before the dock position is
        // added.
        lightPosition.rotate((float)(rotation * 57.29577951308232));
        lightPosition.x += position.x;
        lightPosition.y += position.y;

        //the lights rotate with the dock
        dockLights.setRotation(rotation);
        dockLights.jumpTo(lightPosition.x, lightPosition.y, 0);
        dockLights.setVisible(true);
    }

    public void hide()
    {
        dockSprite.setVisible(false);
        dockLights.setVisible(false);
    }

}
