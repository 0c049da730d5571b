/*
 * Settings screen with a horizontal language picker, a privacy-policy link and a conditional
 * button that opens the invitation-code fragment. The language in effect at creation is kept in
 * lastLanguageCode. Picking a language applies it at once by inflating the layout again and
 * rewiring every control. When the activity is destroyed with a different code, the whole process
 * restarts at NewMainActivity.
 */
package com.jalvitra.sumary.past.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.processphoenix.ProcessPhoenix;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.LanguageAdapter;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Language;
import com.jalvitra.sumary.past.Components.Managers.LanguageManager;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.Packages.ReferralSystem.InviteManager;
import com.jalvitra.sumary.past.Packages.ReferralSystem.UI.EnterInvitationFragment;

import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity {

    private LanguageManager languageManager;
    /**
     * Captured only in initComponents; inflating the layout again after a language pick does not
     * reset it, so onDestroy compares against the language the screen opened with.
     */
    private String lastLanguageCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        // Must run before initInterface, whose language list reads the current language index from
        // languageManager.
        initComponents();
        initInterface();
    }

    private void initComponents() {
        languageManager = new LanguageManager(this);
        lastLanguageCode = languageManager.getCurrentLanguage().getCode();
    }

    private void initInterface() {
        initBackButton();
        initLanguageList();
        initPolityPrivacyButton();
        initOpenEnterInvitationButton();
    }

    private void initBackButton() {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener((v) -> {
            finish();
        });
    }

    private void initLanguageList() {
        RecyclerView languageList = findViewById(R.id.language_list);
        LanguageAdapter adapter = new LanguageAdapter();
        ArrayList<Language> languages = LanguageManager.getLanguageArray();

        adapter.setLanguages(languages);
        adapter.setSelectedItem(languageManager.getCurrentLanguageIndex());
        adapter.setClickListener((v, position) -> {
            // Click flow: mark the item, store the chosen code, apply it to the configuration,
            // then inflate the layout again and rerun initInterface so the texts reload in the new
            // language.
            adapter.setSelectedItem(position);
            Language language = languages.get(position);
            languageManager.setCurrentLanguage(language.getCode());
            languageManager.updateLanguageConfig();
            setContentView(R.layout.activity_setting);
            initInterface();
        });
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        languageList.setAdapter(adapter);
        languageList.setLayoutManager(manager);
    }

    private void initPolityPrivacyButton() {
        LinearLayout linearLayout = findViewById(R.id.privacy_layout);
        linearLayout.setOnClickListener((v) -> {
            Uri uriUrl = Uri.parse("https://privacy-policy.example");
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            // The browser starts only when some activity can handle the link; otherwise the click
            // is ignored and no ActivityNotFoundException is raised.
            if (launchBrowser.resolveActivity(getPackageManager()) != null)
                startActivity(launchBrowser);
        });
    }

    private void initOpenEnterInvitationButton()
    {
        ConstraintLayout button = findViewById(R.id.invite);
        button.setOnClickListener((v) -> {
            openEnterInvitationFragment();
        });
        User user = Base.getUser();
        // The button is visible only when InviteManager allows this user to enter an invite code;
        // otherwise it is removed from the layout.
        if(InviteManager.canEnterInviteCode(user))
            button.setVisibility(View.VISIBLE);
        else
            button.setVisibility(View.GONE);
    }

        public void openEnterInvitationFragment() {
            User user = Base.getUser();
            FragmentManager fragmentManager = getSupportFragmentManager();
            EnterInvitationFragment enterInvitationFragment = new EnterInvitationFragment(fragmentManager, user, false);
            FragmentTransaction trans = fragmentManager.beginTransaction();
            // Added into frame_layout on the back stack, so Back removes the fragment before it
            // closes the activity.
            trans.addToBackStack("EnterInvitationFragment");
            trans.add(R.id.frame_layout, enterInvitationFragment).commit();
        }

    @Override
    protected void onDestroy() {
        // Checked on destroy, so leaving the screen after a language change restarts the app.
        checkSettingChange();
        super.onDestroy();
    }

    private void checkSettingChange() {
        if (!lastLanguageCode.equals(languageManager.getCurrentLanguage().getCode())) {
            lastLanguageCode = languageManager.getCurrentLanguage().getCode();
            // ProcessPhoenix ends the current process and launches a new one that opens
            // NewMainActivity.
            ProcessPhoenix.triggerRebirth(this, new Intent(this, NewMainActivity.class));
        }
    }
}
