/*
 * Lets the user enter another player's invite code and, when the code resolves to an owner id in
 * the Firebase database under InviteCodes/ByUsers, credits the user with diamonds and then removes
 * itself. A tap on the get-diamond button sets a loading flag and shows the loading panel.
 * checkCode then filters the input locally and does a single-value read, which ends in
 * onInviteCodeRight, onInviteCodeFault or onInviteCodeError. Failure, error and the offline case
 * clear isInviteCodeLoading so the user can try again; after a success it stays set until the
 * fragment is removed. The fragment also removes itself as soon as its view is built when
 * InviteManager.canEnterInviteCode reports false for the user.
 */
package com.jalvitra.sumary.past.Packages.ReferralSystem.UI;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.Packages.ReferralSystem.InviteManager;
import com.jalvitra.sumary.past.ui.Elements.SmallLoadingPanel;

public class EnterInvitationFragment extends Fragment {

    /**
     * Diamonds credited to the entering user when a code is accepted; the code owner's reward goes
     * through a separate InviteManager call.
     */
    private final int DIAMONDS_FOR_INVITATION = 100;

    private View v;

    private final String TAG = "EnterInvitationFragment";

    private FragmentManager fragmentManager;

    private User user;
    private InviteManager inviteManager;

    private SmallLoadingPanel smallLoadingPanel;

    /**
     * Set by the constructor; only when true is the help text shown.
     */
    private boolean isFirstRun;

    /**
     * Blocks overlapping checks. It is set before a check starts and cleared on fault, error or
     * the offline case; after a success it is never cleared.
     */
    private boolean isInviteCodeLoading = false;

    /**
     * With no arguments the fragment uses the current user from Base, no fragment manager and no
     * help text.
     */
    public EnterInvitationFragment() {
        this(null, Base.getUser(), false);
    }

    public EnterInvitationFragment(FragmentManager fragmentManager, User user, boolean isFirstRun) {
        this.fragmentManager = fragmentManager;
        this.user = user;
        this.isFirstRun = isFirstRun;
    }

    /*
        Жизненный цикл
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inviteManager must exist before onCreateView wires click listeners that reach it.
        initComponents();
    }

    private void initComponents() {
        inviteManager = new InviteManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_enter_invitation, container, false);

        initInterface();

        // Если уже ввел код приглашения
        if (!InviteManager.canEnterInviteCode(user)) {
            // Removal goes through a fragment transaction, so the inflated view is still returned
            // below.
            hide();
        }

        return v;
    }

    /*
        Инициализация
     */

    private void initInterface() {
        initCloseButton();

        initGetDiamondButton();

        initHelpText();

        // The panel starts hidden and appears only when a check begins.
        smallLoadingPanel = new SmallLoadingPanel(v.findViewById(R.id.progress_layout));
        smallLoadingPanel.hide();
    }

    private void initCloseButton()  {
        ConstraintLayout closeButton = v.findViewById(R.id.close);
        closeButton.setOnClickListener(onCloseButtonClickListener);
    }

    private void initGetDiamondButton() {
        ConstraintLayout getDiamondButton = v.findViewById(R.id.get_diamond_layout);
        getDiamondButton.setOnClickListener(onGetDiamondClickListener);
    }

    private void initHelpText() {
        TextView helpText = v.findViewById(R.id.help_text);

        if (isFirstRun)
            helpText.setVisibility(View.VISIBLE);
        else
            helpText.setVisibility(View.GONE);
    }

    /*
        Установки
     */

    private String getCode() {
        // The raw text is read without trimming, so a leading or trailing space makes the pattern
        // check below fail.
        return ((EditText)v.findViewById(R.id.code_edit)).getText().toString();
    }

    /*
        Логика
     */

