/*
 * Shows the photos of a list of burbles in a pager, with a toggleable text panel and a button that
 * opens a burble's detail view. onCreate reads the burble list, a starting photo index and a back
 * flag from the intent, then hides the overlay views. onLogin later wires the listeners and builds
 * the adapter. The shared index is a flat position across every burble's photos in list order; it
 * follows the selected page and is mapped back to its owning burble.
 */
package com.welvotec.welvotec.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.BurbleManager;
import com.welvotec.welvotec.actor.User;
import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.ui.base.AuthenticatedActivity;
import com.welvotec.welvotec.ui.view.BurbleImageViewPageAdapter;
import com.welvotec.welvotec.ui.view.CustomViewPager;
import com.welvotec.welvotec.ui.view.PagingEnableListener;
import com.welvotec.welvotec.util.WelvoTecDateTime;

import java.util.ArrayList;

public class BurbleImageViewerActivity extends AuthenticatedActivity implements PagingEnableListener {

    CustomViewPager viewPage;
    /**
     * Set from the intent in onCreate; each burble's photo list takes up consecutive pager
     * positions.
     */
    ArrayList<Burble> events;
    BurbleImageViewPageAdapter burbleImageViewPageAdapter;
    TextView event_image_view_cntnt_text;
    LinearLayout event_image_view_cntnt_area;
    TextView event_image_view_title_text;
    Button btn_event_detail;
    Button btn_event_cnt;
    /**
     * Tracks whether the content area is shown, so the count button can toggle it and a page
     * change can reset it.
     */
    boolean bCntntShow = false;
    BurbleImageViewerActivity me;
    /**
     * Flat photo position: starts at the intent value, then follows the selected page.
     */
    int index = 0;
    /**
     * When true, the detail button only closes this screen instead of opening the burble's detail
     * view.
     */
    boolean back = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_event);
        me = this;
        events = (ArrayList<Burble>) getIntent().getSerializableExtra("burbleDetail");
        index = getIntent().getIntExtra("index",0);
        back = getIntent().getBooleanExtra("back",false);
        init_ui();
    }

    @Override
    public void onLogin(User user) {
        // Listeners and the adapter are set up only once onLogin runs, not in onCreate.
        init_event(user) ;
        init_data();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void init_ui(){
        viewPage = (CustomViewPager) findViewById(R.id.ath_main_image_view_pager);
        event_image_view_cntnt_text = (TextView) findViewById(R.id.event_image_view_cntnt_text);
        event_image_view_title_text = (TextView) findViewById(R.id.event_image_view_title_text);
        // Title, content area and both buttons start hidden; in this class only the content area
        // is made visible again, by the count button.
        event_image_view_title_text.setVisibility(View.INVISIBLE);
        event_image_view_cntnt_area = (LinearLayout) findViewById(R.id.event_image_view_cntnt_area);
        event_image_view_cntnt_area.setVisibility(View.INVISIBLE);
        btn_event_detail = (Button) findViewById(R.id.btn_event_detail);
        btn_event_detail.setVisibility(View.INVISIBLE);
        btn_event_cnt = (Button) findViewById(R.id.btn_event_cnt);
        btn_event_cnt.setVisibility(View.INVISIBLE);
    }

    private void init_event(final User user){
        btn_event_cnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( bCntntShow ){
                    event_image_view_cntnt_area.setVisibility(View.INVISIBLE);
                    bCntntShow = false ;
                }else {
                    event_image_view_cntnt_area.setVisibility(View.VISIBLE);
                    bCntntShow = true ;
                }
            }
        });
        btn_event_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( !back ){
                    // find the burble that owns the photo at the current index
                    int i=0 , photocnt=0 , qq = 0;
                    boolean flag = false;
                    // Counts photo positions until photocnt equals index. With lists of 2 and 3
                    // photos and index 3, burble 0 covers 0-1 and burble 1 covers 2-4, so qq ends
                    // at 1. If index is past the last photo, qq is left at the last burble.
                    for(i=0; i< events.size() ;i++){
                        for(int j=0 ;j < events.get(i).getPhotoLists().size(); j++, photocnt++){
                            if( index == photocnt ){
                                flag = true;
                                break;
                            }
                        }
                        if( flag == true ){
                            qq = i ;
                            break;
                        }
                        qq = i ;
                    }
                    BurbleManager.goBurbleDetailView(me, events.get(qq));
                    finish();
                    return;
                }
                finish();
            }
        });

        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // A new page hides the content area and resets the toggle state, and index follows
                // the page so the detail button finds the right burble.
                event_image_view_cntnt_area.setVisibility(View.INVISIBLE);
                index = position ;
                bCntntShow = false ;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private void init_data(){


        burbleImageViewPageAdapter = new BurbleImageViewPageAdapter(this, events, event_image_view_cntnt_text, event_image_view_title_text);
        viewPage.setAdapter(burbleImageViewPageAdapter);
        viewPage.setCurrentItem(index);
        // Same flat-index search as the detail button, here picking the burble whose title and
        // content fill the text views.
        int j=0, photocnt=0 ,k=0;
        boolean flag = false;
        for(j=0; j< events.size()  ;j++){
            for(int i=0 ;i < events.get(j).getPhotoLists().size(); i++, photocnt++){
                if( photocnt == index ){
                    flag = true; break;
                }
            }
            if( flag == true){
                k=j;
                break;
            }
            k=j;
        }
        event_image_view_title_text.setText(events.get(k).getTitle());
        // The content text is the burble's content, a blank line, then its creation time formatted
        // by WelvoTecDateTime.
        event_image_view_cntnt_text.setText(events.get(k).getContent()+"\n\n"+ WelvoTecDateTime.getTimeNewVersionWithTime(events.get(k).getCreatedAt()));

    }

    @Override
    public void onFix(boolean bFix){
        // Passes the listener's flag straight to the pager's setPaging.
        viewPage.setPaging(bFix);
    }
}
