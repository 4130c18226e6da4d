package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.text.DecimalFormat;

import brasalio.flagship_modules.FlagshipModulesFlagShip;
import brasalio.flagship_modules.FlagshipModulesSubsystem;
import brasalio.flagship_modules.FlagshipModulesTurrent;

import wolf359.gameplay.common.DialogBackgrounds;
import wolf359.gameplay.common.DialogBase;
import wolf359.gameplay.ingame_menu_screen.InGameMenuManager;

/**
 * One dialog serves three kinds of purchase: flagship base, turret and subsystem. Each show method
 * calls onOpen first, so every listing starts with all three selections reset to NotDefined.
 */
public class DialogFlagshipPurchases extends DialogBase
{
    /**
     * This stays 0 for flagship base purchases because onOpen resets it. Only the turret and
     * subsystem listings set it, from their caller.
     */
    private int selectedHardpoint;

    /**
     * The pattern groups digits in threes using the default locale's separator, for example
     * 1234567 becomes "1,234,567". Negative values keep their minus sign, which the After Metals
     * label can show.
     */
    private DecimalFormat metalFormat = new DecimalFormat("#,###,###");
    /**
     * -1 means nothing is selected yet. purchase() treats any negative value as unaffordable, so
     * pressing Purchase before choosing an entry plays the warning sound and leaves the dialog
     * open.
     */
    private int remainingMetals = -1;
    /**
     * NotDefined marks "no selection". purchase() sends a request only when at least one of these
     * three fields differs from it.
     */
    private FlagshipModulesFlagShip.FlagshipModuleFlagShipType selectedFlagship = FlagshipModulesFlagShip.FlagshipModuleFlagShipType.NotDefined;
    private FlagshipModulesTurrent.FlagshipModuleTurrentType selectedTurret = FlagshipModulesTurrent.FlagshipModuleTurrentType.NotDefined;
    private FlagshipModulesSubsystem.FlagshipModuleSubsystemType selectedSubsystem = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.NotDefined;

    private Table itemTable = new Table();
    private ScrollPane itemScroll;

    private Label emptyLabel;

    private Label costValue;
    private Label refundValue;
    private Label totalValue;
    private Label currentMetalsValue;
    private Label afterMetalsValue;

    TextButton cancelButton;
    TextButton purchaseButton;

    /**
     * The group is rebuilt on every listing, so buttons from an earlier listing never stay in it.
     */
    ButtonGroup buttonGroup;


    /** Builds a market dialog that can list turrets, bases, and subsystems for refit. */
    public DialogFlagshipPurchases(InGameMenuManager menuManager, Stage stage, Skin skin)
    {
        // Each show method replaces this title with one specific to its category.
        super(menuManager, stage, skin, DialogBase.BackgroundType.CUT_CORNERS, "Flagship Market");

        this.itemTable.setBackground(DialogBackgrounds.flatBlueButton);
        this.itemTable.top().left();

        this.itemScroll = new ScrollPane(itemTable, skin, "noBackground");
        // The scroll bars stay visible and the list does not bounce past its ends.
        itemScroll.setFadeScrollBars(false);
        itemScroll.setOverscroll(false, false);

        this.emptyLabel = new Label("No items available for this slot.", skin, "menuSmallLabel");

        Table costTable = new Table();
        Table metalsTable = new Table();

        costTable.left().bottom();
        metalsTable.left().bottom();

        Label costLabel = new Label("Cost: ", skin, "menuSmallLabel");
        costValue = new Label("0", skin, "menuSmallLabel");
        Label refundLabel = new Label("Refund: ", skin, "menuSmallLabel");
        refundValue = new Label("0", skin, "menuSmallLabel");
        Label totalLabel = new Label("Total: ", skin, "menuSmallLabel");
        totalValue = new Label("0", skin, "menuSmallLabel");
        Label currentMetalsLabel = new Label("Current Metals: ", skin, "menuSmallLabel");
        currentMetalsValue = new Label("0", skin, "menuSmallLabel");
        Label afterMetalsLabel = new Label("After Metals: ", skin, "menuSmallLabel");
        afterMetalsValue = new Label("0", skin, "menuSmallLabel");

        costTable.add(costLabel).right().bottom().expandX();
        costTable.add(costValue).right().bottom();
        costTable.row();
        costTable.add(refundLabel).right().bottom().expandX();
        costTable.add(refundValue).right().bottom();
        costTable.row();
        costTable.add(totalLabel).right().bottom().expandX();
        costTable.add(totalValue).right().bottom();

        metalsTable.add(currentMetalsLabel).right().bottom().expandX().padTop(3 * unitHeight);
        metalsTable.add(currentMetalsValue).right().bottom();
        metalsTable.row();
        metalsTable.add(afterMetalsLabel).right().bottom().expandX();
        metalsTable.add(afterMetalsValue).right().bottom();

        //Add items to the button bar
        cancelButton = new TextButton("Cancel", skin, "menuButtonFlatBigFont");
        cancelButton.addListener(new FlagshipPurchasesTouchListener(this));
        purchaseButton = new TextButton("Purchase", skin, "menuButtonFlatBigFont");
        purchaseButton.addListener(new FlagshipPurchasesListener(this));

        footerTable.add(cancelButton).expandX().fillX().space(unitWidth * 2);
        footerTable.add(purchaseButton).expandX().fillX().space(unitWidth * 2);

        Table layoutTable = new Table();
        // colspan(2) lets the list span both summary columns in the row below.
        layoutTable.add(itemScroll).pad(unitWidth * 2).width(50 * unitWidth).colspan(2);
        layoutTable.row();
        layoutTable.add(costTable).expandX().fillX().pad(unitWidth * 1).bottom();
        layoutTable.add(metalsTable).expandX().fillX().pad(unitWidth * 1).bottom();

        contentTable.add(layoutTable);
    }

