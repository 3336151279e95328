/*
 * Holds one Account as the active one in memory and, once prepareDb() has opened a small SQLite
 * database, mirrors it there as Gson JSON. getUsers() reads db directly, so prepareDb() must come
 * first. Before that, setActiveAccount() only updates memory. ServerApi reads the active account
 * here for every request.
 */
package com.zenneno.gamecc.model.resource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import com.zenneno.gamecc.model.Account;

import io.swagger.client.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The active account, kept in memory and stored on the device so that it survives a restart.
 */
public class AccountDataManager {
    private static final String TABLE = "account";

    private final Gson gson = new Gson();
    private SQLiteDatabase db;
    /**
     * Starts as an empty Account rather than null, so callers get an object before any sign-in.
     */
    private Account activeAccount = new Account();

    @Inject
    public AccountDataManager() {
    }

    public void prepareDb(Context context) throws IOException {
        // Repeat calls keep the database opened the first time.
        if (db != null) {
            return;
        }
        try {
            // Version 1 with an empty onUpgrade; the table is created only when the file is first
            // made.
            db = new SQLiteOpenHelper(context, "accounts.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        } catch (SQLiteException e) {
            // Open failures reach callers as IOException.
            throw new IOException(e);
        }
    }

    /**
     * The stored accounts, newest first.
     */
    public List<Account> getUsers() {
        List<Account> users = new ArrayList<Account>();
        // Each row is one JSON-encoded Account. setActiveAccount() deletes every row before
        // inserting, so this table holds at most one row.
        Cursor cursor = db.query(TABLE, new String[]{"data"}, null, null, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                // A row that is not valid Account JSON makes Gson throw and ends the list; the
                // finally block still closes the cursor.
                users.add(gson.fromJson(cursor.getString(0), Account.class));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    public Account getActiveAccount() {
        return activeAccount;
    }

    public long getActiveUserId() {
        return activeAccount.getId();
    }

    /**
     * An account with a refresh token is stored in place of the previous one; any other account
     * (signed out) clears the store.
     */
    public void setActiveAccount(Account account) {
        activeAccount = account;
        if (db == null) {
            return;
        }
        db.delete(TABLE, null, null);
        if (account.getRefreshToken() != null) {
            ContentValues values = new ContentValues();
            values.put("data", gson.toJson(account));
            db.insert(TABLE, null, values);
        }
    }

    public int unusedCouponCount() {
        User me = activeAccount.getMe();
        // An unknown user or a missing count reads as 0.
        return me == null || me.getUnusedCoupons() == null ? 0 : me.getUnusedCoupons();
    }

    public boolean hasMembership() {
        User me = activeAccount.getMe();
        // A null membership flag counts as no membership.
        return me != null && Boolean.TRUE.equals(me.isMembership());
    }
}
