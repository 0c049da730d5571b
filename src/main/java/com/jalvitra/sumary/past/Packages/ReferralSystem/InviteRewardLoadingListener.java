/*
 * Callbacks for getRewards: start, loaded diamond total, no pending rewards, database error.
 */
package com.jalvitra.sumary.past.Packages.ReferralSystem;

public interface InviteRewardLoadingListener {
    void onStartRewardLoaded();
    void onInvitationRewardLoaded(int rewardDiamondCount);
    void onInvitationRewardEmpty();
    void onInvitationRewardError();
}
