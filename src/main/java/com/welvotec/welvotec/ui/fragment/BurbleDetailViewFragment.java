/*
 * Runs one detail page of the burble pager activity, starting from the Burble in its arguments and
 * moving to a full BurbleDetail once the activity's pager control tower selects the page.
 * onCreateView finds the views and wires all listeners, onLogin supplies the User that every
 * server call needs, and loadBurbleFromServer hands each result to BurbleDetailSubscriber. Flags
 * such as isBurbleLoaded, gotFirstTouch, isInPoppedBurble and isLoadingComments gate the comment
 * bar and the comment paging. The list's scroll drives the top bar fade and the offset of the
 * activity's shared map, and every Rx subscription is released in onDestroy.
 */
package com.welvotec.welvotec.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvotec.welvotec.Const;
import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleCreating;
import com.welvotec.welvotec.model.domain.BurbleDetail;
import com.welvotec.welvotec.model.domain.BurbleEditing;
import com.welvotec.welvotec.model.domain.Comment;
import com.welvotec.welvotec.model.domain.Commentable;
import com.welvotec.welvotec.model.domain.NameTagMember;
import com.welvotec.welvotec.model.domain.Photo;
import com.welvotec.welvotec.model.domain.PhotoLocal;
import com.welvotec.welvotec.ui.ErrorExecutor;
import com.welvotec.welvotec.ui.activity.BurbleCreateActivity;
import com.welvotec.welvotec.ui.activity.BurbleDetailViewPagerActivity;
import com.welvotec.welvotec.ui.activity.BurbleShareActivity;
import com.welvotec.welvotec.ui.activity.ImageViewerActivity;
import com.welvotec.welvotec.ui.activity.LinkedBurbleActivity;
import com.welvotec.welvotec.ui.adapter.BurbleCommentableListAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedFragment;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.ui.view.BurbleAddedImageViewComment;
import com.welvotec.welvotec.ui.view.BurbleImageView;
import com.welvotec.welvotec.ui.view.LoadingView;
import com.welvotec.welvotec.ui.view.NameTagEditText;
import com.welvotec.welvotec.ui.view.ParallaxListViewInBurbleDetailView;
import com.welvotec.welvotec.util.AvatarImageFactory2;
import com.welvotec.welvotec.util.ErrorHandler;
import com.welvotec.welvotec.util.ImageManager;
import com.welvotec.welvotec.util.SoundSearcher;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.WelvoTecImageGetter;
import com.welvotec.welvotec.util.WelvoTecImagePreviewCallback;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * One page of BurbleDetailViewPagerActivity: the burble (text, photos, emotion, counters, life
 * time), its comments and linked burbles in one list, the comment bar with @-tags and a photo, and
 * the owner's edit/delete or the others' report menu. The pager's map shows through the list
 * header; the page loads from the server when the pager selects it.
 */
public class BurbleDetailViewFragment extends AuthenticatedFragment implements WelvoTecImagePreviewCallback {

    /**
     * Keys for the page index and the starting Burble, written by newInstance and read back in
     * onCreate; the Burble travels as a Parcelable.
     */
    static final String ARG_PAGE = "page";
    static final String ARG_BURBLE = "burble";

    /**
     * Built from the runtime class name, so every log line of this page, including those from the
     * anonymous observers, carries the same tag.
     */
    String TAG = getClass().getName();

    /**
     * Pager position from the arguments; it is passed on to the tutorial check in
     * setCommentsAndLinkedBurbles.
     */
    int page;
    /**
     * The burble as the list passed it, used by setInitialBurbleData until the full detail
     * arrives.
     */
    Burble initialBurble;
    /**
     * Null until setDetailedBurbleData runs. Handlers read it through this field when they fire,
     * so after a reload they see the new detail rather than the one present when they were wired.
     */
    BurbleDetail burbleDetail;
    /**
     * Set by casting the host activity in onCreateView; its map, zoom, keyboard and navigation
     * methods are called throughout.
     */
    BurbleDetailViewPagerActivity burbleDetailViewPagerActivity;
    /**
     * Assigned in onLogin; likes, comments, reports, uploads and the author checks all go through
     * it.
     */
    User user;

    /**
     * Turns true once a detail is shown and never back; showCreateCommentLine needs it, together
     * with gotFirstTouch and a living burble.
     */
    boolean isBurbleLoaded = false;
    /**
     * Set by the touch detector; until the first touch, reaching the end of the list does not
     * raise the comment bar.
     */
    boolean gotFirstTouch = false;
    boolean isLastItemVisible = false;
    /**
     * Kept in step with the slide animations, so repeated scroll callbacks start at most one
     * animation per change.
     */
    boolean isCommentLineShown = false;
    /**
     * Set once the burble is deleted or burst and never cleared, so the comment bar cannot come
     * back.
     */
    boolean isInPoppedBurble = false;
    /**
     * isLiked and otherLikeCount are set by setLike from the server's data and flipped locally on
     * each like click.
     */
    boolean isLiked = false;
    /**
     * One flag for both directions: while a new-comment or old-comment load runs, the other kind
     * is refused too.
     */
    boolean isLoadingComments = false;
    /**
     * Both start as an empty, within-length input, matching the empty box, so send starts disabled
     * once setSendCommentBtn runs.
     */
    boolean isInputTextEmpty = true;
    boolean isInputTextFull = false;
    /**
     * Toggled by btn_avatar and passed to sendCommentBurble; a completed send does not reset it.
     */
    boolean anonymous_comment = false;
    /**
     * Last scrollY seen by onScroll; the difference to the new value decides whether the comment
     * bar slides in or out.
     */
    int scrollY_old = 0;
    int otherLikeCount = 0;
    /**
     * Cap for the photo scale factor in setBurbleImages, taken from the display density.
     */
    float maxImageRatio;
    /**
     * Avatar code the avatar toggle reloads when anonymity is switched off.
     */
    String avatarCode_comment;
    /**
     * At most one photo: while set, the photo button shows a toast instead of the chooser, and
     * sendCommentBurble attaches it.
     */
    PhotoLocal commentPhoto;
    /**
     * Replaced on each send and released in onDestroy; it starts empty so that unsubscribe is
     * always allowed.
     */
    Subscription uploadingCommentSubscription = Subscriptions.empty();

    /**
     * Gathers the subscriptions that live as long as the fragment: profile, pager selection,
     * likes, timers, comment loads and linked uploads.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Unsubscribed before each new request, so only the latest detail request can deliver.
     */
    private Subscription burbleSubscription = Subscriptions.empty();
    /**
     * Timer that marks the burble as gone when its life ends; reset every time a detail is shown.
     */
    private Subscription lifeTimeSubscription = Subscriptions.empty();
    // clicks on the like button, each turned into a like or unlike request
    private final PublishSubject<View> likeClicks = PublishSubject.create();

    /**
     * Error handling for loading newer comments.
     */
    ErrorExecutor newReplyLoadError = new ErrorExecutor() {
        // Only one code leads to a visible response; every other server code ends the load without
        // a message.
        protected void processError(User user, int code) {
            switch (code) {
                // Code 4401 means nothing more can be appended.
                case 4401:
                    notAppend();
                    return;
                default:
                    return;
            }
        }

        // Network failures get nothing beyond what commonExecute does.
        protected void networkError(User user) {
        }

        /**
         * Runs for every error, so the loading flag and the new-comment animation are always reset.
         */
        protected void commonExecute(User user) {
            // The base handling runs first; then the shared loading flag is cleared and the
            // new-comment animation stopped, whatever the error.
            super.commonExecute(user);
            isLoadingComments = false;
            commentableListAdapter.stopLoadingNewCommentAnimation();
        }
    };

    /**
     * Error handling for loading older comments.
     */
    ErrorExecutor oldReplyLoadError = new ErrorExecutor() {
        protected void processError(User user, int code) {
            switch (code) {
                // Code 4401 marks that no older comments remain, which stops further old-comment
                // requests.
                case 4401:
                    commentableListAdapter.setHaveOldComment(false);
                    return;
                default:
                    return;
            }
        }

        protected void networkError(User user) {
        }

        // There is no animation for older comments, so only the loading flag is cleared here.
        protected void commonExecute(User user) {
            super.commonExecute(user);
            isLoadingComments = false;
        }
    };

