/*
 * Builds a scrolling market list of ship, primary weapon or alt weapon modules for one pilot,
 * shows the cost of a picked entry and sends the purchase. A call to showShipPurchases,
 * showPrimaryPurchases or showAltPurchases stores the pilot id and resets through onOpen. It then
 * lists every module type except NotDefined and the installed one, and calls show. Each entry's
 * listener is given this dialog plus the new and installed types, the same pair the matching
 * update method takes. That method records the choice and remainingMetals and refreshes the value
 * labels. confirmPurchase reads those fields, and hide resets them again through onOpen.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.text.DecimalFormat;

import brasalio.pilot_modules.MercModulesAltWeapon;
import brasalio.pilot_modules.MercModulesAltWeapon.MercModuleAltWeaponType;
import brasalio.pilot_modules.MercModulesPrimaryWeapon;
import brasalio.pilot_modules.MercModulesPrimaryWeapon.MercModulePrimaryWeaponType;
import brasalio.pilot_modules.MercModulesShip;
import brasalio.pilot_modules.MercModulesShip.MercModuleShipType;
import brasalio.tachyon_objects.PilotInfo;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.common.DialogBase.BackgroundType;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;

/**
 * One instance serves all three slot kinds, so the list, selection fields and remainingMetals are
 * shared and must be reset between openings.
 */
public class DialogPilotPurchases extends DialogBase {

	/**
	 * Set by each show method before onOpen runs; onOpen and hide leave it untouched, so
	 * confirmPurchase sends the id of the pilot last shown.
	 */
	private int pilotId;
	/**
	 * Formats every amount with thousands grouping and no decimals, e.g. 1250000 as 1,250,000
	 * where the locale groups with commas; negative amounts keep their minus sign.
	 */
	private DecimalFormat formatter = new DecimalFormat("#,###,###");
	/**
	 * Metals left after the chosen purchase; -1 means nothing has been picked yet, which
	 * confirmPurchase treats like an unaffordable choice and refuses.
	 */
	private int remainingMetals = -1;

	/**
	 * NotDefined in all three fields means no selection; confirmPurchase sends a request only if
	 * at least one of them differs.
	 */
	private MercModuleShipType selectedShipType = MercModuleShipType.NotDefined;
	private MercModulePrimaryWeaponType selectedPrimaryType = MercModulePrimaryWeaponType.NotDefined;
	private MercModuleAltWeaponType selectedAltType = MercModuleAltWeaponType.NotDefined;

	/**
	 * Holds the module entries, or emptyLabel when none qualify; onOpen clears it on every opening
	 * and on every hide.
	 */
	private Table listTable = new Table();
	private ScrollPane listScroll;

	private Label emptyLabel;
	private Label costValue;
	private Label refundValue;
	private Label totalValue;
	private Label currentMetalsValue;
	private Label afterMetalsValue;

	/**
	 * Recreated by each show method, so buttons from an earlier opening are not grouped with the
	 * new entries.
	 */
	ButtonGroup<Button> buttonGroup;

	TextButton cancelButton;
	TextButton purchaseButton;

