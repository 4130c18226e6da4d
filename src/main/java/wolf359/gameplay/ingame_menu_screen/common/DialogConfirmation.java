/*
 * Builds a confirmation dialog for one of the listed menu actions and carries out that action when
 * the player affirms. The constructor picks the message and the affirm caption from the type. It
 * lays out the label and two buttons in the DialogBase content and footer tables, then shows
 * itself right away. AffirmListener calls onAffirm and CancelListener calls hide, reaching the
 * buttons through package-private fields. onAffirm branches on the same type: it sends a Tachyon
 * client request, or it opens a follow-up dialog. It then hides in every case.
 */
package wolf359.gameplay.ingame_menu_screen.common;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import brasalio.game_logic.Research;
import brasalio.protocol.ProtocolTachyon;

import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;

public class DialogConfirmation extends DialogBase
{
    /**
     * Set once in the constructor. Both the text choice and onAffirm's dispatch branch on it, so a
     * new type needs a branch in each.
     */
    private DialogConfirmation.DialogConfirmationType type;
    /**
     * Name inserted into the message. For a callsign change it is also the new name passed to
     * changeDisplayName.
     */
    private String subject;
    /**
     * Meaning depends on type: the Tech Core price shown for a research purchase, and the member
     * id sent when kicking a member.
     */
    private int count;
    /**
     * Pilot id to retire, or the research code for a research purchase. That code is cast to byte,
     * so values outside -128..127 wrap.
     */
    private int targetId;
    /**
     * Package-private so the two listeners can hit-test these buttons on touchUp.
     */
    TextButton cancelButton;
    TextButton affirmButton;

    public DialogConfirmation(InGameMenuManager manager, Stage stage, Skin skin, DialogConfirmation.DialogConfirmationType type, String subject, int count, int targetId)
    {
    	super (manager, stage, skin, DialogBase.BackgroundType.CUT_CORNERS, "Confirm");
    	
        this.type = type;
        this.subject = subject;
        this.count = count;
        this.targetId = targetId;

        // content:
        Label label = new Label("", skin,"menuMedLabel");
        // Wrapping lets long messages break within the fixed content width set below.
        label.setWrap(true);             

        // footer:
        cancelButton = new TextButton("Cancel", skin,"menuButtonFlatBigFont");
        cancelButton.addListener(new CancelListener(this));
        affirmButton = new TextButton("Affirm", skin, "menuButtonFlatBigFont");
        affirmButton.addListener(new AffirmListener(this) );

        // A type with no branch here, or a null type, leaves the label empty and the captions as
        // Cancel and Affirm.
        if (type == DialogConfirmation.DialogConfirmationType.ConfirmCallsignChange)
        {
            label.setText("Are you sure you want to change your callsign to " + subject + "?\nThis change is permanent.");
            affirmButton.setText("Change Callsign");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmRetirePilot)
        {
            label.setText("Are you sure you want to retire pilot: " + subject + "?\nThis is permanent.");
            affirmButton.setText("Retire Pilot");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmQuitGuild)
        {
            label.setText("Are you sure you want to quit your squad: " + subject + "?");
            affirmButton.setText("Quit Squad");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmDisbandGuild)
        {
            label.setText("Are you sure you want to disband the: " + subject + "?\nAll current squad members will be removed.\nThis is permanent.");
            affirmButton.setText("Disband Squad");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmKickMember)
        {
            label.setText("Are you sure you want to kick: " + subject + " from the squad?");
            affirmButton.setText("Kick Squad Member");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmRecoverAccount)
        {
            label.setText("Your current account: " + subject + " has not been linked to an email and will be not be recoverable if you continue. \n" +
                    "Any purchases made on this account will be lost.\n" +
                    "Please link this account before continuing if you want to use it again in the future.\n\n" +
                    " Are you sure you want to continue?");
            affirmButton.setText("Recover Account ");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmUnlockSlot)
        {
            // The price shown is fixed at 25 and does not read count.
            label.setText("Unlock Pilot Slot for " + Integer.toString(25) + " Hyper Cores?" );
            affirmButton.setText("Unlock");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmCreateGuild)
        {
            // The shown cost of 50 is fixed text; onAffirm only opens the create-squad dialog and
            // sends no purchase here.
            label.setText("Create a mercenary squad for " + Integer.toString(50) + " Hyper Cores?");
            affirmButton.setText("Create Squad");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmResearchPurchase)
        {
            // count is shown as the price, e.g. subject "Shields" with count 30 reads "Start
            // researching Shields for 30 Tech Cores?".
            label.setText("Start researching " + subject + " for " + this.count + " Tech Cores?");
            affirmButton.setText("Start");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmResearchCancel)
        {
            label.setText("Are you sure you want to cancel this research for a 50% refund?" );
            // Only this type renames the dismiss button. It still just hides the dialog; the
            // affirm button labelled Cancel Research is the one that sends cancelResearch.
            cancelButton.setText("Back");
            affirmButton.setText("Cancel Research");
        }

        // add:
        footerTable.add(cancelButton).expandX().fillX().space(unitWidth * 2);
        footerTable.add(affirmButton).expandX().fillX().space(unitWidth * 2);
        // add parts:
        Table controlsGroup1 = new Table();
        // colspan(2) lets the label span the width of the two footer columns.
        controlsGroup1.add(label).pad(unitWidth * 2).expandX().fillX().colspan(2);
        
        // A content width of 50 unitWidth units bounds where the wrapped label breaks lines.
        contentTable.add(controlsGroup1).expand().fill().width(unitWidth * 50);
        
        // dialog:
        show();
        }

