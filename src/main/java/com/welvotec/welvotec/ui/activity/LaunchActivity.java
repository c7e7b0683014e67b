/*
 * Splash screen: it clears the application cache, then opens MainActivity after two seconds unless
 * the activity has been destroyed, and finishes either way. While it is in the foreground, two
 * fast periodic timers repaint random tiles of a grayed pixel map. onResume starts those timers
 * and onPause cancels them through a shared CompositeSubscription. The window-focus callback
 * records the intro view's size as the display width and height.
 */
package com.welvotec.welvotec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.model.PixelWorldMap;
import com.welvotec.welvotec.ui.view.PixelMapView;
import com.welvotec.welvotec.util.ErrorHandler;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class LaunchActivity extends Activity {

    View part_intro;
    PixelMapView pixel_map;

    /**
     * Holds only the repaint timers started in onResume; the two-second launch timer is not added
     * to it.
     */
    private CompositeSubscription subscriptions = Subscriptions.from(Subscriptions.empty());

    /**
     * Set in onDestroy and checked by the launch timer, so a destroyed splash does not open
     * MainActivity.
     */
    boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        part_intro = (View) findViewById(R.id.part_intro);
        pixel_map = (PixelMapView) findViewById(R.id.pixel_map);

        MyApplication.clearCache();

        // This timer is not added to subscriptions, so pausing does not cancel it. After two
        // seconds it starts MainActivity only if isExit is false, and calls finish() in both
        // cases.
        Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (!isExit){
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    public void onPause(){
        super.onPause();
        // An unsubscribed CompositeSubscription immediately unsubscribes anything added to it
        // later, so a new one is created for the next onResume.
        subscriptions.unsubscribe();
        subscriptions = Subscriptions.from(Subscriptions.empty());
    }

    @Override
    public void onResume(){
        super.onResume();

        // Each resume builds a new map, and the tiles are drawn gray.
        final PixelWorldMap pixelWorldMap = new PixelWorldMap();
        pixel_map.setGrayDrawable(true);

        // The timers tick far faster than a busy main thread takes the ticks; the ones it cannot
        // take yet are dropped, as observeOn's small buffer would overflow and end the animation.
        final Subscription subscribe1 = Observable.timer(0, 1000, TimeUnit.MICROSECONDS)
                .subscribeOn(Schedulers.newThread())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError("LaunchActivity", e);
                    }

                    @Override
                    public void onNext(Long aLong) {

                        // The period is 1000 microseconds, about 1000 ticks per second. Each tick
                        // sends one random tile with 50 to the view.
                        pixel_map.updateMapTile(pixelWorldMap.peekRandomMapTile(), 50);
                    }
                });

        // The period is 5000 microseconds, about 200 ticks per second. Each tick sends a random
        // tile with -255.
        final Subscription subscribe12 = Observable.timer(0, 5000, TimeUnit.MICROSECONDS)
                .subscribeOn(Schedulers.newThread())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError("LaunchActivity", e);
                    }

                    @Override
                    public void onNext(Long aLong) {

                        pixel_map.updateMapTile(pixelWorldMap.peekRandomMapTile(), -255);
                    }
                });

        subscriptions.add(subscribe1);
        subscriptions.add(subscribe12);
    }

    /**
     * Runs on every focus change, gained or lost, and overwrites the stored display size with the
     * current width and height of part_intro.
     */
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        MyApplication.setDisplayWidth(part_intro.getWidth());
        MyApplication.setDisplayHeight(part_intro.getHeight());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isExit = true;
    }
}
