/*
 * Turns clicks on a view into an Observable of that view; it replaces any earlier click listener,
 * and clicks made before subscription are not delivered.
 */
package com.welvotec.welvotec.util;

import android.view.View;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxHelper {
    public static <T extends View> Observable<T> clicksFrom(T view) {
        final PublishSubject<T> subject = PublishSubject.create();
        view.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override public void onClick(View v) {
                subject.onNext((T) v);
            }
        });
        return subject;
    }
}
