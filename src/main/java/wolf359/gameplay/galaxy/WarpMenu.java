/*
 * Builds a scene2d popup anchored at the bottom right of the stage: a grey panel holding a
 * scrolling, wrapped message label above a column of buttons. showMessage fills that column with a
 * single button, and showContractMessage fills it with two team buttons. Both rebuild rootTable
 * and slide the panel up while fading it in. Releasing a button over itself passes a contract
 * number to owner.warpToSelected. The pendingDismiss flag, cleared by update once fadeTimer fires,
 * decides whether a new popup may be shown.
 */
package wolf359.gameplay.galaxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import miretia.utility.ThresholdAccumulator;

import wolf359.gameplay.common.DialogBackgrounds;

/**
 * This class is used to display the individual menu items
 * to the user
 * */
public class WarpMenu {
	
	private boolean messageShown = false;
    /**
     * Starts true, so no popup can be shown until update has run long enough for fadeTimer to
     * fire; each successful show sets it true again.
     */
    private boolean pendingDismiss = true;
    private ThresholdAccumulator fadeTimer = new ThresholdAccumulator(1f);
		    
	private GalaxyWorld owner;
  	private Table rootTable;
  	/**
  	 * One percent of the screen height and width, read once here; panel size and padding are
  	 * multiples of these. Example: on 1920×1080 the panel is 672×378 with 54-pixel padding.
  	 */
  	float heightUnit,widthUnit;
  	private Table buttonTable;
  	TextButton exitButton;
    TextButton team1Button;
    TextButton team2Button;
     
  	private Table panelTable;
  	private Label messageLabel;

