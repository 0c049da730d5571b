/*
 * Shop screen that inflates its layout, shows the smile packs from SmilesPackManager in a
 * horizontal list and closes when the back button is tapped.
 */
package com.jalvitra.sumary.past.Activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.ShopActivity.ShopSmilesAdapter;
import com.jalvitra.sumary.past.Components.Managers.SmilesPackManager;

public class ShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop);
        // initInterface needs the inflated layout, because each step finds its views by id.
        initInterface();
    }

    private void initInterface() {
        initStyleList();
        initSmilesList();
        initDiamondList();
        initBackButton();
        initDiamonds();
    }

    private void initStyleList() {
        RecyclerView styleList = findViewById(R.id.recycler_view_style);

    }

    private void initSmilesList() {
        RecyclerView smilesList = findViewById(R.id.recycler_view_smiles);
        ShopSmilesAdapter adapter = new ShopSmilesAdapter();

        // The adapter gets its pack list before it is attached, so the first layout pass already
        // has the data.
        adapter.setPackSmiles(SmilesPackManager.getListSmilePack(this));
        smilesList.setAdapter(adapter);
        // Horizontal and not reversed, so the packs scroll sideways in list order.
        smilesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    private void initDiamondList() {
        RecyclerView diamondList = findViewById(R.id.recycler_view_diamonds);

    }

    private void initBackButton() {
        ImageView buttonBack = findViewById(R.id.button_back);
        buttonBack.setOnClickListener((v) -> {
            finish();
        });
    }

    private void initDiamonds() {
        TextView countDiamonds = findViewById(R.id.count_diamond_balance);


    }
}
