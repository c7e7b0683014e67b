/*
 * Creates and versions the app's local SQLite database through SQLiteOpenHelper. onCreate builds
 * seven tables for settings, chat messages, notices, friends, chat rooms and points of interest,
 * plus unique indexes on three of them. onUpgrade from version 9 or lower drops every table and
 * calls onCreate again, so local data does not survive that step. encChatBcrypt rewrites stored
 * message text in place by passing each row's user_mng_cd_login and text to Bcrypt.encrypt.
 */
package com.welvotec.welvotec.service.persist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvotec.welvotec.util.Bcrypt;
import com.welvotec.welvotec.util.ErrorHandler;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "burblecityapp";
    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file: a new
     * file leads to onCreate, and a lower stored version leads to onUpgrade with both numbers.
     */
    private static final int DATABASE_VERSION = 10;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;

        // Yes/no options are stored as TEXT 'Y' or 'N' with defaults, so readers have to compare
        // strings rather than booleans.
        sql = "CREATE TABLE tb_settings (" +
                "idx INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_mng_cd INTEGER NOT NULL," +                           // user pid
                "location_share_interval INTEGER NOT NULL, " +              // location share interval
                "use TEXT," +
                "AppLon TEXT," +
                "AppLat TEXT," +
                "AppTileX TEXT," +
                "AppTileY TEXT," +
                "AppTileZ TEXT," +
                "friend_auto_sync_yn TEXT DEFAULT 'N'," +                      // friend-sync when start up application yn
                "friend_sync_time INTEGER INTEGER DEFAULT 0," +            // friend-sync timestamp
                "auto_login_yn TEXT DEFAULT 'Y'," +                         // Auto login yn
                "nearby_chat_level INTEGER INTEGER DEFAULT 15," +           // 주변채팅 수준 level
                "alarm TEXT DEFAULT 'Y'," +
                "alarm_vib TEXT DEFAULT 'Y'," +
                "alarm_snd TEXT DEFAULT 'Y'," +
                "alarm_pop TEXT DEFAULT 'Y'," +
                "alarm_event TEXT DEFAULT 'Y'," +                           // event alarm yn
                "alarm_mention TEXT DEFAULT 'Y'," +                         // mention alarm yn
                "alarm_chat TEXT DEFAULT 'Y'," +                            // nearby chat alarm yn
                "alarm_link TEXT DEFAULT 'Y'," +
                "alarm_shout TEXT DEFAULT 'Y'," +
                "location_sync_time INTEGER DEFAULT 0," +                   // lastest location sync timestamp
                "friends_sync_time INTEGER DEFAULT 0," +                    // lastest friend sync timestamp
                "chatrooms_sync_time INTEGER DEFAULT 0," +                  // lastest chatrooms sync timestamp
                "map_auto_refresh TEXT DEFAULT 'Y'," +                      // slide map refresh when slide
                "map_day_night TEXT DEFAULT 'Y'," +
                "alarm_eventend TEXT DEFAULT 'Y');";
        // SQLiteOpenHelper wraps onCreate in a transaction, so a failure in any later statement
        // rolls back the tables already created here.
        db.execSQL(sql);

        // chat_msg_cd, together with the room columns and receive_stamp, forms the unique key
        // created below; tb_chat_nearby has no such key.
        sql = "CREATE TABLE tb_chat_normal (" +
                "idx INTEGER PRIMARY KEY AUTOINCREMENT," +
                "avtr_cd TEXT," +                       // avtr alias name
                "avtr_url TEXT," +
                "user_mng_cd INTEGER NOT NULL," +
                "nicknm TEXT," +
                "msg_type INTEGER NOT NULL," +         // 1:senddata(sdat) 2:receivedata(rdat) 3:noti(n) 4:notice(not)
                "room_kind TEXT," +                     // normal or nearby(nb)
                "room_mng_cd INTEGER," +              // common mgno
                "room_sub_cd INTEGER," +              // common subno
                "chat_msg_cd INTEGER," +
                "msg TEXT," +
                "read_stamp INTEGER DEFAULT 0," +                    // timestamp(date)
                "event_stamp INTEGER DEFAULT 0," +
                "receive_stamp INTEGER DEFAULT 0," +    // timestamp(time)
                "user_mng_cd_login INTEGER" +
                ");";
        db.execSQL(sql);

        // Has the same columns as tb_chat_normal except chat_msg_cd, plus coor_x and coor_y; no
        // unique index is created for it, so identical rows can be inserted more than once.
        sql = "CREATE TABLE tb_chat_nearby (" +
                "idx INTEGER PRIMARY KEY AUTOINCREMENT," +
                "avtr_cd TEXT," +                       // avtr alias name
                "avtr_url TEXT," +
                "user_mng_cd INTEGER NOT NULL," +
                "nicknm TEXT," +
                "msg_type INTEGER NOT NULL," +
                "room_kind TEXT," +                     // normal or nearby(nb)
                "room_mng_cd INTEGER," +              // common mgno
                "room_sub_cd INTEGER," +              // common subno
                "msg TEXT," +
                "read_stamp INTEGER DEFAULT 0," +                    // timestamp(date)
                "event_stamp INTEGER DEFAULT 0," +
                "receive_stamp INTEGER DEFAULT 0," +    // timestamp(time)
                "user_mng_cd_login INTEGER," +
                "coor_x INTEGER," +
                "coor_y INTEGER" +
                ");";
        db.execSQL(sql);

        // mng_cd and ext_cd default to 0 when an insert omits them, and no unique index guards
        // against duplicate notices.
        sql = "CREATE TABLE tb_notice (" +
                "idx INTEGER PRIMARY KEY AUTOINCREMENT," +
                "avtr_cd TEXT," +                       // avtr alias name
                "avtr_url TEXT," +
                "user_mng_cd INTEGER NOT NULL," +
                "nicknm      TEXT," +
                "msg_type    INTEGER NOT NULL," +   // 5:shout receive(snt), 6:shout send(snt)  7:event receive(evt) 8:event send(evt) 9:link(rtn)
                "mng_cd      INTEGER DEFAULT 0," +
                "read_stamp  INTEGER DEFAULT 0," +   // timestamp(date)
                "event_stamp  INTEGER DEFAULT 0," +
                "receive_stamp  INTEGER DEFAULT 0," +   // timestamp(time)
                "user_mng_cd_login INTEGER," +
                "ext_cd INTEGER DEFAULT 0" +
                ");";
        db.execSQL(sql);

        // A second row with the same four values fails to insert unless the insert uses a conflict
        // clause. SQLite treats NULLs as distinct here, so rows where any of these nullable
        // columns is NULL never collide; for example, two messages with a NULL chat_msg_cd are
        // both kept.
        sql = "CREATE UNIQUE INDEX uniq_key on tb_chat_normal (room_mng_cd, room_sub_cd, chat_msg_cd, receive_stamp) ";
        db.execSQL(sql);

        sql = "CREATE TABLE tb_friends(" +
                "idx INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_mng_cd_login INTEGER NOT NULL," +
                "user_mng_cd INTEGER NOT NULL," +     // 고유 번호
                "nm TEXT," +                    // user real nm
                "nicknm TEXT," +                // user nickname
                "avtr_cd TEXT," +               // avtr asset name(if (_150x150) _50x50 duplicate)
                "is_following TEXT DEFAULT '0'," +      // 팔로잉 여부
                "is_follower TEXT DEFAULT '0'," +      // 팔로워 여부
                "is_blocked TEXT DEFAULT '0'," +        // 친구 차단 여부
                "following_date INTEGER DEFAULT 0," +        // 친구 추가/분리 상태 DB 날짜
                "follower_date INTEGER DEFAULT 0" +        // 친구 추가/분리 상태 DB 날짜
                ");";
        db.execSQL(sql);

        // Both key columns are NOT NULL, so each pair of user_mng_cd and user_mng_cd_login appears
        // at most once, and changing an existing friend needs an update or replace rather than a
        // plain insert.
        sql = "CREATE UNIQUE INDEX unique_friend_relationship on tb_friends (user_mng_cd, user_mng_cd_login) ";
        db.execSQL(sql);

        // Coordinates are stored as TEXT and status codes as TEXT digits with '0' or '1' defaults;
        // last_msg is the column that encChatBcrypt rewrites.
        sql = "CREATE TABLE tb_chatrooms(" +
                "idx INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_mng_cd_login INTEGER NOT NULL," +
                "room_mng_cd INTEGER NOT NULL," +
                "user_mng_cd INTEGER NOT NULL," +     // 고유 번호
                "nicknm TEXT," +                // avatar nickname
                "avtr_cd TEXT," +               // avtr asset name
                "word TEXT," +                  // avatar word
                "latitude TEXT," +              // latitude
                "longitude TEXT," +             // longitude
                "loc_yn_cd TEXT DEFAULT '0'," +          // room location share
                "loc_dtl_cd TEXT DEFAULT '0'," +          // room location détail
                "active_cd TEXT DEFAULT '0'," +          // 프로필 Active 여부
                "login_cd TEXT DEFAULT '1'," +          // 프로필 Login 여부
                "inout_cd TEXT DEFAULT '1'," +              // 프로필 In/Out 여부
                "last_msg TEXT, " +                     // 마지막 대화
                "last_msg_type INTEGER DEFAULT 0, " +           // 마지막 대화 타입( data = selectmsg / noti = 알람관련)
                "time_show INTEGER DEFAULT 0, " +         // 화면에 뜨는 시간(날짜형식 yyyymmdd혓식)
                "time_sort INTEGER DEFAULT 0, " +          // 리스트 정렬용 시간(마지막 대화가 추가된 시간)
                "unread_cnt INTEGER DEFAULT 0 " +      // 읽지 않은 메시지 개수
                ");";
        db.execSQL(sql);

        // All three key columns are NOT NULL, so each combination of login user, user and room can
        // appear at most once, with no NULL exception.
        sql = "CREATE UNIQUE INDEX uniq_chatroom on tb_chatrooms (user_mng_cd_login, user_mng_cd, room_mng_cd) ";
        db.execSQL(sql);

        // Coordinates are stored as TEXT and there is no uniqueness, so the same place can be
        // saved twice for one user_mng_cd_login.
        sql = "CREATE TABLE tb_poi(" +
                "idx INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_mng_cd_login INTEGER NOT NULL," +
                "longitude TEXT," +
                "latitude TEXT," +
                "poi_nm TEXT" +
                ");";
        db.execSQL(sql);

        ErrorHandler.logDebug("burblecityapp", "db create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade that reaches version 10 from 9 or below is handled; for example, 7 to 10
        // drops and recreates everything, while a database already at 10 opened with a higher
        // version matches no branch and keeps its schema.
        if (oldVersion <= 9 && newVersion >= 10) {
            // The drop must come first because onCreate uses plain CREATE TABLE and CREATE INDEX,
            // which fail on existing names; dropping a table also removes its indexes.
            dropAllTables(db);
            onCreate(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Makes three passes, one for each table that holds message text, and closes each cursor
     * before c is reassigned to the next query.
     */
    private void encChatBcrypt(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT idx, last_msg, user_mng_cd_login FROM tb_chatrooms", null);
        String idx;
        String last_msg;
        String uid;
        while (c.moveToNext()) {
            idx = c.getInt(0) + "";
            last_msg = c.getString(1);
            uid = c.getInt(2) + "";

            // A NULL message becomes an empty string, so Bcrypt.encrypt always receives non-null
            // text and those rows are rewritten as well.
            last_msg = last_msg != null ? last_msg : "";
            try {
                // idx is bound as a string, but because the idx column has INTEGER affinity,
                // SQLite converts the bound text to a number before comparing, so the row still
                // matches. If encryption or the update throws, the trace is printed, that row
                // keeps its old text and the loop moves on.
                db.execSQL("UPDATE tb_chatrooms SET last_msg=? WHERE idx=?", new Object[]{Bcrypt.encrypt(uid, last_msg), idx});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();

        c = db.rawQuery("SELECT idx, msg, user_mng_cd_login FROM tb_chat_normal", null);
        while (c.moveToNext()) {
            idx = c.getInt(0) + "";
            last_msg = c.getString(1);
            uid = c.getString(2);

            last_msg = last_msg != null ? last_msg : "";
            try {
                db.execSQL("UPDATE tb_chat_normal SET msg=? where idx=?", new Object[]{Bcrypt.encrypt(uid, last_msg), idx});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();

        c = db.rawQuery("SELECT idx, msg, user_mng_cd_login FROM tb_chat_nearby", null);
        while (c.moveToNext()) {
            idx = c.getInt(0) + "";
            last_msg = c.getString(1);
            uid = c.getString(2);

            last_msg = last_msg != null ? last_msg : "";
            try {
                db.execSQL("UPDATE tb_chat_nearby SET msg=? where idx=?", new Object[]{Bcrypt.encrypt(uid, last_msg), idx});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
    }

    /**
     * Uses DROP TABLE without IF EXISTS, so each of the seven tables must exist or execSQL throws
     * at that statement.
     */
    public void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE tb_settings");
        db.execSQL("DROP TABLE tb_chat_normal");
        db.execSQL("DROP TABLE tb_chat_nearby");
        db.execSQL("DROP TABLE tb_notice");
        db.execSQL("DROP TABLE tb_friends");
        db.execSQL("DROP TABLE tb_chatrooms");
        db.execSQL("DROP TABLE tb_poi");
    }
}
