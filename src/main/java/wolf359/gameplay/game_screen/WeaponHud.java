/*
 * Drives the in-game HUD for the player ship: a shield bar and an experience bar placed as scene2d
 * tables on the UI stage, a row of up to three missile slot sprites, and a small pool of decoy
 * projectiles with their reload timer. The constructor builds the bars and slot sprites, and the
 * slot build ends with setLoadout(0, ...), so the decoy array exists before the first update. Each
 * update polls the ship for the bars on a .15 second throttle, reloads decoys, steps every decoy
 * and redraws the slots to match readyDecoys.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.LabeledProgressBar;
import velrania.sprite_engine.Sprite;
import miretia.utility.ThresholdAccumulator;

import brasalio.game_logic.TechLevels;
import brasalio.pilot_modules.MercModulesAltWeapon.MercModuleAltWeaponType;

public class WeaponHud {

  /******** DECOYS ***********/

  Projectile[] decoys;//can support (up to) a set number of decoys at a time

  /**
   * Slot row layout: slot 1 sits at baseX, each later slot sits spacing further left, and all sit
   * at baseY with a size of scale by scale.
   */
  private float baseY ;
  private float spacing ;
  private float scale ;

  /**
   * launchInterval is the reload time per decoy. updateDecoys counts launchTimer down and resets
   * it to launchInterval after each reload.
   */
  private float launchInterval;
  private float launchTimer;

  //H U D ELEMENTS##################################################

  private Table shieldTable;
  private LabeledProgressBar shieldBar;
  /**
   * With a .15 threshold, the shield bar's text and progress change only on updates where
   * accumulate returns true.
   */
  private ThresholdAccumulator shieldTimer=new ThresholdAccumulator( .15f );

  private Table expTable;
  private LabeledProgressBar expBar;
  private ThresholdAccumulator expTimer=new ThresholdAccumulator( .15f );

  private Sprite emptySlot1;
  private Sprite emptySlot2;
  private Sprite emptySlot3;

  private Sprite loadedSlot1;
  private Sprite loadedSlot2;
  private Sprite loadedSlot3;

  private float baseX;

  /**
   * Cached slot states, so that setSlotLoaded touches sprite visibility only when a slot changes.
   */
  private boolean slot1Loaded=false;
  private boolean slot2Loaded=false;
  private boolean  slot3Loaded=false;

  /**
   * maxDecoys equals the decoy array length and the number of slots in use, 0 to 3. readyDecoys
   * counts the launchable decoys and stays between 0 and maxDecoys.
   */
  private int maxDecoys=0;
  private int readyDecoys=0;

  /**
   * launchIndex points at the next decoy to fire and spawnIndex at the next one to retire on
   * reload. Both wrap modulo maxDecoys, so decoys are retired in the order they were launched.
   */
  int launchIndex=0;
  int spawnIndex=0;

  private GameScreen screen;

  private PilotShip playerShip;

  private HudElements hud;

  private Stage stage;
  private Skin skin;

  /**
   * One percent of the screen size in pixels, so 50f * screenScaleX is half the screen width.
   */
  float screenScaleX;
  float screenScaleY;