	public DialogPilotPurchases(InGameMenuManager menuManager, Stage stage, Skin skin) {
		super(menuManager, stage, skin, BackgroundType.CUT_CORNERS, "Fighter Market");

		listTable.setBackground(DialogBackgrounds.flatBlueButton);
		listTable.top().left();

		// Fading and overscroll are switched off, so the scroll bars stay visible and the list
		// stops hard at its ends.
		listScroll = new ScrollPane(listTable, skin, "noBackground");
		listScroll.setFadeScrollBars(false);
		listScroll.setOverscroll(false, false);

		// Reused across openings and added to listTable only when a show method finds no entry to
		// list.
		emptyLabel = new Label("No items available for this slot.", skin, "menuSmallLabel");

		Table costTable = new Table();
		Table metalsTable = new Table();

		costTable.left().bottom();
		metalsTable.left().bottom();

		Label costLabel = new Label("Cost: ", skin, "menuSmallLabel");
		costValue = new Label("0", skin, "menuSmallLabel");

		Label refundLabel = new Label("Refund: ", skin, "menuSmallLabel");
		refundValue = new Label("0", skin, "menuSmallLabel");

		Label totalLabel = new Label("Total: ", skin, "menuSmallLabel");
		totalValue = new Label("0", skin, "menuSmallLabel");

		Label currentMetalsLabel = new Label("Current Metals: ", skin, "menuSmallLabel");
		currentMetalsValue = new Label("0", skin, "menuSmallLabel");

		Label afterMetalsLabel = new Label("After Metals: ", skin, "menuSmallLabel");
		afterMetalsValue = new Label("0", skin, "menuSmallLabel");

		costTable.add(costLabel).right().bottom().expandX();
		costTable.add(costValue).right().bottom();
		costTable.row();
		costTable.add(refundLabel).right().bottom().expandX();
		costTable.add(refundValue).right().bottom();
		costTable.row();
		costTable.add(totalLabel).right().bottom().expandX();
		costTable.add(totalValue).right().bottom();

		metalsTable.add(currentMetalsLabel).right().bottom().expandX().padTop(3 * unitHeight);
		metalsTable.add(currentMetalsValue).right().bottom();
		metalsTable.row();
		metalsTable.add(afterMetalsLabel).right().bottom().expandX();
		metalsTable.add(afterMetalsValue).right().bottom();

		cancelButton = new TextButton("Cancel", skin, "menuButtonFlatBigFont");
		cancelButton.addListener(new PurchasesCloseListener(this));

		purchaseButton = new TextButton("Purchase", skin, "menuButtonFlatBigFont");
		purchaseButton.addListener(new PurchasesSelectionListener(this));

		footerTable.add(cancelButton).expandX().fillX().space(2 * unitWidth);
		footerTable.add(purchaseButton).expandX().fillX().space(2 * unitWidth);

		Table layout = new Table();
		// The list spans both columns and takes the spare space, while the cost and metals tables
		// share the row beneath it.
		layout.add(listScroll).expand().fill().pad(3 * unitWidth).width(50 * unitWidth).colspan(2);
		layout.row();
		layout.add(costTable).expandX().fillX().pad(1 * unitWidth).bottom();
		layout.add(metalsTable).expandX().fillX().pad(1 * unitWidth).bottom();

		contentTable.add(layout);

	}

	/**
	 * Clears the content and resets values.
	 */
	@Override
	public void onOpen() {
		// pilotId is left alone here, so the id a show method sets just before calling this
		// survives the reset.
		super.onOpen();
		listTable.clear();

		selectedShipType = MercModuleShipType.NotDefined;
		selectedPrimaryType = MercModulePrimaryWeaponType.NotDefined;
		selectedAltType = MercModuleAltWeaponType.NotDefined;

		costValue.setText(formatter.format(0));
		refundValue.setText(formatter.format(0));
		totalValue.setText(formatter.format(0));
		currentMetalsValue.setText(formatter.format(0));
		afterMetalsValue.setText(formatter.format(0));
		// The labels return to 0 and remainingMetals to -1 rather than 0, so Purchase is refused
		// until an entry is picked.
		remainingMetals = -1;
	}

