/*
 * Holds a message's text, display time and skin icon name while it waits in the panel's queue for
 * update to spawn it.
 */
package wolf359.gameplay.common;

class PendingMessage
{
    String text;
    float duration;
    String icon;
    final NotificationPanel owner;


    public PendingMessage(NotificationPanel owner, String text, float duration, String icon)
    {
        this.owner = owner;
        this.text = text;
        this.duration = duration;
        this.icon = icon;
    }
}
