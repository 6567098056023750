/*
 * Fetches a JSON text over HTTP and can keep a copy in a private file, or reads that copy or a
 * bundled asset back. Both public methods pass their stream to read, which drains it and decodes
 * it as UTF-8. Any IOException is logged and turned into "", so callers never see an exception.
 */
package com.lorreza.weavingbraids;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the app catalogue for AppsFragment: from the network, saving a copy in the app's private
 * files, or from that copy or the assets. Every method returns "" on failure, which AppsFragment
 * takes as the sign to try the next source.
 */
public class JSONParser {

    public String getAndSaveJSONFromUrl(Context context, String url, boolean save, String fileName) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status but 200 returns "" before the body is read, so nothing is written and
                // an earlier saved copy is left as it was.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "";
                }
                String json = read(connection.getInputStream());
                if (save) {
                    // The file is opened only after the whole body has been read, so a download
                    // that fails part way never truncates the saved copy.
                    FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    out.write(json.getBytes("UTF-8"));
                    out.close();
                }
                return json;
            } finally {
                // The finally block also runs on the early return for a non-200 status, so the
                // connection is released on every path.
                connection.disconnect();
            }
        } catch (IOException e) {
            // This one catch covers failures to connect, to read the body and to write the file.
            Log.e("JSONParser", "Loading " + url + " failed: " + e);
            return "";
        }
    }

    public String getJSONFromStorage(Context context, String fileName, boolean fromAssets) {
        try {
            // Assets hold the bundled copy and openFileInput the copy saved under the same name. A
            // missing file throws FileNotFoundException, an IOException, so it yields "".
            return read(fromAssets ? context.getAssets().open(fileName) : context.openFileInput(fileName));
        } catch (IOException e) {
            Log.e("JSONParser", "Reading " + fileName + " failed: " + e);
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // InputStream.read returns -1 at the end of the stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            // The bytes are decoded all at once, so a multi-byte UTF-8 character split across two
            // 4096-byte chunks still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
