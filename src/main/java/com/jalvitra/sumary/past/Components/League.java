package com.jalvitra.sumary.past.Components;

/**
 * One sub-league: a planet at one level, holding the cup counts from fromCups to toCups, both
 * included. Built only through League.Builder.
 */
public class League {
    private String name;
    private int icon;
    private int color;
    private int planet;
    private int level;
    private int fromCups;
    private int toCups;

    public static class Builder {
        private String mName;
        private int mIcon;
        private int mColor;
        private int mPlanet;
        private int mLevel;
        private int mFromCups;
        private int mToCups;

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        /**
         * A drawable resource id: the planet's symbol.
         */
        public Builder setIcon(int icon) {
            mIcon = icon;
            return this;
        }

        /**
         * A color resource id, not a color value.
         */
        public Builder setColor(int color) {
            mColor = color;
            return this;
        }

        /**
         * A drawable resource id: the planet itself.
         */
        public Builder setPlanet(int planet) {
            mPlanet = planet;
            return this;
        }

        /**
         * 3, 2 or 1; level 1 is the highest within a planet.
         */
        public Builder setLevel(int level) {
            mLevel = level;
            return this;
        }

        public Builder setFromCups(int fromCups) {
            mFromCups = fromCups;
            return this;
        }

        public Builder setToCups(int toCups) {
            mToCups = toCups;
            return this;
        }

        public League build() {
            League league = new League();
            league.name = mName;
            league.icon = mIcon;
            league.color = mColor;
            league.planet = mPlanet;
            league.level = mLevel;
            league.fromCups = mFromCups;
            league.toCups = mToCups;
            return league;
        }
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public int getPlanet() {
        return planet;
    }

    /**
     * The level as a roman numeral, one "I" per level: 3 gives "III", 2 "II" and 1 "I".
     */
    public String getLevelStr() {
        StringBuilder roman = new StringBuilder();
        for (int i = 0; i < level; i++) {
            roman.append("I");
        }
        return roman.toString();
    }

    public int getFromCups() {
        return fromCups;
    }

    public int getToCups() {
        return toCups;
    }
}
