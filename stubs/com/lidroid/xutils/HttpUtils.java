// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: a file download over HttpURLConnection, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * GETs url into the file target. With autoResume a partial file is continued through a Range
     * request; autoRename is not supported (the file always ends up at target).
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        handler.start(new Thread(new Runnable() {
            @Override
            public void run() {
                post(handler, new Runnable() {
                    public void run() {
                        callBack.onStart();
                    }
                });
                final File file = new File(target);
                HttpURLConnection connection = null;
                try {
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long existing = autoResume && file.exists() ? file.length() : 0;
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    if (existing > 0) {
                        connection.setRequestProperty("Range", "bytes=" + existing + "-");
                    }
                    int code = connection.getResponseCode();
                    if (code == 416 && existing > 0) {
                        // the partial file is already whole
                        success(handler, callBack, file);
                        return;
                    }
                    if (code >= 300) {
                        throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
                    }
                    boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                    long length = connection.getContentLengthLong();
                    long current = append ? existing : 0;
                    final long total = length < 0 ? -1 : length + current;
                    long lastReport = 0;
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (handler.isCancelled()) {
                                // A cancelled download stops without any callback in this stub and
                                // leaves the partial file at target; xUtils reports it through
                                // onCancelled.
                                return;
                            }
                            out.write(buffer, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            // Progress goes out at a fixed 200 ms in this stub; xUtils takes the
                            // interval from the callback, 1000 ms unless set.
                            if (now - lastReport >= 200) {
                                lastReport = now;
                                loading(handler, callBack, total, current);
                            }
                        }
                    }
                    loading(handler, callBack, total, current);
                    success(handler, callBack, file);
                } catch (final IOException e) {
                    // A failure is reported at once in this stub; xUtils first retries the
                    // request, three times by default.
                    post(handler, new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(e.getMessage()), e.getMessage());
                        }
                    });
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "HttpUtils.download"));
        return handler;
    }

    private void loading(HttpHandler<File> handler, final RequestCallBack<File> callBack, final long total, final long current) {
        post(handler, new Runnable() {
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void success(HttpHandler<File> handler, final RequestCallBack<File> callBack, final File file) {
        post(handler, new Runnable() {
            public void run() {
                callBack.onSuccess(new ResponseInfo<File>(file));
            }
        });
    }

    /** Runs the callback on the main looper unless the download was cancelled by then. */
    private void post(final HttpHandler<File> handler, final Runnable callback) {
        if (handler.isCancelled()) {
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                if (!handler.isCancelled()) {
                    callback.run();
                }
            }
        });
    }
}