    /** Resets dialog state and clears any previously displayed entries. */
    @Override
    public void onOpen()
    {
        // Table.clear() also resets the table's alignment, which is why each show method calls
        // top().left() again after onOpen.
        itemTable.clear();

        //Reset the selections
        selectedFlagship = FlagshipModulesFlagShip.FlagshipModuleFlagShipType.NotDefined;
        selectedTurret = FlagshipModulesTurrent.FlagshipModuleTurrentType.NotDefined;
        selectedSubsystem = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.NotDefined;

        // The summary stays at zero until the player selects an entry.
        costValue.setText(metalFormat.format(0));
        refundValue.setText(metalFormat.format(0));
        totalValue.setText(metalFormat.format(0));
        currentMetalsValue.setText(metalFormat.format(0));
        afterMetalsValue.setText(metalFormat.format(0));

        // Both values are reset here, so any hardpoint assignment must come after onOpen.
        selectedHardpoint = 0;
        remainingMetals = -1;

        super.onOpen();
    }

    /** Shows the flagship base upgrade panel, leaving out the currently installed base. */
    public void showFlagshipPurchases(FlagshipModulesFlagShip.FlagshipModuleFlagShipType currentSelection)
    {
        // Without ship data nothing can be priced, so the dialog closes. hide() also runs onOpen.
        if (menuManager.getShipData() == null)
        {
            hide();
            return;
        }

        // This clears the previous listing and any selection left over from another category, so a
        // stale choice cannot be sent with this purchase.
        onOpen();

        //Update the panel title
        setTitle("Purchase Flagship Base");

        //Reset the table
        itemTable.top().left();

        //Create the button group
        buttonGroup = new ButtonGroup();
        // At most one entry can be checked, and unchecking it again is allowed.
        buttonGroup.setMaxCheckCount(1);
        buttonGroup.setMinCheckCount(0);

        //Generate the button panel
        int buttonCount = 0;
        // Entries appear in the enum's declaration order.
        FlagshipModulesFlagShip.FlagshipModuleFlagShipType[] items = FlagshipModulesFlagShip.FlagshipModuleFlagShipType.values();
        for (int index = 0; index < items.length; index ++)
        {
            //If the module is marked as "none" or is the currently installed module, we will skip processing the entry.
            if (items[index] != FlagshipModulesFlagShip.FlagshipModuleFlagShipType.NotDefined && items[index] != currentSelection)
            {
                //Determine the availability of the module
                DialogFlagshipPurchases.ButtonStatus status = DialogFlagshipPurchases.ButtonStatus.Available;
                // Research is checked first, so a base that fails both checks shows only the
                // research message. Bases are gated by reputation, while turrets and subsystems
                // are gated by the installed base's tech level.
                if (!FlagshipModulesFlagShip.modules.get(items[index]).meetsResearch(menuManager.getShipData().getStats()))
                {
                    status = DialogFlagshipPurchases.ButtonStatus.ResearchBlocked;
                }
                else if (!FlagshipModulesFlagShip.modules.get(items[index]).meetsReputation(menuManager.getShipData().getFactionReputations()))
                {
                    status = DialogFlagshipPurchases.ButtonStatus.FactionBlocked;
                }

                //Create a button
                final FlagshipModulesFlagShip.FlagshipModuleFlagShipType option = items[index];
                final MenuEntryPanel panel = new MenuEntryPanel(skin, items[index].toString()+": "
                        +FlagshipModulesFlagShip.modules.get(option).getTechLevel() , "Metal Cost: "+ metalFormat.format(FlagshipModulesFlagShip.modules.get(items[index]).getMetalCost()) + "M", FlagshipModulesFlagShip.modules.get(items[index]).getIcon(), "menuCheckedButtonFlatSmallFont", false, 25* unitWidth);

                //Add custom footer text here for modules that provide further description/bonus
                panel.setFooter("\""+FlagshipModulesFlagShip.modules.get(items[index]).getFlavorText()+"\"");
                // The installed base is passed along so the selection update can price its refund.
                panel.getButton().addListener(new FlagshipModuleTouchListener(this, panel, option, currentSelection));

                //Disable the button if not available
                if (status == DialogFlagshipPurchases.ButtonStatus.ResearchBlocked)
                {
                    // Blocked entries are still added to the group and counted. The empty label
                    // therefore appears only when every type is NotDefined or currently installed.
                    panel.getButton().setDisabled(true);
                    panel.setSubtitle("Research the following technologies to unlock: "+FlagshipModulesFlagShip.modules.get(items[index]).getRequiredResearch());
                }
                else if (status == DialogFlagshipPurchases.ButtonStatus.FactionBlocked)
                {
                    panel.getButton().setDisabled(true);
                    panel.setSubtitle("You need the following reputation level to unlock: "+FlagshipModulesFlagShip.modules.get(items[index]).getRequiredReputation());
                }

                //Add the button to the shared group
                this.buttonGroup.add(panel.getButton());

                //Add the panel to the base list
                itemTable.add(panel.getRoot()).pad(1*unitHeight).expandX().fillX();
                itemTable.row();

                //Increment the counter
                buttonCount++;
            }
        }

        //If nothing is listed, show a blank label
        if (buttonCount == 0)
        {
            // The same label instance is reused. The next clear() detaches it.
            itemTable.add(emptyLabel).pad(1 * unitHeight).expandX().fillX();
            itemTable.row();
        }

        // show() scrolls the list back to the top and refreshes the current metals figure.
        show();
    }

