/*
 * Shows the user's own invite code with a copy-to-clipboard button, together with the diamonds
 * earned through invitations that wait to be collected. Once the view is built, getRewards asks
 * InviteManager to load rewards and passes this fragment as the InviteRewardLoadingListener. Its
 * four callbacks drive the loading panel and the diamond counter. The get-diamond button reloads
 * when InviteManager reports zero pending diamonds and otherwise calls makeRewardsGetted. The
 * completion of that call credits the count to the user and tells NewMainActivity that user data
 * changed.
 */
package com.jalvitra.sumary.past.Packages.ReferralSystem.UI;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.Packages.ReferralSystem.InviteManager;
import com.jalvitra.sumary.past.Packages.ReferralSystem.InviteRewardLoadingListener;
import com.jalvitra.sumary.past.ui.Elements.SmallLoadingPanel;

public class InvitationFragment extends Fragment implements InviteRewardLoadingListener {

    // UI
    private View v;
    private FragmentManager fragmentManager;
    private User user;

    // Логика

    private InviteManager inviteManager;

    // Элементы UI
    private SmallLoadingPanel smallLoadingPanel;

    /**
     * With no arguments the fragment uses the current user from Base and no fragment manager.
     */
    public InvitationFragment() {
        this(null, Base.getUser());
    }

    public InvitationFragment(FragmentManager fragmentManager, User user) {
        this.fragmentManager = fragmentManager;
        this.user = user;
    }

    /*
        Жизненный цикл
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inviteManager must exist before onCreateView calls getRewards.
        initComponents();
    }

    private void initComponents() {
        inviteManager = new InviteManager();
    }

    private void getRewards() {
        // The id comes from Base.getUser() rather than the user field.
        String userId = Base.getUser().getId();

        // Загружаем данные о вознаграждениях
        inviteManager.getRewards(userId, InvitationFragment.this);
    }

    private void makeRewardGetted() {
        // The panel is shown before the asynchronous call; the completion callback runs
        // onRewardGetted, which hides it again.
        smallLoadingPanel.show(getString(R.string.fragment_invitation_load));
        String userId = Base.getUser().getId();
        inviteManager.makeRewardsGetted(userId, task -> onRewardGetted());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_invitation, container, false);

        initInterface();

        // Loading starts only after initInterface, because the listener callbacks use
        // smallLoadingPanel and the diamond_count view.
        getRewards();

        return v;
    }

    /*
        Инициализация
     */

    private void initInterface() {
        initCloseButton();

        initGetDiamondButton();

        initCodeTextField();

        initCopyButton();

        smallLoadingPanel = new SmallLoadingPanel(v.findViewById(R.id.progress_layout));
    }

    private void initCloseButton()  {
        ConstraintLayout closeButton = v.findViewById(R.id.close);
        closeButton.setOnClickListener(onCloseButtonClickListener);
    }

    private void initGetDiamondButton() {
        ConstraintLayout getDiamondButton = v.findViewById(R.id.get_diamond_layout);
        getDiamondButton.setOnClickListener(onGetDiamondClickListener);
    }

    private void initCodeTextField() {
        TextView code = v.findViewById(R.id.code_text);
        // The displayed code is spaced into groups, while the copy button puts the unformatted
        // code on the clipboard.
        code.setText(formatInviteCode(user.getOwnInviteCode()));
    }

    private void initCopyButton() {
        ImageView copyButton = v.findViewById(R.id.copy);
        Context copyButtonContext = copyButton.getContext();

        copyButton.setOnClickListener(clickedView -> {
            String clipboardText = user.getOwnInviteCode();
            ClipboardManager clipboard = (ClipboardManager) copyButtonContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // A plain-text clip with an empty label.
            ClipData clip = ClipData.newPlainText("", clipboardText);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(copyButtonContext, R.string.str_code_copied, Toast.LENGTH_SHORT).show();
        });
    }

    /*
        Установки
     */

    private String formatInviteCode(String code) {
        // Appends two spaces after every full group of four characters. "ABCDEFGHIJ" becomes "ABCD
        // EFGH  IJ", and "ABCDEFGH" becomes "ABCD  EFGH  " with trailing spaces.
        return code.replaceAll("(.{4})", "$1  ");
    }

    private void setRewardDiamond(int diamond) {
        TextView diamondText = v.findViewById(R.id.diamond_count);
        diamondText.setText(String.valueOf(diamond));
    }

    /*
        Вознаграждение загружено
     */

    @Override
    public void onStartRewardLoaded() {
        // Called when loading begins. The panel shows progress until one of the three result
        // callbacks hides it.
        smallLoadingPanel.show(getString(R.string.fragment_invitation_load_2));
    }

    @Override
    public void onInvitationRewardLoaded(int rewardDiamond) {
        // Each result callback returns early when the fragment is detached, since getString and
        // the views need a host.
        if (!isAdded())
            return;
        setRewardDiamond(rewardDiamond);
        smallLoadingPanel.hideWithAnimate(getString(R.string.fragment_invitation_there_is_something));
    }

    @Override
    public void onInvitationRewardEmpty() {
        if (!isAdded())
            return;
        // No pending rewards shows zero on the counter, so the next tap on the button reloads
        // instead of collecting.
        setRewardDiamond(0);
        smallLoadingPanel.hideWithFail(getString(R.string.fragment_invitation_empty));
    }

    @Override
    public void onInvitationRewardError() {
        if (!isAdded())
            return;
        smallLoadingPanel.hideWithFail(getString(R.string.fragment_enter_invitation_mistake));
    }

    private void onRewardGetted() {
        // The counter reset and the crediting run before the isAdded check, so the user is
        // credited even if the fragment was removed in the meantime; only the panel and the
        // activity update are skipped.
        setRewardDiamond(0);
        // The amount credited is whatever InviteManager reports at the moment the completion runs.
        int rewardDiamondCount = inviteManager.getRewardDiamondCount();

        Base.getUser().addDiamond(rewardDiamondCount);
        Base.getUser().saveDiamondCountToDatabase();

        if (!isAdded())
            return;

        smallLoadingPanel.hideWithSuccess(getString(R.string.fragment_invitation_received));

        // Lets the activity refresh the displayed user data after the diamond count changed.
        getRootActivity().onUserDataChanged();
    }

    /*
        Взаимодействие с MainActivity
     */

    private NewMainActivity getRootActivity() {
        // Assumes the host is NewMainActivity; any other activity makes this cast throw
        // ClassCastException.
        return (NewMainActivity)getActivity();
    }

    /**
     *  Слушатели событий
     */

    private final View.OnClickListener onCloseButtonClickListener =
                    view -> getFragmentManager().beginTransaction().remove(this).commit();

    private final View.OnClickListener onGetDiamondClickListener =
            view -> {
                // Zero pending diamonds means nothing to collect yet, so the tap reloads the
                // rewards instead.
                if (inviteManager.getRewardDiamondCount() == 0)
                    getRewards();
                else
                    makeRewardGetted();
            };
}
