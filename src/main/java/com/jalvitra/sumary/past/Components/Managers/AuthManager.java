/*
 * Drives sign-in for an Activity. Google Sign-In yields an ID token, which is turned into a
 * Firebase credential; then the user's record under Users/<uid> in the Realtime Database is read
 * or created and handed to Base.setUser. initAuth must run first, because it builds the client
 * that startAuth uses, and it also resumes an existing Firebase session. The Activity must forward
 * its onActivityResult here so the sign-in result gets through. Progress and outcome are reported
 * through the IAuthEvents set with setEvents.
 */
package com.jalvitra.sumary.past.Components.Managers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.Interfaces.IAuthEvents;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AuthManager {
   /**
    * Request code that onActivityResult matches to recognise the Google sign-in result.
    */
   public static final int GOOGLE_SIGN_REQUEST = 101;

   private Activity context;

   private IAuthEvents events;

   public AuthManager(Activity context) {
      this.context = context;
   }

   public void setEvents(IAuthEvents events) {
      this.events = events;
   }

   private GoogleSignInClient mGoogleSignInClient;

   private void initGoogleAuth() {
      Log.v("AuthManager", "initGoogleAuth");
      final Resources resources = context.getResources();
      // Requests the user's email and an ID token for the web client id in resources;
      // firebaseAuthWithGoogle turns that token into a Firebase credential.
      GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
              .requestIdToken(resources.getString(R.string.default_web_client_id))
              .requestEmail()
              .build();
      mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
   }

   private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
      Log.v("MainActivity", "firebaseAuthWithGoogle");

      // When offline, stops with a toast before any Firebase call is made.
      if (!Base.isOnline()) {
         Toast.makeText(context, "Проверьте соединение с интернетом", Toast.LENGTH_SHORT).show();
         return;
      }

      final FirebaseAuth auth = FirebaseAuth.getInstance();

      AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
      auth.signInWithCredential(credential)
              .addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                 @Override
                 public void onComplete(Task<AuthResult> task) {
                    // On success, loads or creates the database record for the now-current
                    // Firebase user.
                    if (task.isSuccessful()) {
                       getUserFromDatabase(auth.getCurrentUser(), true);
                    }
                 }
              });
   }




   /**
    * Builds a new record whose registry time and last-enter time are the same, with the device's
    * GMT offset and the default user type. Without a display name, it uses a generated name ending
    * in the current milliseconds. The write to Users/<uid> is started without waiting for it to
    * finish.
    */
   private User createUserInDatabase(FirebaseUser firebaseUser, boolean isAuthed) {
      User user = new User();
      user.setRegistryTime(TimeManager.getCurrentTimeString());
      user.setMail(firebaseUser.getEmail());
      user.setLastEnterTime(user.getRegistryTime());
      user.setId(firebaseUser.getUid());
      user.setGMT(timeZone());
      user.setUserType(User.TYPE_USER);
      String userName = (firebaseUser.getDisplayName() != null && firebaseUser.getDisplayName().length() != 0) ? firebaseUser.getDisplayName() : "quest" + String.valueOf(System.currentTimeMillis());
      user.setName(userName);

      FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
      DatabaseReference dataRef = mFirebaseDatabase.getReference("Users");
      dataRef.child(firebaseUser.getUid()).setValue(user);

      return user;
   }

   public void initAuth() {
      initGoogleAuth();
      checkUserAuth();
   }

   public void startAuth() {
      if (events != null) {
         events.onStartAuth();
      }
      startSignInIntent();
   }

   /**
    * With an existing Firebase session, skips the Google flow and loads the record directly.
    * Otherwise it calls onUserNonAuth, so events must be set before initAuth.
    */
   private void checkUserAuth() {
      if (isUserAuthed()) {
         getUserFromDatabase(getFirebaseUser(), false);
      }  else {
         events.onUserNonAuth();
      }
   }

   /**
    * Reads the record once. If it is missing, a new one is created; if it exists, only
    * lastEnterTime is updated remotely. When offline, nothing is read and no completion event
    * follows onStartLoadingUserData.
    */
   private void getUserFromDatabase(final FirebaseUser firebaseUser, final boolean isAuthed) {
      if (events != null) {
         events.onStartLoadingUserData();
      }

      if (Base.isOnline()) {
         final FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();
         final DatabaseReference myRef = mFirebaseDatabase.getReference("Users");
         myRef.child(firebaseUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
               User user = dataSnapshot.getValue(User.class);
               if (user == null) {
                  user = createUserInDatabase(firebaseUser, isAuthed);
                  Base.setUser(user);
               }  else {
                  Base.setUser(user);
                  FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid())
                          .child("lastEnterTime").setValue(TimeManager.getCurrentTimeString());
               }
               // Invite-code creation runs for both new and existing users, before
               // onAuthCompleted.
               if (user.needToCreateOwnInviteCode()) {
                  user.createOwnInviteCode();
               }
               if (events != null) {
                  events.onAuthCompleted(user);
               }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
               if (events != null) {
                  events.onAuthError(databaseError.getMessage());
               }
            }
         });
      }
   }

   private void startSignInIntent() {
      Intent signInIntent = mGoogleSignInClient.getSignInIntent();
      context.startActivityForResult(signInIntent, GOOGLE_SIGN_REQUEST);
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.v("MainActivity", "onActivityResult");
      // Other request codes are ignored. A result other than OK reports onAuthCanceled, and an
      // ApiException is only logged.
      if (requestCode == GOOGLE_SIGN_REQUEST) {
         if (resultCode == Activity.RESULT_OK) {
            Log.v("MainActivity", "resultOk");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
               GoogleSignInAccount account = task.getResult(ApiException.class);
               firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
               Log.v("MainActivity", "onError");
               e.printStackTrace();
            }
         }  else {
            if (events != null) {
               events.onAuthCanceled();
            }
         }
      }
   }

   public boolean isUserAuthed() {
      return FirebaseAuth.getInstance().getCurrentUser() != null;
   }

   private FirebaseUser getFirebaseUser() {
      return FirebaseAuth.getInstance().getCurrentUser();
   }



   /**
    * The calendar is set to GMT, but SimpleDateFormat formats in the device's default zone, so the
    * result is the device offset. At +0300, pattern Z gives +0300, which is cut into +03 and 00 to
    * form +03:00; -0530 becomes -05:30.
    */
   public static String timeZone() {
      Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
      SimpleDateFormat dateFormat = new SimpleDateFormat("Z");
      String date = dateFormat.format(mCalendar.getTime());
      return date.substring(0, 3) + ":" + date.substring(3, 5);
   }

}
