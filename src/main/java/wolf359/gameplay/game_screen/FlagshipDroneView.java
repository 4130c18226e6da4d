/*
 * Shows one flagship drone on the game screen: a sprite sized from its drone type's preset, a name
 * label and target box that follow that sprite, a dock view, and an optional shield effect.
 * Changing the drone type swaps the sprite and rebinds the label and target box to it, so later
 * calls act on the current sprite. Visibility, targeting and compact mode switch these parts
 * together, and destroy() releases them.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import velrania.sprite_engine.Entity;
import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

import brasalio.game_objects.composite.FlagshipDrone;
import brasalio.game_objects.composite.FlagshipDrone.FlagshipDroneType;

/**
 * View of a flagship drone: its sprite, name label, target box and dock lights.
 */
public class FlagshipDroneView
{
    private GraphicsEngine engine;
    private Sprite droneSprite;
    private FlagshipDroneType droneType;

    //graphical representation of the ship's shield
    private DebrisChunk shield;

    //tracks the ship
    private Entity nameLabel;

    private TargetBox targetBox;
    /**
     * Style handed to the target box each time setVisible or setTargeted activates it.
     */
    private int targetBoxStyle = 0; //uninitialized

    /**
     * Full-size dimensions from the preset. setCompact halves them or restores them, so they must
     * be reset whenever the sprite is replaced.
     */
    private float baseWidth = 20f;
    private float baseHeight = 20f;

    private DockLightsView dockLights;

    public FlagshipDroneView(GraphicsEngine engine, FlagshipDroneType droneType)
    {
        this.engine = engine;
        this.droneType = droneType;

        //look up the preset for this drone type
        FlagshipDrone spec = FlagshipDrone.presets.get(droneType);
        droneSprite = new Sprite(engine, spec.getSpriteName(), true, BlendType.AlphaBackground, 11);
        baseWidth = spec.getSize();
        baseHeight = spec.getSize();
        if (droneType == FlagshipDroneType.UnitedCruiser) {
            //double the length on cruisers, but keep the width the same.
            baseHeight *= 2;
        }
        droneSprite.setSize(baseWidth, baseHeight);
        droneSprite.setVisible(false);

        // The box is built around the drone sprite and stays inactive until setVisible(true) or
        // setTargeted(false).
        targetBox = new TargetBox(engine, TargetBox.Type.Broken, Color.WHITE, droneSprite);
        targetBox.deactivate();

        //this label follows the drone sprite
        nameLabel = new Entity(engine, "default", new Vector2(0, 5));
        nameLabel.setSprite(droneSprite);
        nameLabel.setVisible(false);

        //dock sprite and dock lights
        dockLights = new DockLightsView(engine, droneType);
    }


    public void destroy()
    {
        droneSprite.destroy();

        nameLabel.destroy();

        dockLights.destroy();

        if (shield != null) {
            shield.dispose();
        }

        if (targetBox != null) {
            targetBox.destroy();
        }
    }

    public void setDroneType(FlagshipDroneType newDroneType)
    {
        FlagshipDrone newSpec = FlagshipDrone.presets.get(newDroneType);

        // Visibility is read before the old sprite is destroyed so the replacement appears in the
        // same state.
        boolean wasVisible = droneSprite.isVisible();
        droneSprite.destroy();
        droneSprite = null;

        //create a new sprite for the new drone type
        droneSprite = new Sprite(engine, newSpec.getSpriteName(), true, BlendType.AlphaBackground, 11);
        baseWidth = newSpec.getSize();
        baseHeight = newSpec.getSize();
        if (newDroneType == FlagshipDroneType.UnitedCruiser) {
            //double the length on cruisers, but keep the width the same.
            baseHeight *= 2;
        }
        // Size is set from the full base values, so an earlier setCompact halving does not carry
        // over to the new sprite.
        droneSprite.setSize(baseWidth, baseHeight);
        droneSprite.setVisible(wasVisible);

        //set the new sprite
        nameLabel.setSprite(droneSprite);
        if (targetBox != null) {
            targetBox.setTexture(droneSprite);
        }

        //save the new status
        this.droneType = newDroneType;
    }

    Sprite getSprite()
    {
        return droneSprite;
    }

    Vector2 getOrigin()
    {
        // Same render position as getPosition, without the depth component.
        return droneSprite.getRenderPosition2D();
    }

    public Vector3 getPosition()
    {
        return droneSprite.getRenderPosition();
    }

     /*
     * Public Settings
     */
    public void setColor(Color color)
    {
        if (targetBox != null) {
            targetBox.setColor(color);
        }
    }

    //jumps straight to the coordinates
    public void translate(float x, float y, float z)
    {
        droneSprite.jumpTo(x, y, z);
    }

    //moves smoothly to the coordinates
    public void setPosition(float x, float y, float z)
    {
        droneSprite.setPosition(x, y, z);
    }

    //rotationAngle is in radians
    public void setRotation(float rotationAngle)
    {
        droneSprite.setRotation(rotationAngle);
    }

    public void setVisible(boolean visible)
    {
        droneSprite.setVisible(visible);
        nameLabel.setVisible(visible);
        // Showing the drone reactivates the box with the stored style and hiding deactivates it,
        // so the box follows the sprite's visibility.
        if (visible) {
            if (targetBox != null) {
                targetBox.activate(targetBoxStyle, true, true);
            }
        }
        else {
            if (targetBox != null) {
                targetBox.deactivate();
            }
        }
    }

    public void setCompact(boolean isSmall)
    {
        //half size when compact
        if (isSmall) {
            // A cruiser with base 10 by 20 becomes 5 by 10 here.
            droneSprite.setSize(baseWidth / 2, baseHeight / 2);
        }
        else {
            droneSprite.setSize(baseWidth, baseHeight);
        }
    }


    void setShieldVisible(boolean visible) {
        // All shield calls do nothing when no shield exists, and isShieldActive then reports
        // false.
        if (shield != null) {
            shield.setVisible(visible);
        }
    }

    boolean isShieldActive()
    {
        if (shield != null) {
            return shield.isActive();
        }

        return false;
    }

    void applyShieldImpact(Vector2 impactPosition, Vector2 impactVelocity, float speed) {
        if (shield != null) {
            shield.launch(impactPosition, impactVelocity, speed);
        }
    }

    void setTargeted(boolean targeted)
    {
        //do not show label if targeted
        if (targeted) {
            // Clearing the target state shows the label and reactivates the box whether or not the
            // sprite itself is visible.
            nameLabel.setVisible(false);
            if (targetBox != null) {
                targetBox.deactivate();
            }
        }
        else {
            nameLabel.setVisible(true);
            if (targetBox != null) {
                targetBox.activate(targetBoxStyle, true, true);
            }
        }
    }

    void setLabel(String label)
    {
        // The label string is applied as the label entity's texture name.
        nameLabel.setTextureName(label);
    }

    public void setTargetBoxProgress(float progress)
    {
        if (targetBox != null) {
            // Progress is passed to the box unchanged.
            targetBox.update(progress);
        }
    }

    public void setShieldProgress(float progress)
    {
        if (shield != null) {
            shield.update(progress);
        }
    }

    public void updateDockLights(Vector2 position, float rotation)
    {
        dockLights.updateDock(position, rotation);
    }

    public void hideDockLights()
    {
        dockLights.hide();
    }
}
