/*
 * Both methods copy a SparseArray's values, in its key order, into a new ArrayList sized to match.
 * The event version then sorts that list with the given comparator, while the friend list keeps
 * key order.
 */
package com.welvotec.welvotec.util;

import android.util.SparseArray;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.Friend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Copies the actors' SparseArray caches into lists for the UI.
 */
public class CollectionConverter {

    public static ArrayList<Friend> friendSparseArrayToList(SparseArray<Friend> sparseArray) {
        ArrayList<Friend> list = new ArrayList<>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            list.add(sparseArray.valueAt(i));
        }
        return list;
    }

    public static ArrayList<Burble> eventSparseArrayToList(SparseArray<Burble> sparseArray, Comparator<Burble> comparator) {
        ArrayList<Burble> list = new ArrayList<>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            list.add(sparseArray.valueAt(i));
        }
        // Collections.sort is stable, so burbles the comparator ranks equal keep their key order.
        Collections.sort(list, comparator);
        return list;
    }
}
