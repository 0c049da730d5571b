/*
 * Serves as the form for creating a new clan or editing the current one, with the mode read from
 * the launching intent before any view is set up. The name and description fields, three
 * horizontal pickers (flag icon, first color, second color) and a two-option private/public
 * selector start from defaults, or from the clan info cached in Base when editing. Each picker
 * gets this activity as its update listener, so any change redraws the flag preview. On submit,
 * the form is validated and turned into a ClanInfo, which is written under the "Clans" node in
 * Firebase Realtime Database. Creating also makes the user member and leader of the clan and
 * deducts the diamond cost before the screen closes.
 */
package com.jalvitra.sumary.past.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.CreateClanActivity.ColorSelectorAdapter;
import com.jalvitra.sumary.past.Adapters.CreateClanActivity.FlagIconAdapter;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.Components.Clan.ClanInfo;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.Interfaces.FlagUpdateListener;

public class CreateClanActivity extends AppCompatActivity implements FlagUpdateListener
{
	/**
	 * Diamonds needed to create a clan. The balance is checked against this before any write and
	 * reduced by it after the clan is saved; edit mode never charges it.
	 */
	public static final int CLAN_DIAMOND_COST = 10_000;
	
	public static final int TYPE_CREATE = 0;
	public static final int TYPE_REDACT = 1;