    /**
     * Shows the comments and linked burbles below the header; it is created with a reference to
     * this fragment.
     */
    BurbleCommentableListAdapter commentableListAdapter;
    /**
     * Backs list_at_tag and shows filteredNames, not allNames.
     */
    MemberAdapter namesAdapter;
    /**
     * Every taggable person collected by addNameTagMembers, without duplicates as NameTagMember
     * equality judges them.
     */
    List<NameTagMember> allNames = new ArrayList<>();
    /**
     * Refilled in place on each tag input; MemberAdapter holds this same list object, so clearing
     * it and calling notifyDataSetChanged is how the suggestions change.
     */
    List<NameTagMember> filteredNames = new ArrayList<>();

    // page
    ParallaxListViewInBurbleDetailView parallax_list_view;
    /**
     * Holds the map gap, the burble and its counters; inflated on its own in onCreateView and
     * added as the list's header.
     */
    View headerView;
    /**
     * Plain spacer view, sized by setFooterViewHeight and coloured by setFooterViewBackground.
     */
    View footerView;
    /**
     * Overlay that only waits for the first touch and removes itself after it.
     */
    View part_touch_detector;
    LoadingView loadingView;

    // top bar
    View part_top_bar_background;
    View btn_back;
    View btn_show_linked_burble;
    View btn_share;
    /**
     * Each top-bar icon comes as an emotion-tinted copy and a white copy stacked together;
     * scrolling cross-fades between them.
     */
    ImageView img_back_emotion;
    ImageView img_back_white;
    ImageView img_show_linked_burble_emotion;
    ImageView img_show_linked_burble_white;
    ImageView img_share_emotion;
    ImageView img_share_white;
    TextView text_title;

    // header: map space and the burble
    View btn_zoom_in;
    View btn_zoom_out;
    AvatarImageView img_avatar_burble;
    TextView text_name;
    TextView text_date;
    View btn_burble_menu;
    /**
     * Made visible only for the author of a deleted or burst burble.
     */
    View btn_delete_popped_burble;
    TextView text_content;
    LinearLayout image_part;
    View btn_like;
    ImageView img_like;
    TextView text_like_count;
    TextView text_reply_count;
    TextView text_link_count;
    TextView text_view_count;
    /**
     * Remaining life time, written by updateEvent and by setBurbleAsDeletedOrBurst.
     */
    TextView text_life_time;

    // comment bar
    View part_at_tag;
    /**
     * The @-tag suggestion list inside part_at_tag, fed by namesAdapter.
     */
    ListView list_at_tag;
    View btn_create_linked_burble;
    View part_create_comment;
    /**
     * Holds at most one preview view of the comment photo; emptied and hidden when the photo is
     * removed.
     */
    ViewGroup part_comment_photo;
    AvatarImageView btn_avatar;
    View btn_add_photo_comment;
    /**
     * Edit text that reports @-tag input through OnAtTagInputListener.
     */
    NameTagEditText edit_comment;
    Button btn_send_comment;
    LoadingView loading_view_comment;

    /**
     * Creating the fragment through this factory is what puts in place the two argument keys that
     * onCreate reads.
     */
    public static BurbleDetailViewFragment newInstance(int position, Burble burble) {
        BurbleDetailViewFragment fragment = new BurbleDetailViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, position);
        args.putParcelable(ARG_BURBLE, burble);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty public constructor, as the framework needs to recreate fragments; all state comes from
     * the arguments.
     */
    public BurbleDetailViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before any view exists; initialBurble fills the page until the detail arrives.
        page = getArguments().getInt(ARG_PAGE);
        initialBurble = getArguments().getParcelable(ARG_BURBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment machinery adds the returned view.
        View view = inflater.inflate(R.layout.fragment_burble_detail_view, container, false);

        burbleDetailViewPagerActivity = (BurbleDetailViewPagerActivity) getActivity();
        // photos are scaled to the screen width, but never beyond the screen density
        maxImageRatio = getResources().getDisplayMetrics().density;

        // Page views are looked up on the inflated page; the header's views are looked up on
        // headerView further down.
        parallax_list_view = (ParallaxListViewInBurbleDetailView) view.findViewById(R.id.parallax_list_view);
        part_touch_detector = view.findViewById(R.id.part_touch_detector);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);

        part_top_bar_background = view.findViewById(R.id.part_top_bar_background);
        btn_back = view.findViewById(R.id.btn_back);
        btn_show_linked_burble = view.findViewById(R.id.btn_show_linked_burble);
        btn_share = view.findViewById(R.id.btn_share);
        img_back_emotion = (ImageView) view.findViewById(R.id.img_back_emotion);
        img_back_white = (ImageView) view.findViewById(R.id.img_back_white);
        img_show_linked_burble_emotion = (ImageView) view.findViewById(R.id.img_show_linked_burble_emotion);
        img_show_linked_burble_white = (ImageView) view.findViewById(R.id.img_show_linked_burble_white);
        img_share_emotion = (ImageView) view.findViewById(R.id.img_share_emotion);
        img_share_white = (ImageView) view.findViewById(R.id.img_share_white);
        text_title = (TextView) view.findViewById(R.id.text_title);

        part_at_tag = view.findViewById(R.id.part_at_tag);
        list_at_tag = (ListView) view.findViewById(R.id.list_at_tag);
        btn_create_linked_burble = view.findViewById(R.id.btn_create_linked_burble);
        part_create_comment = view.findViewById(R.id.part_create_comment);
        part_comment_photo = (ViewGroup) view.findViewById(R.id.part_comment_photo);
        btn_avatar = (AvatarImageView) view.findViewById(R.id.btn_avatar);
        btn_add_photo_comment = view.findViewById(R.id.btn_add_photo_comment);
        edit_comment = (NameTagEditText) view.findViewById(R.id.edit_comment);
        btn_send_comment = (Button) view.findViewById(R.id.btn_send_comment);
        loading_view_comment = (LoadingView) view.findViewById(R.id.loading_view_comment);

        // Inflated with the list as parent only for its layout params; addHeaderView attaches it.
        headerView = inflater.inflate(R.layout.part_burble_detail_header, parallax_list_view, false);
        btn_zoom_in = headerView.findViewById(R.id.btn_zoom_in);
        btn_zoom_out = headerView.findViewById(R.id.btn_zoom_out);
        img_avatar_burble = (AvatarImageView) headerView.findViewById(R.id.img_avatar_burble);
        text_name = (TextView) headerView.findViewById(R.id.text_name);
        text_date = (TextView) headerView.findViewById(R.id.text_date);
        btn_burble_menu = headerView.findViewById(R.id.btn_burble_menu);
        btn_delete_popped_burble = headerView.findViewById(R.id.btn_delete_popped_burble);
        text_content = (TextView) headerView.findViewById(R.id.text_content);
        image_part = (LinearLayout) headerView.findViewById(R.id.image_part);
        btn_like = headerView.findViewById(R.id.btn_like);
        img_like = (ImageView) headerView.findViewById(R.id.img_like);
        text_like_count = (TextView) headerView.findViewById(R.id.text_like_count);
        text_reply_count = (TextView) headerView.findViewById(R.id.text_reply_count);
        text_link_count = (TextView) headerView.findViewById(R.id.text_link_count);
        text_view_count = (TextView) headerView.findViewById(R.id.text_view_count);
        text_life_time = (TextView) headerView.findViewById(R.id.text_life_time);

        // the footer fills the page below the rows, see setFooterViewHeight
        footerView = new View(getActivity());
        // Starts at zero height; setFooterViewHeight sizes it once the header and rows can be
        // measured.
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // Header and footer are added before setAdapter and marked not selectable, so taps on them
        // are not list item clicks.
        parallax_list_view.addHeaderView(headerView, null, false);
        parallax_list_view.addFooterView(footerView, null, false);
        commentableListAdapter = new BurbleCommentableListAdapter(getActivity(), this);
        parallax_list_view.setAdapter(commentableListAdapter);

        // MemberAdapter keeps filteredNames itself, so later clear and add calls on that list are
        // what it shows.
        namesAdapter = new MemberAdapter(this, getActivity(), filteredNames);
        list_at_tag.setAdapter(namesAdapter);