    /**
     * Updates summary labels/state when the player selects a new flagship base.
     *
     * @param moduleName Selected flagship base.
     * @param currentModuleType Currently installed base type used for refund calculation.
     */
    void updateFlagshipSelection(FlagshipModulesFlagShip.FlagshipModuleFlagShipType moduleName, FlagshipModulesFlagShip.FlagshipModuleFlagShipType currentModuleType)
    {
        // Exit early if no ship data is available
        if (menuManager.getShipData() == null)
            return;
        // Update the state
        this.selectedFlagship = moduleName;

        // Capture Costs
        int costValue = FlagshipModulesFlagShip.modules.get(moduleName).getMetalCost();
        // Replacing the base refunds the installed base's cost, before the halving below.
        int refundValue = FlagshipModulesFlagShip.modules.get(currentModuleType).getMetalCost();

        // Tech level of the new flagship base
        byte newMaxTechLevel = FlagshipModulesFlagShip.modules.get(moduleName).getTechLevel().code();

        // 1. Installed turrets above the new tech level are added to the refund
        FlagshipModulesTurrent frontTurrent = FlagshipModulesTurrent.modules.get(menuManager.getMissionData().getTurret1());
        // A module whose tech level equals the new base's level is kept and not refunded. Only
        // strictly higher levels count.
        if (frontTurrent.getTechLevel().code() > newMaxTechLevel)
        {
            refundValue += frontTurrent.getMetalCost();
        }

        FlagshipModulesTurrent rearTurrent = FlagshipModulesTurrent.modules.get(menuManager.getMissionData().getTurret2());
        if (rearTurrent.getTechLevel().code() > newMaxTechLevel)
        {
            refundValue += rearTurrent.getMetalCost();
        }

        FlagshipModulesTurrent leftTurrent = FlagshipModulesTurrent.modules.get(menuManager.getMissionData().getTurret3());
        if (leftTurrent.getTechLevel().code() > newMaxTechLevel)
        {
            refundValue += leftTurrent.getMetalCost();
        }

        FlagshipModulesTurrent rightTurrent = FlagshipModulesTurrent.modules.get(menuManager.getMissionData().getTurret4());
        if (rightTurrent.getTechLevel().code() > newMaxTechLevel)
        {
            refundValue += rightTurrent.getMetalCost();
        }

        // 2. Installed subsystems above the new tech level are added to the refund
        FlagshipModulesSubsystem subsystem1 = FlagshipModulesSubsystem.modules.get(menuManager.getMissionData().getSubsystem1());
        // Subsystems follow the same strict tech level rule as the turrets above.
        if (subsystem1.getTechLevel().code() > newMaxTechLevel)
        {
            refundValue += subsystem1.getMetalCost();
        }

        FlagshipModulesSubsystem subsystem2 = FlagshipModulesSubsystem.modules.get(menuManager.getMissionData().getSubsystem2());
        if (subsystem2.getTechLevel().code() > newMaxTechLevel)
        {
            refundValue += subsystem2.getMetalCost();
        }

        FlagshipModulesSubsystem subsystem3 = FlagshipModulesSubsystem.modules.get(menuManager.getMissionData().getSubsystem3());
        if (subsystem3.getTechLevel().code() > newMaxTechLevel)
        {
            refundValue += subsystem3.getMetalCost();
        }

        FlagshipModulesSubsystem subsystem4 = FlagshipModulesSubsystem.modules.get(menuManager.getMissionData().getSubsystem4());
        if (subsystem4.getTechLevel().code() > newMaxTechLevel)
        {
            refundValue += subsystem4.getMetalCost();
        }

        //Only half of the value is refunded
        if (refundValue > 0)
            refundValue /= 2;

        //Update the totals
        int totalValue = costValue - refundValue;
        // Metals are read when the entry is selected, not when Purchase is pressed.
        int currentMetals = menuManager.getShipData().getMaxHull();

        //Update the remaining metal
        remainingMetals = currentMetals - totalValue;

        //Update the parameters
        this.costValue.setText(metalFormat.format(costValue));
        this.refundValue.setText(metalFormat.format(refundValue));
        this.totalValue.setText(metalFormat.format(totalValue));
        this.currentMetalsValue.setText(metalFormat.format(currentMetals));
        // Example: cost 5,000, refund (3,000 + 601) / 2 = 1,800 after integer division, total
        // 3,200. With 3,000 metals the result is -200, and purchase() refuses.
        this.afterMetalsValue.setText(metalFormat.format(remainingMetals));
    }

