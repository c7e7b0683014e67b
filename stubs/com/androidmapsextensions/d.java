// Stand-in for android-maps-extensions' GoogleMap.CancelableCallback (obfuscated as com.androidmapsextensions.d in the app's code): told when a camera animation ends.
package com.androidmapsextensions;

public interface d {
    void onFinish();

    void onCancel();
}