	/**
	 * Falls back to create mode when the intent carries no "type" extra.
	 */
	private int type = TYPE_CREATE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_clan);
		// Must run before initInterface, because every init method branches on the mode.
		getIntentData();
		
		initInterface();
	}
	
	private void getIntentData()
	{
		type = getIntent().getIntExtra("type",TYPE_CREATE);
	}
	
	private void initInterface()
	{
		initBackButton();
		initNameField();
		initDescriptionField();
		initFlagIconList();
		initFirstColorList();
		initSecondColorList();
		initTypeClanLayout();
		initCreateClanButton();
		
		// Draws the first preview only after all three adapters are attached, since drawFlag reads
		// its resources from those adapters.
		onFlagUpdated();
	}
	
	private void initBackButton()
	{
		ImageView backButton = findViewById(R.id.back); 
		backButton.setOnClickListener((view) ->
		{
			finish();
		});
	}
	
	private void initCreateClanButton()
	{
		ConstraintLayout createClan = findViewById(R.id.create_clan);
		createClan.setOnClickListener((view)->
		{

			// The connectivity check comes before the mode dispatch, so it guards both creating
			// and editing.
			if(!Base.isOnline())
			{
				Toast.makeText(this, R.string.activity_create_clan_check_internet,Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(type == TYPE_CREATE)
			{
				startCreateClanProcess();
			}else if(type == TYPE_REDACT)
			{
				startRedactClanProcess();
			}
		});
		
		TextView buttonText = findViewById(R.id.create_button_text);
		LinearLayout costLayout = findViewById(R.id.cost);
		
		// The cost row is shown only when creating, because editing is free.
		if(type == TYPE_CREATE)
		{
			buttonText.setText(R.string.activity_create_clan);
			costLayout.setVisibility(View.VISIBLE);
		}else if(type == TYPE_REDACT)
		{
			buttonText.setText(R.string.activity_create_clan_change);
			costLayout.setVisibility(View.GONE);
		}
	}
	
	private void startCreateClanProcess()
	{
		if(checkValid())
		{
			// Uses the cached user balance: with 9,999 diamonds the toast appears and nothing is
			// written.
			if(Base.getUser().getDiamondCount() >= CLAN_DIAMOND_COST)
			{
				ClanInfo clan = createClan();
				// The overlay stays visible until a database callback hides it, either on failure
				// or in finishLoading.
				showProgress();
				loadClanInDatabase(clan);
			}else
			{
				Toast.makeText(this,R.string.activity_create_clan_no_diamonds, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void startRedactClanProcess()
	{
		if(!checkValid())
		{
			return;
		}
		showProgress();
		// Reuses the existing id so setValue overwrites the same ClanInfo node instead of adding a
		// clan.
		String id = Base.getClanInfo().getId();
		ClanInfo newClan = createClan();
		
		newClan.setId(id);
		
		DatabaseReference clanInfoReference = FirebaseDatabase.getInstance().getReference("Clans").child(id).child("ClanInfo");
		clanInfoReference.setValue(newClan).addOnCompleteListener((task) ->
		{
			if(task.isSuccessful())
			{
				// The cached clan info is replaced only after the server confirms the write.
				Base.setClanInfo(newClan);
				hideProgress();
				finish();
			}else
			{
				hideProgress();
				Toast.makeText(this, R.string.activity_create_clan_check_internet,Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initNameField()
	{
		EditText input = findViewById(R.id.clan_name);
		
		if(type == TYPE_REDACT)
		{
			input.setText(Base.getClanInfo().getName());
		}
	}
	
	private void initDescriptionField()
	{
		EditText input = findViewById(R.id.clan_description);
		
		if(type == TYPE_REDACT)
		{
			input.setText(Base.getClanInfo().getDescription());
		}
	}
	
	private void initFlagIconList()
	{
		RecyclerView flagIconList = findViewById(R.id.flag_icon_list);
		FlagIconAdapter adapter = new FlagIconAdapter();
		adapter.setUpdateListener(this);
		RecyclerView.LayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
		
		flagIconList.setAdapter(adapter);
		flagIconList.setLayoutManager(manager);
		
		if(type == TYPE_REDACT)
		{
			// Edit mode overrides the adapter's default selection with the stored icon index.
			adapter.setSelectedIndex(Base.getClanInfo().getFlagIcon());
		}
	}
	
	private void initFirstColorList()
	{
		RecyclerView firstColorList = findViewById(R.id.first_color_list);
		ColorSelectorAdapter adapter = new ColorSelectorAdapter();
		adapter.setUpdateListener(this);
		// The first color defaults to index 1 and the second to index 3, so a new flag starts with
		// two different colors; edit mode then overrides both.
		adapter.setSelectedIndex(1);
		RecyclerView.LayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
		
		firstColorList.setAdapter(adapter);
		firstColorList.setLayoutManager(manager);
		
		if(type == TYPE_REDACT)
		{
			adapter.setSelectedIndex(Base.getClanInfo().getFlagFirstColor());
		}
	}
	
	private void initSecondColorList()
	{
		RecyclerView secondColor = findViewById(R.id.second_color_list);
		ColorSelectorAdapter adapter = new ColorSelectorAdapter();
		adapter.setUpdateListener(this);
		adapter.setSelectedIndex(3);
		RecyclerView.LayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
		
		secondColor.setAdapter(adapter);
		secondColor.setLayoutManager(manager);
		
		if(type == TYPE_REDACT)
		{
			adapter.setSelectedIndex(Base.getClanInfo().getFlagSecondColor());
		}
	}
	
	private void initTypeClanLayout()
	{
		int[] typeLayouts = new int[]{R.id.private_type,R.id.public_type};
		for(int i = 0; i < 2; i++)
		{
			// Copies the loop variable so the lambda captures an effectively final value.
			int finalI = i;
			ConstraintLayout typeLayout = findViewById(typeLayouts[i]);
			typeLayout.setOnClickListener((view)->
			{
				setSelectorClanType(finalI);
			});
		}
		
		// Defaults to public (index 1). Indexes follow the array order, 0 private and 1 public,
		// and the same index is saved as the clan type.
		setSelectorClanType(1);
		
		if(type == TYPE_REDACT)
		{
			setSelectorClanType(Base.getClanInfo().getClanType());
		}
	}
	
	/**
	 * The chosen type is kept only as selector visibility; getClanType reads it back from the same
	 * views in the same order.
	 */
	private void setSelectorClanType(final int index)
	{
		int[] typeSelectors = new int[]{R.id.private_selector,R.id.public_selector};
		for(int i = 0; i < 2; i++)
		{
			ImageView selector = findViewById(typeSelectors[i]);
			if(i == index)
			{
				selector.setVisibility(View.VISIBLE);
			}else
			{
				selector.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Returns a drawable resource for the preview, whereas getFlagIcon returns the index that gets
	 * stored.
	 */
	private int getFlagIconRes()
	{
		RecyclerView flagIcon = findViewById(R.id.flag_icon_list);
		FlagIconAdapter adapter = (FlagIconAdapter) flagIcon.getAdapter();
		
		return adapter.getSelectedResourse();
	}

	private int getFirstColorRes()
	{
		RecyclerView firstColor = findViewById(R.id.first_color_list);
		ColorSelectorAdapter adapter = (ColorSelectorAdapter) firstColor.getAdapter();

		return adapter.getSelectedResourse();
	}

	private int getSecondColorRes()
	{
		RecyclerView secondColor = findViewById(R.id.second_color_list);
		ColorSelectorAdapter adapter = (ColorSelectorAdapter) secondColor.getAdapter();

		return adapter.getSelectedResourse();
	}
	
	/**
	 * Returns the selected position, which is what ClanInfo stores and what edit mode feeds back
	 * into setSelectedIndex.
	 */
	private int getFlagIcon()
	{
		RecyclerView flagIcon = findViewById(R.id.flag_icon_list);
		FlagIconAdapter adapter = (FlagIconAdapter) flagIcon.getAdapter();
		
		return adapter.getSelectedIndex();
	}

	private int getFirstColor()
	{
		RecyclerView firstColor = findViewById(R.id.first_color_list);
		ColorSelectorAdapter adapter = (ColorSelectorAdapter) firstColor.getAdapter();
		
		return adapter.getSelectedIndex();
	}

	private int getSecondColor()
	{
		RecyclerView secondColor = findViewById(R.id.second_color_list);
		ColorSelectorAdapter adapter = (ColorSelectorAdapter) secondColor.getAdapter();
		
		return adapter.getSelectedIndex();
	}
	
	private String getClanName()
	{
		EditText clanName = findViewById(R.id.clan_name);
		
		return clanName.getText().toString();
	}
	
	private String getClanDescription()
	{
		EditText clanDescription = findViewById(R.id.clan_description);
		
		return clanDescription.getText().toString();
	}
	
	/**
	 * Only emptiness is checked, so a name of one space passes. The name is tested first, so at
	 * most one toast shows.
	 */
	private boolean checkValid()
	{
		String name = getClanName();
		String description = getClanDescription();
		
		if(name.length() == 0)
		{
			Toast.makeText(this,R.string.activity_create_clan_name,Toast.LENGTH_SHORT).show();
			return false;
		}
		
		if(description.length() == 0)
		{
			Toast.makeText(this,R.string.activity_create_clan_description,Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the index of the first visible selector, or 0 if neither is visible.
	 */
	private int getClanType()
	{
		int[] typeSelectors = new int[]{R.id.private_selector,R.id.public_selector};
		
		for(int i = 0; i < 2; i++)
		{
			ImageView selector = findViewById(typeSelectors[i]);
			if(selector.getVisibility() == View.VISIBLE)
			{
				return i;
			}
		}
		
		return 0;
	}
	
	@Override
	public void onFlagUpdated()
	{
		drawFlag();
	}
	
	private void drawFlag()
	{
		int flagIconRes = getFlagIconRes();
		int firstColorRes = getFirstColorRes();
		int secondColorRes = getSecondColorRes();
		
		ImageView flagIcon = findViewById(R.id.flag_icon);
		ImageView firstColor = findViewById(R.id.first_color_flag);
		ImageView secondColor = findViewById(R.id.second_color_flag);
		
		flagIcon.setImageResource(flagIconRes);
		// The two color resources are applied as tint filters over two separate image layers of
		// the preview.
		firstColor.setColorFilter(getResources().getColor(firstColorRes));
		secondColor.setColorFilter(getResources().getColor(secondColorRes));
	}
	
	/**
	 * Builds the record from the current form state without an id; each caller sets one, a new
	 * push key or the existing id.
	 */
	private ClanInfo createClan()
	{
		ClanInfo clanInfo = new ClanInfo();
		clanInfo.setName(getClanName());
		clanInfo.setDescription(getClanDescription());
		clanInfo.setFlagIcon(getFlagIcon());
		clanInfo.setFlagFirstColor(getFirstColor());
		clanInfo.setFlagSecondColor(getSecondColor());
		clanInfo.setClanType(getClanType());
		
		return clanInfo;
	}
	
	private void loadClanInDatabase(final ClanInfo clanInfo)
	{
		DatabaseReference clanReference = FirebaseDatabase.getInstance().getReference("Clans");
		// push() generates a unique child key locally, with no network write. That key becomes the
		// clan id, so the id stored inside ClanInfo matches its node path.
		DatabaseReference pushReference = clanReference.push();
		String key = pushReference.getKey();
		clanInfo.setId(key);

		FirebaseDatabase.getInstance().getReference("Clans").child(key).child("ClanInfo").setValue(clanInfo).addOnCompleteListener((task)->
		{
			// On success, the clan is cached, membership and leadership are assigned, and then
			// diamonds are deducted; only that last step leads to closing the screen.
			if(task.isSuccessful())
			{
				Base.setClanInfo(clanInfo);
				setUserOwnerOfClan(key);
				removeUserDiamondsForClan();
			}else
			{
				hideProgress();
				Toast.makeText(this, R.string.activity_create_clan_check_internet,Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void setUserOwnerOfClan(final String clanId)
	{
		User user = Base.getUser();
		Clan clan = Base.getClan();
		clan.setUserMemberOfClan(clanId,user);  
		clan.setUserLeaderOfClan(clanId,user);
	}
	
	private void removeUserDiamondsForClan()
	{
		// The local balance is lowered before saving, e.g. 12,000 minus 10,000 leaves 2,000.
		int newValue = Base.getUser().getDiamondCount() - CLAN_DIAMOND_COST;
		Base.getUser().setDiamondCount(newValue);
		// The callback does not inspect the task result; finishLoading runs once the save
		// completes.
		Base.getUser().saveDiamondCountToDatabase((task)->
		{
			finishLoading();
		});
	}
	
	/**
	 * Final step of the create path: confirmation toast, hide the overlay, close the activity.
	 */
	private void finishLoading()
	{
		Toast.makeText(this,R.string.activity_create_clan_create, Toast.LENGTH_SHORT).show();
		hideProgress();
		finish();
	}
	
	/**
	 * Shows the full-screen progress overlay while a database write is pending.
	 */
	private void showProgress()
	{
		ConstraintLayout loading = findViewById(R.id.progress_layout);
		loading.setVisibility(View.VISIBLE);
	}
	
	private void hideProgress()
	{
		ConstraintLayout loading = findViewById(R.id.progress_layout);
		loading.setVisibility(View.GONE);
	}
}
