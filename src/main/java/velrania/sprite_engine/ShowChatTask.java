package velrania.sprite_engine;

/**
 * Task that sets states to show active chat
 *
 */
class ShowChatTask implements Runnable {

    final OverlayTable overlayTable;

    ShowChatTask(final OverlayTable overlayTable) {
        this.overlayTable = overlayTable;
    }

    @Override
    public void run() {
        // Only the state changes; the field text and the focus are left as they are.
        overlayTable.chatState = OverlayTable.ChatProgress.Shown;
    }
}
