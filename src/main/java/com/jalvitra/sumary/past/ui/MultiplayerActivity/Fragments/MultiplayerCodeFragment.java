/*
 * Pairs two players through a six-digit code kept in the Firebase Realtime Database under
 * Multiplayer. The host opens the create layout: a code is drawn, shown, stored at
 * ConnectCodes/<code> with the host's user id, and the host then watches ActivateCodes/<code>. The
 * joiner types the code, reads the host id from ConnectCodes, writes its own id to
 * ActivateCodes/<code> and watches that same node. When the host sees the joiner's id, it replaces
 * it with a new game key, which is what the joiner is waiting for. Each side then writes a start
 * record under its own user id, opens MultiplayerActivity with the game key and the opponent's id,
 * and removes this fragment.
 */
package com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.OnDisconnect;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Activities.MultiplayerActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Managers.TimeManager;
import com.jalvitra.sumary.past.Components.MultiplayerGame;

// fragment to play games with friends by connect code
public class MultiplayerCodeFragment extends Fragment {
    private final String TAG = "MultiplayerCodeFragment";

    // unique game code на время игры для двух игрокив
    private String code;

    // uniquegame id
    private String gameId;

    // unique id enemy(user id to see his stats)
    private String enemyId = null;

    // main fragment view
    private View v;

    /**
     * Only the one-argument constructor stores this field. hide() removes the fragment through
     * getFragmentManager(), not through this field.
     */
    private FragmentManager fragmentManager;

    /**
     * Holds the server-side removal of ConnectCodes/<code> that loadCodeToDatabase queues. The
     * removal runs if the connection drops, and it is cancelled before the code is withdrawn on
     * purpose.
     */
    private OnDisconnect createdCodeDisconnect;

    /**
     * This listener and activateCodeRef are shared by both paths: the host sets them in
     * addListenerToCodeActivation and the joiner sets them in setCodeActivate.
     * removeCodeFromDatabase detaches whichever pair was set last.
     */
    ValueEventListener activateCodeListener;

    DatabaseReference activateCodeRef;

    /**
     * This flag becomes true only after a non-empty code has been removed, so on the joiner side,
     * where code is null, every call still detaches the listener.
     */
    private boolean isCodeDeleted = false;

    /**
     * This constructor leaves fragmentManager null; Android uses the public no-argument
     * constructor when it recreates a fragment.
     */
    public MultiplayerCodeFragment() {
    }

