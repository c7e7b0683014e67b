/*
 * Runs as a background worker that trims cache folders. It takes cache.data paths queued by
 * FIleManager.writeFile, reads the CacheData stored there, and deletes the oldest files in that
 * folder until the folder is within its size limit. It shares the jobTask queue and the exitCode
 * flag with the FIleManager that created it.
 */
package com.welvotec.welvotec.util;

import java.io.File;

import org.apache.commons.io.FileUtils;

class CacheTask implements Runnable{

    final FIleManager fileManager;

    CacheTask(FIleManager fileManager){
        this.fileManager = fileManager;
    }

    @Override
    public void run() {
        ErrorHandler.logDebug(this.getClass().getName(), "Thread Start");
        // The thread keeps running while exitCode is false, and after exitCode turns true it still
        // drains any paths left in the queue.
        while (fileManager.exitCode == false || fileManager.jobTask.isEmpty() == false) {
            try {
                // take() blocks until a path is queued, so the thread idles here between writes.
                String path = fileManager.jobTask.take();
                ErrorHandler.logDebug(this.getClass().getName(), path);

                CacheData cacheData = (CacheData) fileManager.readFile(path);
                // readFile returns null when the file cannot be read or deserialised, so that job
                // is skipped.
                if(cacheData == null){
                    continue;
                }

                // MB 단위 -> byte
                long size = cacheData.getSize() * 1000000L;

                File cacheFdoer = new File(cacheData.getPath());
                // FileUtils.sizeOf sums the folder's contents. For example, a limit of 10 becomes
                // 10,000,000 bytes, and one file is removed per pass until the total is no longer
                // above that.
                while (size < FileUtils.sizeOf(cacheFdoer)) {
                    File[] files = cacheFdoer.listFiles();

                    fileManager.sortFileListLastModify(files);
                    // cache.data holds the limit itself, so when it sorts first, the next oldest
                    // file is deleted instead.
                    if (files[0].getName().equals("cache.data")) {
                        files[1].delete();
                        ErrorHandler.logDebug(this.getClass().getName(), "old file Delete :: " + files[1].getName());
                    }
                    else {
                        files[0].delete();
                        ErrorHandler.logDebug(this.getClass().getName(), "old file Delete :: " + files[0].getName());

                    }

                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ErrorHandler.logDebug(this.getClass().getName(), "Thread exit");
    }
}