	/**
	 * Creates and fills the list with fighter modules. "currentModuleType" is
	 * used to exclude the currently installed option on this pilot.
	 */
	public void showShipPurchases(MercModuleShipType currentModuleType, PilotInfo pilot) {

		// Without ship data no research, reputation or metals can be read, so the dialog closes
		// instead of listing.
		if (menuManager.getShipData() == null) {
			hide();
		} else {
			pilotId = pilot.getPilotId();

			// Clears the previous list and selection before the new entries are added.
			onOpen();
			setTitle("Purchase Mercenary Ship");

			MenuEntryPanel buttonHolder;

			listTable.top().left();
			// At most one entry can be checked and none is required, so the player may uncheck the
			// only choice.
			buttonGroup = new ButtonGroup<Button>();
			buttonGroup.setMaxCheckCount(1);
			buttonGroup.setMinCheckCount(0);

			boolean isEmpty = true;
			MercModuleShipType[] allModuleTypes = MercModuleShipType.values();

			for (int i = 0; i < allModuleTypes.length; i++) {

				// Skips the NotDefined placeholder and the installed module; e.g. with five types
				// including NotDefined and a defined current type, three entries are listed.
				if ((allModuleTypes[i] == MercModuleShipType.NotDefined) || (allModuleTypes[i] == currentModuleType)) {
					continue;
				}

				// Checks run in the order research, reputation, pilot credits, and only the first
				// failure is kept. An entry lacking both research and reputation therefore shows
				// only the research text.
				ButtonStatus status = ButtonStatus.Available;

				if (MercModulesShip.modulesByType.get(allModuleTypes[i])
						.hasResearch(menuManager.getShipData().getStats()) == false) {
					status = ButtonStatus.ResearchBlocked;
				} else if (MercModulesShip.modulesByType.get(allModuleTypes[i])
						.meetsReputation(menuManager.getShipData().getFactionReputations()) == false) {
					status = ButtonStatus.FactionBlocked;
				} else if (MercModulesShip.modulesByType.get(allModuleTypes[i])
						.isTechAvailable(pilot.getCredits()) == false) {
					status = ButtonStatus.TechBlocked;
				}

				// The new and installed types go to the entry's listener, giving it the pair
				// updateShipCosts needs.
				final MercModuleShipType newModule = allModuleTypes[i];
				final MercModuleShipType oldModule = currentModuleType;

				// Each entry shows the name, icon and metal cost with an M suffix; e.g. a cost of
				// 12000 reads "Metal Cost: 12,000M".
				buttonHolder = new MenuEntryPanel(skin, allModuleTypes[i].toString(),
						"Metal Cost: "
								+ formatter.format(MercModulesShip.modulesByType.get(allModuleTypes[i]).getCost())
								+ "M",
						MercModulesShip.modulesByType.get(allModuleTypes[i]).getIconName(),
						"menuCheckedButtonFlatSmallFont", false, 25 * unitWidth);
				buttonHolder.setFooter("\"" + MercModulesShip.modulesByType.get(allModuleTypes[i]).getDescription()
						+ "\"");
				buttonHolder.getButton()
						.addListener(new ShipModuleListener(this, buttonHolder, newModule, oldModule));

				// Any blocked status disables the button and replaces the subtitle with what is
				// missing; the entry stays in the list and in the button group.
				if (status == ButtonStatus.ResearchBlocked) {
					buttonHolder.getButton().setDisabled(true);
					buttonHolder.setSubtitle("Research the following technologies to unlock: "
							+ MercModulesShip.modulesByType.get(allModuleTypes[i]).getResearchText());
				} else if (status == ButtonStatus.FactionBlocked) {
					buttonHolder.getButton().setDisabled(true);
					buttonHolder.setSubtitle("You need the following reputation level to unlock: "
							+ MercModulesShip.modulesByType.get(allModuleTypes[i]).getReputationText());
				} else if (status == ButtonStatus.TechBlocked) {
					buttonHolder.getButton().setDisabled(true);
					buttonHolder.setSubtitle(
							"This ship requires a pilot at rank: "
									+ MercModulesShip.modulesByType.get(allModuleTypes[i])
											.getTechLevel().shipName());
				}

				buttonGroup.add(buttonHolder.getButton());
				listTable.add(buttonHolder.getRoot()).pad(1 * unitHeight).expandX().fillX();
				listTable.row();

				// Set for every listed entry, blocked or not, so the empty label appears only when
				// every type was skipped.
				isEmpty = false;
			}

			if (isEmpty == true) {
				listTable.add(emptyLabel).pad(1 * unitHeight).expandX().fillX();
				listTable.row();
			}
			// Runs last, after the content is built, so the scroll reset and metals label in show
			// apply to the finished list.
			show();
		}
	}

