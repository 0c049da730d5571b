package com.jalvitra.sumary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.jalvitra.sumary.past.Activities.LeagueActivity;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.League;
import com.jalvitra.sumary.past.Components.Managers.LeagueManager;

import org.junit.Test;

import java.time.Duration;

/** The league screen (Play tab's league button) and the league picked for a cup count. */
public class LeagueTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawable(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Signs in, saves the cups as a duel does and opens the league screen from the Play tab. */
    private static LeagueActivity leagueOf(String email, String name, Integer cups) {
        NewMainActivity main = startApp();
        signIn(main, email, name);
        if (cups != null) {
            Base.getUser().setCupCount(cups);
            Base.getUser().saveCupCountToDatabase();
        }
        click(main, R.id.league_button);
        LeagueActivity league = follow(main);
        // The bar chart grows by one league every 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        FirebaseAuth.getInstance().signOut();
        Base.setUser(null);
        return league;
    }

    /** Name, level, icon, planet and colour of the current league, and how many leagues are passed. */
    private static void assertLeague(LeagueActivity screen, String name, String level, int planetIndex, int passed) {
        League expected = LeagueManager.getLeagueList().get(planetIndex * 3 + 3 - level.length());
        View root = screen.getWindow().getDecorView();
        assertEquals(name + " " + level + " " + level, text(root, R.id.league_name) + " "
                + text(root, R.id.league_level) + " " + text(root, R.id.league_level_text));
        assertEquals(expected.getIcon(), drawable(root, R.id.league_icon));
        assertEquals(expected.getPlanet(), drawable(root, R.id.league_planet));
        assertEquals(new PorterDuffColorFilter(screen.getResources().getColor(expected.getColor()), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) root.findViewById(R.id.league_level_background)).getColorFilter());
        assertEquals(passed + "/10", text(root, R.id.league_progress_text));
        assertEquals(passed, ((ProgressBar) root.findViewById(R.id.league_progress_bar)).getProgress());

        // The icon list marks the current planet only; passed and current ones are opaque.
        RecyclerView icons = screen.findViewById(R.id.league_icon_list);
        for (int i = 0; i < 5; i++) {
            View cell = icons.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("indicator " + i, i == planetIndex ? View.VISIBLE : View.INVISIBLE,
                    cell.findViewById(R.id.indicator).getVisibility());
            assertEquals("alpha " + i, i <= planetIndex ? 1f : 0.5f, cell.findViewById(R.id.league_icon).getAlpha(), 0f);
        }
    }

    @Test
    public void leagueScreenShowsTheLeagueOfTheUsersCups() {
        LeagueActivity ann = leagueOf("ann@x.org", "Ann", 250);
        shot(ann, "league-ann-250");
        assertLeague(ann, "Neptune", "III", 1, 1);
        // A crown on each passed sub-league of the bar chart: Pluto's three, none of Neptune's.
        RecyclerView bars = ann.findViewById(R.id.leagues_list);
        assertEquals(10, bars.getAdapter().getItemCount());
        View pluto = bars.findViewHolderForAdapterPosition(0).itemView;
        View neptune = bars.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, pluto.findViewById(R.id.crown_3).getVisibility());
        assertEquals(View.INVISIBLE, neptune.findViewById(R.id.crown_1).getVisibility());
        assertEquals("III II I 400", text(neptune, R.id.league_level_text_1) + " " + text(neptune, R.id.league_level_text_2)
                + " " + text(neptune, R.id.league_level_text_3) + " " + text(neptune, R.id.league_max_star));

        LeagueActivity cat = leagueOf("cat@x.org", "Cat", 1000);
        shot(cat, "league-cat-1000");
        assertLeague(cat, "Jupiter", "I", 4, 4);

        LeagueActivity eve = leagueOf("eve@x.org", "Eve", null);
        shot(eve, "league-eve-0");
        assertLeague(eve, "Pluto", "III", 0, 0);
    }

    /** Ranges are inclusive: each bound belongs to its own league, one cup more to the next. */
    @Test
    public void leagueForCupsAtTheBounds() {
        int[] cups = {0, 50, 51, 100, 101, 200, 201, 1800, 1801, 2000, 2001, -1};
        String[] leagues = {"Pluto III", "Pluto III", "Pluto II", "Pluto II", "Pluto I", "Pluto I", "Neptune III",
                "Mercury I", "Sun III", "Sun I", "Sun I", "Sun I"};
        for (int i = 0; i < cups.length; i++) {
            League league = LeagueManager.getLeagueForCups(cups[i]);
            assertEquals("cups " + cups[i], leagues[i], league.getName() + " " + league.getLevelStr());
        }

        // The screen agrees at the bound of a planet: 200 cups is still Pluto, 201 has passed it.
        NewMainActivity main = startApp();
        signIn(main, "bob@x.org", "Bob");
        Base.getUser().setCupCount(200);
        LeagueActivity at200 = start(new Intent(context(), LeagueActivity.class));
        assertLeague(at200, "Pluto", "I", 0, 0);
        Base.getUser().setCupCount(201);
        LeagueActivity at201 = start(new Intent(context(), LeagueActivity.class));
        assertLeague(at201, "Neptune", "III", 1, 1);
    }
}
