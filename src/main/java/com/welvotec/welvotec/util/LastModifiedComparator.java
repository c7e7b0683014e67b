/*
 * Orders File objects by ascending last-modified time for FIleManager.sortFileListLastModify,
 * which puts the oldest file first.
 */
package com.welvotec.welvotec.util;

import java.io.File;
import java.util.Comparator;

class LastModifiedComparator implements Comparator<Object> {

    final FIleManager fileManager;

	LastModifiedComparator(FIleManager fileManager){
        this.fileManager = fileManager;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        long timelhs = ((File) lhs).lastModified();
        long timerhs = ((File) rhs).lastModified();

        // Compares the two timestamps directly instead of subtracting them, because the difference
        // of two longs may not fit in an int.
        return (timelhs > timerhs) ? 1 : ((timelhs < timerhs) ? -1 : 0);
    }
}
