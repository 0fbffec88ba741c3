/*
 * The constructor records both file names in Global, then starts one background task that fetches
 * the URLs in order, h264 first. Each URL is fetched with a GET and streamed to its file in 1 KB
 * chunks. A non-200 reply or an exception skips that file, with only a log entry, and moves on to
 * the next. Nothing is returned to the caller, and nothing tells it when the files are written.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Others;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a clip's .h264 and .mp4 into the download folder on external storage, each named after
 * the last part of its URL, for videoplay to record over and merge.
 */
public class DownloadTask {

    private static final String TAG = "Download Task";

    public DownloadTask(Context context, String h264Url, String mp4Url) {
        // Keeps the text after the last slash, e.g. a/b/eng_dance.h264 gives eng_dance.h264; a URL
        // with no slash gives the whole string, since lastIndexOf returns -1.
        Global.downloadfilename = h264Url.substring(h264Url.lastIndexOf('/') + 1);
        Global.downloadvideofilename = mp4Url.substring(mp4Url.lastIndexOf('/') + 1);
        // The names are set even when no card is found, so Global holds them although no file is
        // written.
        if (new CheckForSDCard().isSDCardPresent()) {
            new DownloadingTask().execute(h264Url, mp4Url);
        } else
            Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
    }

    private class DownloadingTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... urls) {
            File storage = new File(Environment.getExternalStorageDirectory(), Global.downloadDirectory);
            if (!storage.exists()) {
                // mkdir creates only this one level; if it fails, opening the output file below
                // throws and is caught for each URL.
                storage.mkdir();
            }
            for (String downloadUrl : urls) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    c.setRequestMethod("GET");
                    c.connect();
                    if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "Server returned HTTP " + c.getResponseCode() + " " + c.getResponseMessage());
                        continue;
                    }
                    // Same last-segment rule as the constructor, so each file's name matches the
                    // Global field set for it.
                    File outputFile = new File(storage, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    InputStream is = c.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len1;
                    while ((len1 = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);
                    }
                    fos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Download Error Exception " + e.getMessage());
                }
            }
            return null;
        }
    }
}
