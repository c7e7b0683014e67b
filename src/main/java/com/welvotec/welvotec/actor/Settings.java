/*
 * Holds the user's app configuration in memory and mirrors changes to the user's setting service.
 * The constructor loads it through syncWithDB, creating and persisting defaults when nothing is
 * stored, so the configuration field is set before any other method runs. Update methods write the
 * in-memory Configuration first and then the service, while getters read only the in-memory copy
 * and never touch storage.
 */
package com.welvotec.welvotec.actor;

import com.welvotec.welvotec.model.domain.Configuration;
import com.welvotec.welvotec.util.WelvoTecDateTime;
import com.welvotec.welvotec.util.ErrorHandler;
import com.google.common.base.Optional;

/**
 * 설정정보 모델
 */
public class Settings {
    private User user;
    /**
     * In-memory copy read by every getter; replaced as a whole on each syncWithDB call.
     */
    private Configuration configuration;

    protected Settings(User user) {
        this.user = user;
        syncWithDB();
    }

    public void syncWithDB() {
        // 최초 1회만 설정값 설정함
        ErrorHandler.logDebug("로그인이 풀려요", "Myself.syncWithDB");
        Configuration configuration = user.getSettingService().selectSettings();
        // Nothing stored yet: a new Configuration supplies default values, the service is
        // initialised with that default share interval, and FIRST_SETTING is set on the in-memory
        // copy.
        if (configuration == null) {
            configuration = new Configuration();
            user.getSettingService().initial(configuration.getAPP_SHARE_INTERVAL());

            configuration.setFIRST_SETTING(true);
        }
        // Assigned only after the null case is handled, so the field is never left null by this
        // method.
        this.configuration = configuration;
    }

    /**
     * 위치 서비스 잠시 중단 여부 설정
     */
    public void setStopLocationService(boolean stopLocationService) {
        // Only the in-memory configuration changes here; no setting-service call is made, so a
        // later syncWithDB replaces this flag with whatever the service returns.
        configuration.setAPP_STOP_LOCATION_SERVICE(stopLocationService);
    }

    public boolean isStopLocationService() {
        // True if any one of three holds: user code 0, share interval 0, or the stop flag set. For
        // example, code 5, interval 30 and flag false give false, while the same values with
        // interval 0 give true.
        if (user.getUserMngCd() == 0 || configuration.getAPP_SHARE_INTERVAL() == 0 || configuration.getAPP_STOP_LOCATION_SERVICE()) {
            return true;
        }
        return false;
    }

    /**
     * 위치정보 시간 업데이트
     *
     * @param lon
     * @param lat
     * @param time
     */
    public void updateLocationInfo(Double lon, Double lat, long time) {
        // Memory is written before the service call here and in the other update methods, so if
        // the service call throws, the in-memory values already hold the new data.
        configuration.setAPP_LON(lon);
        configuration.setAPP_LAT(lat);
        configuration.setLOCATION_SYNC_TIME(time);
        user.getSettingService().updateLocationInfo(lon, lat, time);
    }

    /**
     * 위치 공유 주기 업데이트
     *
     * @param value
     */
    public void updateLocationShareInterval(Integer value) {
        // Setting the interval to 0 makes isStopLocationService return true from then on.
        configuration.setAPP_SHARE_INTERVAL(value);
        user.getSettingService().updateLocationShareInterval(value);
    }

    /**
     * 전체 알람 설정
     */
    public void updateAlarm(boolean value) {
        configuration.setAPP_ALARM(value);
        user.getSettingService().updateAlarm(value);
    }

    /**
     * 팝업 알람 설정
     */
    public void updateAlarmPopUp(boolean value) {
        configuration.setAPP_ALARM_POP(value);
        user.getSettingService().updateAlarmPopUp(value);
    }

    /**
     * 진동 알람 설정
     */
    public void updateAlarmVib(boolean value) {
        configuration.setAPP_ALARM_VIB(value);
        user.getSettingService().updateAlarmVib(value);
    }

    /**
     * 효과음 알람 설정
     */
    public void updateAlarmSound(boolean value) {
        configuration.setAPP_ALARM_SND(value);
        user.getSettingService().updateAlarmSound(value);
    }

    /**
     * 이벤트 알람 설정
     */
    public void updateAlarmEvent(boolean value) {
        configuration.setAPP_ALARM_EVENT(value);
        user.getSettingService().updateAlarmEvent(value);
    }

    /**
     * 버블 언급 알람 설정
     */
    public void updateAlarmMention(boolean value) {
        configuration.setAPP_ALARM_MENTION(value);
        user.getSettingService().updateAlarmMention(value);
    }

    /**
     * 주변 새로운 버블 알람 설정
     */
    public void updateAlarmNearEvent(boolean value) {
        configuration.setAPP_ALARM_BURBLE_NEARBY(value);
        user.getSettingService().updateAlarmNearEvent(value);
    }

