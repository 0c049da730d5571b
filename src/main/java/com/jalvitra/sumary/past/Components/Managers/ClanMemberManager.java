/*
 * Changes clan membership in the Firebase Realtime Database, under Clans/<clanId>/ClanMembers and
 * Users/<userId>/clanId. Each operation loads a member list or ban list once through a loader and
 * acts in its callback, so results arrive later through OnMemberRemoved or OnMemberEnterClan.
 * Banning adds the user to the ban list and then reuses kickUser. Leaving a clan is the same
 * removal as a kick.
 */
package com.jalvitra.sumary.past.Components.Managers;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.DataSource.Loaders.ClanBanListLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.ClanMemberListIdsLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.FirebaseLoader;
import com.jalvitra.sumary.past.DataSource.Senders.UserToBanListSender;

import java.util.ArrayList;

public class ClanMemberManager {
   private static final String TAG = "ClanMemberManager";

   private Context context;

   public ClanMemberManager(Context context) {
      this.context = context;
   }

   /**
    * Matches member entries whose id contains userId rather than equals it. For each match it
    * removes that entry from All, removes the user from Leaders and clears the user's clanId.
    * removed is called once per match, when the clanId removal task completes, whatever its
    * outcome.
    */
   public void kickUser(final String clanId, final String userId, final OnMemberRemoved removed) {
      new ClanMemberListIdsLoader(clanId, new FirebaseLoader.OnLoadCompleteListener<ArrayList<String>>() {
         @Override
         public void onLoadComplete(ArrayList<String> ids) {
            for (String id : ids) {
               if (id.contains(userId)) {
                  FirebaseDatabase.getInstance().getReference("Clans").child(clanId).child("ClanMembers").child("All").child(id).removeValue();
                  FirebaseDatabase.getInstance().getReference("Clans").child(clanId).child("ClanMembers").child("Leaders").child(userId).removeValue();
                  FirebaseDatabase.getInstance().getReference("Users").child(userId).child("clanId").removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                     @Override
                     public void onComplete(Task<Void> task) {
                        if (removed != null) {
                           removed.onMemberRemoved(clanId, userId);
                        }
                     }
                  });
               }
            }
         }
      }).startOnce();
   }

   /**
    * Checks the member list first, so a user who is not in it is not banned. Each matching entry
    * sends a ban and starts a kick, and the kick loads the member list again.
    */
   public void banUser(final String clanId, final String userId, final OnMemberRemoved removed) {
      new ClanMemberListIdsLoader(clanId, new FirebaseLoader.OnLoadCompleteListener<ArrayList<String>>() {
         @Override
         public void onLoadComplete(ArrayList<String> ids) {
            for (String id : ids) {
               if (id.contains(userId)) {
                  new UserToBanListSender(clanId, userId).send();
                  kickUser(clanId, userId, removed);
               }
            }
         }
      }).startOnce();
   }

   public void exitClan(final String clanId, final String userId, final OnMemberRemoved removed) {
      kickUser(clanId, userId, removed);
   }


   /**
    * Writes nothing to the database. The listener receives isBanned, which is true only when an
    * entry in the ban list exactly equals the user's id.
    */
   public void enterClan(final Clan clan, final User user, final OnMemberEnterClan listener) {
      String clanId = clan.getClanInfo().getId();

      new ClanBanListLoader(clanId, new FirebaseLoader.OnLoadCompleteListener<ArrayList<String>>() {
         @Override
         public void onLoadComplete(ArrayList<String> bannedUsers) {
            String userId = user.getId();
            boolean isBanned = false;
            for (String id : bannedUsers) {
               if (id.equals(userId)) isBanned = true;
            }
            if (listener != null) {
               listener.onMemberEnter(clan, user, isBanned);
            }
         }
      }).startOnce();
   }

   /**
    * Records a join request under Requests with the value 1. Repeated requests overwrite the same
    * key.
    */
   public void sendEnterRequest(String clanId, String userId) {
      FirebaseDatabase.getInstance().getReference("Clans").child(clanId).child("ClanMembers").child("Requests").child(userId).setValue(1);
   }


   public static interface OnMemberRemoved {
      public void onMemberRemoved(String clanId, String userId);
   }

   public static interface OnMemberEnterClan {
      public void onMemberEnter(Clan clan, User user, boolean isBanned);
   }


}
