/*
 * Exposes a braid database through a content provider under one authority. Its three paths,
 * categories, utility and data, map to the list_braid, list_tips and instruction tables. A static
 * UriMatcher turns each URI into one of six codes, one per table path and one per table path
 * followed by a numeric id, and query, getType and delete switch on that code. onCreate builds the
 * database helper and initializes it before any query or delete opens the database. query narrows
 * item URIs to one _id and registers the URI for change notification, and delete raises that
 * notification after removing rows.
 */
package com.lorreza.weavingbraids;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public class WeavingsBraidsProvider extends ContentProvider {

    /**
     * Filled once in the static block; every lookup goes through match.
     */
    private static final UriMatcher uriMatcher;

    // Логи
    final String LOG_TAG = "myLogs";

    // базу данных
    CopyOfExternalDbOpenHelper dbHelper;
    /**
     * Reassigned on each query and delete from the helper, readable or writable as the operation
     * needs.
     */
    SQLiteDatabase db;

    // URI
    static final String AUTHORITY = "com.lorreza.weavingbraids.Braids";

    // path
    static final String CATEGORIES_PATH = "categories";
    static final String UTILITY_PATH = "utility";
    static final String DATA_PATH = "data";

    // таблицы
    static final String CATEGORIES_TABLE = "list_braid";
    static final String UTILITY_TABLE = "list_tips";
    static final String DATA_TABLE = "instruction";

    // Общий Uri
      public static final Uri CATEGORIES_CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/" + CATEGORIES_PATH);
      public static final Uri UTILITY_CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/" + UTILITY_PATH);
      public static final Uri DATA_CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/" + DATA_PATH);

    // типы данных
    // набор строк
    static final String CATEGORIES_CONTENT_TYPE = "vnd.android.cursor.dir/vnd."
            + AUTHORITY + ".categories";
    /**
     * getType returns these directory types for whole-table URIs, and the item types below for
     * URIs that end in an id.
     */
    static final String UTILITY_CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY
            + ".utility";
    static final String DATA_CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + AUTHORITY
            + ".data";
    // одна строка
    static final String CATEGORIES_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd."
            + AUTHORITY + ".categories";
    static final String UTILITY_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY
            + ".utility";
    static final String DATA_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd." + AUTHORITY
            + ".data";

    // поля
    static final String CATEGORIES_ID = "_id";
    /**
     * Each RU/EN pair of constants names a base column and its _en counterpart in the same table.
     */
    static final String CATEGORIES_NAME_RU = "name_braid";
    static final String CATEGORIES_NAME_EN = "name_braid_en";
    static final String CATEGORIES_FOTO = "foto";

    static final String UTILITY_ID = "_id";
    static final String UTILITY_NAME_RU = "name_braid";
    static final String UTILITY_NAME_EN = "name_braid_en";
    static final String UTILITY_DESCRIPTION_RU = "description";
    static final String UTILITY_DESCRIPTION_EN = "description_en";
    static final String UTILITY_FOTO = "foto";

    static final String DATA_ID = "_id";
    static final String DATA_ID_BRAID = "id_braid";
    static final String DATA_NPP = "npp";
    static final String DATA_TEXT = "text_instruction";
    static final String DATA_TEXT_EN = "text_instruction_en";
    static final String DATA_FOTO = "foto";

    // Типы URI
    static final int URI_CATEGORIES = 1;
    /**
     * Codes returned by the matcher: odd values mean a whole table and even values mean one row of
     * that table.
     */
    static final int URI_CATEGORIES_ID = 2;
    static final int URI_UTILITY = 3;
    static final int URI_UTILITY_ID = 4;
    static final int URI_DATA = 5;
    static final int URI_DATA_ID = 6;

    // описание и создание UriMatcher
    static {
        // NO_MATCH is returned for the bare authority and for any path not registered below.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, CATEGORIES_PATH, URI_CATEGORIES);
        // The "#" wildcard matches only digits. So categories/7 yields URI_CATEGORIES_ID, while
        // categories/abc matches nothing and query throws IllegalArgumentException.
        uriMatcher.addURI(AUTHORITY, CATEGORIES_PATH + "/#", URI_CATEGORIES_ID);
        uriMatcher.addURI(AUTHORITY, UTILITY_PATH, URI_UTILITY);
        uriMatcher.addURI(AUTHORITY, UTILITY_PATH + "/#", URI_UTILITY_ID);
        uriMatcher.addURI(AUTHORITY, DATA_PATH, URI_DATA);
        uriMatcher.addURI(AUTHORITY, DATA_PATH + "/#", URI_DATA_ID);
    }


    public WeavingsBraidsProvider() {}

    @Override
    public boolean onCreate() {
        Log.d(LOG_TAG, "onCreate");
        dbHelper = new CopyOfExternalDbOpenHelper(getContext());
        // Runs once per provider instance, before onCreate reports success, so the helper is ready
        // by the time the first query or delete asks it for a database.
        dbHelper.initializeDataBase();
        return true;
    }

    @Nullable
    // чтение
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // проверяем Uri
        Log.d(LOG_TAG, "query, " + uri.toString());
        String table = null;
        switch (uriMatcher.match(uri)) {
            case URI_CATEGORIES:
                table = CATEGORIES_TABLE;
                Log.d(LOG_TAG, "URI_CATEGORIES");
                if (TextUtils.isEmpty(sortOrder)) {
                }
                break;
            // Example: categories/7 with no selection queries "_id = 7". With the selection "foto
            // IS NOT NULL" it queries "foto IS NOT NULL AND _id = 7". Any ? placeholders in the
            // caller's selection still line up with selectionArgs, because the id is appended
            // after them as a literal.
            case URI_CATEGORIES_ID:
                table = CATEGORIES_TABLE;
                // добавляем ID к условию выборки
                String id = uri.getLastPathSegment();
                Log.d(LOG_TAG, "URI_CATEGORIES_ID, " + id);
                if (TextUtils.isEmpty(selection)) {
                    selection = CATEGORIES_ID + " = " + id;
                } else {
                    selection = selection + " AND " + CATEGORIES_ID + " = " + id;
                }
                break;
            case URI_UTILITY:
                table = UTILITY_TABLE;
                Log.d(LOG_TAG, "URI_UTILITY");
                if (TextUtils.isEmpty(sortOrder)) {
                }
                break;
            // Same id narrowing as the categories case, applied to list_tips.
            case URI_UTILITY_ID:
                table = UTILITY_TABLE;
                // добавляем ID к условию выборки
                String idUtility = uri.getLastPathSegment();
                Log.d(LOG_TAG, "URI_UTILITY_ID, " + idUtility);
                if (TextUtils.isEmpty(selection)) {
                    selection = UTILITY_ID + " = " + idUtility;
                } else {
                    selection = selection + " AND " + UTILITY_ID + " = " + idUtility;
                }
                break;
            case URI_DATA:
                table = DATA_TABLE;
                Log.d(LOG_TAG, "URI_DATA");
                if (TextUtils.isEmpty(sortOrder)) {
                }
                break;
            // Same id narrowing, applied to the instruction table.
            case URI_DATA_ID:
                table = DATA_TABLE;
                // добавляем ID к условию выборки
                String idData = uri.getLastPathSegment();
                Log.d(LOG_TAG, "URI_DATA_ID, " + idData);
                if (TextUtils.isEmpty(selection)) {
                    selection = DATA_ID + " = " + idData;
                } else {
                    selection = selection + " AND " + DATA_ID + " = " + idData;
                }
                break;
            // Unknown URIs throw here instead of returning a null cursor.
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        db = dbHelper.getReadableDatabase();
        // projection and sortOrder pass through unchanged; a null projection returns every column.
        // groupBy and having are always null.
        Cursor cursor = db.query(table, projection, selection, selectionArgs,
                null, null, sortOrder);
        // просим ContentResolver уведомлять этот курсор
        // об изменениях данных по адресу запроса, который delete и уведомляет
        cursor.setNotificationUri(getContext().getContentResolver(),
                uri
        );
        return cursor;
    }
    // возвращает тип данных по Uri
    @Nullable
    @Override
    public String getType(Uri uri) {
        Log.d(LOG_TAG, "getType, " + uri.toString());
        // Unlike query and delete, an unmatched URI here returns null instead of throwing.
        switch (uriMatcher.match(uri)) {
            case URI_CATEGORIES:
                return CATEGORIES_CONTENT_TYPE;
            case URI_CATEGORIES_ID:
                return CATEGORIES_CONTENT_ITEM_TYPE;
            case URI_UTILITY:
                return UTILITY_CONTENT_TYPE;
            case URI_UTILITY_ID:
                return UTILITY_CONTENT_ITEM_TYPE;
            case URI_DATA:
                return DATA_CONTENT_TYPE;
            case URI_DATA_ID:
                return DATA_CONTENT_ITEM_TYPE;
        }
        return null;
    }
    //Добавление
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }
    // Удаление
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d(LOG_TAG, "delete, " + uri.toString());
        String table = null;
        // Only the two categories codes are handled; utility and data URIs, with or without an id,
        // throw IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            // A whole-table URI with a null or empty selection passes no WHERE clause, so every
            // row of list_braid is deleted.
            case URI_CATEGORIES:
                table = CATEGORIES_TABLE;
                Log.d(LOG_TAG, "URI_CATEGORIES");
                break;
            case URI_CATEGORIES_ID:
                table = CATEGORIES_TABLE;
                String id = uri.getLastPathSegment();
                Log.d(LOG_TAG, "URI_CATEGORIES_ID, " + id);
                if (TextUtils.isEmpty(selection)) {
                    selection = CATEGORIES_ID + " = " + id;
                } else {
                    selection = selection + " AND " + CATEGORIES_ID + " = " + id;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        db = dbHelper.getWritableDatabase();
        // cnt is the number of rows removed, and that number is returned to the caller.
        int cnt = db.delete(table, selection, selectionArgs);
        // Cursors from query registered this URI as their notification URI, so their observers
        // hear about the change even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        Log.d(LOG_TAG, "notifyChange uri : " + uri);
        return cnt;
    }
    // Редактирование
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
