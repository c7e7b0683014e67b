/*
 * Hosts three burble lists (pinned, passed and deleted) in a ViewPager, with a tab label for each
 * above it. Every page change highlights the selected tab. The first time a page is shown, it
 * starts that child fragment's initial load: at once if the child is ready, or deferred through
 * setDoItToTrue until the child's onLogin. The selected page survives recreation through the saved
 * bundle, and a factory argument can open the pager on the deleted page. Tapping the tab of the
 * page already shown scrolls that list to the top.
 */
package com.welvotec.welvotec.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.adapter.MyBurblePagerAdapter;
import com.welvotec.welvotec.ui.base.AuthenticatedFragment;

public class MyBurblesFragment extends AuthenticatedFragment {

    String TAG = getClass().getName();
    /**
     * Bundle key under which the selected page is saved and restored.
     */
    String CurrentPageString = "CurrentPage";

    MainActivity mainActivity;

    private View btn_tab_interest_pinned;
    private TextView text_tab_interest_pinned;
    private View btn_tab_interest_passed;
    private TextView text_tab_interest_passed;
    private View btn_tab_interest_deleted;
    private TextView text_tab_interest_deleted;

    ViewPager view_pager_interest_burbles;
    MyBurblePagerAdapter myBurblePagerAdapter;
    /**
     * Per-page flags, so that each child's first load is requested only once for this fragment
     * instance; later visits rely on the child's own refresh and paging.
     */
    private boolean doneBurbleInterestPinned = false;
    private boolean doneBurbleInterestPassed = false;
    private boolean doneBurbleInterestDeleted = false;

    /**
     * Set by onLogin and passed to each child's firstLoad; whatever value it holds at the first
     * visit is used.
     */
    User thisUser;

    public MyBurblesFragment() {
    }

    // Factory method(s)
    public static MyBurblesFragment newInstance(boolean shouldGoToDeletedBurbles) {
        MyBurblesFragment myBurbles = new MyBurblesFragment();
        Bundle args = new Bundle();
        args.putBoolean("isGoToDeletedBurbles", shouldGoToDeletedBurbles);
        myBurbles.setArguments(args);
        return myBurbles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myburbles, container, false);

        mainActivity = (MainActivity) getActivity();

        btn_tab_interest_pinned = view.findViewById(R.id.btn_tab_interest_pinned);
        text_tab_interest_pinned = (TextView) view.findViewById(R.id.text_tab_interest_pinned);
        btn_tab_interest_passed = view.findViewById(R.id.btn_tab_interest_passed);
        text_tab_interest_passed = (TextView) view.findViewById(R.id.text_tab_interest_passed);
        btn_tab_interest_deleted = view.findViewById(R.id.btn_tab_interest_deleted);
        text_tab_interest_deleted = (TextView) view.findViewById(R.id.text_tab_interest_deleted);

        view_pager_interest_burbles = (ViewPager) view.findViewById(R.id.view_pager_interest_burbles);

        myBurblePagerAdapter = new MyBurblePagerAdapter(getChildFragmentManager());
        view_pager_interest_burbles.setAdapter(myBurblePagerAdapter);
        // With three pages and a limit of 2, every page stays alive, so switching tabs keeps each
        // child's view and subscription.
        view_pager_interest_burbles.setOffscreenPageLimit(2);

        view_pager_interest_burbles.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeTabButtonAndLoadData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // -1 means no page was saved, so the pager stays on its default page.
        if (savedInstanceState != null) {
            int currentPage = savedInstanceState.getInt(CurrentPageString, -1);
            if (currentPage != -1) {
                view_pager_interest_burbles.setCurrentItem(currentPage);
            }
        }

        // A fresh start with the deleted flag moves to page 2 and relies on the page-change
        // listener to style and load it; otherwise the current page is handled directly, and the
        // done flags make a second call for the same page harmless.
        if (savedInstanceState == null && getArguments() != null
                && getArguments().getBoolean("isGoToDeletedBurbles", false)) {
            view_pager_interest_burbles.setCurrentItem(2); // deleted page
        } else {
            changeTabButtonAndLoadData(view_pager_interest_burbles.getCurrentItem());
        }

