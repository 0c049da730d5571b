package com.jalvitra.sumary.past.Components;

/**
 * One row of a rating. The count and user id come from the rating key "<count>_<userId>"; the
 * player's name is loaded afterwards.
 */
public class RatingCell {
    /**
     * -1 while the count is unknown; such a row is drawn as a skeleton.
     */
    private int count = -1;
    private String userId;
    /**
     * null until the name has been loaded.
     */
    private String playerName;

    public RatingCell() {}

    /**
     * A field-by-field copy, so the sorts can swap copies.
     */
    public RatingCell(RatingCell cell) {
        this.count = cell.count;
        this.userId = cell.userId;
        this.playerName = cell.playerName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }
}
