/*
 * Creates the local "favorite.db" SQLite file that holds favourites. onCreate builds one table
 * named favorite, with _id as an integer primary key and the other column names taken from
 * FavoriteImageProvider constants. onUpgrade only logs, so a file at version 1 moves to DB_VER 2
 * with its table left as it was.
 */
package com.lorreza.weavingbraids;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

        Context mContext ;
        static final String DB_NAME = "favorite.db";
        static final int DB_VER = 2;
        public static String DATA;
        final String TABLE_NAME1 = "favorite";
        /**
         * The table name is written literally here and must equal
         * FavoriteImageProvider.FAVORITE_TABLE, because the provider queries, inserts and deletes
         * by that name.
         */
        final String CREATE_TABLE1 = "CREATE TABLE favorite" + "( _id INTEGER PRIMARY KEY , "
                + FavoriteImageProvider.FAVORITE_TITLE + " TEXT, "
                + FavoriteImageProvider.FAVORITE_TITLE_EN + " TEXT, "
                + FavoriteImageProvider.FAVORITE_FOTO + " TEXT, "
                + FavoriteImageProvider.FAVORITE_DB_TABLE + " TEXT)";

        static final String FAVORITE_TITLE = "title";

        public DbHelper(Context context) {

            super(context, DB_NAME, null, DB_VER);
            Log.d("DbHelper", "constructor called");
            mContext = context;

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d("DbHelper", "onCreate() called");
            db.execSQL(CREATE_TABLE1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("DbHelper", "onUpgrade() called");
        }

    }