	/**
	 * Player pressed the "Affirm" button
	 */
	final void onAffirm()
        {
        // Requests to the Tachyon client go out only while menuManager.isAuthConnected(). Otherwise
        // only a console message is printed, and the dialog still closes.
        if (type == DialogConfirmation.DialogConfirmationType.ConfirmCallsignChange)
        {
            if (menuManager.isAuthConnected())
            {
                menuManager.getTachyonClient().changeDisplayName(subject);
                System.out.println("name changed to: " + subject);
            } else
                System.out.println("Error changing name");

        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmRetirePilot)
        {
            if (menuManager.isAuthConnected())
            {
            	int pilotId = targetId;
                menuManager.getTachyonClient().retirePilot(pilotId);
                System.out.println("retired pilot: " + subject);
            } else
                System.out.println("Error retiring pilot: " + subject);
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmQuitGuild || type == DialogConfirmation.DialogConfirmationType.ConfirmDisbandGuild )
        {
            // Disband sends the same quitGuild request as quit; no separate disband call is made.
            if (menuManager.isAuthConnected())
            {
                menuManager.getTachyonClient().quitGuild();
                System.out.println("requesting quit guild");
            } else
                System.out.println("Error requesting quit guild");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmKickMember)
        {
            // The member id travels in count. The request goes out only when count is above 1, so
            // an id of 0 or 1 logs an error instead.
            if (menuManager.isAuthConnected() && count > 1)
            {
                int memberid = count;
                menuManager.getTachyonClient().kickGuildMember(memberid);
                System.out.println("requesting kick member from guild");
            } else
                System.out.println("Error requesting kick member from guild");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmRecoverAccount)
        {
            // No connection check here. It opens the recovery dialog held by the arcade table's
            // options panel, and this dialog then hides.
            menuManager.getArcadeTable().optionsPanel.recoverAccountDialog.show();
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmUnlockSlot)
        {
            if (menuManager.isAuthConnected())
                menuManager.getTachyonClient().requestUtilityPurchase(ProtocolTachyon.UtilityPurchaseType.Pilot_Slot);
            else
                System.out.println("Error requesting pilot slot unlock");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmCreateGuild)
        {
            // Opens the squad-creation dialog; any purchase happens from that dialog, not here.
            menuManager.getArcadeTable().squadFreelancePanel.createSquadDialog.show();
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmResearchPurchase)
        {
            // targetId is narrowed to a byte before lookup, e.g. 3 maps through fromCode((byte)3).
            if (menuManager.isAuthConnected())
                menuManager.getTachyonClient().requestNewResearch( Research.RequestResearchType.fromCode((byte)targetId));
            else
                System.out.println("Error requesting flagship purchase");
        }
        else if (type == DialogConfirmation.DialogConfirmationType.ConfirmResearchCancel)
        {
            // No research id is passed; cancelResearch takes no argument.
            if (menuManager.isAuthConnected())
                menuManager.getTachyonClient().cancelResearch();
            else
                System.out.println("Error requesting flagship purchase");
        }

        // Runs for every type, including when a request was skipped for lack of an auth
        // connection.
        hide();
    }

    /**
     * Each constant selects one text branch in the constructor and one action branch in onAffirm.
     */
    public enum DialogConfirmationType 
    {
    	ConfirmCallsignChange,
    	ConfirmRetirePilot,
    	ConfirmQuitGuild,
    	ConfirmDisbandGuild,
    	ConfirmKickMember,
    	ConfirmRecoverAccount,
    	ConfirmUnlockSlot,
    	ConfirmCreateGuild,
    	ConfirmResearchPurchase,
    	ConfirmResearchCancel,
    }
}
