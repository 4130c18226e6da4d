package velrania.sprite_engine;

/**
 * Task that clears the chat field and sets states to hidden chat
 *
 */
class HideChatTask implements Runnable {

    final OverlayTable overlayTable;

    HideChatTask(final OverlayTable overlayTable) {
        this.overlayTable = overlayTable;
    }

    @Override
    public void run() {
        // Text and keyboard focus are cleared before the state is set, so the next show starts
        // with an empty field.
        overlayTable.chatField.setText("");
        overlayTable.stage.setKeyboardFocus(null);
        overlayTable.chatState = OverlayTable.ChatProgress.Hidden;
    }
}
