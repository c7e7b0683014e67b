/*
 * Shows burbles as horizontal pages, one detail page each, with a map panel behind the pager that
 * slides with drags and follows the selected page. onCreate caches the display width and binds the
 * views. It then takes its start data either from an incoming URI, which yields a single
 * placeholder burble built from two decoded codes, or from intent extras carrying a start burble,
 * a list type and a burble list. Once a User is known, onLogin installs the page listener and
 * fills the adapter from the passed list, the lone start burble, or a subscription to the user's
 * list of that type; moveToStartPage then chooses the first page. Requested positions are
 * published through pagerControlTower, and tutorial overlays sit above the pager and take back
 * presses first.
 */
package com.welvotec.welvotec.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleListActorInPager;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.ui.adapter.BurbleDetailViewPagerAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.fragment.MapFragmentBurbleDetailView;
import com.welvotec.welvotec.ui.view.SimpleKeypadCheckerView;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.URLEncrypter;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class BurbleDetailViewPagerActivity extends AuthenticatedActivity {
    private final String TAG = this.getClass().getName();
    /**
     * Bundle key under which onSaveInstanceState stores the pager index that onCreate reads back
     * into savedPage.
     */
    private String SAVED_PAGE_KEY = "SavedPageKey";
    /**
     * Intent extra keys: a Burble parcelable to open first, a parcelable list of burbles, and a
     * serialized BurbleListType.
     */
    public static String EXTRA_START_BURBLE = "StartBurble";
    public static String EXTRA_ALL_BURBLE_LISTS = "AllBurbleLists";
    public static String BurbleListTypeKey = "BurbleListTypeKey";
    User user;
    private Subscription burbleListSubscription;

    /**
     * Chooses which list held by the User feeds the pager in onLogin; when the intent carries no
     * type, the passed list or the start burble is shown instead.
     */
    public enum BurbleListType {
        MyBurblePinnedBurbles,
        MyBurblePassedBurbles,
        MyBurbleDeletedBurbles,
        NewsFeedBurbles,
        MapNearbyBurbles,
        OtherProfileBurbles,
        ;
    }

    /**
     * Map panel behind the pager, moved sideways in step with paging and downwards by
     * setMapPosition.
     */
    View part_map_burble_detail_view;
    ViewPager view_pager_burble_detail_view;

    //tutorials
    View part_tutorial_burble_detail;
    View btn_close_tutorial_burble_detail;
    CheckBox check_box_tutorial_burble_detail;
    View part_tutorial_burble_detail_linked_burble;
    View btn_close_tutorial_burble_detail_linked_burble;
    CheckBox check_box_tutorial_burble_detail_linked_burble;
    SimpleKeypadCheckerView simpleKeypadCheckerView;

    BurbleListActorInPager.BurbleListStatus currentListStatus;
    /**
     * One-shot flags, cleared as soon as a tutorial is considered, so each tutorial is offered at
     * most once until closeAllTutorialAndReset sets them back.
     */
    boolean needToShowTutorialBurbleDetail = true;
    boolean needToShowTutorialBurbleDetailLinkedBurble = true;
    /**
     * Arguments of the last accepted checkAndShowTutorialBurbleDetail call, kept so closing the
     * first tutorial can run the check again.
     */
    boolean haveLinkedBurble = false;
    int tutorialPage = -1;

    BurbleDetailViewPagerAdapter burbleDetailViewPagerAdapter;
    BurbleListActorInPager burbleListActorInPager;
    private MapFragmentBurbleDetailView mapFragment;

    /**
     * True when opened from a URI; back then opens MainActivity rather than returning to a
     * previous screen.
     */
    boolean isFromOutside = false;

    Optional<Burble> startBurble = Optional.absent();
    BurbleListType thisBurbleListType;
    ArrayList<Burble> burbleArrayList = new ArrayList<>();
    /**
     * Page the map currently belongs to, -1 until the first load; onPageScrolled offsets the map
     * only while this is at least 0.
     */
    int currentPosition = -1;
    /**
     * Restored pager index, -1 when none; moveToStartPage prefers it to startBurble.
     */
    int savedPage = -1;

    public int screenWidth;
    public int spacingY;
    /**
     * Seeded with 0, so a new observer at once gets the latest requested position, or 0 before any
     * request.
     */
    private BehaviorSubject<Integer> pagerControlTower = BehaviorSubject.create(0);
    public Observable<Integer> getPagerControlTower() {
        return pagerControlTower.asObservable();
    }
    /**
     * The first call anchors the map to this page and recentres it; every call, first or not,
     * publishes the position to observers of getPagerControlTower.
     */
    final void orderToLoadBurble(int position) {
        if (currentPosition < 0) {
            currentPosition = position;
            part_map_burble_detail_view.setTranslationX(0);
        }
        pagerControlTower.onNext(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_burble_detail_view_pager);

        // The width is cached application-wide and measured here only while still unknown;
        // onWindowFocusChanged later overwrites it with the pager's width.
        if (MyApplication.getDisplayWidth() == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            MyApplication.setDisplayWidth(dm.widthPixels);
        }
        // Page width less one item gap on each side, e.g. a 1080 px display with a 24 px gap gives
        // 1080 - 48 = 1032.
        screenWidth = MyApplication.getDisplayWidth() - (int) (2 * getResources().getDimension(R.dimen.gv_item_distance));
        spacingY = (int) getResources().getDimension(R.dimen.burble_detail_pageTransformer_spacingY);

        simpleKeypadCheckerView = (SimpleKeypadCheckerView) findViewById(R.id.simpleKeypadCheckerView);
        part_map_burble_detail_view = findViewById(R.id.part_map_burble_detail_view);
        view_pager_burble_detail_view = (ViewPager) findViewById(R.id.view_pager_burble_detail_view);

        burbleDetailViewPagerAdapter = new BurbleDetailViewPagerAdapter(getFragmentManager());
        view_pager_burble_detail_view.setAdapter(burbleDetailViewPagerAdapter);

        //tutorials
        part_tutorial_burble_detail = findViewById(R.id.part_tutorial_burble_detail);
        btn_close_tutorial_burble_detail = findViewById(R.id.btn_close_tutorial_burble_detail);
        check_box_tutorial_burble_detail = (CheckBox) findViewById(R.id.check_box_tutorial_burble_detail);
        part_tutorial_burble_detail_linked_burble = findViewById(R.id.part_tutorial_burble_detail_linked_burble);
        btn_close_tutorial_burble_detail_linked_burble = findViewById(R.id.btn_close_tutorial_burble_detail_linked_burble);
        check_box_tutorial_burble_detail_linked_burble = (CheckBox) findViewById(R.id.check_box_tutorial_burble_detail_linked_burble);

        if (savedInstanceState != null) {
            savedPage = savedInstanceState.getInt(SAVED_PAGE_KEY, -1);
        }
        Intent thisIntent = getIntent();
        if (thisIntent != null) {
            if (thisIntent.getData() != null) {

                // Opened from a link: no list or list type arrives, so onLogin will show the
                // single placeholder burble built below.
                isFromOutside = true;
                Uri data = thisIntent.getData();
                List<String> params = data.getPathSegments();
                // the last path segment carries the encoded burble codes
                String legacy = params == null || params.isEmpty() ? "0" : params.get(params.size() - 1);
                URLEncrypter urlEncrypter = new URLEncrypter();
                Pair<Integer, Integer> pair = urlEncrypter.decryptSharingBurbleCode(legacy);
                ErrorHandler.logDebug(TAG, "get uri from external link: " + data);
                ErrorHandler.logDebug(TAG, "event_mng_cd: " + pair.first);
                ErrorHandler.logDebug(TAG, "parent__cd: " + pair.second);

                // The placeholder carries only the two decoded codes; its remaining content is not
                // read from the link.
                startBurble = Optional.of(Burble.createEmpty(pair.first, pair.second));

            } else {
                // Extras path; a missing list becomes empty so the size checks in onLogin can run.
                startBurble = Optional.fromNullable((Burble) thisIntent.getParcelableExtra(EXTRA_START_BURBLE));

                thisBurbleListType = (BurbleListType) thisIntent.getSerializableExtra(BurbleListTypeKey);

                burbleArrayList = thisIntent.getParcelableArrayListExtra(EXTRA_ALL_BURBLE_LISTS);

                if (burbleArrayList == null) {
                    burbleArrayList = new ArrayList<>();
                }
            }
        }
    }

    @Override
    public void onLogin(User user) {
        this.user = user;

        view_pager_burble_detail_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if (currentPosition >= 0) {
                    // keep the map aligned with the page being dragged
                    part_map_burble_detail_view.setTranslationX((currentPosition - position) * MyApplication.getDisplayWidth() - positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {

                // The previous burble's map content is cleared before the new position is
                // published.
                clearMap();
                orderToLoadBurble(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // When scrolling settles on another page, the map is re-anchored there, so
                        // later drag offsets are measured from the new page.
                        if (currentPosition != view_pager_burble_detail_view.getCurrentItem()) {
                            currentPosition = view_pager_burble_detail_view.getCurrentItem();
                            part_map_burble_detail_view.setTranslationX(0);
                        }
                        break;
                }
            }
        });

        // Drops any earlier list subscription, so a repeated onLogin doesn't leave two feeds
        // writing to the adapter.
        if (burbleListSubscription != null && !burbleListSubscription.isUnsubscribed()) {
            burbleListSubscription.unsubscribe();
        }
        if (thisBurbleListType == null) {

            if (burbleArrayList.size() > 0) {
                burbleDetailViewPagerAdapter.setData(burbleArrayList);
                // A passed list has no actor to update it, so it is marked LOADING_DONE at once.
                currentListStatus = BurbleListActorInPager.BurbleListStatus.LOADING_DONE;
                moveToStartPage();
            } else if (startBurble.isPresent()) {
                // Only the start burble is shown, as the sole page; moveToStartPage is not called
                // on this path.
                burbleDetailViewPagerAdapter.setData(startBurble.get());
            } else {

                // nothing to show: tell the user and leave after a short delay
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {

                        ErrorHandler.showToast(R.string.noBurbleInList);
                        backToMain();
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            // OtherProfileBurbles requires the user to hold a profile list, since Guava's
            // Optional.get throws IllegalStateException when the value is absent.
            switch (thisBurbleListType) {
                case MyBurblePinnedBurbles:
                    burbleListActorInPager = user.getMyBurblePinnedBurbles();
                    break;
                case MyBurblePassedBurbles:
                    burbleListActorInPager = user.getMyBurblePassedBurbles();
                    break;
                case MyBurbleDeletedBurbles:
                    burbleListActorInPager = user.getMyBurbleDeletedBurbles();
                    break;
                case NewsFeedBurbles:
                    burbleListActorInPager = user.getNewsFeedsFriendsBurbles();
                    break;
                case MapNearbyBurbles:
                    burbleListActorInPager = user.getNearbyBurbles();
                    break;
                case OtherProfileBurbles:
                    burbleListActorInPager = user.getProfileOtherBurblesOptional().get();
                    break;
            }
            // Subscribed on a new thread and observed on the main thread, since the adapter and
            // pager are touched in onNext. Each emission replaces the list and calls
            // moveToStartPage again, which jumps only while a saved page or start burble is still
            // unconsumed.
            burbleListSubscription = burbleListActorInPager.getCurrentBurbles().subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus>>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Pair<ArrayList<Burble>, BurbleListActorInPager.BurbleListStatus> burblesWithStatus) {
                            // an empty list leaves nothing to show, so close
                            if (burblesWithStatus.first.size() > 0) {
                                burbleArrayList = burblesWithStatus.first;
                                currentListStatus = burblesWithStatus.second;
                                burbleDetailViewPagerAdapter.setData(burbleArrayList);
                                moveToStartPage();
                            } else {
                                finish();
                            }
                        }
                    });
        }
    }

    public void checkAndShowTutorialBurbleDetail(boolean haveLinkedBurble, int tutorialPage) {
        // only acts for the page currently shown; the arguments are kept so that
        // closing a tutorial can run this check again

        if (tutorialPage != view_pager_burble_detail_view.getCurrentItem()) {
            return;
        }
        // Stored only after the page check passes, so a call for a hidden page leaves the previous
        // arguments in place.
        this.haveLinkedBurble = haveLinkedBurble;
        this.tutorialPage = tutorialPage;

        if (needToShowTutorialBurbleDetail) {
            // The flag is cleared before the user check, so if the user has already seen this
            // tutorial the recursive call falls into the else branch and moves on to the linked
            // burble tutorial.
            needToShowTutorialBurbleDetail = false;
            if (user.needToShowTutorialBurbleDetailView()) {
                part_tutorial_burble_detail.setVisibility(View.VISIBLE);

                btn_close_tutorial_burble_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeTutorialBurbleDetail();
                    }
                });
            } else {
                // already seen: go on with the linked burble tutorial
                checkAndShowTutorialBurbleDetail(haveLinkedBurble, tutorialPage);
            }

        } else {
            // The second tutorial applies only to pages that report a linked burble.
            if (haveLinkedBurble && needToShowTutorialBurbleDetailLinkedBurble) {
                needToShowTutorialBurbleDetailLinkedBurble = false;
                if (user.needToShowTutorialBurbleDetailViewLinkedBurble()) {
                    part_tutorial_burble_detail_linked_burble.setVisibility(View.VISIBLE);

                    btn_close_tutorial_burble_detail_linked_burble.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            closeTutorialBurbleDetailLinkedBurble();
                        }
                    });
                }
            }
        }
    }

    final void closeTutorialBurbleDetail() {

        // After hiding and persisting the choice, the check runs again with the stored arguments
        // so the linked burble tutorial can follow; it returns early if the pager has since moved
        // to another page.
        part_tutorial_burble_detail.setVisibility(View.GONE);
        if (check_box_tutorial_burble_detail.isChecked()) {
            // the user doesn't want to see this tutorial again
            user.setHaveSeenTutorialBurbleDetailView();
        }

        checkAndShowTutorialBurbleDetail(haveLinkedBurble, tutorialPage);

    }

    final void closeTutorialBurbleDetailLinkedBurble() {
        // Last tutorial in the sequence, so no further check follows its close.
        part_tutorial_burble_detail_linked_burble.setVisibility(View.GONE);
        if (check_box_tutorial_burble_detail_linked_burble.isChecked()) {
            user.setHaveSeenTutorialBurbleDetailViewLinkedBurble();
        }
    }

    /**
     * Hides both overlays and re-arms both flags so the next check offers them again.
     */
    public void closeAllTutorialAndReset() {

        part_tutorial_burble_detail.setVisibility(View.GONE);
        part_tutorial_burble_detail_linked_burble.setVisibility(View.GONE);
        needToShowTutorialBurbleDetail = true;
        needToShowTutorialBurbleDetailLinkedBurble = true;
    }

    final void moveToStartPage() {

        // E.g. with no saved page, the start burble at index 3 and the pager on 0,
        // setCurrentItem(3, false) fires onPageSelected, which clears the map and loads page 3. If
        // neither source gives an index of at least 0, nothing is consumed and a later emission
        // may still find the start burble.
        int position = -1;
        if (savedPage >= 0) {
            position = savedPage;
        } else if (startBurble.isPresent()) {
            position = getIndexOf(startBurble.get());
        }
        if (position >= 0) {
            if (position == view_pager_burble_detail_view.getCurrentItem()) {
                // already on that page, no page change will be reported, so load directly
                orderToLoadBurble(position);
            } else {
                view_pager_burble_detail_view.setCurrentItem(position, false);
            }
            // The saved page and the start burble are consumed once, so later list emissions that
            // call this again don't jump back to them.
            startBurble = Optional.absent();
            savedPage = -1;
        }
    }

    private int getIndexOf(Burble burble) {
        // Linear search matching on event code only; the first match wins and -1 means not in the
        // list.
        for (int i = 0; i < burbleArrayList.size(); i++) {
            if (burble.getEventCode() == burbleArrayList.get(i).getEventCode()) {
                return i;
            }
        }
        return -1;
    }

    private void initMap(Burble burble) {
        // Adds the fragment under the tag "map" into the map panel; FragmentTransaction.commit
        // schedules the change rather than applying it at once.
        mapFragment = MapFragmentBurbleDetailView.newInstance(burble);
        getFragmentManager().beginTransaction().add(R.id.part_map_burble_detail_view, mapFragment, "map").commit();
    }

    /**
     * The first call creates the map fragment around this burble; later calls hand the burble to
     * the existing fragment.
     */
    public void setMap(Burble burble) {
        if (mapFragment == null) {
            initMap(burble);
        } else {
            mapFragment.setSelf(burble);
        }
    }

    /**
     * Same create-or-update step as setMap: the fragment is built on first use and then reused.
     */
    public void redrawSelf(Burble burble) {
        if (mapFragment == null) {
            initMap(burble);
        } else {
            mapFragment.setSelf(burble);
        }
    }

    public void clearMap() {
        // Nothing to clear until the first setMap or redrawSelf has created the fragment.
        if (mapFragment != null) {
            mapFragment.clearMap();
        }
    }

    public void setMapPosition(int burbleHeight) {

        // Pushes the map panel down by the burble's height in pixels.
        part_map_burble_detail_view.setTranslationY(burbleHeight);
    }

    public void zoomInMap() {
        if (mapFragment != null) {
            mapFragment.zoomIn();
        }
    }

    public void zoomOutMap() {
        if (mapFragment != null) {
            mapFragment.zoomOut();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Replaces the cached size with the pager's size, which onPageScrolled uses; this runs on
        // both gaining and losing focus, and a width of 0 makes the next onCreate measure the
        // display again.
        MyApplication.setDisplayWidth((int) view_pager_burble_detail_view.getWidth());
        MyApplication.setDisplayHeight((int) view_pager_burble_detail_view.getHeight());
    }

    public boolean isKeypadOpen() {
        // Reports the keypad state held by the SimpleKeypadCheckerView in this layout.
        return simpleKeypadCheckerView.isKeypadOpen();
    }

    public void hideKeyBoard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the pager's window token to identify the window whose soft keyboard should close; 0
        // passes no flags.
        imm.hideSoftInputFromWindow(view_pager_burble_detail_view.getWindowToken(), 0);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getSpacingY() {
        return spacingY;
    }

    @Override
    public void onBackPressed() {

        // Each press closes at most one tutorial, and closing the first may open the linked burble
        // tutorial.
        if (part_tutorial_burble_detail.getVisibility() == View.VISIBLE) {
            closeTutorialBurbleDetail();
        } else if (part_tutorial_burble_detail_linked_burble.getVisibility() == View.VISIBLE) {
            closeTutorialBurbleDetailLinkedBurble();
        } else {
            if (isFromOutside) {
                backToMain();
            } else super.onBackPressed();
        }
    }

    public void backToMain() {
        // Opened from a link, there may be no screen behind this one, so MainActivity is started
        // before finishing.
        if (isFromOutside) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saves the current page, which moveToStartPage restores in preference to the start
        // burble.
        outState.putInt(SAVED_PAGE_KEY, view_pager_burble_detail_view.getCurrentItem());
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Ends the list subscription so later emissions don't reach a destroyed activity.
        if (burbleListSubscription != null && !burbleListSubscription.isUnsubscribed()) {
            burbleListSubscription.unsubscribe();
        }
    }
}
