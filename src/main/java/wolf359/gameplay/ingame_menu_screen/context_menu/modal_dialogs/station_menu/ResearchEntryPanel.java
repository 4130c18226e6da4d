package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import brasalio.game_logic.Research;
import brasalio.tachyon_objects.SettlementInfo;

/**
 * Research row that always uses the two-row layout. Each refresh rewrites every label, the icon
 * and the payload from the settlement's current research.
 */
public class ResearchEntryPanel extends MenuEntryPanel {
	private Research.RequestResearchType researchType;

	public ResearchEntryPanel(Research.RequestResearchType researchType, Skin skin, String title, String subtitle, String icon,
			String buttonStyleName, float totalWidth_px) {
		// false selects the stacked title-over-subtitle layout.
		super(skin, title, subtitle, icon, buttonStyleName, false, totalWidth_px);
		this.researchType = researchType;
	}
	
	public void refresh(SettlementInfo settlement) {
		// Find the best available research of this type.
		Research research = Research.findBestAvailable(settlement.getStats(), researchType);

		String title;
		String subtitle;
		String icon;
		String description;
		Research.ResearchType payload;

		if (research != null) {
			// Found a current research, check to see if it is the highest level.
			if (Research.isHighestLevel(research.getType())) {
				// It's the highest level, so just list it as completed.
				title = "Current:   " + research.getType().toString();
				subtitle = "";
				icon = research.getIcon();
				description = "";
				// Payload is null whenever there is nothing left to request, including both
				// fallback branches below.
				payload = null;
			} else {
				// There is a next upgrade, so get that.
				Research nextUpgrade = Research.findNextUpgrade(research);
				if (nextUpgrade != null) {
					title = "Current:   " + research.getType().toString();
					subtitle = nextUpgrade.describe();
					payload = nextUpgrade.getType();
					icon = research.getIcon();
					description = nextUpgrade.getTitle();
				} else {
					// There should always be a next upgrade if we don't have
					// the highest tech, so... error. Label it a question mark.
					title = "";
					subtitle = "";
					payload = null;
					// Fallback icon. setIcon looks it up in the skin, so that region must exist
					// there.
					icon = "galaxyquestion";
					description = "";
				}
			}
		} else {
			// No current research. Get the highest level.
			Research highest = Research.findHighest(researchType);
			if (highest != null) {
				title = "Current:   " + researchType.toString() + " Not Researched";
				subtitle = highest.describe();
				payload = highest.getType();
				icon = highest.getIcon();
				description = highest.getTitle();
			} else {
				// Error! Set it to question mark.
				title = "";
				subtitle = "";
				payload = null;
				icon = "galaxyquestion";
				description = "";
			}
		}

		setTitle(title);
		setSubtitle(subtitle);
		setPayload(payload);
		setIcon(icon);
		// The first call also adds the footer row to the panel.
		setFooter(description);
	}
}
