package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import java.util.LinkedList;

import brasalio.tachyon_objects.NewsItem;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;
import wolf359.gameplay.ingame_menu_screen.common.MenuPanel;

/**
 * Newest-first news feed plus online and in-game player counts. The whole feed is rebuilt each
 * time an item is added.
 */
public class NewsPanel extends MenuPanel {

	private LinkedList<NewsItem> newsItems = new LinkedList<>();

	public NewsPanel(final InGameMenuManager manager, final Stage stage, final Skin skin) {
		super(manager, stage, skin);

		// Online/In-Game player counts
		Table tableCounts = new Table();
		tableCounts.left();

		Label labelOnlineTitle = new Label("Total Players Online: ", skin, "menuSmallLabel");
		Label labelInGameTitle = new Label("Total Players In-Game: ", skin, "menuSmallLabel");
		// These starting counts stay on screen until the package-private labels are given new
		// text.
		onlineCountLabel = new Label("1", skin, "menuSmallLabel");
		inGameCountLabel = new Label("0", skin, "menuSmallLabel");

		tableCounts.add(labelOnlineTitle);
		tableCounts.add(onlineCountLabel);
		tableCounts.row();
		tableCounts.add(labelInGameTitle);
		tableCounts.add(inGameCountLabel);

		// main panel table
		Table panelTable = new Table();

		// news title table
		Table newsTitleTable = new Table();

		Label newsTitleLabel = new Label("NewsLink", skin, "menuLargeLabel");
		newsTitleLabel.setAlignment(Align.center);

		newsTitleTable.add(newsTitleLabel).expandX().pad(unitWidth * 1.0F);

		// news table
		newsTable = new Table();

		// set up scroll pane
		ScrollPane newsScroll = new ScrollPane(newsTable, skin, "noBackground");
		newsScroll.setFadeScrollBars(false);

		// set panel background
		panelTable.setBackground(DialogBackgrounds.flashBackground);

		// add news title panel
		panelTable.add(newsTitleTable).expandX().fill();

		panelTable.row();

		// add news panel
		panelTable.add(newsScroll).expand().fill();

		// add panel table to panel
		table.add(panelTable).expand().fill();

	}

	// player count labels
	Label onlineCountLabel;
	Label inGameCountLabel;

	/**
	 * An item whose id is already listed is ignored. New items go to the head of the list so they
	 * appear at the top, and there is no cap on how many are kept.
	 */
	public void addNews(final NewsItem news) {

		// do not allow duplicates (just in case)
		for (final NewsItem newsItem : newsItems) {

			if (newsItem.getId() == news.getId()) {
				return;
			}

		}

		// add news to linked list
		newsItems.addFirst(news);

		refreshNews();

	}

	/** table containing the news entries */
	private Table newsTable;

	private void refreshNews() {
		// reset news panel
		newsTable.clear();
		newsTable.top().left();

		// add an entry for each news article
		for (final NewsItem newsItem : newsItems) {

			// create a table to contain news item
			final Table newsEntry = new Table();

			// set news item background
			Drawable backgroundDrawable;
			backgroundDrawable = DialogBackgrounds.flashBorderButton;

			newsEntry.setBackground(backgroundDrawable);

			// create news headline label
			final Label newsHeadline = new Label(newsItem.getTitle(), skin, "menuSmallLabel");
			// Wrapping lets long headlines break within the entry width given by the fill below.
			newsHeadline.setWrap(true);
			newsHeadline.setAlignment(Align.left);

			// create news label
			final Label newsText = new Label(newsItem.getBody(), skin, "menuSmallLabel");
			newsText.setWrap(true);
			newsText.setAlignment(Align.left);
			// Only the body text is tinted white; the headline keeps the style's colour.
			newsText.setColor(Color.WHITE);

			// add news to news entry
			newsEntry.add(newsHeadline).expand().fill();

			newsEntry.row();

			newsEntry.add(newsText).expand().fill();

			// add news entry to news table
			newsTable.add(newsEntry).expandX().fillX().pad(unitWidth * 1.0F);

			newsTable.row();

		}
	}

}