    /** Shows turret upgrades for the requested hardpoint. */
    public void showTurretPurchases(FlagshipModulesTurrent.FlagshipModuleTurrentType currentSelection, int hardpoint)
    {
        // Same guard as the flagship listing. Without ship data the dialog closes and resets.
        if (menuManager.getShipData() == null)
        {
            hide();
            return;
        }

        // onOpen zeroes selectedHardpoint, so the hardpoint must be stored after this call.
        onOpen();

        //Update the selected hardpoint
        this.selectedHardpoint = hardpoint;

        //Update the panel title
        setTitle("Purchase Turrets for Hardpoint "+Integer.toString(hardpoint));

        //Reset the table
        itemTable.top().left();

        //Create the button group
        buttonGroup = new ButtonGroup();
        // At most one turret can be checked, and none is allowed.
        buttonGroup.setMaxCheckCount(1);
        buttonGroup.setMinCheckCount(0);

        //Generate the button panel
        int buttonCount = 0;
        FlagshipModulesTurrent.FlagshipModuleTurrentType[] items = FlagshipModulesTurrent.FlagshipModuleTurrentType.values();
        for (int index = 0; index < items.length; index ++)
        {
            //If the module is marked as "none" or is the currently installed module, we will skip processing the entry.
            if (items[index] != FlagshipModulesTurrent.FlagshipModuleTurrentType.NotDefined && items[index] != currentSelection)
            {
                //Determine the availability of the module
                DialogFlagshipPurchases.ButtonStatus status = DialogFlagshipPurchases.ButtonStatus.Available;
                // Research is checked first, and only then the tech level limit.
                if (!FlagshipModulesTurrent.modules.get(items[index]).meetsResearch(menuManager.getShipData().getStats()))
                {
                    status = DialogFlagshipPurchases.ButtonStatus.ResearchBlocked;
                }
                else if (FlagshipModulesFlagShip.modules.get(menuManager.getMissionData().getShipType()).getTechLevel().code() < FlagshipModulesTurrent.modules.get(items[index]).getTechLevel().code())
                {
                    status = DialogFlagshipPurchases.ButtonStatus.TechBlocked;
                }

                //Create a button
                final FlagshipModulesTurrent.FlagshipModuleTurrentType option = items[index];
                final MenuEntryPanel panel = new MenuEntryPanel(skin, items[index].toString(), "Metal Cost: "+ metalFormat.format(FlagshipModulesTurrent.modules.get(items[index]).getMetalCost()) + "M", FlagshipModulesTurrent.modules.get(items[index]).getIcon(), "menuCheckedButtonFlatSmallFont", false, 25* unitWidth);

                //Add custom footer text here for modules that provide further description/bonus
                panel.setFooter("\""+FlagshipModulesTurrent.modules.get(items[index]).getFlavorText()+"\"");
                // The installed turret is passed along so its half refund can be computed.
                panel.getButton().addListener(new TurretModuleTouchListener(this, panel, option, currentSelection));

                //Disable the button if not available
                if (status == DialogFlagshipPurchases.ButtonStatus.ResearchBlocked)
                {
                    // The entry stays listed and counted, but the player cannot select it.
                    panel.getButton().setDisabled(true);
                    panel.setSubtitle("Research the following technologies to unlock: "+FlagshipModulesTurrent.modules.get(items[index]).getRequiredResearch());
                }
                else if (status == DialogFlagshipPurchases.ButtonStatus.TechBlocked)
                {
                    panel.getButton().setDisabled(true);
                    panel.setSubtitle("This turret requires a flagship at: "+FlagshipModulesTurrent.modules.get(items[index]).getTechLevel().toString());
                }

                //Add the button to the shared group
                this.buttonGroup.add(panel.getButton());

                //Add the panel to the base list
                itemTable.add(panel.getRoot()).pad(1*unitHeight).expandX().fillX();
                itemTable.row();

                //Increment the counter
                buttonCount++;
            }
        }

        //If nothing is listed, show a blank label
        if (buttonCount == 0)
        {
            itemTable.add(emptyLabel).pad(1 * unitHeight).expandX().fillX();
            itemTable.row();
        }

        show();
    }

