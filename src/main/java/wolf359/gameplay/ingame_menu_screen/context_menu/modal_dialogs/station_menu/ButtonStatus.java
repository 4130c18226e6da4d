/*
 * Availability states for a purchase entry; every blocked state disables the entry.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

enum ButtonStatus {
    Available,
    TechBlocked,
    ResearchBlocked,
    FactionBlocked
}
