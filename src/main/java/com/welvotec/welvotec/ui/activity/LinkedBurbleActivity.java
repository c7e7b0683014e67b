/*
 * Shows a reference burble and its linked burbles on a map, with a right-hand drawer listing map
 * items. onCreate only inflates the layout, binds views and keeps the saved state. The rest of
 * setup waits for onLogin, which installs the map and list fragments and takes its data from one
 * of two places: the launching intent on a first start, or the nested bundle that
 * onSaveInstanceState wrote on recreation. The MapActivity methods all forward to the map
 * fragment, which onLogin creates, so they need onLogin to have run. onActivityResult passes a
 * newly created burble back to the map for upload.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.actor.LinkedBurbles;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.fragment.MapFragmentLinkedBurble;
import com.welvotec.welvotec.ui.fragment.MapItemListFragmentLinkedBurble;
import com.welvotec.welvotec.ui.view.SwipeRefreshLayoutWelvoTec;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import java.util.ArrayList;

public class LinkedBurbleActivity 
extends 
AuthenticatedActivity 
implements 
MapActivity 
{
	private final String TAG = this.getClass().getName();
    /**
     * Used only in the saved-state bundle. The two public keys below are shared by the launching
     * intent and the saved bundle.
     */
    private static final String EXTRA_LINKED_BURBLES_ACTOR = "linkedBurblesActor";
	public static final String EXTRA_REFERENCE_BURBLE = "referenceBurble";
	public static final String EXTRA_LINKED_BURBLES = "linkedBurbles";
	/**
	 * Selects whether setBackgroundUploadingStatusSimple shows or hides the progress indicator.
	 */
	public enum UploadingState
	{
		Ready,
		Uploading
	}
	/**
	 * onActivityResult acts only on results that carry this request code.
	 */
	private final int REQUEST_CODE_CREATE_BURBLE_ACTIVITY = 100;
	
	private MapFragmentLinkedBurble map;	
    private Burble referenceBurble;
    private ArrayList<Burble> linkedBurbles;
    private LinkedBurbles linkedBurbleActor;
    /**
     * Kept so that onLogin can tell a first launch (null) from a recreation.
     */
    private Bundle savedInstanceState;

	private DrawerLayout mDrawerLayout;
	
	private SwipeRefreshLayoutWelvoTec progress_background_uploading;
	private View map_linked_burble;
	private View btn_back;
	ImageButton btn_list;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{ 
		ErrorHandler.logDebug(TAG, "BurbleCreateActivity onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linked_burble);

		setUI();

		// the rest of the setup happens in onLogin, once the user is known
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The map container's size is copied into the app-wide display size on every focus change.
		// By then the view has been laid out; in onCreate its width and height would still be
		// zero.
		MyApplication.setDisplayWidth(map_linked_burble.getWidth());
		MyApplication.setDisplayHeight(map_linked_burble.getHeight());
	}
	
	private void setUI()
	{
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer); 
		progress_background_uploading = (SwipeRefreshLayoutWelvoTec) findViewById(R.id.progress_background_uploading);
		map_linked_burble = findViewById(R.id.map_linked_burble);
		btn_back = findViewById(R.id.btn_back);
		btn_list = (ImageButton) findViewById(R.id.btn_list);

		// Keeps the list button icon in step with the right drawer's state. Drawer events from any
		// other drawer are ignored.
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener()
		{
			@Override
			public void onDrawerStateChanged(int newState)
			{}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				if (drawerView.getId() == R.id.right_drawer)
				{
					btn_list.setImageResource(R.drawable.arrow_list_close);
				}
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
				if (drawerView.getId() == R.id.right_drawer)
				{
					btn_list.setImageResource(R.drawable.arrow_list);
				}
			}
		});
	}

	@Override
	public void onLogin(User currentUser)
	{
		ErrorHandler.logDebug(TAG, "BurbleCreateActivity onLogin");
		// A null state means a fresh start, so the data comes from the intent and a new actor is
		// built for the logged-in user.
		if (savedInstanceState == null)
		{
			ErrorHandler.logDebug(TAG, "savedInstanceState1");
			referenceBurble = this.getIntent().getParcelableExtra(EXTRA_REFERENCE_BURBLE);
			linkedBurbles = this.getIntent().getParcelableArrayListExtra(EXTRA_LINKED_BURBLES);
			linkedBurbleActor = new LinkedBurbles(currentUser);
		}
		else 
		{
			ErrorHandler.logDebug(TAG, "savedInstanceState2");
			Bundle bundle = savedInstanceState.getBundle("bundle");
			referenceBurble = bundle.getParcelable(EXTRA_REFERENCE_BURBLE);
			linkedBurbles = bundle.getParcelableArrayList(EXTRA_LINKED_BURBLES);
			// On recreation the actor is restored from the bundle rather than rebuilt, so
			// currentUser is not used on this path.
			linkedBurbleActor = bundle.getParcelable(EXTRA_LINKED_BURBLES_ACTOR);
		}
		// linkedBurbles is null when the intent or bundle had no list; the map is then built from
		// the reference burble alone.
		if (linkedBurbles != null)
		{
			map = MapFragmentLinkedBurble.newInstance(referenceBurble, linkedBurbles);
		}
		else
		{
			map = MapFragmentLinkedBurble.newInstance(referenceBurble);
		}
		
    	// replace swaps out any fragment already in the container. Neither transaction is added to
    	// the back stack, so onBackPressed finishes unless something else pushed entries.
    	FragmentTransaction ft = getFragmentManager().beginTransaction();
    	ft.replace(R.id.map_linked_burble, map, "linkedBurbleMapFragment");  // 기존에 추가된 fragment를 MapFragment 인스턴스로 변경
    	ft.commit();

    	MapItemListFragmentLinkedBurble mapItemListFragmentLinkedBurble = MapItemListFragmentLinkedBurble.newInstance();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.right_drawer, mapItemListFragmentLinkedBurble, "linkedBurbleListFragment");
		transaction.commit();
 
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);

		// Setting the drawer to the full screen width makes the open list cover the whole screen.
		findViewById(R.id.right_drawer).getLayoutParams().width = this.getResources().getDisplayMetrics().widthPixels;

		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		btn_list.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toggleRightDrawer();
			}
		});
	}
	
    public LinkedBurbles getLinkedBurblesActor()
    {
    	return linkedBurbleActor;
    }
 
	public void toggleRightDrawer()
	{
		// isDrawerVisible is also true while the drawer is partly open, so a tap mid-slide closes
		// it.
		if (mDrawerLayout.isDrawerVisible(Gravity.END)) 
		{
			mDrawerLayout.closeDrawer(Gravity.END);
		}
		else 
		{
			mDrawerLayout.openDrawer(Gravity.END);
		}
	} 
	
	/**
	 * Uploading makes the indicator visible and spinning; Ready hides it and stops the spin.
	 */
	public void setBackgroundUploadingStatusSimple(UploadingState uploadingState)
	{ 
		switch (uploadingState)
		{
		case Uploading: 
			progress_background_uploading.setVisibility(View.VISIBLE);
			progress_background_uploading.setRefreshing(true);
			break;
		case Ready:
			progress_background_uploading.setVisibility(View.GONE);
			progress_background_uploading.setRefreshing(false);
			break;
		}
	}
	 
	@Override
	public void zoomTo(LatLng centerViewport)
	{
		// Recentres the map but keeps the current zoom level.
		map.goToPositionAndDo(centerViewport, map.getCurrentZoom(), null);
	}

	@Override
	public void focusTo(MapItem mapItem)
	{
		map.focusOnItem(mapItem);
	}

	@Override
	public void showLinkedBurble(Burble burble)
	{
		map.showMoreLinkedBurble(burble);
	}

	@Override
	public LatLng getCurrentCenter()
	{
		return map.getCurrentViewport().getCenter();
	}
	
	@Override
	public float getCurrentZoom()
	{
		return map.getCurrentZoom();
	}

	@Override
	public void drawPlaceMarkerAndGo(GooglePlace googlePlace)
	{
		map.drawPlaceMarkerAndGo(googlePlace);		
	}

	@Override
	public void drawPlaceMarkerAndGo(FavoritePlace selectedPlace)
	{
		map.drawPlaceMarkerAndGo(selectedPlace);	
	}

	/**
	 * Works on a copy so the activity's own list is left unchanged. For example, linked [A, B]
	 * plus a tap on C sends [A, B, C]; a null list sends just [C].
	 */
	@Override
	public void goToBurbleDetail(Burble burble)
	{  
		ArrayList<Burble> newLinkedBurbles = null;
		if (linkedBurbles == null)
		{
			newLinkedBurbles = new ArrayList<Burble>();
		}
		else
		{
			newLinkedBurbles = new ArrayList<Burble>(linkedBurbles);
		}   
		newLinkedBurbles.add(burble);
		BurbleManager.goBurbleDetailView(this, burble, newLinkedBurbles);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override  
	public void onBackPressed()
	{ 
		// Pops one back-stack entry per press and finishes only once the stack is empty.
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0)
		{
			fragmentManager.popBackStack();
		}
		else
		{
			finish();
		}
	}	 
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		ErrorHandler.logDebug(TAG, "MainActivity onActivityResult");
		super.onActivityResult(requestCode, resultCode, intent);
        // Acts only when three things hold: the result is OK, a current user exists, and the
        // request code matches.
        if (resultCode==RESULT_OK)
        {
			Optional<User> currentUser = MyApplication.getCurrentUser();
			if (currentUser.isPresent())
			{
				if (requestCode == REQUEST_CODE_CREATE_BURBLE_ACTIVITY) 
				{ 
					LatLng center = intent.getParcelableExtra("center");
					// If the "zoom" extra is missing, the map's current zoom is used, so only the
					// centre changes.
					float zoom = intent.getFloatExtra("zoom", map.getCurrentZoom());
					BurbleCreating burbleCreatingResult = intent.getParcelableExtra("burbleCreatingResult");
					ErrorHandler.logDebug(TAG,  "onActivityResult from Create burble activity: " + center + ", " + zoom);
					map.moveToPosition(center, zoom);
					// The map moves first, then uploads the created burble as the current user.
					map.uploadBurbleCreating(burbleCreatingResult, currentUser.get());
				}
			}
        }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The three fields are wrapped in one nested bundle under "bundle", which onLogin unpacks
		// on recreation.
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXTRA_REFERENCE_BURBLE, referenceBurble);
		bundle.putParcelableArrayList(EXTRA_LINKED_BURBLES, linkedBurbles);
		bundle.putParcelable(EXTRA_LINKED_BURBLES_ACTOR, linkedBurbleActor);
		outState.putBundle("bundle", bundle);
		super.onSaveInstanceState(outState);
	}

}
