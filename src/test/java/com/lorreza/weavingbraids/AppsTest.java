/*
 * Robolectric tests of the apps tab and of JSONParser. With no network, the tab falls back to a
 * catalogue saved in private files, and failing that to the bundled one. Other tests switch tabs
 * and recreate the activity while AsyncTask loads are run inline or held back. The parser test
 * talks to a local HttpServer, then checks what was saved and that every failure comes back as "".
 */
package com.lorreza.weavingbraids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The other-apps catalogue: its sources in turn, and the loader that fetches and saves it. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    /**
     * The catalogue lists this app's own id first. The saved-catalogue test expects a single row
     * holding the second entry, so the fragment must leave this app out.
     */
    private static final String SAVED = "{\"market_url\": \"https://store.example/app?id=\", \"isAssets\": false, \"list_apps\": ["
            + "{\"app_id\": \"com.lorreza.weavingbraids\", \"app_name\": \"Weaving braids\", \"app_icon\": \"own.png\"},"
            + "{\"app_id\": \"com.example.saved\", \"app_name\": \"Saved app\", \"app_icon\": \"saved.png\"}]}";

    @Before
    public void setUp() throws Exception {
        Robo.freshStorIO();
    }

    private static MainActivity startOnApps() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.tabanim_viewpager)).setCurrentItem(3);
        return activity;
    }

    @Test
    public void offlineShowsTheBundledCatalogueWithoutItselfAndOpensTheMarket() throws Exception {
        MainActivity activity = startOnApps();
        RecyclerView list = Robo.list(Robo.fragment(activity, AppsFragment.class), 2);
        assertEquals("Nail art", Robo.text(Robo.row(list, 0)));
        assertEquals("Make-up lessons", Robo.text(Robo.row(list, 1)));
        Robo.row(list, 1).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.makeup", market.getDataString());
    }

    @Test
    public void offlineShowsTheSavedCatalogueBeforeTheBundledOne() throws Exception {
        // Written before the activity starts, so the fragment finds the saved copy when the
        // network load fails.
        try (FileOutputStream out = Robo.app().openFileOutput("list_apps_all.json", Context.MODE_PRIVATE)) {
            out.write(SAVED.getBytes("UTF-8"));
        }
        MainActivity activity = startOnApps();
        AppsFragment apps = Robo.fragment(activity, AppsFragment.class);
        RecyclerView list = Robo.list(apps, 1);
        assertEquals("Saved app", Robo.text(Robo.row(list, 0)));
        // Because isAssets is false, the icon name saved.png becomes a full URL, so the adapter
        // takes its download branch.
        assertEquals("https://catalog.example/list_apps_all/saved.png", apps.data.get(0).get("icon"));
        Robo.row(list, 0).performClick();
        assertEquals("https://store.example/app?id=com.example.saved", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void comingBackToTheTabKeepsOneCopyOfTheCatalogue() throws Exception {
        // Running AsyncTasks inline makes each load finish inside the call that starts it, so no
        // looper idling is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = startOnApps();
        AppsFragment apps = Robo.fragment(activity, AppsFragment.class);
        Robo.list(apps, 2);
        ViewPager pager = activity.findViewById(R.id.tabanim_viewpager);
        pager.setCurrentItem(0);
        // Leaving and coming back can rebuild the tab's view and run the load again. The count
        // must stay 2 and not grow to 4 with duplicate entries.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) apps.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void rotatingWhileTheCatalogueLoadsLoadsItAgain() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Loads are collected rather than run, so those started before the recreate are still
        // pending when the new activity exists.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.tabanim_viewpager)).setCurrentItem(3);
        controller.recreate();
        // Iterating over a copy lets a running load queue further tasks without changing the list
        // being iterated.
        for (Runnable load : new ArrayList<>(loads)) {
            load.run();
        }
        assertEquals("Nail art", Robo.text(Robo.row(Robo.list(Robo.fragment(controller.get(), AppsFragment.class), 2), 0)));
    }

    @Test
    public void parserFetchesAndSavesTheCatalogueAndFailsWithAnEmptyString() throws Exception {
        // Port 0 makes the server bind to any free port on the loopback address. The port is read
        // back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list", exchange -> {
            byte[] body = SAVED.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            JSONParser parser = new JSONParser();
            Context context = Robo.app();
            // Before anything is saved, the file does not exist, so the read fails and returns "".
            assertEquals("", parser.getJSONFromStorage(context, "list.json", false));
            assertEquals(SAVED, parser.getAndSaveJSONFromUrl(context, root + "/list", true, "list.json"));
            assertEquals(SAVED, parser.getJSONFromStorage(context, "list.json", false));
            // HttpServer answers 404 on a path with no context. The parser returns "" without
            // saving, which the next line confirms.
            assertEquals("", parser.getAndSaveJSONFromUrl(context, root + "/missing", true, "missing.json"));
            assertEquals("", parser.getJSONFromStorage(context, "missing.json", false));
        } finally {
            server.stop(0);
        }
        // Once the server is stopped, the connection is refused. The IOException is caught and
        // comes back as "".
        assertEquals("", new JSONParser().getAndSaveJSONFromUrl(Robo.app(), root + "/list", true, "list.json"));
    }
}
