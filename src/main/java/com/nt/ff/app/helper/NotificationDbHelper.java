/*
 * Stores push notifications for one or more users in a single SQLite table and reads them back per
 * user. A fresh install creates the table at version 2. A version 1 database is migrated by adding
 * the user, match name and match series columns. Each method opens the database through
 * SQLiteOpenHelper, so the first call creates or upgrades it. Rows are keyed by an integer id that
 * SQLite assigns, filtered by the user id column, and carry a seen flag stored as text.
 */
package com.nt.ff.app.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nt.ff.app.Application;
import com.nt.ff.app.setter_getter.NotificationData;

import java.util.ArrayList;

public class NotificationDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old value on devices that
     * already have the database, so every schema change needs a matching branch there.
     */
    private static final int DATABASE_VERSION   = 2;

    // Notification tables name
    private static final String TABLE_NOTIFICATION              = "tbl_notification";
    /**
     * Declared INTEGER PRIMARY KEY, so SQLite fills in a new row id when an insert omits it, as
     * insertNotification does.
     */
    private static final String KEY_ID                          = "nt_id";
    private static final String USER_ID                         = "nt_user_id";
    private static final String KEY_TYPE                        = "nt_type";
    private static final String KEY_SUBJECT                     = "nt_subject";
    private static final String KEY_MESSAGE                     = "nt_message";
    private static final String KEY_APP_VERSION                 = "nt_app_version";
    private static final String KEY_FORCE_UPDATE                = "nt_force_update";
    private static final String KEY_DEVICE_TYPE                 = "nt_device_type";
    private static final String KEY_LEAGUE_ID                   = "nt_league_id";
    private static final String KEY_LEAGUE_NAME                 = "nt_league_name";
    private static final String KEY_TOURNAMENT_ID               = "nt_tournament_id";
    private static final String KEY_TOURNAMENT_NAME             = "nt_tournament_name";
    private static final String KEY_TOURNAMENT_START_DATE       = "nt_tournament_start_date";
    private static final String KEY_INVITE_FRIEND               = "nt_invite_firend";
    private static final String KEY_FF_SCORE                    = "nt_ff_score";
    private static final String KEY_TEAM_NAME                   = "nt_team_name";
    private static final String KEY_MATCH_FORMAT                = "nt_match_format";
    private static final String KEY_LEAGUE_WINNING_COIN         = "nt_league_winning_coin";
    private static final String KEY_MATCH_NAME                  = "nt_match_name";
    private static final String KEY_MATCH_SERIES                = "nt_match_series";
    private static final String KEY_IS_VIEW                     = "nt_is_view";

    public NotificationDbHelper(Context context) {
        super(context, "FantasyFist", null, DATABASE_VERSION);
    }

    public int countUnread(int userID) {

        // Counts only rows whose seen flag is exactly the text 'false', so a value such as "0" or
        // "False" is not counted. With userID 7 the query ends in "nt_user_id = 7".
        String countQuery = "SELECT * FROM "+ TABLE_NOTIFICATION+" WHERE "+ KEY_IS_VIEW +" = 'false' AND "+USER_ID+" = "+userID;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();

        cursor.close();

        return count;
    }

    /**
     * Sets the seen flag of one notification, matching both its id and the user. Returns the
     * number of rows changed, which is 0 when the id does not exist or belongs to another user.
     */
    public int updateViewStatus(int id, int userID, String isView) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_IS_VIEW, isView);

        // updating row
        return db.update(TABLE_NOTIFICATION, values, KEY_ID + " = ? AND "+USER_ID+" = ?", new String[]{String.valueOf(id), String.valueOf(userID)});
    }

    /**
     * The table name is used as given and must have an nt_user_id column; the long row count is
     * narrowed to int.
     */
    public int countByUser(String table, int userId) {
        SQLiteDatabase db = this.getReadableDatabase();

        int count = (int) DatabaseUtils.queryNumEntries(db, table, USER_ID + " = ?", new String[]{String.valueOf(userId)});
        return count;
    }

    /**
     * A null where clause matches every row, so this empties the named table and returns how many
     * rows were removed.
     */
    public Integer deleteAll(String table ) {

        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(table, null, null);
    }

    /**
     * getReadableDatabase opens the database if it is closed, so this may open it just to close
     * it; the next call on this helper reopens it.
     */
    public void closeDb() {
        SQLiteDatabase db = this.getReadableDatabase();
        if(db!=null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * The first parameter is written to the type column, not the id column; SQLite assigns the row
     * id.
     */
    public void insertNotification(String id,
                          int userID,
                          String subject,
                          String message,
                          String appVersion,
                          String isForceUpdate,
                          String deviceType,
                          String leagueID,
                          String leagueName,
                          String tournamentID,
                          String tournamentName,
                          String tournamentStartDate,
                          String inviteFriend,
                          String ffCoreData,
                          String teamData,
                          String matchFormatData,
                          String leagueWinningCoin,
                          String matchTitleData,
                          String matchSeriesData,
                          String isView) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_TYPE, id);
        values.put(USER_ID, userID);
        values.put(KEY_SUBJECT, subject);
        values.put(KEY_MESSAGE, message);
        values.put(KEY_APP_VERSION, appVersion);
        values.put(KEY_FORCE_UPDATE, isForceUpdate);
        values.put(KEY_DEVICE_TYPE, deviceType);
        values.put(KEY_LEAGUE_ID, leagueID);
        values.put(KEY_LEAGUE_NAME, leagueName);
        values.put(KEY_TOURNAMENT_ID, tournamentID);
        values.put(KEY_TOURNAMENT_NAME, tournamentName);
        values.put(KEY_TOURNAMENT_START_DATE, tournamentStartDate);
        values.put(KEY_INVITE_FRIEND, inviteFriend);
        values.put(KEY_FF_SCORE, ffCoreData);
        values.put(KEY_TEAM_NAME, teamData);
        values.put(KEY_MATCH_FORMAT, matchFormatData);
        values.put(KEY_LEAGUE_WINNING_COIN, leagueWinningCoin);
        values.put(KEY_MATCH_NAME, matchTitleData);
        values.put(KEY_MATCH_SERIES, matchSeriesData);
        values.put(KEY_IS_VIEW, isView);

        // SQLiteDatabase.insert reports an error by returning -1 rather than throwing, and this
        // method passes no result back to the caller.
        db.insert(TABLE_NOTIFICATION, null, values);
    }

    public ArrayList<NotificationData> getNotifications(int userId) {

        ArrayList<NotificationData> items = new ArrayList<>();

        // Newest first, since a later insert normally gets a larger row id; a user with no rows
        // gets an empty list.
        String query = "SELECT * FROM "+TABLE_NOTIFICATION+" WHERE "+USER_ID+" = "+userId+" ORDER BY "+KEY_ID+" DESC";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        // moveToFirst returns false on an empty result, so the loop body never runs.
        if (cursor.moveToFirst()) {
            do {
                NotificationData item = new NotificationData();
                // Columns are looked up by name, so it does not matter that an upgraded table has
                // the user and match columns at the end while a fresh one has them in onCreate's
                // order.
                item.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                item.setUserID(cursor.getInt(cursor.getColumnIndex(USER_ID)));
                item.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
                item.setSubject(cursor.getString(cursor.getColumnIndex(KEY_SUBJECT)));
                item.setMessage(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE)));
                item.setAppVersion(cursor.getString(cursor.getColumnIndex(KEY_APP_VERSION)));
                item.setForceAppUpdate(cursor.getString(cursor.getColumnIndex(KEY_FORCE_UPDATE)));
                item.setDeviceType(cursor.getString(cursor.getColumnIndex(KEY_DEVICE_TYPE)));
                item.setLeagueID(cursor.getString(cursor.getColumnIndex(KEY_LEAGUE_ID)));
                item.setLeagueName(cursor.getString(cursor.getColumnIndex(KEY_LEAGUE_NAME)));
                item.setTournamentID(cursor.getString(cursor.getColumnIndex(KEY_TOURNAMENT_ID)));
                item.setTournamentName(cursor.getString(cursor.getColumnIndex(KEY_TOURNAMENT_NAME)));
                item.setTournamentStartDate(cursor.getString(cursor.getColumnIndex(KEY_TOURNAMENT_START_DATE)));
                item.setInviteFriend(cursor.getString(cursor.getColumnIndex(KEY_INVITE_FRIEND)));
                item.setFFScore(cursor.getString(cursor.getColumnIndex(KEY_FF_SCORE)));
                item.setTeamName(cursor.getString(cursor.getColumnIndex(KEY_TEAM_NAME)));
                item.setMatchFormat(cursor.getString(cursor.getColumnIndex(KEY_MATCH_FORMAT)));
                item.setLeagueWinningCoin(cursor.getString(cursor.getColumnIndex(KEY_LEAGUE_WINNING_COIN)));
                item.setMatchName(cursor.getString(cursor.getColumnIndex(KEY_MATCH_NAME)));
                item.setMatchSeries(cursor.getString(cursor.getColumnIndex(KEY_MATCH_SERIES)));
                item.setIsView(cursor.getString(cursor.getColumnIndex(KEY_IS_VIEW)));

                items.add(item);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return items;
    }

    /**
     * Runs only when the database does not exist yet and builds the full version 2 schema
     * directly, so onUpgrade never runs on new installs. A failure here is printed and swallowed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE "+TABLE_NOTIFICATION+"("
                    +KEY_ID+" INTEGER PRIMARY KEY,"
                    +KEY_TYPE+" TEXT,"
                    +USER_ID+" INTEGER,"
                    +KEY_SUBJECT+" TEXT,"
                    +KEY_MESSAGE+" TEXT,"
                    +KEY_APP_VERSION+" TEXT,"
                    +KEY_FORCE_UPDATE+" TEXT,"
                    +KEY_DEVICE_TYPE+" TEXT,"
                    +KEY_LEAGUE_ID+" TEXT,"
                    +KEY_LEAGUE_NAME+" TEXT,"
                    +KEY_TOURNAMENT_ID+" TEXT,"
                    +KEY_TOURNAMENT_NAME+" TEXT,"
                    +KEY_TOURNAMENT_START_DATE+" TEXT,"
                    +KEY_INVITE_FRIEND+" TEXT,"
                    +KEY_FF_SCORE+" TEXT,"
                    +KEY_TEAM_NAME+" TEXT,"
                    +KEY_MATCH_FORMAT+" TEXT,"
                    +KEY_LEAGUE_WINNING_COIN+" TEXT,"
                    +KEY_MATCH_NAME+" TEXT,"
                    +KEY_MATCH_SERIES+" TEXT,"
                    +KEY_IS_VIEW+" TEXT)");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Columns added in database version 2.
    private static final String ADD_USER_ID_SQL = "ALTER TABLE " + TABLE_NOTIFICATION + " ADD COLUMN " + USER_ID + " INTEGER DEFAULT "+Application.preferences.getUserID();
    private static final String ADD_MATCH_TITLE = "ALTER TABLE " + TABLE_NOTIFICATION + " ADD COLUMN " + KEY_MATCH_NAME + " TEXT";
    private static final String ADD_MATCH_SERIES = "ALTER TABLE " + TABLE_NOTIFICATION + " ADD COLUMN " + KEY_MATCH_SERIES + " TEXT";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A version 1 database gets the three missing columns, and older rows hold NULL for match
        // name and series. A later version needs its own branch after this one, so that databases
        // several versions behind run each step in order.
        if (oldVersion < 2) {
            Log.i("ALTER TABLE", "ADD nt_user_id field in "+TABLE_NOTIFICATION);
            Log.i("ALTER TABLE", "QUERY "+ADD_USER_ID_SQL);
            Log.i("ALTER TABLE", "QUERY "+ADD_MATCH_TITLE);
            Log.i("ALTER TABLE", "QUERY "+ADD_MATCH_SERIES);
            db.execSQL(ADD_USER_ID_SQL);
            db.execSQL(ADD_MATCH_TITLE);
            db.execSQL(ADD_MATCH_SERIES);
        }
    }
}
