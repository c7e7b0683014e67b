/*
 * Runs the screen where a user writes a new burble, writes a burble linked to a parent, or edits
 * an existing one. The user picks text, photos, an emotion, anonymity, a lifetime and a nearby
 * alarm, and a map fragment fixes the location. Setup happens in onLogin, which reads state from
 * the launching intent or from the bundle written by onSaveInstanceState and then wires the
 * listeners. OK converts the seek bar position into seconds and reads the map coordinate under the
 * preview centre. Create modes then return a BurbleCreating result at once. Editing instead polls
 * photo upload state before sending the BurbleEditing to the server and returning it.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.Const.BurbleCreateMode;
import com.welvotec.welvotec.Const.CitizenProfileFields;
import com.welvotec.welvotec.Const.Emotion;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.model.domain.BurbleEditing;
import com.welvotec.welvotec.model.domain.FavoritePlace;
import com.welvotec.welvotec.model.domain.MapItem;
import com.welvotec.welvotec.model.domain.Photo;
import com.welvotec.welvotec.model.domain.PhotoLocal;
import com.welvotec.welvotec.model.googlePlace.GooglePlace;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.fragment.MapFragmentBurbleCreating;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.ui.view.BurbleAddedImageView2;
import com.welvotec.welvotec.ui.view.BurbleAddedImageView2.Action;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.ui.view.MagicTextView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.WelvoTecImageGetter;
import com.welvotec.welvotec.util.WelvoTecImagePreviewCallback;
import com.welvotec.welvotec.util.WelvoTecStringBuilder;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.SoftKeyboardDetectorView;
import com.welvotec.welvotec.util.SoftKeyboardDetectorView.OnHiddenKeyboardListener;
import com.welvotec.welvotec.util.SoftKeyboardDetectorView.OnShownKeyboardListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Activity for composing or editing a burble. The two implemented interfaces supply the map
 * callbacks at the end of the class, which are empty or forward to the map fragment, and
 * onDeleteImage, which a photo preview calls when the user removes a picture.
 */
public class BurbleCreateActivity extends AuthenticatedActivity implements MapActivity, WelvoTecImagePreviewCallback {

	final String TAG = getClass().getName();
	
	/**
	 * Intent keys under which finishCreatingBurble and finishEditingBurble put their result
	 * objects for the launching activity.
	 */
	public static final String EXTRA_BURBLE_CREATING_RESULT = "burbleCreatingResult";
	public static final String EXTRA_BURBLE_EDITING_RESULT = "burbleEditingResult";

	//UI
	private View part_top_bar_create_burble;
	private View part_main_create_burble;
	private View btn_back_create_burble;
	private TextView text_title_create_burble;
	private View btn_burble_life;
	private ImageView img_btn_burble_life;
	private TextView btn_burble_life_text;
	private ImageButton btn_ok_create_burble;
	ImageButton btn_burble_alarm;
	private View map_create_burble;
	
	private View preview_burble_title;
	private MagicTextView text_burble_title_shadow;
	private MagicTextView text_burble_title;

	private View extra_btn;
	private LinearLayout dummy_content_create_burble;
	private LinearLayout part_uploaded_images;
    private View select_burble_emotion;
    
    private AvatarImageView btn_avatar_create_burble;
    private View btn_emotion;
    private ImageView img_emotion_selected;
    
    private ImageButton btn_add_picture;
    private ImageButton btn_expand_input_frame;
    private ImageButton btn_collapse_input_frame;
    EditText edit_text_input_burble;
    
    ScrollView scroll_view_create_burble;
    LinearLayout content_create_burble;
    
    private ImageView img_emotion_a;
    private ImageView img_emotion_b;
    private ImageView img_emotion_c;
    private ImageView img_emotion_d;
    
    private ImageView img_burble_life_seek_bar_header;
    SeekBar burble_life_seek_bar;
    private TextView text_burble_life;
    private View part_burble_life_seek_bar;
    
    View part_tutorial_create_burble;
    View btn_close_tutorial_create_burble;
    CheckBox check_box_tutorial_create_burble;
    
    LoadingView loading_view_create_burble;
    
    View part_burble_life;
    View background_part_burble_life;
    
	//PROPERTIES
    private Bundle savedInstanceState;
    private User user;
	/**
	 * Decides the title, the lifetime rules, whether the alarm is offered and whether OK creates
	 * or modifies. onLogin replaces it with the value from the intent or the saved bundle.
	 */
	Const.BurbleCreateMode burbleCreateMode = Const.BurbleCreateMode.CreateBurble;
	boolean needToShowTutorialCreateBurble = true;
	
	/**
	 * The first character of avatarCode is used as the emotion code. The emotion buttons rewrite
	 * that character, so avatarCode and emotion stay in step.
	 */
	String avatarCode;
	String emotion;
	boolean isAnonymous = false;
	
	private float zoom;
	private LatLng center;
	
	private Burble parentBurble;
	
	BurbleEditing burbleEditing;
	
	String burbleText;
	/**
	 * Holds photos already on the server, local photos added in this session, and server photos
	 * the user removed. The preview shows photosOld followed by photosAdd. Creation sends only
	 * photosAdd, while modifyBurble passes all three lists to burbleEditing.
	 */
	ArrayList<Photo> photosOld = new ArrayList<Photo>();
	ArrayList<PhotoLocal> photosAdd = new ArrayList<PhotoLocal>();
	ArrayList<Photo> photosDelete = new ArrayList<Photo>();
	
	/**
	 * Recomputed in updatePhotoPreview for every preview view. The width is the screen width minus
	 * 12 dp, and spacing_y is a 4 dp top gap.
	 */
	int screenWidth;
    int spacing_y;
	
	private MapFragmentBurbleCreating map;
	
	/**
	 * Sets the seek bar range and position. burbleLifeMax is 10 for the plain eleven-step scale,
	 * or 11 when a linked burble gets an extra step at remainingLifeTimeIndex labelled with
	 * remainingLifeTimeText.
	 */
	int burbleLifeMax = 10;
	int burbleLifeSelection = 10;
	/**
	 * Lowest seek bar position accepted on release; onStopTrackingTouch snaps anything below it
	 * back up. It is never assigned in CreateBurble mode, so there it keeps Java's default 0 and
	 * every position is accepted.
	 */
	int remainingLifeTimeIndex;
	private String remainingLifeTimeText;
	/**
	 * Seconds computed when OK is pressed, taken from lifeDate. It is -1 when the extra
	 * remaining-lifetime step is chosen on the 0..11 scale.
	 */
	int timeLimitInSecond;
	
	boolean isShowBurbleLife = false;
	boolean isInputModeFull = false;
	boolean isBurbleAlarmOn = false;
	
	/**
	 * Touch-down position, latest move position and tap threshold for the scroll view's touch
	 * listener. isClick stays true only while the finger has not moved past the threshold on
	 * either axis.
	 */
	float x1, x2;
	float y1, y2;
	float threshold = 100;
	boolean isClick = false;
	
	/**
	 * needToClosingBurbleLifePart is set during a drag once a valid position is reached, so that
	 * releasing the thumb schedules closeBurbleLifePartSlowly. closingBurbleLifePart holds that
	 * timer so a new drag can cancel it.
	 */
	boolean needToClosingBurbleLifePart = false;
	Subscription closingBurbleLifePart = Subscriptions.empty();
	
	/**
	 * isBurbleEditingUploading is true while modifyBurble's poll is running. onBackPressed clears
	 * it, and the next poll tick then stops polling and hides the loader; uploadingBurbleEditing
	 * is that poll's subscription.
	 */
	boolean isBurbleEditingUploading = false;
	private Subscription uploadingBurbleEditing = Subscriptions.empty();
	
