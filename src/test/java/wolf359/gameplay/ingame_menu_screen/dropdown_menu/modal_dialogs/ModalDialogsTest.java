/*
 * Exercises the dialogs behind the in-game menu's Settings tab through GameHarness, sharing one
 * logged-in session and game across the class. Each test reopens the menu on Settings, fills
 * fields and clicks buttons. It then reads a dialog's status label at once where the click sets it
 * directly, or waits for text that comes back from the server, in the label or in the UI manager's
 * message dialog. Other pilots link emails on the server first, so the tested account meets taken,
 * unknown and recoverable emails. Tests run in name order because the last one leaves the session
 * on a recovered account.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import wolf359.gameplay.common.controls.ControlsAction;
import wolf359.gameplay.common.controls.ControlsAction.ControlsActionType;
import wolf359.gameplay.common.controls.ControlsAction.KeyboardMouseType;
import wolf359.gameplay.common.controls.ControlsMapping;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.MenuSession;
import wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink.OptionsMenu;
import wolf359.main.GameHarness;
import wolf359.main.Wolf359Game;

/**
 * J12–J17: the dialogs of the in-game menu's Settings tab, logged in to the stand-in account
 * server. Recover account runs last, since the next login then uses the recovered account.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModalDialogsTest {

    /**
     * Set once in login; every test, and the recovery test's new login, use it.
     */
    private static InGameMenuManager menu;
    private static Wolf359Game game;
    /**
     * Replaced before each test with the options panel of the freshly opened menu.
     */
    private OptionsMenu options;

    @BeforeClass
    public static void login() {
        menu = MenuSession.login();
        game = MenuSession.game;
    }

    @AfterClass
    public static void toMainMenu() {
        MenuSession.leave();
    }

    @Before
    public void openSettings() {
        options = MenuSession.openMenu().optionsPanel;
        MenuSession.settings();
    }

    private static void press(String button) {
        GameHarness.click(GameHarness.find(TextButton.class, button));
    }

    private static void fill(final TextField field, String text) {
        // GameHarness.type adds to the existing text, so the field is cleared first to hold
        // exactly the given string.
        GameHarness.run(() -> field.setText(""));
        GameHarness.type(field, text);
    }

    private static String text(final Label label) {
        return GameHarness.call(() -> label.getText().toString());
    }

    private static void waitForText(final Label label, final String text) {
        // Polls because server answers set the label some time after the click.
        GameHarness.waitFor("\"" + text + "\"", () -> label.getText().toString().equals(text), 10000);
    }

    private static void waitForMessage(final String text) {
        // Both conditions are needed: the dialog must be showing, and its label, read by field
        // name, must hold exactly the text.
        GameHarness.waitFor("message \"" + text + "\"", () -> game.getGraphicsEngine().getUiManager().isDialogShowing()
                && ((Label) MenuSession.get(game.getGraphicsEngine().getUiManager(), "dialogLabel")).getText().toString().equals(text), 10000);
    }

    /** J12: a key rebind (ESC cancels and binds nothing) is saved and read back when the dialog opens again. */
    @Test
    public void a_controllerRebindIsSavedAndReloaded() {
        press("Controller Config");
        final ControllerConfigDialog dialog = (ControllerConfigDialog) MenuSession.get(options, "controllerConfigDialog");
        final ControlRebindDialog presenter = (ControlRebindDialog) MenuSession.get(dialog, "presenter");
        final ControlsMapping controls = game.getControls();
        // The action list and the dialog's row list are both indexed by the enum ordinal.
        final ControlsAction dash = controls.getActions().get(ControlsActionType.Dash.ordinal());
        // Kept so that the finally block can restore the original binding.
        final int key = dash.getKeyCode();
        try {
            MenuSession.pressRow(dialog.controlsList, (String) dialog.controlsList.getItems().get(ControlsActionType.Dash.ordinal()));
            assertTrue(presenter.isShown());
            MenuSession.waitForLabel("Press Input for: Dash");
            // ESC cancels the capture: the dialog closes, the old key stays bound, and the config
            // dialog remains open.
            GameHarness.key(Input.Keys.ESCAPE);
            GameHarness.waitFor("capture cancelled", () -> !presenter.isShown(), 5000);
            assertEquals(key, dash.getKeyCode());
            assertTrue(dialog.isShown());

            MenuSession.pressRow(dialog.controlsList, (String) dialog.controlsList.getItems().get(ControlsActionType.Dash.ordinal()));
            // The capture closes at once on the key, with no wait, and binds K.
            GameHarness.key(Input.Keys.K);
            assertFalse(presenter.isShown());
            assertEquals(Input.Keys.K, dash.getKeyCode());
            assertTrue(((String) dialog.controlsList.getItems().get(ControlsActionType.Dash.ordinal())).contains("Key_K "));
            GameHarness.click(dialog.saveButton);
            assertFalse(dialog.isShown());

            // Changes the binding in memory without saving, so reopening the dialog must bring
            // back the saved K.
            GameHarness.run(() -> controls.setKeyBinding(ControlsActionType.Dash, KeyboardMouseType.Key, Input.Keys.J));
            press("Controller Config");
            assertEquals(Input.Keys.K, dash.getKeyCode());
        } finally {
            // Restores, saves and hides even if an assertion failed, so that later tests and runs
            // do not inherit K.
            GameHarness.run(() -> {
                controls.setKeyBinding(ControlsActionType.Dash, KeyboardMouseType.Key, key);
                controls.saveToPreferences();
                dialog.hide();
            });
        }
    }

    /** J13: the guide's pages forward to Combat and back, then it closes. */
    @Test
    public void b_howToPlayPagesGoForwardAndBack() {
        press("How To Play");
        DialogGuide guide = options.guideDialog;
        MenuSession.waitForLabel("How to play (Keyboard/Mouse Controls)");
        // Six clicks go from the keyboard page to Combat.
        for (String page : new String[] { "Navigation", "Warp", "Resources 1", "Resources 2", "Resources 3", "Combat" }) {
            GameHarness.click(guide.nextButton);
            MenuSession.waitForLabel("How to play (" + page + ")");
        }
        // On the last page, the Next button is taken off the stage.
        assertFalse(GameHarness.call(() -> guide.nextButton.getStage() != null));
        for (String page : new String[] { "Resources 3", "Resources 2", "Resources 1" })  {
            GameHarness.click(guide.prevButton);
            MenuSession.waitForLabel("How to play (" + page + ")");
        }
        // The Previous button's label names the page it leads back to.
        assertEquals("Warp", GameHarness.call(() -> guide.prevButton.getText().toString()));
        GameHarness.click(guide.prevButton);
        MenuSession.waitForLabel("How to play (Warp)");
        // The close button's label has a space on each side.
        press(" X ");
        assertFalse(guide.isShown());
    }

    /** J14: the credits open from their button and close. */
    @Test
    public void c_creditsOpenAndClose() {
        press("Credits");
        assertTrue(options.creditsDialog.isShown());
        // The inner actor named "dialog" must actually be on the stage, not only flagged as shown.
        assertTrue(GameHarness.call(() -> ((Actor) MenuSession.get(options.creditsDialog, "dialog")).getStage() != null));
        press(" X ");
        assertFalse(options.creditsDialog.isShown());
    }

    /** J15: email and password are checked; the server's answers (taken, linked, already linked) are shown. */
    @Test
    public void d_linkAccountChecksItsFieldsAndShowsEachResult() throws Exception {
        final MenuSession.Pilot other = new MenuSession.Pilot();
        final String taken = "taken" + other.id + "@example.com";
        // The other pilot links this email first, so it is taken when this account tries it.
        other.send(() -> other.client.requestLinkAccount(taken, "otherpass1"));
        LinkAccountDialog dialog = options.linkAccountDialog;

        link(dialog, "nope", "longenough1");
        assertEquals("Sorry, the email you entered doesn't look like a real email address. Try again.", text(dialog.statusLabel));
        link(dialog, taken, "short");
        // Both field checks run before any request and keep the dialog open.
        assertEquals("Password too short. Needs to be at least 8 characters", text(dialog.statusLabel));
        assertTrue(dialog.isShown());

        link(dialog, taken, "mypassword1");
        waitForMessage("Could not link account. Email was already used: " + taken);
        final String mine = "ace" + other.id + "@example.com";
        link(dialog, mine, "mypassword1");
        waitForMessage("Account linked successfully to email: " + mine);
        // After a successful link the game holds the email and password that were entered.
        assertEquals(mine, GameHarness.call(() -> game.getEmail()));
        assertEquals("mypassword1", GameHarness.call(() -> game.getPassword()));
        // Once this account is linked, a second email gets the "try again later" answer.
        link(dialog, "second" + mine, "mypassword1");
        waitForMessage("Could not link account. Try again later: second" + mine);
    }

    private static void link(LinkAccountDialog dialog, String email, String password) {
        // Opens the dialog only when it is closed; failed attempts leave it open for the next
        // call.
        if (!dialog.isShown())
            press("Link Account");
        fill(dialog.emailField, email);
        fill(dialog.passwordField, password);
        GameHarness.click(dialog.linkButton);
    }

    /** Opens Recover Account, through the confirmation an unlinked account asks first. */
    private RecoverAccountDialog recover() {
        press("Recover Account");
        // The confirmation's button has a trailing space that sets it apart from the first button;
        // for a linked account, no confirmation shows and the press is skipped.
        if (MenuSession.shows(TextButton.class, "Recover Account "))
            press("Recover Account ");
        assertTrue(options.recoverAccountDialog.isShown());
        return options.recoverAccountDialog;
    }

    /** J17: the code is mailed to a linked email only, and resets the password with the right code and a valid new one. */
    @Test
    public void e_forgotPasswordMailsTheCodeAndResetsWithIt() throws Exception {
        final MenuSession.Pilot other = new MenuSession.Pilot();
        final String email = "reset" + other.id + "@example.com";
        other.send(() -> other.client.requestLinkAccount(email, "oldpass123"));
        RecoverAccountDialog recover = recover();
        GameHarness.click(recover.forgotButton);
        // The reset dialog is the options panel's alertDialog field.
        ResetPasswordDialog reset = options.alertDialog;
        assertTrue(reset.isShown());
        assertFalse(recover.isShown());

        fill(reset.emailField, "nope");
        GameHarness.click(reset.sendButton);
        assertEquals("Sorry, the email you entered doesn't look like a real email address. Try again.", text(reset.emailStatusLabel));
        fill(reset.emailField, "nobody" + email);
        GameHarness.click(reset.sendButton);
        waitForText(reset.emailStatusLabel, "Error with email. Not found.");
        fill(reset.emailField, email);
        GameHarness.click(reset.sendButton);
        waitForText(reset.emailStatusLabel, "Email sent successfully.");
        // A second send right after the first one is refused by the server.
        GameHarness.click(reset.sendButton);
        waitForText(reset.emailStatusLabel, "An email was already sent within the last 24 hours");

        String code = MenuSession.mailedCode(email);
        // Dropping the first character fails a check made at once, before any request.
        fill(reset.codeField, code.substring(1));
        fill(reset.newPasswordField, "newpass123");
        GameHarness.click(reset.resetButton);
        assertEquals("Confirmation not valid", text(reset.resetStatusLabel));
        // Picks an eight-digit code certain to differ from the real one: 22222222 if the mailed
        // code is 11111111, otherwise 11111111.
        fill(reset.codeField, code.equals("11111111") ? "22222222" : "11111111");
        GameHarness.click(reset.resetButton);
        waitForText(reset.resetStatusLabel, "Confirmation code does not match. Three attempts remaining.");
        fill(reset.codeField, code);
        // With the right code, a short new password is still rejected at once, without using up an
        // attempt.
        fill(reset.newPasswordField, "short");
        GameHarness.click(reset.resetButton);
        assertEquals("Password too short. Needs to be at least 8 characters", text(reset.resetStatusLabel));
        fill(reset.newPasswordField, "newpass123");
        GameHarness.click(reset.resetButton);
        waitForMessage("Password changed successfully.\nYou can now recover your account using your new password");
        assertFalse(reset.isShown());
    }

    /** J16: email and password are checked; Recover goes back to the main menu and the next Play Online logs in to that account. */
    @Test
    public void f_recoverAccountChecksItsFieldsAndTheNextLoginUsesIt() throws Exception {
        final MenuSession.Pilot other = new MenuSession.Pilot();
        final String email = "lost" + other.id + "@example.com";
        other.send(() -> other.client.requestLinkAccount(email, "lostpass1"));
        RecoverAccountDialog dialog = recover();

        fill(dialog.emailField, "nope");
        GameHarness.click(dialog.recoverButton);
        assertEquals("Sorry, the email you entered doesn't look like a real email address. Try again.", text(dialog.messageLabel));
        fill(dialog.emailField, email);
        fill(dialog.passwordField, "short");
        GameHarness.click(dialog.recoverButton);
        assertEquals("Password too short. Needs to be at least 8 characters", text(dialog.messageLabel));
        fill(dialog.passwordField, "lostpass1");
        GameHarness.click(dialog.recoverButton);
        // A valid recovery closes the dialog and records the email as the attempted one.
        assertFalse(dialog.isShown());
        assertEquals(email, GameHarness.call(() -> game.getAttemptEmail()));

        assertEquals(Wolf359Game.GameStatus.MainMenu, GameHarness.call(() -> game.getStatus()));
        // Logs in again through Play Online, which must now land on the other pilot's account with
        // its email and password.
        InGameMenuManager recovered = MenuSession.playOnline();
        assertEquals("Pilot" + other.id, GameHarness.call(() -> recovered.getShipData().getName()));
        assertEquals(email, GameHarness.call(() -> game.getEmail()));
        assertEquals("lostpass1", GameHarness.call(() -> game.getPassword()));
    }
}