/********************** CONSTRUCTOR *************************/
  public WeaponHud( GameScreen m, PilotShip playerShip ){
    this.screen= m;
    this.playerShip=playerShip;

    this.hud = new HudElements( m );

    this.stage=m.game.getGraphicsEngine().getUiManager().getStage();

    skin=screen.game.getGraphicsEngine().getResources().getSkin();

    screenScaleX=Gdx.graphics.getWidth()/100f ;
    screenScaleY=Gdx.graphics.getHeight()/100f  ;


    // Order matters. The bars need the skin, stage and scales set above, and buildMissileSprites
    // ends by calling setLoadout, which needs the slot sprites it has just made.
    buildShieldBar();
    buildExpBar();
    this.buildMissileSprites();

  }//end ctor

  /**
   * Tears the HUD down rather than redrawing it: both bar tables leave the stage, every decoy is
   * disposed, all six slot sprites are destroyed and the panel bar is cleared.
   */
  public void refresh(){
    hideShieldBar();
    hideExpBar();

    this.drawMissiles();

    if( hud != null )
      hud.clearBar();

  }





  /**
   * Called each frame. The bars change only on their throttle ticks, while decoys and the panel
   * update on every call.
   */
  public void update( float delta ){

    this.updateShieldBar( delta );
    this.updateExpBar( delta );

    this.updateDecoys( delta );

    if( hud != null )
      hud.update( delta );

  }//end update

  public HudElements getPanel(){
    return this.hud;
  }


  private void buildShieldBar(){

    shieldTable = new Table();
    shieldTable.setFillParent( true );

    shieldBar =new LabeledProgressBar(
      "SHIELDS","sliderdarkred", 1000,2.5f,skin );

    // Half the screen width, aligned to the bottom and raised 9.5% of the screen height, so it
    // sits above the experience bar, which is raised only 0.5%.
    this.shieldTable.add( shieldBar.getTable() ).space( 1.0f * screenScaleX ).expand().align( Align.bottom ).width( 50f * screenScaleX ).padBottom( 9.5f * screenScaleY );
    shieldBar.setProgress( 1 );

    // Built hidden; setVisible shows it.
    shieldTable.setVisible( false );
    stage.addActor( shieldTable );
  }

  private void updateShieldBar( float delta ){

    float newProgress=0;

    if( shieldTimer.accumulate( delta ) ){
      if( playerShip != null ){
        float percent=playerShip.getDamage().getStrengthRatio();//compute shield percentage;
        int maxShield=(int)playerShip.getDamage().getMaxStrength();
        int currentShield =(int)playerShip.getDamage().getStrength();

        // Ratios of .99 and above show a full bar, so 495 of 500 fills it, and negative ratios
        // show empty. The text uses the strength cast to int, so 499.6 of 500 reads 499/500.
        if( percent>= .99)//account for rounding errors 99%=100%
          newProgress=1;
        else if( percent< 0 )//clamp low value to 0
          newProgress=0;
        else newProgress=percent;

        //update the bar
        shieldBar.setValueText( currentShield +"/" +maxShield );
        shieldBar.setProgress( newProgress );

      }
    }
  }

  private void hideShieldBar(){
    shieldTable.setVisible(false);
    // remove detaches the table from the stage, so setVisible(true) alone would not put it back on
    // screen.
    shieldTable.remove();
  }

  private void buildExpBar(){

    expTable = new Table();
    expTable.setFillParent( true );

    expBar =new LabeledProgressBar( "EXP: ","sliderdarkpurple",1000 ,2.5f ,skin );

    this.expTable.add( expBar.getTable() ).space( 1.0f * screenScaleX ).expand().align( Align.bottom ).width( 50f * screenScaleX ).padBottom( 0.5f * screenScaleY );
    expBar.setProgress( 1 );

    expTable.setVisible( false );
    stage.addActor( expTable );
  }

  private void hideExpBar(){
    expTable.setVisible( false );
    expTable.remove();
  }

  private void updateExpBar( float delta ){

    float newProgress;
    if( expTimer.accumulate( delta ) && playerShip != null ){


          int tech=playerShip.getTechLevel();//exp points earned
          // Progress is the share of the current level's span already earned: tech 150 in a level
          // from 100 to 200 gives (150-100)/(200-100) = .5.
          int min=TechLevels.levelFor( tech ).lowerBound();
          int max=TechLevels.levelFor( tech ).upperBound();

          float pct =(float)(tech-min)/(float)(max-min);//compute exp level progress

          // At the top tech value the bar is forced full, whatever the span gives.
          if( playerShip.getTechLevel() == TechLevels.maxTechValue() )//check max level
            newProgress=1;
          else newProgress=pct;

        //update the bar
        expBar.setProgress( newProgress );
        expBar.setValueText( TechLevels.levelFor( playerShip.getTechLevel() ).shipName() );

    }
  }


  private void buildMissileSprites(){
    // With touch controls the slots are smaller (.24) and sit at baseY -.175; otherwise they are
    // .30 and sit at -.85. These are the same values that setTouchLayout and setButtonLayout apply
    // later. screen.controls must already be set when the HUD is built.
    final TouchControl control=screen.controls.getTouchControl();//layout missiles differently for touch controls

    //tweak placement
    if( control != null && control.getControlType() == TouchControl.ControlType.Touch ){
      this.baseX = 0.95f;
      this.baseY = -0.175f;
      this.spacing = 0.05f;
      this.scale = 0.24f;

    }else{
      this.baseX = 0.95f;
      this.baseY = -0.85f;
      this.spacing = 0.05f;
      this.scale = 0.30f;
    }

    // Slots run right to left: with baseX .95 and spacing .05, slots 1, 2 and 3 sit at x .95, .90
    // and .85. Each slot stacks an empty sprite and a loaded sprite on the same spot, and
    // setSlotLoaded shows one of the pair.
    emptySlot1 = new Sprite( screen.game.getGraphicsEngine(), "missileClear", false, BlendType.AlphaBackground, 23 );
    emptySlot1.setSize( scale, scale );
    emptySlot1.jumpTo( baseX, baseY, 0f );
    emptySlot1.setScale( 1f );


    emptySlot2 = new Sprite( screen.game.getGraphicsEngine(), "missileClear", false, BlendType.AlphaBackground, 23 );
    emptySlot2.setSize( scale, scale );
    emptySlot2.jumpTo( baseX - spacing, baseY, 0f );
    emptySlot2.setScale( 1f );

    emptySlot3 = new Sprite( screen.game.getGraphicsEngine(), "missileClear", false, BlendType.AlphaBackground, 23 );
    emptySlot3.setSize( scale, scale );
    emptySlot3.jumpTo( baseX - (2f * spacing), baseY, 0f );
    emptySlot3.setScale( 1f );

    //------------------------------------------
    loadedSlot1 = new Sprite( screen.game.getGraphicsEngine(), "missileSolid", false, BlendType.AlphaBackground, 23 );
    loadedSlot1.setSize( scale, scale );
    loadedSlot1.jumpTo( baseX, baseY, 0f );
    loadedSlot1.setScale( 1f );

    loadedSlot2 = new Sprite( screen.game.getGraphicsEngine(), "missileSolid", false, BlendType.AlphaBackground, 23 );
    loadedSlot2.setSize( scale, scale );
    loadedSlot2.jumpTo( baseX - spacing, baseY, 0f );
    loadedSlot2.setScale( 1f );

    loadedSlot3 = new Sprite( screen.game.getGraphicsEngine(), "missileSolid", false, BlendType.AlphaBackground, 23 );
    loadedSlot3.setSize( scale, scale );
    loadedSlot3.jumpTo( baseX - (2f * spacing), baseY, 0f );
    loadedSlot3.setScale( 1f );
    // Starts with no decoys: all six sprites are hidden and the decoy array has length zero, so
    // updateDecoys can loop over it from the first frame.
    setLoadout( 0, MercModuleAltWeaponType.MissilesMk1_1Ammo );
  }

  /**
   * Disposes every decoy and destroys all six slot sprites.
   */
  private void drawMissiles(){
    if( decoys != null ){
      //destroy active decoys
      for( int i=0;i<decoys.length;i++){
        if( decoys[i] != null ){
          decoys[i].dispose();
        }
      }
    }
    this.emptySlot1.destroy();
    this.emptySlot2.destroy();
    this.emptySlot3.destroy();

    this.loadedSlot1.destroy();
    this.loadedSlot2.destroy();
    this.loadedSlot3.destroy();
  }

  public void setTouchLayout(){
    this.baseX = 0.95f;
    this.baseY = -0.175f;
    this.spacing = 0.05f;
    this.scale = 0.24f;

    // Resizes and moves the existing sprites in place; their visibility is left as it is.
    layoutMissileSprites();
  }

  public void setButtonLayout(){
    this.baseX = 0.95f;
    this.baseY = -0.85f;
    this.spacing = 0.05f;
    this.scale = 0.3f;

    layoutMissileSprites();
  }

  private void layoutMissileSprites(){
    emptySlot1.setSize( scale, scale );
    emptySlot1.jumpTo( baseX, baseY, 0f );
    emptySlot1.setScale( 1f );

    emptySlot2.setSize( scale, scale );
    emptySlot2.jumpTo( baseX - spacing, baseY, 0f );
    emptySlot2.setScale( 1f );

    emptySlot3.setSize( scale, scale );
    emptySlot3.jumpTo( baseX - (2f * spacing), baseY, 0f );
    emptySlot3.setScale( 1f );

    loadedSlot1.setSize( scale, scale );
    loadedSlot1.jumpTo( baseX, baseY, 0f );
    loadedSlot1.setScale( 1f );

    loadedSlot2.setSize( scale, scale );
    loadedSlot2.jumpTo( baseX - spacing, baseY, 0f );
    loadedSlot2.setScale( 1f );

    loadedSlot3.setSize( scale, scale );
    loadedSlot3.jumpTo( baseX - (2f * spacing), baseY, 0f );
    loadedSlot3.setScale( 1f );
  }

  private void updateDecoys( float delta ){

    //if out of decoys-- timer regenerates them
    if( readyDecoys < maxDecoys ){
      this.launchTimer -= delta;
      if( launchTimer<0 ){

        // A reload retires the decoy at spawnIndex, which is the oldest launched. With 3 slots,
        // two launches leave launchIndex at 2 and readyDecoys at 1. The first reload then
        // deactivates decoy 0, moves spawnIndex to 1 and raises readyDecoys to 2.
        if( decoys[spawnIndex] != null )//disable & replace with new decoy
          decoys[spawnIndex].deactivate();
        spawnIndex++;
        spawnIndex = spawnIndex%maxDecoys;
        readyDecoys++;
        launchTimer=launchInterval;
      }
    }

    //compute updates for decoys
    for( int i=0;i<decoys.length;i++){
      if( decoys[i] != null ){
        decoys[i].update( delta );
      }
    }

    // Shows readyDecoys as loaded slots, filled from slot 1 upward. Slots above maxDecoys are
    // never touched here, so they stay as setLoadout left them.
    if( maxDecoys == 1 ){
      if( readyDecoys == 0 ){
        setSlotLoaded( 1, false );
      }else if( readyDecoys == 1 ){
        setSlotLoaded( 1, true );
      }
    }else if( maxDecoys == 2 ){
      if( readyDecoys == 0 ){

        setSlotLoaded( 1, false );
        setSlotLoaded( 2, false );
      }else if( readyDecoys == 1 ){

        setSlotLoaded( 1, true );
        setSlotLoaded( 2, false );
      }else if( readyDecoys == 2 ){

        setSlotLoaded( 1, true );
        setSlotLoaded( 2, true );
      }
    }else if( maxDecoys == 3 ){
      if( readyDecoys == 0 ){
        setSlotLoaded( 1, false );
        setSlotLoaded( 2, false );
        setSlotLoaded( 3, false );
      }else if( readyDecoys == 1 ){
        setSlotLoaded( 1, true );
        setSlotLoaded( 2, false );
        setSlotLoaded( 3, false );
      }else if( readyDecoys == 2 ){
        setSlotLoaded( 1, true );
        setSlotLoaded( 2, true );
        setSlotLoaded( 3, false );
      }else if( readyDecoys == 3 ){
        setSlotLoaded( 1, true );
        setSlotLoaded( 2, true );
        setSlotLoaded( 3, true );
      }
    }
  }

  /**
   * Visibility changes only when the cached flag differs, so calling this every frame does nothing
   * while the count holds. Slot numbers other than 1 to 3 are ignored.
   */
  private void setSlotLoaded( int slot, boolean loaded ){
    if( slot == 1 ){
      if( slot1Loaded != loaded ){
        this.emptySlot1.setVisible( !loaded );
        this.loadedSlot1.setVisible( loaded );
        this.slot1Loaded=loaded;
      }

    }else if( slot == 2 ){
      if( slot2Loaded != loaded ){
        this.emptySlot2.setVisible( !loaded );
        this.loadedSlot2.setVisible( loaded );
        this.slot2Loaded=loaded;
      }
    }else if( slot == 3 ){
      if( slot3Loaded != loaded ){
        this.emptySlot3.setVisible( !loaded );
        this.loadedSlot3.setVisible( loaded );
        this.slot3Loaded=loaded;
      }
    }
  }

  void launchDecoy( Vector2 pos, Vector2 vel, float range ){
    // With no decoy ready, which is always the case when maxDecoys is 0, only the other sound
    // plays and the modulo does not run.
    if( readyDecoys > 0 ){
      if( decoys[launchIndex] != null )
        this.decoys[launchIndex].launch( pos, vel, range );
      launchIndex++;
      launchIndex= launchIndex%maxDecoys;
      readyDecoys--;
      screen.game.getGraphicsEngine().getAudio().playSound( "warp",1f );

    }else screen.game.getGraphicsEngine().getAudio().playSound( "missile_launch1", 1f );
  }

  /**
   * Points the missile at the lowest-indexed active decoy; if no decoy is active, the missile is
   * left unchanged.
   */
  void withActiveDecoy( MissileEntity target ){
    //find the first active decoy
    int selection=-1;
    if( decoys != null )
      for( int i=0;i<decoys.length;i++ ){
        if( decoys[i].isActive() ){
          selection=i;
          break;
        }
      }

    if( selection != -1 )//activate decoy targeting
      target.setProjectile( this.decoys[selection] );
  }

  /**
   * Also restarts the countdown, so a new interval takes effect from now rather than after the
   * current wait.
   */
  void setLaunchInterval( float time ){
    this.launchInterval=time;
    this.launchTimer=time;
  }

  /**
   * min becomes the slot count: every empty sprite is hidden and the first min loaded sprites are
   * shown. The counts start full and both ring indices return to 0. Values above 3 set the counts
   * but leave the slot sprites untouched.
   */
  void setLoadout( int min, MercModuleAltWeaponType newType ){

    if( min==0 ){
      this.emptySlot1.setVisible(false);
      this.emptySlot2.setVisible(false);
      this.emptySlot3.setVisible(false);
      this.loadedSlot1.setVisible(false);
      this.loadedSlot2.setVisible(false);
      this.loadedSlot3.setVisible(false);
      this.slot1Loaded=false;
      this.slot2Loaded=false;
      this.slot3Loaded=false;
    }else if( min==1 ){
      this.emptySlot1.setVisible(false);
      this.emptySlot2.setVisible(false);
      this.emptySlot3.setVisible(false);
      this.loadedSlot1.setVisible(true);
      this.loadedSlot2.setVisible(false);
      this.loadedSlot3.setVisible(false);
      this.slot1Loaded=true;
      this.slot2Loaded=false;
      this.slot3Loaded=false;
    }else if( min==2 ){
      this.emptySlot1.setVisible(false);
      this.emptySlot2.setVisible(false);
      this.emptySlot3.setVisible(false);
      this.loadedSlot1.setVisible(true);
      this.loadedSlot2.setVisible(true);
      this.loadedSlot3.setVisible(false);
      this.slot1Loaded=true;
      this.slot2Loaded=true;
      this.slot3Loaded=false;
    }else if( min==3 ){
      this.emptySlot1.setVisible(false);
      this.emptySlot2.setVisible(false);
      this.emptySlot3.setVisible(false);
      this.loadedSlot1.setVisible(true);
      this.loadedSlot2.setVisible(true);
      this.loadedSlot3.setVisible(true);
      this.slot1Loaded=true;
      this.slot2Loaded=true;
      this.slot3Loaded=true;
    }

    this.maxDecoys=min;
    this.readyDecoys=min;
    this.launchIndex=0;
    this.spawnIndex=0;

    //clear out the old decoys if there were any
    if( decoys != null )
      for( int i=0;i<decoys.length;i++)
        if( decoys[i]!= null )
          decoys[i].dispose();


    //set the graphic for the decoy- missile vs. mine etc.
    String graphic="missile2";
    // Picks the decoy sprite name from the weapon type; types that match none of these keep
    // missile2 and print a message.
    if( newType ==  MercModuleAltWeaponType.MissilesMk1_1Ammo
    	|| newType ==  MercModuleAltWeaponType.MissilesMk1_2Ammo
    	|| newType ==  MercModuleAltWeaponType.MissilesMk1_3Ammo ){
      graphic="missile2";
    }else if( newType ==  MercModuleAltWeaponType.MineMk1_3Ammo ){
      graphic="mine";
    }else if( newType == MercModuleAltWeaponType.NukeMk1_3Ammo ) {
      graphic="nuke";
    } else System.out.println( "ERROR: Alt weapons decoy graphic not set: "+ newType );


    // The old decoys were disposed above, and a fresh pool of exactly min projectiles replaces
    // them.
    decoys=new Projectile[min];
    for( int i=0;i<min;i++){
      decoys[i]=new Projectile( screen, graphic );
    }
  }



  /**
   * Affects the two bars and the panel bar only; the missile slot sprites keep their own
   * visibility.
   */
  public void setVisible(boolean visible) {
	this.shieldTable.setVisible(visible);
	this.expTable.setVisible(visible);
	this.hud.setBarVisible(visible);
  }

}