    public MultiplayerCodeFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_multiplayer_code, container, false);
        initClose();
        // Every visit starts on the choose layout, and nothing is written to the database until
        // one of its two buttons is pressed.
        openChooseLayout();
        return v;
    }

    /**
     * The choose, enter and create layouts are exclusive: each open method calls this first, so
     * only the layout it shows is visible.
     */
    private void hideAll() {
        LinearLayout choose = v.findViewById(R.id.choose_layout);
        LinearLayout enterCode = v.findViewById(R.id.enter_code_layout);
        LinearLayout createCode = v.findViewById(R.id.create_code_layout);
        choose.setVisibility(View.GONE);
        enterCode.setVisibility(View.GONE);
        createCode.setVisibility(View.GONE);
    }

    private void openChooseLayout() {
        hideAll();

        LinearLayout choose = v.findViewById(R.id.choose_layout);
        ConstraintLayout createCodeBtn = v.findViewById(R.id.create_code);
        ConstraintLayout connectByCodeBtn = v.findViewById(R.id.connect_by_code);

        choose.setVisibility(View.VISIBLE);

        createCodeBtn.setOnClickListener(view -> openCreateCodeLayout());
        connectByCodeBtn.setOnClickListener(view -> openEnterCodeLayout());
    }

    private void openEnterCodeLayout() {
        hideAll();

        LinearLayout enterCode = v.findViewById(R.id.enter_code_layout);
        ConstraintLayout enterCodeBtn = v.findViewById(R.id.enter_code);
        EditText editCode = v.findViewById(R.id.edit_enter_code);

        enterCode.setVisibility(View.VISIBLE);

        enterCodeBtn.setOnClickListener(view -> {
            // The typed text goes to activateCode as it is and becomes a database key; an empty
            // field is ignored there.
            String code = editCode.getText().toString();
            activateCode(code);
        });
    }

    private void openCreateCodeLayout() {
        hideAll();

        LinearLayout createCode = v.findViewById(R.id.create_code_layout);
        ConstraintLayout cancelCodeBtn = v.findViewById(R.id.cancel_code);

        createCode.setVisibility(View.VISIBLE);

        TextView codeText = v.findViewById(R.id.text_create_code);
        // Each opening of this layout draws a new code and overwrites the field, and later
        // removals act only on the code held in that field.
        code = createCode();
        codeText.setText(code);
        loadCodeToDatabase(code);
        addListenerToCodeActivation(code);
        cancelCodeBtn.setOnClickListener(view -> {
            // The queued onDisconnect removal is cancelled first, and then the node is removed
            // directly.
            if(createdCodeDisconnect != null)
                createdCodeDisconnect.cancel();
            removeCodeFromDatabase(code);
            hide();
        });
    }

    private String createCode() {
        double random = Math.random();
        // The cast truncates random*899999+1 to a value from 1 to 899999, so the code lies between
        // 100001 and 999999 and always has six digits. For example, random 0.5 gives 450000.5,
        // which truncates to 450000 and yields 550000.
        int code = (int) (random * (999999 - 100000) + 1)+100000;
        return String.valueOf(code);
    }

    // when code is connected process on activation code.
    // if code was successfully activated start game otherwise stay with inactive code
    private void activateCode(String code) {
        // Joiner side: the ConnectCodes value is the host's user id. An unknown code gives null,
        // and the joiner is told so and stays on the enter layout.
        if(code.length() == 0)return;
        // The node is read once; the joiner does not keep watching ConnectCodes.
        FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("ConnectCodes").child(code).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                enemyId = snapshot.getValue(String.class);
                if(enemyId == null) {
                    Toast.makeText(MultiplayerCodeFragment.this.getContext(),
                            R.string.fragment_multiplayer_code_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                // enemyId keeps the host's user id, which is used later for the joiner's start
                // record and for the activity extras.
                setCodeActivate(code);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // When the read fails, the joiner stays on the enter layout and can try again.
                Toast.makeText(MultiplayerCodeFragment.this.getContext(),
                        R.string.fragment_multiplayer_code_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // method makes chosen code is activated: if activating was successful player will start the game
    private void setCodeActivate(String code) {
        String userId = Base.getUser().getId();

        activateCodeRef = FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("ActivateCodes").child(code);

        // Writing the joiner's own id to this node is what triggers the host's listener.
        activateCodeRef.setValue(userId);

        activateCodeListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String userIdFromCallback;
                // A value that cannot be read as a String becomes null here and is then ignored.
                try {
                    userIdFromCallback = snapshot.getValue(String.class);
                }
                catch (Exception ex) {
                    userIdFromCallback = null;
                }

                // The first callback after registering delivers the id the joiner just wrote, and
                // this equality check skips it; any other non-null string is taken as the game key
                // written by the host.
                if(userIdFromCallback != null && !userIdFromCallback.equals(userId)) {
                    // first когда игрок устанавливает код он сам пытаеться подключитьсяи статус уже не нулл
                    // также старое событие в базе

                    activateCodeRef.removeEventListener(this);

                    // This is the same value as userIdFromCallback; on this path it is the game
                    // key.
                    String gameId = snapshot.getValue(String.class);

                    sendStartGameRecordToDatabase(gameId, enemyId);

                    // start game
                    openMultiplayerActivity(gameId, enemyId);

                    activateCodeRef.removeEventListener(this);
                    // Removing ActivateCodes/<code> clears the pairing node once the joiner has
                    // the game key.
                    activateCodeRef.removeValue();
                    hide();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        };

        activateCodeRef.addValueEventListener(activateCodeListener);
    }

    private void loadCodeToDatabase(String code) {
        String userId = Base.getUser().getId();
        // ConnectCodes/<code> maps the code to the host's user id, which the joiner reads as its
        // opponent. onDisconnect registers the removal on the server, so the code is withdrawn
        // even if the app loses its connection.
        FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("ConnectCodes").child(code).setValue(userId);
        createdCodeDisconnect = FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("ConnectCodes").child(code).onDisconnect();

        createdCodeDisconnect.removeValue();
    }

    private void removeCodeFromDatabase(String code) {
        // Called on cancel, on close, after a host match starts and from onDestroy; the flag limits
        // removal to once. code is null when the create layout was never opened. Host and joiner
        // also stop waiting on ActivateCodes, so a closed screen starts no game.
        if(isCodeDeleted)return;
        if(activateCodeRef != null)
            activateCodeRef.removeEventListener(activateCodeListener);
        if(code == null || code.length() == 0)return;
        DatabaseReference codes = FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("ConnectCodes").child(code);
        codes.removeValue();
        isCodeDeleted = true;
    }

    private void addListenerToCodeActivation(String code) {
        activateCodeListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener is also called once when registered on an empty node, and this null
                // check skips that call. A non-null value here is the joiner's user id.
                if(dataSnapshot.getValue() != null) {
                    enemyId = dataSnapshot.getValue(String.class);
                    Toast.makeText(MultiplayerCodeFragment.this.getContext(),
                            R.string.fragment_multiplayer_code_go_game, Toast.LENGTH_SHORT).show();
                    Log.v(TAG, enemyId);
                    // The listener is detached before sendGameId writes the game key to the same
                    // node, so the host does not react to its own write.
                    activateCodeRef.removeEventListener(activateCodeListener);

                    sendGameId();

                    sendStartGameRecordToDatabase(gameId, enemyId);

                    // start game
                    openMultiplayerActivity(gameId, enemyId);

                    removeCodeFromDatabase(code);
                    hide();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };

        activateCodeRef = FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("ActivateCodes").child(code);

        activateCodeRef.addValueEventListener(activateCodeListener);

    }

    private void sendGameId() {
        DatabaseReference gamesRef = FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("Games");
        // push().getKey() only generates a new unique child key on the client; nothing is written
        // under Games here.
        String gameId = gamesRef.push().getKey();

        this.gameId = gameId;

        // The key is kept for the host's own start record and is written over the joiner's id at
        // ActivateCodes/<code>; that change is what the joiner's listener waits for.
        activateCodeRef.setValue(gameId);
    }

    private void openMultiplayerActivity(String gameId, String enemyId) {
        Intent intent = new Intent(MultiplayerCodeFragment.this.getContext(),
                MultiplayerActivity.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("enemyId", enemyId);
        // Both extras are strings; enemyId is the other player's user id.
        startActivity(intent);
    }

    private void sendStartGameRecordToDatabase(String gameId, String enemyId) {
        // Each player writes its own record at StartedGames/ByUsers/<own id>/<gameId>, with both
        // statuses set to in process and the start time taken from TimeManager. Both sides use the
        // same gameId, so their two records share a key.
        MultiplayerGame multiplayerGame = new MultiplayerGame();
        multiplayerGame.setGameId(gameId);
        multiplayerGame.setEnemyId(enemyId);
        multiplayerGame.setGameStartTime(TimeManager.getCurrentTimeString());
        multiplayerGame.setUserStatus(MultiplayerGame.UserStatus.gameProcess);
        multiplayerGame.setGameStatus(MultiplayerGame.GameStatus.process);

        String userId = Base.getUser().getId();

        FirebaseDatabase.getInstance().getReference("Multiplayer").child("StartedGames")
                .child("ByUsers").child(userId).child(gameId).setValue(multiplayerGame);
    }

    private void hide() {
        // commit schedules the removal, so it runs after the current click or database callback
        // has returned.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    private void initClose() {
        ConstraintLayout close = v.findViewById(R.id.close);
        close.setOnClickListener(view -> {
            // Withdraws a created code as cancel does: hide() leaves the fragment on the back
            // stack, so onDestroy does not run.
            if(createdCodeDisconnect != null)
                createdCodeDisconnect.cancel();
            removeCodeFromDatabase(code);
            hide();
        });
    }

    @Override
    public void onDestroy() {
        // Runs when Back pops the screen; close, cancel and a started match remove the code
        // themselves. removeCodeFromDatabase ignores repeats and a missing code.
        removeCodeFromDatabase(code);
        super.onDestroy();
    }

}
