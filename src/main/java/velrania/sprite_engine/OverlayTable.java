/*
 * Builds a scene2d overlay with a stats panel (fps, round trip time, upload and download rates)
 * and a chat row that slides in and out horizontally. The constructor nests statsTable and chatRow
 * inside outerTable inside a fill-parent root, starts hidden, and addToStage attaches root at most
 * once. chatState records whether the chat widgets sit at the open or the collapsed position.
 * openChat and closeChat are accepted only from the matching settled state and pass through Moving
 * during a 0.25 second slide. setOverlayVisible and reset instead snap the widgets to the
 * collapsed position at once.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.text.DecimalFormat;

import velrania.utility.IPlatform;
import miretia.utility.ThresholdAccumulator;

public class OverlayTable  {
    public enum ChatProgress { Hidden, Moving, Shown }

    UIManager uiManager;
    Stage stage;

    private Table root, outerTable, statsTable;

    private Table chatRow;
    TextField chatField;
    private TextButton  sendButton;

    TextButton toggleButton;

    private Label fpsLabel;
    private Label rttLabel;

    /**
     * slideDistance is 37% of the screen width; the three averages come in through the setters and
     * are shown by updateStats.
     */
    private float slideDistance, avgRtt;
    private int avgUpload, avgDownload;

    /**
     * Prints at most two decimals, for example 3.14159 prints as 3.14 and 12.0 prints as 12.
     */
    private DecimalFormat rttFormat = new DecimalFormat("#.##");

    private boolean statsEnabled = true;
    private ThresholdAccumulator statsTimer = new ThresholdAccumulator(1.0f);

    /**
     * Starts as Shown because the widgets begin at their laid-out position; the first
     * setOverlayVisible or reset shifts them left and marks them Hidden.
     */
    ChatProgress chatState = ChatProgress.Shown;
    String savedChatText = "";

    OverlayTable(final UIManager uiManager, Stage stage, Skin skin) {
        this.uiManager = uiManager;
        this.stage = stage;

        // Layout sizes are percentages of the screen: one unitX is 1% of the width, one unitY is
        // 1% of the height.
        final float unitX = Gdx.graphics.getWidth() / 100f;
        final float unitY = Gdx.graphics.getHeight() / 100f;

        root = new Table();
        root.setFillParent(true);
        outerTable = new Table();

        statsTable = new Table();

        fpsLabel = new Label("fps: ", skin, "menuSmallLabel");
        rttLabel = new Label("Avg RTT: ", skin, "menuSmallLabel");

        statsTable.add(fpsLabel).expandX().fillX();
        statsTable.row();
        statsTable.add(rttLabel).expandX().fillX();
        statsTable.setVisible(false);

        chatRow = new Table();

        chatField = new TextField("", skin, "menuTextField");
        chatField.setMaxLength(115);
        chatField.setTextFieldListener(new EnterKeyListener(this));
        chatField.setMaxLength(128);

        sendButton = new TextButton("Send", skin, "menuButtonFlatSmallFont");

        toggleButton = new TextButton(">", skin, "menuButtonFlatBigFont");
        toggleButton.addListener(new TouchCloseListener(this));

        chatRow.add(chatField).width(25 * unitX).left();

        // send and chat toggle buttons only on android
        if(uiManager.engine.getPlatform().getPlatformType() == IPlatform.PlatformType.Android) {
            chatRow.add(sendButton).left().width(10 * unitX).expandX();
            chatRow.add(toggleButton).space(unitX * 1).width(chatField.getHeight() + unitX).height(chatField.getHeight() + unitX);
            chatRow.padTop(unitY * 45);
        }

        root.add(outerTable).expand().fill();

        outerTable.left().top();

        outerTable.add(statsTable).space(unitX).padLeft(unitX).left();
        outerTable.row();
        outerTable.add(chatRow).space(unitX).padLeft(unitX).left();

        // For example, at 1280 pixels wide, one unit is 12.8 and the slide is 473.6 pixels.
        slideDistance = unitX * 37;

        // initialize hidden
        outerTable.setVisible(false);
    }

    void updateStats(float deltaTime) {
        // Because of the short-circuit order, the timer accumulates only while the panel is
        // visible and stats are enabled, so hidden time does not count toward the next refresh.
        if(statsTable.isVisible() && statsEnabled && statsTimer.accumulate(deltaTime)) {
            fpsLabel.setText("fps: " + Gdx.graphics.getFramesPerSecond());
            rttLabel.setText("Avg RTT: " + rttFormat.format(avgRtt) + ". Avg Up: " + avgUpload
                    + " B/sec. Avg Down: " + avgDownload + " B/sec.");
        }
    }

    /**
     * Whatever the visible argument is, an open chat is moved left by slideDistance with no
     * duration and marked Hidden, so the overlay always starts with the chat collapsed.
     */
    public void setOverlayVisible(boolean visible) {
        outerTable.setVisible(visible);

        if(chatState == ChatProgress.Shown) {
            chatField.addAction(Actions.moveBy(-slideDistance, 0));
            sendButton.addAction(Actions.moveBy(-slideDistance, 0));
            toggleButton.addAction(Actions.moveBy(-slideDistance, 0));
            chatState = ChatProgress.Hidden;
        }
    }

    public void setAvgRtt(float rtt) {
        this.avgRtt = rtt;
    }
    public void setAvgUpload(int upload) {
        this.avgUpload = upload;
    }
    public void setAvgDownload(int download) {
        this.avgDownload = download;
    }

    /**
     * Clears the field, the labels and avgRtt, but keeps the upload and download averages; an open
     * chat snaps closed the same way as in setOverlayVisible.
     */
    public void reset() {
        chatField.setText("");

        fpsLabel.setText("");
        rttLabel.setText("");
        avgRtt = 0;

        outerTable.setVisible(false);

        if(chatState == ChatProgress.Shown) {
            chatField.addAction(Actions.sequence(Actions.moveBy(-slideDistance, 0, 0)));
            sendButton.addAction(Actions.moveBy(-slideDistance, 0, 0));
            toggleButton.addAction(Actions.moveBy(-slideDistance, 0, 0));
            chatState = ChatProgress.Hidden;
        }
    }

    /**
     * Returns false unless the chat is Hidden, so presses during a slide are ignored. It focuses
     * the field and clears its text, and ShowChatTask runs after the field's 0.25 second move.
     */
    boolean openChat() {
        if(chatState == ChatProgress.Hidden) {
            chatState = ChatProgress.Moving;

            stage.setKeyboardFocus(chatField);
            chatField.setText("");
            chatField.selectAll();
            chatField.addAction(Actions.sequence(Actions.moveBy(slideDistance, 0, .25f),
                    Actions.run(new ShowChatTask(this)) ));

            sendButton.addAction(Actions.moveBy(slideDistance, 0, .25f));

            toggleButton.addAction(Actions.moveBy(slideDistance, 0, .25f));

            return true;
        }

        return false;
    }

    /**
     * Saves the typed text before sliding away, and HideChatTask runs once the field's move ends;
     * a chat that is Hidden or Moving returns false.
     */
    boolean closeChat() {
        if(chatState == ChatProgress.Shown) {
            chatState = ChatProgress.Moving;
            savedChatText = chatField.getText();
            chatField.addAction(Actions.sequence(Actions.moveBy(-slideDistance, 0, .25f),
                    Actions.run(new HideChatTask(this))));
            sendButton.addAction(Actions.moveBy(-slideDistance, 0, .25f));

            toggleButton.addAction(Actions.moveBy(-slideDistance, 0, .25f));

            return true;
        }

        return false;
    }

    final void notifyManager() {
        uiManager.pollChat();
    }

    /**
     * Guards addToStage so root is added to the stage only once, however often it is called.
     */
    private boolean addedToStage = false;

    void addToStage() {
        if(!addedToStage) {
            stage.addActor(root);
            addedToStage = true;
        }
    }
}
