package standin;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.channel.Channel;

import brasalio.flagship_modules.FlagshipModulesFlagShip;
import brasalio.flagship_modules.FlagshipModulesSubsystem;
import brasalio.flagship_modules.FlagshipModulesTurrent;
import brasalio.game_logic.Research;
import brasalio.game_logic.TechLevels;
import brasalio.pilot_modules.MercModulesAltWeapon;
import brasalio.pilot_modules.MercModulesPrimaryWeapon;
import brasalio.pilot_modules.MercModulesShip;
import brasalio.protocol.ProtocolTachyon;
import brasalio.research.ResearchUnlockChecker;
import brasalio.tachyon_objects.FlagshipLoadout;
import brasalio.tachyon_objects.PilotInfo;
import brasalio.tachyon_objects.PilotRecord;
import brasalio.tachyon_objects.SettlementInfo;
import brasalio.tachyon_objects.SquadInfo;

/**
 * One account as the stand-in account server keeps it in memory: credentials, callsign,
 * resources, research, flagship loadout, pilots and squad.
 */
class AccountData
{
    final int id;
    final String token;
    String email = "";
    String password = "";
    String callsign;
    boolean callsignChosen;

    // resources as the client shows them: metals, tech cores, hyper cores, and the pilot slots
    int metals = 2000;
    int techCores = 200;
    int hyperCores = 100;
    int pilotSlots = 3;

    final int[] unlocked = new int[4];
    Research.ResearchType research = Research.ResearchType.NotDefined;
    long researchEnds;

    int squadId;
    /** the game token of the system the account entered last; a launched pilot flies there */
    String gameToken;
    /** the system entered with that token, as the warp map's territory info gives it */
    AccountServer.WarpSystem system;
    /** the pilot launched last, who is credited with the kills of its fighter */
    AccountPilot activePilot;

    FlagshipModulesFlagShip.FlagshipModuleFlagShipType flagship = FlagshipModulesFlagShip.FlagshipModuleFlagShipType.HonorClass;
    final FlagshipModulesTurrent.FlagshipModuleTurrentType[] turrets = {
        FlagshipModulesTurrent.FlagshipModuleTurrentType.None, FlagshipModulesTurrent.FlagshipModuleTurrentType.None,
        FlagshipModulesTurrent.FlagshipModuleTurrentType.None, FlagshipModulesTurrent.FlagshipModuleTurrentType.None };
    final FlagshipModulesSubsystem.FlagshipModuleSubsystemType[] subsystems = {
        FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None, FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None,
        FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None, FlagshipModulesSubsystem.FlagshipModuleSubsystemType.None };

    final List<AccountPilot> pilots = new ArrayList<AccountPilot>();

    // password recovery: the code last mailed, the wrong tries made with it, and until when it holds
    String mailedCode;
    long codeExpires;
    int wrongCodes;

    /** The connection of a logged-in client, or null. */
    Channel channel;

    AccountData(int id, String token)
    {
        this.id = id;
        this.token = token;
        this.callsign = "Pilot" + id;
    }

    ResearchUnlockChecker checker()
    {
        return new ResearchUnlockChecker(unlocked[0], unlocked[1], unlocked[2], unlocked[3]);
    }

    /**
     * Finishes a research whose time has run out: its bit is set and the station is free again.
     * True when one was finished.
     */
    boolean updateResearch(long now)
    {
        if (research != Research.ResearchType.NotDefined && now >= researchEnds)
        {
            int index = research.ordinal();
            unlocked[index / 32] |= 1 << (index % 32);
            research = Research.ResearchType.NotDefined;
            return true;
        }
        return false;
    }

    SettlementInfo settlement(long now, boolean leader)
    {
        updateResearch(now);
        int remaining = research == Research.ResearchType.NotDefined ? 0 : (int) ((researchEnds - now + 999) / 1000);
        return new SettlementInfo(callsign, callsignChosen ? id : 0,
                metals, techCores, hyperCores,
                pilotSlots, squadId, leader ? 1 : 0,
                TechLevels.TechLevel.LevelOne, checker(), research,
                remaining, 0, 0, 0, 0, 0);
    }

    SquadInfo squadInfo(String squadTag)
    {
        // no store purchase is ever verified here, so none is listed as delivered
        return new SquadInfo(id, squadTag, new ArrayList<String>());
    }

    FlagshipLoadout loadout()
    {
        return new FlagshipLoadout(callsign, flagship, turrets[0], turrets[1], turrets[2], turrets[3],
                subsystems[0], subsystems[1], subsystems[2], subsystems[3]);
    }

    AccountPilot pilot(int pilotId)
    {
        for (AccountPilot p : pilots)
        {
            if (p.id == pilotId)
            {
                return p;
            }
        }
        return null;
    }

    int activePilotCount()
    {
        int count = 0;
        for (AccountPilot p : pilots)
        {
            if (p.status != ProtocolTachyon.TachyonPilotStatus.Retired)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * A pilot. PilotInfo carries the portrait in kills, the first and last name numbers in deaths
     * and assists, the homeworld in rank, the experience in credits, the pilot kills in experience
     * and the drone kills in level, as the client's panels read them.
     */
    static class AccountPilot
    {
        final int id;
        final int portrait;
        final int firstName;
        final int surname;
        final int homeworld;
        final int ageOffset;
        final ProtocolTachyon.TachyonPilotGender gender;
        final ProtocolTachyon.TachyonPilotNationality nationality;
        ProtocolTachyon.TachyonPilotStatus status = ProtocolTachyon.TachyonPilotStatus.Alive;
        /** what the client reads the pilot's rank from */
        int experience;
        int pilotKills;
        int droneKills;
        int killScore;
        MercModulesShip.MercModuleShipType ship = MercModulesShip.MercModuleShipType.Valkyrie;
        MercModulesPrimaryWeapon.MercModulePrimaryWeaponType primary = MercModulesPrimaryWeapon.MercModulePrimaryWeaponType.BlasterSingleMk1;
        MercModulesAltWeapon.MercModuleAltWeaponType alt = MercModulesAltWeapon.MercModuleAltWeaponType.MissilesMk1_1Ammo;

        AccountPilot(int id, int portrait, int firstName, int surname, int homeworld, int ageOffset,
                ProtocolTachyon.TachyonPilotGender gender, ProtocolTachyon.TachyonPilotNationality nationality)
        {
            this.id = id;
            this.portrait = portrait;
            this.firstName = firstName;
            this.surname = surname;
            this.homeworld = homeworld;
            this.ageOffset = ageOffset;
            this.gender = gender;
            this.nationality = nationality;
        }

        PilotInfo toInfo()
        {
            return new PilotInfo(id, homeworld, portrait, firstName, surname, gender, nationality, 100, 100,
                    status, experience, pilotKills, droneKills, ship, primary, alt, 3);
        }

        PilotRecord toRecord(String ownerCallsign)
        {
            return new PilotRecord(id, ownerCallsign, status, portrait, firstName, surname, gender, nationality,
                    experience, killScore, droneKills, pilotKills);
        }
    }
}
