/*
 * Holds the star-map backdrop for one system: setupSystem picks the catalog planet nearest a map
 * point and builds one ZoneLayer per zone, and setZone then swaps which layer is entered. Each
 * layer reads the chosen planet, its sprite level and getPlanetScale back from this object, so
 * setupSystem must run before any zone is set. Each frame, update drives the current layer, the
 * star and rock drift fields and the sun glare. It also feeds the offset from setCameraOffset into
 * the parallax trail, which only steps while a flagship exists.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;

import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import brasalio.game_logic.Planet;
import brasalio.game_logic.PlanetCatalog;
import brasalio.protocol.ProtocolTachyon.SystemType;
import wolf359.gameplay.common.DriftField;
import wolf359.gameplay.common.StarField;

public class StarMapScreen {
	GameScreen screen;
	/**
	 * Raw list of ZoneLayer objects filled by setupSystem; getZone and dispose cast each entry
	 * back.
	 */
	List zones;
	private ZoneLayer currentZone;
	
	private Planet currentPlanet;
	
	
	private com.badlogic.gdx.math.Vector2 position = new com.badlogic.gdx.math.Vector2();
	/**
	 * Distance from the map point to the nearest planet, read by getPlanetScale; it is 1 until a
	 * system is set up.
	 */
	private float planetDistance = 1;
	/**
	 * Sprite level 6 or 7 taken from the name tables below; it stays -1 when the planet's name is
	 * in neither table.
	 */
	private int planetLevel = -1;
	/**
	 * Only x and y are used: setCameraOffset writes them, and update passes them each frame to
	 * both drift fields and the parallax trail.
	 */
	private Vector3 parallaxOffset = new Vector3();
	
	private StarField starField;
	private DriftField rockField;
	private TrailSpring parallaxLayer;
	private SunGlare sunGlow;
	
	private Sprite starfieldSprite;
	
	private String[] level6PlanetNames = {"Europa","Iapetus","Pluto","GasGiant"};
	private String[] level7PlanetNames= {"Rings","Neptune","Dione","TethysRings"};
	
	public StarMapScreen(GameScreen screen){
		this.screen = screen;
		zones = new ArrayList();
		
		this.starField = new StarField(screen.game.getGraphicsEngine(), "star", 30, 0.0005f, 0.01f, 0.05f, 0.0f, 3);
		this.rockField = new DriftField(screen.game.getGraphicsEngine(), "rock1", 20, 0.8f, 1.2f, 1.5f, 18, 35, 45);
		
		parallaxLayer = new TrailSpring(screen.particles);
		sunGlow = new SunGlare(screen.game.getGraphicsEngine(), false, new Vector3(-250, 125,-1000), 150f);
		
		// Full-screen backdrop placed behind the scene at depth -400 and created hidden.
		starfieldSprite = new Sprite(screen.game.getGraphicsEngine(), "starfield",true,BlendType.AlphaBackground,2);
		starfieldSprite.setPosition(0,0,-400);
		starfieldSprite.setSize(3000,3000);
		starfieldSprite.setVisible(false);
	}
	
	@SuppressWarnings("unchecked")
	public void setupSystem(SystemType type,long id,float x,float y){
		this.position.x = x;
		this.position.y = y;
		com.badlogic.gdx.math.Vector2 sub= new com.badlogic.gdx.math.Vector2();
		Planet curPlan = null;
		// Linear scan for the nearest planet by straight-line distance; the strict less-than keeps
		// the first of equally near planets, and an empty catalog leaves the current planet and
		// distance unchanged.
		float val = Float.MAX_VALUE;
		List<Planet> sl = PlanetCatalog.systems;
		
		
		for(Planet p : sl){
			sub.x = p.getX()-x;
			sub.y = p.getY()-y;
			float len = sub.len() ;
			if(len<val){
				val = len;
				curPlan = p;
			}
		}
		//curPlan is the current planet this player is at
		if(curPlan != null){
			this.currentPlanet = curPlan;
			
			this.planetDistance = val;
			//find the sprite level of the planet
			for(String s : level6PlanetNames){
				if(s.equals(currentPlanet.getName())){
					planetLevel = 6;
				}
			}
			// Runs after the level-6 check, so a name listed here ends with level 7.
			for(String s : level7PlanetNames){
				if(s.equals(currentPlanet.getName())){
					planetLevel = 7;
				}
			}
			
			if(planetLevel<0){
				System.out.println("ERROR: planet level not handeled.");
			}
			
			
		}
		zones.add(new ZoneLayer(this,Zone.IntraSteller));
		for(Zone z : Zone.values()){
			zones.add(new ZoneLayer(this,z));
		}
	}
	
	public void dispose(){
		for(Object zo : zones){
			ZoneLayer z = (ZoneLayer)zo;
			z.dispose();
		}
		if(starField != null){
			starField.release();
		}
		if(rockField != null){
			rockField.release();
		}
		if(parallaxLayer != null){
			parallaxLayer.reset();
		}
		if(sunGlow != null){
			sunGlow.dispose();
		}
		if(starfieldSprite!=null){
			starfieldSprite.destroy();
		}
		
	}
	public void update(float delta){
		if(this.currentZone != null){
			this.currentZone.update(delta);
		}
	
		if(this.starField != null){
			this.starField.update(delta,parallaxOffset.x,parallaxOffset.y);
		}
		if(this.rockField != null){
			this.rockField.update(delta,parallaxOffset.x,parallaxOffset.y);
		}
		if(sunGlow != null){
			sunGlow.update(delta);
		}
		
		PilotShip ship = screen.getFlagship();
		if(ship != null){
			//updates the background parallax effect
			if(parallaxLayer != null){
				
				this.parallaxLayer.step(delta, parallaxOffset.x, parallaxOffset.y, ship.getHeading());
			}
		}
	}
	
	/**
	 * Returns the first layer whose zone matches, or null when setupSystem has not yet added one.
	 */
	public ZoneLayer getZone(Zone z){
		ZoneLayer l = null;
		for(Object zo : zones){
			l = (ZoneLayer)zo;
			if(l.getZone() == z){
				return l;
			}
		}
		return null;
	}
	
	public void setZone(Zone z){
		ZoneLayer l = getZone(z);
		
		// A zone without a layer changes nothing; otherwise the old layer leaves before the new
		// one enters, even when both are the same layer, and the parallax trail runs only in
		// IntraSteller.
		if(l!=null){
			if(this.currentZone != null){
				this.currentZone.leave();
			}
			l.enter();
			this.currentZone = l;
			//if the right zone activate parallax layer
			if(z==Zone.IntraSteller){
				setParallaxActive(true);
			} else{
				setParallaxActive(false);
			}
		}
	}
	
	
	public void setStarsActive(boolean b){
		if(b){
			fastStars();
		} else{
			slowStars();
		}
		
	}
	
	/**
	 * fastStars uses 0.01 and slowStars 0.0005, the same speed the star field is built with.
	 */
	public void fastStars(){
		this.starField.setSpeed(0.01f);
	}
	public void slowStars(){
		this.starField.setSpeed(0.0005f);
	}
	
	public void setRocksActive(boolean b){
		if(b){
			this.rockField.show();
		} else{
			this.rockField.hide();
		}
	}
	public void setParallaxActive(boolean b){
		if(b){
			 parallaxLayer.activate();
		} else{
			 parallaxLayer.deactivate();
		}
	}
	//sets the backgrounds z based on how zoomed in 0 is the start of paralax zoom
	public void scrollParallax(float zoom,float x,float y){
		
		this.parallaxLayer.setAnchor(zoom, x, y);
	}
	public Vector2 getPosition(){
		return this.position;
	}
	
	public Planet getPlanet(){
		return this.currentPlanet;
	}
	/**
	 * scale planet sprite 
	 * @return 10 when at the planet, falling to 1 at a distance of 150 or more
	 */
	public float getPlanetScale(){
		final float range = 150;
		float val = this.planetDistance;
		// Clamps the distance to 0..150 and maps it linearly onto 10..1: distance 0 gives 10, 75
		// gives (1-0.5)*9+1 = 5.5, and 200 clamps to 150 and gives 1.
		float f = (1-Math.max(Math.min(val,range),0)/range) * 9 + 1;
		return f;
	}
	
	public int getPlanetLevel(){
		return this.planetLevel;
	}
	/**
	 * Moves the map position to the point the ship warps to or charges at.
	 */
	public void focus(float x,float y,float heading){
		// Only the stored map point changes; the nearest planet and its distance stay as
		// setupSystem left them.
		this.position.x = x;
		this.position.y = y;
	}
	
	/**
	 * Stars run fast while a warp charges and slow otherwise.
	 */
	public void setCharging(boolean charging){
		if(charging){
			fastStars();
		} else{
			slowStars();
		}
	}
	
	public void setCameraOffset(float x,float y){
		// Stored, not applied; update passes these to the drift fields and parallax trail on the
		// next frame.
		parallaxOffset.x = x;
		parallaxOffset.y = y;
	}
}
