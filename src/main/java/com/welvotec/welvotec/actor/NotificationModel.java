package com.welvotec.welvotec.actor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.welvotec.welvotec.model.domain.Notification;
import com.welvotec.welvotec.model.gcm.GCMChatData;
import com.welvotec.welvotec.model.gcm.GCMChatMessage;
import com.welvotec.welvotec.model.gcm.GCMMessage;
import com.welvotec.welvotec.model.gcm.GCMNotificationData;
import com.welvotec.welvotec.model.gcm.GCMNotificationMessage;
import com.welvotec.welvotec.util.ErrorHandler;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * UnreadNoticeList 및 UnreadNoticeCount를 관리하는 actor
 */


public class NotificationModel {
    private final String TAG = getClass().getName();

    private User user;
    ArrayList<Notification> notifications = new ArrayList<Notification>();

    //AppIcon Badge 표시용
    private PublishSubject<ArrayList<Notification>> publishSubjectUnreadNotice = PublishSubject.create();
    private PublishSubject<Integer> publishSubjectUnreadNoticeCount = PublishSubject.create();

    int count = 0;

    //처리중인 메시지
    GCMMessage gcmMessage = null;

    protected NotificationModel(User user) {
        this.user = user;
        update();
    }

    /**
     * UnreadNoticeList publishSubject 호출
     *
     * @return
     */
    public Observable<ArrayList<Notification>> getPublishSubjectUnreadNotice() {
        return publishSubjectUnreadNotice;
    }

    /**
     * UnreadNotice 총 갯수 publishSubject 호출
     *
     * @return
     */
    public Observable<Integer> getPublishSubjectUnreadNoticeCount() {
        return publishSubjectUnreadNoticeCount;
    }

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    /**
     * UnReadChatNoticeMessage / NoticeMessage 갱신
     * updateList / publishUnreadNoticeCount 실행
     */
    public synchronized void update() {
        try {
            //chat notice & notice notice 분류
            ArrayList<Notification> list = new ArrayList<Notification>();
            ArrayList<Notification> chatNoticeList = user.getChats().getUnreadChatNormalMessage();
            ArrayList<Notification> allNoticeList = user.getNoticeService().selectUnreadNotice();
            list.addAll(chatNoticeList);
            list.addAll(allNoticeList);

            //개수 카운트
            int count = 0;
            for (Notification notice : list) {
                count = count + notice.getUnreadCount();
                ErrorHandler.logDebug(TAG, "Count :: " + count);
            }

            this.count = count;

            // 최근시간 순 정렬
            Collections.sort(list, noticeSort);

            //전체 Notification List 업데이트
            updateList(list);

            // List 반영
            publishSubjectUnreadNotice.onNext(list);

            // AppIcon Badge갱신
            try {
                publishUnreadNoticeCount(count);
            } catch (Exception e) {
                publishSubjectUnreadNoticeCount.onError(e);
            }
        } catch (Exception e) {
            publishSubjectUnreadNotice.onError(e);
        }

        //해결완료된 system notice 삭제
        new Thread(new Runnable() {
            @Override
            public void run() {
                //Notification제거 조건 Boolean
                boolean shouldClear = true;

                try {
                    for (Notification notification : notifications) {
                        if (gcmMessage != null && shouldClear) {
                            switch (notification.getGCMType()) {
                                case 0: //발신자가 처리중인 채팅 메시지와 같으면 유지
                                    if (!gcmMessage.getType().equals(GCMNotificationData.getType())) {
                                        GCMChatMessage gcmChatMessage = (GCMChatMessage) gcmMessage;
                                        shouldClear = (notification.getUserCode() == gcmChatMessage.getSender().getUserCode()) ? false : true;
                                    }
                                    continue;
                                case 1: //타일 위치가 처리중인 채팅 메시지와 같으면 유지
                                    if (!gcmMessage.getType().equals(GCMNotificationData.getType())) {
                                        GCMChatMessage gcmChatMessage = (GCMChatMessage) gcmMessage;
                                        shouldClear = (notification.getTileIndex_X() == gcmChatMessage.getData().getTileIndex_X() && notification.getTileIndex_Y() == gcmChatMessage.getData().getTileIndex_Y()) ? false : true;
                                    }
                                    continue;
                                case 2: //처리중인 system notification과 같으면 유지

                                    if (!gcmMessage.getType().equals(GCMChatData.getType())) {
                                        GCMNotificationMessage notificationMessage = (GCMNotificationMessage) gcmMessage;
                                        if (notificationMessage.getData().getExtensionCode() != 0) {
                                            shouldClear = (notification.getNotificationCode() == notificationMessage.getData().getObjectCode() && notification.getExtensionCode() == notificationMessage.getData().getExtensionCode()) ? false : true;
                                        } else {
                                            shouldClear = (notification.getNotificationCode() == notificationMessage.getData().getObjectCode()) ? false : true;
                                        }
                                    }
                                    continue;
                            }
                        }
                    }
                } catch (Exception e) {
                }


                if (shouldClear == true || count == 0) {
                    clearSystemNotification();

                }
            }
        }).start();
    }

