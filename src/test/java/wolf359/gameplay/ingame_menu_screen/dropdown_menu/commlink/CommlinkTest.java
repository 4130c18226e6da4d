/*
 * Drives the in-game menu's Bridge, MercSquad and Settings tabs end to end through GameHarness: it
 * clicks and types into live widgets, then polls the ship data until the server's answers arrive.
 * One login in the class setup is shared by every test, and the static menu manager holds that
 * session. Before each test the account leaves any squad left over from the previous test and the
 * menu is reopened, so each test starts from the same panels. MenuSession.Pilot objects act as
 * other accounts that create or join squads which the tested account then sees. Most widget and
 * ship reads go through GameHarness.call, and waits through waitFor with a timeout.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.MenuSession;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.TableOnlineArcadeMain;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.CreateSquadDialog;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs.SquadSettingsDialog;
import wolf359.main.GameHarness;

/**
 * J6–J11 in the in-game menu's Bridge, MercSquad and Settings tabs, logged in to the stand-in
 * account server through Play Online. Named in order: the squad tests share the account's 100
 * hyper cores (a squad costs 50).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommlinkTest {

    /**
     * Set once in login and shared by every test, so the account's callsign, squad and hyper cores
     * carry from one test to the next in name order.
     */
    private static InGameMenuManager menu;
    /**
     * Reassigned by openMenu before each test; the Bridge, squad and options panels the tests use
     * are fields of it.
     */
    private TableOnlineArcadeMain table;

    @BeforeClass
    public static void login() {
        // The only login for the class; every test runs in this same session.
        menu = MenuSession.login();
    }

    @AfterClass
    public static void toMainMenu() {
        // Runs once after the last test, so the next test class starts from the main menu.
        MenuSession.leave();
    }

    /** The menu open on no tab, and the account in no squad. */
    @Before
    public void openMenu() {
        // A crystal count above zero is treated here as being in a squad, since the wait below
        // ends when it drops to zero. Leaving first keeps MercSquad showing the freelance list
        // rather than a member panel left over from an earlier test.
        if (GameHarness.call(() -> menu.getShipData().getCrystal()) > 0) {
            GameHarness.run(() -> menu.getTachyonClient().quitGuild());
            GameHarness.waitFor("out of the squad", () -> menu.getShipData().getCrystal() == 0, 10000);
        }
        // Also called from within e_createSquadChecksTagAndHyperCores, where it does the same job
        // of quitting the squad just made.
        table = MenuSession.openMenu();
    }

    private static String callsign() {
        return GameHarness.call(() -> menu.getShipData().getName());
    }

    private static String text(final Label label) {
        return GameHarness.call(() -> label.getText().toString());
    }

    /**
     * Looks a text button up by its label and clicks it; callers press twice where a confirmation
     * with the same label appears on top.
     */
    private static void press(String button) {
        GameHarness.click(GameHarness.find(TextButton.class, button));
    }

    /** J6: a line sent from the Bridge comes back with the callsign; an empty line is not sent. */
    @Test
    public void a_bridgeChatSendsLinesButNotEmptyOnes() {
        press("Bridge");
        AccountPanel panel = table.accountPanel;
        String tag = callsign() + ": ";
        // Counting the tagged lines already shown makes the check below measure exactly one new
        // line, whatever earlier chat is on screen.
        int lines = MenuSession.count(tag);
        // Sending while the field is still empty must add nothing; the count rising by only one
        // after the typed line is what proves it.
        GameHarness.click(panel.sendButton);
        GameHarness.type(panel.chatField, "hello bridge");
        GameHarness.click(panel.sendButton);
        // The echoed line arrives asynchronously, with a space between the tag's colon and the
        // text.
        MenuSession.waitForLabel(" hello bridge");
        assertEquals(lines + 1, MenuSession.count(tag));
        assertEquals("", GameHarness.call(() -> panel.chatField.getText()));
    }

    /** J7: a 2-letter callsign is only logged; a valid one is sent after the confirmation. */
    @Test
    public void b_callsignNeedsThreeToSixteenCharactersAndConfirmation() {
        press("Bridge");
        AccountPanel panel = table.accountPanel;
        // The rejection of a two-letter callsign is only visible as a console line, so System.out
        // is swapped for a buffer around the press.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            MenuSession.pressAnswering(panel.callsignButton, "ab");
        } finally {
            // Restored in finally so that a failing press cannot leave the process writing into
            // the buffer.
            System.setOut(out);
        }
        assertTrue(console.toString().contains("Error changing name"));
        // No confirmation button appears for the rejected name.
        assertFalse(MenuSession.shows(TextButton.class, "Change Callsign"));

        MenuSession.pressAnswering(panel.callsignButton, "Rook");
        press("Change Callsign");
        // The change lands asynchronously; the wait needs both the new name and an id above zero
        // in the ship data.
        GameHarness.waitFor("callsign taken", () -> "Rook".equals(menu.getShipData().getName()) && menu.getShipData().getId() > 0, 10000);
        MenuSession.waitForLabel("Rook");
        assertFalse(MenuSession.shows(TextButton.class, "Rook"));
    }

    /** J8: the squad list comes from the server and a row is joined; a squad is found and joined by name and password. */
    @Test
    public void c_squadsAreListedJoinedAndFoundByName() throws Exception {
        final MenuSession.Pilot alpha = new MenuSession.Pilot();
        final MenuSession.Pilot bravo = new MenuSession.Pilot();
        // Suffixing each pilot's id keeps the squad names unique to these fresh pilots, which the
        // exact row match below relies on.
        final String a = "Alpha" + alpha.id, b = "Bravo" + bravo.id;
        // Alpha is created with true and no password, and Bravo with false and a password; the
        // list path joins the first and the name search joins the second.
        alpha.send(() -> alpha.client.createGuild(a, "ALP", true, null));
        bravo.send(() -> bravo.client.createGuild(b, "BRV", false, "bravopass1"));

        press("MercSquad");
        MercenaryPanel panel = table.squadFreelancePanel;
        // The row text must match exactly: the name, the tag between asterisks, then the member
        // count of a one-pilot squad.
        final String row = a + " *ALP* 1/30";
        GameHarness.waitFor("squad list", () -> panel.squadList.getItems().contains(row, false), 10000);
        // Join Squad stays hidden until a row is selected.
        assertFalse(GameHarness.call(() -> panel.joinSquadButton.isVisible()));
        MenuSession.pressRow(panel.squadList, row);
        press("Join Squad");
        MenuSession.waitForLabel("*ALP*");
        press("Quit Squad");
        press("Quit Squad"); // the confirmation's, drawn on top
        GameHarness.waitFor("freelance again", () -> menu.getShipData().getCrystal() == 0, 10000);
        MenuSession.waitForLabel("Mercenary Squads Hiring:");

        press("Search Name");
        // The lower-cased name shows that the name lookup accepts a different case than the squad
        // was created with.
        GameHarness.type((TextField) MenuSession.get(panel.searchJoinDialog, "squadNameField"), b.toLowerCase());
        GameHarness.type((TextField) MenuSession.get(panel.searchJoinDialog, "passwordField"), "bravopass1");
        GameHarness.click((Actor) MenuSession.get(panel.searchJoinDialog, "joinButton"));
        MenuSession.waitForLabel("*BRV*");
        assertFalse(panel.searchJoinDialog.isShown());
    }

    /** J10: the leader's squad panel: squad chat (not an empty line), modify (tag of 3), kick, disband. */
    @Test
    public void d_squadPanelChatsModifiesKicksAndDisbands() throws Exception {
        final MenuSession.Pilot wing = new MenuSession.Pilot();
        final String name = "Delta" + wing.id;
        // Created by the tested account itself so that it is the leader; the wait below takes an
        // energy of 1 as that leadership.
        GameHarness.run(() -> menu.getTachyonClient().createGuild(name, "DLT", true, null));
        GameHarness.waitFor("leader of a squad", () -> menu.getShipData().getCrystal() > 0 && menu.getShipData().getEnergy() == 1, 10000);
        // Joins by name with an empty password, which works because the squad was created with
        // true and no password.
        wing.send(() -> wing.client.joinGuild(-1, name, ""));

        press("MercSquad");
        final GuildPanel panel = table.squadMemberPanel;
        MenuSession.waitForLabel("*DLT*");
        final String wingRow = "Pilot" + wing.id + "*Online*";
        GameHarness.waitFor("wingman listed", () -> panel.memberList.getItems().contains(wingRow, false), 10000);

        final String me = callsign();
        // The empty send comes first; the wingman receiving only one chat line afterwards proves
        // that it was not sent.
        GameHarness.click(panel.sendButton);
        GameHarness.type(panel.chatInput, "hello squad");
        GameHarness.click(panel.sendButton);
        MenuSession.waitForLabel(" hello squad");
        wing.until(() -> wing.chat.contains(me + ": hello squad"));
        assertEquals(1, wing.chat.size());

        press("Modify Details");
        SquadSettingsDialog settings = panel.settingsDialog;
        final TextField tag = (TextField) MenuSession.get(settings, "tagField");
        // GameHarness.type appends to the field's text, so the tag is cleared first; the later "L"
        // then completes it to DXL.
        GameHarness.run(() -> tag.setText(""));
        GameHarness.type(tag, "DX");
        GameHarness.click((Actor) MenuSession.get(settings, "updateButton"));
        // This dialog's message ends with a period, unlike the create dialog's message, and both
        // are compared exactly.
        assertEquals("Squad tag needs to be 3 characters.", text((Label) MenuSession.get(settings, "statusLabel")));
        GameHarness.type(tag, "L");
        GameHarness.click((Actor) MenuSession.get(settings, "updateButton"));
        MenuSession.waitForLabel("*DXL*");

        // The kick button appears only once a member row is selected.
        assertFalse(GameHarness.call(() -> panel.kickButton.isVisible()));
        MenuSession.pressRow(panel.memberList, wingRow);
        assertTrue(GameHarness.call(() -> panel.kickButton.isVisible()));
        GameHarness.click(panel.kickButton);
        // The confirmation's button, which carries a different label from the kick button.
        press("Kick Squad Member");
        GameHarness.waitFor("wingman kicked", () -> !panel.memberList.getItems().contains(wingRow, false), 10000);
        MenuSession.waitForLabel("Pilot" + wing.id + " was kicked from " + name);

        press("Disband Squad");
        press("Disband Squad"); // the confirmation's, drawn on top
        GameHarness.waitFor("squad disbanded", () -> menu.getShipData().getCrystal() == 0, 10000);
        MenuSession.waitForLabel("Mercenary Squads Hiring:");
    }

    /** J9: creating a squad asks first, needs a tag of exactly 3, and 50 hyper cores. */
    @Test
    public void e_createSquadChecksTagAndHyperCores() {
        press("MercSquad");
        press("Create New Squad");
        // The confirmation's button, which opens the create dialog.
        press("Create Squad"); // the confirmation's
        final CreateSquadDialog dialog = table.squadFreelancePanel.createSquadDialog;
        assertTrue(dialog.isShown());
        GameHarness.type((TextField) MenuSession.get(dialog, "squadNameField"), "Echo" + callsign());
        TextField tag = (TextField) MenuSession.get(dialog, "squadTagField");
        GameHarness.type(tag, "EC");
        GameHarness.click((Actor) MenuSession.get(dialog, "createButton"));
        // Read at once, so the tag check runs without waiting on the server.
        assertEquals("Squad tag needs to be 3 characters", text((Label) MenuSession.get(dialog, "statusLabel")));
        // Read after the rejected attempt, so the difference checked below is the cost of exactly
        // one squad.
        final int cores = GameHarness.call(() -> menu.getShipData().getMaxFuel());
        GameHarness.type(tag, "O");
        GameHarness.click((Actor) MenuSession.get(dialog, "createButton"));
        MenuSession.waitForLabel("*ECO*");
        assertFalse(dialog.isShown());
        assertEquals(cores - 50, (int) GameHarness.call(() -> menu.getShipData().getMaxFuel()));

        // Spends the remaining cores: each pass reopens the menu, which quits the current squad,
        // then creates another squad directly. From 70 it runs once and stops at 20.
        while (GameHarness.call(() -> menu.getShipData().getMaxFuel()) >= 50) {
            openMenu();
            // The current core count in the name keeps each squad name distinct.
            GameHarness.run(() -> menu.getTachyonClient().createGuild("Spend" + menu.getShipData().getMaxFuel(), "SPD", true, null));
            GameHarness.waitFor("squad", () -> menu.getShipData().getCrystal() > 0, 10000);
        }
        // Leaves the last squad so that Create New Squad is on the freelance panel.
        openMenu();
        press("MercSquad");
        press("Create New Squad");
        assertEquals("Not enough Hyper Cores. Cost to create a squad: 50 Hyper Cores.", MenuSession.message());
        // With too few cores, the message replaces the confirmation.
        assertFalse(MenuSession.shows(TextButton.class, "Create Squad"));
    }

    /** J11: music, sound, gamepad and quick tips switch off and on, are stored and applied. */
    @Test
    public void f_settingsTogglesAreStoredAndApplied() {
        MenuSession.settings();
        final OptionsMenu options = table.optionsPanel;
        final Preferences prefs = GameHarness.call(() -> Gdx.app.getPreferences("Wolf-359_Preferences"));
        // The buttons and the preference keys are paired by index, so the two arrays must stay in
        // the same order.
        TextButton[] buttons = { options.musicButton, options.soundButton, options.quickTipsButton, options.gamepadButton };
        String[] keys = { "music", "sound", "showQuickTips", "activateGamePad" };
        for (int i = 0; i < keys.length; i++) {
            final String key = keys[i];
            final TextButton button = buttons[i];
            // Two flips per setting return it to its starting value.
            for (int flip = 0; flip < 2; flip++) {
                // An absent key counts as on, except activateGamePad, which counts as off.
                boolean was = GameHarness.call(() -> prefs.getBoolean(key, !key.equals("activateGamePad")));
                GameHarness.click(button);
                assertEquals(!was, GameHarness.call(() -> prefs.getBoolean(key, false)));
                // The label shows the new state: "Off" after switching off something that was on.
                assertEquals(was ? "Off" : "On", GameHarness.call(() -> button.getText().toString()));
                final Object audio = GameHarness.call(() -> menu.getGame().getGraphicsEngine().getAudio());
                if (key.equals("music")) {
                    // Any status starting with "Mut" is accepted right after the click; the exact
                    // "Muted" is then waited for.
                    assertEquals(was, String.valueOf(MenuSession.get(audio, "status")).startsWith("Mut"));
                    if (was)
                        GameHarness.waitFor("music muted", () -> String.valueOf(MenuSession.get(audio, "status")).equals("Muted"), 5000);
                }
                if (key.equals("sound"))
                    assertEquals(was, MenuSession.get(audio, "soundsDisabled"));
                // The beta message shows only when the gamepad is switched on.
                if (key.equals("activateGamePad") && !was)
                    assertTrue(MenuSession.message().startsWith("Gamepad support is in beta"));
            }
        }
    }

    /** J10: after quitting a squad, the next squad's panel lists only that squad's members. */
    @Test
    public void g_nextSquadListsOnlyItsOwnMembers() throws Exception {
        final MenuSession.Pilot first = new MenuSession.Pilot(), second = new MenuSession.Pilot();
        final String a = "Gold" + first.id, b = "Iron" + second.id, firstRow = "Pilot" + first.id + "*Online*";
        first.send(() -> first.client.createGuild(a, "GLD", true, null));
        second.send(() -> second.client.createGuild(b, "IRN", true, null));
        // Joins the first squad directly, with an empty password.
        GameHarness.run(() -> menu.getTachyonClient().joinGuild(-1, a, ""));
        press("MercSquad");
        final GuildPanel panel = table.squadMemberPanel;
        GameHarness.waitFor("first squad listed", () -> panel.memberList.getItems().contains(firstRow, false), 10000);
        press("Quit Squad");
        press("Quit Squad"); // the confirmation's, drawn on top
        GameHarness.waitFor("freelance again", () -> menu.getShipData().getCrystal() == 0, 10000);
        GameHarness.run(() -> menu.getTachyonClient().joinGuild(-1, b, ""));
        MenuSession.waitForLabel(callsign() + " joined " + b);
        // The member list was built for the first squad and is checked after joining the second
        // one; exactly two rows remain, those of the second squad's creator and this account.
        assertFalse(GameHarness.call(() -> panel.memberList.getItems().contains(firstRow, false)));
        assertEquals(2, (int) GameHarness.call(() -> panel.memberList.getItems().size));
    }
}