        btn_tab_interest_pinned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this tab's page is already shown, its list scrolls to the top; otherwise the
                // pager switches, and the listener does the rest.
                if (view_pager_interest_burbles.getCurrentItem() == 0)
                    myBurblePagerAdapter.myBurblePinnedMyFragment.scrollToFirst();
                else
                    view_pager_interest_burbles.setCurrentItem(0);
            }
        });

        btn_tab_interest_passed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view_pager_interest_burbles.getCurrentItem() == 1)
                    myBurblePagerAdapter.myBurblePassedFragment.scrollToFirst();
                else
                    view_pager_interest_burbles.setCurrentItem(1);
            }
        });

        btn_tab_interest_deleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view_pager_interest_burbles.getCurrentItem() == 2)
                    myBurblePagerAdapter.myBurbleDeletedFragment.scrollToFirst();
                else
                    view_pager_interest_burbles.setCurrentItem(2);
            }
        });


        return view;
    }

    /**
     * A request made before the view exists is dropped.
     */
    public void changeToPage(int page) {
        if (view_pager_interest_burbles != null) {
            view_pager_interest_burbles.setCurrentItem(page);
        }
    }

    /**
     * Page 0 is pinned and 1 is passed; any other value, including 2, is treated as the deleted
     * page. The selected label turns blue at scale 1.04, and the others turn gray at scale 1.
     */
    final void changeTabButtonAndLoadData(int page) {
        switch (page) {
            case 0:
                text_tab_interest_pinned.setTextColor(getResources().getColor(R.color.common_blue));
                text_tab_interest_pinned.setScaleX(1.04f);
                text_tab_interest_pinned.setScaleY(1.04f);
                text_tab_interest_passed.setTextColor(getResources().getColor(R.color.common_gray));
                text_tab_interest_passed.setScaleX(1f);
                text_tab_interest_passed.setScaleY(1f);
                text_tab_interest_deleted.setTextColor(getResources().getColor(R.color.common_gray));
                text_tab_interest_deleted.setScaleX(1f);
                text_tab_interest_deleted.setScaleY(1f);

                // If the child has already had onLogin, it loads now; if not, it is flagged so its
                // own onLogin loads. Either way the page is marked done.
                if (doneBurbleInterestPinned == false) {
                    // 최초 로딩하기 위해
                    if (myBurblePagerAdapter.myBurblePinnedMyFragment.getIsReady() == true)
                        myBurblePagerAdapter.myBurblePinnedMyFragment.firstLoad(thisUser);
                    else
                        myBurblePagerAdapter.myBurblePinnedMyFragment.setDoItToTrue();
                    doneBurbleInterestPinned = true;
                }
                break;
            case 1:
                text_tab_interest_pinned.setTextColor(getResources().getColor(R.color.common_gray));
                text_tab_interest_pinned.setScaleX(1f);
                text_tab_interest_pinned.setScaleY(1f);
                text_tab_interest_passed.setTextColor(getResources().getColor(R.color.common_blue));
                text_tab_interest_passed.setScaleX(1.04f);
                text_tab_interest_passed.setScaleY(1.04f);
                text_tab_interest_deleted.setTextColor(getResources().getColor(R.color.common_gray));
                text_tab_interest_deleted.setScaleX(1f);
                text_tab_interest_deleted.setScaleY(1f);

                // Same first-load rule as the pinned page.
                if (doneBurbleInterestPassed == false) {
                    // 최초 로딩하기 위해
                    if (myBurblePagerAdapter.myBurblePassedFragment.getIsReady() == true)
                        myBurblePagerAdapter.myBurblePassedFragment.firstLoad(thisUser);
                    else
                        myBurblePagerAdapter.myBurblePassedFragment.setDoItToTrue();
                    doneBurbleInterestPassed = true;
                }
                break;
            default:
                text_tab_interest_pinned.setTextColor(getResources().getColor(R.color.common_gray));
                text_tab_interest_pinned.setScaleX(1f);
                text_tab_interest_pinned.setScaleY(1f);
                text_tab_interest_passed.setTextColor(getResources().getColor(R.color.common_gray));
                text_tab_interest_passed.setScaleX(1f);
                text_tab_interest_passed.setScaleY(1f);
                text_tab_interest_deleted.setTextColor(getResources().getColor(R.color.common_blue));
                text_tab_interest_deleted.setScaleX(1.04f);
                text_tab_interest_deleted.setScaleY(1.04f);
                // Same first-load rule as the pinned page.
                if (doneBurbleInterestDeleted == false) {
                    // 최초 로딩하기 위해
                    if (myBurblePagerAdapter.myBurbleDeletedFragment.getIsReady() == true)
                        myBurblePagerAdapter.myBurbleDeletedFragment.firstLoad(thisUser);
                    else
                        myBurblePagerAdapter.myBurbleDeletedFragment.setDoItToTrue();
                    doneBurbleInterestDeleted = true;
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLogin(User thisUser) {
        // Only stores the user; loading starts when a page is first shown.
        this.thisUser = thisUser;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CurrentPageString, view_pager_interest_burbles.getCurrentItem());
    }

}
