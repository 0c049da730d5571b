/*
 * Handles referral rewards in the database: each invitation reward is a pushed entry under
 * SendedRewards for the inviter, getRewards counts those entries into a diamond total, and
 * makeRewardsGetted moves them one at a time to GettedRewards. Both steps share the keys list, so
 * makeRewardsGetted only moves what the latest getRewards load found and has to run after it. Each
 * step has its own busy flag that drops overlapping calls, and rewardDiamondCount keeps the last
 * loaded total until moving finishes.
 */
package com.jalvitra.sumary.past.Packages.ReferralSystem;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Components.UserInfo.User;

import java.util.ArrayList;

public class InviteManager {

    /**
     * Diamonds per pending entry; with 3 entries getRewards reports 3 * 150 = 450.
     */
    private final int REWARD_FOR_INVITE = 150;

    /**
     * Keys found by the last getRewards load; makeRewardsGetted consumes them from the front.
     */
    private ArrayList<String> keys = new ArrayList<>();
    /**
     * Set while makeRewardsGetted is moving entries; further calls return at once without calling
     * their listener.
     */
    private boolean isLoadingRewardGetted = false;
    /**
     * Set while getRewards waits for the database; cleared in both the data and the cancel
     * callback.
     */
    private boolean isLoadingGetReward = false;
    private int rewardDiamondCount;


    public void sendInvitationRewardToUser(String inviterUser)
    {
        // push adds a new key per call, so repeated invitations stack as separate entries, each
        // worth one reward.
        FirebaseDatabase.getInstance().getReference("InviteCodes").child("SendedRewards")
                .child(inviterUser).push().setValue(1);
    }

    public void saveInviteCode(String invitedUser, String codeSaveText)
    {
        FirebaseDatabase.getInstance().getReference("Users").child(invitedUser).child("inviteCode")
                .setValue(codeSaveText);
    }

    public void getRewards(String inviterUser, InviteRewardLoadingListener listener)
    {
        if(isLoadingGetReward)
        {
            return;
        }

        if(listener != null)
        {
            listener.onStartRewardLoaded();
        }

        isLoadingGetReward = true;

        FirebaseDatabase.getInstance().getReference("InviteCodes").child("SendedRewards")
                .child(inviterUser).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Local list shadows the field; setKeys copies it into the field.
                ArrayList<String> keys = new ArrayList<>();

                for (DataSnapshot child : snapshot.getChildren())
                {
                    keys.add(child.getKey());
                }

                setKeys(keys);

                boolean isInvitationEmpty = keys.size() == 0;

                if(isInvitationEmpty)
                {
                    if(listener != null)
                    {
                        listener.onInvitationRewardEmpty();
                    }
                }
                else
                {
                    // The total is only set on a non-empty load, so an empty load leaves any
                    // earlier total in place.
                    InviteManager.this.rewardDiamondCount = keys.size() * REWARD_FOR_INVITE;
                    if(listener != null)
                    {
                        listener.onInvitationRewardLoaded(rewardDiamondCount);
                    }
                }

                // Cleared after the listener callbacks, so a listener that calls getRewards again
                // from inside its callback is dropped by the guard.
                isLoadingGetReward = false;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if(listener != null)
                {
                    listener.onInvitationRewardError();
                }

                isLoadingGetReward = false;
            }
        });
    }

    private void setKeys(ArrayList<String> keys) {
        // Copies the list so the queue is independent of the list that was passed in.
        this.keys = new ArrayList<>(keys);
    }

    public void makeRewardsGetted(String inviterUser, OnCompleteListener<Void> onCompleteListener)
    {
        if(isLoadingRewardGetted)
        {
            return;
        }

        isLoadingRewardGetted = true;

        // Marks the loaded rewards as received one by one, chaining on each completion
        OnCompleteListener<Void> innerCompleteListener = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Drops the key whose write just completed; the guard covers the direct call made
                // when no keys were loaded.
                if(keys.size() != 0)
                {
                    keys.remove(0);
                }
                if(keys.size() != 0)
                {
                    // Passes this same listener, so writes run strictly one after another;
                    // completion also fires on a failed write, so the chain moves on regardless.
                    makeRewardGetted(inviterUser, keys.get(0), this);
                }
                else
                {
                    if(onCompleteListener != null)
                    {
                        // Called with a null task, so callers must not read the task argument.
                        onCompleteListener.onComplete(null);
                    }

                    isLoadingRewardGetted = false;
                    // The total is reset only after every key has been moved.
                    rewardDiamondCount = 0;
                }
            }
        };

        if(keys.size() != 0)
        {
            makeRewardGetted(inviterUser, keys.get(0), innerCompleteListener);
        }
        else
        {
            // With no loaded keys, finish at once so the caller's listener still fires and the
            // busy flag is cleared.
            innerCompleteListener.onComplete(null);
        }
    }

    private void makeRewardGetted(String inviterUser, String key, OnCompleteListener<Void> innerCompleteListener)
    {
        // The removal is not awaited; only the GettedRewards write drives the chain to the next
        // key.
        FirebaseDatabase.getInstance().getReference("InviteCodes").child("SendedRewards")
                .child(inviterUser).child(key).removeValue();

        FirebaseDatabase.getInstance().getReference("InviteCodes").child("GettedRewards")
                .child(inviterUser).child(key).setValue(1).addOnCompleteListener(innerCompleteListener);
    }

    public int getRewardDiamondCount() {
        return rewardDiamondCount;
    }

    public static boolean canEnterInviteCode(User user) {
        // True when the stored invite code is null or empty; a null user throws
        // NullPointerException.
        return user.getInviteCode() == null || user.getInviteCode().length() == 0;
    }
}
