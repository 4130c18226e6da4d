package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

/** Availability state of a module entry inside the purchases dialog. */
enum DialogFlagshipPurchases$ButtonStatus
{
    /**
     * FactionBlocked applies only to bases, TechBlocked only to turrets and subsystems.
     */
    Available, TechBlocked, ResearchBlocked, FactionBlocked;
}
