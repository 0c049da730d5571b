package com.jalvitra.sumary.past.ui.Elements.PopupMenu;

/**
 * One row of PopupMenu. iconTint and textColor are color resource ids, and an iconTint of 0
 * means no tint. padding is the icon's padding in dp: left, top, right, bottom.
 */
public class MenuItem {

    private String name;
    private int icon;
    private int iconTint;
    private int textColor;
    private int[] padding;

    public MenuItem(String name, int icon, int iconTint, int textColor, int[] padding) {
        this.name = name;
        this.icon = icon;
        this.iconTint = iconTint;
        this.textColor = textColor;
        this.padding = padding;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconTint() {
        return iconTint;
    }

    public int getTextColor() {
        return textColor;
    }

    public int[] getPadding() {
        return padding;
    }
}
