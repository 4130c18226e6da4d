/*
 * Writes one tutorial hint at a time into the HUD's bottom text, chosen from menu, flagship-mode
 * and system-type events that InGameMenuManager forwards. The first time the menu opens and
 * closes, it gives setup hints based on whether the roster has a living pilot. After that, opening
 * shows the close-menu hint, and closing in a Social system points toward FOLLOW mode or the FTL
 * gate. The menu-event handlers do nothing unless the game reports it is playing. showHint records
 * every hint but displays it only while hints are enabled and not suppressed.
 */
package wolf359.gameplay.ingame_menu_screen;

import velrania.utility.IPlatform;
import velrania.wolf359_common.Wolf359Protocol.PlayerFlagShipMode;

import brasalio.protocol.ProtocolTachyon.SystemType;

import wolf359.gameplay.common.controls.ControlsAction;
import wolf359.main.Wolf359Application;

/**
 * Lightweight hint system for new players.
 * <p>
 * Shows contextual instructions in the game HUD.
 */
public class TutorialHints {

    private InGameMenuManager menuManager;

    private boolean hintsSuppressed =false;
    private boolean menuOpen=true;
    /**
     * Set on the first menu opening while playing. Until then, hiding the menu shows the open-menu
     * hint instead of the follow or warp hints.
     */
    private boolean menuWasOpened=false;
    private SystemType systemType;
    private PlayerFlagShipMode flagShipMode=PlayerFlagShipMode.Docking;

    private boolean hintsEnabled = true;
    private String lastHint="";

    public TutorialHints(InGameMenuManager menuManager, boolean hintsEnabled) {
        this.menuManager = menuManager;
        this.hintsEnabled = hintsEnabled;
    }

    public void resetHint() {
        clearHint();
    }

    /**
     * The first opening picks a hint from the roster. With no living pilot in a Social system it
     * shows the hire hint; with a living pilot it shows the undock hint; otherwise it clears the
     * text. Every later opening shows the close-menu hint.
     */
    public void onMenuShown() {
        menuOpen=true;
        if (!isGameActive()) return;
        if (!menuWasOpened) {
            if (!isMenuOpen() && systemType== SystemType.Social) {
                showHireHint();
            } else if (isMenuOpen()) {
                showUndockHint();
            } else {
                clearHint();
            }
            menuWasOpened=true;
        } else {
            showCloseMenuHint();
        }
    }

    /**
     * After the first opening, leaving the menu outside a Social system clears the hint. In a
     * Social system it shows the warp hint if the flagship is already in Follow mode, and
     * otherwise the follow-mode hint.
     */
    public void onMenuHidden() {
        menuOpen=false;
        if (!isGameActive()) return;
        if (!menuWasOpened) {
            showOpenMenuHint();
        } else {
            if (systemType!= SystemType.Social) {
                clearHint();
            } else if (flagShipMode==PlayerFlagShipMode.Follow){
                showWarpHint();
            } else {
                showFollowModeHint();
            }
        }
    }

    public void refreshDockHint() {
        if (!isGameActive()) return;
        showUndockHint();
    }

    /**
     * The mode is stored even outside Social systems, so onMenuHidden later sees it. The hint is
     * refreshed here without the isGameActive check that the menu handlers use.
     */
    public void setFlagShipMode(PlayerFlagShipMode flagShipMode) {
        this.flagShipMode=flagShipMode;
        if (systemType== SystemType.Social) {
            if (this.flagShipMode==PlayerFlagShipMode.Follow) {
                showWarpHint();
            } else {
                showFollowModeHint();
            }
        }
    }

    public void setSystemType(SystemType systemType) {
        this.systemType = systemType;
    }

    public void showWelcome() {
        showMissionHint();
    }



    private void clearHint() {
        menuManager.getGame().getGraphicsEngine().getUiManager().setBottomText("");
    }

    private void showHireHint() {
        showHint("Under \"Personnel\", find and hire a new mercenary pilot.");
    }

    private void showUndockHint() {
        showHint("Under \"Personnel\" or \"MercBay\", select a pilot and undock.");
    }

    /**
     * Desktop hints read the key currently bound to the action from the game's controls, so the
     * text follows any rebinding.
     */
    private void showOpenMenuHint() {
        if (isAndroid()) {
            showHint("Press the menu button at the top to open the menu.");
        } else {
            showHint("Press "+menuManager.getGame().getControls().getKeyLabel(ControlsAction.ControlsActionType.Escape)+" to open the menu.");
        }
    }

    private void showCloseMenuHint() {
        if (isAndroid()) {
            showHint("Press \"Exit Menu\" at the top to close the menu.");
        } else {
            showHint("Press "+menuManager.getGame().getControls().getKeyLabel(ControlsAction.ControlsActionType.Escape)+" to close the menu.");
        }
    }

    private void showFollowModeHint() {
        if (isAndroid()) {
            showHint("Tap on your flagship's status bar at the top right to change its AI mode to FOLLOW.");
        } else {
            showHint("Press "+menuManager.getGame().getControls().getKeyLabel(ControlsAction.ControlsActionType.Change_FlagShip_Mode)+" until your flagship is set to FOLLOW.");
        }
    }

    private void showWarpHint() {
        if (isAndroid()) {
            showHint("Find the FTL Gate in this zone and make the jump.\n --Hold both Nav and Fire buttons to travel quickly.");
        } else {
            showHint("Find the FTL Gate in this zone and make the jump.\n --Hold "+menuManager.getGame().getControls().getKeyLabel(ControlsAction.ControlsActionType.Warp)+" to travel quickly.");
        }
    }

    private void showMissionHint() {
        showHint("Navigate to a zone and select a contract to start a mission.\n --This quick tutorial can be turned on again from the options menu.");
    }
    private boolean isAndroid() {
        return Wolf359Application.platform.getPlatformType()== IPlatform.PlatformType.Android;
    }

    /**
     * Reports whether the pilot roster holds a living pilot; onMenuShown uses this to choose
     * between the hire and undock hints.
     */
    private boolean isMenuOpen() {
        return menuManager.menuState.hasLivingPilot();
    }
    private boolean isGameActive() {
        return menuManager.getGame().isPlaying();
    }

    /**
     * lastHint is updated even when nothing is displayed, so the last chosen hint is kept while
     * hints are disabled or suppressed.
     */
    private void showHint(String hint) {
        if (hintsEnabled && !hintsSuppressed) {
            menuManager.getGame().getGraphicsEngine().getUiManager().setBottomText(hint);
        }
        lastHint=hint;
    }
}
