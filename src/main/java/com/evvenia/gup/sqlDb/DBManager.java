/*
 * Reads and writes the account table behind a single shared manager. openDb lazily gets the
 * DBHelper and caches one writable SQLiteDatabase. Each method calls openDb repeatedly and gets
 * back that cached handle, so begin, set-successful and end all apply to the same connection.
 * closeDB drops the cache, and the next openDb opens it again. viewName, mobile, authCode and
 * account are encrypted with AESUtils on write and decrypted on read. insterOrUpdate keeps one row
 * per uid by deleting the old row and re-adding it with loginCount raised by one.
 */
package com.evvenia.gup.sqlDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpBean.PairBean;
import com.evvenia.gup.utils.AESUtils;
import com.evvenia.gup.utils.GLog;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private static final String TAG = "DBManager";
    private DBHelper dbHelper;
    private Context mContext;

    private SQLiteDatabase database;

    /**
     * All later queries use this name, including after setTable_name redirects them; any
     * replacement table needs the same columns.
     */
    private String table_name;

    private static DBManager mInstance;

    private DBManager(Context context) {
        this.mContext = context;
        this.table_name = DBHelper.getAccountTableName();
    }

    /**
     * The Context from the first call is the one later passed to DBHelper, even if it is obtained
     * lazily in openDb.
     */
    public static DBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                if (mInstance == null) {
                    mInstance = new DBManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the cached handle, or null when no helper or database could be obtained. An
     * exception is logged, and whatever database already held is returned.
     */
    private synchronized SQLiteDatabase openDb() {
        try {

            Log.i(TAG, "openDb: ");
            if (dbHelper == null) {
                dbHelper = DBHelper.getInstance(mContext);
            }
            if (dbHelper == null) {
                return null;
            }
            if (database == null) {
                database = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "openDb:  " + e.getMessage());
        }
        return database;
    }

    public synchronized void closeDB() {


        // database is reset to null after closing, so the next openDb opens a fresh connection
        // rather than returning a closed one.
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
            GLog.d("close db ......");
        }

    }

    public void deleteDB() {
        try {
        } catch (Exception e) {

        }
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when SQLite rejects the row, or 0
     * when no database can be opened.
     */
    private long add(ContentValues values) {
        long insert = 0;
        if (openDb() == null) {
            Log.e(TAG, "add: opendb null ");
            return 0;
        }
        openDb().beginTransaction();
        insert = openDb().insert(table_name, null, values);
        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        return insert;
    }

    /**
     * If anything in the loop throws, setTransactionSuccessful is skipped and the finally block
     * rolls back the whole batch.
     */
    public void addList(List<AccountBean> beanList) {

        openDb().beginTransaction();

        try {

            for (AccountBean bean : beanList) {
                ContentValues values = new ContentValues();
                values.put("uid", bean.getUid());
                values.put("viewName", AESUtils.encrypt(bean.getView_name()));
                values.put("mobile", AESUtils.encrypt(bean.getMobile()));
                values.put("authCode", AESUtils.encrypt(bean.getAuthCode()));
                values.put("loginType", bean.getType());
                values.put("token", bean.getToken());
                values.put("account", AESUtils.encrypt(bean.getAccount()));
                // A loginCount of 0 is stored as 1, a null nation code is stored as "86", and info
                // is always an empty string.
                values.put("loginCount", bean.getLoginCount() == 0 ? 1 : bean.getLoginCount());
                values.put("nationCode", bean.getNationcode() == null ? "86" : bean.getNationcode());
                values.put("info", "");
                openDb().insert(table_name, null, values);
            }

            openDb().setTransactionSuccessful();
        } finally {
            openDb().endTransaction();
        }

    }


    /**
     * The four text values are encrypted in place in the caller's ContentValues, so the caller's
     * object holds ciphertext afterwards. The uid lookup uses accountBean, not the uid stored in
     * values.
     */
    public int insterOrUpdate(ContentValues values, AccountBean accountBean) {
        values.put("viewName", AESUtils.encrypt(values.getAsString("viewName")));
        values.put("mobile", AESUtils.encrypt(values.getAsString("mobile")));
        values.put("authCode", AESUtils.encrypt(values.getAsString("authCode")));
        values.put("account", AESUtils.encrypt(values.getAsString("account")));

        PairBean pairBean = queryCount(accountBean.getUid());


        if (0 == pairBean.getNum()) {
            values.put("loginCount", 1);
            add(values);
        } else if (1 == pairBean.getNum()) {
            // Example: if one row exists with loginCount 3, it is deleted and a new row is added
            // with loginCount 4.
            values.put("loginCount", pairBean.getCount() + 1);
            deleteByUID(accountBean.getUid());
            add(values);
        } else {
            // With two or more rows for the uid, nothing is written, yet the method still returns
            // 1.
            GLog.e("数据库存在多个相同uid用户");
        }

        return 1;
    }

    /**
     * 根据uid查询authCode
     *
     * @param uid
     */
    public synchronized String queryAuthCode(String uid) {

        String authCode = null;

        openDb().beginTransaction();

        Cursor cursor = openDb().query(true, table_name, null, "uid = ?",
                new String[]{uid}, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Only the first matching row is read.
            authCode = cursor.getString(cursor.getColumnIndex("authCode"));
        }

        if (cursor != null) {
            cursor.close();
        }

        openDb().setTransactionSuccessful();
        openDb().endTransaction();


        return AESUtils.decrypt(authCode);
    }

    /**
     * 根据authCode查询用户
     *
     * @param authCode
     * @return
     */
    public synchronized AccountBean queryAccountByAuth(String authCode) {
        Cursor cursor = null;
        AccountBean accountBean = null;
        if (openDb() == null) {
            Log.d("DB", "opendb null ");
            return null;
        }
        openDb().beginTransaction();
        try {
            // The match compares ciphertext, so it only finds rows when AESUtils.encrypt gives the
            // same output for the same plain text as when the row was stored.
            cursor = openDb().query(true, table_name, null,
                    "authCode = ?", new String[]{AESUtils.encrypt(authCode)}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Each row replaces accountBean, so with several matches the last one is returned.
                // authCode and token are never filled here.
                while (cursor.moveToNext()) {
                    accountBean = new AccountBean();
                    accountBean.setType(cursor.getInt(cursor.getColumnIndex("loginType")));
                    accountBean.setMobile(AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("mobile"))));
                    accountBean.setAccount(AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("account"))));
                    accountBean.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    accountBean.setView_name(AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("viewName"))));
                    accountBean.setLoginCount(cursor.getInt(cursor.getColumnIndex("loginCount")));
                    accountBean.setNationcode(cursor.getString(cursor.getColumnIndex("nationCode")));
                }
                cursor.close();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (openDb() != null) {
                openDb().setTransactionSuccessful();
                openDb().endTransaction();
            }
        }
        return accountBean;
    }

    /**
     * 根据uid查询记录数及登录次数
     *
     * @param uid
     */
    public PairBean queryCount(String uid) {
        openDb().beginTransaction();
        PairBean pairBean = new PairBean();
        // num is the number of rows for the uid. count is read only when exactly one row exists;
        // otherwise it keeps PairBean's default. insterOrUpdate branches on these two values.
        Cursor cursor = openDb().query(true, table_name, null, "uid = ?",
                new String[]{uid}, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            int count = cursor.getCount();
            pairBean.setNum(count);
            if (count == 1) {
                cursor.moveToFirst();
                pairBean.setCount(cursor.getInt(cursor.getColumnIndex("loginCount")));
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        openDb().setTransactionSuccessful();
        openDb().endTransaction();

        return pairBean;
    }

    public synchronized List<AccountBean> queryAll(GiantInvocation giantInvocation) {
        Cursor cursor = null;
        if (openDb() == null) {
            Log.e("DB", "opendb null ");
            return new ArrayList<AccountBean>();
        }
        openDb().beginTransaction();
        List<AccountBean> accountBeans = new ArrayList<AccountBean>();
        try {
            cursor = openDb().query(true, table_name, null, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountBean accountBean = new AccountBean();
                    accountBean.setType(cursor.getInt(cursor.getColumnIndex("loginType")));
                    accountBean.setMobile(AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("mobile"))));
                    accountBean.setAccount(AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("account"))));
                    accountBean.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    accountBean.setView_name(AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("viewName"))));
                    accountBean.setLoginCount(cursor.getInt(cursor.getColumnIndex("loginCount")));
                    accountBean.setNationcode(cursor.getString(cursor.getColumnIndex("nationCode")));
                    // authCode and token are decrypted or copied only for UI calls; other
                    // invocations get beans without them.
                    if (giantInvocation.equals(GiantInvocation.UI)) {
                        accountBean.setAuthCode(AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("authCode"))));
                        accountBean.setToken(cursor.getString(cursor.getColumnIndex("token")));
                    }
                    accountBeans.add(accountBean);
                }
                cursor.close();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            openDb().setTransactionSuccessful();
            openDb().endTransaction();

        }
        return accountBeans;
    }

    /**
     * Defaults to GiantInvocation.UI, so these beans include authCode and token.
     */
    public synchronized List<AccountBean> queryAll() {
        return queryAll(GiantInvocation.UI);
    }

    /**
     * Runs arbitrary SQL with no bind arguments and returns the cursor already moved to its first
     * row; the caller owns the cursor and must close it.
     */
    public Cursor excuteSQL(String sql) {
        Cursor cursor = openDb().rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public int deleteAll() {
        openDb().beginTransaction();
        // A null where clause deletes every row, and the return value is the number of rows
        // removed.
        int deletedRows = openDb().delete(table_name, null, null);
        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        return deletedRows;
    }

    public boolean deleteByUID(String uid) {
        openDb().beginTransaction();

        // Every row with this uid is removed, and the result is true when at least one row went.
        boolean deleted = openDb().delete(table_name, "uid = ?", new String[]{uid}) > 0;

        openDb().setTransactionSuccessful();
        openDb().endTransaction();
        return deleted;
    }

    public synchronized String queryAccountByType(String loginType) {
        String authCode = null;
        Cursor cursor = null;
        if (openDb() == null) {
            Log.d("DB", "opendb null ");
            return null;
        }
        openDb().beginTransaction();
        try {
            cursor = openDb().query(true, table_name, null,
                    "loginType = ?", new String[]{loginType}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first row with this loginType is used, and its decrypted authCode is
                // returned; the result is null when no row matches.
                if (cursor.moveToNext()) {
                    authCode = AESUtils.decrypt(cursor.getString(cursor.getColumnIndex("authCode")));
                }
                cursor.close();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (openDb() != null) {
                openDb().setTransactionSuccessful();
                openDb().endTransaction();
            }
        }
        return authCode;
    }
}
