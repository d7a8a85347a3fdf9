// Stand-in for the device library's account database (outside code that can't be had).
package com.galaxywind.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galaxywind.clib.UserInfo;

public class SQLiteHelper {
    private static final SQLiteHelper instance = new SQLiteHelper();

    public static SQLiteHelper getInstance() {
        return instance;
    }

    /** The phone account marked current in the users table, or null. */
    public UserInfo get_current_user(Context ctx) {
        SQLiteDatabase db = ctx.openOrCreateDatabase("users.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS users (username TEXT PRIMARY KEY, password TEXT, is_current INTEGER)");
        Cursor c = db.rawQuery("SELECT username, password FROM users WHERE is_current = ?", new String[] { "1" });
        try {
            if (!c.moveToFirst()) return null;
            UserInfo user = new UserInfo();
            user.username = c.getString(0);
            user.password = c.getString(1);
            user.is_phone_user = true;
            return user;
        } finally {
            c.close();
            db.close();
        }
    }
}