	/**
	 * Works out the cost, half refund and remaining metals for the chosen ship and displays them;
	 * without ship data nothing changes, not even the selection.
	 */
	void updateShipCosts(MercModuleShipType newModuleType, MercModuleShipType oldModuleType) {

		if (menuManager.getShipData() == null) {
			return;
		}

		selectedShipType = newModuleType;

		int cost = MercModulesShip.modulesByType.get(newModuleType).getCost();
		// oldModuleType must map to a module in modulesByType, just as newModuleType must, since
		// both costs are read the same way.
		int refund = MercModulesShip.modulesByType.get(oldModuleType).getCost();

		// Only a positive cost is halved, using integer division: an installed cost of 301 refunds
		// 150, while 0 stays 0.
		if (refund > 0) {
			refund /= 2;
		}
		// Worked example: new cost 1000 and old cost 300 give a refund of 150 and a total of 850.
		// With 900 metals remainingMetals becomes 50; with 800 it becomes -50, which
		// confirmPurchase refuses.
		int total = cost - refund;

		// Current metals come from the ship data's getMaxHull value, the same source show uses.
		int metals = menuManager.getShipData().getMaxHull();
		remainingMetals = metals - total;

		costValue.setText(formatter.format(cost));
		refundValue.setText(formatter.format(refund));
		totalValue.setText(formatter.format(total));
		currentMetalsValue.setText(formatter.format(metals));
		afterMetalsValue.setText(formatter.format(remainingMetals));
	}

	/**
	 * Creates and fills the list with primary weapon modules. "currentModuleType"
	 * is used to exclude the currently installed option on this pilot.
	 */
	public void showPrimaryPurchases(MercModulePrimaryWeaponType currentModuleType, PilotInfo pilot) {

		if (menuManager.getShipData() == null) {
			hide();
		} else {
			pilotId = pilot.getPilotId();

			onOpen();
			setTitle("Purchase a Primary Weapon ");

			MenuEntryPanel buttonHolder;

			listTable.top().left();
			buttonGroup = new ButtonGroup<Button>();
			buttonGroup.setMaxCheckCount(1);
			buttonGroup.setMinCheckCount(0);

			boolean isEmpty = true;
			MercModulePrimaryWeaponType[] allModuleTypes = MercModulePrimaryWeaponType.values();

			for (int i = 0; i < allModuleTypes.length; i++) {

				if ((allModuleTypes[i] == MercModulePrimaryWeaponType.NotDefined)
						|| (allModuleTypes[i] == currentModuleType)) {
					continue;
				}

				ButtonStatus status = ButtonStatus.Available;

				// Primary weapons are checked only for research and pilot credits, so
				// FactionBlocked never occurs in this list.
				if (MercModulesPrimaryWeapon.modulesByType.get(allModuleTypes[i])
						.hasResearch(menuManager.getShipData().getStats()) == false) {
					status = ButtonStatus.ResearchBlocked;
				} else if (MercModulesPrimaryWeapon.modulesByType.get(allModuleTypes[i])
						.isTechAvailable(pilot.getCredits()) == false) {
					status = ButtonStatus.TechBlocked;
				}

				final MercModulePrimaryWeaponType newModule = allModuleTypes[i];
				final MercModulePrimaryWeaponType oldModule = currentModuleType;

				buttonHolder = new MenuEntryPanel(skin, allModuleTypes[i].toString(),
						"Metal Cost: " + formatter.format(
								MercModulesPrimaryWeapon.modulesByType.get(allModuleTypes[i]).getCost()) + "M",
						MercModulesPrimaryWeapon.modulesByType.get(allModuleTypes[i]).getIconName(),
						"menuCheckedButtonFlatSmallFont", false, 25 * unitWidth);
				buttonHolder
						.setFooter("\"" + MercModulesPrimaryWeapon.modulesByType
								.get(allModuleTypes[i]).getDescription() + "\"");
				buttonHolder.getButton()
						.addListener(new PrimaryWeaponListener(this, buttonHolder, newModule, oldModule));

				if (status == ButtonStatus.ResearchBlocked) {
					buttonHolder.getButton().setDisabled(true);
					buttonHolder.setSubtitle("Research the following technologies to unlock: "
							+ MercModulesPrimaryWeapon.modulesByType.get(allModuleTypes[i]).getResearchText());
				} else if (status == ButtonStatus.TechBlocked) {
					buttonHolder.getButton().setDisabled(true);
					buttonHolder.setSubtitle(
							"This weapon requires a pilot at rank: " + MercModulesPrimaryWeapon.modulesByType
									.get(allModuleTypes[i]).getTechLevel().shipName());
				}

				buttonGroup.add(buttonHolder.getButton());
				listTable.add(buttonHolder.getRoot()).pad(1 * unitHeight).expandX().fillX();
				listTable.row();

				isEmpty = false;
			}

			if (isEmpty == true) {
				listTable.add(emptyLabel).pad(1 * unitHeight).expandX().fillX();
				listTable.row();
			}
			show();
		}
	}

