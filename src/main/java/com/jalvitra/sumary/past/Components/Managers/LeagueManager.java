/*
 * Defines the league ladder as ten named tiers, each split into three sub-leagues covering
 * consecutive cup ranges from 0 to 2000, and maps a cup count to its sub-league. The list is
 * rebuilt on every call. getLeagueForCups scans it in order and returns the first match, and
 * getCountLeagues divides its size by COUNT_SUBLEAGUES, so entries must stay in ascending cup
 * order and in groups of three per tier.
 */
package com.jalvitra.sumary.past.Components.Managers;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.League;

import java.util.ArrayList;

public class LeagueManager {

    /**
     * Number of sub-leagues in each named tier. getCountLeagues relies on the list length being a
     * multiple of this: 30 / 3 = 10.
     */
    public static final int COUNT_SUBLEAGUES = 3;

    /**
     * Ranges are inclusive on both ends and leave no gaps: each fromCups is the previous toCups
     * plus 1. Within a tier the level counts down 3, 2, 1 as cups rise, so level 1 is the highest
     * sub-league of its tier. The ranges span 50, 50 and 100 cups; for Pluto, 0–50, 51–100 and
     * 101–200.
     */
    public static ArrayList<League> getLeagueList() {
        ArrayList<League> leagueList = new ArrayList<>();
        // Pluto is the only tier whose range starts at 0, so its level-3 range holds 51 cup values
        // (0 to 50) against 50 in each later tier.
        leagueList.add(new League.Builder().setName("Pluto").setIcon(R.drawable.ic_planet_symbol_1_pluto).setColor(R.color.color_planet_1).setPlanet(R.drawable.ic_planet_1_pluto).setLevel(3).setFromCups(0).setToCups(50).build());
        leagueList.add(new League.Builder().setName("Pluto").setIcon(R.drawable.ic_planet_symbol_1_pluto).setColor(R.color.color_planet_1).setPlanet(R.drawable.ic_planet_1_pluto).setLevel(2).setFromCups(51).setToCups(100).build());
        leagueList.add(new League.Builder().setName("Pluto").setIcon(R.drawable.ic_planet_symbol_1_pluto).setColor(R.color.color_planet_1).setPlanet(R.drawable.ic_planet_1_pluto).setLevel(1).setFromCups(101).setToCups(200).build());

        // Every later tier starts one past a multiple of 200 and ends on the next one. Neptune
        // covers 201–400, Uranus 401–600, and so on up to Sun at 1801–2000.
        leagueList.add(new League.Builder().setName("Neptune").setIcon(R.drawable.ic_planet_symbol_2_neptune).setColor(R.color.color_planet_2).setPlanet(R.drawable.ic_planet_2_neptune).setLevel(3).setFromCups(201).setToCups(250).build());
        leagueList.add(new League.Builder().setName("Neptune").setIcon(R.drawable.ic_planet_symbol_2_neptune).setColor(R.color.color_planet_2).setPlanet(R.drawable.ic_planet_2_neptune).setLevel(2).setFromCups(251).setToCups(300).build());
        leagueList.add(new League.Builder().setName("Neptune").setIcon(R.drawable.ic_planet_symbol_2_neptune).setColor(R.color.color_planet_2).setPlanet(R.drawable.ic_planet_2_neptune).setLevel(1).setFromCups(301).setToCups(400).build());

        leagueList.add(new League.Builder().setName("Uranus").setIcon(R.drawable.ic_planet_symbol_3_uranus).setColor(R.color.color_planet_3).setPlanet(R.drawable.ic_planet_3_uranus).setLevel(3).setFromCups(401).setToCups(450).build());
        leagueList.add(new League.Builder().setName("Uranus").setIcon(R.drawable.ic_planet_symbol_3_uranus).setColor(R.color.color_planet_3).setPlanet(R.drawable.ic_planet_3_uranus).setLevel(2).setFromCups(451).setToCups(500).build());
        leagueList.add(new League.Builder().setName("Uranus").setIcon(R.drawable.ic_planet_symbol_3_uranus).setColor(R.color.color_planet_3).setPlanet(R.drawable.ic_planet_3_uranus).setLevel(1).setFromCups(501).setToCups(600).build());

        leagueList.add(new League.Builder().setName("Saturn").setIcon(R.drawable.ic_planet_symbol_4_saturn).setColor(R.color.color_planet_4).setPlanet(R.drawable.ic_planet_4_saturn).setLevel(3).setFromCups(601).setToCups(650).build());
        leagueList.add(new League.Builder().setName("Saturn").setIcon(R.drawable.ic_planet_symbol_4_saturn).setColor(R.color.color_planet_4).setPlanet(R.drawable.ic_planet_4_saturn).setLevel(2).setFromCups(651).setToCups(700).build());
        leagueList.add(new League.Builder().setName("Saturn").setIcon(R.drawable.ic_planet_symbol_4_saturn).setColor(R.color.color_planet_4).setPlanet(R.drawable.ic_planet_4_saturn).setLevel(1).setFromCups(701).setToCups(800).build());

        leagueList.add(new League.Builder().setName("Jupiter").setIcon(R.drawable.ic_planet_symbol_5_jupiter).setColor(R.color.color_planet_5).setPlanet(R.drawable.ic_planet_5_jupiter).setLevel(3).setFromCups(801).setToCups(850).build());
        leagueList.add(new League.Builder().setName("Jupiter").setIcon(R.drawable.ic_planet_symbol_5_jupiter).setColor(R.color.color_planet_5).setPlanet(R.drawable.ic_planet_5_jupiter).setLevel(2).setFromCups(851).setToCups(900).build());
        leagueList.add(new League.Builder().setName("Jupiter").setIcon(R.drawable.ic_planet_symbol_5_jupiter).setColor(R.color.color_planet_5).setPlanet(R.drawable.ic_planet_5_jupiter).setLevel(1).setFromCups(901).setToCups(1000).build());

        leagueList.add(new League.Builder().setName("Mars").setIcon(R.drawable.ic_planet_symbol_6_mars).setColor(R.color.color_planet_6).setPlanet(R.drawable.ic_planet_6_mars).setLevel(3).setFromCups(1001).setToCups(1050).build());
        leagueList.add(new League.Builder().setName("Mars").setIcon(R.drawable.ic_planet_symbol_6_mars).setColor(R.color.color_planet_6).setPlanet(R.drawable.ic_planet_6_mars).setLevel(2).setFromCups(1051).setToCups(1100).build());
        leagueList.add(new League.Builder().setName("Mars").setIcon(R.drawable.ic_planet_symbol_6_mars).setColor(R.color.color_planet_6).setPlanet(R.drawable.ic_planet_6_mars).setLevel(1).setFromCups(1101).setToCups(1200).build());

        leagueList.add(new League.Builder().setName("Earth").setIcon(R.drawable.ic_planet_symbol_7_earth).setColor(R.color.color_planet_7).setPlanet(R.drawable.ic_planet_7_earth).setLevel(3).setFromCups(1201).setToCups(1250).build());
        leagueList.add(new League.Builder().setName("Earth").setIcon(R.drawable.ic_planet_symbol_7_earth).setColor(R.color.color_planet_7).setPlanet(R.drawable.ic_planet_7_earth).setLevel(2).setFromCups(1251).setToCups(1300).build());
        leagueList.add(new League.Builder().setName("Earth").setIcon(R.drawable.ic_planet_symbol_7_earth).setColor(R.color.color_planet_7).setPlanet(R.drawable.ic_planet_7_earth).setLevel(1).setFromCups(1301).setToCups(1400).build());

        leagueList.add(new League.Builder().setName("Venus").setIcon(R.drawable.ic_planet_symbol_8_venus).setColor(R.color.color_planet_8).setPlanet(R.drawable.ic_planet_8_venus).setLevel(3).setFromCups(1401).setToCups(1450).build());
        leagueList.add(new League.Builder().setName("Venus").setIcon(R.drawable.ic_planet_symbol_8_venus).setColor(R.color.color_planet_8).setPlanet(R.drawable.ic_planet_8_venus).setLevel(2).setFromCups(1451).setToCups(1500).build());
        leagueList.add(new League.Builder().setName("Venus").setIcon(R.drawable.ic_planet_symbol_8_venus).setColor(R.color.color_planet_8).setPlanet(R.drawable.ic_planet_8_venus).setLevel(1).setFromCups(1501).setToCups(1600).build());

        leagueList.add(new League.Builder().setName("Mercury").setIcon(R.drawable.ic_planet_symbol_9_mercury).setColor(R.color.color_planet_9).setPlanet(R.drawable.ic_planet_9_mercury).setLevel(3).setFromCups(1601).setToCups(1650).build());
        leagueList.add(new League.Builder().setName("Mercury").setIcon(R.drawable.ic_planet_symbol_9_mercury).setColor(R.color.color_planet_9).setPlanet(R.drawable.ic_planet_9_mercury).setLevel(2).setFromCups(1651).setToCups(1700).build());
        leagueList.add(new League.Builder().setName("Mercury").setIcon(R.drawable.ic_planet_symbol_9_mercury).setColor(R.color.color_planet_9).setPlanet(R.drawable.ic_planet_9_mercury).setLevel(1).setFromCups(1701).setToCups(1800).build());

        // Sun level 1 ends at 2000, the top of the covered range. Higher counts match nothing in
        // the scan and reach the final return.
        leagueList.add(new League.Builder().setName("Sun").setIcon(R.drawable.ic_planet_symbol_10_sun).setColor(R.color.color_planet_10).setPlanet(R.drawable.ic_planet_10_sun).setLevel(3).setFromCups(1801).setToCups(1850).build());
        leagueList.add(new League.Builder().setName("Sun").setIcon(R.drawable.ic_planet_symbol_10_sun).setColor(R.color.color_planet_10).setPlanet(R.drawable.ic_planet_10_sun).setLevel(2).setFromCups(1851).setToCups(1900).build());
        leagueList.add(new League.Builder().setName("Sun").setIcon(R.drawable.ic_planet_symbol_10_sun).setColor(R.color.color_planet_10).setPlanet(R.drawable.ic_planet_10_sun).setLevel(1).setFromCups(1901).setToCups(2000).build());

        return leagueList;
    }

    /**
     * Returns the first sub-league whose inclusive range holds the count. For example, 250 gives
     * Neptune level 3 (201–250) and 251 gives Neptune level 2. Any count above 2000, and any
     * negative count, matches nothing and gets the last entry, Sun level 1, so -5 also maps to the
     * top sub-league.
     */
    public static League getLeagueForCups(int cups) {
        ArrayList<League> leagueList = getLeagueList();
        for (int i = 0; i < leagueList.size(); i++) {
            League league = leagueList.get(i);
            // Because the ranges do not overlap, the first match is the only match, and the loop
            // order only changes speed.
            if (cups >= league.getFromCups() && cups <= league.getToCups()) {//проверяем находится ли кубки пользователя в данной лиге
                return league;
            }
        }
        // This fallback is what makes counts outside 0–2000 land in the final entry rather than
        // return null.
        return leagueList.get(leagueList.size() - 1);
    }

    /**
     * Integer division: 30 entries give 10 tiers. A list whose length is not a multiple of 3 would
     * have its remainder dropped from the count.
     */
    public static int getCountLeagues() {
        return getLeagueList().size() / COUNT_SUBLEAGUES;
    }

}
