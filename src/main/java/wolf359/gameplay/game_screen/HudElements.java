/*
 * Shows an energy bar on the UI stage and runs the dash charge that fills it. canDash moves a full
 * charge into draining at the normal rates. update drains the charge to 0, refills it to 1 and
 * then marks it Ready. startCooldown drains at slow rates instead. saveState and restoreState
 * snapshot and bring back the charge, status and rates, and only one snapshot is held at a time.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import velrania.sprite_engine.LabeledProgressBar;
import velrania.wolf359_common.Wolf359Protocol;

public class HudElements {
	private LabeledProgressBar energyBar;
	private Stage stage;
	private Table table;

	private float charge = 1.0f;
	private Wolf359Protocol.DashStatus status = Wolf359Protocol.DashStatus.Ready;
	/**
	 * Rates are per second of delta: at the normal 10 a full charge empties in 0.1 s and at 0.33
	 * it refills in about 3 s; the cooldown rates of 0.1 take 10 s each way.
	 */
	private float drainRate = 10f;
    private float chargeRate = 0.33f;
    private float normalDrainRate = 10;
    private float normalChargeRate = 0.33f;
    private float cooldownDrainRate = .1f;
    private float cooldownChargeRate = .1f;
    /**
     * Snapshot fields; saved stops a second saveState from overwriting the first until
     * restoreState runs.
     */
    boolean saved = false;
    float savedCharge = 1.0f;
    float savedChargeRate = 1.0f;
    float savedDrainRate = 1.0f;
    Wolf359Protocol.DashStatus savedStatus = Wolf359Protocol.DashStatus.Ready;
	
	public HudElements(GameScreen gameScreen) {
		stage = gameScreen.game.getGraphicsEngine().getUiManager().getStage();
		Skin assetLabelSkin = gameScreen.game.getGraphicsEngine().getResources().getSkin();
		// One percent of the screen size at construction, used to make the bar half the screen
		// wide and lift it 5% off the bottom.
		float unitX = Gdx.graphics.getWidth() / 100f;
        float unitY = Gdx.graphics.getHeight() / 100f;			
		table = new Table();
		table.setFillParent(true);
		energyBar = new LabeledProgressBar("ENERGY", "sliderdarkblue", 1000, 2.5f, assetLabelSkin);
		table.add(energyBar.getTable()).space(1.0f * unitX).expand().align(Align.bottom).width(50.0f * unitX).padBottom(5.0f * unitY);
		// Hidden until setBarVisible(true).
		table.setVisible(false);
		stage.addActor(table);
	}
	
	/**
	 * Removes the bar from the table; nothing here adds it back.
	 */
	public void clearBar() {
        table.clear();
    }
    
    public void update(float delta) {
        // Clamps at each end and changes the status there; a Ready status leaves the charge as it
        // is, but the bar is refreshed on every call.
        if (status == Wolf359Protocol.DashStatus.Decreasing) {
            charge -= drainRate * delta;
            if (charge <= 0.0f) {
                charge = 0.0f;
                status = Wolf359Protocol.DashStatus.Charging;
            }
        } else if (status == Wolf359Protocol.DashStatus.Charging) {
            charge += chargeRate * delta;
            if (charge >= 1.0f) {
                charge = 1.0f;
                status = Wolf359Protocol.DashStatus.Ready;
            }
        }
        energyBar.setProgress(charge);
    }
    
    /**
     * Only a Ready status starts a dash, and starting one restores the normal rates, replacing any
     * cooldown rates.
     */
    public boolean canDash() {
        if (status == Wolf359Protocol.DashStatus.Ready) {
        	drainRate = normalDrainRate;
        	chargeRate = normalChargeRate;
            status = Wolf359Protocol.DashStatus.Decreasing;
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Starts draining at the slow rates from whatever status and charge are current, even partway
     * through charging.
     */
    public void startCooldown() {
    	drainRate = cooldownDrainRate;
    	chargeRate = cooldownChargeRate;
    	status = Wolf359Protocol.DashStatus.Decreasing;
    }
    
    /**
     * Cuts a drain short so charging resumes from the current charge instead of from 0.
     */
    public void beginCharging() {
        if (status == Wolf359Protocol.DashStatus.Decreasing) {
            status = Wolf359Protocol.DashStatus.Charging;
        }
    }
    
    public void saveState() {
    	if (!saved) {
    		savedCharge = charge;
    		savedStatus = status;
    		savedChargeRate = chargeRate;
    		savedDrainRate = drainRate;
    		saved = true;
    	}
    }
    
    public void restoreState() {
    	if (saved) {
    		charge = savedCharge;
    		status = savedStatus;
    		// Refreshed at once, unlike setDash, which waits for the next update.
    		energyBar.setProgress(charge);
    		chargeRate = savedChargeRate;
    		drainRate = savedDrainRate;
    		saved = false;
    	}
    }
    
    /**
     * Does not refresh the bar or change rates; the bar shows the new charge on the next
     * update.
     */
    public void setDash(float inCharge, Wolf359Protocol.DashStatus inStatus) {
    	charge = inCharge;
    	status = inStatus;
    }
    
    float getCharge() { return  charge; }
    Wolf359Protocol.DashStatus getDashStatus() { return status; }
    void setBarVisible(boolean visible) {
        table.setVisible(visible);
    }

}