	/**
	 * Same arithmetic as updateShipCosts, storing only selectedPrimaryType; the other two
	 * selections keep whatever onOpen left.
	 */
	void updatePrimaryCosts(MercModulePrimaryWeaponType newModuleType, MercModulePrimaryWeaponType oldModuleType) {

		if (menuManager.getShipData() == null) {
			return;
		}

		selectedPrimaryType = newModuleType;

		int cost = MercModulesPrimaryWeapon.modulesByType.get(newModuleType).getCost();
		int refund = MercModulesPrimaryWeapon.modulesByType.get(oldModuleType).getCost();

		if (refund > 0) {
			refund /= 2;
		}
		int total = cost - refund;

		int metals = menuManager.getShipData().getMaxHull();
		remainingMetals = metals - total;

		costValue.setText(formatter.format(cost));
		refundValue.setText(formatter.format(refund));
		totalValue.setText(formatter.format(total));
		currentMetalsValue.setText(formatter.format(metals));
		afterMetalsValue.setText(formatter.format(remainingMetals));
	}

	/**
	 * Creates and fills the list with alt weapon modules. "currentModuleType" is
	 * used to exclude the currently installed option on this pilot.
	 */
	public void showAltPurchases(MercModuleAltWeaponType currentModuleType, PilotInfo pilot) {

		if (menuManager.getShipData() == null) {
			hide();
		} else {
			pilotId = pilot.getPilotId();

			onOpen();
			setTitle("Purchase an Alt Weapon");

			MenuEntryPanel buttonHolder;

			listTable.top().left();
			buttonGroup = new ButtonGroup<Button>();
			buttonGroup.setMaxCheckCount(1);
			buttonGroup.setMinCheckCount(0);

			boolean isEmpty = true;
			MercModuleAltWeaponType[] allModuleTypes = MercModuleAltWeaponType.values();

			for (int i = 0; i < allModuleTypes.length; i++) {

				if ((allModuleTypes[i] == MercModuleAltWeaponType.NotDefined)
						|| (allModuleTypes[i] == currentModuleType)) {
					continue;
				}

				ButtonStatus status = ButtonStatus.Available;

				// Alt weapons use the same three checks, in the same order, as ships.
				if (MercModulesAltWeapon.modulesByType.get(allModuleTypes[i])
						.hasResearch(menuManager.getShipData().getStats()) == false) {
					status = ButtonStatus.ResearchBlocked;
				} else if (MercModulesAltWeapon.modulesByType.get(allModuleTypes[i])
						.meetsReputation(menuManager.getShipData().getFactionReputations()) == false) {
					status = ButtonStatus.FactionBlocked;
				} else if (MercModulesAltWeapon.modulesByType.get(allModuleTypes[i])
						.isTechAvailable(pilot.getCredits()) == false) {
					status = ButtonStatus.TechBlocked;
				}

				final MercModuleAltWeaponType newModule = allModuleTypes[i];
				final MercModuleAltWeaponType oldModule = currentModuleType;

				buttonHolder = new MenuEntryPanel(skin, allModuleTypes[i].toString(),
						"Metal Cost: "
								+ formatter.format(MercModulesAltWeapon.modulesByType.get(allModuleTypes[i]).getCost())
								+ "M",
						MercModulesAltWeapon.modulesByType.get(allModuleTypes[i]).getIconName(),
						"menuCheckedButtonFlatSmallFont", false, 25 * unitWidth);
				buttonHolder
						.setFooter("\"" + MercModulesAltWeapon.modulesByType.get(allModuleTypes[i]).getDescription()
								+ "\"");
				buttonHolder.getButton()
						.addListener(new AltWeaponListener(this, buttonHolder, newModule, oldModule));

				if (status == ButtonStatus.ResearchBlocked) {
					buttonHolder.getButton().setDisabled(true);
					buttonHolder.setSubtitle("Research the following technologies to unlock: "
							+ MercModulesAltWeapon.modulesByType.get(allModuleTypes[i]).getResearchText());
				} else if (status == ButtonStatus.FactionBlocked) {
					buttonHolder.getButton().setDisabled(true);
					buttonHolder.setSubtitle("You need the following reputation level to unlock: "
							+ MercModulesAltWeapon.modulesByType.get(allModuleTypes[i]).getReputationText());
				} else if (status == ButtonStatus.TechBlocked) {
					buttonHolder.getButton().setDisabled(true);
					buttonHolder.setSubtitle(
							"This utility requires a pilot at rank: "
									+ MercModulesAltWeapon.modulesByType.get(allModuleTypes[i])
											.getTechLevel().shipName());
				}

				buttonGroup.add(buttonHolder.getButton());
				listTable.add(buttonHolder.getRoot()).pad(1 * unitHeight).expandX().fillX();
				listTable.row();

				isEmpty = false;
			}

			if (isEmpty == true) {
				listTable.add(emptyLabel).pad(1 * unitHeight).expandX().fillX();
				listTable.row();
			}
			show();
		}
	}

