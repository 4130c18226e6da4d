/*
 * Buttons layoutButtons can place; containerFor maps each one to its container.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu;

enum ContextMenuButton {
	FTL_JUMP, MERC_BAY, STATION, AI_MODE
}
