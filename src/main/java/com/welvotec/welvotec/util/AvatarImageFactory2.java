/*
 * Builds avatar bitmaps from a 16-character code by mapping its fixed-width segments to drawable
 * resource names, stacking the six decoded drawables on one canvas, and scaling the result to a
 * square of the requested dp size. Codes are first sorted into citizen types: only normal codes
 * are composed, while anonymous, deactivated and system codes get fixed drawables. Composed
 * bitmaps are kept in a byte-bounded LRU cache keyed by code plus quality flag, and that flag also
 * chooses between the two drawable size sets. Callers get results synchronously, asynchronously
 * into a view on the main thread, as raw layer ids for an overlay view, or written to a PNG file.
 */
package com.welvotec.welvotec.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.LruCache;
import android.util.TypedValue;
import android.widget.ImageView;

import com.welvotec.welvotec.R;
import com.welvotec.welvotec.actor.MyApplication;
import com.welvotec.welvotec.ui.view.AvatarImageView;
import com.welvotec.welvotec.ui.view.AvatarImageViewOverlay;
import com.google.common.base.Optional;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Date;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AvatarImageFactory2 {
    private static final String TAG = "AvatarIamngeFactory2";

    private static final String EYE = "eye_";
    private static final String LIP = "lip_";
    private static final String HAIR = "hair_";
    private static final String ACCESSORY = "acc_";
    private static final String FACE = "face_";

    public static final String anonyAvatarCodePattern = "[abcd]#";
    public static final String anonyAvatarSymbol = "#";
    public static final String deactivatedAvatarCode = "#";
    public static final String systemAvatarCode = "asystem";
    public static final String initialAvatarCode = "a000000000000000";

    private static final int highQualityThreshold = 100;
    /**
     * The cap is the smaller of a fixed byte count and one twentieth of the heap the runtime
     * currently holds; the int cast applies before the division.
     */
    private static final int cacheSize = Math.min(20971520, (int)Runtime.getRuntime().totalMemory() / 20);

    /**
     * Read once at class load, so the application context must already be available before
     * anything touches this class.
     */
    private static Context context = MyApplication.getAppContext();
    private static Resources resources = context.getResources();

    /**
     * Because sizeOf returns byte counts, the LRU capacity is measured in bytes, and least
     * recently used bitmaps are evicted until the total fits under cacheSize.
     */
    private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    /**
     * Category of an avatar code as chosen by getCitizenType; only Normal codes are decoded into
     * layered images.
     */
    public static enum CitizenType {
        Normal,
        Anonymous,
        Deactivated,
        System
    }

    /**
     * Stores only when no usable entry exists, so an earlier bitmap for the same key is kept
     * rather than replaced, while a recycled entry counts as missing and is overwritten. The key
     * is the code with the boolean appended, e.g. a000000000000000 at low quality becomes
     * a000000000000000false.
     */
    static void addBitmapToCache(String key, boolean highQuality, Bitmap bitmap) {
        if (!getBitmapFromCache(key, highQuality).isPresent()) {
            mMemoryCache.put(key + highQuality, bitmap);
        }
    }

    /**
     * A recycled bitmap is reported as absent, so callers never get a bitmap whose pixels have
     * been freed and fall back to composing it again.
     */
    private static Optional<Bitmap> getBitmapFromCache(String key, boolean highQuality) {
        Bitmap bm = mMemoryCache.get(key + highQuality);
        if (bm != null && !bm.isRecycled()) {
            return Optional.of(bm);
        } else {
            return Optional.absent();
        }
    }

    /**
     * Blocks the calling thread until the image exists, so for an uncached normal code the
     * decoding and composition run on the caller's thread. Any failure is logged and the blank
     * avatar is returned at its own resource size, not scaled to sizeInDp.
     */
    public static Bitmap getAvatarImageSync(String code, int sizeInDp) {
        boolean highQuality = isHighQuality(sizeInDp);
        Bitmap bitmap;
        try {
            bitmap = getOriginalAvatarImage(code, highQuality).toBlocking().first();
            bitmap = resize(bitmap, sizeInDp);
        } catch (Exception e) {
            ErrorHandler.logError(TAG, "getAvatarImageSync onError", e);
            bitmap = getBlankAvatarImage();
        }
        return bitmap;
    }

    /**
     * 画像のリサイズ・初期画像の設定・エラーハンドリングまで行う
     */
    public static <T extends ImageView> void setAvatarImageAsync(final T target, String code, final int sizeInDp) {
        // The chain resolves the image, scales it, then swaps any upstream error for the blank
        // avatar; work runs on a new thread and the bitmap is set on the main thread. The blank
        // fallback bitmap and any cache hit are produced eagerly while the chain is built, on the
        // caller's thread.
        boolean highQuality = isHighQuality(sizeInDp);

        getOriginalAvatarImage(code, highQuality)
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bmp) {
                        return resize(bmp, sizeInDp);
                    }
                })
                .onErrorResumeNext(Observable.just(getBlankAvatarImage()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Upstream errors are already replaced by the blank image, so this handles
                        // only failures raised after that point.
                        ErrorHandler.logError(TAG, "setAvatarImageAsync onError: ", e);
                        target.setImageBitmap(getBlankAvatarImage());
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        target.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Same chain as the generic overload, but the result is delivered through setAvatarImageBitmap
     * of the AvatarImageView instead of setImageBitmap.
     */
    public static void setAvatarImageAsync(final AvatarImageView target, String code, final int sizeInDp) {
        boolean highQuality = isHighQuality(sizeInDp);

        getOriginalAvatarImage(code, highQuality)
                .map(new Func1<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap call(Bitmap bmp) {
                        return resize(bmp, sizeInDp);
                    }
                })
                .onErrorResumeNext(Observable.just(getBlankAvatarImage()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.logError(TAG, "setAvatarImageAsync onError", e);
                        target.setAvatarImageBitmap(getBlankAvatarImage());
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        target.setAvatarImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Slices the code exactly as decode does but hands the six resource ids straight to the
     * overlay view, so no bitmap is composed or cached here; the code must be at least 16
     * characters long.
     */
    public static void setAvatarImageOverlay(AvatarImageViewOverlay target, String code, boolean highQuality) {
        // Construct name
        String face = code.substring(1, 3);
        String hair = code.substring(3, 6);
        String eye = code.substring(6, 8);
        String lip = code.substring(8, 10);
        String acc0 = code.substring(10, 13);
        String acc1 = code.substring(13, 16);

        String prefix = highQuality ? "250_" : "90_";
        // The ids are ordered face, eye, hair, lip, accessory, accessory, which differs from the
        // segment order inside the code string and fixes the order in which the view receives
        // them.
        String[] ids = {
                "avatar_"+prefix+FACE+face,
                "avatar_"+prefix+EYE+eye,
                "avatar_"+prefix+HAIR+hair,
                "avatar_"+prefix+LIP+lip,
                "avatar_"+prefix+ACCESSORY+acc0,
                "avatar_"+prefix+ACCESSORY+acc1
        };

        // Find resource
        int[] resources = new int[6];
        for (int i=0; i<resources.length; i++) {
            resources[i] = findDrawableIdFromName(ids[i]);
        }

        target.setAvatarImageBitmap(resources);
    }

    /**
     * Strictly greater: 100 dp uses the 90_ set, 101 dp the 250_ set.
     */
    private static boolean isHighQuality(int sizeInDp) {
        return sizeInDp > highQualityThreshold;
    }

    /**
     * For normal codes the cache is checked when the observable is created, but an uncached image
     * is decoded, composed and cached only on subscription, so that work runs on whatever thread
     * the subscriber picks. The other types decode their fixed drawable immediately and wrap it.
     */
    private static Observable<Bitmap> getOriginalAvatarImage(final String code, final boolean highQuality) {
        final Observable<Bitmap> imageObservable;
        Bitmap imageBitmap;

        switch (getCitizenType(code)) {
            case Normal:
                if (getBitmapFromCache(code, highQuality).isPresent()) {
                    ErrorHandler.logDebug(TAG, "get avatar image from cache :" + code + highQuality);
                    imageObservable = Observable.just(getBitmapFromCache(code, highQuality).get());
                } else {
                    ErrorHandler.logDebug(TAG, "get avatar image from resource composition :" + code);
                    imageObservable = Observable.just(code)
                            .map(new Func1<String, int[]>() {
                                @Override
                                public int[] call(String code) {
                                    return decode(code, highQuality);
                                }
                            }).map(new Func1<int[], Bitmap>() {
                                @Override
                                public Bitmap call(int[] ids) {
                                    final Bitmap bitmap = composeAvatarImage(ids);
                                    // キャッシュに画像を追加
                                    addBitmapToCache(code, highQuality, bitmap);
                                    return bitmap;
                                }
                            });
                }
                break;
            case Anonymous:
                imageBitmap = getAnonymousAvatarImage();
                imageObservable = Observable.just(imageBitmap);
                break;
            case Deactivated:
                imageBitmap = getBlankAvatarImage();
                imageObservable = Observable.just(imageBitmap);
                break;
            case System:
                imageBitmap = getSystemAvatarImage();
                imageObservable = Observable.just(imageBitmap);
                break;
            default:
                imageBitmap = getBlankAvatarImage();
                imageObservable = Observable.just(imageBitmap);
                break;

        }
        return imageObservable;
    }

    /**
     * Null and the bare # are deactivated. matches requires the whole string to fit the pattern,
     * so a#, b#, c# and d# are anonymous while e# or a#1 are not. asystem is the system code, and
     * everything else, malformed strings included, is treated as Normal and later sliced by
     * decode.
     */
    public static CitizenType getCitizenType(String code) {
        if (code == null || code.equals(deactivatedAvatarCode)) {
            return CitizenType.Deactivated;
        } else if (code.matches(anonyAvatarCodePattern)) {
            return CitizenType.Anonymous;
        } else if(code.equals(systemAvatarCode)) {
            return CitizenType.System;
        } else {
            return CitizenType.Normal;
        }
    }

    public static String getSystemAvatarCode() {
        return systemAvatarCode;
    }

    public static String getDeactivatedAvatarCode() {
        return deactivatedAvatarCode;
    }

    /**
     * Picks one value from each resource array uniformly with Math.random and joins them behind a
     * leading a, in the segment order decode reads: face, hair, eye, lip, then two accessories.
     * The values must have the widths decode expects (2, 3, 2, 2, 3, 3) for the code to decode.
     */
    public static String getRandomAvatarCode() {
        String[] val_face = MyApplication.getAppContext().getResources().getStringArray(R.array.avatar_face);
        String[] val_hair = MyApplication.getAppContext().getResources().getStringArray(R.array.avatar_hair);
        String[] val_eye = MyApplication.getAppContext().getResources().getStringArray(R.array.avatar_eye);
        String[] val_lip = MyApplication.getAppContext().getResources().getStringArray(R.array.avatar_lip);
        String[] val_acc = MyApplication.getAppContext().getResources().getStringArray(R.array.avatar_accessory);

        String face = val_face[(int) Math.floor(Math.random()*val_face.length)];
        String hair = val_hair[(int) Math.floor(Math.random()*val_hair.length)];
        String eye = val_eye[(int) Math.floor(Math.random()*val_eye.length)];
        String lip = val_lip[(int) Math.floor(Math.random()*val_lip.length)];
        int acc0Idx = (int) Math.floor(Math.random()*val_acc.length);
        String acc0 = val_acc[acc0Idx];
        int acc1Idx = (int) Math.floor(Math.random()*val_acc.length);
        String acc1 = val_acc[acc1Idx];

        // Avoid two accessories of the same kind
        if(val_acc[acc1Idx].substring(0,2).equals(val_acc[acc0Idx].substring(0,2))) {
            int newIdx;
            // When the first two characters match, the second accessory is replaced by position:
            // indices 0 to 2 move to 3, any other index moves three back, e.g. 7 becomes 4. This
            // needs at least four accessory values.
            if(acc1Idx == 0 || acc1Idx == 1 || acc1Idx == 2) {
                newIdx = 3;
            } else {
                newIdx = acc1Idx -3;
            }
            acc1 = val_acc[newIdx];
        }

        String newCode = "a" +  face + hair + eye + lip + acc0 + acc1;

        return newCode;
    }

    /**
     * Reads fixed character ranges after the leading character: face 1-2, hair 3-5, eye 6-7, lip
     * 8-9, accessories 10-12 and 13-15; a code shorter than 16 throws
     * StringIndexOutOfBoundsException. For a000000000000000 at low quality the first names are
     * avatar_90_face_00 and avatar_90_eye_00, and the hair name is avatar_90_hair_000.
     */
    static int[] decode(final String code, boolean highQuality) {
        String prefix = highQuality ? "250_" : "90_";

        String face = code.substring(1, 3);
        String hair = code.substring(3, 6);
        String eye = code.substring(6, 8);
        String lip = code.substring(8, 10);
        String acc0 = code.substring(10, 13);
        String acc1 = code.substring(13, 16);

        String[] ids = {
                "avatar_"+prefix+FACE+face,
                "avatar_"+prefix+EYE+eye,
                "avatar_"+prefix+HAIR+hair,
                "avatar_"+prefix+LIP+lip,
                "avatar_"+prefix+ACCESSORY+acc0,
                "avatar_"+prefix+ACCESSORY+acc1
        };

        // Find resource
        int[] resources = new int[6];
        // Unknown names come back as -1 from findDrawableIdFromName rather than throwing here.
        for (int i=0; i<resources.length; i++) {
            resources[i] = findDrawableIdFromName(ids[i]);
        }

        return resources;
    }

    /**
     * Resolves the id by reflection on the generated R.drawable class, lowercasing first because
     * resource field names are lowercase; any lookup failure is logged and yields -1.
     */
    private static int findDrawableIdFromName(String name) {
        int resId = -1;
        try {
            Field field = R.drawable.class.getField(name.toLowerCase());
            resId = field.getInt(null);
        } catch (Exception e) {
            ErrorHandler.logError(TAG, e);
            e.printStackTrace();
        }

        return resId;
    }

    /**
     * Uses the first id as the base layer and draws the other five over it at the origin without
     * scaling, so each layer is expected to match the base's size and later entries cover earlier
     * ones; the array must hold at least six ids.
     */
    static Bitmap composeAvatarImage(final int[] resourceId) {
        ErrorHandler.logDebug(TAG, "compose Avatar Image: " + resourceId);

        Bitmap b1 = BitmapFactory.decodeResource(resources, resourceId[0]);
        // Decoded resources are immutable and a Canvas needs a mutable bitmap, hence the copy; the
        // source is recycled at once to free its pixels.
        Bitmap bitmap = b1.copy(b1.getConfig(), true);
        b1.recycle();
        Canvas comboImage = new Canvas(bitmap);
        for (int i=1; i<6; i++) {
            Bitmap b2 = BitmapFactory.decodeResource(resources, resourceId[i]);
            comboImage.drawBitmap(b2, 0f, 0f, null);
            // Each overlay can be recycled once drawn, since its pixels have already been painted
            // into the base.
            b2.recycle();
        }
        return bitmap;
    }

    static Bitmap resize(Bitmap bitmap, int sizeInDp) {
        // dp converts to px through the display density and is truncated: 48 dp at density 2.0
        // gives 96 px, at 1.5 gives 72 px. The output is always square, whatever the input
        // proportions.
        int sizeInPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, resources.getDisplayMetrics());
        return Bitmap.createScaledBitmap(bitmap, sizeInPx, sizeInPx, true);
    }

    /**
     * Each call decodes a new bitmap from resources; these fixed images are never cached.
     */
    public static Bitmap getAnonymousAvatarImage() {
        return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.anonymous_avatar);
    }

    public static Bitmap getBlankAvatarImage() {
        return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.blank_avatar);
    }

    public static Bitmap getSystemAvatarImage() {
        return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), R.drawable.anonymous_avatar);
    }

    /**
     * Always composes the high-quality set before scaling, writes the PNG to the public
     * Pictures/temp folder under a millisecond-timestamp name, then asks the media scanner to
     * index it. Any exception is logged and swallowed, so callers get no signal of failure.
     */
    public static void saveAvatarImagePng(String code, int sizeInDp) {
        try {
            boolean highQuality = true;

            File file = createNewFile("teamp_avatar" + new Date().getTime());

            Bitmap bitmap = getOriginalAvatarImage(code, highQuality).toBlocking().first();
            bitmap = resize(bitmap, sizeInDp);

            OutputStream fOut = new FileOutputStream(file.getPath());
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
            fOut.close();

            scanFile(file);
        } catch (Exception e) {
            ErrorHandler.logError(TAG, "saveAvatarImage onError", e);
        }
    }

    /**
     * Returns null when the directory neither exists nor can be created; an existing file with the
     * same name is deleted first, so the returned path is free to write.
     */
    private static File createNewFile(String fileName) {
        final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp");

        if (!dir.exists() && !dir.mkdirs()) {
            ErrorHandler.logError(TAG, "failed to create directory");
            return null;
        }

        final File file = new File(dir.getPath() + File.separator + fileName + ".png");
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * Registers the file with the media scanner so gallery apps can list it; no completion
     * callback is passed.
     */
    private static void scanFile(File file) {
        String[] paths = new String[] {file.getPath()};
        String[] mimeTypes = new String[] {"image/jpeg"};
        MediaScannerConnection.scanFile(MyApplication.getAppContext(), paths, mimeTypes, null);
    }
}