    /** Updates summary labels/state when the player selects a new turret. */
    void updateTurretSelection(FlagshipModulesTurrent.FlagshipModuleTurrentType moduleName, FlagshipModulesTurrent.FlagshipModuleTurrentType currentModuleType)
    {
        // Exit early if no ship data is available
        if (menuManager.getShipData() == null)
            return;
        // Update the state
        this.selectedTurret = moduleName;

        // Capture Costs
        int costValue = FlagshipModulesTurrent.modules.get(moduleName).getMetalCost();
        // Only the replaced turret on this hardpoint is refunded. Example: it cost 1,201, so the
        // refund is 600 after integer division.
        int refundValue = FlagshipModulesTurrent.modules.get(currentModuleType).getMetalCost();

        //Only half of the value is refunded
        if (refundValue > 0)
            refundValue /= 2;

        //Update the totals
        int totalValue = costValue - refundValue;
        // The balance is read at selection time.
        int currentMetals = menuManager.getShipData().getMaxHull();

        //Update the remaining metal
        remainingMetals = currentMetals - totalValue;

        //Update the parameters
        this.costValue.setText(metalFormat.format(costValue));
        this.refundValue.setText(metalFormat.format(refundValue));
        this.totalValue.setText(metalFormat.format(totalValue));
        this.currentMetalsValue.setText(metalFormat.format(currentMetals));
        // This can be negative, which blocks purchase().
        this.afterMetalsValue.setText(metalFormat.format(remainingMetals));
    }