    /**
     * 새로운 메세지 확인 알람 설정
     */
    public void updateAlarmChat(boolean value) {
        configuration.setAPP_ALARM_CHAT(value);
        user.getSettingService().updateAlarmChat(value);
    }

    /**
     * 새로운 링크(친구) 확인 알람 설정
     */
    public void updateAlarmLink(boolean value) {
        configuration.setAPP_ALARM_LINK(value);
        user.getSettingService().updateAlarmLink(value);
    }

    /**
     * ChatRooms 업데이트 시간 설정
     *
     * @param time
     */
    public void updateChatRoomsSyncTime(long time) {
        // This stored time is what getUpdateChatEnable later compares against the current time.
        configuration.setAPP_CHATROOMS_SYNC_TIME(time);
        user.getSettingService().updateChatRoomsSyncTime(time);
    }

    /**
     * 친구목록 업데이트 시간 설정
     *
     * @param time
     */
    public void updateFriendsSyncTime(long time) {
        // getAPP_FRIENDS_SYNC_TIME reads back this in-memory value.
        configuration.setAPP_FRIENDS_SYNC_TIME(time);
        user.getSettingService().updateFriendsSyncTime(time);
    }

    //지도 자동갱신 설정값
    public void updateMapAutoRefresh(boolean value) {
        configuration.setAPP_MAP_AUTO_REFRESH(value);
        user.getSettingService().updateMapAutoRefresh(value);
    }

    //지도 주/야간 모드 설정값
    public void updateMapDayNight(boolean value) {
        configuration.setAPP_MAP_DAY_NIGHT(value);
        user.getSettingService().updateMapDayNight(value);
    }

    /**
     * 버블 종료 알림 수신 여부 설정
     *
     * @param value
     */
    public void updateAlarmEventEnd(boolean value) {
        configuration.setAPP_ALARM_EVENTEND(value);
        user.getSettingService().updateAlarmEventEnd(value);
    }

    public int getAPP_SHARE_INTERVAL() {
        return configuration.getAPP_SHARE_INTERVAL();
    }

    public long getAPP_FRIENDS_SYNC_TIME() {
        return configuration.getAPP_FRIENDS_SYNC_TIME();
    }

    public boolean getUpdateChatEnable() {
        ErrorHandler.logDebug(getClass().getName(), configuration.getAPP_CHATROOMS_SYNC_TIME() + "");
        // True when the chat rooms were never synced (time 0) or when the elapsed milliseconds,
        // divided by 1000 into whole seconds, exceed 604800. For example, a sync 700,000,000 ms
        // ago gives 700000 > 604800, so true. A sync 600,000,000 ms ago gives 600000, so false.
        return configuration.getAPP_CHATROOMS_SYNC_TIME() == 0 || ((WelvoTecDateTime.getCurrentTimeLong() - configuration.getAPP_CHATROOMS_SYNC_TIME()) / 1000) > 604800;
    }

    public boolean isAPP_MAP_DAY_NIGHT() {
        return configuration.isAPP_MAP_DAY_NIGHT();
    }

    public boolean isAPP_ALARM() {
        return configuration.isAPP_ALARM();
    }

    public boolean isAPP_ALARM_POPUP() {
        return configuration.isAPP_ALARM_POP();
    }

    public boolean isAPP_ALARM_SND() {
        return configuration.isAPP_ALARM_SND();
    }

    public boolean isAPP_ALARM_VIB() {
        return configuration.isAPP_ALARM_VIB();
    }

    public boolean isAPP_ALARM_CHAT() {
        return configuration.isAPP_ALARM_CHAT();
    }

    public boolean isAPP_ALARM_EVENT() {
        return configuration.isAPP_ALARM_EVENT();
    }

    public boolean isAPP_ALARM_EVENTEND() {
        return configuration.isAPP_ALARM_EVENTEND();
    }

    public boolean isAPP_ALARM_MENTION() {
        return configuration.isAPP_ALARM_MENTION();
    }

    public boolean isAPP_ALARM_BURBLE_NEARBY() {
        return configuration.isAPP_ALARM_SHOUT();
    }

    public boolean isAPP_ALARM_LINK() {
        return configuration.isAPP_ALARM_LINK();
    }

    /**
     * Returned as an Optional, so callers must check for presence before reading the latitude; the
     * same holds for getAPP_LON.
     */
    public Optional<Double> getAPP_LAT() {
        return configuration.getAPP_LAT();
    }

    public Optional<Double> getAPP_LON() {
        return configuration.getAPP_LON();
    }

    public boolean isAPP_MAP_AUTO_REFRESH() {
        return configuration.isAPP_MAP_AUTO_REFRESH();
    }
}
