/*
 * Runs the in-app purchase shop panel. A per-frame update() state machine asks the platform for
 * its inventory and waits, up to a timeout, for onInventoryLoaded; it then builds one toggle
 * button per item and shows the checked item's details. Purchases go out through purchaseSelected
 * with a payload made of the player's id or name plus a random suffix. The platform answers
 * through onPurchaseResult, which marks the item PURCHASED and asks the server to unlock it. While
 * items are shown, update() keeps re-checking PURCHASED items against the player data's member
 * list and clears those that were delivered or that cannot be validated.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import velrania.utility.IPlatform;
import velrania.utility.InAppPurchaseItem;
import velrania.utility.PurchaseCallback;

import miretia.utility.ProtocolUtils;
import miretia.utility.ThresholdAccumulator;
import miretia.utility.json.JsonObject;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.common.MenuPanel;
import wolf359.main.Wolf359Application;

public class ShopTable extends MenuPanel implements PurchaseCallback{
	
	/**
	 * Shown when a purchased item's payload names a different player; that item is then cleared
	 * from the platform.
	 */
	private final String pendingTransactionMessage = "There was a pending transaction that was removed from a previous account. "
			+ "Please contact support@studio.example if the item was never delivered.";
	/**
	 * Shown when an unlock request already went out for a purchase and the purchase is still not
	 * listed as delivered.
	 */
	private final String validationErrorMessage = "Sorry, there was an error validating this purchase. "
			+ "Please contact support@studio.example if the item was never delivered.";

	/**
	 * Set by onInventoryLoaded and cleared by update(). It is volatile so that update() sees it
	 * even if the callback runs on another thread. pendingItems is written first, so once the flag
	 * reads true, the list is already in place.
	 */
	volatile private boolean itemsReady = false;
	private volatile List pendingItems;
	private SecureRandom random;
	private Table itemList;
	private ButtonGroup itemGroup;
	private ScrollPane itemScroll;
	private Table detailPanel;
	private Label statusLabel;
	private Table imageTable;
	private	Label nameLabel;
	private	Label itemNameLabel;
	private	Label descriptionLabel;
	private	ScrollPane detailScroll;
	/**
	 * Visible only while the checked item is FORSALE, as decided in showItemDetails; hidden while
	 * loading.
	 */
	TextButton purchaseButton;
	/**
	 * Holds items in the order their buttons were added; while it is empty, addItemButton checks
	 * and shows the next item it adds.
	 */
	private List items;
	private ShopStatus status = ShopStatus.Start;
	
   	private ThresholdAccumulator fetchTimer = new ThresholdAccumulator(5.0f);//timeout value for getting items
   	/**
   	 * Stays false until the first validation pass, which runs as soon as player data exists rather
   	 * than waiting for validateTimer.
   	 */
   	private boolean processed = false;
   	private ThresholdAccumulator validateTimer = new ThresholdAccumulator(5.0f);//interval for re-checking purchases


	public ShopTable(InGameMenuManager manager, Stage stage, Skin skin) {
		super(manager, stage, skin);
		
        try {
			// randomPayload draws the random suffix of each purchase payload from this generator.
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e1) {
			// random stays null
		}

        table.setBackground(DialogBackgrounds.flashBackground);
        
		Table itemsHolder = new Table();
		itemList = new Table();
		itemList.top();
        itemScroll = new ScrollPane(itemList, skin, "noBackground");
        itemScroll.setFadeScrollBars(false);
        itemScroll.setForceScroll(false, true);
        itemsHolder.add(itemScroll).expand().fill();

        // details panel
        Table detailHolder = new Table();
        detailPanel = new Table();
        
        // Fills the detail area until items are loaded; the NoItems state later reuses it for its
        // message.
        statusLabel = new Label("Retrieving Items...", skin, "menuSmallLabel");
        statusLabel.setAlignment(Align.topLeft);
        statusLabel.setWrap(true);

        detailPanel = new Table();       
        imageTable = new Table();
        imageTable.left();

        nameLabel = new Label("Name: ", skin, "menuSmallLabel");
        itemNameLabel = new Label("Item Name", skin, "menuSmallLabel");
        itemNameLabel.setAlignment(Align.topLeft);
        descriptionLabel = new Label("Test Test label\ntest2\ntest3", skin, "menuSmallLabel"); 
        descriptionLabel.setAlignment(Align.topLeft);
        descriptionLabel.setWrap(true);
        detailPanel.top().left();
        detailPanel.add(imageTable).colspan(2).expandX().fillX();
        detailPanel.row();
        detailPanel.add(nameLabel).left();
        detailPanel.add(itemNameLabel).left().expandX().fillX();
        detailPanel.row();
        detailPanel.add(descriptionLabel).left().expandX().fillX().colspan(2);
        
        detailScroll = new ScrollPane(detailPanel, skin, "noBackground");
        detailScroll.setFadeScrollBars(false);
        detailScroll.setForceScroll(false, true);
        detailHolder.add(detailScroll).expand().fill();

        // purchase button
        Table buttonRow = new Table();
        purchaseButton = new TextButton("Purchase", skin, "menuButtonBigFont");
        purchaseButton.addListener(new ShopTableTouchListener(this));
        purchaseButton.setVisible(false);
        buttonRow.add(purchaseButton).expandX().fillX();
        	
        // Right column layout
        Table rightColumn = new Table();
        rightColumn.add(detailHolder).expand().fill().pad(unitHeight * 2);
        rightColumn.row();
        rightColumn.add(buttonRow).expandX().fillX();

        // Combined layout
        Table contentRow = new Table();
        // The item list gets a fixed width of 16 units and the detail column expands into whatever
        // space remains.
        contentRow.add(itemsHolder).expandY().fillY().width(unitWidth * 16).space(unitWidth * 1);
        contentRow.add(rightColumn).expand().fill().space(unitWidth * 1);
        table.add(contentRow).expand().fill();
        
        // Starts empty; only addItemButton adds to it.
        items = new ArrayList();
	}

	/**
	 * Advances the shop one step per call. Start repeats on every call until the platform's in-app
	 * status is Success or Fail, so an undecided status keeps the retrieving message on screen.
	 */
	public void update(float delta) {
	          if (status == ShopStatus.Start) {
	        	// show "Retrieving Items"
	              detailPanel.clear();
	              detailPanel.add(statusLabel).expand().fill();
	              purchaseButton.setVisible(false);
	              if (Wolf359Application.platform.getInAppStatus() == IPlatform.InAppStatus.Success) {
	            	// ask the platform for its inventory; it answers through onInventoryLoaded
	            	  	Wolf359Application.platform.queryInventory(this);
	            	  status = ShopStatus.GettingItems;
	              } else if (Wolf359Application.platform.getInAppStatus() == IPlatform.InAppStatus.Fail) {
	                  status = ShopStatus.NoItems;
	              }
	          } else if (status == ShopStatus.GettingItems) {
	        	  // The timeout is tested before itemsReady, so an inventory that arrives on the
	        	  // same call as the timeout is ignored and the shop shows no items.
	        	  if(fetchTimer.accumulate(delta)){
	        		  //the fetch timer expired. no items loaded in timely fashion
	        		  status = ShopStatus.NoItems;
	        	  }
	        	  else if(itemsReady) {
	        		  // showItems builds buttons only while status is still GettingItems, which
	        		  // holds at this point.
	        		  showItems(pendingItems);
	        		  itemsReady = false;
	        		  status = ShopStatus.ShowingItems;
	        	  }
	        	  
	          } else if (status == ShopStatus.ShowingItems) {
	        	  // check pending purchases once player data is there, then again on each interval
	        	  if ( !processed && this.manager.getPlayerData() != null || validateTimer.accumulate(delta) && this.manager.getPlayerData() != null) {
	        		  // This branch runs on the first pass once player data exists, then whenever
	        		  // validateTimer reports that its interval has elapsed. Because of
	        		  // short-circuiting, the timer accumulates only after the first pass or while
	        		  // player data is missing.
	        		  processed = true;
	        		  for (Object obj : items) {
	        			  InAppPurchaseItem item = (InAppPurchaseItem)obj;
	        			  if (item.getStatus() == InAppPurchaseItem.InAppPurchaseStatus.PURCHASED) {
	        				  if (this.manager.isAuthConnected() && item.getOrderId() != null) {
	        					  // The order id is parsed as JSON. Its developerPayload is
	        					  // matched against the player's member list, then split at its
	        					  // last '|', the separator that purchaseSelected puts before the
	        					  // random suffix.
	        					  JsonObject json = new JsonObject(item.getOrderId());
	        					  String payload = json.getString("developerPayload");
	        					  //check if the player data already lists this payload as delivered
	        					  boolean delivered = false;
	        					  // There is no break; the ternary keeps delivered true once any
	        					  // member matches.
	        					  for(String id : (List<String>) this.manager.getPlayerData().getMembers()){
	        						  delivered = id.equals(payload) ? true : delivered;
	        					  }
	        					  if(!delivered){
		        					  // Example: a payload of "42|" plus a suffix gives fullId
		        					  // "42", which then matches a player whose id is 42.
		        					  String fullId = payload.substring(0, payload.lastIndexOf("|"));
	        						  // The non-short-circuit | evaluates both sides. The id is
	        						  // compared as decimal text and the name without regard to
	        						  // case, so payloads built from either form are accepted.
	        						  if(fullId.equals(Integer.toString(this.manager.getPlayerData().getId()))
	        								  |
	        								  fullId.toUpperCase().equals(this.manager.getPlayerData().getName().toUpperCase())
	        								  ){
	        							  // A retry count above zero means an unlock request was
	        							  // already sent on an earlier pass and the payload is
	        							  // still not listed. Example: the first pass sends the
	        							  // request and sets the count to 1; if the item is still
	        							  // undelivered at the next interval, this error is shown
	        							  // instead of a second request.
	        							  if(item.getRetryCount() > 0){
	        								  //we've tried validating this already.
	        								  this.manager.getGame().getGraphicsEngine().getUiManager().showDialog(this.manager.getStage(), 
	        										  this.validationErrorMessage, false);
	        								  delivered = true;// mark it handled so it is cleared from the platform
	        							  }
	        							  else{
	        							    //the payload belongs to this player, so send it for validation.
	        							  	this.manager.getTachyonClient().requestPurchaseUnlock(item.getOrderId(), item.getPurchaseToken());
	        							  	item.incrementRetry();
	        							  }
	        						  } 
	        						  else{
	        							  //not owned by this player. tell the user that something is up.
	        							  this.manager.getGame().getGraphicsEngine().getUiManager().showDialog(this.manager.getStage(), 
	        									  this.pendingTransactionMessage, false);
	        							  delivered = true;
	        						  }
	        					  }        					  
	        					  // delivered covers three cases: the payload is already a member,
	        					  // validation failed, or the payload belongs to another player.
	        					  // Each such item is passed to restorePurchase, reset to FORSALE,
	        					  // and the details are redrawn so the purchase button comes back.
	        					  if(delivered && item.getOrderId() != null){
	        						  Wolf359Application.platform.restorePurchase(item.getOrderId());
	        						  item.setStatus(InAppPurchaseItem.InAppPurchaseStatus.FORSALE);
		        					  refreshDetails();
	        					  }	    			  
	        				  }
	        			  }
	        		  }
	        	  }
	              
	          } else if (status == ShopStatus.NoItems) {
	        	  // no items available
	        	  statusLabel.setText("No items available.");
	          }
	      }
	  
	
	@Override
	public void onInventoryLoaded(List inventory) {
		//called by the platform with the InAppPurchaseItem list; picked up in update()
		pendingItems = inventory;
        itemsReady = true;
	}
	
	@Override
	public void onPurchaseResult(String details, String signature) {
		//called by the platform with the details of a purchase.
        System.out.println("Shop got purchase details");
        JsonObject json = new JsonObject(details);
        // The product id selects the item by sku and only the first match is updated; if nothing
        // matches, the unlock request below is still sent.
        String pid = json.getString("productId");
		for (Object obj : items) {
			InAppPurchaseItem inItem = (InAppPurchaseItem)obj;
			if (inItem.getSku().equals(pid)) { 
		        inItem.setStatus(InAppPurchaseItem.InAppPurchaseStatus.PURCHASED);
		        inItem.setReceipt(details, signature);
		        refreshDetails();
		        break;
		      }
		}
		if(this.manager.isAuthConnected()){
	  		// The retry count is not touched here, so a later validation pass in update() may send
	  		// another unlock for this item before it reports an error.
	  		this.manager.getTachyonClient().requestPurchaseUnlock(details, signature);
		}
		
		
	}
	
	/**
	 * Needs the ButtonGroup that showItems builds and a checked button in it. Buttons are mapped
	 * back to items by display name, so among skus that all show as "UNKNOWN" the first one is
	 * bought.
	 */
	final void purchaseSelected() {
		
		//when a user purchases an item through the game
		TextButton btn = (TextButton) itemGroup.getChecked();
		String compareName = btn.getName();
		for (Object obj : items) {
			InAppPurchaseItem inItem = (InAppPurchaseItem)obj;
			String dispName = displayName(inItem.getSku());
			if (dispName.equals(compareName)) {
					System.out.println("Shop requesting purchase for sku: " + inItem.getSku());
					// payload is the player id (or name when there is no id) and a random suffix
					String payload = manager.getGame().getUserId() < 0?
							manager.getPlayerData().getName(): Integer.toString(manager.getGame().getUserId());
					// The prefix above is the player's name when getUserId is negative and the
					// numeric id otherwise; update() accepts either form when matching.
					payload += "|" + randomPayload();

					// This panel is passed as the callback, so the result comes back through
					// onPurchaseResult.
					Wolf359Application.platform.purchase(
							inItem.getSku(), 
							payload,
							this);
					break;
			}
		}
	}
	
	/**
	 * Redraws the details for the checked button's item. If no item matches, it unchecks
	 * everything and blanks the labels and the purchase button. Callers use it after each status
	 * change so the purchase button follows FORSALE.
	 */
	final void refreshDetails() {
		TextButton btn = (TextButton) itemGroup.getChecked();
		String compareName = btn.getName();
		for (Object obj : items) {
			InAppPurchaseItem inItem = (InAppPurchaseItem)obj;
			String dispName = displayName(inItem.getSku());
			if (dispName.equals(compareName)) {
				showItemDetails(inItem);
				return;
			}
		}
		itemGroup.uncheckAll();
		itemNameLabel.setText("");
		descriptionLabel.setText("");
		purchaseButton.setVisible(false);
	}
	


	  /**
	   * Returns without doing anything unless status is GettingItems, so repeat calls cannot add
	   * duplicate buttons. It rebuilds detailPanel because the Start state replaced its contents
	   * with statusLabel.
	   */
	  private void showItems(List items) {
	      // build item list UI
	      if (status == ShopStatus.GettingItems) {
	          detailPanel.clear();
	          detailPanel.top().left();
	          detailPanel.add(imageTable).colspan(2).expandX().fillX();
	          detailPanel.row();
	          detailPanel.add(nameLabel).left();
	          detailPanel.add(itemNameLabel).left().expandX().fillX();
	          detailPanel.row();
	          detailPanel.add(descriptionLabel).left().expandX().fillX().colspan(2);
	          // A minimum and maximum check count of 1 keeps exactly one item selected once any
	          // button exists, which purchaseSelected and refreshDetails rely on.
	          itemGroup = new ButtonGroup();
	          itemGroup.setMaxCheckCount(1);
	          itemGroup.setMinCheckCount(1);
	          // This loop walks the parameter, which shadows the items field; addItemButton copies
	          // each entry into the field.
	          for (Object item : items) {
	        	  addItemButton((InAppPurchaseItem)item);
	          }
	          status = ShopStatus.ShowingItems;
	      }
	  }

	  private void addItemButton(InAppPurchaseItem item) {
	      // build UI button for an in app purchase item

	      TextButton itemButton = new TextButton(displayName(item.getSku()), skin, "menuCheckedButtonSmallFont");
	      itemButton.addListener(new ShopButtonTouchListener(this, itemButton));
	      // The display name doubles as the button name that purchaseSelected and refreshDetails
	      // match against.
	      itemButton.setName(displayName(item.getSku()));
	      itemList.row();
	      itemList.add(itemButton).width(unitWidth * 15);
	      itemGroup.add(itemButton);
	      // Only the item added while the field is still empty gets checked and shown, which makes
	      // the first item the initial selection.
	      if (items.size() == 0) {
	          itemButton.setChecked(true);
	          showItemDetails(item);
	      }
	      items.add(item);
	  }

	  /**
	   * Maps each known sku to a title that includes the platform price, a banner texture key and
	   * a description. Any other sku gets a placeholder texture and empty text.
	   */
	  private void showItemDetails(InAppPurchaseItem item) {
	      String name;
	      String desc;
	      String image;

	      // check item sku to get correct artwork and description
	      if (item.getSku().equals("com.embersol.alpha_credits")) {
	    	name = "Hyper Core Drop: "+item.getPrice(); 
	        image = "corebanner1";
	        desc = "The Hyper Core Drop is a premium upgrade for Starwake: Mercenaries. It includes the following:\n\n-100 hyper cores that can be used for utility and cosmetic upgrades."
	              +"\n-Remove advertisements.\n\nIn appreciation for your support of Starwake, all purchases will remove any in game advertising now and in the future. Thank you for your support!\n\n";
	      } else if (item.getSku().equals("com.embersol.bravo_credits")) {
	    	 name = "Hyper Core Pack: "+item.getPrice();
	         image = "corebanner2";
	         desc = "The Hyper Core Pack is a premium upgrade for Starwake: Mercenaries. It includes the following:\n\n-250 hyper cores that can be used for utility and cosmetic upgrades."
	              +"\n-Remove advertisements.\n\nIn appreciation for your support of Starwake, all purchases will remove any in game advertising now and in the future. Thank you for your support!\n\n";

	      } else if (item.getSku().equals("com.embersol.charlie_credits")) {
		    	 name = "Hyper Core Cache: "+item.getPrice();
		         image = "corebanner3";
		         desc = "The Hyper Core Drop is a premium upgrade for Starwake: Mercenaries. It includes the following:\n\n-600 hyper cores that can be used for utility and cosmetic upgrades."
		              +"\n-Remove advertisements.\n\nIn appreciation for your support of Starwake, all purchases will remove any in game advertising now and in the future. Thank you for your support!\n\n";
		  
		  } else {
	          image = "portraitfemale1";
	          name = "";
	          desc = "";
	      }

	      // Skin.get throws if the texture key is not registered in the skin.
	      TextureRegion region = skin.get(image, TextureRegion.class);
	      Image img = new Image(region);
	      imageTable.clear();
	      imageTable.add(img).size(unitWidth * 56, unitWidth * 7).left().space(unitWidth * 2);

	      itemNameLabel.setText(name);
	      descriptionLabel.setText(desc);
	      
	      System.out.println("Set description for sku: "+item.getSku()+". status: "+item.getStatus());
	      // Only FORSALE items can be bought; a PURCHASED item keeps the button hidden until
	      // update() clears it.
	      if (item.getStatus() == InAppPurchaseItem.InAppPurchaseStatus.FORSALE) {
	    	  purchaseButton.setVisible(true);
	      } else {
	    	  purchaseButton.setVisible(false);

	      }
	  }
	  
	  /**
	   * Gives each known sku its label; every other sku becomes "UNKNOWN", so such items share one
	   * button name.
	   */
	  private String displayName(String productId) {
		  if(productId.equals("com.embersol.alpha_credits")){
			  return "Core Drop";
		  }
		  else if(productId.equals("com.embersol.bravo_credits")){
			  return "Core Pack";
		  }
		  else if(productId.equals("com.embersol.charlie_credits")){
			  return "Core Cache";
		  }
		  else if(productId.equals("test1")){
			  return "Test1";
		  } 
		  else if(productId.equals("android.test.purchased")){
			  return "Test Purchased";
		  }
		  else if(productId.equals("android.test.canceled")){
			  return "Test Canceled";
		  } 
		  else if(productId.equals("android.test.item_unavailable")){
			  return "Test Unavailable";
		  }
		  else 
			  return "UNKNOWN";
	  }

	  /**
	   * Eight random bytes (64 bits), base64-encoded, form the suffix after '|' in purchase
	   * payloads.
	   */
	  String randomPayload() {

	    byte[] bytes = new byte[8];
	    random.nextBytes(bytes);
	    String random = ProtocolUtils.base64Encode(bytes);
	    return random;
	  }
	  
	  /**
	   * Start waits for the platform, GettingItems waits for the inventory or the timeout,
	   * ShowingItems runs purchase validation, and NoItems only shows its message.
	   */
	  enum ShopStatus {
	    Start,
	    GettingItems,
	    NoItems,
	    ShowingItems
	  }
	
}
