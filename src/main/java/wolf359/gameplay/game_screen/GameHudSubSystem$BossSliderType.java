package wolf359.gameplay.game_screen;

/**
 * Picks the HUD table a BossSliderWidget is laid out in.
 */
enum GameHudSubSystem$BossSliderType {
    /**Located in the enemy table, top left*/
    Enemy,
    /**Located in the friendly table, lower right*/
    Friendly,
    /** Positioned in the boss table, upper right*/
    MyFlagship
}
