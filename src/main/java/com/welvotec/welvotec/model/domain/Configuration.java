/*
 * Holds the app's user settings in memory, each field starting at the default written beside it,
 * with plain getters and setters and no validation. The longitude and latitude start absent and
 * become present once their setters run. The maximum location-sync interval is computed from the
 * share interval in minutes rather than read from its own field. The nearby chat level is static,
 * so one value is shared by every instance and by any code reading the public field.
 */
package com.welvotec.welvotec.model.domain;

import com.google.common.base.Optional;

/**
 * Setters store whatever they receive, so a zero or negative share interval passes straight into
 * the millisecond value that getLOCATION_SYNC_TIME_MAX computes from it.
 */
public class Configuration
{
    // 위치 공유 주기 (분)
    private int APP_SHARE_INTERVAL = 180;

    // 현재 위치 (최근 위치)
    private Optional<Double> APP_LON = Optional.<Double>absent();
    /**
     * Latitude and longitude are set by separate calls, so one can be present while the other is
     * still absent; callers reading a position should check both.
     */
    private Optional<Double> APP_LAT = Optional.<Double>absent();

    // 위치 서비스 중단 여부
    private Boolean APP_STOP_LOCATION_SERVICE = false;

    // 자동 로그인 여부
    private boolean APP_AUTO_LOGIN_YN = true;
    
    /* 친구 목록 자동 동기화 (미사용) */
    private boolean APP_FRIEND_AUTO_SYNC_YN  = true;
    private long APP_FRIEND_SYNC_TIME= 0;
    
    /* Nearby 채팅 레벨 (기본 15) */
    public static int APP_NEARBY_CHAT_LEVEL = 15;

    /* Alarm setting */
    private boolean APP_ALARM = true;

    // Sub alarm setting
    private boolean APP_ALARM_VIB = true;
    private boolean APP_ALARM_SND = true;
    private boolean APP_ALARM_POP = true;
    
    // Event alarm setting
    private boolean APP_ALARM_EVENT = true;

    // 멘션 알림
    private boolean APP_ALARM_MENTION= true;
    
    /**
     * The chat and link flags are independent of APP_ALARM here: no method in this class combines
     * a sub-flag with the master switch, so that is left to the reader.
     */
    private boolean APP_ALARM_CHAT= true;
    private boolean APP_ALARM_LINK= true;

    // 샤우트 관련 알림
    private boolean APP_ALARM_SHOUT= true;

    /* 위치 동기화 경과 시간 */
    private long LOCATION_SYNC_TIME = 0;
    
    /* 위치 동기화 최대 간격 (getter는 APP_SHARE_INTERVAL에서 계산) */
    private long LOCATION_SYNC_TIME_MAX = 86400000;
    
    // 프렌드 동기화 경과 시간
    private long APP_FRIENDS_SYNC_TIME = 0;
    
    // 채팅방 동기화 경과 시간
    private long APP_CHATROOMS_SYNC_TIME = 0;

    /* 지도 자동 새로고침 */
    private boolean APP_MAP_AUTO_REFRESH =true;

    /* 지도 day/night 모드 */
    private boolean APP_MAP_DAY_NIGHT = true;


    // Event end alarm setting
    private boolean APP_ALARM_EVENTEND = true;

    /* 초기 설정 완료 여부 */
    private boolean FIRST_SETTING = false;

    /**
     * # 위치 공유 주기 (분)
     */
    public int getAPP_SHARE_INTERVAL() {
        return APP_SHARE_INTERVAL;
    }

    /**
     * 위치 공유 주기 설정 (분)
     * 
     * @param share_interval: 위치 공유 주기
     */
    public void setAPP_SHARE_INTERVAL(int share_interval) {
        this.APP_SHARE_INTERVAL = share_interval;
    }

    /**
     * # 현재 위치 (최종 접속 위치 값)
     */
    public Optional<Double>getAPP_LON() {
        return APP_LON;
    }

    /**
     *# 현재 위치 (최종 접속 위치 값)
     * @param lon
     */
    public void setAPP_LON(double lon) {
        // Optional.of receives an autoboxed primitive, so it never sees null. After the first call
        // the getter always reports a present value, and no method here returns it to absent.
        APP_LON = Optional.of(lon);
    }

    public Optional<Double> getAPP_LAT(){
        return APP_LAT;
    }

    public void setAPP_LAT(double lat) {
        APP_LAT = Optional.of(lat);
    }

    public Boolean getAPP_STOP_LOCATION_SERVICE() {
        return APP_STOP_LOCATION_SERVICE;
    }

    /**
     * Unlike the other flags, this one is a boxed Boolean, so null can be stored. It comes back
     * unchanged from the getter, and unboxing that null into a boolean would throw
     * NullPointerException.
     */
    public void setAPP_STOP_LOCATION_SERVICE(Boolean stopLocationService) {
        APP_STOP_LOCATION_SERVICE = stopLocationService;
    }

    public boolean isAPP_AUTO_LOGIN_YN() {
        return APP_AUTO_LOGIN_YN;
    }

    public void setAPP_AUTO_LOGIN_YN(boolean APP_AUTO_LOGIN_YN) {
        this.APP_AUTO_LOGIN_YN = APP_AUTO_LOGIN_YN;
    }

    @Deprecated
    public boolean isAPP_FRIEND_AUTO_SYNC_YN() {
        return APP_FRIEND_AUTO_SYNC_YN;
    }

    // 현재 미사용
    @Deprecated
    public void setAPP_FRIEND_AUTO_SYNC_YN(boolean enable)
    {
        this.APP_FRIEND_AUTO_SYNC_YN = enable;
    }

