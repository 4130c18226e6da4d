/*
 * A package-private value holder that is built once with all rolled values and then only read.
 * With no setters, a candidate keeps the values it was rolled with.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import brasalio.protocol.ProtocolTachyon;

/**
 * One randomly rolled pilot offered by DialogPilotHire. The homeworld is the rolled quirkiness
 * (0..4) and the age offset the rolled background (0..9).
 */
class PilotCandidate {
	/**
	 * The constructor stores name as given and does not build it from firstNameNumber and
	 * surnameNumber.
	 */
	private String name;
	private int quirkiness;
	private int firstNameNumber;
	private int surnameNumber;
	private ProtocolTachyon.TachyonPilotGender gender;
	private ProtocolTachyon.TachyonPilotNationality nationality;
	private int portraitNumber;
	private int background;
	private String psychProfile;
	private String combatHistory;

	PilotCandidate(String name, int quirkiness, int firstNameNumber, int surnameNumber,
			ProtocolTachyon.TachyonPilotGender gender, ProtocolTachyon.TachyonPilotNationality nationality,
			int portraitNumber, int background, String psychProfile, String combatHistory) {
		this.name = name;
		this.quirkiness = quirkiness;
		this.firstNameNumber = firstNameNumber;
		this.surnameNumber = surnameNumber;
		this.gender = gender;
		this.nationality = nationality;
		this.portraitNumber = portraitNumber;
		this.background = background;
		this.psychProfile = psychProfile;
		this.combatHistory = combatHistory;
	}

	String getName() {
		return name;
	}

	/**
	 * Wolf359Game.getPilotName wraps an index like this with floorMod over the table for the
	 * gender, so 9 picks entry 1 of 8.
	 */
	int getFirstNameNumber() {
		return firstNameNumber;
	}

	int getSurnameNumber() {
		return surnameNumber;
	}

	ProtocolTachyon.TachyonPilotGender getGender() {
		return gender;
	}

	ProtocolTachyon.TachyonPilotNationality getNationality() {
		return nationality;
	}

	/**
	 * Wolf359Game.getPilotPortrait maps a number like this into 1..4, so 5 gives 1 + floorMod(4,
	 * 4) = 1.
	 */
	int getPortraitNumber() {
		return portraitNumber;
	}

	int getHomeworld() {
		return quirkiness;
	}

	int getAgeOffset() {
		return background;
	}

	String getPsychProfile() {
		return psychProfile;
	}

	String getCombatHistory() {
		return combatHistory;
	}
}
