/*
 * Opens the SQLite database that holds a single account table, through one shared helper instance.
 * The file name is chosen once, on the first getInstance call, from ZTGiantTools.isOverseas. Any
 * Throwable from that check falls back to the default name. onCreate creates the table. onUpgrade
 * drops the table and recreates it, so stored rows do not survive a version increase.
 */
package com.evvenia.gup.sqlDb;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadania.mobileappsdk.common.ZTGiantTools;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Not final, because getInstance overwrites it just before the constructor reads it. Changing
     * it after the instance exists has no effect.
     */
    private static String DB_NAME = "giant_account_sdk.db";
    private static final String ABD_DB_NAME = "adb_giant_account_sdk.db";
    public static final int DB_VERSION = 1;

    private static final String accountTableName = "tb_giant_account";

    private static DBHelper mInstance;

    /**
     * DBManager writes viewName, mobile, authCode and account as ciphertext. uid, token,
     * loginType, nationCode and loginCount are stored as plain values.
     */
    private static final String giantAccountSQL = "CREATE TABLE IF NOT EXISTS " +
            accountTableName +
            " (_id integer primary key autoincrement, uid text," +
            "viewName text, mobile text,authCode text, loginType integer," +
            "token text,account text,info text,nationCode text,loginCount integer);";



    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The Context from the first call is kept for the life of the process, and contexts passed in
     * later calls are ignored.
     */
    public static DBHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBHelper.class) {
                if (mInstance == null) {
                    try {
                        if (ZTGiantTools.isOverseas()) {
                            DB_NAME = ABD_DB_NAME;
                        } else {
                            DB_NAME = "giant_account_sdk.db";
                        }
                    } catch (Throwable e) {
                        DB_NAME = "giant_account_sdk.db";
                    }
                    mInstance = new DBHelper(context);
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(giantAccountSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion < oldVersion) {
            return;
        }
        try {
            // The drop and the create run in one transaction. If an SQLException occurs,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so the old table
            // remains and the exception is only printed.
            db.beginTransaction();

            db.execSQL("DROP TABLE IF EXISTS " + accountTableName);
            onCreate(db);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    /**
     * DBManager uses this as its default table name.
     */
    public static String getAccountTableName(){
        return accountTableName;
    }

}
