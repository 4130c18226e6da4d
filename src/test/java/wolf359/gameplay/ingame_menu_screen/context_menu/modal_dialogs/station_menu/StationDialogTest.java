package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import brasalio.game_logic.Research;
import brasalio.game_logic.TechLevels;
import brasalio.protocol.ProtocolTachyon;
import brasalio.research.ResearchUnlockChecker;
import brasalio.tachyon_objects.NewsItem;
import brasalio.tachyon_objects.PilotInfo;
import brasalio.tachyon_objects.PilotRecord;
import brasalio.tachyon_objects.SettlementInfo;

import wolf359.gameplay.game_screen.GameScreen;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.MenuSession;
import wolf359.main.GameHarness;
import wolf359.main.Wolf359Game;

/**
 * J19–J25 against the stand-in account server: the station is opened from the context menu in a
 * Social system and its tabs and buttons are pressed. Resource and research states the stand-in
 * account does not have yet reach the client as the server sends them, as a settlement message.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StationDialogTest {

	public static Wolf359Game game;
	public static InGameMenuManager menu;
	public static StationDialog station;

	@BeforeClass
	public static void openStation() {
		menu = enterSocialSystem();
		station = menu.contextMenu.stationDialog;
		GameHarness.click(GameHarness.find(TextButton.class, "Station"));
		GameHarness.find(Label.class, "Station Services");
	}

	@AfterClass
	public static void leave() {
		GameHarness.run(() -> game.returnToMainMenu(null));
	}

	/**
	 * From the main menu, logs a new account in on the stand-in and enters the Social system its
	 * warp map offers first, as the warp map's exit request does; returns once the game server has
	 * docked the flagship there and the in-game menu shows the station's context menu.
	 */
	public static InGameMenuManager enterSocialSystem() {
		game = GameHarness.start();
		GameHarness.run(() -> {
			if (game.getStatus() != Wolf359Game.GameStatus.MainMenu)
				game.returnToMainMenu(null);
			game.setEmail("null");
			game.setUserId(-1);
			game.setPassword("null");
		});
		GameHarness.click(GameHarness.find(TextButton.class, "Play Online"));
		waitFor("the warp map", () -> game.getStatus() == Wolf359Game.GameStatus.TransWarp, 30000);
		InGameMenuManager m = GameHarness.call(() -> (InGameMenuManager) field(game, "inGameMenu"));
		GameHarness.run(() -> m.exitWarp(ProtocolTachyon.SystemType.Social, 1, 1));
		waitFor("docked in the Social system", () -> game.getStatus() == Wolf359Game.GameStatus.Gameplay
				&& game.getCurrentSystemType() == ProtocolTachyon.SystemType.Social && !game.isMenuActive()
				&& ((GameScreen) field(game, "gameScreen")).getFlagshipDrone() != null
				&& visible(TextButton.class, "Station") != null, 30000);
		return m;
	}

	/** A private field's value; call it on the GL thread. */
	public static Object field(Object owner, String name) {
		return MenuSession.get(owner, name);
	}

	/** J19: the news tab lists the server's items; an item already listed is not added twice. */
	@Test
	public void t1_j19_newsTabShowsServerNewsOnce() {
		tab("NewsLink");
		GameHarness.find(Label.class, "Stand-in server");
		int before = count(Label.class, "Stand-in server");
		GameHarness.run(() -> menu.onNewsItem(new NewsItem(1, "Stand-in server", "again")));
		assertEquals(before, count(Label.class, "Stand-in server"));
		GameHarness.click(GameHarness.find(TextButton.class, "NewsLink"));
		assertNull(shown(Label.class, "Stand-in server"));
	}

	/** J20: the leaderboard ranks pilot records by kill score, highest first. */
	@Test
	public void t2_j20_leaderboardSortsByKillScore() {
		GameHarness.run(() -> {
			menu.onPilotRecord(record(9001, "LowScore", 3));
			menu.onPilotRecord(record(9002, "TopScore", 700));
		});
		tab("Leaderboards");
		String top = GameHarness.call(() -> text(visible(Label.class, l -> text(l).startsWith("1: "))));
		assertTrue(top, top.contains("\"TopScore\"") && top.endsWith("Kill Score: 700"));
		assertNotNull(GameHarness.call(() -> visible(Label.class, l -> text(l).contains("\"LowScore\"")
				&& text(l).endsWith("Kill Score: 3"))));
	}

	/** J21: hire a generated pilot, see the details, retire the pilot. */
	@Test
	public void t3_j21_hireShowAndRetirePilot() {
		String name = hirePilot();
		clickEntry(name);
		GameHarness.find(Label.class, "Ready");
		GameHarness.click(GameHarness.find(TextButton.class, "Retire Pilot"));
		GameHarness.find(Label.class, "Are you sure you want to retire pilot: " + name + "?\nThis is permanent.");
		GameHarness.click(GameHarness.find(TextButton.class, "Retire Pilot"));
		waitFor("the retired header", () -> visible(Label.class, "Retired") != null, 10000);
	}

	/** J21: a slot unlocks for 25 hyper cores; with fewer the panel says so and asks nothing. */
	@Test
	public void t4_j21_unlockSlotChecksHyperCores() {
		tab("Pilots");
		int slots = GameHarness.call(() -> menu.getShipData().getMetal());
		withSettlement(-1, 24, false);
		GameHarness.click(GameHarness.find(TextButton.class, "Unlock Slot!"));
		GameHarness.find(Label.class, "Not enough Hyper Cores. Pilot Slot Unlock requires 25 Hyper Cores.");
		assertNull(shown(TextButton.class, "Unlock"));
		GameHarness.click(GameHarness.find(TextButton.class, "OK"));

		withSettlement(-1, 25, false);
		GameHarness.click(GameHarness.find(TextButton.class, "Unlock Slot!"));
		GameHarness.click(GameHarness.find(TextButton.class, "Unlock"));
		waitFor("one more slot", () -> menu.getShipData().getMetal() == slots + 1, 10000);
	}

	/**
	 * J22: a research starts after confirmation and shows its progress; another is refused while
	 * it runs; it is cancelled; with too few tech cores none starts and the panel says so.
	 */
	@Test
	public void t5_j22_researchStartsCancelsAndChecksTechCores() {
		tab("Research");
		ResearchDialog research = station.researchMenu;
		GameHarness.click(research.pilotStructure.getButton());
		GameHarness.click(GameHarness.find(TextButton.class, "Start"));
		waitFor("the research to run", () -> menu.getShipData().getResearch() != Research.ResearchType.NotDefined, 10000);
		GameHarness.find(TextButton.class, "Cancel Research");

		GameHarness.click(research.pilotGunnery.getButton());
		assertNull(shown(TextButton.class, "Start"));

		GameHarness.click(GameHarness.find(TextButton.class, "Cancel Research"));
		GameHarness.find(Label.class, "Are you sure you want to cancel this research for a 50% refund?");
		GameHarness.click(GameHarness.find(TextButton.class, "Cancel Research"));
		waitFor("no research", () -> menu.getShipData().getResearch() == Research.ResearchType.NotDefined, 10000);
		GameHarness.find(Label.class, "None.");

		withSettlement(0, -1, false);
		GameHarness.click(research.pilotGunnery.getButton());
		GameHarness.find(Label.class, "Not enough Tech Cores.");
		assertNull(shown(TextButton.class, "Start"));
		GameHarness.click(GameHarness.find(TextButton.class, "OK"));
	}

	/**
	 * J23: ship, primary and alt weapon bought for a pilot in the fighter bay, once research has
	 * unlocked them. A module's total is its cost less half the replaced module's; Purchase with
	 * nothing chosen keeps the market open.
	 */
	@Test
	public void t6_j23_fighterBayBuysShipAndWeapons() {
		String name = hirePilot();
		tab("Fighter Bay");
		clickEntry(name);
		StationPilotMenu bay = station.hangarMenu;
		DialogPilotPurchases market = bay.purchaseDialog;

		// a Scout may fly only the ship it has
		GameHarness.click(bay.shipTypeSelector.getButton());
		GameHarness.find(Label.class, "Purchase Mercenary Ship");
		assertNull(GameHarness.call(() -> firstEnabledModule(market.buttonGroup)));
		assertNotNull(GameHarness.call(() -> visible(Label.class,
				l -> text(l).startsWith("Research the following technologies to unlock: "))));
		GameHarness.click(market.cancelButton);

		withRank(TechLevels.TechLevel.LevelTwo);
		clickEntry(name);
		withSettlement(-1, -1, true);
		GameHarness.click(bay.shipTypeSelector.getButton());
		GameHarness.click(market.purchaseButton);
		assertTrue(GameHarness.call(() -> market.isShown()));
		buy(market);

		withSettlement(-1, -1, true);
		GameHarness.click(bay.primaryWeaponSelector.getButton());
		GameHarness.find(Label.class, "Purchase a Primary Weapon ");
		buy(market);

		withSettlement(-1, -1, true);
		GameHarness.click(bay.altWeaponSelector.getButton());
		GameHarness.find(Label.class, "Purchase an Alt Weapon");
		buy(market);
	}

	private static void buy(DialogPilotPurchases market) {
		TextButton module = GameHarness.call(() -> firstEnabledModule(market.buttonGroup));
		assertNotNull("nothing on offer", module);
		int metals = GameHarness.call(() -> menu.getShipData().getMaxHull());
		GameHarness.click(module);
		int[] v = GameHarness.call(() -> new int[] { number(labelAfter("Cost: ")), number(labelAfter("Refund: ")),
				number(labelAfter("Total: ")), number(labelAfter("After Metals: ")) });
		assertEquals(v[0] - v[1], v[2]);
		assertEquals(metals - v[2], v[3]);
		GameHarness.click(market.purchaseButton);
		assertFalse(GameHarness.call(() -> market.isShown()));
		waitFor("the metals to be spent", () -> menu.getShipData().getMaxHull() == metals - v[2], 10000);
	}

	/** J24: a flagship hull, a turret and a subsystem are bought in the drydock; the loadout shows. */
	@Test
	public void t7_j24_drydockBuysHullTurretAndSubsystem() {
		tab("Flagship Drydock");
		FlagshipDryDockDialog dock = station.drydockMenu;
		DialogFlagshipPurchases market = dock.purchasesDialog;

		withSettlement(-1, -1, true);
		GameHarness.click(dock.flagshipSelector.getButton());
		GameHarness.find(Label.class, "Purchase Flagship Base");
		String hull = buy(market);
		waitFor("the new hull", () -> menu.getMissionData().getShipType().toString().equals(hull), 10000);
		GameHarness.find(Label.class, hull);

		withSettlement(-1, -1, true);
		GameHarness.click(dock.turret1Selector.getButton());
		GameHarness.find(Label.class, "Purchase Turrets for Hardpoint 1");
		String turret = buy(market);
		waitFor("the turret", () -> menu.getMissionData().getTurret1().toString().equals(turret), 10000);

		withSettlement(-1, -1, true);
		GameHarness.click(dock.subsystem1Selector.getButton());
		GameHarness.find(Label.class, "Purchase Subsystems for Bay 1");
		String subsystem = buy(market);
		waitFor("the subsystem", () -> menu.getMissionData().getSubsystem1().toString().equals(subsystem), 10000);
		GameHarness.find(Label.class, subsystem);
	}

	private static String buy(DialogFlagshipPurchases market) {
		TextButton module = GameHarness.call(() -> firstEnabledModule(market.buttonGroup));
		assertNotNull("nothing on offer", module);
		String title = GameHarness.call(() -> text(firstLabel(module.getParent().getChildren().get(1))));
		GameHarness.click(module);
		GameHarness.click(market.purchaseButton);
		return title.contains(":") ? title.substring(0, title.indexOf(':')) : title;
	}

	/** J25: on the desktop the store stand-in has nothing for sale, and the shop says so. */
	@Test
	public void t8_j25_shopShowsNoItemsOnTheDesktop() {
		assertNull(shown(TextButton.class, "Shop"));
		waitFor("the shop's answer", () -> visibleIn(station.shopMenu.getTable(), Label.class,
				l -> text(l).equals("No items available.")) != null, 10000);
		assertFalse(GameHarness.call(() -> station.shopMenu.purchaseButton.isVisible()));
	}

	/** J22: a research left to run out unlocks its item and frees the station for the next one. */
	@Test
	public void t9_j22_aResearchThatRunsOutUnlocksItsItem() {
		tab("Research");
		GameHarness.click(station.researchMenu.pilotStructure.getButton());
		GameHarness.click(GameHarness.find(TextButton.class, "Start"));
		waitFor("the research to run", () -> menu.getShipData().getResearch() != Research.ResearchType.NotDefined, 10000);
		waitFor("the research to end", () -> menu.getShipData().getStats().isUnlocked(Research.ResearchType.PILOT_SHIP_STRUCTURE1)
				&& visible(TextButton.class, "Cancel Research") == null, 80000);
		GameHarness.click(station.researchMenu.pilotGunnery.getButton());
		GameHarness.find(TextButton.class, "Start");
	}

	/** Opens the tab; pressing an open tab closes it, so it is pressed only when closed. */
	public static void tab(String name) {
		TextButton button = GameHarness.find(TextButton.class, name);
		if (!GameHarness.call(() -> button.isChecked()))
			GameHarness.click(button);
	}

	/** Hires the candidate the hire dialog offers first and returns the name. */
	public static String hirePilot() {
		tab("Pilots");
		if (shown(TextButton.class, "Empty Slot. Click to hire.") == null) {
			withSettlement(-1, 25, false);
			GameHarness.click(GameHarness.find(TextButton.class, "Unlock Slot!"));
			GameHarness.click(GameHarness.find(TextButton.class, "Unlock"));
		}
		waitFor("an empty slot", () -> visible(TextButton.class, "Empty Slot. Click to hire.") != null, 10000);
		GameHarness.click(GameHarness.find(TextButton.class, "Empty Slot. Click to hire."));
		GameHarness.find(Label.class, "Personnel for hire");
		String name = GameHarness.call(() -> visible(TextButton.class,
				b -> b.isChecked() && text(b).equals(b.getName())).getName());
		GameHarness.click(GameHarness.find(TextButton.class, "Hire"));
		waitFor("the hired pilot", () -> visible(Label.class, name) != null
				&& !station.personnelMenu.subPanel.isShown(), 10000);
		return name;
	}

	/** Selects the entry under the given title label: its button is pressed unless checked. */
	public static void clickEntry(String title) {
		TextButton button = entry(title);
		if (!GameHarness.call(() -> button.isChecked()))
			GameHarness.click(button);
	}

	/** The button of the shown list entry with this title. */
	public static TextButton entry(String title) {
		return GameHarness.call(() -> {
			Actor a = visible(Label.class, title);
			while (!(a instanceof Stack))
				a = a.getParent();
			return (TextButton) ((Stack) a).getChildren().get(0);
		});
	}

	/**
	 * Sends the client the current settlement with the tech and hyper cores given (-1 keeps them)
	 * and, if asked, every research done.
	 */
	static void withSettlement(int techCores, int hyperCores, boolean allResearch) {
		GameHarness.run(() -> {
			SettlementInfo s = menu.getShipData();
			menu.onSettlementInfo(new SettlementInfo(s.getName(), s.getId(), s.getMaxHull(),
					techCores < 0 ? s.getMaxShield() : techCores, hyperCores < 0 ? s.getMaxFuel() : hyperCores,
					s.getMetal(), s.getCrystal(), s.getEnergy(), s.getTechLevel(),
					allResearch ? new ResearchUnlockChecker(-1, -1, -1, -1) : s.getStats(), s.getResearch(),
					s.getHousing(), 0, s.getWorkers(), s.getFarms(), s.getMines(), s.getLabs()));
		});
	}

	/** Sends the client every pilot again, as the server does, with credits for the given rank. */
	static void withRank(TechLevels.TechLevel rank) {
		GameHarness.run(() -> {
			for (Object o : menu.menuState.getSortedPilots()) {
				PilotInfo p = (PilotInfo) o;
				menu.onPilotInfo(new PilotInfo(p.getPilotId(), 0, p.getKills(), p.getDeaths(), p.getAssists(), p.getGender(),
						p.getNationality(), 100, 100, p.getStatus(), rank.lowerBound(), p.getExperience(), p.getLevel(),
						p.getShipType(), p.getPrimaryWeapon(), p.getAltWeapon(), 3));
			}
		});
	}

	static PilotRecord record(int id, String callsign, int killScore) {
		return new PilotRecord(id, callsign, ProtocolTachyon.TachyonPilotStatus.Alive, 1, 0, 0,
				ProtocolTachyon.TachyonPilotGender.Female, ProtocolTachyon.TachyonPilotNationality.Russian,
				0, killScore, 1, 0);
	}

	static TextButton firstEnabledModule(ButtonGroup<? extends Button> group) {
		for (Button b : group.getButtons())
			if (!b.isDisabled())
				return (TextButton) b;
		return null;
	}

	/** The label right of the caption label in the topmost dialog showing it. */
	static Label labelAfter(String caption) {
		Label label = visible(Label.class, caption);
		Group row = label.getParent();
		return (Label) row.getChildren().get(row.getChildren().indexOf(label, true) + 1);
	}

	static Label firstLabel(Actor actor) {
		if (actor instanceof Label)
			return (Label) actor;
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren()) {
				Label l = firstLabel(child);
				if (l != null)
					return l;
			}
		return null;
	}

	static int number(Label label) {
		return Integer.parseInt(text(label).replaceAll("[^0-9-]", ""));
	}

	public static String text(Actor actor) {
		return actor instanceof TextButton ? ((TextButton) actor).getText().toString()
				: actor instanceof Label ? ((Label) actor).getText().toString() : null;
	}

	static int count(Class<? extends Actor> type, String text) {
		return GameHarness.call(() -> {
			int[] n = { 0 };
			walk(game.getGraphicsEngine().getUiManager().getStage().getRoot(), a -> {
				if (type.isInstance(a) && text.equals(text(a)))
					n[0]++;
			});
			return n[0];
		});
	}

	/** The topmost visible actor of the type whose text is the given text; on the GL thread. */
	public static <T extends Actor> T visible(Class<T> type, String text) {
		return visible(type, a -> text.equals(text(a)));
	}

	/** The topmost visible actor of the type that matches; call it on the GL thread. */
	public static <T extends Actor> T visible(Class<T> type, Predicate<T> match) {
		return visibleIn(game.getGraphicsEngine().getUiManager().getStage().getRoot(), type, match);
	}

	@SuppressWarnings("unchecked")
	static <T extends Actor> T visibleIn(Actor root, Class<T> type, Predicate<T> match) {
		Object[] found = { null };
		walk(root, a -> {
			if (type.isInstance(a) && match.test((T) a))
				found[0] = a;
		});
		return (T) found[0];
	}

	/** The same, from the test thread. */
	public static <T extends Actor> T shown(Class<T> type, String text) {
		return GameHarness.call(() -> visible(type, text));
	}

	private static void walk(Actor actor, Consumer<Actor> visit) {
		if (!actor.isVisible())
			return;
		visit.accept(actor);
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				walk(child, visit);
	}

	public static void waitFor(String what, BooleanSupplier cond, long timeoutMs) {
		GameHarness.waitFor(what, cond, timeoutMs);
	}
}
