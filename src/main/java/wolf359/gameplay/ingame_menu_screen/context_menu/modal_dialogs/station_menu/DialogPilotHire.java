/*
 * Builds a modal dialog that offers randomly generated pilots for hire, with a scrolling list of
 * name buttons beside a details panel. show calls showPilots, which resets state through onOpen,
 * creates each candidate with createRandomPilot, puts the buttons in one single-choice group,
 * shows the first candidate and resizes the layout. Pilot buttons call refreshSelection and the
 * hire button calls hireSelected, and both find the candidate by the checked button's name.
 * hireSelected sends that candidate's values to the Tachyon client and hides the dialog. pilotList
 * and pilotGroup are rebuilt on every showing.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import brasalio.protocol.ProtocolTachyon;

import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;

public class DialogPilotHire extends DialogBase{
	
	/**
	 * Candidates from the last showPilots call, in the same order as their buttons; it stays null
	 * after onOpen when no pilots were generated.
	 */
	private List pilotList;
	/**
	 * Keeps exactly one pilot button checked, and that button's name is the key used to find its
	 * candidate in pilotList.
	 */
	private ButtonGroup pilotGroup;
	private Random random = new Random();
	private Table pilotListTable = new Table();
	private Table pilotListContent = new Table();
	private ScrollPane pilotListScroll;
	
	private Table detailsTable;
	private Table detailsContent;
	private Label emptyLabel;
	
	private Table portraitRow;
	private Table homeworldRow;
	private Table ageRow;
	private Table psychRow;
	private Table historyRow;

	private Image portrait;
	private Label nameLabel;
	private Label homeworldLabel;
	private Label ageLabel;
	private Label psychLabel;
	private Label historyLabel;
	
	private ScrollPane detailsScroll;
	
	/**
	 * Package-visible so that HireButtonListener and BackButtonListener can hit-test them.
	 */
	TextButton hireButton, backButton;
	
	private Table root;
	
	
	
	
	
	@SuppressWarnings("unchecked")
	public DialogPilotHire(InGameMenuManager inGameMenuManager, Stage stage, Skin skin){

		super(inGameMenuManager, stage, skin, BackgroundType.CUT_CORNERS, "Personnel for hire");
		
		pilotListContent.top();
		pilotListScroll = new ScrollPane(pilotListContent, skin, "noBackground");
		pilotListScroll.setFadeScrollBars(false);
		// Vertical scrolling is always enabled, the bars do not fade and overscroll is off at both
		// ends.
		pilotListScroll.setForceScroll(false, true);
		pilotListScroll.setOverscroll(false, false);
		pilotListTable.add(pilotListScroll).expandY().fillY();
		
		detailsTable = new Table();
		detailsContent = new Table();
		
		emptyLabel = new Label("No personnel available. Check back later.", skin, "menuSmallLabel");
		emptyLabel.setAlignment(Align.topLeft);
		emptyLabel.setWrap(true);
		
		portraitRow = new Table();
		homeworldRow = new Table();
		ageRow = new Table();
		psychRow = new Table();
		historyRow = new Table();
		
		TextureRegion portraitRegion = (TextureRegion) skin.get("portraitfemale1", TextureRegion.class);
		portrait = new Image(portraitRegion);
		// Text set here is shown only until onOpen blanks these labels and showPilots or
		// refreshSelection fills them from a candidate.
		nameLabel = new Label("Test Name", skin, "menuSmallLabel");
		Label homeworldLabelLabel = new Label("Homeworld: ", skin, "menuSmallLabel");
		
		homeworldLabel = new Label("Earth", skin, "menuSmallLabel");
		Label ageLabelLabel = new Label("Age: ", skin, "menuSmallLabel");
		ageLabel = new Label("26", skin, "menuSmallLabel");
		Label psychLabelLabel = new Label("Psychological Profile: ", skin, "menuSmallLabel");
		psychLabel = new Label("Test psych label\ntest2\ntest3", skin, "menuSmallLabel");
		psychLabel.setAlignment(Align.topLeft);
		psychLabel.setWrap(true);
		Label historyLabelLabel = new Label("Combat History: ", skin, "menuSmallLabel");
		historyLabel = new Label("Test combat history\ntest2\ntest3", skin, "menuSmallLabel");
		historyLabel.setAlignment(Align.topLeft);
		historyLabel.setWrap(true);
		
		
		// The portrait cell is a square 5 units wide; showPilots and refreshSelection rebuild this
		// row with the same sizing whenever the portrait Image is replaced.
		portraitRow.add(portrait).left().size(5*unitWidth, 5*unitWidth).space(2*unitWidth);
		portraitRow.add(nameLabel).left().expandX().fillX().space(2*unitWidth);
		
		homeworldRow.add(homeworldLabelLabel).left();
		homeworldRow.add(homeworldLabel).left().expandX().fillX();
		
		ageRow.add(ageLabelLabel).left();
		ageRow.add(ageLabel).left().expandX().fillX();
		
		psychRow.add(psychLabelLabel).left().expandX().fillX();
		psychRow.row();
		psychRow.add(psychLabel).left().expand().fill();
		
		historyRow.add(historyLabelLabel).expandX().fillX();
		historyRow.row();
		historyRow.add(historyLabel).expand().fill();
		
		detailsScroll = new ScrollPane(detailsContent, skin, "noBackground");
		detailsScroll.setFadeScrollBars(false);
		detailsScroll.setForceScroll(false, true);
		detailsTable.add(detailsScroll).expand().fill();
		
		hireButton = new TextButton("Hire", skin, "menuButtonFlatBigFont");
		hireButton.addListener(new HireButtonListener(this));
		// Stays hidden until a candidate's details are shown, so Hire cannot be pressed while
		// nothing is shown.
		hireButton.setVisible(false);
		
		backButton = new TextButton("Back", skin, "menuButtonFlatBigFont");
		backButton.addListener(new BackButtonListener(this));
		
		footerTable.add(backButton).expandX().fillX().space(2*unitWidth);
		footerTable.add(hireButton).expandX().fillX().space(2*unitWidth);
		
		root = new Table();
		root.add(pilotListTable).expandY().fillY().space(1 * unitWidth);
		// Starting layout only; showPilots replaces it with widths measured from the generated
		// buttons.
		root.add(detailsTable).expand().fill().width(35 * unitWidth).space(1 * unitWidth);
		
		contentTable.add(root);
	}
	
	
	@Override
	public void onOpen() {
		super.onOpen();
		
		// Drops the previous candidates, buttons and group so the next showPilots starts empty,
		// and blanks every label so no old details remain.
		if(pilotList != null) 
			pilotList.clear();
		pilotList = null;
		
		if(pilotListContent != null)
			pilotListContent.clear();
		pilotGroup = null;
		
		nameLabel.setText("");
		homeworldLabel.setText("");
		ageLabel.setText("");
		psychLabel.setText("");
		historyLabel.setText("");
		
	}
	
	@SuppressWarnings("unchecked")
	private void showPilots(int pilots){
		
		float shipButtonWidth;
		// Resets first, so buttons from an earlier showing are not added a second time to
		// pilotListContent.
		DialogPilotHire.this.onOpen();
		// A count of zero or less shows only the empty-list message and keeps Hire hidden.
		if(pilots <= 0){
			detailsContent.clear();
			detailsContent.add(emptyLabel).expand().fill();
			
			hireButton.setVisible(false);
		}
		else{
			// Only the portrait, homeworld and age rows are placed in the details panel.
			detailsContent.clear();
			detailsContent.left().top();
			detailsContent.add(portraitRow).expandX().fillX().space(2*unitWidth);
			detailsContent.row();
			detailsContent.add(homeworldRow).expandX().fillX().space(2*unitWidth);
			detailsContent.row();
			detailsContent.add(ageRow).expandX().fillX().space(2*unitWidth);
			
			pilotGroup = new ButtonGroup();
			pilotGroup.setMaxCheckCount(1);
			pilotGroup.setMinCheckCount(1);
			
			pilotList = new ArrayList();
			
			shipButtonWidth = 0;
			Array buttons = new Array();
			for (int i = 0; i < pilots; i++){
			
				PilotCandidate pilot = createRandomPilot();
				pilotList.add(pilot);
				
				String pilotName = pilot.getName();
				TextButton pilotButton = new TextButton(pilotName, skin, "menuCheckedButtonSmallFont");
				
				pilotButton.addListener(new PilotButtonListener(DialogPilotHire.this, pilotButton));
				pilotButton.setName(pilotName);
				buttons.add(pilotButton);
				
				// Keeps the widest button; a new TextButton already has its preferred size, so
				// getWidth gives a usable value before layout.
				shipButtonWidth = pilotButton.getWidth() > shipButtonWidth ? pilotButton.getWidth() : shipButtonWidth;
		
				// The first candidate's details are filled at once, matching the button that the
				// group checks first.
				if(i == 0){
					String portraitRegionName = DialogPilotHire.this.menuManager.getGame().getPilotPortrait(pilot.getPortraitNumber(), pilot.getGender());
					TextureRegion portraitRegion = (TextureRegion) skin.get(portraitRegionName, TextureRegion.class);
					portrait = new Image(portraitRegion);
					portraitRow.clear();
					portraitRow.add(portrait).left().size(5*unitWidth, 5*unitWidth).space(2*unitWidth);
					portraitRow.add(nameLabel).left().expandX().fillX().space(2*unitWidth);
					
					nameLabel.setText(pilot.getName());
					homeworldLabel.setText(DialogPilotHire.this.menuManager.getGame().getHomeworldName(pilot.getHomeworld()));
					// The shown age is the offset plus 21, so an offset of 5 displays 26.
					ageLabel.setText(String.valueOf(pilot.getAgeOffset() + 21));
					psychLabel.setText(pilot.getPsychProfile());
					historyLabel.setText(pilot.getCombatHistory());
					
					hireButton.setVisible(true);
				}
				
			}
			
			// One unit of padding is added and every button gets the same width. For example, a
			// widest button of 95 with unitWidth 10 gives 105, and the list column below becomes
			// 3*10 + 105 = 135.
			shipButtonWidth += unitWidth;
			for(int i = 0; i < buttons.size; i++){
				pilotListContent.row();
				pilotListContent.add((Actor) buttons.get(i)).width(shipButtonWidth);
				
				// Because the group needs at least one checked button, the first button added ends
				// up checked, so the selection starts on candidate 0.
				pilotGroup.add((Button) buttons.get(i));
			}

			// The root is rebuilt so the list column fits the measured buttons, and the details
			// column narrows from 35 to 30 units.
			root.clear();
			root.add(pilotListTable).expandY().fillY().width(3*unitWidth + shipButtonWidth).space(1 * unitWidth);
			root.add(detailsTable).expand().fill().width(30 * unitWidth).space(1 * unitWidth);
				
		}
	}
	@Override
	public void show(){
		// Candidates are generated before super.show so the dialog opens already filled; three are
		// offered each time.
		showPilots(3);
		
		super.show();
	}

	/**
	 * Looks up the checked button's name in pilotList, and with duplicate names the first match
	 * wins. A new Image is made from the game's portrait region name, and the row is rebuilt
	 * because it still holds the old Image.
	 */
	final void refreshSelection() {
		
		if(pilotList != null){
			String chosenPilot = ((TextButton) pilotGroup.getChecked()).getName();
			for(PilotCandidate pilot : (List<PilotCandidate>) pilotList) {
				if(pilot.getName().equals(chosenPilot)){
					String portraitRegionName = DialogPilotHire.this.menuManager.getGame().getPilotPortrait(pilot.getPortraitNumber(), pilot.getGender());
					TextureRegion portraitRegion = (TextureRegion) skin.get(portraitRegionName, TextureRegion.class);
					portrait = new Image(portraitRegion);
					portraitRow.clear();
					portraitRow.add(portrait).left().size(5*unitWidth, 5*unitWidth).space(2*unitWidth);
					portraitRow.add(nameLabel).left().expandX().fillX().space(2*unitWidth);
					
					nameLabel.setText(pilot.getName());
					homeworldLabel.setText(DialogPilotHire.this.menuManager.getGame().getHomeworldName(pilot.getHomeworld()));
					ageLabel.setText(String.valueOf(pilot.getAgeOffset() + 21));
					psychLabel.setText(pilot.getPsychProfile());
					historyLabel.setText(pilot.getCombatHistory());
					
					hireButton.setVisible(true);
					return;
				}
			}
		}
		
		// No matching pilot: clear the selection and the details
		pilotGroup.uncheckAll();
		
		// Reached when pilotList is null or when no candidate has the checked name.
		nameLabel.setText("");
		homeworldLabel.setText("");
		ageLabel.setText("");
		psychLabel.setText("");
		historyLabel.setText("");
		hireButton.setVisible(false);

	}

	final void hireSelected() {
		
		// Matching uses the checked button's name, as in refreshSelection. While the auth
		// connection is down the match is skipped and the search goes on, so nothing is sent and
		// the dialog stays open unless a later candidate has the same name.
		String chosenPilot = ((TextButton) pilotGroup.getChecked()).getName();
		/* Find pilot and buy */
		for(PilotCandidate pilot : (List<PilotCandidate>) pilotList) {
			if(pilot.getName().equals(chosenPilot)){
				
				if (!this.menuManager.isAuthConnected())
					continue;
				
				// Homeworld and age offset are narrowed to byte, so values above 127 wrap; for
				// example, 200 becomes -56.
				this.menuManager.getTachyonClient().hirePilot(pilot.getPortraitNumber(), pilot.getFirstNameNumber(), pilot.getSurnameNumber(), pilot.getGender(), pilot.getNationality(), (byte)pilot.getHomeworld(), (byte)pilot.getAgeOffset());
				hide();
				break;
			}
		}
	}
	/**
	 * Draws a candidate's gender, name indices, portrait, quirkiness and background at random, and
	 * gets the display name from the game.
	 */
	private PilotCandidate createRandomPilot(){
		ProtocolTachyon.TachyonPilotGender gender = ProtocolTachyon.TachyonPilotGender.Male;
		
		// nextInt(2) splits evenly between male and female.
		if(random.nextInt(2) == 0)
			gender = ProtocolTachyon.TachyonPilotGender.Male;
		else
			gender = ProtocolTachyon.TachyonPilotGender.Female;
		
		
		ProtocolTachyon.TachyonPilotNationality nationality = ProtocolTachyon.TachyonPilotNationality.Russian;
		int quirkiness;
		int background;
		int namenumber = 1;
		int surnamenumber = 1;
		int portraitNumber;
		
		// Nationality is set to Russian just above, so this block runs. Surname and first-name
		// indices fall from 0 to one less than the game's counts, with the first-name list picked
		// by gender, and a count of 0 makes nextInt throw IllegalArgumentException.
		if(nationality == ProtocolTachyon.TachyonPilotNationality.Russian){
			surnamenumber = random.nextInt(this.menuManager.getGame().surnameCount); 
			if(gender == ProtocolTachyon.TachyonPilotGender.Male) {
				namenumber = random.nextInt(this.menuManager.getGame().maleNameCount);
			}
			else {
				namenumber = random.nextInt(this.menuManager.getGame().femaleNameCount);
			}
			
		}
		
		if(gender == ProtocolTachyon.TachyonPilotGender.Male) {
			// Portrait numbers range from 1 to 3, and getPilotPortrait combines number and gender
			// into a skin region name.
			portraitNumber = random.nextInt(3) + 1;
		}
		else{
			portraitNumber = random.nextInt(3) + 1;
		}
		
		// quirkiness ranges from 0 to 4 and background from 0 to 9.
		quirkiness = random.nextInt(5);
		background = random.nextInt(10);
		
		
		String name = this.menuManager.getGame().getPilotName(namenumber, surnamenumber, gender, nationality);
		// The psych and combat history texts are fixed strings here.
		PilotCandidate pilot = new PilotCandidate(name, quirkiness, namenumber, surnamenumber, gender, nationality, portraitNumber, background, "Random pysch flavor text", "Random combat history flavor text");
		return pilot;
	}
}
