/*
 * Support-library Fragment that forwards startActivityForResult and onActivityResult to a wrapped
 * platform android.app.Fragment, so activities are started from, and results routed back through,
 * the native fragment.
 */
package com.welvotec.welvotec.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class NativeFragmentWrapper extends Fragment {
    private final android.app.Fragment nativeFragment;

    public NativeFragmentWrapper(android.app.Fragment nativeFragment) {
        this.nativeFragment = nativeFragment;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        nativeFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        nativeFragment.onActivityResult(requestCode, resultCode, data);
    }
}
