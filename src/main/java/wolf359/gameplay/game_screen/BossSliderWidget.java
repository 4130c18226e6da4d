/*
 * Keeps one labeled progress bar on the HUD in step with a boss target. The constructor picks the
 * bar's style from the slider type. update() copies the target's name into the title, plus its
 * label for the player's flagship. refresh() pushes the shield fraction as progress.
 */
package wolf359.gameplay.game_screen;

import velrania.sprite_engine.LabeledProgressBar;

class BossSliderWidget {

    final GameHudSubSystem hud;

    HudBossTarget owner;
    GameHudSubSystem.BossSliderType type;

    LabeledProgressBar slider;

    public BossSliderWidget(GameHudSubSystem hud, HudBossTarget boss, GameHudSubSystem.BossSliderType type)
    {
        this.hud = hud;

        this.owner = boss;
        this.type = type;

        // The player's flagship gets the light blue bar at 4f; friendly bosses get dark blue and
        // every other type falls through to dark red, both at 3f.
        if (type == GameHudSubSystem.BossSliderType.MyFlagship) {
            slider = new LabeledProgressBar(boss.getName(), "sliderlightblue", 1000, 4f, hud.skin);
        }
        else if (type == GameHudSubSystem.BossSliderType.Friendly) {
            slider = new LabeledProgressBar(boss.getName(), "sliderdarkblue", 1000, 3f, hud.skin);
        }
        else {
            slider = new LabeledProgressBar(boss.getName(), "sliderdarkred", 1000, 3f, hud.skin);
        }
    }

    public void update()
    {
        //only my flagship's slider shows a value text
        if (type == GameHudSubSystem.BossSliderType.MyFlagship) {
            slider.setValueText(owner.getLabel());
        }

        slider.setTitle(owner.getName());
    }

    public void refresh()
    {
        // The bar only moves when refresh is called, since update touches only the text.
        slider.setProgress(owner.getShieldFraction());
    }



}