	/**
	 * Inflates the layout, binds the views and keeps the bundle for onLogin, which does the data
	 * binding once the user is known. It also adds a full-size SoftKeyboardDetectorView whose
	 * callbacks move the content area when the soft keyboard appears or goes away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ErrorHandler.logDebug(TAG, "BurbleCreateActivity onCreate");
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_create_burble);
        setUI();

        this.savedInstanceState = savedInstanceState;
        
        SoftKeyboardDetectorView softKeyboardDetectorView = new SoftKeyboardDetectorView(this);
        addContentView(softKeyboardDetectorView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        softKeyboardDetectorView.setOnShownKeyboard(new SoftKeyboardDetectorView.OnShownKeyboardListener() {
            @Override
            public void onShowSoftKeyboard() {
            	ErrorHandler.logDebug(TAG, "setOnShownKeyboard");
            	// The layout change is posted with a 1 ms delay, so it runs on a later pass of the
            	// main looper rather than inside the detector callback. With the keyboard up, the
            	// content top aligns to part_add_full_burble, the same layout expandInputFrame
            	// uses.
            	new Handler().postDelayed(new Runnable() {
        			public void run() {
		        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		        		lp.setMargins(0, (int)getResources().getDimension(R.dimen.burble_width_180), 0, 0);
		            	lp.addRule(RelativeLayout.ABOVE, R.id.part_add_burble);
		            	lp.addRule(RelativeLayout.ALIGN_TOP, R.id.part_add_full_burble);
		            	content_create_burble.setLayoutParams(lp);
        			}
        		}, 1);
            }
        });
        softKeyboardDetectorView.setOnHiddenKeyboard(new SoftKeyboardDetectorView.OnHiddenKeyboardListener() {
            @Override
            public void onHiddenSoftKeyboard() {
            	ErrorHandler.logDebug(TAG, "setOnHiddenKeyboard");
            	new Handler().postDelayed(new Runnable() {
        			public void run() {
        				// In full input mode the expanded layout is kept. Otherwise the collapsed
        				// layout from collapseInputFrame is restored.
        				if(!isInputModeFull) {
			        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			        		lp.setMargins(0, (int)getResources().getDimension(R.dimen.burble_width_180), 0, 0);
			            	lp.addRule(RelativeLayout.ABOVE, R.id.part_add_burble);
			            	lp.addRule(RelativeLayout.ALIGN_TOP, R.id.dummy_content_create_burble);
			            	content_create_burble.setLayoutParams(lp);
        				}
        			}
        		}, 1);
            }
        });
	}

	@Override
	public void onLogin(final User user) {
		ErrorHandler.logDebug(TAG, "BurbleCreateActivity onLogin");
		this.user = user;
		checkAndShowTutorialCreateBurble();
		
		//데이터 바인딩 과정 - savedInstanceState가 없으면 intent에서, 있으면 저장된 bundle에서 읽는다.
		if(savedInstanceState == null) {
			ErrorHandler.logDebug(TAG, "savedInstanceState1");
			burbleCreateMode = Const.BurbleCreateMode.fromCode(getIntent().getIntExtra("burbleCreateMode", 0));
			
			// Blocks on the first emitted profile to read the avatar code. The code's first
			// character becomes the starting emotion.
			avatarCode = user.getMyProfileBehavior().toBlocking().first().getAvatarCode();
			emotion = avatarCode.substring(0, 1);
			
			// 카메라 위치 bind
			zoom = getIntent().getFloatExtra("zoom", 15);
			center = getIntent().getParcelableExtra("center");
			parentBurble = getIntent().getParcelableExtra("parentBurble");
			burbleEditing = getIntent().getParcelableExtra("burbleEditing");
			burbleText = getIntent().getStringExtra("burbleText");
			// A photo URI passed in by the launcher becomes the first local addition in photosAdd.
			Uri imageUri = getIntent().getParcelableExtra("PhotoUri");
			if(imageUri != null) {
				photosAdd.add(PhotoLocal.fromLocal(user.getUserMngCd(), imageUri));
			}
			burbleLifeMax = getIntent().getIntExtra("burbleLifeMax", 9);
			burbleLifeSelection = getIntent().getIntExtra("burbleLifeSelection", 7);

		} else {
			ErrorHandler.logDebug(TAG, "savedInstanceState2");
			// Every value, including the three photo lists and the panel and input-mode flags,
			// comes from the nested bundle that onSaveInstanceState stores under the key "bundle".
			Bundle extras = savedInstanceState.getBundle("bundle");
			
			burbleCreateMode = Const.BurbleCreateMode.fromCode(extras.getInt("burbleCreateMode", 0));
			
			avatarCode = extras.getString("avatarCode");
			emotion = extras.getString("emotion");
			isAnonymous = extras.getBoolean("isAnonymous");
			
			zoom = extras.getFloat("zoom");
			center = extras.getParcelable("center");
			parentBurble = extras.getParcelable("parentBurble");
			burbleEditing = extras.getParcelable("burbleEditing");
			burbleText = extras.getString("burbleText");
			photosOld = extras.getParcelableArrayList("photosOld");
			ErrorHandler.logDebug("버블사진편집", "BurbleCreateActivity.onLogin 1: " + photosOld);
			photosAdd = extras.getParcelableArrayList("photosAdd");
			photosDelete = extras.getParcelableArrayList("photosDelete");

			burbleLifeMax = extras.getInt("burbleLifeMax");
			burbleLifeSelection = extras.getInt("burbleLifeSelection");
			isShowBurbleLife = extras.getBoolean("isShowBurbleLife");
			isInputModeFull = extras.getBoolean("isInputModeFull");
			isBurbleAlarmOn = extras.getBoolean("isBurbleAlarmOn");
			
		}
		
		// When editing, these values come from burbleEditing on a fresh start and replace what was
		// read above from the intent. A restore keeps the values from the saved bundle.
		if(savedInstanceState == null && burbleEditing != null) { 
			emotion = burbleEditing.getEmotion().getCode();
			isAnonymous = burbleEditing.isAnonymous();
			burbleText = burbleEditing.getContent();
			photosOld = burbleEditing.getPhotosOld();
			ErrorHandler.logDebug("버블사진편집", "BurbleCreateActivity.onLogin 2: " + photosOld);
			
			zoom = burbleEditing.getZoom();
			center = new LatLng(burbleEditing.getLatitude(), burbleEditing.getLongitude());
			
		}
		
		switch(burbleCreateMode) {
			case CreateBurble:
				text_title_create_burble.setText(R.string.create_burble);
				break;
			case CreateLinkedBurble:
				text_title_create_burble.setText(R.string.create_burble_notification);
				break;
			case ModifyBurble:
				text_title_create_burble.setText(R.string.modify_burble);
				break;
			case ModifyLinkedBurble:
				text_title_create_burble.setText(R.string.modify_burble_notification);
				break;
		}
		
		// The avatar and emotion views are only set when avatarCode exists, since
		// setInputAnonymous loads the avatar from that code.
		if(avatarCode != null) {
			setInputAnonymous(avatarCode, isAnonymous);
			setInputEmotion(emotion, isAnonymous);
		}
		
		// The fragment is built from the bound center, zoom, mode and parent. The
		// "simpleMapFragment" tag lets getMap find it again.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		map = MapFragmentBurbleCreating.newInstance(center, zoom, burbleCreateMode, parentBurble);
		
		fragmentTransaction.replace(R.id.map_create_burble, map, "simpleMapFragment");
		fragmentTransaction.commit();
		
		// setText fires no TextWatcher here because the watcher is added further down.
		// setBurbleTextChanged is therefore called directly to set the title preview and the OK
		// button state.
		edit_text_input_burble.setText(burbleText);
		setBurbleTextChanged(burbleText);
		
		// Builds one preview view for each photo present after binding, including a launcher photo
		// or restored lists.
		updatePhotoPreview(getPhotosAll());
		
		// The alarm button is offered only in the two create modes, and its icon reflects the
		// restored flag. Both modify modes hide it.
		if(burbleCreateMode == Const.BurbleCreateMode.CreateBurble || burbleCreateMode == Const.BurbleCreateMode.CreateLinkedBurble) {
			btn_burble_alarm.setVisibility(View.VISIBLE);
			if(isBurbleAlarmOn) {
				btn_burble_alarm.setImageResource(R.drawable.burble_alarm_on);
			} else {
				btn_burble_alarm.setImageResource(R.drawable.burble_alarm_off);
			}
		} else if(burbleCreateMode == Const.BurbleCreateMode.ModifyBurble || burbleCreateMode == Const.BurbleCreateMode.ModifyLinkedBurble) {
			btn_burble_alarm.setVisibility(View.GONE);
		}
		
		// Example for a linked burble whose helper returns index 4 for a parent lifetime other
		// than forever: the bar runs 0..11, starts at 4, and positions 0..3 are rejected on
		// release.
		switch(burbleCreateMode) {
		case CreateBurble: 
			burbleLifeMax = 10;
			burbleLifeSelection = 10;
			break;
			
		case CreateLinkedBurble:
			ErrorHandler.logDebug(TAG, "parentBurble.getLifetime(): " + parentBurble.getLifetime());
			// A parent lifetime equal to 2000000000, the last lifeDate entry, keeps the plain
			// 0..10 scale. Any other parent lifetime adds one step, giving 0..11.
			if(parentBurble.getLifetime().doubleValue() == 2000000000) {
				remainingLifeTimeIndex = WelvoTecDateTime.getRemainingLifeTimeAtLinkedBurble(parentBurble.getLifetime()).first;
				remainingLifeTimeText = WelvoTecDateTime.getRemainingLifeTimeAtLinkedBurble(parentBurble.getLifetime()).second;
				burbleLifeMax = 10;
				burbleLifeSelection = remainingLifeTimeIndex;
			} else {
				remainingLifeTimeIndex = WelvoTecDateTime.getRemainingLifeTimeAtLinkedBurble(parentBurble.getLifetime()).first;
				remainingLifeTimeText = WelvoTecDateTime.getRemainingLifeTimeAtLinkedBurble(parentBurble.getLifetime()).second;
				burbleLifeMax = 11;
				burbleLifeSelection = remainingLifeTimeIndex;
			}
			break;
		
		// Editing fixes the lifetime: the panel and its icon are hidden and the button is
		// disabled. The seek bar is still positioned at the current remaining index so the label
		// matches.
		case ModifyBurble: 
		case ModifyLinkedBurble:
			ErrorHandler.logDebug(TAG, "burbleEditing.getLifetime(): " + burbleEditing.getLifetime());
			remainingLifeTimeIndex = WelvoTecDateTime.getRemainingLifeTimeAtLinkedBurble(burbleEditing.getLifetime()).first;
			remainingLifeTimeText = WelvoTecDateTime.getRemainingLifeTimeAtLinkedBurble(burbleEditing.getLifetime()).second;
			burbleLifeMax = 10;
			burbleLifeSelection = remainingLifeTimeIndex;
			part_burble_life.setVisibility(View.INVISIBLE);
			background_part_burble_life.setVisibility(View.INVISIBLE);
			img_btn_burble_life.setVisibility(View.GONE);
			btn_burble_life.setEnabled(false);
			
			break;
		}
		
		ErrorHandler.logDebug(TAG, "burbleLifeMax: " + burbleLifeMax);
		ErrorHandler.logDebug(TAG, "burbleLifeSelection: " + burbleLifeSelection);
		
		// setMax comes before setProgress because a progress bar clamps progress to the max in
		// force at the time of the call.
		burble_life_seek_bar.setMax(burbleLifeMax);
		burble_life_seek_bar.setProgress(burbleLifeSelection);
		changeBurbleLifeText(burbleLifeMax, burbleLifeSelection);
		
		// Restores the panel and input frame to the state saved in the bundle, or to closed and
		// collapsed on a fresh start.
		if(isShowBurbleLife) {
			showBurbleLifePart();
		} else {
			closeBurbleLifePart();
		}
		
		if(isInputModeFull) {
			expandInputFrame();
		} else {
			collapseInputFrame();
		}
		
		// Keeps burbleText and the title preview in step with every edit, so the OK button enables
		// and disables as the user types.
		edit_text_input_burble.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ErrorHandler.logVervose("TextChangedListener", "onTextChanged");
		    	burbleText = s.toString();
		    	setBurbleTextChanged(burbleText);
			}
		});
		
		burble_life_seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				burbleLifeSelection = progress;
				// Positions below remainingLifeTimeIndex leave the label untouched while dragging,
				// so the text keeps showing the last valid choice.
				if(burbleLifeSelection >= remainingLifeTimeIndex) {
					ErrorHandler.logDebug("버블 생명력", "burbleLifeSelection >= remainingLifeTimeIndex");
					changeBurbleLifeText(burbleLifeMax, burbleLifeSelection);
					needToClosingBurbleLifePart = true;
				}
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Cancels a pending auto-close so the panel stays open while the user drags again.
				closingBurbleLifePart.unsubscribe();
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release, an invalid position snaps back to remainingLifeTimeIndex with a
				// toast. That setProgress call runs onProgressChanged again, which updates the
				// label and sets the close flag checked next.
				if(burbleLifeSelection < remainingLifeTimeIndex) {
					burble_life_seek_bar.setProgress(remainingLifeTimeIndex);
					ErrorHandler.showToast(getString(R.string.place_burble_at_least_one_a_day));
				}
				if(needToClosingBurbleLifePart) {
					needToClosingBurbleLifePart = false;
					closingBurbleLifePart = closeBurbleLifePartSlowly();
				}
			}
		});
		
		btn_back_create_burble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_ok_create_burble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the loader before any work. Both create paths finish the activity, and the
				// edit path hides the loader itself or shows a retry.
				loading_view_create_burble.showLoading(true);
				burbleText = edit_text_input_burble.getText().toString();
				
				// Seconds for each step: 1, 3, 6 and 12 hours, then 1, 2, 3, 7, 14 and 28 days,
				// and finally 2000000000. The order matches the lifeTime labels in
				// changeBurbleLifeText.
				final int [] lifeDate = {3600, 10800, 21600, 43200, 86400, 172800, 259200, 604800, 1209600, 2419200, 2000000000};
				// On the 0..10 scale the position indexes lifeDate directly. On the 0..11 scale,
				// positions above the extra step shift down by one. Example with
				// remainingLifeTimeIndex 4: position 3 gives 43200, 4 gives -1, 5 gives
				// lifeDate[4] = 86400, and 11 gives 2000000000.
				if(burbleLifeMax == 10) {
					timeLimitInSecond = lifeDate[burbleLifeSelection];
				} else {
					if(burbleLifeSelection < remainingLifeTimeIndex) {
						timeLimitInSecond = lifeDate[burbleLifeSelection];
					} else if(burbleLifeSelection == remainingLifeTimeIndex) {
						timeLimitInSecond = -1;
					} else {
						timeLimitInSecond = lifeDate[burbleLifeSelection-1];
					}
				}
				
				// The chosen emotion is saved to the profile alongside the burble. A failure is
				// only logged and does not stop the burble from being sent.
				user.modifyProfile(Const.CitizenProfileFields.Emotion, emotion)
					.subscribe(new Observer<Void>() {
						@Override
						public void onCompleted() {
							ErrorHandler.logDebug("BurbleCreateActivity", "change emotion is completed");
						}
						
						@Override
						public void onError(Throwable e) {
							ErrorHandler.logError("BurbleCreateActivity", "change emotion is failed: ", e);
							e.printStackTrace();
						}
						
						@Override
						public void onNext(Void nullObj) { }
					});
				
				// Create modes return at once through finishCreatingBurble. Both modify modes go
				// through modifyBurble with the full photo lists.
				if(burbleCreateMode == Const.BurbleCreateMode.CreateBurble) {
					createBurble(user, burbleText, timeLimitInSecond, getAddedLocalPhotos());
				} else if(burbleCreateMode == Const.BurbleCreateMode.CreateLinkedBurble) {
					createLinkedBurble(user, burbleText, timeLimitInSecond, getAddedLocalPhotos());
				} else if(burbleCreateMode == Const.BurbleCreateMode.ModifyBurble) {
					modifyBurble(user, burbleText, photosOld, photosAdd, photosDelete);
				} else if(burbleCreateMode == Const.BurbleCreateMode.ModifyLinkedBurble) {
					modifyBurble(user, burbleText, photosOld, photosAdd, photosDelete);
				}
			}
		});
		
		// Toggles the lifetime panel and its background together and records the state that
		// onSaveInstanceState keeps.
		btn_burble_life.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowBurbleLife) {
					part_burble_life.setVisibility(View.INVISIBLE);
					background_part_burble_life.setVisibility(View.INVISIBLE);
					isShowBurbleLife = false;
				} else {
					part_burble_life.setVisibility(View.VISIBLE);
					background_part_burble_life.setVisibility(View.VISIBLE);
					isShowBurbleLife = true;
				}
			}
		});
		
		if(burbleCreateMode == Const.BurbleCreateMode.CreateBurble || burbleCreateMode == Const.BurbleCreateMode.CreateLinkedBurble) {
			// Turning the alarm on needs at least one nearby-notification use left, and the toast
			// reports that remaining count. Turning it off needs no check. The flag is read when
			// the burble is built.
			btn_burble_alarm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isBurbleAlarmOn) {
						isBurbleAlarmOn = false;
						btn_burble_alarm.setImageResource(R.drawable.burble_alarm_off);
					} else {
						
						int leftCountOfBurbleNotificationNearby = user.getLeftCountOfBurbleNotificationNearby();
						
						if(leftCountOfBurbleNotificationNearby > 0) {
							isBurbleAlarmOn = true;
							btn_burble_alarm.setImageResource(R.drawable.burble_alarm_on);
							ErrorHandler.showToast(getString(R.string.burble_around_alarm_1) + (float)1.5 + getString(R.string.burble_around_alarm_2) + "\n" 
									+ leftCountOfBurbleNotificationNearby + getString(R.string.burble_around_alarm_3));
						} else {
							ErrorHandler.showToast(getString(R.string.burble_around_alarm_limited));
						}
					}
				}
			});
		} else if(burbleCreateMode == Const.BurbleCreateMode.ModifyBurble) {
			
		} else if(burbleCreateMode == Const.BurbleCreateMode.ModifyLinkedBurble) {
			
		}
		
		// Tapping the avatar flips anonymity. setInputAnonymous then swaps the avatar image and
		// reapplies the emotion styling.
		btn_avatar_create_burble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAnonymous) {
					setInputAnonymous(avatarCode, false);
				} else {
					setInputAnonymous(avatarCode, true);
				}
			}
		});
		
		// Any touch on the panel background closes the lifetime panel. Returning false leaves the
		// event unconsumed by this listener.
		background_part_burble_life.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeBurbleLifePart();
				return false;
			}
		});
		
		btn_emotion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEmotionSelection();
			}
		});
		
		// Each emotion image sets emotion and swaps the first character of avatarCode; for
		// example, a code starting with "b" becomes the same code starting with "a". It then
		// restyles and hides the picker.
		img_emotion_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emotion = "a";
                avatarCode = "a" + avatarCode.substring(1);	
                setInputEmotion("a", isAnonymous);
                closeEmotionSelection();
			}
		});
		
		img_emotion_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emotion = "b";
                avatarCode = "b" + avatarCode.substring(1);	
                setInputEmotion("b", isAnonymous);
                closeEmotionSelection();
			}
		});
		
		img_emotion_c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emotion = "c";
                avatarCode = "c" + avatarCode.substring(1);	
                setInputEmotion("c", isAnonymous);
                closeEmotionSelection();
			}
		});
		
		img_emotion_d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emotion = "d";
                avatarCode = "d" + avatarCode.substring(1);	
                setInputEmotion("d", isAnonymous);
                closeEmotionSelection();
			}
		});
		
		btn_add_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count covers existing and new photos together. An edited burble that already
				// has three server photos cannot add more until one is deleted.
				if(getPhotosAll().size() >= 3) {
					
					
					ErrorHandler.showToast(getResources().getString(R.string.added_image_count_header) + "3" + getResources().getString(R.string.added_image_count_end));
					
				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(BurbleCreateActivity.this);
					final String[] items = {getString(R.string.get_image_info_camera), getString(R.string.get_image_info_gallery)};
					
					builder.setTitle(getString(R.string.choose_action))
					.setItems(items,
					       new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int which) {
					               // The 'which' argument contains the index position
					               // of the selected item
					        	   switch (which){
					        	   case 0:	// Camera
					        	        // The camera writes to a file URI from
					        	        // WelvoTecImageGetter, and request code 10001 tells
					        	        // onActivityResult to read it back from there. Gallery
					        	        // picks use 10000 and return their URI in the result
					        	        // intent.
					        	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					        	        Uri uriTemp = WelvoTecImageGetter.getOutputMediaFileUri(WelvoTecImageGetter.MEDIA_TYPE_IMAGE);
					        	        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTemp);	
							    	    startActivityForResult(intent, 10001);
					        	        break;
					        	   case 1:	// Gallery
					        	        Intent picture = new Intent(Intent.ACTION_PICK);
					        	        picture.setType("image/*");
					        	        startActivityForResult(picture, 10000);
					        	        break;
					        	   }
					           }
					    }).setNegativeButton(R.string.cancel, null).show();
				}
			}
		});
		
		btn_expand_input_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				expandInputFrame();
		    }
		});
		
		btn_collapse_input_frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				collapseInputFrame();
			}
		});
		
		// Tells taps from scrolls: a down-up sequence whose pointer never moves more than the
		// threshold on either axis opens the keyboard. Every event is still passed to the scroll
		// view and the listener returns true, so scrolling keeps working.
		scroll_view_create_burble.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The threshold is 20 dp in pixels; at density 3.0 that is 60 px.
				threshold = getPxFromDp(20);
				
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
	            	x1 = event.getX();
	            	y1 = event.getY();
	            	isClick = true;
	            	
	            } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
	            	if(isClick) {
		            	x2 = event.getX();
		            	y2 = event.getY();
		            	float deltaX = Math.abs(x1 - x2);
		            	float deltaY = Math.abs(y1 - y2);
		            	
		            	if(deltaX > threshold || deltaY > threshold) {
		            		isClick = false;
		            		ErrorHandler.logDebug(TAG, "dx, dy: " + deltaX + ", " + deltaY);
		            	}
	            	}
	            	
	            } else if(event.getAction() == MotionEvent.ACTION_UP) {
	            	if(isClick) {
	            		showKeyBoard();
	            	}
	            } 
				
				scroll_view_create_burble.onTouchEvent(event);
				
				return true;
			}
		});
		
		// The screen starts with the keyboard hidden even when the input field holds restored
		// text; a tap on the scroll area opens it.
		hideKeyBoard();
	}
	
	/**
	 * Builds a new list on each call, old photos first and then added ones. Callers can change
	 * that list without touching the fields.
	 */
	final ArrayList<Photo> getPhotosAll() { //화면에 표시된 사진리스트를 반환
		ErrorHandler.logDebug(TAG, "getPhotosAll called");
		ArrayList<Photo> photos = new ArrayList<Photo>(photosOld);
		photos.addAll(photosAdd);
		ErrorHandler.logDebug(TAG, "getPhotosAll size = " + photos.size());
		return photos;
	}
	
