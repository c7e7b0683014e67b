/*
 * Overlay that shows one of three states over a chosen background: a progress indicator, a retry
 * button or an error message. Each constructor inflates the loading layout into itself and caches
 * its children. Each show method sets the visibility of all three children, so switching states
 * fully replaces the previous one, and then makes the overlay visible.
 */
package com.welvotec.welvotec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.welvotec.R;

public class LoadingView extends RelativeLayout {


    private View background_loading_view;
    private View progress_loading_view;
    /**
     * Holds the retry button, found by the btn_retry_loading_view id.
     */
    private View btn_retry_user_profile;
    private TextView text_error_message_loading_view;


    public LoadingView(Context context)
    {
        super(context);
        setUi(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUi(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUi(context);
    }

    private void setUi(Context context)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_include_loading, this, true);

        background_loading_view = findViewById(R.id.background_loading_view);
        progress_loading_view = findViewById(R.id.progress_loading_view);
        btn_retry_user_profile = findViewById(R.id.btn_retry_loading_view);
        text_error_message_loading_view = (TextView) findViewById(R.id.text_error_message_loading_view);
    }

    public void showLoading(boolean isTransparent)
    {
        setBackgroundTransparent(isTransparent);
        progress_loading_view.setVisibility(VISIBLE);
        btn_retry_user_profile.setVisibility(View.GONE);
        text_error_message_loading_view.setVisibility(View.GONE);
        setVisibility(VISIBLE);
    }

    public void showFail(boolean isTransparent, OnClickListener retryListener)
    {
        setBackgroundTransparent(isTransparent);
        progress_loading_view.setVisibility(View.GONE);
        btn_retry_user_profile.setVisibility(View.VISIBLE);
        // The retry listener stays attached after a switch to another state, but the button is
        // hidden there.
        btn_retry_user_profile.setOnClickListener(retryListener);
        text_error_message_loading_view.setVisibility(View.GONE);
        setVisibility(VISIBLE);
    }


    public void showErrorMessage(boolean isTransparent, String errorMessage)
    {
        setBackgroundTransparent(isTransparent);
        progress_loading_view.setVisibility(View.GONE);
        btn_retry_user_profile.setVisibility(View.GONE);
        text_error_message_loading_view.setVisibility(View.VISIBLE);
        text_error_message_loading_view.setText(errorMessage);
        setVisibility(VISIBLE);
    }

    /**
     * True picks the background_color drawable and false the background_index_map drawable. Either
     * is applied to the inner background view, not to this layout.
     */
    private void setBackgroundTransparent(boolean isTransparent)
    {
        if( isTransparent )
        {
            background_loading_view.setBackgroundResource(R.drawable.background_color);
        }
        else
        {
            background_loading_view.setBackgroundResource(R.drawable.background_index_map);
        }
    }

    /**
     * Only this layout is hidden; the children keep their state until the next show call resets
     * them.
     */
    public void hideView()
    {
        setVisibility(View.GONE);
    }


}
