// Stand-in for the emoji keyboard library (com.mountaintech.emoji.model.Emoji): one emoji, shown by a drawable resource.
package com.mountaintech.emoji.model;

public class Emoji {
    private final int icon;

    public Emoji(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