    /**
     * @param count publishSubject 호출
     */
    private void publishUnreadNoticeCount(int count) {
        publishSubjectUnreadNoticeCount.onNext(count);

        // 앱 아이콘 뱃지 갱신
        updateAppIconBadge(count);
    }

    /**
     * 앱아이콘에 UnReadNotice 추가
     *
     * @param count
     */

    private void updateAppIconBadge(int count) {
        ErrorHandler.logDebug(TAG, "updateAppIconBadge: " + count);

        String launcherClassName = getLauncherClassName(MyApplication.getAppContext());
        if (launcherClassName == null) {
            ErrorHandler.logDebug(TAG, "launcherClassName is null");
            return;
        }

        final Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count_package_name", MyApplication.getAppContext().getPackageName());
        badgeIntent.putExtra("badge_count_class_name", launcherClassName);
        badgeIntent.putExtra("badge_count", count);

        MyApplication.getAppContext().sendBroadcast(badgeIntent);
    }

    private String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                ErrorHandler.logDebug(TAG, "getLauncherClassName: " + className);
                return className;
            }
        }

        return null;
    }

    /**
     * System Notification 제거
     */
    public void clearSystemNotification() {
        NotificationManager nm = (NotificationManager) MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(222);
    }

    //Notification 정렬
    private static final Comparator<Notification> noticeSort = new Comparator<Notification>() {
        private final Collator collator = Collator.getInstance();

        public int compare(Notification object1, Notification object2) {
            int value = 1;
            if (object1.getCreatedTime() > object2.getCreatedTime()) {
                value = -1;
            }
            return value;
        }
    };

    /**
     * 전체 Notification 업데이트
     *
     * @param list
     */
    public void updateList(ArrayList<Notification> list) {
        notifications.clear();
        notifications.addAll(list);
    }

    public int getCount() {
        return count;
    }

    /**
     * 타 클래스에서 모델의 메소드 사용
     *
     * @param objectCode
     */
    public void deleteNoticeReply(int objectCode, int extensionCode) {
        user.getNoticeService().clearNoticeReply(objectCode, extensionCode);
    }

    /**
     * 타 클래스에서 모델의 메소드 사용
     *
     * @param objectCode
     */
    public void deleteNoticeLink(int objectCode, int extensionCode, int noticeType) {
        user.getNoticeService().clearNoticeLink(objectCode, extensionCode, noticeType);
    }

    /**
     * 타 클래스에서 모델의 메소드 사용
     * 개별 Popped notice 읽음 처리
     */

    public void deleteNoticePoppedBurble() {
        user.getNoticeService().clearNoticePoppedBurble();
    }

    /**
     * 타 클래스에서 모델의 메소드 사용
     * 개별 MentionAtMe notice 읽음 처리
     */
    public void deleteNoticeMentionAtMe(int objectCode, int extensionCode) {
        user.getNoticeService().clearNoticeMetionAtMe(objectCode, extensionCode);
    }

    /**
     * 타 클래스에서 모델의 메소드 사용
     * 개별 BurbleNearby Notice 읽음처리
     */
    public void deleteNoticeBurbleNearby(int objectCode, int extensionCode) {
        user.getNoticeService().clearNoticeBurbleNearby(objectCode, extensionCode);
    }

    //처리중인 메시지 설정
    public void setGcmMessage(GCMMessage gcmMessage) {
        this.gcmMessage = gcmMessage;
    }

    public GCMMessage getGcmMessage() {
        return gcmMessage;
    }
}
