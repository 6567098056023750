package com.lorreza.weavingbraids;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test helpers: a fresh StorIO instance for each test's new app folder, and waiting for loaders. */
final class Robo {
    private Robo() {
    }

    /** Each test gets a new app folder, so the StorIO instance of a former test must go. */
    static void freshStorIO() throws Exception {
        Field instance = StorIOSQLiteProvider.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, while loaders work on their threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
