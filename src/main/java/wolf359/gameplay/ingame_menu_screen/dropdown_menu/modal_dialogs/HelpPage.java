/*
 * Guide pages; DialogGuide's branches, not declaration order, fix the paging sequence.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

enum HelpPage {    
	Controls1,
	Controls2,
	Nav,	    
    Warp,    
    Resource1,
    Resource2,
    Resource3,
    Fight,    
}