    /** Shows subsystem upgrades for the requested bay. */
    public void showSubsystemPurchases(FlagshipModulesSubsystem.FlagshipModuleSubsystemType currentSelection, int hardpoint)
    {
        // Same guard as the other listings.
        if (menuManager.getShipData() == null)
        {
            hide();
            return;
        }

        // As with turrets, onOpen must run before the bay is stored.
        onOpen();

        //Update the selected hardpoint
        this.selectedHardpoint = hardpoint;

        //Update the panel title
        setTitle("Purchase Subsystems for Bay "+Integer.toString(hardpoint));

        //Reset the table
        itemTable.top().left();

        //Create the button group
        buttonGroup = new ButtonGroup();
        buttonGroup.setMaxCheckCount(1);
        buttonGroup.setMinCheckCount(0);

        //Generate the button panel
        int buttonCount = 0;
        FlagshipModulesSubsystem.FlagshipModuleSubsystemType[] items = FlagshipModulesSubsystem.FlagshipModuleSubsystemType.values();
        for (int index = 0; index < items.length; index ++)
        {
            //If the module is marked as "none" or is the currently installed module, we will skip processing the entry.
            if (items[index] != FlagshipModulesSubsystem.FlagshipModuleSubsystemType.NotDefined && items[index] != currentSelection)
            {
                //Determine the availability of the module
                DialogFlagshipPurchases.ButtonStatus status = DialogFlagshipPurchases.ButtonStatus.Available;
                // Research is checked first, then the installed base's tech level.
                if (!FlagshipModulesSubsystem.modules.get(items[index]).meetsResearch(menuManager.getShipData().getStats()))
                {
                    status = DialogFlagshipPurchases.ButtonStatus.ResearchBlocked;
                }
                else if (FlagshipModulesFlagShip.modules.get(menuManager.getMissionData().getShipType()).getTechLevel().code() < FlagshipModulesSubsystem.modules.get(items[index]).getTechLevel().code())
                {
                    status = DialogFlagshipPurchases.ButtonStatus.TechBlocked;
                }

                //Create a button
                final FlagshipModulesSubsystem.FlagshipModuleSubsystemType option = items[index];
                final MenuEntryPanel panel = new MenuEntryPanel(skin, items[index].toString(), "Metal Cost: "+ metalFormat.format(FlagshipModulesSubsystem.modules.get(items[index]).getMetalCost()) + "M", FlagshipModulesSubsystem.modules.get(items[index]).getIcon(), "menuCheckedButtonFlatSmallFont", false, 25* unitWidth);

                //Add custom footer text here for modules that provide further description/bonus
                panel.setFooter("\""+FlagshipModulesSubsystem.modules.get(items[index]).getFlavorText()+"\"");
                // The installed subsystem is passed along so its half refund can be computed.
                panel.getButton().addListener(new SubsystemModuleTouchListener(this, panel, option, currentSelection));

                //Disable the button if not available
                if (status == DialogFlagshipPurchases.ButtonStatus.ResearchBlocked)
                {
                    panel.getButton().setDisabled(true);
                    panel.setSubtitle("Research the following technologies to unlock: "+FlagshipModulesSubsystem.modules.get(items[index]).getRequiredResearch());
                }
                else if (status == DialogFlagshipPurchases.ButtonStatus.TechBlocked)
                {
                    panel.getButton().setDisabled(true);
                    panel.setSubtitle("This subsystem requires a flagship at: "+FlagshipModulesSubsystem.modules.get(items[index]).getTechLevel().toString());
                }

                //Add the button to the shared group
                this.buttonGroup.add(panel.getButton());

                //Add the panel to the base list
                itemTable.add(panel.getRoot()).pad(1*unitHeight).expandX().fillX();
                itemTable.row();

                //Increment the counter
                buttonCount++;
            }
        }

        //If nothing is listed, show a blank label
        if (buttonCount == 0)
        {
            itemTable.add(emptyLabel).pad(1 * unitHeight).expandX().fillX();
            itemTable.row();
        }

        show();
    }