	/**
	 * Returns the live photosAdd list itself, so changes through it affect the field.
	 */
	final ArrayList<PhotoLocal> getAddedLocalPhotos() { //추가된 로컬 사진리스트를 반환
		return photosAdd;
	}
	
	/**
	 * A null text, or one whose title substring is empty, shows the prompt and disables OK. More
	 * than 5000 characters shows the limit message and disables OK. Otherwise the substring goes
	 * into both title views and OK is enabled; for example, 5001 characters disables OK and 5000
	 * enables it.
	 */
	final void setBurbleTextChanged(String text) {
		
		if(text != null && !WelvoTecStringBuilder.getSubStringForBurbleTitle(text).equals("")) {
	    	if(text.length() > 5000) {
	    		text_burble_title.setText(5000 + getString(R.string.letter_limitation_number));
	    		text_burble_title_shadow.setText(5000 + getString(R.string.letter_limitation_number));
	    		btn_ok_create_burble.setEnabled(false);
	    		btn_ok_create_burble.setImageResource(R.drawable.confirm_btn_d);
	    	} else {
	    		text_burble_title.setText(WelvoTecStringBuilder.getSubStringForBurbleTitle(text));
	    		text_burble_title_shadow.setText(WelvoTecStringBuilder.getSubStringForBurbleTitle(text));
	    		btn_ok_create_burble.setEnabled(true);
	    		btn_ok_create_burble.setImageResource(R.drawable.confirm_btn);
	    	}
	    } else {
	    	text_burble_title.setText(getString(R.string.please_input_burble_contents));
	    	text_burble_title_shadow.setText(getString(R.string.please_input_burble_contents));
	    	btn_ok_create_burble.setEnabled(false);
	    	btn_ok_create_burble.setImageResource(R.drawable.confirm_btn_d);
	    }
	}
	
