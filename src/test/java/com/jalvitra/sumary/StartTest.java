/*
 * Follows the launch path. The package's launch intent must resolve to MainActivity, and
 * MainActivity must start NewMainActivity. NewMainActivity is then driven through its lifecycle by
 * hand so the configuration-loading state can be seen before the posted work runs. After visible()
 * and idle(), the pager sits on its second page, loading has ended and sign-in is offered with no
 * user in Base.
 */
package com.jalvitra.sumary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvitra.sumary.current.ui.MainActivity;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Components.Base;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, main screen, configuration loading. README's start command runs start(). */
public class StartTest extends AppTest {

    @Test
    public void start() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity launcher = start(launch);
        // The launcher must have an app object with a source component before it hands over.
        assertNotNull(launcher.getApp().getSourceComponent());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class, next);
        // The lifecycle stops at resume without visible(), so the loading panel and its
        // configuration text can be checked before pending work runs.
        NewMainActivity main = controller.create().start().postCreate(null).resume().get();
        View loading = main.findViewById(R.id.bottom_loading_panel);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(main.getString(R.string.activity_new_main_loading_the_configuration),
                ((TextView) main.findViewById(R.id.text_bottom_panel)).getText().toString());
        System.out.println("Screen: " + shot(main, "start-loading"));

        controller.visible();
        idle();
        // The pager opens on index 1, the second page, not the first.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sign_in_button).getVisibility());
        assertNull(Base.getUser());
        System.out.println("Screen: " + shot(main, "start"));
    }
}
