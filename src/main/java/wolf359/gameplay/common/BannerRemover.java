/*
 * Runs as the last step of a notification banner's action sequence, detaching that banner from its
 * table and freeing one of the panel's on-screen slots.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

class BannerRemover implements Runnable
{
    final NotificationPanel owner;
    final Table banner;

    BannerRemover(NotificationPanel notificationPanel, Table table)
    {
        owner = notificationPanel;
        banner = table;
    }

    @Override
    public void run()
    {
        banner.remove();
        owner.activeCount--;
    }
}
