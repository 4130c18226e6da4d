/*
 * Holds the nine-patch drawables shared by dialogs, built once from named patches of a skin and
 * kept in static fields. load must run before any dialog is built, because DialogBase and
 * LoadingDialog read menuBackground or flashBackground directly and would otherwise get null.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class DialogBackgrounds
{
    public static Drawable menuBackground;
    public static Drawable flashBackground;
    public static Drawable flatBlueButton;
    public static Drawable flatBlackButton;
    public static Drawable flatDarkButton;
    public static Drawable flatGreyButton;
    public static Drawable flashBorderButton;

    /**
     * Static and never reset in this class, so later load calls keep the first drawables even when
     * given another skin.
     */
    static boolean loaded = false;

    public static void load(Skin skin)
    {
        if(!loaded)
        {
            NinePatch n = skin.getPatch("menubackground2");
            menuBackground = new NinePatchDrawable(n);

            NinePatch fn = skin.getPatch("menubackgroundflash");
            flashBackground = new NinePatchDrawable(fn);


            NinePatch fb = skin.getPatch("flatbuttonblue");
            flatBlueButton = new NinePatchDrawable(fb);

            NinePatch fbb = skin.getPatch("flatbuttonblack");
            flatBlackButton = new NinePatchDrawable(fbb);

            NinePatch fbb2 = skin.getPatch("flatbuttondark");
            flatDarkButton = new NinePatchDrawable(fbb2);

            NinePatch fbb3 = skin.getPatch("flatbuttongrey");
            flatGreyButton = new NinePatchDrawable(fbb3);

            NinePatch fbb4 = skin.getPatch("buttonborderflashdark");
            flashBorderButton = new NinePatchDrawable(fbb4);

            loaded = true;
        }
    }
}
