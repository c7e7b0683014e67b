/*
 * Lets a logged-in user edit a layered avatar described by a 16-character code and submit it to
 * the profile. onLogin reads the current code from the profile stream and splits it into emotion,
 * face, hair, eye, lip and two accessory parts. It then builds two pager lists for the chosen
 * category: a horizontal one of parts sharing the current color, and a vertical one of the colors
 * of the current part. Buttons, swipes on the preview and pager pages change the selected part,
 * after which the same sequence re-splits it, rebuilds both lists, repositions both pagers and
 * redraws the preview. Up to five codes can be kept in temporary slots, and the OK button sends
 * the rebuilt code through modifyProfile.
 */
package com.welvotec.welvotec.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.ProfileMyself;
import com.welvotec.welvotec.ui.adapter.AvatarComponentColorPagerAdapter;
import com.welvotec.welvotec.ui.adapter.AvatarComponentPagerAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.Collections;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class AvatarChangeActivity extends AuthenticatedActivity {
	final String TAG = getClass().getName();

	// 전체 데이터
	String oldAvatarCode = "";
	/**
	 * Rebuilt by concatenating the seven part fields in showAvatarPreview, the temp-save handler
	 * and changeAvatar; showAvatarPreview compares it with oldAvatarCode to decide whether the OK
	 * button is enabled.
	 */
	String newAvatarCode = "";
	/**
	 * The part fields hold consecutive slices of the 16-character code: emotion is 1 character at
	 * 0, face 2 at 1–3, hair 3 at 3–6, eye 2 at 6–8, lip 2 at 8–10, acc 3 at 10–13 and acc2 3 at
	 * 13–16, so joining them in this order gives the code back. Face and eye use 1 character for
	 * the shape and 1 for the color; hair and both accessories use 2 for the kind and 1 for the
	 * color; lip has no color character.
	 */
	String selectedFace;
	String selectedHair;
	String selectedEye;
	String selectedLip;
	String selectedAcc;
	String selectedAcc2;
	/**
	 * Only assigned from a whole code (the profile, resetAvatar or a temp slot); randomAvatar and
	 * the navigation methods leave it unchanged.
	 */
	String emotionCode;

	// 현재 선택된 아바타 컴포넌트 데이터
	String selectedComponent;
	// 현재 선택된 색상 컴포넌트 데이터
	String selectedComponentColor;

	// 현재 선택된 컴포넌트 코드(0: 얼굴, 1: 헤어, 2: 눈, 3: 입모양, 4: 액세서리, 5: 액세서리2)
	int avatarComponentCode = 0;

	// 아바타 컴포넌트 코드 배열
	private String[] arrFaceComponent;  // 얼굴
	/**
	 * Like arrFaceComponent, each of these is filled once from a string-array resource in onCreate
	 * and not written afterwards. loadAvatarComponent and loadAvatarComponentColor filter new
	 * lists out of them, and randomAvatar picks from them directly. The acc array serves both
	 * accessory slots.
	 */
	private String[] arrHairComponent;  // 헤어
	private String[] arrEyeComponent;   // 눈
	private String[] arrLipComponent;   // 입모양
	private String[] arrAccComponent;   // 액세서리

	// 현재 선택된 컴포넌트 목록
	ArrayList<String> arrAvatarComponent;  	// 현재 선택된 색상에 해당하는 컴포넌트들
	/**
	 * Both lists are replaced by new ArrayList objects on every load; for the lip category (3)
	 * this one stays empty because lips have no colors.
	 */
	ArrayList<String> arrAvatarComponentColor;  			// 현재 선택된 컴포넌트의 색상들

	// 임시 아바타 변경 관련 변수
	int temp_avatar_count = 0;
	/**
	 * Five temp slots filled from index 0 upward. The empty string marks an unused slot, and
	 * temp_avatar_count (0 to 5) counts the used ones, so the newest saved code sits at
	 * temp_avatar_count - 1.
	 */
	String[] temp_code = {"", "", "", "", "", ""};

	// 컴포넌트 / 색상 뷰페이저
	private ViewPager avatar_component;
	private VerticalViewPager avatar_component_color;

	// 미리보기 화면 관련
	private ImageView avatar_preview_face;
	private ImageView avatar_preview_hair;
	private ImageView avatar_preview_eye;
	private ImageView avatar_preview_lip;
	private ImageView avatar_preview_acc;
	private ImageView avatar_preview_acc2;

	/**
	 * Starts as an empty subscription so onDestroy can call unsubscribe even if onLogin never ran.
	 */
	private Subscription myProfileSubscription = Subscriptions.empty();

	// 버튼 관련
	private View btn_back;
	private ImageButton btn_ok;
	private Button btn_reset_avatar_change;    // 되돌리기
	private Button btn_random_avatar_change;    // 랜덤
	private Button btn_temp_save;                // 임시저장

	// 임시 저장관련
	private View part_temp_1;
	private View part_temp_2;
	private View part_temp_3;
	private View part_temp_4;
	private View part_temp_5;

	// 임시 이미지뷰
	private ImageView img_temp_1;
	private ImageView img_temp_2;
	private ImageView img_temp_3;
	private ImageView img_temp_4;
	private ImageView img_temp_5;

	// 임시 삭제버튼
	private View btn_delete_temp_1;
	private View btn_delete_temp_2;
	private View btn_delete_temp_3;
	private View btn_delete_temp_4;
	private View btn_delete_temp_5;

	// 컴포넌트 버튼
	private ImageButton btn_face;
	private ImageButton btn_hair;
	private ImageButton btn_eye;
	private ImageButton btn_lip;
	private ImageButton btn_acc;
	private ImageButton btn_acc2;

	// 프리뷰 좌우/상하 스크롤 버튼
	private ImageButton btn_avatar_component_left;    // 왼쪽
	private ImageButton btn_avatar_component_right;    // 오른쪽
	private ImageButton btn_avatar_component_up;    // 위
	private ImageButton btn_avatar_component_down;    // 아래

	// 레이아웃
	private RelativeLayout group_avatar_component_color;

	// LoadingView
	LoadingView loading_view_avatar_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only binds views and loads the part arrays here; the avatar state, pager adapters and
		// the click listeners are set up in onLogin.
		super.onCreate(savedInstanceState);
		ErrorHandler.logDebug(TAG, "**** protected void onCreate(Bundle savedInstanceState) ****");
		setContentView(R.layout.activity_avatar_change);

		// LoadingView 초기화
		loading_view_avatar_change = (LoadingView) findViewById(R.id.loading_view_avatar_change);

		// Find by id
		btn_back = findViewById(R.id.btn_back);
		btn_ok = (ImageButton) findViewById(R.id.btn_ok);
		btn_reset_avatar_change = (Button) findViewById(R.id.btn_reset_avatar_change);
		btn_random_avatar_change = (Button) findViewById(R.id.btn_random_avatar_change);
		btn_temp_save = (Button) findViewById(R.id.btn_temp_save);

		part_temp_1 = (View) findViewById(R.id.part_temp_1);
		part_temp_2 = (View) findViewById(R.id.part_temp_2);
		part_temp_3 = (View) findViewById(R.id.part_temp_3);
		part_temp_4 = (View) findViewById(R.id.part_temp_4);
		part_temp_5 = (View) findViewById(R.id.part_temp_5);

		img_temp_1 = (ImageView) findViewById(R.id.img_temp_1);
		img_temp_2 = (ImageView) findViewById(R.id.img_temp_2);
		img_temp_3 = (ImageView) findViewById(R.id.img_temp_3);
		img_temp_4 = (ImageView) findViewById(R.id.img_temp_4);
		img_temp_5 = (ImageView) findViewById(R.id.img_temp_5);

		btn_delete_temp_1 = (View) findViewById(R.id.btn_delete_temp_1);
		btn_delete_temp_2 = (View) findViewById(R.id.btn_delete_temp_2);
		btn_delete_temp_3 = (View) findViewById(R.id.btn_delete_temp_3);
		btn_delete_temp_4 = (View) findViewById(R.id.btn_delete_temp_4);
		btn_delete_temp_5 = (View) findViewById(R.id.btn_delete_temp_5);

		btn_face = (ImageButton) findViewById(R.id.btn_avatar_face);
		btn_hair = (ImageButton) findViewById(R.id.btn_avatar_hair);
		btn_eye = (ImageButton) findViewById(R.id.btn_avatar_eye);
		btn_lip = (ImageButton) findViewById(R.id.btn_avatar_lip);
		btn_acc = (ImageButton) findViewById(R.id.btn_avatar_acc);
		btn_acc2 = (ImageButton) findViewById(R.id.btn_avatar_acc2);

		avatar_preview_face = (ImageView) findViewById(R.id.avatar_preview_face);
		avatar_preview_hair = (ImageView) findViewById(R.id.avatar_preview_hair);
		avatar_preview_eye = (ImageView) findViewById(R.id.avatar_preview_eye);
		avatar_preview_lip = (ImageView) findViewById(R.id.avatar_preview_lip);
		avatar_preview_acc = (ImageView) findViewById(R.id.avatar_preview_acc);
		avatar_preview_acc2 = (ImageView) findViewById(R.id.avatar_preview_acc2);
		// Only the acc2 preview layer gets the swipe listener, so swipes are detected on that
		// view's area; previewScroll turns them into part or color steps.
		avatar_preview_acc2.setOnTouchListener(previewScroll);

		btn_avatar_component_left = (ImageButton) findViewById(R.id.btn_avatar_component_left);
		btn_avatar_component_right = (ImageButton) findViewById(R.id.btn_avatar_component_right);
		btn_avatar_component_up = (ImageButton) findViewById(R.id.btn_avatar_component_up);
		btn_avatar_component_down = (ImageButton) findViewById(R.id.btn_avatar_component_down);

		// 레이아웃 초기화
		group_avatar_component_color = (RelativeLayout) findViewById(R.id.group_avatar_component_color);

		// 뷰페이져 초기화
		avatar_component = (ViewPager) findViewById(R.id.avatar_component);
		avatar_component_color = (VerticalViewPager) findViewById(R.id.avatar_component_color);

		// 아바타 컴포넌트 배열 초기화
		arrFaceComponent = getResources().getStringArray(R.array.arrFaceComponent);
		arrHairComponent = getResources().getStringArray(R.array.arrHairComponent);
		arrEyeComponent = getResources().getStringArray(R.array.arrEyeComponent);
		arrLipComponent = getResources().getStringArray(R.array.arrLipComponent);
		arrAccComponent = getResources().getStringArray(R.array.arrAccComponent);
	}

	@Override
	public void onLogin(final User user) {
		// The profile stream is subscribed on a new thread and observed on the main thread, so
		// onNext can touch views; the Subscription is kept so onDestroy can stop it.
		myProfileSubscription = user.getMyProfileBehavior()
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ProfileMyself>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						ErrorHandler.logError(TAG, "myProfile.isAbsent", e);
						// The retry click calls onLogin again, which subscribes anew and installs
						// fresh click listeners that replace the current ones.
						loading_view_avatar_change.showFail(true, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onLogin(user);
							}
						});
					}

					@Override
					public void onNext(ProfileMyself profileMyself) {
						// Every emission resets all part fields from the profile code, so any
						// unsaved edits in the editor are replaced.
						loading_view_avatar_change.showLoading(true);
						oldAvatarCode = profileMyself.getAvatarCode();

						ErrorHandler.logDebug(TAG, "loadMyAvatar() - oldAvatarCode: " + oldAvatarCode);
						// A missing code, one not exactly 16 characters long, or one whose last 15
						// characters match those of the literal (the first, emotion character is
						// ignored) is replaced by a random code. That random code then also serves
						// as oldAvatarCode, so resetAvatar returns to it and the OK button stays
						// disabled until something differs from it.
						if (oldAvatarCode == null || oldAvatarCode.length() != 16 || oldAvatarCode.substring(1).equals("a000000000000000".substring(1)))
							oldAvatarCode = AvatarImageFactory2.getRandomAvatarCode();

						// Example slicing: for a code c0 c1 … c15, emotion is c0, face is c1c2,
						// hair c3c4c5, eye c6c7, lip c8c9, acc c10c11c12 and acc2 c13c14c15.
						emotionCode = oldAvatarCode.substring(0, 1);
						selectedFace = oldAvatarCode.substring(1, 3);
						selectedHair = oldAvatarCode.substring(3, 6);
						selectedEye = oldAvatarCode.substring(6, 8);
						selectedLip = oldAvatarCode.substring(8, 10);
						selectedAcc = oldAvatarCode.substring(10, 13);
						selectedAcc2 = oldAvatarCode.substring(13, 16);

						// The setup after these logs runs in a fixed order. saveAvatarComponent
						// first fills selectedComponent and selectedComponentColor, which both
						// load methods filter by. initViewPager needs both lists.
						// setViewPagerListener comes after initViewPager so the initial
						// setCurrentItem calls do not reach the page-selected handlers.
						ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedFace: " + selectedFace);
						ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedHair: " + selectedHair);
						ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedEye: " + selectedEye);
						ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedLip: " + selectedLip);
						ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedAcc: " + selectedAcc);
						ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedAcc2: " + selectedAcc2);

						// 아바타 컴포넌트 선택부분 저장
						saveAvatarComponent(avatarComponentCode);

						// 현재 선택된 아바타 컴포넌트의 코드를 arrAvatarComponent에 저장
						loadAvatarComponent(avatarComponentCode, selectedComponentColor);
						// 아바타 컴포넌트의 색상들을 arrAvatarComponentColor에 저장
						loadAvatarComponentColor(avatarComponentCode, selectedComponent);

						//뷰페이져 초기화
						initViewPager();

						// 프리뷰 보여줌
						showAvatarPreview();

						// 버튼 색 세팅
						setBtnBackgroundColor(avatarComponentCode);

						//레이아웃 세팅
						setLayoutVisibility(avatarComponentCode);

						// 컴포넌트 리스너 설정
						setViewPagerListener();

						loading_view_avatar_change.hideView();
					}
				});

		//뒤로 가기 버튼 눌렀을 때
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//확인 버튼을 눌렀을 때
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeAvatar(user);
			}
		});
		// Starts disabled; showAvatarPreview enables it only when the rebuilt code differs from
		// oldAvatarCode, so an unchanged avatar is not sent from this button.
		btn_ok.setEnabled(false);

		//왼쪽 버튼을 눌렀을 때
		btn_avatar_component_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 현재 선택된 아바타 레이어의 이전 아바타 코드를 선택
				avatarComponentChangeMinus();
				// Each navigation handler repeats the same sequence. After the step,
				// saveAvatarComponent re-splits the changed part, and both lists are rebuilt
				// because a new shape has its own set of colors. The pagers are then repositioned
				// and the preview is redrawn. Left steps to the previous entry among parts of the
				// current color, wrapping from the first to the last.
				saveAvatarComponent(avatarComponentCode);

				// 선택된 컴포넌트의 색상 코드에 대한 아바타(스킨, 눈, 헤어)를 로딩하고 이미지로 보여줌
				loadAvatarComponent(avatarComponentCode, selectedComponentColor);
				loadAvatarComponentColor(avatarComponentCode, selectedComponent);

				refreshViewPager();
				showAvatarPreview();
			}
		});

		//오른쪽 버튼을 눌렀을 때
		btn_avatar_component_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 현재 선택된 아바타 레이어의 다음 아바타 코드를 선택
				avatarComponentChangePlus();
				// Right steps to the next part of the same color, wrapping from the last to the
				// first.
				saveAvatarComponent(avatarComponentCode);

				// 선택된 컴포넌트의 색상 코드에 대한 아바타(스킨, 눈, 헤어)를 로딩하고 이미지로 보여줌
				loadAvatarComponent(avatarComponentCode, selectedComponentColor);
				loadAvatarComponentColor(avatarComponentCode, selectedComponent);

				refreshViewPager();
				showAvatarPreview();
			}
		});

		//위 버튼을 눌렀을 때
		btn_avatar_component_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 현재 선택된 아바타 레이어의 이전 색상 코드를 선택
				avatarComponentColorChangeMinus();
				// Up steps to the previous color of the current part, wrapping to the last color;
				// in the lip category the color methods have no branch, so the part stays as it
				// was.
				saveAvatarComponent(avatarComponentCode);

				// 선택된 컴포넌트의 색상 코드에 대한 아바타(스킨, 눈, 헤어)를 로딩하고 이미지로 보여줌
				loadAvatarComponent(avatarComponentCode, selectedComponentColor);
				loadAvatarComponentColor(avatarComponentCode, selectedComponent);

				refreshViewPager();
				showAvatarPreview();
			}
		});

		//아래 버튼을 눌렀을 때
		btn_avatar_component_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 현재 선택된 아바타 레이어의 다음 색상 코드를 선택
				avatarComponentColorChangePlus();
				// Down steps to the next color, wrapping to the first; this is the same step an
				// upward swipe on the preview takes.
				saveAvatarComponent(avatarComponentCode);

				// 선택된 컴포넌트의 색상 코드에 대한 아바타(스킨, 눈, 헤어)를 로딩하고 이미지로 보여줌
				loadAvatarComponent(avatarComponentCode, selectedComponentColor);
				loadAvatarComponentColor(avatarComponentCode, selectedComponent);

				refreshViewPager();
				showAvatarPreview();
			}
		});

		//되돌리기 버튼 눌렀을 때
		btn_reset_avatar_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// resetAvatar restores every part from oldAvatarCode but keeps the chosen
				// category, so the lists are reloaded for that category.
				resetAvatar();
				loadAvatarComponent(avatarComponentCode, selectedComponentColor);
				loadAvatarComponentColor(avatarComponentCode, selectedComponent);
				refreshViewPager();
				showAvatarPreview();
			}
		});

		//랜덤 버튼 눌렀을 때
		btn_random_avatar_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// randomAvatar replaces every part except the emotion; the lists and pagers then
				// follow the current category.
				randomAvatar();
				loadAvatarComponent(avatarComponentCode, selectedComponentColor);
				loadAvatarComponentColor(avatarComponentCode, selectedComponent);
				refreshViewPager();
				showAvatarPreview();
			}
		});

		// 임시 저장 버튼 눌렀을 때
		btn_temp_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is built from the current parts at the time of the tap, independent of
				// the last value of newAvatarCode.
				newAvatarCode = emotionCode + selectedFace + selectedHair + selectedEye
						+ selectedLip + selectedAcc + selectedAcc2;

				// 이전의 임시저장 아바타와 다를 때만
				if (temp_avatar_count == 0 || !newAvatarCode.equals(temp_code[temp_avatar_count - 1])) {
					// A code equal to the most recently saved one is ignored, but an older
					// duplicate can still be stored again. With five slots used, the oldest code
					// is dropped and the others move down one slot: [A,B,C,D,E] plus F becomes
					// [B,C,D,E,F] while the count stays 5.
					if (temp_avatar_count == 5) {
						temp_code[0] = temp_code[1];
						temp_code[1] = temp_code[2];
						temp_code[2] = temp_code[3];
						temp_code[3] = temp_code[4];
						temp_code[4] = newAvatarCode;
					} else {
						// Otherwise the code goes into the first unused slot and the count grows
						// by one; drawTempAvatar then shows or hides the slot views.
						temp_code[temp_avatar_count] = newAvatarCode;
						temp_avatar_count++;
					}
					drawTempAvatar();
				}

			}
		});

		// 임시 이미지들 누를 때
		img_temp_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a slot loads its stored code into the editor through
				// setAvatarPreviewFromAvatarCode; drawTempAvatar keeps the slot's part view
				// INVISIBLE while its code is empty.
				setAvatarPreviewFromAvatarCode(temp_code[0]);
			}
		});
		img_temp_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAvatarPreviewFromAvatarCode(temp_code[1]);
			}
		});
		img_temp_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAvatarPreviewFromAvatarCode(temp_code[2]);
			}
		});
		img_temp_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAvatarPreviewFromAvatarCode(temp_code[3]);
			}
		});
		img_temp_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAvatarPreviewFromAvatarCode(temp_code[4]);
			}
		});

		// 임시 삭제버튼 눌렀을 때
		btn_delete_temp_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each delete button passes its zero-based slot index to deleteTempAvatar, which
				// closes the gap.
				deleteTempAvatar(0);
			}
		});
		btn_delete_temp_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTempAvatar(1);
			}
		});
		btn_delete_temp_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTempAvatar(2);
			}
		});
		btn_delete_temp_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTempAvatar(3);
			}
		});
		btn_delete_temp_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteTempAvatar(4);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the profile subscription so its handlers no longer run after the activity is
		// destroyed.
		myProfileSubscription.unsubscribe();
	}

	/**
	 * Shows the loading view, rebuilds the code from the current parts and submits it with
	 * modifyProfile on a new thread, handling the result on the main thread. Success returns
	 * RESULT_OK to the starting activity and closes this one. Failure hides the loading view and
	 * shows a toast, leaving the edits in place so OK can be pressed again.
	 */
	final void changeAvatar(User user) {
		loading_view_avatar_change.showLoading(true);
		ErrorHandler.logDebug(TAG, "**** applyChange(View v) ****");
		newAvatarCode = emotionCode + selectedFace + selectedHair + selectedEye
				+ selectedLip + selectedAcc + selectedAcc2;

		user.modifyProfile(Const.CitizenProfileFields.AvatarCode, newAvatarCode)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Void>() {
					@Override
					public void onCompleted() {
						ErrorHandler.logDebug("AvatarChangeActivity", "change avatar code is completed");
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onError(Throwable e) {
						ErrorHandler.logError("AvatarChangeActivity", "change avatar code is failed: ", e);
						e.printStackTrace();
						loading_view_avatar_change.hideView();
						ErrorHandler.showToast(getString(R.string.failed_to_change_avatar_code));
					}

					@Override
					public void onNext(Void arg0) { }
				});
	}

	// temp_avatar 을 delete해주는 메서드
	final void deleteTempAvatar(int deleteNumber) {
		// Shifts each later slot down by one, starting at the deleted one. Example with count 3
		// and slots [A,B,C,"",""]: deleting index 0 copies B to 0, C to 1 and the empty slot 3 to
		// 2, giving [B,C,"","",""] and count 2.
		for (int i = deleteNumber; i < temp_avatar_count; i++)
			temp_code[i] = temp_code[i + 1];
		temp_avatar_count--;
		drawTempAvatar();
	}

	/**
	 * Shows or hides the five slot views from temp_code alone. Each non-empty slot gets a fresh
	 * image from AvatarImageFactory2.getAvatarImageSync with argument 100, made directly within
	 * the click handler that called this method.
	 */
	final void drawTempAvatar() {
		// 임시 저장 1
		if (temp_code[0].equals("")) {
			part_temp_1.setVisibility(View.INVISIBLE);
		} else {
			part_temp_1.setVisibility(View.VISIBLE);

			img_temp_1.setImageBitmap(AvatarImageFactory2.getAvatarImageSync(temp_code[0], 100));
		}

		// 임시 저장 2
		if (temp_code[1].equals("")) {
			part_temp_2.setVisibility(View.INVISIBLE);
		} else {
			part_temp_2.setVisibility(View.VISIBLE);

			img_temp_2.setImageBitmap(AvatarImageFactory2.getAvatarImageSync(temp_code[1], 100));
		}

		// 임시 저장 3
		if (temp_code[2].equals("")) {
			part_temp_3.setVisibility(View.INVISIBLE);
		} else {
			part_temp_3.setVisibility(View.VISIBLE);
			img_temp_3.setImageBitmap(AvatarImageFactory2.getAvatarImageSync(temp_code[2], 100));
		}

		// 임시 저장 4
		if (temp_code[3].equals("")) {
			part_temp_4.setVisibility(View.INVISIBLE);
		} else {
			part_temp_4.setVisibility(View.VISIBLE);
			img_temp_4.setImageBitmap(AvatarImageFactory2.getAvatarImageSync(temp_code[3], 100));
		}

		// 임시 저장 5
		if (temp_code[4].equals("")) {
			part_temp_5.setVisibility(View.INVISIBLE);
		} else {
			part_temp_5.setVisibility(View.VISIBLE);
			img_temp_5.setImageBitmap(AvatarImageFactory2.getAvatarImageSync(temp_code[4], 100));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// PreviewScroll 에 TouchListener 를 달기 위해 사용되는 변수
	float x1, x2, y1, y2;

	/**
	 * Records where a touch starts (ACTION_DOWN) and ends (ACTION_UP) in the x1/y1 and x2/y2
	 * fields; only the end event triggers runPreviewScrollEvent, and move events are ignored.
	 */
	private View.OnTouchListener previewScroll = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ErrorHandler.logDebug(TAG, "**** previewScroll, MotionEvent.ACTION_DOWN ****");
				x1 = event.getX();
				y1 = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				ErrorHandler.logDebug(TAG, "**** previewScroll, MotionEvent.ACTION_UP ****");
				x2 = event.getX();
				y2 = event.getY();

				runPreviewScrollEvent();
			}
			// Returning true for every event, ACTION_DOWN included, makes the view keep receiving
			// the gesture, which is what lets ACTION_UP arrive here.
			return true;
		}
	};

	//previewScroll 에서 ACTION_UP 이벤트가 발생했을 때 실행되는 메서드
	final void runPreviewScrollEvent() {
		ErrorHandler.logDebug(TAG, "**** runPreviewScrollEvent() ****");

		// 얼마나 움직였는지 구함
		float deltaX = x2 - x1;
		float deltaY = y2 - y1;
		float absDeltaX = Math.abs(deltaX);
		float absDeltaY = Math.abs(deltaY);

		// A swipe counts only if its larger axis moved more than 50 pixels; ties and shorter moves
		// change nothing. Example: down at (200, 100) and up at (120, 110) give deltaX -80 and
		// deltaY 10, so the swipe is horizontal and, being leftward, picks the next part. A
		// rightward swipe steps back.
		if (absDeltaX > absDeltaY && absDeltaX > 50) {
			if (deltaX < 0) {
				ErrorHandler.logDebug(TAG, "왼쪽 이동");
				avatarComponentChangePlus();
			} else {
				ErrorHandler.logDebug(TAG, "오른쪽 이동");
				avatarComponentChangeMinus();
			}
		} else if (absDeltaX < absDeltaY && absDeltaY > 50) {
			// Screen y grows downward, so a negative deltaY is an upward swipe, which steps to the
			// next color; a downward swipe steps to the previous one.
			if (deltaY < 0) {
				ErrorHandler.logDebug(TAG, " 위로 이동");
				avatarComponentColorChangePlus();
			} else {
				ErrorHandler.logDebug(TAG, " 아래로 이동");
				avatarComponentColorChangeMinus();
			}
		}
		// The refresh below runs even when no branch matched, so a plain tap re-splits, reloads
		// and redraws the unchanged avatar.
		saveAvatarComponent(avatarComponentCode);

		// 선택된 컴포넌트의 색상 코드에 대한 아바타(스킨, 눈, 헤어)를 로딩하고 이미지로 보여줌
		loadAvatarComponent(avatarComponentCode, selectedComponentColor);
		loadAvatarComponentColor(avatarComponentCode, selectedComponent);

		refreshViewPager();
		showAvatarPreview();
	}

	/**
	 * Steps the part of the current category back by one within arrAvatarComponent (parts sharing
	 * the current color), wrapping from index 0 to the last entry. If the current part is not in
	 * the list, indexOf gives -1 and the part is left unchanged. Example: list [p0,p1,p2] with
	 * current p0 gives p2; current p2 gives p1.
	 */
	final void avatarComponentChangeMinus() {
		ErrorHandler.logDebug(TAG, "**** avatarComponentChangeMinus() ****");
		int index;

		switch (avatarComponentCode) {
			case 0:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				if (index > 0) {
					selectedFace = arrAvatarComponent.get(index - 1);
				} else if (index == 0) {
					selectedFace = arrAvatarComponent.get(arrAvatarComponent.size() - 1);
				}
				break;
			case 1:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				if (index > 0) {
					selectedHair = arrAvatarComponent.get(index - 1);
				} else if (index == 0) {
					selectedHair = arrAvatarComponent.get(arrAvatarComponent.size() - 1);
				}
				break;
			case 2:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				if (index > 0) {
					selectedEye = arrAvatarComponent.get(index - 1);
				} else if (index == 0) {
					selectedEye = arrAvatarComponent.get(arrAvatarComponent.size() - 1);
				}
				break;
			case 3:
				// Lips have no color and selectedComponentColor is null for them; concatenating it
				// would append the text "null", so the lookup uses selectedComponent alone.
				index = arrAvatarComponent.indexOf(selectedComponent);
				if (index > 0) {
					selectedLip = arrAvatarComponent.get(index - 1);
				} else if (index == 0) {
					selectedLip = arrAvatarComponent.get(arrAvatarComponent.size() - 1);
				}
				break;
			case 4:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				if (index > 0) {
					selectedAcc = arrAvatarComponent.get(index - 1);
				} else if (index == 0) {
					selectedAcc = arrAvatarComponent.get(arrAvatarComponent.size() - 1);
				}
				break;
			case 5:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				if (index > 0) {
					selectedAcc2 = arrAvatarComponent.get(index - 1);
				} else if (index == 0) {
					selectedAcc2 = arrAvatarComponent.get(arrAvatarComponent.size() - 1);
				}
				break;
		}
	}

	/**
	 * Steps forward within arrAvatarComponent, wrapping from the last entry to index 0. Unlike the
	 * minus step, a part missing from the list (index -1) passes the first test and selects index
	 * 0. Example: list [p0,p1,p2] with current p2 gives p0.
	 */
	final void avatarComponentChangePlus() {
		ErrorHandler.logDebug(TAG, "**** avatarComponentChangePlus() ****");
		int index;

		switch (avatarComponentCode) {
			case 0:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				if (index < arrAvatarComponent.size() - 1) {
					selectedFace = arrAvatarComponent.get(index + 1);
				} else if (index == arrAvatarComponent.size() - 1) {
					selectedFace = arrAvatarComponent.get(0);
				}
				break;
			case 1:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				if (index < arrAvatarComponent.size() - 1) {
					selectedHair = arrAvatarComponent.get(index + 1);
				} else if (index == arrAvatarComponent.size() - 1) {
					selectedHair = arrAvatarComponent.get(0);
				}
				break;
			case 2:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				if (index < arrAvatarComponent.size() - 1) {
					selectedEye = arrAvatarComponent.get(index + 1);
				} else if (index == arrAvatarComponent.size() - 1) {
					selectedEye = arrAvatarComponent.get(0);
				}
				break;
			case 3:
				index = arrAvatarComponent.indexOf(selectedComponent);
				if (index < arrAvatarComponent.size() - 1) {
					selectedLip = arrAvatarComponent.get(index + 1);
				} else if (index == arrAvatarComponent.size() - 1) {
					selectedLip = arrAvatarComponent.get(0);
				}
				break;
			case 4:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				if (index < arrAvatarComponent.size() - 1) {
					selectedAcc = arrAvatarComponent.get(index + 1);
				} else if (index == arrAvatarComponent.size() - 1) {
					selectedAcc = arrAvatarComponent.get(0);
				}
				break;
			case 5:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				if (index < arrAvatarComponent.size() - 1) {
					selectedAcc2 = arrAvatarComponent.get(index + 1);
				} else if (index == arrAvatarComponent.size() - 1) {
					selectedAcc2 = arrAvatarComponent.get(0);
				}
				break;
		}
	}

	/**
	 * Same stepping as avatarComponentChangeMinus but over arrAvatarComponentColor, the color
	 * variants of the current shape or kind. There is no case 3, so in the lip category nothing
	 * changes.
	 */
	final void avatarComponentColorChangeMinus() {
		ErrorHandler.logDebug(TAG, "**** avatarComponentColorChangeMinus() ****");
		int index;

		switch (avatarComponentCode) {
			case 0:
				index = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				if (index > 0) {
					selectedFace = arrAvatarComponentColor.get(index - 1);
				} else if (index == 0) {
					selectedFace = arrAvatarComponentColor.get(arrAvatarComponentColor.size() - 1);
				}
				break;
			case 1:
				index = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				if (index > 0) {
					selectedHair = arrAvatarComponentColor.get(index - 1);
				} else if (index == 0) {
					selectedHair = arrAvatarComponentColor.get(arrAvatarComponentColor.size() - 1);
				}
				break;
			case 2:
				index = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				if (index > 0) {
					selectedEye = arrAvatarComponentColor.get(index - 1);
				} else if (index == 0) {
					selectedEye = arrAvatarComponentColor.get(arrAvatarComponentColor.size() - 1);
				}
				break;
			case 4:
				index = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				if (index > 0) {
					selectedAcc = arrAvatarComponentColor.get(index - 1);
				} else if (index == 0) {
					selectedAcc = arrAvatarComponentColor.get(arrAvatarComponentColor.size() - 1);
				}
				break;
			case 5:
				index = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				if (index > 0) {
					selectedAcc2 = arrAvatarComponentColor.get(index - 1);
				} else if (index == 0) {
					selectedAcc2 = arrAvatarComponentColor.get(arrAvatarComponentColor.size() - 1);
				}
				break;
		}
	}

	/**
	 * Forward color step with wrap to index 0; as in avatarComponentChangePlus, a part missing
	 * from the list ends on index 0, and category 3 has no branch.
	 */
	final void avatarComponentColorChangePlus() {
		ErrorHandler.logDebug(TAG, "**** avatarComponentColorChangePlus() ****");
		int index;

		switch (avatarComponentCode) {
			case 0:
				index = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				if (index < arrAvatarComponentColor.size() - 1) {
					selectedFace = arrAvatarComponentColor.get(index + 1);
				} else if (index == arrAvatarComponentColor.size() - 1) {
					selectedFace = arrAvatarComponentColor.get(0);
				}
				break;
			case 1:
				index = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				if (index < arrAvatarComponentColor.size() - 1) {
					selectedHair = arrAvatarComponentColor.get(index + 1);
				} else if (index == arrAvatarComponentColor.size() - 1) {
					selectedHair = arrAvatarComponentColor.get(0);
				}
				break;
			case 2:
				index = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				if (index < arrAvatarComponentColor.size() - 1) {
					selectedEye = arrAvatarComponentColor.get(index + 1);
				} else if (index == arrAvatarComponentColor.size() - 1) {
					selectedEye = arrAvatarComponentColor.get(0);
				}
				break;
			case 4:
				index = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				if (index < arrAvatarComponentColor.size() - 1) {
					selectedAcc = arrAvatarComponentColor.get(index + 1);
				} else if (index == arrAvatarComponentColor.size() - 1) {
					selectedAcc = arrAvatarComponentColor.get(0);
				}
				break;
			case 5:
				index = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				if (index < arrAvatarComponentColor.size() - 1) {
					selectedAcc2 = arrAvatarComponentColor.get(index + 1);
				} else if (index == arrAvatarComponentColor.size() - 1) {
					selectedAcc2 = arrAvatarComponentColor.get(0);
				}
				break;
		}
	}

	/**
	 * Switches the editing category by the id of the given view. An id that is not one of the six
	 * category buttons keeps the previous category but still reruns the refresh. Changing category
	 * alone leaves the code unchanged, so the preview is not redrawn.
	 */
	public void selectCategory(View view) {
		ErrorHandler.logDebug(TAG, "**** selectCategory(View v) ****");

		switch (view.getId()) {
			case R.id.btn_avatar_face:
				ErrorHandler.logDebug(TAG, "btn_avatar_face");
				avatarComponentCode = 0;
				break;
			case R.id.btn_avatar_hair:
				ErrorHandler.logDebug(TAG, "btn_avatar_hair");
				avatarComponentCode = 1;
				break;
			case R.id.btn_avatar_eye:
				ErrorHandler.logDebug(TAG, "btn_avatar_eye");
				avatarComponentCode = 2;
				break;
			case R.id.btn_avatar_lip:
				ErrorHandler.logDebug(TAG, "btn_avatar_lip");
				avatarComponentCode = 3;
				break;
			case R.id.btn_avatar_acc:
				ErrorHandler.logDebug(TAG, "btn_avatar_acc");
				avatarComponentCode = 4;
				break;
			case R.id.btn_avatar_acc2:
				ErrorHandler.logDebug(TAG, "btn_avatar_acc2");
				avatarComponentCode = 5;
				break;
		}

		// 버튼 색 세팅
		setBtnBackgroundColor(avatarComponentCode);

		//레이아웃 세팅
		setLayoutVisibility(avatarComponentCode);

		// 아바타 컴포넌트 선택부분 저장
		saveAvatarComponent(avatarComponentCode);

		// 현재 선택된 아바타 컴포넌트의 코드를 arrAvatarComponent에 저장
		loadAvatarComponent(avatarComponentCode, selectedComponentColor);

		// For the lip category this leaves arrAvatarComponentColor empty; setLayoutVisibility
		// above has already hidden the color group.
		loadAvatarComponentColor(avatarComponentCode, selectedComponent);

		refreshViewPager();
	}

	//	아바타 컴포넌트 컬러 레이아웃들의 visibility 조절
	final void setLayoutVisibility(int avatarComponentCode) {
		ErrorHandler.logDebug(TAG, "**** setLayoutVisibility(int avatarComponentCode) ****");

		switch (avatarComponentCode) {
			case 0:
				group_avatar_component_color.setVisibility(View.VISIBLE);
				break;
			case 1:
				group_avatar_component_color.setVisibility(View.VISIBLE);
				break;
			case 2:
				group_avatar_component_color.setVisibility(View.VISIBLE);
				break;
			case 3: // 입모양은 색상이 없기때문에 레이아웃 없어져야 함
				// INVISIBLE keeps the color group's space in the layout, so the other views do not
				// shift when the lip category is chosen.
				group_avatar_component_color.setVisibility(View.INVISIBLE);
				break;
			case 4:
				group_avatar_component_color.setVisibility(View.VISIBLE);
				break;
			case 5:
				group_avatar_component_color.setVisibility(View.VISIBLE);
				break;
		}
	}

	// 버튼 색을 세팅하는 메서드
	final void setBtnBackgroundColor(int avatarComponentCode) {
		// All six buttons are reset to the normal background first, so only the one for the given
		// category ends up highlighted; a value outside 0 to 5 leaves all six normal.
		ErrorHandler.logDebug(TAG, "**** setBtnBackgroundColor(int avatarComponentCode) ****");
		btn_face.setBackgroundResource(R.drawable.btn_sub_category_1_normal);
		btn_hair.setBackgroundResource(R.drawable.btn_sub_category_1_normal);
		btn_eye.setBackgroundResource(R.drawable.btn_sub_category_1_normal);
		btn_lip.setBackgroundResource(R.drawable.btn_sub_category_1_normal);
		btn_acc.setBackgroundResource(R.drawable.btn_sub_category_1_normal);
		btn_acc2.setBackgroundResource(R.drawable.btn_sub_category_1_normal);

		switch (avatarComponentCode) {
			case 0:
				btn_face.setBackgroundResource(R.drawable.btn_sub_category_1_selected);
				break;
			case 1:
				btn_hair.setBackgroundResource(R.drawable.btn_sub_category_1_selected);
				break;
			case 2:
				btn_eye.setBackgroundResource(R.drawable.btn_sub_category_1_selected);
				break;
			case 3:
				btn_lip.setBackgroundResource(R.drawable.btn_sub_category_1_selected);
				break;
			case 4:
				btn_acc.setBackgroundResource(R.drawable.btn_sub_category_1_selected);
				break;
			case 5:
				btn_acc2.setBackgroundResource(R.drawable.btn_sub_category_1_selected);
				break;
		}
	}

	// 아바타 컴포넌트 선택 부분을 저장
	final void saveAvatarComponent(int avatarComponentCode) {
		// Splits the part of the given category into selectedComponent and selectedComponentColor;
		// the load methods filter by these, and the step methods rejoin them for lookups. Example:
		// hair "052" gives component "05" and color "2"; face "31" gives "3" and "1". For lips the
		// whole part is the component and the color is null. A category outside 0 to 5 leaves both
		// fields as they were.
		ErrorHandler.logDebug(TAG, "**** saveAvatarComponent(int avatarComponentCode) ****");
		this.avatarComponentCode = avatarComponentCode;

		switch (avatarComponentCode) {
			case 0:
				selectedComponent = selectedFace.substring(0, 1);
				selectedComponentColor = selectedFace.substring(1, 2);
				break;
			case 1:
				selectedComponent = selectedHair.substring(0, 2);
				selectedComponentColor = selectedHair.substring(2, 3);
				break;
			case 2:
				selectedComponent = selectedEye.substring(0, 1);
				selectedComponentColor = selectedEye.substring(1, 2);
				break;
			case 3:
				selectedComponent = selectedLip;
				selectedComponentColor = null;
				break;
			case 4:
				selectedComponent = selectedAcc.substring(0, 2);
				selectedComponentColor = selectedAcc.substring(2, 3);
				break;
			case 5:
				selectedComponent = selectedAcc2.substring(0, 2);
				selectedComponentColor = selectedAcc2.substring(2, 3);
				break;
		}
		ErrorHandler.logDebug(TAG, "saveAvatarComponent - avatarComponentCode: " + avatarComponentCode);
		ErrorHandler.logDebug(TAG, "saveAvatarComponent - selectedComponent: " + selectedComponent);
		ErrorHandler.logDebug(TAG, "saveAvatarComponent - selectedComponentColor: " + selectedComponentColor);
	}

	// 아바타를 변경사항을 되돌리는 메서드
	final void resetAvatar() {
		ErrorHandler.logDebug(TAG, "**** resetAvatar() ****");
		// Uses oldAvatarCode as set in onLogin, which may be the random substitute chosen there
		// for an unusable profile code.
		emotionCode = oldAvatarCode.substring(0, 1);
		selectedFace = oldAvatarCode.substring(1, 3);
		selectedHair = oldAvatarCode.substring(3, 6);
		selectedEye = oldAvatarCode.substring(6, 8);
		selectedLip = oldAvatarCode.substring(8, 10);
		selectedAcc = oldAvatarCode.substring(10, 13);
		selectedAcc2 = oldAvatarCode.substring(13, 16);

		ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedFace: " + selectedFace);
		ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedHair: " + selectedHair);
		ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedEye: " + selectedEye);
		ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedLip: " + selectedLip);
		ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedAcc: " + selectedAcc);
		ErrorHandler.logDebug(TAG, "loadMyAvatar - selectedAcc2: " + selectedAcc2);

		// Re-splitting keeps selectedComponent and selectedComponentColor in step with the
		// restored parts before the caller reloads the lists.
		saveAvatarComponent(avatarComponentCode);
	}

	//	Random 버튼을 눌렀을 때 실행되는 메서드
	final void randomAvatar() {
		ErrorHandler.logDebug(TAG, "**** randomAvatar() ****");
		int randomIndex;
		// Math.random is in [0, 1), so floor(random * length) is an index from 0 to length - 1;
		// with 10 entries and 0.37 it picks index 3.
		randomIndex = (int) Math.floor(Math.random() * arrFaceComponent.length);
		selectedFace = arrFaceComponent[randomIndex];
		randomIndex = (int) Math.floor(Math.random() * arrHairComponent.length);
		selectedHair = arrHairComponent[randomIndex];
		randomIndex = (int) Math.floor(Math.random() * arrEyeComponent.length);
		selectedEye = arrEyeComponent[randomIndex];
		randomIndex = (int) Math.floor(Math.random() * arrLipComponent.length);
		selectedLip = arrLipComponent[randomIndex];
		randomIndex = (int) Math.floor(Math.random() * arrAccComponent.length);
		selectedAcc = arrAccComponent[randomIndex];
		// The first accessory's index is kept so the second accessory's kind (its first two
		// characters) can be compared with it.
		int accIndex = randomIndex;
		randomIndex = (int) Math.floor(Math.random() * arrAccComponent.length);
		selectedAcc2 = arrAccComponent[randomIndex];
		// selectedAcc 의 종류가 같으면
		if (arrAccComponent[randomIndex].substring(0, 2).equals(arrAccComponent[accIndex].substring(0, 2))) {
			// When both accessories have the same kind, the second index moves back by 3, or to 3
			// when it is 0, 1 or 2. Example: first at 4 and second at 5 with the same kind, so 5
			// becomes 2; a second index of 1 becomes 3.
			if (randomIndex != 0 && randomIndex != 1 && randomIndex != 2)
				randomIndex -= 3;
			else
				randomIndex = 3;
			selectedAcc2 = arrAccComponent[randomIndex];
		}
		// The emotion character is left as it was; the re-split prepares the current category for
		// the list reload the caller runs next.
		saveAvatarComponent(avatarComponentCode);
	}

	// 저장한 아바타 컴포넌트 코드에 따라 선택된 색상에 해당하는 컴포넌트 코드들을 저장함
	final void loadAvatarComponent(int avatarComponentCode, String selectedComponentColor) {
		ErrorHandler.logDebug(TAG, "**** loadAvatarComponent(int avatarComponentCode, String selectedComponentColor, String emotionCode) ****");
		// Builds the horizontal pager's list: every part of the given category whose color
		// character equals the given color, in resource order.
		arrAvatarComponent = new ArrayList<>();

		switch (avatarComponentCode) {
			case 0:
				// Face color is the second character, after the 1-character shape.
				for (String component : arrFaceComponent) {
					if (component.substring(1, 2).equals(selectedComponentColor))
						arrAvatarComponent.add(component);
				}
				break;
			case 1:
				// Hair color is the third character, after the 2-character kind.
				for (String component : arrHairComponent) {
					if (component.substring(2, 3).equals(selectedComponentColor))
						arrAvatarComponent.add(component);
				}
				break;
			case 2:
				for (String component : arrEyeComponent) {
					if (component.substring(1, 2).equals(selectedComponentColor))
						arrAvatarComponent.add(component);
				}
				break;
			case 3:
				// Lips have no color, so every lip code is listed.
				Collections.addAll(arrAvatarComponent, arrLipComponent);
				break;
			case 4:
				for (String component : arrAccComponent) {
					if (component.substring(2, 3).equals(selectedComponentColor))
						arrAvatarComponent.add(component);
				}
				// 두 번째 액세서리와 같은 종류(1~3)인 것들을 지워줌
				if (!selectedAcc2.substring(0, 2).equals("00")) {
					// Removing all three color variants of the other accessory's kind keeps the
					// two accessory slots from offering the same kind, whatever color is listed.
					// Kind "00" is exempt, so both slots can hold it. The removal covers only
					// color characters 1, 2 and 3, and remove does nothing for a code not in the
					// list.
					arrAvatarComponent.remove(selectedAcc2.substring(0, 2) + "1");
					arrAvatarComponent.remove(selectedAcc2.substring(0, 2) + "2");
					arrAvatarComponent.remove(selectedAcc2.substring(0, 2) + "3");
				}
				break;
			case 5:
				for (String component : arrAccComponent) {
					if (component.substring(2, 3).equals(selectedComponentColor))
						arrAvatarComponent.add(component);
				}
				// 첫 번째 액세서리와 같은 종류(1~3)인 것들을 지워줌
				if (!selectedAcc.substring(0, 2).equals("00")) {
					// Mirror of the acc case: the first accessory's kind is taken out of the
					// second slot's choices.
					arrAvatarComponent.remove(selectedAcc.substring(0, 2) + "1");
					arrAvatarComponent.remove(selectedAcc.substring(0, 2) + "2");
					arrAvatarComponent.remove(selectedAcc.substring(0, 2) + "3");
				}
				break;
		}
		ErrorHandler.logDebug(TAG, "loadAvatarComponent() - avatarComponentCode: " + avatarComponentCode);
		ErrorHandler.logDebug(TAG, "arrAvatarComponent.size(): " + arrAvatarComponent.size());
		for (String avatarComponent : arrAvatarComponent)
			ErrorHandler.logDebug(TAG, arrAvatarComponent.indexOf(avatarComponent) + ": " + avatarComponent);
		ErrorHandler.logDebug(TAG, "selectedComponent: " + selectedComponent);
	}

	// 현재 선택된 아바타 컴포넌트의 색상들을 arrAvatarComponentColor 에 저장함
	final void loadAvatarComponentColor(int avatarComponentCode, String selectedComponent) {
		ErrorHandler.logDebug(TAG, "**** loadAvatarComponentColor(int avatarComponentCode) ****");
		// Builds the vertical pager's list: every part of the given category whose shape or kind
		// prefix equals the given component, that is, its color variants. Category 3 has no
		// branch, so for lips the list stays empty.
		arrAvatarComponentColor = new ArrayList<>();

		switch (avatarComponentCode) {
			case 0:
				for (String component : arrFaceComponent) {
					if (component.substring(0, 1).equals(selectedComponent))
						arrAvatarComponentColor.add(component);
				}
				break;
			case 1:
				for (String component : arrHairComponent) {
					if (component.substring(0, 2).equals(selectedComponent))
						arrAvatarComponentColor.add(component);
				}
				break;
			case 2:
				for (String component : arrEyeComponent) {
					if (component.substring(0, 1).equals(selectedComponent))
						arrAvatarComponentColor.add(component);
				}
				break;
			case 4:
				for (String component : arrAccComponent) {
					if (component.substring(0, 2).equals(selectedComponent))
						arrAvatarComponentColor.add(component);
				}
				break;
			case 5:
				for (String component : arrAccComponent) {
					if (component.substring(0, 2).equals(selectedComponent))
						arrAvatarComponentColor.add(component);
				}
				break;
		}

		if (arrAvatarComponentColor != null) {
			ErrorHandler.logDebug(TAG, "loadAvatarComponentColor() - avatarComponentCode: " + avatarComponentCode);
			ErrorHandler.logDebug(TAG, "arrAvatarComponentColor.size(): " + arrAvatarComponentColor.size());
			for (String avatarComponentColor : arrAvatarComponentColor)
				ErrorHandler.logDebug(TAG, arrAvatarComponentColor.indexOf(avatarComponentColor) + ": " + avatarComponentColor);
			ErrorHandler.logDebug(TAG, "selectedComponentColor: " + selectedComponentColor);
		}
	}

	// 저장된 정보를 토대로 미리보기 이미지 및 컴포넌트 이미지를 보여줌
	final void showAvatarPreview() {
		ErrorHandler.logDebug(TAG, "**** showAvatarPreview() ****");
		// Rebuilt from the parts on each call, so the OK state and images follow the current
		// fields.
		newAvatarCode = emotionCode + selectedFace + selectedHair + selectedEye + selectedLip + selectedAcc + selectedAcc2;

		// 지금 아바타가 바뀌었을 때만 확인 버튼 활성화
		if (!newAvatarCode.equals(oldAvatarCode)) {
			ErrorHandler.logDebug(TAG, "btn_ok.setEnabled(true)");
			btn_ok.setEnabled(true);
			btn_ok.setImageResource(R.drawable.btn_ok);
		} else {
			ErrorHandler.logDebug(TAG, "btn_ok.setEnabled(false)");
			btn_ok.setEnabled(false);
			btn_ok.setImageResource(R.drawable.btn_ok_inactive);
		}

		try {
			// 프리뷰 아바타 250
			String face250Name = "avatar_250_face_" + selectedFace;
			String hair250Name = "avatar_250_hair_" + selectedHair;
			String eye250Name = "avatar_250_eye_" + selectedEye;
			String lip250Name = "avatar_250_lip_" + selectedLip;
			String acc250Name = "avatar_250_acc_" + selectedAcc;
			String acc2250Name = "avatar_250_acc_" + selectedAcc2;

			// Drawable ids are resolved by name through reflection on R.drawable; for example,
			// face part "31" looks up the field avatar_250_face_31. Names are lower-cased because
			// Android resource names are lowercase. Both accessory layers use the acc prefix,
			// since acc and acc2 share one code set.
			int face250Id = R.drawable.class.getField(face250Name.toLowerCase()).getInt(null);
			int hair250Id = R.drawable.class.getField(hair250Name.toLowerCase()).getInt(null);
			int eye250Id = R.drawable.class.getField(eye250Name.toLowerCase()).getInt(null);
			int lip250Id = R.drawable.class.getField(lip250Name.toLowerCase()).getInt(null);
			int acc250Id = R.drawable.class.getField(acc250Name.toLowerCase()).getInt(null);
			int acc2250Id = R.drawable.class.getField(acc2250Name.toLowerCase()).getInt(null);

			avatar_preview_face.setImageResource(face250Id);
			avatar_preview_eye.setImageResource(eye250Id);
			avatar_preview_hair.setImageResource(hair250Id);
			avatar_preview_lip.setImageResource(lip250Id);
			avatar_preview_acc.setImageResource(acc250Id);
			avatar_preview_acc2.setImageResource(acc2250Id);

			// 아바타 선택 컴포넌트 90
			String face90Name = "avatar_90_face_" + selectedFace;
			String hair90Name = "avatar_90_hair_" + selectedHair;
			String eye90Name = "avatar_90_eye_" + selectedEye;
			String lip90Name = "avatar_90_lip_" + selectedLip;
			String acc90Name = "avatar_90_acc_" + selectedAcc;
			String acc2_90Name = "avatar_90_acc_" + selectedAcc2;

			// The 90 versions of the same parts become the icons on the six category buttons.
			int face90Id = R.drawable.class.getField(face90Name.toLowerCase()).getInt(null);
			int hair90Id = R.drawable.class.getField(hair90Name.toLowerCase()).getInt(null);
			int eye90Id = R.drawable.class.getField(eye90Name.toLowerCase()).getInt(null);
			int lip90Id = R.drawable.class.getField(lip90Name.toLowerCase()).getInt(null);
			int acc90Id = R.drawable.class.getField(acc90Name.toLowerCase()).getInt(null);
			int acc2_90Id = R.drawable.class.getField(acc2_90Name.toLowerCase()).getInt(null);

			btn_face.setImageResource(face90Id);
			btn_eye.setImageResource(eye90Id);
			btn_hair.setImageResource(hair90Id);
			btn_lip.setImageResource(lip90Id);
			btn_acc.setImageResource(acc90Id);
			btn_acc2.setImageResource(acc2_90Id);

			// 선택된 아바타 컴포넌트의 코드가 00일 때는 Null 표시해줌
			if (selectedHair.substring(0, 2).equals("00"))
				btn_hair.setImageResource(R.drawable.null_component);
			// Hair and both accessories of kind "00" show null_component on their category button
			// instead of the image set just above; face, eye and lip have no such case.
			if (selectedAcc.substring(0, 2).equals("00"))
				btn_acc.setImageResource(R.drawable.null_component);
			if (selectedAcc2.substring(0, 2).equals("00"))
				btn_acc2.setImageResource(R.drawable.null_component);
		} catch (Exception e) {
			// A missing field stops the method at the first failing lookup, leaving later layers
			// and icons showing their previous images; the OK button state was already set before
			// the try.
			e.printStackTrace();
			ErrorHandler.logDebug(TAG, "NoSuchFieldException of avatarComponentResource at showAvatarPreview()");
		}
	}

	/**
	 * Installs both adapters with the current lists and moves each pager to the selected entry.
	 * onLogin runs it before setViewPagerListener, and refreshViewPager depends on these adapters
	 * being present.
	 */
	final void initViewPager() {
		AvatarComponentPagerAdapter avatarComponentPagerAdapter =
				new AvatarComponentPagerAdapter(getApplicationContext(), avatarComponentCode, arrAvatarComponent,
						avatar_component);
		avatar_component.setAdapter(avatarComponentPagerAdapter);

		AvatarComponentColorPagerAdapter avatarComponentColorPagerAdapter =
				new AvatarComponentColorPagerAdapter(getApplicationContext(), avatarComponentCode,
						arrAvatarComponentColor, avatar_component_color);
		avatar_component_color.setAdapter(avatarComponentColorPagerAdapter);

		// 현재 선택된 컴포넌트의 위치
		int index = 0;
		switch (avatarComponentCode) {
			case 0:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
			case 1:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
			case 2:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
			case 3:
				index = arrAvatarComponent.indexOf(selectedComponent);
				break;
			case 4:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
			case 5:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
			default:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
		}
		ErrorHandler.logDebug(TAG, "initComponentViewPager() - index: " + index);
		// The component pager is moved to the current part, and indexOf gives -1 if that part is
		// not listed; the true argument asks for a smooth scroll.
		avatar_component.setCurrentItem(index, true);

		// The color pager is positioned for every category except lips, whose color list is empty.
		switch (avatarComponentCode) {
			case 0:
				int index2 = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				ErrorHandler.logDebug(TAG, "initColorViewPager() - index2: " + index2);
				avatar_component_color.setCurrentItem(index2, true);
				break;
			case 1:
				index2 = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				ErrorHandler.logDebug(TAG, "initColorViewPager() - index2: " + index2);
				avatar_component_color.setCurrentItem(index2, true);
				break;
			case 2:
				index2 = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				ErrorHandler.logDebug(TAG, "initColorViewPager() - index2: " + index2);
				avatar_component_color.setCurrentItem(index2, true);
				break;
			case 3:
				break;
			case 4:
				index2 = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				ErrorHandler.logDebug(TAG, "initColorViewPager() - index2: " + index2);
				avatar_component_color.setCurrentItem(index2, true);
				break;
			case 5:
				index2 = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				ErrorHandler.logDebug(TAG, "initColorViewPager() - index2: " + index2);
				avatar_component_color.setCurrentItem(index2, true);
				break;
		}
	}

	/**
	 * Hands the current lists to the existing adapters and repositions both pagers; initViewPager
	 * must have installed the adapters first, since getAdapter is cast and used directly.
	 */
	final void refreshViewPager() {
		refreshComponentViewPager();
		refreshColorViewPager();
	}

	final void refreshComponentViewPager() {
		ErrorHandler.logDebug(TAG, "**** refreshComponentViewPager() ****");
		((AvatarComponentPagerAdapter) avatar_component.getAdapter()).setAvatarComponent(avatarComponentCode, arrAvatarComponent);
		// 현재 선택된 컴포넌트의 위치
		int index = 0;
		switch (avatarComponentCode) {
			case 0:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
			case 1:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
			case 2:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
			case 3:
				index = arrAvatarComponent.indexOf(selectedComponent);
				break;
			case 4:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
			case 5:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
			default:
				index = arrAvatarComponent.indexOf(selectedComponent + selectedComponentColor);
				break;
		}
		ErrorHandler.logDebug(TAG, "refreshViewPager() - index: " + index);
		avatar_component.setCurrentItem(index, true);
	}

	final void refreshColorViewPager() {
		// Also called on its own from the component pager listener, because choosing another shape
		// within one color changes only the color list.
		ErrorHandler.logDebug(TAG, "**** refreshColorViewPager() ****");
		((AvatarComponentColorPagerAdapter) avatar_component_color.getAdapter()).setAvatarComponentColors(avatarComponentCode, arrAvatarComponentColor);

		switch (avatarComponentCode) {
			case 0: {
				int index2 = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				ErrorHandler.logDebug(TAG, "refreshViewPager() - index2: " + index2);
				avatar_component_color.setCurrentItem(index2, true);
			}
			break;
			case 1: {
				int index2 = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				ErrorHandler.logDebug(TAG, "refreshViewPager() - index2: " + index2);
				avatar_component_color.setCurrentItem(index2, true);
			}
			break;
			case 2: {
				int index2 = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				ErrorHandler.logDebug(TAG, "refreshViewPager() - index2: " + index2);
				avatar_component_color.setCurrentItem(index2, true);
			}
			break;
			case 3:{}
			break;
			case 4:{
				int index2 = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				ErrorHandler.logDebug(TAG, "refreshViewPager() - index2: " + index2);
				avatar_component_color.setCurrentItem(index2, true);
			}
			break;
			case 5:{
				int index2 = arrAvatarComponentColor.indexOf(selectedComponent + selectedComponentColor);
				ErrorHandler.logDebug(TAG, "refreshViewPager() - index2: " + index2);
				avatar_component_color.setCurrentItem(index2, true);
			}
			break;
		}
	}

	/**
	 * Connects pager swipes to the part fields. Each listener rebuilds only the list of the other
	 * pager: changing a part within one color leaves the component list as it is, while changing
	 * color changes which parts are listed.
	 */
	final void setViewPagerListener() {
		ErrorHandler.logDebug(TAG, "**** setViewPagerListener() ****");
		avatar_component.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				ErrorHandler.logDebug(TAG, "**** avatar_component.setOnPageChangeListener - onPageSelected(int i) ****" + " i: " + i);
				if (i < arrAvatarComponent.size()) {
					switch (avatarComponentCode) {
						case 0:
							selectedFace = arrAvatarComponent.get(i);
							break;
						case 1:
							selectedHair = arrAvatarComponent.get(i);
							break;
						case 2:
							selectedEye = arrAvatarComponent.get(i);
							break;
						case 3:
							selectedLip = arrAvatarComponent.get(i);
							break;
						case 4:
							selectedAcc = arrAvatarComponent.get(i);
							break;
						case 5:
							selectedAcc2 = arrAvatarComponent.get(i);
							break;
					}
					saveAvatarComponent(avatarComponentCode);
					ErrorHandler.logDebug(TAG, "onPageSelected - avatarComponentCode" + avatarComponentCode);
					ErrorHandler.logDebug(TAG, "onPageSelected - selectedComponent: " + selectedComponent);
					// The part keeps its color, so only the color list, holding the variants of
					// the new shape, needs rebuilding.
					loadAvatarComponentColor(avatarComponentCode, selectedComponent);
					// The color pager is moved to the entry matching the new part, so any
					// page-selected callback caused by that move re-selects the same code.
					refreshColorViewPager();
					showAvatarPreview();
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// With the lip category the color list is empty, so the size check in onPageSelected
		// rejects every position and nothing changes.
		avatar_component_color.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				ErrorHandler.logDebug(TAG, "**** avatar_component_color.setOnPageChangeListener - onPageSelected(int i) ****" + "i: " + i);
				if (i < arrAvatarComponentColor.size()) {
					switch (avatarComponentCode) {
						case 0:
							selectedFace = arrAvatarComponentColor.get(i);
							break;
						case 1:
							selectedHair = arrAvatarComponentColor.get(i);
							break;
						case 2:
							selectedEye = arrAvatarComponentColor.get(i);
							break;
						case 4:
							selectedAcc = arrAvatarComponentColor.get(i);
							break;
						case 5:
							selectedAcc2 = arrAvatarComponentColor.get(i);
							break;
					}
					saveAvatarComponent(avatarComponentCode);
					ErrorHandler.logDebug(TAG, "onPageSelected - avatarComponentCode" + avatarComponentCode);
					ErrorHandler.logDebug(TAG, "onPageSelected - selectedComponentColor: " + selectedComponentColor);
					loadAvatarComponent(avatarComponentCode, selectedComponentColor);
					// Only the component pager is refreshed here; the color pager already shows
					// the page the user picked.
					refreshComponentViewPager();
					showAvatarPreview();
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	///////////////////////////////////////////////////////////////////////////
	// 유틸리티 (헬퍼) 메서드
	///////////////////////////////////////////////////////////////////////////

	// avatar code 를 입력받아 아바타를 설정해주는 메서드
	final void setAvatarPreviewFromAvatarCode(String avatarCode) {
		// Splits the given code with the same offsets as onLogin, then reruns the category setup
		// for the current category and redraws. The OK button ends up enabled when the code
		// differs from oldAvatarCode.
		newAvatarCode = avatarCode;
		emotionCode = newAvatarCode.substring(0, 1);
		selectedFace = newAvatarCode.substring(1, 3);
		selectedHair = newAvatarCode.substring(3, 6);
		selectedEye = newAvatarCode.substring(6, 8);
		selectedLip = newAvatarCode.substring(8, 10);
		selectedAcc = newAvatarCode.substring(10, 13);
		selectedAcc2 = newAvatarCode.substring(13, 16);

		// 아바타 컴포넌트 선택부분 저장
		saveAvatarComponent(avatarComponentCode);

		// 버튼 색 세팅
		setBtnBackgroundColor(avatarComponentCode);

		//레이아웃 세팅
		setLayoutVisibility(avatarComponentCode);

		// 현재 선택된 아바타 컴포넌트의 코드를 arrAvatarComponent에 저장
		loadAvatarComponent(avatarComponentCode, selectedComponentColor);

		loadAvatarComponentColor(avatarComponentCode, selectedComponent);

		refreshViewPager();

		showAvatarPreview();
	}
}