    /** Updates summary labels/state when the player selects a new subsystem. */
    void updateSubsystemSelection(FlagshipModulesSubsystem.FlagshipModuleSubsystemType moduleName, FlagshipModulesSubsystem.FlagshipModuleSubsystemType currentModuleType)
    {
        // Exit early if no ship data is available
        if (menuManager.getShipData() == null)
            return;
        // Update the state
        this.selectedSubsystem = moduleName;

        // Capture Costs
        int costValue = FlagshipModulesSubsystem.modules.get(moduleName).getMetalCost();
        // Only the replaced subsystem in this bay is refunded, at half its cost, rounded down.
        int refundValue = FlagshipModulesSubsystem.modules.get(currentModuleType).getMetalCost();

        //Only half of the value is refunded
        if (refundValue > 0)
            refundValue /= 2;

        //Update the totals
        int totalValue = costValue - refundValue;
        int currentMetals = menuManager.getShipData().getMaxHull();

        //Update the remaining metal
        remainingMetals = currentMetals - totalValue;

        //Update the parameters
        this.costValue.setText(metalFormat.format(costValue));
        this.refundValue.setText(metalFormat.format(refundValue));
        this.totalValue.setText(metalFormat.format(totalValue));
        this.currentMetalsValue.setText(metalFormat.format(currentMetals));
        // This can be negative, which blocks purchase().
        this.afterMetalsValue.setText(metalFormat.format(remainingMetals));
    }

    @Override
    public void show()
    {
        // The base dialog is shown before the scroll position is reset and the metals count
        // refreshed.
        super.show();

        //Reset the scroll position
        itemScroll.setScrollY(0);

        //Update the metal count
        if (menuManager.getShipData() != null)
        {
            // Only Current Metals is refreshed here. After Metals keeps its zero until a selection
            // is made.
            int currentMetals = menuManager.getShipData().getMaxHull();
            this.currentMetalsValue.setText(metalFormat.format(currentMetals));
        }
    }

    @Override
    public void hide()
    {
        // Resetting on close means a reopened dialog never carries a previous selection, list or
        // summary.
        super.hide();

        //Reset the dialog state
        onOpen();
    }

    /**
     * Sends the current selection for purchase, or signals the player if the metals are insufficient.
     */
    final void purchase()
    {
        // Not enough metals for the selection
        if (remainingMetals < 0)
        {
            // This sound is the insufficient-metals signal. The dialog stays open so the player
            // can choose something cheaper.
            menuManager.playMissileLaunch();
            return;
        }

        // Only send the request while connected
        if (menuManager.isAuthConnected())
        {
            // Ensure we have at least one selection
            if (selectedFlagship != FlagshipModulesFlagShip.FlagshipModuleFlagShipType.NotDefined ||
                    selectedTurret != FlagshipModulesTurrent.FlagshipModuleTurrentType.NotDefined ||
                    selectedSubsystem != FlagshipModulesSubsystem.FlagshipModuleSubsystemType.NotDefined)
            {
                // Send the purchase request, including all current selections.
                menuManager.getTachyonClient().requestFlagshipPurchase(this.selectedFlagship, this.selectedTurret, this.selectedSubsystem, this.selectedHardpoint);
            }
        }

        // The dialog closes even when the client is not connected or nothing was selected. In that
        // case no request is sent.
        hide();
    }

    /** Availability state of a module entry inside the purchases dialog. */
    enum ButtonStatus
    {
        /**
         * FactionBlocked applies only to bases, TechBlocked only to turrets and subsystems.
         */
        Available, TechBlocked, ResearchBlocked, FactionBlocked;
    }
}