	public WarpMenu(GalaxyWorld owner,Stage stage,Skin arg_skin) {
		
		this.owner = owner;
		rootTable = new Table();
		rootTable.setFillParent(true);
		stage.addActor(rootTable);
		
		heightUnit = Gdx.graphics.getHeight() / 100f;
		widthUnit = Gdx.graphics.getWidth() / 100f;
		buttonTable  = new Table();
	
		exitButton = new TextButton("Exit Warp", arg_skin,"menuButtonFlatSmallFont");
        // Returning true from touchDown makes scene2d deliver the matching touchUp, and touchUp
        // checks hit, so a press released off the button does nothing.
        exitButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	
            	return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            	  if (exitButton.hit(x, y, true) != null) {
            		  selectContract(1);
                  }
       
            }
        });
        
        team1Button = new TextButton("Team 1 Contract", arg_skin,"menuButtonFlatSmallFont");
        team1Button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	
            	return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            	  if (team1Button.hit(x, y, true) != null) {
            		  selectContract(1);
                  }
       
            }
        });
        
        team2Button = new TextButton("Team 2 Contract", arg_skin,"menuButtonFlatSmallFont");
        team2Button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            	
            	return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            	  if (team2Button.hit(x, y, true) != null) {
            		  selectContract(2);
                  }
       
            }
        });
      
    
		panelTable = new Table();
		panelTable.top();
		panelTable.setBackground(DialogBackgrounds.flatGreyButton);
		// Every show call replaces this initial text.
		messageLabel = new Label("Test message\nLine1\nLine2", arg_skin,"menuSmallLabel");
		messageLabel.setAlignment(Align.topLeft);
		messageLabel.setWrap(true);
		

		ScrollPane scroll = new ScrollPane(messageLabel);
		scroll.setFadeScrollBars(false);
	    // The scroll pane takes all spare panel space, and the button table sits below it at full
	    // width.
	    panelTable.add(scroll).expand().fill().top()
	    .padTop(heightUnit * 1f)
	   .padLeft(heightUnit * 1f);;
        panelTable.row();
        panelTable.add(buttonTable).expandX().fillX();

	}

	/**
	 * Removes this menu from the stage.
	 */
	public void dismiss() {
		// Nothing in this class adds rootTable back to the stage, so show calls after this lay out
		// a table that is no longer attached.
		rootTable.remove(); // remove menu from screen
		
	}
	

	
	/**
	 * hideMessage runs before the guard, so a call refused while pendingDismiss is set still
	 * removes any popup on screen, then returns false without showing the new one.
	 */
	public boolean showMessage(String message,String buttonString) {
		
		  //prevent repeated calls
        hideMessage();
        if (messageShown == true || pendingDismiss == true)return false;
		// Alpha starts at 0.05 so the fadeIn below animates it up to full opacity over half a
		// second.
		panelTable.setColor(1f,1f,1f,.05f);
	
		messageLabel.setText(message);
		
		buttonTable.clear();
		exitButton.setText(buttonString);
		buttonTable.add(exitButton).expandX().fillX();
     
	
		 // Clearing rootTable drops any previous panel cell so only one popup is laid out; the
		 // right padding uses heightUnit, so both paddings are 5% of screen height.
		 rootTable.clear();
		 rootTable.bottom();
		 rootTable.add(panelTable)
		 .expand()
		 .width(widthUnit * 35f)
		 .height(heightUnit * 35f)
		 .bottom()
		 .right()
		  .padBottom(heightUnit * 5f)
		  .padRight(heightUnit * 5f);
		// The first moveBy shifts the panel 250 down at once, and the parallel step slides it back
		// up 250 over one second with exp10Out while fading in, so it ends where the layout placed
		// it.
		panelTable.addAction(
		        Actions.sequence(
		            Actions.moveBy(0, -250f),
		            Actions.parallel(
		            		 Actions.fadeIn(.50f),
		                Actions.moveBy(0, 250f, 1f, Interpolation.exp10Out)
		            )
		        )
		    );
		 messageShown = true;
		 pendingDismiss = true;
		 return true;
	}
	

	/**
	 * given a message and the labels of the two team contract buttons
	 * this method will show a popup menu with both buttons.
	 * 
	 */
	public boolean showContractMessage(String message,String team1String,String team2String) {
		  //prevent repeated calls
        hideMessage();
        if (messageShown == true || pendingDismiss == true)return false;
		panelTable.setColor(1f,1f,1f,.05f);
	
		messageLabel.setText(message);
		
		team1Button.setText(team1String);
		team2Button.setText(team2String);
		
		buttonTable.clear();
		buttonTable.add(team1Button).expandX().fillX();
        buttonTable.row();
        buttonTable.add(team2Button).expandX().fillX();
     
	
		 rootTable.clear();
		 rootTable.bottom();
		 rootTable.add(panelTable)
		 .expand()
		 .width(widthUnit * 35f)
		 .height(heightUnit * 35f)
		 .bottom()
		 .right()
		  .padBottom(heightUnit * 5f)
		  .padRight(heightUnit * 5f);
		panelTable.addAction(
		        Actions.sequence(
		            Actions.moveBy(0, -250f),
		            Actions.parallel(
		            		 Actions.fadeIn(.50f),
		                Actions.moveBy(0, 250f, 1f, Interpolation.exp10Out)
		            )
		        )
		    );
		 messageShown = true;
		 pendingDismiss = true;
		 return true;

	}
	


	


	/**
	 * Only clears pendingDismiss; once fadeTimer.accumulate reports true, the next show call may
	 * go ahead.
	 */
	public void update(float delta) {
		
		  if(pendingDismiss && fadeTimer.accumulate(delta)) {// prevent accidental dismissal
	       	 pendingDismiss = false;
	       }
	}

	/**
	 * @see #showMessage(String, String)
	 * */
	public  void hideMessage() {
     // Does nothing when no popup is showing; otherwise it removes the panel from rootTable and
     // stops its slide and fade, leaving the panel built for reuse.
     if(this.messageShown == false)return;
	   rootTable.clear();
	   panelTable.clearActions();
	   messageShown = false;
		   
		   
	}

	/**
	 * All three buttons' touchUp handlers route here, and the number goes straight to
	 * owner.warpToSelected.
	 */
	private void selectContract(int contractNum) {
	    owner.warpToSelected(contractNum);
	}



}
