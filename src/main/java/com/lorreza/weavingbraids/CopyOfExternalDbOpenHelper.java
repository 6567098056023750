/*
 * Makes the app's main database a copy of a database file shipped in the app's assets. The
 * constructor reads the name and version from string resources and records the databases folder in
 * the static DB_PATH and DB_NAME. initializeDataBase opens the database. If that open ran onCreate
 * or onUpgrade, which only set createDB, it overwrites the file byte for byte with the asset of
 * the same name and then reopens it.
 */
package com.lorreza.weavingbraids;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyOfExternalDbOpenHelper extends SQLiteOpenHelper {
        public static String DB_PATH;

        public static String DB_NAME;

        public SQLiteDatabase database;
        public SQLiteDatabase getDb() {
            return database;
        }

        public final Context mContext;
        /**
         * Set to true only from onCreate or onUpgrade during an open; once set, it stays true for
         * the life of this helper.
         */
        public Boolean createDB = false;


        @SuppressWarnings("WeakerAccess")
        public CopyOfExternalDbOpenHelper(Context context) {

            // The version is parsed from a string resource, so a non-numeric value throws
            // NumberFormatException here.
            super(context, context.getResources().getString(R.string.dbName), null, Integer.parseInt(context.getResources().getString(R.string.dbVersion)));
            this.mContext = context;
            // The app's databases folder as the context gives it, e.g. /data/data/<package>/databases/.
            DB_PATH = mContext.getDatabasePath(context.getResources().getString(R.string.dbName)).getParent() + "/";
            DB_NAME = context.getResources().getString(R.string.dbName);

        }

        /**
         * Closes the helper first so that no open connection holds the file while it is
         * overwritten.
         */
        private void copyDataBase() throws IOException{
            //Закрываем подключение к БД
            this.close();

            String sDbPath = DB_PATH + DB_NAME;

            OutputStream mOutput = new FileOutputStream(sDbPath);

            // Чтение базы данных
            byte[] mBuffer = new byte[1024];
            int mLength;

            InputStream mInput = mContext.getAssets().open(DB_NAME);
            // Copies in chunks of up to 1024 bytes; read returns -1 at the end of the asset, which
            // stops the loop.
            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);
            }
            mInput.close();

            mOutput.close();

            // Открываем только что скопированную базу данных
            this.getWritableDatabase().close();

        }


        public void initializeDataBase() throws SQLException {

        // Opening runs onCreate or onUpgrade when the file is new or older, and either sets
        // createDB; only then is the asset copied over it.
        this.getWritableDatabase();
        if(createDB){
            try{
                copyDataBase();

            }
            catch(IOException ignored)
            {
                // An IOException becomes an Error, which catch blocks for Exception do not catch,
                // so a failed copy stops the caller.
                Log.e(this.getClass().toString(), "Copying error");
                throw new Error("Error copying database!");

            }
        }

    }

    @Override
    public synchronized void close() {
            // The database field is closed before super.close closes the helper's own connection.
            if(database != null) {
                database.close();
            }
            super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createDB = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.createDB = true;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