    private void checkCode(final String code) {
        // Compares against the own code of Base.getUser(), which is the same user as the field
        // when the no-argument constructor was used.
        if (code.equals(Base.getUser().getOwnInviteCode())) {
            // Нельзя вводить свой код
            Toast.makeText(getContext(), R.string.fragment_enter_invitation_quest_1, Toast.LENGTH_SHORT).show();
            onInviteCodeFault();
            return;
        }

        // Only ASCII letters, digits, underscore and hyphen pass, and at least one character is
        // required. For example, "AB-12" goes on to the database while "AB 12" or an empty field
        // fails here without a read.
        if (!code.matches("[\\w-]+")) {
            // Чтобы не стрелять запросом просто так
            onInviteCodeFault();
            return;
        }

        // Reads InviteCodes/ByUsers/<code> once. The stored string is used as the id of the code's
        // owner.
        FirebaseDatabase.getInstance().getReference("InviteCodes").child("ByUsers").child(code).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The result can arrive after the fragment is detached, when getString and the UI
                // would have no host, so the result is dropped.
                if (!isAdded())
                    return;
                String inviteResultId = snapshot.getValue(String.class);
                boolean doesCodeExist = inviteResultId != null;
                // A missing key yields null and is treated as an unknown code.
                if (doesCodeExist)
                    onInviteCodeRight(code, inviteResultId);
                else
                    onInviteCodeFault();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                if (!isAdded())
                    return;
                onInviteCodeError();
            }
        });
    }

    /**
     * Runs from the click listener just before checkCode, so the progress text is visible while
     * the read is pending.
     */
    private void onInviteCodeLoadStart() {
        isInviteCodeLoading = true;
        smallLoadingPanel.show(getString(R.string.fragment_enter_invitation_check));
    }

    private void onInviteCodeRight(String code, String ownerId) {
        if (Base.isOnline()) {
            // Credits and saves the diamonds, then rewards the owner and records the entered code
            // both on the user object and through InviteManager.
            user.addDiamond(DIAMONDS_FOR_INVITATION);
            user.saveDiamondCountToDatabase();

            inviteManager.sendInvitationRewardToUser(ownerId);
            user.setInviteCode(code);
            inviteManager.saveInviteCode(user.getId(), code);

            // hideWithSuccess shows the message for 1000 ms and then fades it over 1000 ms, so the
            // 2000 ms delay removes the fragment at about the moment the fade ends.
            smallLoadingPanel.hideWithSuccess(getString(R.string.fragment_enter_invitation_load_diamonds));
            // 2 секунды до скрытия

            new Handler().postDelayed(() ->
                hide(), 2000);
        } else {
            // Nothing is written. The flag is cleared and the panel hidden at once so the user can
            // retry once back online.
            isInviteCodeLoading = false;
            smallLoadingPanel.hide();
            Toast.makeText(getContext(), R.string.fragment_enter_invitation_check_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Covers the own code, a pattern mismatch and an unknown code alike. All three show the same
     * message.
     */
    private void onInviteCodeFault() {
        isInviteCodeLoading = false;
        smallLoadingPanel.hideWithFail(getString(R.string.fragment_enter_invitation_no_such_thing));
    }

    /**
     * Used only when the database read is cancelled.
     */
    private void onInviteCodeError() {
        isInviteCodeLoading = false;
        smallLoadingPanel.hideWithFail(getString(R.string.fragment_enter_invitation_mistake));
    }

    /*
        Взаимодействие с MainActivity
     */

    private void hide() {
        // Removes this fragment through the manager it is attached to; commit applies the removal
        // asynchronously.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     *  Слушатели событий
     */

    private final View.OnClickListener onCloseButtonClickListener =
                    view -> hide();

    /**
     * Taps during a pending check are ignored, so repeated taps cause no second read and no second
     * reward.
     */
    private final View.OnClickListener onGetDiamondClickListener =
            view -> {
                if (!isInviteCodeLoading) {
                    onInviteCodeLoadStart();
                    checkCode(getCode());
                }
            };
}