    @Deprecated
    public long getAPP_FRIEND_SYNC_TIME()
    {
        return APP_FRIEND_SYNC_TIME;
    }

    @Deprecated
    public void setAPP_FRIEND_SYNC_TIME(long time)
    {
        this.APP_FRIEND_SYNC_TIME = time;
    }

    /**
     * This static setter changes the value seen by every Configuration and by any direct reader of
     * the public static field, not just one instance.
     */
    @Deprecated
    public static void setAPP_NEARBY_CHAT_LEVEL(int level) {
        APP_NEARBY_CHAT_LEVEL = level;
    }

    public boolean isAPP_ALARM() {
        return APP_ALARM;
    }

    public void setAPP_ALARM(boolean APP_ALARM) {
        this.APP_ALARM = APP_ALARM;
    }

    public boolean isAPP_ALARM_VIB() {
        return APP_ALARM_VIB;
    }

    public void setAPP_ALARM_VIB(boolean APP_ALARM_VIB) {
        this.APP_ALARM_VIB = APP_ALARM_VIB;
    }

    public boolean isAPP_ALARM_SND() {
        return APP_ALARM_SND;
    }

    public void setAPP_ALARM_SND(boolean APP_ALARM_SND) {
        this.APP_ALARM_SND = APP_ALARM_SND;
    }

    public boolean isAPP_ALARM_POP() {
        return APP_ALARM_POP;
    }

    public void setAPP_ALARM_POP(boolean APP_ALARM_POP) {
        this.APP_ALARM_POP = APP_ALARM_POP;
    }

    public boolean isAPP_ALARM_EVENT()
    {
        return APP_ALARM_EVENT;
    }
    
    public void setAPP_ALARM_EVENT(boolean enable)
    {
        this.APP_ALARM_EVENT = enable;
    }

    public boolean isAPP_ALARM_MENTION()
    {
        return APP_ALARM_MENTION;
    }
    
    public void setAPP_ALARM_MENTION(boolean enable)
    {
        this.APP_ALARM_MENTION = enable;
    }

    public boolean isAPP_ALARM_CHAT()
    {
        return APP_ALARM_CHAT;
    }

    public void setAPP_ALARM_CHAT(boolean enable)
    {
        this.APP_ALARM_CHAT = enable;
    }

    public boolean isAPP_ALARM_LINK()
    {
        return APP_ALARM_LINK;
    }

    public void setAPP_ALARM_LINK(boolean enable)
    {
        this.APP_ALARM_LINK = enable;
    }
    public boolean isAPP_ALARM_SHOUT()
    {
        return APP_ALARM_SHOUT;
    }
    
    /**
     * Despite its name, this is the only setter for APP_ALARM_SHOUT, the flag that
     * isAPP_ALARM_SHOUT reads.
     */
    public void setAPP_ALARM_BURBLE_NEARBY(boolean enable)
    {
        this.APP_ALARM_SHOUT = enable;
    }
    
    public long getLOCATION_SYNC_TIME()
    {
        return LOCATION_SYNC_TIME;
    }
    
    public void setLOCATION_SYNC_TIME(long time)
    {
        this.LOCATION_SYNC_TIME = time;
    }


    /**
     * Converts minutes to milliseconds. For example, the default of 180 gives 180 × 60 × 1000 =
     * 10,800,000. The long literals make the int interval multiply as a long, so large intervals
     * do not wrap around at the int limit.
     */
    public long getLOCATION_SYNC_TIME_MAX()
    {
        // 위치 공유 주기(분)에서 밀리초로 계산
        return this.getAPP_SHARE_INTERVAL() * 60L * 1000L;
    }
    
    /**
     * The value is stored in the field, but getLOCATION_SYNC_TIME_MAX computes its result from
     * APP_SHARE_INTERVAL instead, so changing what that getter returns means changing the share
     * interval.
     */
    public void setLOCATION_SYNC_TIME_MAX(long time)
    {
        this.LOCATION_SYNC_TIME_MAX = time;
    }
    
    public long getAPP_FRIENDS_SYNC_TIME()
    {
        return APP_FRIENDS_SYNC_TIME;
    }
    
    public void setAPP_FRIENDS_SYNC_TIME(long time)
    {
        this.APP_FRIENDS_SYNC_TIME = time;
    }
    
    public long getAPP_CHATROOMS_SYNC_TIME()
    {
        return APP_CHATROOMS_SYNC_TIME;
    }
    
    public void setAPP_CHATROOMS_SYNC_TIME(long time)
    {
        this.APP_CHATROOMS_SYNC_TIME = time;
    }

    public boolean isAPP_MAP_AUTO_REFRESH()
    {
        return APP_MAP_AUTO_REFRESH;
    }

    public void setAPP_MAP_AUTO_REFRESH(boolean autoRefresh)
    {
        this.APP_MAP_AUTO_REFRESH = autoRefresh;
    }

    public boolean isAPP_MAP_DAY_NIGHT()
    {
        return APP_MAP_DAY_NIGHT;
    }

    public void setAPP_MAP_DAY_NIGHT(boolean mode)
    {
        this.APP_MAP_DAY_NIGHT = mode;
    }

    public boolean isAPP_ALARM_EVENTEND() {
        return APP_ALARM_EVENTEND;
    }

    public void setAPP_ALARM_EVENTEND(boolean APP_ALARM_EVENTEND) {
        this.APP_ALARM_EVENTEND = APP_ALARM_EVENTEND;
    }

    /**
     * Stays false until setFIRST_SETTING(true) is called.
     */
    public boolean isFIRST_SETTING() {
        return FIRST_SETTING;
    }

    public void setFIRST_SETTING(boolean FIRST_SETTING) {
        this.FIRST_SETTING = FIRST_SETTING;
    }

}
