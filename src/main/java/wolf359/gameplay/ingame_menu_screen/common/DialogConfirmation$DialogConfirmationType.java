package wolf359.gameplay.ingame_menu_screen.common;

/**
 * Each value selects the message, button label and action in DialogConfirmation.
 */
public enum DialogConfirmation$DialogConfirmationType 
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