	/**
	 * Sets the panel text and the button label for a position. Example on the 0..11 scale with
	 * remainingLifeTimeIndex 4: position 2 shows the 6-hour label, 4 shows remainingLifeTimeText,
	 * 7 shows lifeTime[6] (the 3-day label), and 11 shows forever.
	 */
	final void changeBurbleLifeText(int burbleLifeMax, int burbleLifeSelection) {
		int [] lifeTime = {R.string.life_date_1_hour, R.string.life_date_3_hour, 
				R.string.life_date_6_hour, R.string.life_date_12_hour, R.string.life_date_1_day, 
				R.string.life_date_2_day, R.string.life_date_3_day, R.string.life_date_7_day, 
				R.string.life_date_14_day, R.string.life_date_28_day, R.string.life_date_forever};
		
		if(burbleLifeMax == 10) {
			if(burbleLifeSelection == 10) {
				text_burble_life.setText(getString(R.string.select_survival_time_forever));
				btn_burble_life_text.setText(R.string.life_date_forever);
			} else {
				text_burble_life.setText(makeTextGuidingPop(lifeTime[burbleLifeSelection]));
				btn_burble_life_text.setText(lifeTime[burbleLifeSelection]);
			}
		} else {
			if(burbleLifeSelection < remainingLifeTimeIndex) {
				text_burble_life.setText(makeTextGuidingPop(lifeTime[burbleLifeSelection]));
				btn_burble_life_text.setText(lifeTime[burbleLifeSelection]);
			} else if(burbleLifeSelection == remainingLifeTimeIndex) {
				text_burble_life.setText(getString(R.string.select_survival_time) + remainingLifeTimeText);
				btn_burble_life_text.setText(remainingLifeTimeText);
			} else if (burbleLifeSelection == 11) {
				text_burble_life.setText(getString(R.string.select_survival_time_forever));
				btn_burble_life_text.setText(R.string.life_date_forever);
			} else {
				text_burble_life.setText(makeTextGuidingPop(lifeTime[burbleLifeSelection-1]));
				btn_burble_life_text.setText(lifeTime[burbleLifeSelection-1]);
			}
		}
	}
	//미리보기 영역 중앙의 화면 좌표를 반환한다.
    private Point calculateScreenPointOfMapCenter() {
    	// Uses only the preview view's size, not its position. Before layout both dimensions are
    	// 0, so the point is (0, 0).
    	int x = preview_burble_title.getWidth()/2;
    	int y = preview_burble_title.getHeight()/2;
		return new Point(x, y);
	}
	
