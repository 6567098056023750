package com.lorreza.weavingbraids;

import android.content.Context;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.impl.DefaultStorIOSQLite;

/* Holds a single StorIOSQLite instance shared by the whole app, backed by CopyOfExternalDbOpenHelper,
 * which copies the bundled database before StorIO first opens it.
 */
public final class StorIOSQLiteProvider {
/** Instance is created once and will thereafter always be returned.
 */
    private static volatile StorIOSQLite INSTANCE;

    /**
     * Synchronized so concurrent first calls, such as a loader thread and the main thread, create
     * only one instance through init.
     */
    static synchronized StorIOSQLite get(final Context context) {
        init(context);
        return INSTANCE;
    }

    static void init(final Context context) {

// Creates the instance on first use only.
        if (INSTANCE == null) {
            CopyOfExternalDbOpenHelper helper = new CopyOfExternalDbOpenHelper(context);
            helper.initializeDataBase();
            INSTANCE = DefaultStorIOSQLite.builder()
                    .sqliteOpenHelper(helper)
                    .build();
        }
    }
}
