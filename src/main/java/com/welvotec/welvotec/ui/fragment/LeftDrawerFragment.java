/*
 * Builds the navigation drawer's menu and links each entry to MainActivity. The host must be
 * MainActivity, because it is cast when the view is created. Every entry first closes the drawer,
 * then switches the main screen, opens the profile or settings, or starts an outside app through a
 * chooser. Which entry looks selected follows themeStatus, which comes from the arguments at
 * creation and from later changeIcon calls by the host.
 */
package com.welvotec.welvotec.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.ui.activity.MainActivity;
import com.welvotec.welvotec.ui.activity.SettingsActivity;

/**
 * The left drawer's menu: each entry switches MainActivity to its screen, and the entry of the
 * current screen is shown selected. The opinion entry writes a mail to the company, the invite
 * entry shares an invitation through another app.
 */
public class LeftDrawerFragment extends Fragment {
    /**
     * Argument key for the selected screen, written by newInstance and read in onCreateView.
     */
    private static final String KEY_THEME_STATUS = "themeStatus";

    View btn_menu_home, btn_menu_my_burbles, btn_menu_news_feed, btn_menu_chat_list, btn_menu_following;
    /**
     * Screen whose entry is shown selected; it stays HOME when no arguments were given.
     */
    MainActivity.ThemeStatus themeStatus = MainActivity.ThemeStatus.HOME;

    public static LeftDrawerFragment newInstance(MainActivity.ThemeStatus themeStatus) {
        LeftDrawerFragment fragment = new LeftDrawerFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_THEME_STATUS, themeStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_left_drawer, container, false);
        // Cast once and captured by every click handler; a host that is not MainActivity fails
        // here.
        final MainActivity mainActivity = (MainActivity) getActivity();

        btn_menu_home = rootView.findViewById(R.id.btn_menu_home);
        btn_menu_my_burbles = rootView.findViewById(R.id.btn_menu_my_burbles);
        btn_menu_news_feed = rootView.findViewById(R.id.btn_menu_news_feed);
        btn_menu_chat_list = rootView.findViewById(R.id.btn_menu_chat_list);
        btn_menu_following = rootView.findViewById(R.id.btn_menu_following);

        btn_menu_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler closes the drawer before it acts.
                mainActivity.closeLeftDrawer();
                mainActivity.changeToHomeMenu(false);
            }
        });
        btn_menu_my_burbles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.closeLeftDrawer();
                mainActivity.changeToMyBurblesMenu(false);
            }
        });
        btn_menu_news_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.closeLeftDrawer();
                mainActivity.changeToNewsFeedMenu();
            }
        });
        btn_menu_chat_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.closeLeftDrawer();
                mainActivity.changeToChatListMenu();
            }
        });
        btn_menu_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.closeLeftDrawer();
                mainActivity.changeToFollowingMenu();
            }
        });
        rootView.findViewById(R.id.btn_menu_my_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.closeLeftDrawer();
                mainActivity.openMyProfile();
            }
        });
        rootView.findViewById(R.id.btn_menu_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.closeLeftDrawer();
                // Settings opens as a separate activity rather than a menu switch, and none of the
                // five selectable entries stands for it.
                startActivity(new Intent(mainActivity, SettingsActivity.class));
            }
        });
        rootView.findViewById(R.id.main_menu_opinion_left_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.closeLeftDrawer();
                // SENDTO with a mailto URI offers only apps that handle mail. The recipient is the
                // app's company address and the subject is filled in.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", MyApplication.companyEmail, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_opinion_subject));
                // When no app can handle mailto, the user gets a toast and no chooser is opened.
                if (intent.resolveActivity(mainActivity.getPackageManager()) == null) {
                    Toast.makeText(mainActivity, R.string.send_opinion_error_not_found_email_client, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(Intent.createChooser(intent, getString(R.string.send_opinion_dialog_title)));
                }
            }
        });
        rootView.findViewById(R.id.main_menu_invite_friends_left_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.closeLeftDrawer();
                // A plain-text share: any app that accepts text/plain can carry the invitation
                // message, picked through a chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.message_invite_people_to_welvotec));
                startActivity(Intent.createChooser(intent, getString(R.string.app_chooser_title_invite_people_to_welvotec)));
            }
        });

        // Arguments, when present, overwrite any status stored by an earlier changeIcon call; the
        // selection is then applied now that the buttons exist.
        if (getArguments() != null) {
            themeStatus = (MainActivity.ThemeStatus) getArguments().getSerializable(KEY_THEME_STATUS);
        }
        changeIcon(themeStatus);
        return rootView;
    }

    /**
     * Can be called at any time. Before the view is built it only stores the status. Afterwards it
     * also marks exactly one of the five entries selected, or none if the status matches no entry.
     */
    public void changeIcon(MainActivity.ThemeStatus themeStatus) {
        this.themeStatus = themeStatus;
        // btn_menu_home stands for all five buttons, which onCreateView finds together.
        if (btn_menu_home == null) {
            return;
        }
        btn_menu_home.setSelected(themeStatus == MainActivity.ThemeStatus.HOME);
        btn_menu_my_burbles.setSelected(themeStatus == MainActivity.ThemeStatus.MY_BURBLES);
        btn_menu_news_feed.setSelected(themeStatus == MainActivity.ThemeStatus.NEWS_FEED);
        btn_menu_chat_list.setSelected(themeStatus == MainActivity.ThemeStatus.CHAT_LIST);
        btn_menu_following.setSelected(themeStatus == MainActivity.ThemeStatus.FOLLOWING);
    }
}