    //완료 버튼을 누르면 호출된다.
    final void createBurble(User user, String text, int burbleLifeTime, List<PhotoLocal> photos) {
    	ErrorHandler.logDebug("버블업로더", "createBurble: " + text);
    	
		// A fresh BurbleCreating gets the emotion, anonymity, the map coordinate under the preview
		// centre, the zoom, text, lifetime in seconds, local photos and the alarm flag. It then
		// goes back to the caller.
		BurbleCreating burble = BurbleCreating.createNew();
		burble.setEmotion(Const.Emotion.fromCode(emotion));
		burble.setAnonymous(isAnonymous);
		
	  //카메라 위치 정보를 저장한다.
		LatLng latLng_burble = map.getCoordinateFromScreen(calculateScreenPointOfMapCenter());
		burble.setLatitude((float)latLng_burble.latitude);
		burble.setLongitude((float)latLng_burble.longitude);
		burble.setZoom(map.getCurrentZoom());
		
		burble.setContent(text);
		burble.setTimeLimitInSecond(burbleLifeTime);
		burble.setPhotos(photos);
		
		burble.setNotifyingEnabled(isBurbleAlarmOn);
		
		finishCreatingBurble(burble);
    }
    
    final void createLinkedBurble(User user, String text, int burbleLifeTime, List<PhotoLocal> photos) {
    	
    	// Works like createBurble, except the new burble is tied to the parent through its group
    	// and event codes, so parentBurble must be set in this mode.
    	BurbleCreating burble = BurbleCreating.createNewLinked(parentBurble.getGroupCode(), parentBurble.getEventCode());
    	
    	burble.setEmotion(Const.Emotion.fromCode(emotion));
    	burble.setAnonymous(isAnonymous);
    	
    //카메라 위치 정보를 저장한다.
      	LatLng latLng_burble = map.getCoordinateFromScreen(calculateScreenPointOfMapCenter());
    	burble.setLatitude((float)latLng_burble.latitude);
		burble.setLongitude((float)latLng_burble.longitude);
		burble.setZoom(map.getCurrentZoom());
    	
		burble.setContent(text);
		burble.setTimeLimitInSecond(burbleLifeTime);
		burble.setPhotos(photos);
		
		burble.setNotifyingEnabled(isBurbleAlarmOn);
		
    	finishCreatingBurble(burble);
    }
    
