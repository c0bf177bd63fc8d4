/*
 * Keeps Google orders in a one-table SQLite database: getInstance hands out a manager per
 * application context, add inserts a row, queryAll reads every row oldest first and
 * deleteByOrderId removes rows by order number. Each method is synchronized on the manager, so
 * calls through the same instance run one at a time.
 */
package com.evvenia.gup.payment.gp.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored Google orders (GoogleOrderBean), in their own SQLite database. All values go to
 * SQLite as parameters.
 */
public class DBManager {
    private static final String DB_NAME = "giant_google_order.db";
    private static final String TABLE = "tb_google_order";
    private static DBManager mInstance;

    private final Context mContext;
    private final SQLiteOpenHelper helper;

    private DBManager(Context context) {
        this.mContext = context;
        // Schema version 1; onCreate builds the table only when the database file is first
        // created.
        this.helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The autoincrement _id records insertion order, which queryAll sorts by.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " uid TEXT, order_id TEXT, purchase_data TEXT, signature TEXT,"
                        + " amount TEXT, currency TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * One manager per application; a new application (context) gets a new one.
     */
    public static synchronized DBManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by reference: a different application context replaces the manager and its
        // helper.
        if (mInstance == null || mInstance.mContext != app) {
            mInstance = new DBManager(app);
        }
        return mInstance;
    }

    public synchronized long add(GoogleOrderBean bean) {
        ContentValues values = new ContentValues();
        values.put("uid", bean.getUid());
        values.put("order_id", bean.getOrderId());
        values.put("purchase_data", bean.getINAPP_PURCHASE_DATA());
        values.put("signature", bean.getINAPP_DATA_SIGNATURE());
        values.put("amount", bean.getAmount());
        values.put("currency", bean.getCurrency());
        // Returns the new row id, or -1 when the insert fails; an order id that is already stored
        // just gets a second row.
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Returns the number of rows removed.
     */
    public synchronized int deleteByOrderId(String orderId) {
        // Every row with that order id goes, duplicates included; 0 when none match.
        return helper.getWritableDatabase().delete(TABLE, "order_id = ?", new String[]{orderId});
    }

    public synchronized List<GoogleOrderBean> queryAll() {
        List<GoogleOrderBean> list = new ArrayList<>();
        // Column order here fixes the indexes 0 to 5 read below.
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"uid", "order_id", "purchase_data", "signature", "amount", "currency"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                GoogleOrderBean bean = new GoogleOrderBean();
                bean.setUid(cursor.getString(0));
                bean.setOrderId(cursor.getString(1));
                bean.setINAPP_PURCHASE_DATA(cursor.getString(2));
                bean.setINAPP_DATA_SIGNATURE(cursor.getString(3));
                bean.setAmount(cursor.getString(4));
                bean.setCurrency(cursor.getString(5));
                list.add(bean);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }
}
