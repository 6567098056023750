/*
 * Serves the favourites table of DbHelper's database to other components through content URIs
 * under one authority. A static UriMatcher sorts each URI into one of three cases: the whole
 * table, one row by numeric id, or a row limit. query, getType, insert and delete switch on that
 * code, and query, insert and delete reject unmatched URIs with IllegalArgumentException. Writes
 * go through the helper's writable database and then notify ContentResolver observers. Every
 * cursor from query is registered on the table URI, so changes announced for it or for a row below
 * it reach those cursors. update changes nothing and returns 0.
 */
package com.lorreza.weavingbraids;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class FavoriteImageProvider extends ContentProvider {

        final String LOG_TAG = "myLogs";
        DbHelper dbHelper;
        /**
         * Reassigned on each call from the helper, which hands back its open connection rather
         * than opening a new one each time.
         */
        SQLiteDatabase db;

        // Имя таблицы
        static final String FAVORITE_TABLE = "favorite";
        static final String FAVORITE_DB_TABLE = "dbtable";

        // Основые поля таблицы
        static final String FAVORITE_ID = "_id";
        /**
         * These column names are shared by the table definition in DbHelper and by the adapters
         * that read cursors.
         */
        static final String FAVORITE_TITLE = "name_braid";
        static final String FAVORITE_TITLE_EN = "name_braid_en";
        static final String FAVORITE_FOTO = "foto";

        // Полный путь к контент провайдеру. С этим путем можно обратиться в контент провайдер
        static final String AUTHORITY = "com.xtreme_.testcleveroad.favorite";
        static final String FAVORITE_PATH = "favorite";
        public static final Uri FAVORITE_CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/" + FAVORITE_PATH);

        // Набор строк MIME типов (вида вендор.андроид.курсор...) описывающих тип передаваемых данных
        static final String FAVORITE_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.com.xtreme_.testcleveroad.favorite." + FAVORITE_PATH;
        static final String FAVORITE_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.com.xtreme_.testcleveroad.favorite." + FAVORITE_PATH;

        // Класс UriMatcher используется для проверки корректности указания URI
        // Ему можно "скармливать" пути URI и сравнивать их с неким шаблоном
        // Все пути, не подпадающие под те шаблоны, которые зарегистрированы в UriMatcher,
        // будут проигнорированы
        //
        // Создаем объект
        private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Регистрируем правила
        // При совпадении с AUTHORITY и path будет выдан код URI_FAVORITE
        // В случае, если после URI четко указано число, например
        // .../favorite/2
        // будет выдан код URI_FAVORITE_ID
        static final int URI_FAVORITE = 1;
        static final int URI_FAVORITE_ID = 2;

        static {
            uriMatcher.addURI(AUTHORITY, FAVORITE_PATH, URI_FAVORITE);
            uriMatcher.addURI(AUTHORITY, FAVORITE_PATH + "/#", URI_FAVORITE_ID);
            // "#" matches digits only, so .../favorite/limit/5 gives code 3, while
            // .../favorite/limit alone or .../favorite/abc matches nothing.
            uriMatcher.addURI(AUTHORITY, FAVORITE_PATH + "/limit/#", 3);
        }

        @Override
        public boolean onCreate() {
            Log.d(LOG_TAG, "onCreate");
            // Only builds the helper; the database file is opened or created on the first query,
            // insert or delete.
            dbHelper = new DbHelper(getContext());
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            Log.d(LOG_TAG, "query, " + uri.toString());
            String tableName = null;
            String limit = null;

            switch (uriMatcher.match(uri)) {
                case URI_FAVORITE:
                    Log.d(LOG_TAG, "URI_FAVORITE");
                    tableName = FAVORITE_TABLE;
                    limit = null;
                    if (TextUtils.isEmpty(sortOrder)) {
                    }
                    break;
                case URI_FAVORITE_ID:
                    // The matcher guarantees the last segment is all digits, so it can be spliced
                    // into the SQL text.
                    String id = uri.getLastPathSegment();
                    Log.d(LOG_TAG, "URI_FAVORITE_ID, " + id);
                    tableName = FAVORITE_TABLE;
                    if (TextUtils.isEmpty(selection)) {
                        // For example, .../favorite/7 with selection "foto = ?" becomes "foto = ?
                        // AND _id = 7"; with no selection it is just "_id = 7".
                        selection = FAVORITE_ID + " = " + id;
                    } else {
                        selection = selection + " AND " + FAVORITE_ID + " = " + id;
                    }
                    break;
                case 3:
                    // The row limit: .../favorite/limit/5 returns at most 5 rows.
                    limit = uri.getLastPathSegment();
                    tableName = FAVORITE_TABLE;
                    break;

                default:
                    throw new IllegalArgumentException("Wrong URI: " + uri);
            }
            db = dbHelper.getReadableDatabase();
            // последний аргумент - ограничение числа строк (limit)
            Cursor cursor = db.query(tableName, projection, selection,
                    selectionArgs, null, null, sortOrder, limit);
            // просим ContentResolver уведомлять этот курсор
            // об изменениях данных в FAVORITE_CONTENT_URI
            cursor.setNotificationUri(getContext().getContentResolver(),
                    FAVORITE_CONTENT_URI);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            Log.d(LOG_TAG, "getType, " + uri.toString());
            switch (uriMatcher.match(uri)) {
                case URI_FAVORITE:
                    return FAVORITE_CONTENT_TYPE;
                case URI_FAVORITE_ID:
                    return FAVORITE_CONTENT_ITEM_TYPE;
            }
            // The limit URI and unmatched URIs get null rather than an exception.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Log.d(LOG_TAG, "insert, " + uri.toString());
            // Only the table URI is accepted; a URI naming a row id throws.
            if (uriMatcher.match(uri) != URI_FAVORITE)
                throw new IllegalArgumentException("Wrong URI: " + uri);

            db = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 when the row cannot be added, and that value still
            // ends up in the returned URI.
            long rowID = db.insert(FAVORITE_TABLE, null, values);
            Uri resultUri = ContentUris.withAppendedId(FAVORITE_CONTENT_URI, rowID);
            // уведомляем ContentResolver, что данные по адресу resultUri изменились
            getContext().getContentResolver().notifyChange(resultUri, null);
            return resultUri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            Log.d(LOG_TAG, "delete, " + uri.toString());
            switch (uriMatcher.match(uri)) {
                // With the table URI the caller's selection passes through unchanged, and a null
                // selection deletes every row.
                case URI_FAVORITE:
                    Log.d(LOG_TAG, "URI_FAVORITE");
                    break;
                case URI_FAVORITE_ID:
                    String id = uri.getLastPathSegment();
                    Log.d(LOG_TAG, "URI_FAVORITE_ID, " + id);
                    if (TextUtils.isEmpty(selection)) {
                        selection = FAVORITE_ID + " = " + id;
                    } else {
                        selection = selection + " AND " + FAVORITE_ID + " = " + id;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Wrong URI: " + uri);
            }
            db = dbHelper.getWritableDatabase();
            int cnt = db.delete(FAVORITE_TABLE, selection, selectionArgs);
            // The URI is announced as given, so a single-row delete is notified on
            // .../favorite/<id>.
            getContext().getContentResolver().notifyChange(uri, null);
            return cnt;
        }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Rows are never changed, and the count reported is always 0.
        return 0;
    }
}
