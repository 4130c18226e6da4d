/*
 * Loads the game's textures, texture regions, sounds, fonts and UI skin through a libGDX
 * AssetManager, and hands them out by name. loadCommonAssets builds the skin and density-scaled
 * fonts, then queues the menu assets and blocks until they are loaded. Level assets load in steps:
 * startLoading, then repeated updateLoading calls, which move status from Empty through Start and
 * Loading to Complete. Texture atlases are read line by line into PackedTexture entries that name
 * their sheet, and getTexture resolves a name to a file name through textureNames before fetching
 * the loaded asset. Sounds are queued here and also registered by name with the audio object of
 * the GraphicsEngine.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.List.ListStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class ResourceManager {
	private ShaderProgram particleShader;
	
	private Skin skin;

	private BitmapFont ingameFont,popupFont,centerFont,centerLargeFont;

	/**
	 * Shared by every loadAtlas call; each call replaces it with a scanner over the new atlas
	 * text.
	 */
	private Scanner scanner;

	private ResourceManagerStatus status = ResourceManagerStatus.Empty;
	
	/**
	 * Only a starting value; the constructor replaces it with the device density, which
	 * loadCommonAssets maps to a font scale.
	 */
	private float density = 0.6f;
	private DensityType densityType = DensityType.Medium;
	// Texture lookup is two step: name to file name, then file name to loaded asset
	private String textureName = "";
	/**
	 * Maps a texture name to the file name used as its AssetManager key; loadTexture fills it, and
	 * each atlas sheet gets an entry keyed by the sheet's own file name.
	 */
	private Map textureNames;
	/**
	 * Maps a region name to its PackedTexture; a later entry with the same name replaces an
	 * earlier one.
	 */
	private Map packedTextures;
	    
	  private AssetManager assets;
  	 
	  /**
	   * Supplies the audio object that receives the music and sound registrations.
	   */
	  GraphicsEngine graphics;

	  public ResourceManager(GraphicsEngine graphics) 
	  {
		  this.graphics = graphics;
		  textureNames = new HashMap();
		  packedTextures = new HashMap();
		  assets = new AssetManager();
		  density = Gdx.graphics.getDensity();
	  }

	/**
	 * @return the texture
	 */
	public Texture getTexture(String name) {
		// An unknown name falls back to the texture registered as "null"; if that one is also
		// missing, the recursion stops at the equals check and returns null.
		textureName = (String)textureNames.get(name);
		if (textureName == null) {
			// Fall back to the "null" texture
			if (name.equals("null"))
				return null;
			else
				return getTexture("null");
		} 
		
		// The AssetManager only returns assets whose loading has finished, so names queued by
		// updateLoading can be used once status reaches Complete.
		return (Texture)(assets.get(textureName));
	}

	Sound getSound(String name) {
		// The key is the sound's file path as passed to loadSound, not the short name registered
		// with the audio object.
		return (Sound)assets.get(name,Sound.class);
	}
	
	public PackedTexture getPackedTexture(String name) {		
		PackedTexture result = (PackedTexture) packedTextures.get(name);
		// A missing name prints an error and returns the "null" region, which is itself null when
		// no region of that name was added.
		if (result == null) {
			System.out.println("ERROR: Could not find packed texture: " + name);				
			return (PackedTexture)(packedTextures.get("null"));			
		}
		return result;
	}

	/**
	 * @return the skin
	 */
	public Skin getSkin() {
		return skin;
	}

	/**
	 * @return the ingameFont
	 */
	public BitmapFont getIngameFont() {
		return ingameFont;
	}

	/**
	 * @return the popupFont
	 */
	public BitmapFont getPopupFont() {
		return popupFont;
	}

	/**
	 * @return the centerFont
	 */
	public BitmapFont getCenterFont() {
		return centerFont;
	}

	/**
	 * @return the centerLargeFont
	 */
	public BitmapFont getCenterLargeFont() {
		return centerLargeFont;
	}

	  public void dispose() {
		  if (particleShader != null)
		  	particleShader.dispose();
		  // Clearing the AssetManager unloads every asset it loaded, so textures and sounds
		  // fetched earlier must not be used afterwards.
		  assets.clear();
	  }
	 
	  /** Load common resources, the remaining ones are loaded by updateLoading */
	  public void loadCommonAssets() {		    		    
		particleShader = new ShaderProgram("particle.vert", "particle.frag");
		
		skin = new Skin(Gdx.files.internal("data/ui/wolfskin.json"));	
		
		// Adjust fonts based on Density category
		float scale = 1f;
		// Example: a density of 2.0 selects High with scale 1.25, so the small font of 15 becomes
		// (int)18.75 = 18. A density from 1.1 up to 1.4 matches no branch, so scale stays 1 and
		// densityType keeps its value.
		if (density < 0.9f) {
			densityType = DensityType.Low;  scale = 0.75f;
		}
		else if (density >= 0.9f && density < 1.1f) {
			densityType = DensityType.Medium;  scale = 1f;
		}
		else if (density >= 1.4f && density < 2.1f) {
			densityType = DensityType.High; scale = 1.25f;
		}
		else if (density >= 2.1f && density < 3.1f) {
			densityType = DensityType.ExtraHigh; scale = 1.5f;
		}
		else if (density >= 3.1f) {
			densityType = DensityType.ExtraHigh; scale = 2f;
		}
		
		FontFactory f = new FontFactory();
		FileHandle orbitronfile = Gdx.files.internal("data/fonts/OrbitronBold.ttf");
		FileHandle couriersfile = Gdx.files.internal("data/fonts/cour.ttf");

		// Each size is the base size times the density scale, truncated to int; the fonts held in
		// local variables are reachable only through the skin styles set below.
		BitmapFont xsmallFont = f.createFont(orbitronfile, "xsmall", (int)(13 * scale));
		BitmapFont smallFont = f.createFont(orbitronfile, "small", (int)(15 * scale));
		BitmapFont medFont = f.createFont(orbitronfile, "med", (int)(20 * scale));
		BitmapFont largeFont = f.createFont(orbitronfile, "large", (int)(28 * scale));
		ingameFont =  f.createFont(orbitronfile, "ingame", (int)(15 * scale));
		popupFont = f.createFont(orbitronfile, "popup", (int)(32 * scale));
		centerFont = f.createFont(orbitronfile, "center", (int)(20 * scale));
		centerLargeFont = f.createFont(orbitronfile, "centerlarge", (int)(20 * scale));
		BitmapFont courierFont = f.createFont(couriersfile,"controls",(int)(28 * scale));
		
	    ((TextButtonStyle) skin.get("menuButtonBigFont", TextButtonStyle.class)).font = medFont;
	    ((TextButtonStyle) skin.get("menuButtonSmallFont", TextButtonStyle.class)).font = smallFont;
	    ((TextButtonStyle) skin.get("menuButtonFlatBigFont", TextButtonStyle.class)).font = medFont;
	    ((TextButtonStyle) skin.get("menuButtonFlatSmallFont", TextButtonStyle.class)).font = smallFont;
	    
	    ((TextButtonStyle) skin.get("menuCheckedButtonBigFont", TextButtonStyle.class)).font = medFont;
	    ((TextButtonStyle) skin.get("menuCheckedButtonSmallFont", TextButtonStyle.class)).font = smallFont;
	    ((TextButtonStyle) skin.get("menuCheckedButtonFlatBigFont", TextButtonStyle.class)).font = medFont;
	    ((TextButtonStyle) skin.get("menuCheckedButtonFlatSmallFont", TextButtonStyle.class)).font = smallFont;
	    
	    ((TextButtonStyle) skin.get("gameButtonFlat", TextButtonStyle.class)).font = smallFont;
	    ((TextButtonStyle) skin.get("galaxyButton", TextButtonStyle.class)).font = medFont;
	    
	    ((WindowStyle) skin.get("ingameWindow", WindowStyle.class)).titleFont = medFont;
	    ((WindowStyle) skin.get("menuWindow", WindowStyle.class)).titleFont = medFont;
	    ((WindowStyle) skin.get("blankWindow", WindowStyle.class)).titleFont = medFont;
	    ((WindowStyle) skin.get("jobWindow", WindowStyle.class)).titleFont = medFont;    

	    ((LabelStyle) skin.get("menuLargeLabel", LabelStyle.class)).font = largeFont;
	    ((LabelStyle) skin.get("menuMedLabel", LabelStyle.class)).font = medFont;
	    ((LabelStyle) skin.get("menuSmallLabel", LabelStyle.class)).font = smallFont;
	    ((LabelStyle) skin.get("menuXSmallLabel", LabelStyle.class)).font = xsmallFont;
	    
	    ((LabelStyle) skin.get("menuMedLabelCourier", LabelStyle.class)).font = courierFont;
	    
	    ((TextFieldStyle) skin.get("menuTextField", TextFieldStyle.class)).font = smallFont;
	    ((TextFieldStyle) skin.get("ingameTextField", TextFieldStyle.class)).font = smallFont;
	    ((ListStyle) skin.get("menuMedList", ListStyle.class)).font = medFont;
	    ((ListStyle) skin.get("menuSmallList", ListStyle.class)).font = smallFont;
	    ((ListStyle) skin.get("menuXSmallList", ListStyle.class)).font = xsmallFont;
	    
	    ((ListStyle) skin.get("menuMedListCourier", ListStyle.class)).font = courierFont;

	  try {
		  // The atlas sheet and these images are only queued here; they become available once the
		  // finishLoading call at the end of this method returns.
		  loadAtlas("data/textures/","background.atlas");
		  
		  // Training hints
		  loadTexture("tut_control_touch1", "data/textures/training/tut_control_touch1.png");
		  loadTexture("tut_control_touch2", "data/textures/training/tut_control_touch2.png");		  
		  loadTexture("tut_nav", "data/textures/training/tut_nav.png");
		  loadTexture("tut_warp", "data/textures/training/tut_warp_2.png");
		  loadTexture("tut_fight", "data/textures/training/tut_fight.png");
		  loadTexture("tut_resource1", "data/textures/training/tut_resources1.png");
		  loadTexture("tut_resource2", "data/textures/training/tut_resources2.png");
		  loadTexture("tut_resource3", "data/textures/training/tut_resources3.png");		  
		  
		  loadTexture("pilotside_t","data/textures/pilot/reality_scene-sidelight.png");
		  loadTexture("pilotback_t","data/textures/pilot/reality_scene-backlight.png");
		  loadTexture("pilotkey_t","data/textures/pilot/reality_scene-Keylight.png");
		  loadTexture("pilotdefault_t","data/textures/pilot/reality_scene-default.png");

		  // Pilot textures cover the whole 1920x1080 image
		  addPackedTexture("pilotside", "pilotside_t",0,0,1920f,1080f);
		  addPackedTexture("pilotback", "pilotback_t",0,0,1920f,1080f);
		  addPackedTexture("pilotkey", "pilotkey_t",0,0,1920f,1080f);
		  addPackedTexture("pilotdefault", "pilotdefault_t",0,0,1920f,1080f);
		  
	  } catch (FileNotFoundException e) { e.printStackTrace(); }

	  graphics.getAudio().loadMusic("menusong",  "data/music/menublackdiamond.ogg");  

	  // Sounds join the AssetManager queue, and the finishLoading call after them blocks until
	  // every queued asset, atlas sheets included, is loaded.
	  loadSound("menuclick", "data/sounds/menuclick.ogg");
	  loadSound("ufo", "data/sounds/ufo.ogg");

	  // Wait until we are done loading
	  assets.finishLoading();          
	}
	  
	  /**
	   * Only moves Empty to Start, so calling it again during or after loading has no effect;
	   * updateLoading does the actual work.
	   */
	  public void startLoading() {
		  if (status == ResourceManagerStatus.Empty)
			  status = ResourceManagerStatus.Start;		  
	  }
	  
	  /** Asynchronously loads all assets, begins by doing load calls */
	  public void updateLoading() {
		// Before startLoading nothing is queued, so this returns without touching the
		// AssetManager.
		if (status == ResourceManagerStatus.Empty)
			return;					
		
		// The Start branch runs once: it queues the level atlases and sounds, then switches to
		// Loading so later calls only advance the queue.
		if (status == ResourceManagerStatus.Start) {
			// Level specific resources
			try {
				loadAtlas("data/textures/", "planets3.atlas");
				loadAtlas("data/textures/", "mid.atlas");
				loadAtlas("data/textures/", "effects.atlas");
				loadAtlas("data/textures/", "foreground.atlas");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
            // Audio
	  		graphics.getAudio().loadMusic("gamesong", 
	  				  "data/music/vanguardbouncy.ogg");
	  		loadSound("button",  ("data/sounds/button.ogg"));
			loadSound("distantexplosion",  ("data/sounds/distantexplosion.ogg"));
			loadSound("explode1",  ("data/sounds/explode1.ogg"));
			loadSound("explode2",  ("data/sounds/explode2.ogg"));
			loadSound("explode3",  ("data/sounds/explode3.ogg"));
			loadSound("hit",  ("data/sounds/hit.ogg"));
			loadSound("pew",  ("data/sounds/pew.ogg"));
			loadSound("shot",  ("data/sounds/shot.ogg"));
			loadSound("spawn",  ("data/sounds/spawn.ogg"));
			loadSound("target",  ("data/sounds/target.ogg"));
			loadSound("targetsingle",  ("data/sounds/targetsingle.ogg"));
			loadSound("thruster",  ("data/sounds/thruster.ogg"));
			loadSound("warp",  ("data/sounds/warp.ogg"));
			loadSound("missile_explode",  ("data/sounds/missile_explode.ogg"));
			loadSound("ship_explode",  ("data/sounds/ship_explode.ogg"));
			loadSound("warpshort",  ("data/sounds/warpshort.ogg"));
			loadSound("missile_launch1",  ("data/sounds/missile_launch1.ogg"));
			loadSound("missile_launch2",  ("data/sounds/missile_launch2.ogg"));				
			loadSound("chargeup",  ("data/sounds/chargeup.ogg"));					
			loadSound("beamstream",  ("data/sounds/beamstream.ogg"));
			loadSound("beamscan",  ("data/sounds/beamscan.ogg"));
			
		  status = ResourceManagerStatus.Loading;
		} else if (status == ResourceManagerStatus.Loading) {		  
		  // load some, will return true if done loading
		  if (assets.update()) {
			  // assets.update loads part of the queue per call and returns true once nothing is
			  // left, so updateLoading must keep being called, for example once per frame, until
			  // status reads Complete.
			  status = ResourceManagerStatus.Complete;
		  }
		} else if (status == ResourceManagerStatus.Complete) {
		}

	  }  
	  public ResourceManagerStatus getStatus() {	  
		  return status;
	  }
	  
	  public float getProgress() {
		  // Fraction from 0 to 1 of the assets queued in the AssetManager, which suits a loading
		  // bar while status is Loading.
		  return assets.getProgress();
	  }
	  
	  private void loadSound(String name, String filename) {
		  // The AssetManager key is the file path, which is what getSound expects, while the audio
		  // object receives the short name along with that path.
		  assets.load(filename,Sound.class);
		  graphics.getAudio().addSound(name, filename);
	  }
	  
	  private void loadTexture(String name, String filename) {
		  TextureParameter params = new TextureParameter();
		  // Mipmaps are generated because both filters sample mipmaps. The name-to-file mapping is
		  // recorded at once, before the texture has loaded.
		  params.minFilter = TextureFilter.MipMapLinearNearest;
		  params.magFilter = TextureFilter.MipMapLinearNearest;
		  params.genMipMaps = true;
		  assets.load(filename, Texture.class, params);
		  textureNames.put(name,filename);
	  }
	  
	  private void addPackedTexture(String name, String textureName, float x, float y, float width, float height) {
		  // Coordinates and size are pixel values within the texture named by textureName, which
		  // getTexture resolves later.
		  PackedTexture packedTexture = new PackedTexture(name, textureName, x,y,width,height);
		  packedTextures.put(name, packedTexture);
	  }

/* Load a texturepacker atlas and chop it up into packed texture regions
    */
  private void loadAtlas(String directory, String atlas_name) throws FileNotFoundException {	  
	  try {
		  // The file is read whole and parsed line by line in the texture packer layout: a leading
		  // line, the sheet file name, an optional size line, then three more header lines.
		  scanner = new Scanner(Gdx.files.internal(directory + atlas_name).readString());

		  // Skip the leading line, then read the texture file name
		  scanner.nextLine();
		  String spritesheet = scanner.nextLine();		  
		  
		  // The sheet is registered under its own file name, which is the texture name each region
		  // below refers to.
		  loadTexture(spritesheet,directory + spritesheet);
		  
		  // Ignore the remaining header settings
		  if (scanner.nextLine().contains("size"))
			  scanner.nextLine();
		  scanner.nextLine();
		  
		  scanner.nextLine();		  		  
		  
		  // Each region block starts with its name; if the next line does not contain "rotate",
		  // one extra line is skipped before the xy line.
		  while (scanner.hasNext() ) {
			  String packedTextureName = scanner.nextLine();
			  if (!scanner.nextLine().contains("rotate"))
				  scanner.nextLine();

			  // xy: 469, 523
			  String[] xy_text = scanner.nextLine().split(",");
			  
			  // Example: "  xy: 469, 523" splits at the comma into "  xy: 469" and " 523";
			  // removing the six-character prefix gives "469", and removing the first character
			  // gives "523".
			  String x_text = xy_text[0].substring("  xy: ".length());
			  String y_text = xy_text[1].substring(1); // Whitespace on front
			  
			  // Width/height string, chop off leading "  size: "
			  String[] wh_text = scanner.nextLine().split(",");
			  // The size line is cut the same way, removing the eight characters of "  size: ", so
			  // "  size: 64, 32" gives width 64 and height 32.
			  String width_text = wh_text[0].substring("  size: ".length());
			  String height_text = wh_text[1].substring(1); // Whitespace on front

			  // Ignore some attributes for now
			  scanner.nextLine();
			  scanner.nextLine();

			  scanner.nextLine();

			  // Regions are stored as they are parsed, so an exception part way through leaves the
			  // earlier regions registered.
			  addPackedTexture(packedTextureName,spritesheet, Float.parseFloat(x_text),
					  Float.parseFloat(y_text),Float.parseFloat(width_text),Float.parseFloat(height_text));
		  }	   
		  
	  } catch (Exception e) {
		   // Any read or parse error ends the loop and is only printed, so the method returns
		   // normally, with its sheet possibly already queued.
		   System.out.println("Problem loading atlas: " + e);		  
	  }
  }

/**
 * Font size category chosen from the density in loadCommonAssets; ExtraHigh covers densities from
 * 2.1 upward.
 */
enum DensityType {
	Low,
	Medium,
	High,
	ExtraHigh
}

/** Loading state of the ResourceManager. */
public enum ResourceManagerStatus {
	/** Resources have not been requested to load.
	 */
	Empty,
	/** Loading was requested, load calls are issued next.
	 */
	Start,
	/** Assets are being loaded.
	 */
	Loading,
	/** ResourceManager has completed loading.
	 */
	Complete };

}