    /**
     * Copies the edited values, map position and the three photo lists into burbleEditing. It then
     * waits for photo uploads by polling burbleEditing's flags before sending anything.
     */
    final void modifyBurble(final User user, String text, final ArrayList<Photo> photosOld, final ArrayList<PhotoLocal> photosAdd, final ArrayList<Photo> photosDelete) {
    	ErrorHandler.logDebug("버블사진편집", "BurbleCreateActivity.modifyBurble - input data " + text);
    	ErrorHandler.logDebug("버블사진편집", "BurbleCreateActivity.modifyBurble - photosOld " + photosOld);
    	ErrorHandler.logDebug("버블사진편집", "BurbleCreateActivity.modifyBurble - photosAdd " + photosAdd);
    	burbleEditing.setContent(text);
    	burbleEditing.setAvatarCode(avatarCode);
    	burbleEditing.setEmotion(Const.Emotion.fromCode(emotion));
    	burbleEditing.setAnonymous(isAnonymous);
    	
	    //카메라 위치 정보를 저장한다.
	  	LatLng latLng_burble = map.getCoordinateFromScreen(calculateScreenPointOfMapCenter());
		burbleEditing.setLatitude((float)latLng_burble.latitude);
		burbleEditing.setLongitude((float)latLng_burble.longitude);
		burbleEditing.setZoom(map.getCurrentZoom());
		
		burbleEditing.setPhotosOld(photosOld);
    	burbleEditing.setPhotosAdd(photosAdd);
    	burbleEditing.setPhotosDelete(photosDelete);
    	
    	isBurbleEditingUploading = true;
		// The first tick comes after 500 ms, then one every 500 ms on the main thread. Each tick
		// checks in order: back press cleared the flag, so stop quietly; photo upload failed, so
		// stop and toast; uploads complete, so stop polling and send. Otherwise the next tick
		// checks again.
		uploadingBurbleEditing = Observable.timer(500, 500, TimeUnit.MILLISECONDS)
	    	.observeOn(AndroidSchedulers.mainThread())
		 	.subscribe(new rx.Subscriber<Long>() {
			@Override
			public void onCompleted() {
				
			}
			
			@Override
			public void onError(Throwable e) {
				ErrorHandler.logError(TAG, e);
			}
			
			@Override
			public void onNext(Long arg0) {
				
				if(isBurbleEditingUploading == false) {
					stopUploadingBurbleEditing();
					loading_view_create_burble.hideView();
				} else if(burbleEditing.isPhotoUploadFailed()) {
					ErrorHandler.logDebug(TAG, "photoUploading");
					stopUploadingBurbleEditing();
					loading_view_create_burble.hideView();
					ErrorHandler.showToast(R.string.error_modify_burble_failed);
				} else if(burbleEditing.isPhotoUploadCompleted()) {
					stopUploadingBurbleEditing();
					// The server call runs on a new thread. Success returns burbleEditing to the
					// caller. Failure shows a retry that calls modifyBurble again with the current
					// burbleText and the same photo lists, which restarts the poll.
					burbleEditing.uploadToServer(user)
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new rx.Subscriber<String> () {

							@Override
							public void onCompleted() {
								finishEditingBurble(burbleEditing);
							}

							@Override
							public void onError(Throwable e) {
								ErrorHandler.logError(TAG, e);
								loading_view_create_burble.showFail(true, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										modifyBurble(user, burbleText, photosOld, photosAdd, photosDelete);
									}
								});
							}

							@Override
							public void onNext(String result) { }
						});
				}
			}
		});
    }
    
    /**
     * Ends the poll; the tick handler calls it on every stop path and onDestroy calls the same
     * unsubscribe.
     */
    final void stopUploadingBurbleEditing() {
    	uploadingBurbleEditing.unsubscribe();
    }
    
    private void modifyLinkedBurble() {
		
	}
    
    /**
     * Used by back press, background touches, the delayed close and onLogin. Unlike the toggle
     * button, it always leaves the panel hidden.
     */
    final void closeBurbleLifePart() {
			isShowBurbleLife = false;
			part_burble_life.setVisibility(View.INVISIBLE);
			background_part_burble_life.setVisibility(View.INVISIBLE);
    }
    
    private void showBurbleLifePart() {
    	isShowBurbleLife = true;
    	part_burble_life.setVisibility(View.VISIBLE);
		background_part_burble_life.setVisibility(View.VISIBLE);
    }
    
    /**
     * Closes the lifetime panel two seconds later on the main thread. The returned subscription
     * lets the next drag cancel it.
     */
    final Subscription closeBurbleLifePartSlowly() {
    	
    	return Observable.timer(2, TimeUnit.SECONDS)
        	.observeOn(AndroidSchedulers.mainThread())
        	.subscribe(new rx.Subscriber<Long> () {
			@Override
			public void onCompleted() { }
			
			@Override
			public void onError(Throwable e) {
				ErrorHandler.logError(TAG, e);
			}
			@Override
			public void onNext(Long result) {
				if(part_burble_life != null && background_part_burble_life != null) {
					closeBurbleLifePart();
				}
			}
		});
    }
    
    /**
     * Collapsed layout: the content top aligns to dummy_content_create_burble. Expanded layout
     * aligns it to part_add_full_burble instead. Both keep the 180 dimension as top margin, stay
     * above part_add_burble and hide the keyboard first.
     */
    final void collapseInputFrame() {
    	isInputModeFull = false;
    	hideKeyBoard();
    	btn_expand_input_frame.setVisibility(View.VISIBLE);
        btn_collapse_input_frame.setVisibility(View.GONE);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, (int)getResources().getDimension(R.dimen.burble_width_180), 0, 0);
    	lp.addRule(RelativeLayout.ABOVE, R.id.part_add_burble);
    	lp.addRule(RelativeLayout.ALIGN_TOP, R.id.dummy_content_create_burble);
    	content_create_burble.setLayoutParams(lp);
    }
    
    /**
     * Also used when restoring a saved full-input state. The keyboard detector keeps this layout
     * when the keyboard hides while the flag is set.
     */
    final void expandInputFrame() {
    	isInputModeFull = true;
    	hideKeyBoard();
        btn_expand_input_frame.setVisibility(View.GONE);
        btn_collapse_input_frame.setVisibility(View.VISIBLE);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, (int)getResources().getDimension(R.dimen.burble_width_180), 0, 0);
    	lp.addRule(RelativeLayout.ABOVE, R.id.part_add_burble);
    	lp.addRule(RelativeLayout.ALIGN_TOP, R.id.part_add_full_burble);
    	content_create_burble.setLayoutParams(lp);
    }
	
	@Override
	protected void onResume() { super.onResume(); }

	@Override
	protected void onPause() { super.onPause(); }

	@Override
	protected void onStart() { super.onStart(); 
	}

	@Override
	protected void onStop() { super.onStop(); }


	/**
	 * Stops the edit poll so no tick touches this activity's views after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideKeyBoard();
		uploadingBurbleEditing.unsubscribe();
	}
	
	/**
	 * Looks up every view field. onCreate calls it right after setContentView, before any listener
	 * or binding code reads the fields.
	 */
	private void setUI() {
		part_top_bar_create_burble = (View)findViewById(R.id.part_top_bar_create_burble);
		part_main_create_burble = (View)findViewById(R.id.part_main_create_burble);
        loading_view_create_burble = (LoadingView) findViewById(R.id.loading_view_create_burble);
        
        btn_back_create_burble = (View)findViewById(R.id.btn_back_create_burble);
        text_title_create_burble = (TextView)findViewById(R.id.text_title_create_burble);
        btn_burble_life = (View)findViewById(R.id.btn_burble_life);
        
        btn_burble_life_text = (TextView) findViewById(R.id.btn_burble_life_text);
        img_btn_burble_life = (ImageView) findViewById(R.id.img_btn_burble_life);
        btn_burble_alarm = (ImageButton) findViewById(R.id.btn_burble_alarm);
        
        btn_ok_create_burble = (ImageButton)findViewById(R.id.btn_ok_create_burble);
        
        map_create_burble = (View)findViewById(R.id.map_create_burble);
        
        part_burble_life = (View) findViewById(R.id.part_burble_life);
        background_part_burble_life = (View) findViewById(R.id.background_part_burble_life);
        part_burble_life_seek_bar =  (View) findViewById(R.id.part_burble_life_seek_bar);
        img_burble_life_seek_bar_header = (ImageView) findViewById(R.id.img_burble_life_seek_bar_header);
        burble_life_seek_bar = (SeekBar) findViewById(R.id.burble_life_seek_bar);
        text_burble_life = (TextView) findViewById(R.id.text_burble_life);

        preview_burble_title = (View)findViewById(R.id.preview_burble_title);
        text_burble_title = (MagicTextView)findViewById(R.id.text_burble_title);
        text_burble_title_shadow = (MagicTextView)findViewById(R.id.text_burble_title_shadow);
        
        dummy_content_create_burble = (LinearLayout) findViewById(R.id.dummy_content_create_burble);
        content_create_burble = (LinearLayout) findViewById(R.id.content_create_burble);
        
	    scroll_view_create_burble = (ScrollView) findViewById(R.id.scroll_view_create_burble);
	    edit_text_input_burble = (EditText) findViewById(R.id.edit_text_input_burble);
	    part_uploaded_images = (LinearLayout) findViewById(R.id.part_uploaded_images);
	
	    btn_avatar_create_burble = (AvatarImageView) findViewById(R.id.btn_avatar_create_burble);
	    btn_emotion = (View) findViewById(R.id.btn_emotion);
	    img_emotion_selected = (ImageView)findViewById(R.id.img_emotion_selected);
	    select_burble_emotion = (View)findViewById(R.id.select_burble_emotion);
	    img_emotion_a = (ImageView) findViewById(R.id.img_emotion_a);
	    img_emotion_b = (ImageView) findViewById(R.id.img_emotion_b);
	    img_emotion_c = (ImageView) findViewById(R.id.img_emotion_c);
	    img_emotion_d = (ImageView) findViewById(R.id.img_emotion_d);
	    extra_btn = (View) findViewById(R.id.extra_btn);
	    btn_add_picture = (ImageButton) findViewById(R.id.btn_add_picture);
	    btn_expand_input_frame = (ImageButton) findViewById(R.id.btn_expand_input_frame);
	    btn_collapse_input_frame = (ImageButton) findViewById(R.id.btn_collapse_input_frame);
	    
	    part_tutorial_create_burble = (View) findViewById(R.id.part_tutorial_create_burble);
	    btn_close_tutorial_create_burble = (View) findViewById(R.id.btn_close_tutorial_create_burble);
	    check_box_tutorial_create_burble = (CheckBox) findViewById(R.id.check_box_tutorial_create_burble);
	}
	
	/**
	 * Runs at most once per activity instance because the flag is cleared first. The tutorial
	 * appears only when the user object reports it is needed.
	 */
	private void checkAndShowTutorialCreateBurble() {
		if(needToShowTutorialCreateBurble) {
			needToShowTutorialCreateBurble = false;
			if(user.needToShowTutorialCreateBurble()) {
				part_tutorial_create_burble.setVisibility(View.VISIBLE);
				btn_close_tutorial_create_burble.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeTutorialCreateBurble();
					}
				});
			}
		}
	}
	
	/**
	 * Hides the tutorial, and records it as seen only when the box is ticked. An unticked close
	 * leaves the user's tutorial state unchanged.
	 */
	final void closeTutorialCreateBurble() {
		part_tutorial_create_burble.setVisibility(View.GONE);
		if(check_box_tutorial_create_burble.isChecked()) {
			user.setHaveSeenTutorialCreateBurble();
		}
	}
    
    final void openEmotionSelection() {
    	btn_emotion.setVisibility(View.GONE);
    	select_burble_emotion.setVisibility(View.VISIBLE);
    }
    
    final void closeEmotionSelection() {
    	btn_emotion.setVisibility(View.VISIBLE);
    	select_burble_emotion.setVisibility(View.GONE);
    }
	
	/**
	 * Stores the flag and refreshes the emotion styling. It then shows either the anonymous image
	 * or the avatar for the given code, which AvatarImageFactory2 loads asynchronously.
	 */
	final void setInputAnonymous(String avatarCode, boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
        
        setInputEmotion(emotion, isAnonymous);
        
        if(isAnonymous) {
        	btn_avatar_create_burble.setAvatarImageBitmap(AvatarImageFactory2.getAnonymousAvatarImage()); 
        } else {
        	AvatarImageFactory2.setAvatarImageAsync(btn_avatar_create_burble, avatarCode, 90);
        }
	}
	
	/**
	 * Codes "a", "b" and "c" get their own selection image and seek bar thumb. Any other code,
	 * including "d", gets the d images.
	 */
	final void setInputEmotion(String emotion, boolean isAnonymous) {
		//익명선택 여부는 사용하지 않는다.
		setBurbleTitleStyle(Const.Emotion.fromCode(emotion));
		if(emotion.equals("a")) {
			img_emotion_selected.setImageResource(R.drawable.emotion_a_selected_color);
			burble_life_seek_bar.setThumb(getResources().getDrawable(R.drawable.burble_life_thumb_a));
		} else if(emotion.equals("b")) {
			img_emotion_selected.setImageResource(R.drawable.emotion_b_selected_color);
			burble_life_seek_bar.setThumb(getResources().getDrawable(R.drawable.burble_life_thumb_b));
		} else if(emotion.equals("c")) {
			img_emotion_selected.setImageResource(R.drawable.emotion_c_selected_color);
			burble_life_seek_bar.setThumb(getResources().getDrawable(R.drawable.burble_life_thumb_c));
		} else {
			img_emotion_selected.setImageResource(R.drawable.emotion_d_selected_color);
			burble_life_seek_bar.setThumb(getResources().getDrawable(R.drawable.burble_life_thumb_d));
		}
	}
	
	private void setBurbleTitleStyle(Const.Emotion emotion) {
		// Stroke width is a third of the title text size after truncation, for example 18 px for a
		// 54 px size. Only the shadow view is stroked, in the emotion's colour.
		int stroke = (int)MyApplication.getAppContext().getResources().getDimension(R.dimen.burbleTitleTextSize) /3;
		text_burble_title_shadow.setStroke(stroke, emotion.getEmotionColor(), Paint.Join.ROUND, 0);
		text_burble_title_shadow.invalidate();
	}
	
	private String makeTextGuidingPop(int stringId) {
		return getString(R.string.select_survival_time) + getString(stringId);
	}
	
	/**
	 * Posted 1 ms later so focus and showSoftInput run on a later main looper pass, after the
	 * current touch handling ends.
	 */
	final void showKeyBoard() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ErrorHandler.logDebug(TAG, "showKeyBoard()");
				edit_text_input_burble.requestFocus(); 
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit_text_input_burble, 0);
			}
		}, 1);
	}

	private void hideKeyBoard() {
		ErrorHandler.logDebug(TAG, "hideKeyBoard()");
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(edit_text_input_burble.getWindowToken(), 0);        
	}
	
	private int getDpFromPx(int pixel) {
		final float scale = getResources().getDisplayMetrics().density;
		int dp = Math.round(pixel / scale);
		return  dp;
	}
	
	/**
	 * Rounds to the nearest pixel; for example, 12 dp at density 2.625 is 31.5, which rounds to
	 * 32.
	 */
	final int getPxFromDp(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		int pixel = Math.round(dp * scale);
		return pixel;
	}
    
    /**
     * Returns the map's current centre and zoom together with the new burble, then closes the
     * screen.
     */
    private void finishCreatingBurble(BurbleCreating newBurble) {
    	Intent intent = new Intent();
    	intent.putExtra("center", map.getCurrentMapCenter());
    	intent.putExtra("zoom", map.getCurrentZoom());
    	intent.putExtra(EXTRA_BURBLE_CREATING_RESULT, newBurble);
    	
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    final void finishEditingBurble(BurbleEditing newBurble) {
    	Intent intent = new Intent();
    	intent.putExtra(EXTRA_BURBLE_EDITING_RESULT, newBurble);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
	/**
	 * The new local photo is appended to photosAdd, and the full list is passed on so only its
	 * preview view is created.
	 */
	private void addBurbleCreatingPhotoPreview(int userMngCd, Uri uri) {
		// Attach photo
		PhotoLocal photo = PhotoLocal.fromLocal(userMngCd, uri);
		photosAdd.add(photo);
		updatePhotoPreview(getPhotosAll());
    }
    
    /**
     * Adds a view only for photos whose id has no tagged view yet, so passing the full list after
     * each addition appends just the new one. Each view starts at the full width less 12 dp and
     * the burble_width_168 height. When the image reports its size, the height is recomputed to
     * keep the aspect ratio.
     */
    private void updatePhotoPreview(ArrayList<Photo> photosAll ) {
    	ErrorHandler.logDebug(TAG, "updatePhotoPreview: " + photosAll);
    	for(Photo photo : photosAll) {
    		ErrorHandler.logDebug(TAG, "updatePhotoPreview for: " + photo);
    		if(part_uploaded_images.findViewWithTag(photo.getId()) == null) {
    			final BurbleAddedImageView2 burbleAddedImageView = new BurbleAddedImageView2(this, photo); 
            	burbleAddedImageView.setTag(photo.getId());
            	
            	screenWidth = getResources().getDisplayMetrics().widthPixels - getPxFromDp(12);
            	ErrorHandler.logDebug(TAG, "burbleAddedImageView - screenWidth: " + screenWidth);
            	spacing_y = getPxFromDp(4);
            	ErrorHandler.logDebug(TAG, "burbleAddedImageView - spacing_y: " + spacing_y);
        		
        		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth,(int)getResources().getDimension(R.dimen.burble_width_168));
        		lp.setMargins(0, spacing_y, 0, 0);
        		lp.gravity = Gravity.CENTER_HORIZONTAL;
        		burbleAddedImageView.setLayoutParams(lp);
        		burbleAddedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        		burbleAddedImageView.addAction(new BurbleAddedImageView2.Action() {
					@Override
					public void onComplete(int width, int height) {
						
						ErrorHandler.logDebug(TAG, "burbleAddedImageView action complete1: " + width + ":" + height);
						
						screenWidth = getResources().getDisplayMetrics().widthPixels - getPxFromDp(12);
						ErrorHandler.logDebug(TAG, "burbleAddedImageView action - screenWidth: " + screenWidth);
						spacing_y = getPxFromDp(4);
						ErrorHandler.logDebug(TAG, "burbleAddedImageView action - spacing_y: " + spacing_y);
						
						// Scales the image width to the view width, with the factor capped at 30
						// for tiny images. Example: screenWidth 1044 and an image 522 x 400 give a
						// ratio of 2.0 and a height of 800 px.
						float ratio = (float)screenWidth / (float)width;
						if(ratio > 30) ratio = 30;
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth,(int)((float)height * ratio));
						lp.setMargins(0, spacing_y, 0, 0);
						lp.gravity = Gravity.CENTER_HORIZONTAL;
						burbleAddedImageView.setLayoutParams(lp);
						burbleAddedImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						
						
						ErrorHandler.logDebug(TAG, "burbleAddedImageView action complete2: " + (int)((float)width * ratio) + ":" + (int)((float)height * ratio));
					}
					@Override
					public void onError(){ }
				});
        		
        		//로컬 이미지는 최대 텍스처 크기의 절반 이내로 줄여서 불러온다.
        		if(photo instanceof PhotoLocal) {
        			Pair<Integer, Integer> photoWidthHeight = ((PhotoLocal)photo).getLocalImageSize();
        			// Local files are decoded no larger than half the GPU maximum texture size on
        			// the long side, keeping the aspect ratio with integer arithmetic. Example: a
        			// limit of 4096 gives 2048, so a 4000 x 3000 photo loads as 2048 x 1536 and a
        			// 3000 x 4000 photo as 1536 x 2048.
        			int newBodyImageWidth = MyApplication.getOpenGLMaxTextureSize() / 2;
        			int originWidth = photoWidthHeight.first;
        			int originHeight = photoWidthHeight.second;
        			int newWidth = originWidth;
	            	int newHeight = originHeight;
	            	if(originWidth > originHeight) {
	            		if(originWidth > newBodyImageWidth) {
	            			newWidth = newBodyImageWidth;
	                		newHeight = originHeight * newBodyImageWidth / originWidth;
	            		}
	            	} else {
	            		if(originHeight > newBodyImageWidth) {
	            			newWidth = originWidth * newBodyImageWidth / originHeight;
	            			newHeight = newBodyImageWidth; 
	            		} 
	            	}
	            	ErrorHandler.logDebug(TAG, "photo.getLocalImageSize() originWidth and  originHeight: " + originWidth + ":" + originHeight);
	            	ErrorHandler.logDebug(TAG, "photo.getLocalImageSize() newWidth and  newHeight: " + newWidth + ":" + newHeight);
	            	
	            	// A computed size of zero or less falls back to a 1080 x 1080 box with
	            	// centerInside scaling.
	            	if(newWidth > 0 && newHeight > 0) {
	            		photo.getImageRequest().centerInside().resize(newWidth, newHeight).into(burbleAddedImageView);
	            	} else {
	            		photo.getImageRequest().centerInside().resize(1080, 1080).into(burbleAddedImageView);
	            	}
	            	
        		} else {
        			// Photos that are not local load through their own request without resizing.
        			photo.getImageRequest().into(burbleAddedImageView);
        		}
        		
        		part_uploaded_images.addView(burbleAddedImageView);
    		}
    	}
    }
    
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// Publishes the main container's size to MyApplication each time window focus changes,
    	// once layout has given it real dimensions.
    	MyApplication.setDisplayWidth(part_main_create_burble.getWidth());
    	MyApplication.setDisplayHeight(part_main_create_burble.getHeight());
    }
    
    @Override
    public void onBackPressed() { 
    	// Back closes one layer at a time, in this order: tutorial, a running edit upload, the
    	// lifetime panel, full input mode. Only after all of these does it finish. Cancelling an
    	// upload only clears the flag; the next poll tick stops and hides the loader.
    	if(part_tutorial_create_burble.getVisibility() == View.VISIBLE) {
    		closeTutorialCreateBurble();
    	} else if(isBurbleEditingUploading) {
    		isBurbleEditingUploading = false;
    		ErrorHandler.logDebug(TAG, "BurbleCreateActivity onBackPressed1");
    	} else if(isShowBurbleLife) {
			closeBurbleLifePart();
			ErrorHandler.logDebug(TAG, "BurbleCreateActivity onBackPressed2");
    	} else if(isInputModeFull) {
    		collapseInputFrame();
    		ErrorHandler.logDebug(TAG, "BurbleCreateActivity onBackPressed3");
    	} else {
    		finish();
    		ErrorHandler.logDebug(TAG, "BurbleCreateActivity onBackPressed5");
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	ErrorHandler.logDebug(TAG, "BurbleCreateActivity onActivityResult");
    	super.onActivityResult(requestCode, resultCode, intent);
    	
    	// Only successful results with a logged-in user add a photo. A NullPointerException from
    	// missing result data is printed and the result ignored.
    	if(resultCode == RESULT_OK) {
	    	Optional<User> currentUser = MyApplication.getCurrentUser();
	    	if(currentUser.isPresent()) {
		    	if(requestCode == 10000) {
		    		try {
		    			Uri selectedImage = intent.getData();
		    			addBurbleCreatingPhotoPreview(currentUser.get().getUserMngCd(), selectedImage);
		    		} catch(NullPointerException e) {
		    			e.printStackTrace();
		    		}
		    	} else if (requestCode == 10001) {
		    		try {
		    			// The camera's file URI comes from WelvoTecImageGetter, because the
		    			// result intent is not read for captures.
		    			Optional<Uri> capturedImageUri = WelvoTecImageGetter.getCapturedImageUri();
		    			// If the helper has no captured URI, the user gets a toast and no photo is
		    			// added.
		    			if(capturedImageUri.isPresent()) {
		    				addBurbleCreatingPhotoPreview(currentUser.get().getUserMngCd(), capturedImageUri.get());
		    			} else {
		    				ErrorHandler.showToast(R.string.fail_to_get_image);
		    			}
		    			
		    		} catch(NullPointerException e) {
		    			e.printStackTrace();
		    		}
		    	}
	    	}
    	}
    }
    
    //Needed to re-binding the view information when such as rotation event was occurred.
    @Override
	protected void onSaveInstanceState(Bundle outState) {
	    // Saves the map's live camera rather than the zoom and center fields, so a restore reopens
	    // where the user had panned. All values go into one nested bundle that onLogin reads back.
	    Bundle stateBundle = new Bundle();
	    
	    stateBundle.putInt("burbleCreateMode", burbleCreateMode.code);

	    stateBundle.putString("avatarCode", avatarCode);
	    stateBundle.putString("emotion", emotion);
	    stateBundle.putBoolean("isAnonymous", isAnonymous);
	    
	    stateBundle.putFloat("zoom", map.getCurrentZoom());
	    stateBundle.putParcelable("center", map.getCurrentMapCenter());
	    stateBundle.putParcelable("parentBurble", parentBurble);
	    stateBundle.putParcelable("burbleEditing", burbleEditing);
	    
	    stateBundle.putString("burbleText", burbleText);
		stateBundle.putParcelableArrayList("photosOld", photosOld);
		stateBundle.putParcelableArrayList("photosAdd", photosAdd);
		stateBundle.putParcelableArrayList("photosDelete", photosDelete);
		
		stateBundle.putInt("burbleLifeMax", burbleLifeMax);
		stateBundle.putInt("burbleLifeSelection", burbleLifeSelection);
	    stateBundle.putBoolean("isShowBurbleLife", isShowBurbleLife);
	    stateBundle.putBoolean("isInputModeFull", isInputModeFull);
	    stateBundle.putBoolean("isBurbleAlarmOn", isBurbleAlarmOn);
	    
	    outState.putBundle("bundle", stateBundle);
	    super.onSaveInstanceState(outState);
	}
	
	//한장의 버블사진을 지웠을때 처리
	@Override
	public void onDeleteImage(Photo photo) {
		// A photo is matched by equals in both lists. A server photo is removed from photosOld and
		// moved to photosDelete, which modifyBurble passes to burbleEditing. A local photo is just
		// dropped from photosAdd. In both cases the preview view tagged with the photo id is
		// removed.
		Iterator<Photo> iterator = photosOld.iterator();
		while (iterator.hasNext()) {
			Photo tmpPhoto = iterator.next();
			if (tmpPhoto.equals(photo)) {
				View deletedAddedImage = part_uploaded_images.findViewWithTag(photo.getId());
				part_uploaded_images.removeView(deletedAddedImage);
				iterator.remove();
				photosDelete.add(photo);
			}
		}
		
		Iterator<PhotoLocal> iterator2 = photosAdd.iterator();
    	while (iterator2.hasNext()) {
    		if (iterator2.next().equals(photo)) {
    			View deletedAddedImage = part_uploaded_images.findViewWithTag(photo.getId());
    			part_uploaded_images.removeView(deletedAddedImage);
    			iterator2.remove();
    		}
    	}
        
	}
	
	public MapFragmentBurbleCreating getMap() {
		// Finds the fragment by the tag given in onLogin rather than returning the map field.
		return (MapFragmentBurbleCreating)getFragmentManager().findFragmentByTag("simpleMapFragment");
	}

	@Override
	public void zoomTo(LatLng target) {
	}

	@Override
	public void focusTo(MapItem item) {
	}

	@Override
	public void showLinkedBurble(Burble burble) {
	}

	@Override
	public LatLng getCurrentCenter() {
		// Both getters delegate to the map fragment created in onLogin, so they need onLogin to
		// have run first.
		return map.getCurrentMapCenter();
	}

	@Override
	public float getCurrentZoom() {
		return map.getCurrentZoom();
	}
	
	@Override
	public void drawPlaceMarkerAndGo(GooglePlace place) {
		// Hides the keyboard before moving the map to the chosen place, in both overloads.
		hideKeyBoard();
		map.drawPlaceMarkerAndGo(place);
	}

	@Override
	public void drawPlaceMarkerAndGo(FavoritePlace place) {
		hideKeyBoard();
		map.drawPlaceMarkerAndGo(place);
	}

	@Override
	public void goToBurbleDetail(Burble burble) { }
}
