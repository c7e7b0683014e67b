/*
 * Provides one shared instance that writes and reads Java-serialised objects as files, creates and
 * deletes directories, and feeds a cache-trimming thread. Building the instance starts a CacheTask
 * thread. Each writeFile then queues the cache.data path of the folder it wrote into, and that
 * thread prunes the folder. readFile stamps each file it reads with the current time, so
 * last-modified order also serves as least-recently-used order for pruning.
 */
package com.welvotec.welvotec.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 파일 읽기 쓰기 관련 매니저
 */
public class FIleManager {
    //TODO: !MainThread Write && Read
    private final long MEGA = 1000000;
    /**
     * Created eagerly when the class loads; the constructor also starts the cache thread.
     */
    private static FIleManager instance = new FIleManager();

    private Thread cacheTask;

    /**
     * Holds the cache.data paths that CacheTask consumes. The queue is unbounded, so add() does
     * not block writers.
     */
    BlockingQueue<String> jobTask;
    /**
     * CacheTask's loop reads this flag; while it is false, the thread keeps waiting for work.
     */
    boolean exitCode;

    private FIleManager() {
        jobTask = new LinkedBlockingQueue<String>();
        exitCode = false;

        runTask();

    }

    public void runTask(){
        cacheTask = new Thread(new CacheTask(this));
        cacheTask.start();
    }

    /**
     * File 정렬 Last Modify 순으로
     *
     * @param listFiles
     */
    public File[] sortFileListLastModify(File[] listFiles) {
        // Sorts the array in place by ascending last-modified time, oldest first, and returns the
        // same array that was passed in.
        Arrays.sort(listFiles, new LastModifiedComparator(FIleManager.this));
        return listFiles;
    }

    public static FIleManager getinstance() {
        return instance;
    }

    public void makeDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
    }

    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns true whenever the file existed, without checking the result of delete().
        if (file != null && file.exists()) {
            file.delete();
            return true;
        } else {
            return false;
        }
    }

    public boolean isFileExist(String filepath) {
        File file = new File(filepath);
        if (file != null && file.exists()) return true;
        else return false;
    }

    /**
     * Returns true only if writing and closing succeeded; the folder's cache.data path is queued
     * either way.
     */
    public boolean writeFile(String filePath, Object data) {
        boolean result = false;

        try {
            ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(filePath));

            objOut.writeObject(data);

            objOut.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        File file = new File(filePath);
        String path = file.getPath();
        // Replaces the file name with cache.data to get the folder's limit file. For example,
        // /cache/THUMB/x.data becomes /cache/THUMB/cache.data.
        path = path.replace(file.getName(), "cache.data");

        jobTask.add(path);

        return result;
    }

    /**
     * Deletes the tree depth first, because a directory must be empty before it can be removed.
     * Returns 1 if the path existed and 0 otherwise.
     */
    public int deleteDirectory(String path) {

        int result = 0;

        File file = new File(path);
        if (file.exists() == true) {

            File[] FileList = file.listFiles();
            for (File deleteFile : FileList) {

                if (deleteFile.isDirectory() == true) {

                    deleteDirectory(deleteFile.getAbsolutePath());
                } else { // file
                    deleteFile.delete();
                }
            }

            file.delete();
            result = 1;

        }

        return result;
    }

    /**
     * @return 읽고자하는 파일의 객체 없으면 null
     */

    public Object readFile(String filePath) {
        // Stays null when the file cannot be opened or deserialised, which callers treat as "not
        // found".
        Object readObject = null;

        ObjectInputStream objIn = null;

        try {
            objIn = new ObjectInputStream((new FileInputStream(filePath)));
            readObject = objIn.readObject();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                objIn.close();

                File file = new File(filePath);

                // Touching the file on every read marks it as recently used, so it moves later in
                // CacheTask's oldest-first deletion order.
                file.setLastModified(new Date().getTime());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return readObject;
    }


}
