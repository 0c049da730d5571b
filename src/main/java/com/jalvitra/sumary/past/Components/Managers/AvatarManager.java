/*
 * Maps avatar numbers to drawable resources through a fixed list of nineteen avatars.
 */
package com.jalvitra.sumary.past.Components.Managers;

import com.jalvitra.sumary.R;

import java.util.ArrayList;

public class AvatarManager {
   /**
    * Builds a new list on each call. Position 0 holds avatar 1, so each index is one below the
    * number in the drawable name.
    */
   public static ArrayList<Integer> getAvatarList() {
      ArrayList<Integer> rtn = new ArrayList<>();
      rtn.add(R.drawable.ic_user_avatar_1);
      rtn.add(R.drawable.ic_user_avatar_2);
      rtn.add(R.drawable.ic_user_avatar_3);
      rtn.add(R.drawable.ic_user_avatar_4);
      rtn.add(R.drawable.ic_user_avatar_5);
      rtn.add(R.drawable.ic_user_avatar_6);
      rtn.add(R.drawable.ic_user_avatar_7);
      rtn.add(R.drawable.ic_user_avatar_8);
      rtn.add(R.drawable.ic_user_avatar_9);
      rtn.add(R.drawable.ic_user_avatar_10);
      rtn.add(R.drawable.ic_user_avatar_11);
      rtn.add(R.drawable.ic_user_avatar_12);
      rtn.add(R.drawable.ic_user_avatar_13);
      rtn.add(R.drawable.ic_user_avatar_14);
      rtn.add(R.drawable.ic_user_avatar_15);
      rtn.add(R.drawable.ic_user_avatar_16);
      rtn.add(R.drawable.ic_user_avatar_17);
      rtn.add(R.drawable.ic_user_avatar_18);
      rtn.add(R.drawable.ic_user_avatar_19);
      return rtn;
   }

   /**
    * avatarNumber is a zero-based index from 0 to 18; for example, 0 gives ic_user_avatar_1. Any
    * value outside that range throws IndexOutOfBoundsException.
    */
   public static int getAvatarResource(int avatarNumber) {
      return AvatarManager.getAvatarList().get(avatarNumber);
   }
}
