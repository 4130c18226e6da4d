package wolf359.gameplay.game_screen;

/**
 * Tutorial progress states; tutorialStatus begins at Start.
 */
enum GameHudSubSystem$TutorialStatus {
    Start,
    Show,
    Running,
    Done
}