	/**
	 * Same cost arithmetic as updateShipCosts, recording only selectedAltType.
	 */
	void updateAltCosts(MercModuleAltWeaponType newModuleType, MercModuleAltWeaponType oldModuleType) {

		if (menuManager.getShipData() == null) {
			return;
		}

		selectedAltType = newModuleType;

		int cost = MercModulesAltWeapon.modulesByType.get(newModuleType).getCost();
		int refund = MercModulesAltWeapon.modulesByType.get(oldModuleType).getCost();

		if (refund > 0) {
			refund /= 2;
		}
		int total = cost - refund;

		int metals = menuManager.getShipData().getMaxHull();
		remainingMetals = metals - total;

		costValue.setText(formatter.format(cost));
		refundValue.setText(formatter.format(refund));
		totalValue.setText(formatter.format(total));
		currentMetalsValue.setText(formatter.format(metals));
		afterMetalsValue.setText(formatter.format(remainingMetals));
	}

	/**
	 * Refuses with a sound if the total can't be paid; otherwise it sends the request when
	 * possible and closes.
	 */
	final void confirmPurchase() {

		// Also catches the -1 left by onOpen, so pressing Purchase before picking an entry only
		// plays the sound and keeps the dialog open.
		if (remainingMetals < 0) {
			menuManager.playMissileLaunch();
		} else {
			// Needs an auth connection and a selection; the request carries all three slots, with
			// the unpicked ones as NotDefined.
			if ((menuManager.isAuthConnected() == true)
					&& ((selectedShipType != MercModuleShipType.NotDefined)
							|| (selectedPrimaryType != MercModulePrimaryWeaponType.NotDefined)
							|| (selectedAltType != MercModuleAltWeaponType.NotDefined))) {
				menuManager.getTachyonClient().requestPilotPurchase(pilotId, selectedShipType, selectedPrimaryType,
						selectedAltType);
			}
			// The dialog closes even when no request was sent, e.g. while not connected.
			hide();
		}
	}

	/**
	 * Show the dialog with the list scrolled to the top.
	 */
	@Override
	public void show() {
		super.show();
		listScroll.setScrollY(0);

		// Current metals are filled in on every show, before any entry is picked; the cost,
		// refund, total and after-metals labels stay 0 until a selection.
		if (menuManager.getShipData() != null) {
			int metals = menuManager.getShipData().getMaxHull();
			currentMetalsValue.setText(formatter.format(metals));
		}

	}

	/**
	 * When the dialog is closed, run the onOpen method which resets values
	 */
	@Override
	public void hide() {
		super.hide();
		// Every path through hide, including the missing-ship-data branch of the show methods,
		// leaves the list empty, the selections NotDefined and remainingMetals at -1.
		onOpen();
	}

}
