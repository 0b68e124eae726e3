/*
 * Downloads a URL to a file using the cookie-aware OkHttp client that OkHttpUtils supplies. The
 * body is streamed to disk on OkHttp's callback thread. Progress, success and failure are posted
 * to the UI thread through activity.runOnUiThread. DownloadUtil is a lazily created singleton, so
 * every download shares one client.
 */
package com.nz.baseutils;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadUtil {
    private static DownloadUtil instance;
    private final OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClientHasCookie();

    private DownloadUtil() {
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    /**
     * Saves url to saveDir/getNameFromUrl(url); listener (may be null) is called on the main thread.
     */
    public void download(final Activity activity, final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailed(activity, listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The directory is created before the response is checked, so it exists even after
                // a failed request; if mkdirs fails, the FileOutputStream below throws and the
                // download is reported as failed.
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                final File file = new File(dir, getNameFromUrl(url));
                ResponseBody body = response.body();
                // A non-2xx status or a missing body writes nothing, closes the response and
                // reports failure.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    postFailed(activity, listener);
                    return;
                }
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = body.byteStream();
                    // contentLength is -1 when the server sends no length; no progress is then
                    // posted, only the final success.
                    long total = body.contentLength();
                    fos = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    int lastProgress = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Integer percentage computed in long arithmetic, so large files don't
                            // overflow; e.g. 50000 of 2000000 bytes gives 2. A value is posted
                            // only when the percentage changes, so at most 101 UI posts are made.
                            final int progress = (int) (sum * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                if (listener != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onDownloading(progress);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // The stream is closed before success is posted, so the listener always
                    // receives a complete file; setting fos to null stops finally from closing it
                    // again.
                    fos.flush();
                    fos.close();
                    fos = null;
                    if (listener != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadSuccess(file);
                            }
                        });
                    }
                } catch (IOException e) {
                    // A read or write error removes the partial file before reporting failure.
                    file.delete();
                    postFailed(activity, listener);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ignored) {
                    }
                    // The response is released on the success and the error path alike.
                    response.close();
                }
            }
        });
    }

    private void postFailed(Activity activity, final OnDownloadListener listener) {
        if (listener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }

    /**
     * The last path segment of url, without query or fragment.
     */
    public String getNameFromUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            name = url.substring(url.lastIndexOf("/") + 1);
        }
        return name;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /**
         * Receives the integer percentage, 0 to 100, only when the server reports a content
         * length.
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
