/*
 * Shows one intro text page chosen by position. newInstance stores the position in the arguments,
 * which Android keeps when it recreates the fragment, and onCreateView reads it back to pick the
 * text.
 */
package com.welvotec.welvotec.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvotec.welvotec.R;

/**
 * One page of the app preview shown before the login page.
 */
public class IntroPageFragment extends Fragment {
    /**
     * Page texts in page order. The position is used as an index here, so valid positions are 0 to
     * 3 and any other throws.
     */
    private static final int[] PAGE_TEXTS = {R.string.intro_page_1, R.string.intro_page_2, R.string.intro_page_3, R.string.intro_page_4};

    public static IntroPageFragment newInstance(int position) {
        IntroPageFragment fragment = new IntroPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intro_page, container, false);
        TextView text_intro_page = (TextView) rootView.findViewById(R.id.text_intro_page);
        text_intro_page.setText(PAGE_TEXTS[getArguments().getInt("position")]);
        return rootView;
    }
}
