package wolf359.gameplay.ingame_menu_screen.dropdown_menu;

/**
 * Which panel fills contentTable. Blank shows nothing, and Quit has no update case.
 */
enum TableOnlineArcadeMain$CurrentTable {
    Blank,
    Account,
    Squadron_Member,
    Squadron_Freelance,
    Options,
    Quit
}
