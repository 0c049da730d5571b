package com.jalvitra.sumary.past.Components.Clan;

/**
 * The data of one clan, stored as it is at Clans/<id>/ClanInfo. The field names are the keys of
 * that node, so renaming a field changes the stored data.
 */
public class ClanInfo {
    /**
     * The clan's push key, kept inside the node as well, because clans are found by getId().
     */
    private String id;
    private String name;
    private String description;
    /**
     * Index into FlagIconAdapter.flagIcons.
     */
    private int flagIcon;
    /**
     * Both flag colours are indexes into ColorSelectorAdapter.colors.
     */
    private int flagFirstColor;
    private int flagSecondColor;
    /**
     * 0 is private (joined by request), 1 is public.
     */
    private int clanType;

    public ClanInfo() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFlagIcon() {
        return flagIcon;
    }

    public void setFlagIcon(int flagIcon) {
        this.flagIcon = flagIcon;
    }

    public int getFlagFirstColor() {
        return flagFirstColor;
    }

    public void setFlagFirstColor(int flagFirstColor) {
        this.flagFirstColor = flagFirstColor;
    }

    public int getFlagSecondColor() {
        return flagSecondColor;
    }

    public void setFlagSecondColor(int flagSecondColor) {
        this.flagSecondColor = flagSecondColor;
    }

    public int getClanType() {
        return clanType;
    }

    public void setClanType(int clanType) {
        this.clanType = clanType;
    }
}
