/*
 * Builds the fixed catalogue of five tiered achievements from string and drawable resources, and
 * keeps each user's progress for them as JSON in the app's private SharedPreferences.
 * getAchievementsLocaly starts from that catalogue and swaps in any stored copy, so stored
 * progress is shown with the title, description and icon from resources. checkAchievementCompleted
 * raises the progress count and records newly reached levels, both through the Achievement's own
 * database calls and locally. The notification methods leave the level comparison to the
 * Achievement itself. Every local read and write uses the key form achievement_<userId>_<id>.
 */
package com.jalvitra.sumary.past.Components.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Achievement;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.DataSource.Loaders.AchievementLoader;

import java.util.ArrayList;

public class AchievementManager {
   public static String STAR_COLLECTOR = "star_collector";
   public static String EASTER_EGG = "easter_egg";
   public static String CHESSPLAYER = "\u0441hessplayer";
   public static String COFFEE = "coffee";
   public static String LOGIC_CAT = "logic_cat";
   public static String PET_ME = "pet_me";

   private Context context;
   private AchievementLoader achievementLoader;

   /**
    * Returns a new list on each call, with every entry at zero progress. Max and reward are
    * parallel arrays, one value per level. For the first entry, reaching 1000 earns 100, reaching
    * 100000 earns 500 and reaching 1000000 earns 1000. Each entry's two arrays have the same
    * length, from one to three levels. getAchievementsLocaly relies on this order staying fixed.
    */
   public static ArrayList<Achievement> getAchievementList(Context context) {
      ArrayList<Achievement> rtn = new ArrayList<>();
      rtn.add(new Achievement.Builder()
              .addId(context.getString(R.string.manager_achievement_id_1))
              .addTitle(context.getString(R.string.manager_achiievement_title_1))
              .addDescription(context.getString(R.string.manager_achiievement_description_1))
              .addIcon(R.drawable.cup)
              .addMax(new int[]{1000, 100000, 1000000})
              .addReward(new int[]{100, 500, 1000})
              .addTotalCurrent(0)
              .build());
      rtn.add(new Achievement.Builder()
              .addId(context.getString(R.string.manager_achievement_id_2))
              .addTitle(context.getString(R.string.manager_achiievement_title_2))
              .addDescription(context.getString(R.string.manager_achiievement_description_2))
              .addIcon(R.drawable.ic_cat2)
              .addMax(new int[]{1, 100, 1000})
              .addReward(new int[]{10, 20, 50})
              .addTotalCurrent(0)
              .build());
      // A single-level entry: one step with a max of 1 and a reward of 50.
      rtn.add(new Achievement.Builder()
              .addId(context.getString(R.string.manager_achievement_id_3))
              .addTitle(context.getString(R.string.manager_achiievement_title_3))
              .addDescription(context.getString(R.string.manager_achiievement_description_3))
              .addIcon(R.drawable.ic_chess)
              .addMax(new int[]{1})
              .addReward(new int[]{50})
              .addTotalCurrent(0)
              .build());
      rtn.add(new Achievement.Builder()
              .addId(context.getString(R.string.manager_achievement_id_4))
              .addTitle(context.getString(R.string.manager_achiievement_title_4))
              .addDescription(context.getString(R.string.manager_achiievement_description_4))
              .addIcon(R.drawable.ic_coffee)
              .addMax(new int[]{100, 1000, 10000})
              .addReward(new int[]{50, 100, 250})
              .addTotalCurrent(0)
              .build());
      rtn.add(new Achievement.Builder()
              .addId(context.getString(R.string.manager_achievement_id_5))
              .addTitle(context.getString(R.string.manager_achiievement_title_5))
              .addDescription(context.getString(R.string.manager_achiievement_description_5))
              .addIcon(R.drawable.logic_man)
              .addMax(new int[]{3, 7, 10})
              .addReward(new int[]{10, 20, 50})
              .addTotalCurrent(0)
              .build());
      return rtn;
   }

   /**
    * Only this constructor sets the loader that loadAchievementForUser calls.
    */
   public AchievementManager(Context context, AchievementLoader achievementLoader) {
      this.context = context;
      this.achievementLoader = achievementLoader;
   }

   public AchievementManager(Context context) {
      this.context = context;
   }

   /**
    * Checks the fresh catalogue from getAchievementList, where every entry is at zero progress,
    * not the stored copies. The decision for each entry is left to Achievement.isNeedToNotificate
    * with this context and userId. Three values per entry are logged at verbose level before that
    * check.
    */
   public int getCountAchievementsNotification(String userId) {
      ArrayList<Achievement> achievements = getAchievementList(context);
      int rtn = 0;
      for (int i = 0; i < achievements.size(); i++) {
         Achievement achievement = achievements.get(i);
         Log.v("achievement", "id : " + achievement.getId());
         Log.v("achievement", "getCurrentCompletedLevel : " + achievement.getCurrentCompletedLevel());
         Log.v("achievement", "getLastCompletedLevel : " + achievement.getLastCompletedLevel(context, userId));
         if (achievement.isNeedToNotificate(context, userId)) rtn++;
      }
      return rtn;
   }