        // 첫 터치가 발생하였는지 확인한다. 첫 터치가 발생해야 true 로 하여 커멘트 입력선이 보일 수 있게 한다.
        part_touch_detector.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The flag stays true after the first touch, and the detector overlay is removed so it
                // never intercepts again.
                gotFirstTouch = true;
                part_touch_detector.setVisibility(View.GONE);
                // Returning false leaves the event unconsumed, so the underlying views still get their
                // click.
                return false;     // false 이 경우 onClick 이벤트도 연이어 발생한다.
            }
        });

        // Each scroll callback updates four things in turn: the last-row flag, the comment bar,
        // the top bar fade and the map offset.
        parallax_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True also when every row fits on screen, e.g. first 0, visible 5, total 5.
                isLastItemVisible = (firstVisibleItem + visibleItemCount >= totalItemCount);

                // 스크롤 위치를 구하고 비율로 바꾸어서 디테일 뷰와 상단도구모음 알파값을 계산한다.(트랜스페이드 상태임)
                int scrollY = getListScrollY();
                // Alpha is the scroll distance as a fraction of the gap between two dimensions, so it
                // passes 1 once the scroll exceeds that gap; nothing clamps it here.
                float alpha = (float) scrollY / (getResources().getDimension(R.dimen.burble_detail_view_map_height) - getResources().getDimension(R.dimen.top_bar_height));
                // Positive when scrolling down since the previous callback, negative when scrolling up.
                int newScrollDirection = scrollY - scrollY_old;

                // 스크롤 끝까지 보일 경우 코멘트입력선 보이기
                if (isLastItemVisible) {
                    // Reaching the last row always raises the bar, whichever way the list moved.
                    showCreateCommentLine();
                } else {
                    // The ±2 pixel dead zone keeps small jitters from toggling the comment line.
                    if (newScrollDirection > 2) {// 스크롤 내릴 경우 코멘트 입력선 숨기기
                        hideCreateCommentLine();
                    } else if (newScrollDirection < -2) {// 스크롤 올릴 경우 코멘트 입력선 보이기
                        showCreateCommentLine();
                    }
                }

                // 전환되는 객체들의 알파값 조정
                part_top_bar_background.setAlpha(alpha);
                // Each emotion icon fades out exactly as its white twin fades in, so the pair always sums
                // to full opacity.
                img_back_emotion.setAlpha(1 - alpha);
                img_back_white.setAlpha(alpha);
                img_show_linked_burble_emotion.setAlpha(1 - alpha);
                img_show_linked_burble_white.setAlpha(alpha);
                img_share_emotion.setAlpha(1 - alpha);
                img_share_white.setAlpha(alpha);
                // The title fades in together with the white icons, so it is fully shown once
                // alpha reaches 1.
                text_title.setAlpha(alpha);

                // 지도 뷰페이저 액티비티의 지도 영역의 Y좌표를 설정한다. scrollY 는 양수값이므로 음의 부호를 붙여서 사용.
                burbleDetailViewPagerActivity.setMapPosition(-(scrollY / 2));

                // 최종 리스트 View의 스크롤 위치값을 보관한다.
                scrollY_old = scrollY;
            }
        });

        // The zoom buttons sit in the header over the map gap and only forward to the activity's
        // map.
        btn_zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                burbleDetailViewPagerActivity.zoomInMap();
            }
        });

        btn_zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                burbleDetailViewPagerActivity.zoomOutMap();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the main screen.
                burbleDetailViewPagerActivity.backToMain();
            }
        });

        // Toggles the like state optimistically before the server call and returns the matching add
        // or delete request; each request is subscribed on its own new thread.
        btn_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only feeds the subject; the toggle and the request happen in the
                // mapping below, in click order.
                likeClicks.onNext(v);
            }
        });
        // Each click is mapped to a request that has not started yet, and onNext below starts it;
        // rapid taps therefore send alternating delete and add calls in the order tapped.
        subscriptions.add(likeClicks.map(new Func1<View, Observable<Void>>() {
            public Observable<Void> call(View view) {
                // The choice uses the local state before the flip: liked leads to deleteLikes, not
                // liked to addLikes.
                if (isLiked) {
                    isLiked = false;
                    img_like.setImageResource(R.drawable.bc_burble_list_item_like_off);
                    // Uses otherLikeCount alone when unliked and otherLikeCount plus one when liked, e.g.
                    // 5 others gives 5 or 6.
                    text_like_count.setText(getString(R.string.like_count) + " : " + otherLikeCount);
                    return user.getBurbleManager().deleteLikes(burbleDetail);
                }
                isLiked = true;
                img_like.setImageResource(R.drawable.bc_burble_list_item_like_on);
                text_like_count.setText(getString(R.string.like_count) + " : " + (otherLikeCount + 1));
                return user.getBurbleManager().addLikes(burbleDetail);
            }
        }).subscribe(new Observer<Observable<Void>>() {
            public void onCompleted() {
            }

            /**
             * An error here ends the outer stream, so later clicks mapped through it are no longer
             * delivered.
             */
            public void onError(Throwable e) {
                ErrorHandler.logError(TAG, e);
            }

            // Each inner request runs on a new thread and reports back on the main thread; its
            // subscription is not kept.
            public void onNext(Observable<Void> voidObservable) {
                voidObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
                    public void onCompleted() {
                    }

                    /**
                     * Restores the like icon and count from the burble's stored state so an optimistic toggle is
                     * undone when the request fails.
                     */
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        try {
                            // setLike rereads the like state and count from the stored Burble,
                            // which the click did not change, so the icon returns to the last
                            // state the server gave; any exception there is swallowed.
                            setLike(burbleDetail.getBurble());
                        } catch (Exception ex) {
                        }
                        // Error codes 4481 to 4483 end silently; any other code also shows a toast.
                        switch (ErrorHandler.getErrorCode(e)) {
                            case 4481:
                            case 4482:
                            case 4483:
                                return;
                            default:
                                ErrorHandler.showToast(getString(R.string.message_error_please_retry));
                                return;
                        }
                    }

                    public void onNext(Void aVoid) {
                    }
                });
            }
        }));

        /**
         * Toggles between an anonymous avatar and the user's own avatar for the next comment.
         */
        btn_avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Switching back to the named avatar loads it from avatarCode_comment; switching
                // to anonymous uses the shared anonymous image with no load.
                if (anonymous_comment) {
                    anonymous_comment = false;
                    // Reloads the user's avatar asynchronously at size 90.
                    AvatarImageFactory2.setAvatarImageAsync(btn_avatar, avatarCode_comment, 90);
                    return;
                }
                anonymous_comment = true;
                btn_avatar.setAvatarImageBitmap(AvatarImageFactory2.getAnonymousAvatarImage());
            }
        });

        /**
         * Updates the empty and over-length flags on each edit, then refreshes the send button.
         */
        edit_comment.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every keystroke and sets the flags from the widget's whole text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty.
                if (edit_comment.getText().toString().trim().isEmpty()) {
                    isInputTextEmpty = true;
                } else if (edit_comment.getText().toString().length() > 1000) {
                    // Only the over-length flag is set in this branch; the empty flag keeps its
                    // earlier value.
                    isInputTextFull = true;
                } else {
                    // Both flags clear only for 1 to 1000 characters that include a non-space, for
                    // example " a", which has length 2.
                    isInputTextEmpty = false;
                    isInputTextFull = false;
                }
                setSendCommentBtn();
            }

            public void afterTextChanged(Editable s) {
            }
        });

        /**
         * Filters the tag suggestion list from the text typed after the leading tag character.
         */
        edit_comment.setOnAtTagInputListener(new NameTagEditText.OnAtTagInputListener() {
            @SuppressLint({"DefaultLocale"})
            public void showList(int x, int y, String text) {
                // Drops the first character, assumed to be the tag marker, so "@ab" searches for "ab".
                String search = text.substring(1);
                // Cleared and refilled in place because namesAdapter holds this list object.
                filteredNames.clear();
                // An empty search lists every name instead of filtering.
                if (search.length() > 0) {
                    Iterator it = allNames.iterator();
                    while (it.hasNext()) {
                        NameTagMember name = (NameTagMember) it.next();
                        // A name matches on a case-insensitive prefix or a SoundSearcher match, so both
                        // rules can add it.
                        if (name.getName().toLowerCase().startsWith(search.toLowerCase()) || SoundSearcher.isMatch(name.getName().toLowerCase(), search.toLowerCase())) {
                            filteredNames.add(name);
                        }
                    }
                } else {
                    filteredNames.addAll(allNames);
                }
                namesAdapter.notifyDataSetChanged();
                // 0 is the value of View.VISIBLE; an empty result is hidden again when the list
                // asks namesAdapter for its count.
                list_at_tag.setVisibility(0);
                // The list is made visible before it is positioned at the reported x and y.
                namesAdapter.setPoint(x, y);
            }

            public void hideList() {
                // 8 is the value of View.GONE.
                list_at_tag.setVisibility(8);
            }
        });

        /**
         * Only one photo can be attached to a comment; an existing photo triggers a toast instead of the
         * chooser.
         */
        btn_add_photo_comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (commentPhoto != null) {
                    ErrorHandler.showToast(burbleDetailViewPagerActivity.getString(R.string.message_add_photo_only_one));
                } else {
                    // The item order must stay in step with the indexes handled in the dialog listener.
                    new AlertDialog.Builder(burbleDetailViewPagerActivity).setTitle(getString(R.string.dialog_title_add_picture)).setItems(new String[]{getString(R.string.camera), getString(R.string.gallery)}, new DialogInterface.OnClickListener() {
                        /**
                         * Item 0 captures a new photo into a generated output URI (request 10001); item 1 picks an
                         * existing image (request 10000).
                         */
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i;
                            switch (which) {
                                case 0:
                                    i = new Intent("android.media.action.IMAGE_CAPTURE");
                                    // The camera writes to this URI, so the result handler must read the image from
                                    // the same location.
                                    i.putExtra("output", WelvoTecImageGetter.getOutputMediaFileUri(WelvoTecImageGetter.MEDIA_TYPE_IMAGE));
                                    // The result comes back in onActivityResult under 10001, which
                                    // reads the image from WelvoTecImageGetter.
                                    startActivityForResult(i, 10001);
                                    return;
                                case 1:
                                    i = new Intent("android.intent.action.PICK");
                                    i.setType("image/*");
                                    // The result comes back under 10000 with the picked image as
                                    // the intent's data.
                                    startActivityForResult(i, 10000);
                                    return;
                                // Any other index does nothing.
                                default:
                                    return;
                            }
                        }
                    }).setNegativeButton(R.string.button_cancel, null).show();
                }
            }
        });

        btn_send_comment.setOnClickListener(new View.OnClickListener() {
            /**
             * Disables the send button before the upload so repeated taps do not start duplicate sends.
             */
            public void onClick(View view) {
                // The loader, the disabled button and the gray text stay until the send ends;
                // onCompleted or the error path undoes them.
                loading_view_comment.showLoading(true);
                btn_send_comment.setEnabled(false);
                btn_send_comment.setTextColor(getResources().getColor(R.color.bc_gray_200));
                // Keeps the subscription so the upload can be tracked or unsubscribed later.
                uploadingCommentSubscription = sendCommentBurble(edit_comment.getText().toString(), anonymous_comment, user);
            }
        });

        // Fills the page from the burble it was opened with, once the views are laid out.
        runAfter(new Func0<Void>() {
            @Override
            public Void call() {
                // The zero-delay timer runs this from a later main-thread message, after
                // onCreateView has returned the view.
                setInitialBurbleData(initialBurble);
                return null;
            }
        }, 0);

        return view;
    }

    @Override
    public void onLogin(User user) {
        // The user arrives here, after the views exist; every later server call uses it.
        this.user = user;

        // Profile updates reach MyProfileSubscriber on the main thread.
        subscriptions.add(user.getMyProfileBehavior()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyProfileSubscriber(this)));

        // The burble is loaded when the pager selects this page.
        subscriptions.add(burbleDetailViewPagerActivity.getPagerControlTower()
                .subscribe(new InitialPageObserver(this)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the comment list when posted to run.
        parallax_list_view.post(new Runnable() {
            // Posted, so the adapter rebinds its rows after the current resume work on the main
            // thread.
            public void run() {
                commentableListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each subscription is released on its own, since only subscriptions is a composite and
        // the other three are replaced over time.
        subscriptions.unsubscribe();
        burbleSubscription.unsubscribe();
        lifeTimeSubscription.unsubscribe();
        uploadingCommentSubscription.unsubscribe();
    }

    /**
     * Runs the job once on the main thread after the delay; errors are only logged.
     */
    final void runAfter(final Func0 job, long delayMillis) {
        // The timer joins subscriptions, so a pending job is dropped if the fragment is destroyed
        // first; the job's return value is ignored.
        subscriptions.add(Observable.timer(delayMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The Long value itself is ignored, only the arrival of a tick matters.
                        job.call();
                    }
                }));
    }

    /**
     * Loads the detail (from the pager actor's cache or the server) behind the loading view.
     */
    void loadBurbleFromServer(Pair<Integer, Integer> eventCodeParentCode) {
        // Shown before the request starts, over the page that setInitialBurbleData filled.
        loadingView.showLoading(true);

        // Cancels an earlier request still in flight, so an older answer cannot overwrite a
        // reload, for instance the one after an edit.
        burbleSubscription.unsubscribe();
        // The fetch and the avatar work in doOnNext both run on a new thread; only the subscriber
        // runs on the main thread.
        burbleSubscription = user.getBurbleDetailActor().getBurbleDetail(eventCodeParentCode)
                .subscribeOn(Schedulers.newThread())
                .doOnNext(new Action1<BurbleDetail>() {
                    @Override
                    public void call(BurbleDetail detail) {
                        // the first page's avatars, as BurbleManager.getEventsReplies sets them for later pages
                        if (detail.getComments() != null) {
                            // Avatars are fetched synchronously at size 90 here because this code
                            // already runs off the main thread.
                            for (Comment comment : detail.getComments()) {
                                comment.setAvatarImage(AvatarImageFactory2.getAvatarImageSync(comment.getAvatarCode(), 90));
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BurbleDetailSubscriber(this, eventCodeParentCode));
    }

    /**
     * Every page is put back to its top whenever the pager moves, so the shared map lines up.
     */
    void scrollToInitialPosition() {
        parallax_list_view.customSetSelectionFromTop(0, 0);
    }

    /**
     * Shows what the burble of the list already holds, before its detail arrives.
     */
    void setInitialBurbleData(Burble burble) {
        // Called twice: with the list's burble at start and again from setDetailedBurbleData, so
        // every call must overwrite each header field it sets.
        int emotionColor = burble.getEmotion().getEmotionColor();

        // The emotion colour tints the top bar background and the emotion icons, while the white
        // icons get a white filter; scrolling fades between the two.
        part_top_bar_background.setBackgroundColor(emotionColor);
        img_back_emotion.setColorFilter(emotionColor);
        img_show_linked_burble_emotion.setColorFilter(emotionColor);
        img_share_emotion.setColorFilter(emotionColor);
        img_back_white.setColorFilter(Color.WHITE);
        img_show_linked_burble_white.setColorFilter(Color.WHITE);
        img_share_white.setColorFilter(Color.WHITE);

        text_title.setText(burble.getTitle());
        text_name.setText(burble.getName());
        text_name.setTextColor(emotionColor);
        text_date.setText(WelvoTecDateTime.getTimeNewVersionWithTime(burble.getCreatedAt()));
        text_content.setText(burble.getContentWithStyle());
        // The avatar loads asynchronously at size 90 and may arrive after the text is already
        // shown.
        AvatarImageFactory2.setAvatarImageAsync(img_avatar_burble, burble.getAvatarCode(), 90);
    }

    /**
     * Shows the loaded detail: the burble, its photos, its counters and the buttons that need it.
     */
    void setDetailedBurbleData(BurbleDetail detail) {
        // The field and flag are set first because setBurbleImages, updateEvent and the listeners
        // below all read burbleDetail.
        burbleDetail = detail;
        isBurbleLoaded = true;
        // Final so the listeners below can capture it; the menu and life-time code keep this
        // burble, while other handlers read burbleDetail again when they fire.
        final Burble burble = burbleDetail.getBurble();

        setInitialBurbleData(burble);
        setBurbleImages(burbleDetail);
        updateEvent();

        // Comparing the burble's author code with the logged-in user's code picks the owner menu
        // or the report menu; the button's listener is replaced on every detail load.
        if (burble.getUserCode() == user.getUserMngCd()) {
            // 게시글 편집(수정, 삭제) 메뉴 선택기를 보인다.
            btn_burble_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                    popupMenu.getMenuInflater().inflate(R.menu.burble_detail_mine, popupMenu.getMenu());
                    // The listener reaches the burble and user through this object's fields.
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.delete_menu:
                                    // Only the burble's author may delete it; for anyone else the menu item does
                                    // nothing.
                                    if (burble.getUserCode() != user.getUserMngCd()) {
                                        break;
                                    }
                                    // Deletion happens only after confirmation; the negative button just closes the
                                    // dialog.
                                    new AlertDialog.Builder(burbleDetailViewPagerActivity)
                                            .setMessage(getString(R.string.do_you_want_to_delete_burble))
                                            .setPositiveButton(getString(R.string.answer_yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Deletes the burble, then returns to the main screen without waiting for the delete to
                                                    // finish.
                                                    user.getBurbleManager().deleteEvents(burble);
                                                    burbleDetailViewPagerActivity.backToMain();
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.answer_no), null)
                                            .show();
                                    break;
                                case R.id.modify_menu:
                                    Intent intent;
                                    // A burble without a parent opens the editor in plain modify mode.
                                    if (!burbleDetail.getParentBurble().isPresent()) {
                                        // Both modes pass the burble as a BurbleEditing; a linked
                                        // burble also carries its parent, which is present in this
                                        // branch.
                                        intent = new Intent(getActivity().getApplicationContext(), BurbleCreateActivity.class);
                                        intent.putExtra("burbleCreateMode", Const.BurbleCreateMode.ModifyBurble.code);
                                        intent.putExtra("burbleEditing", BurbleEditing.startEdit(burble));
                                        // Both branches use request code 101, so the result handler cannot tell the
                                        // two modes apart by code.
                                        startActivityForResult(intent, 101);
                                    } else {    // 링크 버블 수정인 경우 새로운 코드로 넘어가게 한다.
                                        intent = new Intent(getActivity().getApplicationContext(), BurbleCreateActivity.class);
                                        intent.putExtra("burbleCreateMode", Const.BurbleCreateMode.ModifyLinkedBurble.code);
                                        intent.putExtra("parentBurble", (Parcelable) burbleDetail.getParentBurble().get());
                                        intent.putExtra("burbleEditing", BurbleEditing.startEdit(burble));
                                        startActivityForResult(intent, 101);
                                    }
                                    break;
                                default:
                            }

                            // Returning false leaves the click unconsumed in both cases.
                            return false;
                        }
                    });

                    // A new popup is built on every click, so the menu always matches the current
                    // detail.
                    popupMenu.show();
                }
            });
        } else {
            // 게시글 신고 메뉴 선택기를 보인다.
            btn_burble_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                    popupMenu.getMenuInflater().inflate(R.menu.burble_detail_others, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // Reporting asks for confirmation first; only the positive button sends the report.
                                case R.id.report_menu:
                                    new AlertDialog.Builder(burbleDetailViewPagerActivity)
                                            .setMessage(getString(R.string.do_you_want_to_report_burble))
                                            .setPositiveButton(getString(R.string.answer_yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Reports the burble currently held by the fragment, not one captured when the menu
                                                    // opened.
                                                    user.getBurbleManager().reportBurble(burbleDetail.getBurble()).subscribe(new Subscriber<Void>() {
                                                        @Override
                                                        public void onCompleted() {
                                                            // Completion means the report was accepted.
                                                            ErrorHandler.showToast(R.string.message_burble_report_success);
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            // 4481 and 4482 get their own messages; any other code falls back to a general failure
                                                            // message.
                                                            int code = ErrorHandler.getErrorCode(e);

                                                            switch (code) {
                                                                case 4481:
                                                                    ErrorHandler.showToast(R.string.message_fail_burble_deleted);
                                                                    break;
                                                                case 4482:
                                                                    ErrorHandler.showToast(R.string.message_burble_report_already);
                                                                    break;
                                                                default:
                                                                    ErrorHandler.showToast(R.string.message_burble_report_fail);
                                                                    break;
                                                            }
                                                        }

                                                        @Override
                                                        public void onNext(Void aVoid) {
                                                        }
                                                    });
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.answer_no), null)
                                            .show();
                                    break;
                                default:
                            }

                            // Returns false, so the selection is not marked consumed.
                            return false;
                        }
                    });

                    popupMenu.show();
                }
            });
        }

        // One listener is shared by the avatar and the name, and it rereads burbleDetail when
        // clicked.
        View.OnClickListener authorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile using the burble's user code and citizen type.
                user.goUserProfile(burbleDetailViewPagerActivity, burbleDetail.getBurble().getUserCode(), burbleDetail.getBurble().getCitizenType());
            }
        };
        img_avatar_burble.setOnClickListener(authorClickListener);
        text_name.setOnClickListener(authorClickListener);

        btn_show_linked_burble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current burble and a copy of its linked burbles into an ArrayList, because
                // the intent extra needs that list type.
                Intent intent = new Intent(MyApplication.getAppContext(), LinkedBurbleActivity.class);
                intent.putExtra("referenceBurble", (Parcelable) burbleDetail.getBurble());
                // The linked burbles are copied, so the new activity gets its own list.
                intent.putParcelableArrayListExtra("linkedBurbles", new ArrayList<>(burbleDetail.getLinkedBurbles()));
                // Logs the linked burble count to help trace what the map screen receives.
                ErrorHandler.logDebug("MapFragmentLinkedBurble", "detailview -> linked burble map: initial linked burbles size: " + burbleDetail.getLinkedBurbles().size());
                startActivity(intent);
            }
        });

        /**
         * Click handler that asks for confirmation before acting; the positive and negative buttons
         * delegate to separate listeners.
         */
        btn_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The positive button shares inside the app and the negative one shares to other
                // apps.
                new AlertDialog.Builder(burbleDetailViewPagerActivity).setMessage(getString(R.string.title_share_burble_dialog)).setPositiveButton(getString(R.string.confirm_share_burble_inside), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shares inside the app using the event code, parent code and title; result returns under
                        // request code 102.
                        Intent intent = new Intent(burbleDetailViewPagerActivity, BurbleShareActivity.class);
                        intent.putExtra("evnt_mng_cd", burbleDetail.getBurble().getEventCode());
                        intent.putExtra("prnt_cd", burbleDetail.getBurble().getParentCode());
                        intent.putExtra("title", burbleDetail.getBurble().getTitle());
                        startActivityForResult(intent, 102);
                    }
                }).setNegativeButton(getString(R.string.confirm_share_burble_outside), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shares to external apps; which button was pressed is ignored.
                        shareBurbleToOtherApps();
                    }
                }).show();
            }
        });

        /**
         * Opens the create screen in linked-burble mode with the current burble as parent; the result
         * returns on request code 100.
         */
        btn_create_linked_burble.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), BurbleCreateActivity.class);
                intent.putExtra("burbleCreateMode", Const.BurbleCreateMode.CreateLinkedBurble.code);
                intent.putExtra("parentBurble", (Parcelable) burbleDetail.getBurble());
                // Handled by case 100 in onActivityResult, which uploads the returned
                // BurbleCreating.
                startActivityForResult(intent, 100);
            }
        });

        // A deleted or burst burble is shown closed at once; a living one closes when its life ends.
        lifeTimeSubscription.unsubscribe();
        if (burble.isDeleted() || burble.isBurst()) {
            setBurbleAsDeletedOrBurst(burble);
        } else if (burble.getLifetime() != Burble.BURBLE_LIFE_INFINITE) {
            // Time from now to the end of life; for example, an end 90,000 ms ahead gives a
            // 90-second timer, and an end already passed gives a delay of zero or less.
            long lifeLeft = burble.getLifetimeInMillis() - System.currentTimeMillis();
            // 게시글을 삭제된 상태로 표시한다.
            lifeTimeSubscription = Observable.timer(lifeLeft, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorHandler.logError(TAG, e);
                        }

                        @Override
                        public void onNext(Long mid) {
                            // Shows a notice first, then redraws this burble in its deleted or burst state.
                            ErrorHandler.showToast(getString(R.string.message_fail_burble_deleted));

                            // The emitted id is not used; the burble captured at construction is the one marked.
                            setBurbleAsDeletedOrBurst(burble);
                        }
                    });
        }

        // Deferred by 100 ms so the header filled above has been laid out before the footer is
        // sized.
        runAfter(new Func0<Void>() {
            @Override
            public Void call() {
                // Recomputes the footer height when invoked; always returns null.
                setFooterViewHeight();
                return null;
            }
        }, 100);
    }

    /**
     * One view per photo, each with a progress bar until its bitmap arrives.
     */
    final void setBurbleImages(final BurbleDetail burbleDetail) {
        // Cleared first, since a reload calls this again and would otherwise add the photos twice.
        image_part.removeAllViews();

        ArrayList<Photo> photos = burbleDetail.getBurble().getPhotoLists();
        for (int nCount = 0; nCount < photos.size(); nCount++) {
            final Photo photo = photos.get(nCount);
            // Copied into a final for the click listeners, which open the viewer at this photo's
            // index.
            final int finalNCount = nCount;

            // Each photo first gets a spinner, then its image view; the spinner is removed when
            // the image reports its size.
            final ProgressBar imageViewLoading = new ProgressBar(getActivity());
            LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingParams.gravity = Gravity.CENTER_HORIZONTAL;
            image_part.addView(imageViewLoading, loadingParams);

            final BurbleImageView imageView = new BurbleImageView(getActivity());
            imageView.addAction(new BurbleImageView.Action() {
                @Override
                public void complete(int width, int height) {
                    ErrorHandler.logDebug(TAG, width + ":" + height);
                    // Scales the image to screen width, capped at maxImageRatio so small images are not blown
                    // up past it; e.g. screen 1080, width 540 gives 2.0 before the cap.
                    float ratio = (float) burbleDetailViewPagerActivity.getScreenWidth() / (float) width;
                    if (ratio > maxImageRatio) {
                        // With density 3.0, a 270-wide image on a 1080 screen asks for 4.0 and is
                        // held to 3.0, while a 540-wide one keeps 2.0.
                        ratio = maxImageRatio;
                    }
                    // Width is rounded up and height truncated, so 540 x 2.0 wide by 301 x 2.0 tall gives 1080
                    // by 602.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Math.ceil(width * ratio), (int) (height * ratio));
                    // The top margin comes from the activity, so photos are spaced alike on every
                    // page.
                    params.setMargins(0, burbleDetailViewPagerActivity.getSpacingY(), 0, 0); // 왼쪽, 위, 오른쪽, 아래 여백 픽셀값
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    imageView.setLayoutParams(params);
                    // Center-crop fills the computed box, which keeps the image's own aspect apart
                    // from the rounding.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // 이미지 로딩 동안 보여주던 로딩 아이콘을 기존 것을 제거한다.
                    image_part.removeView(imageViewLoading);

                    // Footer height is recomputed because the image size just changed the content height.
                    setFooterViewHeight();
                }

                @Override
                public void error() {
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full-screen viewer on the whole burble, starting at this photo.
                    Intent intent = new Intent(burbleDetailViewPagerActivity, ImageViewerActivity.class);
                    intent.putExtra(ImageViewerActivity.BURBLE_KEY, (Parcelable) burbleDetail.getBurble());
                    intent.putExtra(ImageViewerActivity.START_PAGE_KEY, finalNCount);

                    startActivity(intent);
                }
            });

            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press offers a two-item choice: save the image or open it in the viewer.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_image))
                            .setItems(new String[]{getString(R.string.popup_menu_save_image), getString(R.string.popup_menu_view_image)}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Item 0 saves the photo from its remote URL; item 1 opens the viewer at this photo.
                                    switch (which) {
                                        case 0:
                                            // Assumes the photo has a remote URL; get() is called without checking presence.
                                            ImageManager.saveImageFromServer((String) photo.getRemoteUrlPath().get());
                                            break;
                                        case 1:
                                            Intent intent = new Intent(burbleDetailViewPagerActivity, ImageViewerActivity.class);
                                            intent.putExtra(ImageViewerActivity.BURBLE_KEY, (Parcelable) burbleDetail.getBurble());
                                            intent.putExtra(ImageViewerActivity.START_PAGE_KEY, finalNCount);

                                            startActivity(intent);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .setNegativeButton(R.string.button_cancel, null)
                            .show();
                    return true;   // 여기서 false, true 를 어떤 값으로 하느냐에 따라서 롱터치후 바로 클릭이벤트도 발생되므로 주의한다.
                }
            });

            // The image view goes right after its spinner, so it takes the spinner's place once
            // complete removes it.
            image_part.addView(imageView);
            // Starts the load; the view's complete callback sizes it once the bitmap's dimensions
            // are known.
            photo.getImageRequest().into(imageView);
        }
    }

    /**
     * A deleted or burst burble takes no more comments, links or likes; its author may delete it.
     */
    void setBurbleAsDeletedOrBurst(final Burble burble) {
        // The fragment flag and the adapter are both told, so neither the page nor its rows offer
        // new replies.
        isInPoppedBurble = true;
        commentableListAdapter.setInPoppedBurble(true);

        part_create_comment.setVisibility(View.GONE);
        btn_create_linked_burble.setVisibility(View.GONE);
        part_at_tag.setVisibility(View.GONE);
        btn_like.setEnabled(false);
        // For a gone burble the life time is set here, as updateEvent does for a living one.
        text_life_time.setText(WelvoTecDateTime.getRemainingLifeTime(burble.getLifetime()));

        // Only the author gets the delete button; for others it keeps the visibility the layout
        // gives it.
        if (burble.getUserCode() == user.getUserMngCd()) {
            btn_delete_popped_burble.setVisibility(View.VISIBLE);
            /**
             * Deletes the captured burble through the burble manager in the pager activity's context.
             */
            btn_delete_popped_burble.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    user.getBurbleManager().deletePoppedBurble(burbleDetailViewPagerActivity, burble);
                }
            });
        }
    }

    /**
     * Fills the list with the loaded comments and linked burbles.
     */
    void setCommentsAndLinkedBurbles() {
        // A null comment list counts as empty, and the copy keeps the adapter from sharing the
        // detail's own list.
        List<Comment> loadedComments = burbleDetail.getComments();
        ArrayList<Comment> comments = loadedComments == null ? new ArrayList<Comment>() : new ArrayList<>(loadedComments);

        // the author can be tagged as well
        addNameTagMembers(Collections.<Commentable>singletonList(burbleDetail.getBurble()));

        // The adapter gets the detail before the lists.
        commentableListAdapter.setBurbleDetail(burbleDetail);
        // older comments exist when the burble counts more than the ones loaded
        commentableListAdapter.setHaveOldComment(comments.size() > 0 && burbleDetail.getBurble().getCommentsCount() > comments.size());
        commentableListAdapter.setCommentsAndLinkedBurbles(comments, new ArrayList<>(burbleDetail.getLinkedBurbles()));

        // The tutorial check is told whether linked burbles exist and which page is asking.
        burbleDetailViewPagerActivity.checkAndShowTutorialBurbleDetail(!burbleDetail.getLinkedBurbles().isEmpty(), page);
    }

    /**
     * Marks the burble's notices as read.
     */
    void checkReadAlarm() {
        user.getBurbleManager().eventRead(burbleDetail.getBurble());
    }

    /**
     * How far the list has scrolled; past the header it counts as the whole header.
     */
    int getListScrollY() {
        // Child 0 is the first visible row, which is the header while position 0 is on screen.
        View firstChild = parallax_list_view.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        // Past the header the real offset is not computed, so the header height stands in for it.
        if (parallax_list_view.getFirstVisiblePosition() > 0) {
            return headerView.getHeight();
        }
        // Example: a 900 px header moved 250 px up has top -250, so the scroll is 250.
        return -firstChild.getTop();
    }

    /**
     * Slides the comment bar (and the linked-burble button) in; only after the first touch, on a
     * loaded burble that is still alive.
     */
    void showCreateCommentLine() {
        // All must hold: first touch seen, detail loaded, burble alive and bar not yet shown.
        if (!gotFirstTouch || !isBurbleLoaded || isInPoppedBurble || isCommentLineShown) {
            return;
        }
        isCommentLineShown = true;

        // Made visible before the slide, so the animation starts from the bar's current offset,
        // such as its full height after a hide.
        part_create_comment.setVisibility(View.VISIBLE);
        btn_create_linked_burble.setVisibility(View.VISIBLE);
        // Animates from the current translation to 0, and the same value moves the bar and the
        // linked-burble button.
        ValueAnimator animator = ValueAnimator.ofFloat(part_create_comment.getTranslationY(), 0f);
        /**
         * Moves the comment bar and the linked-burble button together by the animated Y offset.
         */
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                part_create_comment.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                btn_create_linked_burble.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tag area becomes visible only after the animation ends, not when it starts.
                part_at_tag.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Slides the comment bar (and the linked-burble button) out below the page.
     */
    void hideCreateCommentLine() {
        if (!isCommentLineShown) {
            return;
        }
        isCommentLineShown = false;

        // Slides down by the bar's own height, so it ends just out of view; the views themselves
        // stay visible.
        ValueAnimator animator = ValueAnimator.ofFloat(part_create_comment.getTranslationY(), (float) part_create_comment.getHeight());
        // TranslationUpdateListener applies each animated value; it is built with this fragment.
        animator.addUpdateListener(new TranslationUpdateListener(this));
        animator.addListener(new AnimatorListenerAdapter() {
            /**
             * Hides the tag suggestions as soon as the animation begins.
             */
            public void onAnimationStart(Animator animation) {
                // 8 is the value of View.GONE.
                part_at_tag.setVisibility(8);
            }

            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * The footer lets the list scroll until the burble reaches the top bar, and keeps the last row
     * clear of the comment bar.
     */
    void setFooterViewHeight() {
        // Rows are measured at the list's width with unbounded height, which is why the callers
        // run this only after layout.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parallax_list_view.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int rowsHeight = 0;
        for (int i = 0; i < commentableListAdapter.getCount(); i++) {
            // Each row is built anew with no recycled view, only to be measured; the views are
            // then dropped.
            View row = commentableListAdapter.getView(i, null, parallax_list_view);
            row.measure(widthSpec, heightSpec);
            rowsHeight += row.getMeasuredHeight();
        }

        int scrollRange = (int) (getResources().getDimension(R.dimen.burble_detail_view_map_height) - getResources().getDimension(R.dimen.top_bar_height));
        // Example: list 1600, scroll range 400, header 1200 and rows 300 give 500 px, the space
        // the rows leave so the header can scroll its full range.
        int fillHeight = parallax_list_view.getHeight() + scrollRange - headerView.getHeight() - rowsHeight;

        ViewGroup.LayoutParams params = footerView.getLayoutParams();
        // Never shorter than the comment bar, so the last row can scroll clear of it; a fill of
        // -200 becomes the bar height.
        params.height = Math.max(part_create_comment.getHeight(), fillHeight);
        footerView.setLayoutParams(params);
    }

    /**
     * The footer continues the rows' alternating background.
     */
    public void setFooterViewBackground(int count) {
        // Even counts take the odd drawable and odd counts the even one.
        if (count % 2 == 0) {
            footerView.setBackgroundResource(R.drawable.custom_comment_row_odd);
        } else {
            footerView.setBackgroundResource(R.drawable.custom_comment_row_even);
        }
    }

    /**
     * Collects the people of the list as @-tag candidates, each once.
     */
    public void addNameTagMembers(List<Commentable> commentables) {
        for (Commentable commentable : commentables) {
            // left users cannot be tagged
            if (commentable.getCitizenType() == AvatarImageFactory2.CitizenType.Deactivated) {
                continue;
            }
            // Whether a member counts as already present is decided by NameTagMember's equality.
            NameTagMember member = new NameTagMember(commentable.getUserCode(), commentable.getCitizenType(), commentable.getName(), commentable.getAvatarImage());
            if (!allNames.contains(member)) {
                allNames.add(member);
            }
        }
    }

    /**
     * Loads the page of comments before the oldest loaded one.
     */
    public void loadOldComments() {
        // Returns at once while any comment load runs; nothing is queued.
        if (isLoadingComments) {
            return;
        }
        isLoadingComments = true;

        List<Comment> comments = burbleDetail.getComments();
        // The oldest loaded comment is the anchor, so at least one comment must already be loaded.
        Comment anchor = comments.get(0);
        // The anchor carries the burble code the request needs; setting it changes the loaded
        // comment itself.
        anchor.setBurbleCode(burbleDetail.getBurble().getEventCode());

        /**
         * Loads older comments and adds them to the top of the list.
         */
        subscriptions.add(user.getBurbleManager().getEventsReplies(burbleDetail.getBurble(), anchor, comments.size())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Comment>>() {
                    public void onCompleted() {
                        // On success the flag clears here; on failure oldReplyLoadError clears it.
                        isLoadingComments = false;
                    }

                    public void onError(Throwable e) {
                        // Errors go to the old-reply handler, which also clears the loading flag.
                        oldReplyLoadError.throwError(user, e);
                    }

                    public void onNext(List<Comment> comments) {
                        // The result is copied before the adapter puts it at the top.
                        prependComment(new ArrayList(comments));
                    }
                }));
    }

    /**
     * Loads the newest page of comments; the adapter appends the ones after its last comment.
     */
    public void loadNewComments() {
        if (isLoadingComments) {
            // A second pull stops the adapter's animation at once, since it will load nothing.
            commentableListAdapter.stopLoadingNewCommentAnimation();
            return;
        }
        isLoadingComments = true;

        List<Comment> comments = burbleDetail.getComments();
        // With nothing loaded, a blank Comment is the anchor, so the request starts from no known
        // comment.
        Comment anchor = comments == null || comments.isEmpty() ? new Comment() : comments.get(comments.size() - 1);
        anchor.setBurbleCode(burbleDetail.getBurble().getEventCode());

        /**
         * Loads newer comments and appends them at the end.
         */
        subscriptions.add(user.getBurbleManager().getEventsReplies(burbleDetail.getBurble(), anchor, 0)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Comment>>() {
                    public void onCompleted() {
                        isLoadingComments = false;
                    }

                    public void onError(Throwable e) {
                        // Errors go to the new-reply handler, which also clears the loading flag and stops the
                        // animation.
                        newReplyLoadError.throwError(user, e);
                    }

                    public void onNext(List<Comment> comments) {
                        // Passed with showError true.
                        appendComments(new ArrayList(comments), true);
                    }
                }));
    }

    void prependComment(ArrayList<Comment> comments) {
        commentableListAdapter.prependComments(comments);
    }

    void appendComments(ArrayList<Comment> comments, boolean showError) {
        // Appending is followed by a posted scroll to the last comment, which runs after the list
        // has taken the new rows.
        commentableListAdapter.appendComments(comments, showError);
        parallax_list_view.post(new ScrollToLastCommentRunnable(this));
    }

    /**
     * No newer comments on the server.
     */
    void notAppend() {
        ErrorHandler.showToast(R.string.no_new_messages);
    }

    /**
     * Refreshes the like state, the counters and the remaining life time on the main thread.
     */
    public void updateEvent() {
        /**
         * Refreshes the like state, the counters and the remaining lifetime from the current burble.
         */
        parallax_list_view.post(new Runnable() {
            // Runs after the current main-thread work and reads burbleDetail when it runs, not
            // when it was posted.
            public void run() {
                setLike(burbleDetail.getBurble());
                text_reply_count.setText(getString(R.string.reply_count) + " : " + burbleDetail.getBurble().getCommentsCount());
                text_link_count.setText(getString(R.string.link_count) + " : " + burbleDetail.getBurble().getLinkedBurblesCount());
                text_view_count.setText(getString(R.string.view_count) + " : " + burbleDetail.getBurble().getViewsCount());
                // Remaining lifetime is computed from the burble's lifetime at the moment this runs.
                text_life_time.setText(WelvoTecDateTime.getRemainingLifeTime(burbleDetail.getBurble().getLifetime()));
            }
        });
    }

    /**
     * Shows the burble's like state; the count without the user's own like is kept for toggling.
     */
    void setLike(Burble burble) {
        // Both values are overwritten from the burble, undoing any local toggle; 12 likes from
        // others show 13 when liked.
        isLiked = burble.isLiked();
        otherLikeCount = burble.getLikesCountWithoutMine();
        if (isLiked) {
            img_like.setImageResource(R.drawable.bc_burble_list_item_like_on);
            text_like_count.setText(getString(R.string.like_count) + " : " + (otherLikeCount + 1));
        } else {
            img_like.setImageResource(R.drawable.bc_burble_list_item_like_off);
            text_like_count.setText(getString(R.string.like_count) + " : " + otherLikeCount);
        }
    }

    /**
     * Sending needs some text and at most 1000 characters.
     */
    void setSendCommentBtn() {
        // Example: 1001 characters set isInputTextFull, which disables send and grays its text.
        boolean enabled = !isInputTextEmpty && !isInputTextFull;
        btn_send_comment.setEnabled(enabled);
        btn_send_comment.setTextColor(getResources().getColor(enabled ? R.color.bc_main_blue : R.color.bc_gray_200));
    }

    /**
     * Posts the comment (with the attached photo, if any) and shows the result.
     */
    Subscription sendCommentBurble(String text, boolean anonymous, User user) {
        Comment comment = new Comment();
        comment.setBurbleCode(burbleDetail.getBurble().getEventCode());
        comment.setContent(text);
        comment.setAnonymous(anonymous);
        if (commentPhoto != null) {
            // The attached photo goes with the comment into postEventsReplies.
            comment.setAndUploadPhoto(commentPhoto);
        }

        /**
         * Handles the result of sending a comment.
         */
        return user.getBurbleManager().postEventsReplies(burbleDetail, comment)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Comment>>() {
                    /**
                     * The input, the keyboard, the attached image and the loader are cleared only once the upload
                     * completes.
                     */
                    public void onCompleted() {
                        // The input, keyboard, photo and loader are cleared only on completion, so
                        // a failed send keeps the typed text.
                        hideCreateCommentLine();
                        edit_comment.setText("");
                        burbleDetailViewPagerActivity.hideKeyBoard();
                        // Null clears the photo exactly as the preview's delete does.
                        onDeleteImage(null);
                        loading_view_comment.hideView();
                    }

                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, e);
                        e.printStackTrace();
                        // On 4481 only a toast is shown; the loader and the disabled send button stay as they are.
                        switch (ErrorHandler.getErrorCode(e)) {
                            case 4481:
                                ErrorHandler.showToast(getString(R.string.message_fail_burble_deleted));
                                return;
                            default:
                                ErrorHandler.showToast(getString(R.string.message_burble_reply_send_fail));
                                loading_view_comment.hideView();
                                // Re-enables sending so the user can retry after other errors.
                                btn_send_comment.setEnabled(true);
                                btn_send_comment.setTextColor(getResources().getColor(R.color.bc_main_blue));
                                return;
                        }
                    }

                    public void onNext(List<Comment> comments) {
                        // Copies the list before passing it on.
                        ArrayList<Comment> comments1 = new ArrayList(comments);
                        // The returned comments are merged into the detail and redrawn, then
                        // updateEvent refreshes the counters from the burble.
                        updateCommentBurble(comments1);
                        updateEvent();
                    }
                });
    }

    /**
     * Merges the posted comment into the burble's comments and redraws the list from them.
     */
    void updateCommentBurble(ArrayList<Comment> comments) {
        // The detail is updated first, and the adapter then gets copies of its lists, so the model
        // and the rows hold separate lists.
        burbleDetail.updateComments(comments);
        commentableListAdapter.setCommentsAndLinkedBurbles(new ArrayList<>(burbleDetail.getComments()), new ArrayList<>(burbleDetail.getLinkedBurbles()));
        parallax_list_view.post(new ScrollToLastCommentRunnable(this));
    }

    void shareBurbleToOtherApps() {
        BurbleManager.shareBurbleToOtherApps(burbleDetailViewPagerActivity, burbleDetail.getBurble());
    }

    /**
     * Uploads the linked burble written in BurbleCreateActivity and adds it to the list; a failure
     * offers a retry.
     */
    void uploadLinkedBurble(final BurbleCreating burbleCreating) {
        // The loader stays until success or a dialog choice; a retry calls this method again with
        // the same BurbleCreating.
        loading_view_comment.showLoading(true);

        /**
         * Upload result for a linked burble; burbleCreating is kept for retries.
         */
        subscriptions.add(burbleCreating.uploadToServer(user)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Burble>() {
                    public void onCompleted() {
                    }

                    public void onError(Throwable e) {
                        // A failure offers a retry or a dismissal, and both dismissal paths hide the loader.
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.background_uploading_fail)).setPositiveButton(getString(R.string.background_uploading_retry), new DialogInterface.OnClickListener() {
                            /**
                             * Retries the same linked burble upload with the captured burbleCreating.
                             */
                            public void onClick(DialogInterface dialog, int which) {
                                uploadLinkedBurble(burbleCreating);
                            }
                        }).setNegativeButton(getString(R.string.background_uploading_cancel), new DialogInterface.OnClickListener() {
                            /**
                             * Declining the retry hides the loading view.
                             */
                            public void onClick(DialogInterface dialog, int which) {
                                loading_view_comment.hideView();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            /**
                             * Dismissing the retry dialog hides the loading view.
                             */
                            public void onCancel(DialogInterface dialog) {
                                loading_view_comment.hideView();
                            }
                        }).create();
                        // Touching outside does not dismiss, so the user must choose an action.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }

                    public void onNext(Burble burble) {
                        // The burble is added to both the adapter and burbleDetail so the list and the model stay
                        // in step.
                        commentableListAdapter.addLinkedBurble(burble);
                        // Added to both, so the list and burbleDetail stay in step without a
                        // reload.
                        burbleDetail.addLinkedBurbles(burble);
                        loading_view_comment.hideView();
                        ErrorHandler.logDebug(TAG, "등록 성공!");
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Reads the BurbleCreating that the create screen returns under its result extra.
                uploadLinkedBurble((BurbleCreating) data.getParcelableExtra(BurbleCreateActivity.EXTRA_BURBLE_CREATING_RESULT));
                break;
            // Reloads with the event and parent codes of the burble that was edited.
            case 101:
                // the editor has saved the burble and dropped its cached detail: load it again
                loadBurbleFromServer(Pair.create(burbleDetail.getBurble().getEventCode(), burbleDetail.getBurble().getParentCode()));
                break;
            case 10000:
                // A picked image arrives as the intent's data; a missing uri is passed over
                // without a message.
                if (data != null && data.getData() != null) {
                    setCommentPhoto(data.getData());
                }
                break;
            case 10001:
                // The camera's file URI comes from WelvoTecImageGetter, not from the result intent.
                Optional<Uri> capturedImageUri = WelvoTecImageGetter.getCapturedImageUri();
                if (capturedImageUri.isPresent()) {
                    setCommentPhoto(capturedImageUri.get());
                } else {
                    ErrorHandler.showToast(R.string.fail_to_get_image);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Attaches the photo to the comment being written; its upload starts at once.
     */
    final void setCommentPhoto(Uri uri) {
        // Replaces any earlier photo; the PhotoLocal is tied to the user's code.
        commentPhoto = PhotoLocal.fromLocal(user.getUserMngCd(), uri);

        // The preview gets this fragment as its image preview callback.
        BurbleAddedImageViewComment imageView = new BurbleAddedImageViewComment(getActivity(), commentPhoto, this);
        /**
         * Image view callbacks that take no action here.
         */
        imageView.addAction(new BurbleAddedImageViewComment.Action() {
            public void onComplete(int height, int targetHeight) {
            }

            public void onError() {
            }
        });
        part_comment_photo.removeAllViews();
        part_comment_photo.addView(imageView);
        part_comment_photo.setVisibility(View.VISIBLE);
        // Starts loading the local image into the preview.
        commentPhoto.getImageRequest().into(imageView);
    }

    /**
     * Removes the comment's photo; null (after sending) clears it as well.
     */
    @Override
    public void onDeleteImage(Photo photo) {
        // The argument is not used; at most one photo exists, so clearing is the same for any
        // photo.
        commentPhoto = null;
        part_comment_photo.removeAllViews();
        part_comment_photo.setVisibility(View.GONE);
    }

    /**
     * Suggestion list for @-tagging members while a comment is being typed.
     */
    static class MemberAdapter extends BaseAdapter {
        /**
         * Kept so getCount can reach the fragment's list_at_tag.
         */
        final @NonNull
        BurbleDetailViewFragment fragment;
        Context context;
        /**
         * This default is replaced by the list passed in, so a null list passed to the constructor
         * fails on the first getCount call.
         */
        List<NameTagMember> nameTagMemberList = new ArrayList<>();
        LayoutInflater layoutInflater;
        int start;
        int end;

        /**
         * The raw list is kept as given, so the adapter follows the caller's in-place changes to
         * filteredNames.
         */
        MemberAdapter( @NonNull BurbleDetailViewFragment fragment, Context c, List nameTagMemberList) {
            super();
            this.fragment = fragment;
            this.context = c;
            layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.nameTagMemberList = nameTagMemberList;
        }

        @Override
        public int getCount() {
            // getCount also shows or hides the tag list, so an empty list hides it whenever the list
            // view asks for the count.
            if( nameTagMemberList.size() == 0 )
                fragment.list_at_tag.setVisibility(View.GONE);
            else
                fragment.list_at_tag.setVisibility(View.VISIBLE);
            return nameTagMemberList.size();
        }

        @Override
        public NameTagMember getItem(int i) {
            return nameTagMemberList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; the image, name and click listener are bound again each time.
            if( convertView == null )
                convertView = layoutInflater.inflate(R.layout.item_at_tag_profile,parent,false);

            ImageView img = (ImageView) convertView.findViewById(R.id.img_avtr);
            TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);

            NameTagMember member = nameTagMemberList.get( position );
            img.setImageBitmap(member.getAvtrImg());
            txt_name.setText( member.getName());

            // A new listener is attached on every bind, so a recycled row always acts on its current
            // position.
            convertView.setOnClickListener( new MemberClickListener( this, position ));
            return convertView;
        }

        /**
         * Records the span of the partly typed tag that a member tap will replace.
         */
        public void setPoint( int start, int end ){
            // Stores the two values the tag listener passes in.
            this.start = start;
            this.end = end;
        }
    }
}