   /**
    * Calls updateLastCompletedLevel only for entries that isNeedToNotificate reports on. Entries
    * with nothing pending are left untouched.
    */
   public void updateAchievementsLevel(ArrayList<Achievement> achievements, String userId) {
      for (int i = 0; i < achievements.size(); i++) {
         Achievement achievement = achievements.get(i);
         if (achievement.isNeedToNotificate(context, userId)) achievement.updateLastCompletedLevel(context, userId);
      }
   }

   public void loadAchievementForUser(User user) {
      achievementLoader.loadAchivementsOfUser(context, user);
   }

   /**
    * Progress only moves up: with a current value of 500, a count of 300 leaves it at 500. When a
    * new level is reached, every level from 0 up to that index that is not yet marked is added and
    * written remotely, so jumping from no levels to level 2 records levels 0, 1 and 2. The count
    * is written remotely and locally on every call, even when unchanged. A null achievement does
    * nothing.
    */
   public void checkAchievementCompleted(Achievement achievement, int count, String userId) {
      if (achievement != null) {
         if (achievement.getCurrent() < count) {
            achievement.setCurrent(count);
         }
         if (achievement.isNewLevelCompeted()) {
            int newLevel = achievement.getNewLevelCompleted();
            for (int i = 0; i <= newLevel; i++) {
               if (!achievement.isLevelCompleted(i)) {
                  achievement.addCompletedLevel(i);
                  achievement.loadCompletedToDatabase(userId, i);
               }
            }
         }
         achievement.loadCurrentCountToDatabase(userId);
         saveAchievementLocaly(achievement, userId);
      }
   }

   /**
    * The key format "achievement_<userId>_<id>" must stay the same here, in saveAchievementLocaly,
    * getAchievementById and getAchievementsLocaly.
    */
   public void saveAchievementsLocaly(ArrayList<Achievement> achievements, String userId) {
      SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
      for (int i = 0; i < achievements.size(); i++) {
         Achievement achievement = achievements.get(i);
         String json = JSONManager.exportToJSON(achievement);
         // Each entry gets its own apply(), which writes in the background. A later write to the
         // same key replaces the earlier one.
         shared.edit().putString("achievement_" + userId + "_" + achievement.getId(), json).apply();
      }
   }

   public void saveAchievementLocaly(Achievement achievement, String userId) {
      SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
      String json = JSONManager.exportToJSON(achievement);
      shared.edit().putString("achievement_" + userId + "_" + achievement.getId(), json).apply();
   }


   /**
    * Returns null and logs an error when nothing is stored under this user's key for the id, or
    * when the import yields null.
    */
   public Achievement getAchievementById(String id, String userId) {
      Achievement achievement = null;
      SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
      String json = shared.getString("achievement_" + userId + "_" + id, null);
      if (json != null) {
         achievement = JSONManager.importFromJSON(json, Achievement.class);
      }
      if (achievement == null) {
         Log.e("Achievement", "Проверь, получаются ли достижения при авторизации???");
      }
      return achievement;
   }

   /**
    * Keeps the catalogue's order and length. Each position holds the stored copy if one exists,
    * otherwise the zero-progress default. Title, description and icon always come from resources,
    * not from the stored JSON.
    */
   public ArrayList<Achievement> getAchievementsLocaly(String userId) {
      ArrayList<Achievement> rtn = getAchievementList(context);
      SharedPreferences shared = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
      for (int i = 0; i < rtn.size(); i++) {
         Achievement newAchievemnt = rtn.get(i);
         String id = newAchievemnt.getId();
         String title = newAchievemnt.getTitle();
         String description = newAchievemnt.getDescription();
         int icon = newAchievemnt.getIcon();
         String json = shared.getString("achievement_" + userId + "_" + id, null);
         Achievement loadedAchievement;
         if (json != null) {
            loadedAchievement = JSONManager.importFromJSON(json, Achievement.class);
            loadedAchievement.setTitle(title);
            loadedAchievement.setDescription(description);
            loadedAchievement.setIcon(icon);
            rtn.set(i, loadedAchievement);
         }
      }
      return rtn;
   }

   /**
    * Counts levels, not achievements. An achievement with levels 0 and 1 completed but only level
    * 0 received adds 1 to the total.
    */
   public int getCountNonReceivedAchievements(ArrayList<Achievement> achievements) {
      int rtn = 0;
      for (int i = 0; i < achievements.size(); i++) {
         Achievement achievement = achievements.get(i);
         for (int j = 0; j < achievement.getLevelCount(); j++) {
            if (achievement.isLevelCompleted(j) && !achievement.isLevelReceived(j)) rtn++;
         }
      }
      return rtn;
   }
}
