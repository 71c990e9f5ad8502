// Small working replacement of Fetch 2 (no registry serves it): downloads through OkHttp on a background executor, keeps downloads by id and reports to listeners on the main thread.
package com.tonyodev.fetch2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class Fetch {
    private static final long PROGRESS_INTERVAL = 1000;
    private static final long NETWORK_POLL_INTERVAL = 2000;

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration fetchConfiguration) {
            return new Fetch(fetchConfiguration);
        }
    }

    private interface Event {
        void on(FetchListener listener, Download download);
    }

    private final FetchConfiguration configuration;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Download> downloads = new ConcurrentHashMap<>();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.executor = Executors.newFixedThreadPool(configuration.downloadConcurrentLimit, runnable -> {
            Thread thread = new Thread(runnable, "Fetch");
            thread.setDaemon(true);
            return thread;
        });
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * A request for an id already known replaces that download.
     */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        Download download = new Download(request);
        Download replaced = downloads.put(download.id, download);
        if (replaced != null) {
            synchronized (replaced) {
                replaced.status = Status.CANCELLED;
            }
        }
        if (func != null) mainHandler.post(() -> func.call(request));
        report(download, FetchListener::onAdded);
        download.status = Status.QUEUED;
        report(download, (listener, d) -> listener.onQueued(d, false));
        executor.execute(() -> run(download));
        return this;
    }

    public Fetch cancel(List<Integer> ids) {
        for (Integer id : ids) {
            Download download = downloads.get(id);
            if (download == null) continue;
            synchronized (download) {
                if (download.status == Status.ADDED || download.status == Status.QUEUED
                        || download.status == Status.DOWNLOADING || download.status == Status.PAUSED) {
                    download.status = Status.CANCELLED;
                    report(download, FetchListener::onCancelled);
                }
            }
        }
        return this;
    }

    private void report(Download download, Event event) {
        Download copy = download.copy();
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) event.on(listener, copy);
        });
    }

    // False once the download was cancelled or replaced.
    private boolean advance(Download download, Status status) {
        synchronized (download) {
            if (download.status == Status.CANCELLED) return false;
            download.status = status;
            return true;
        }
    }

    private boolean isNetworkAllowed(NetworkType networkType) {
        ConnectivityManager connectivityManager = (ConnectivityManager) configuration.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (networkType != NetworkType.WIFI_ONLY || info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    private void run(Download download) {
        boolean waiting = false;
        while (!isNetworkAllowed(download.networkType)) {
            if (download.status == Status.CANCELLED) return;
            if (!waiting) {
                waiting = true;
                report(download, FetchListener::onWaitingNetwork);
            }
            try {
                Thread.sleep(NETWORK_POLL_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!advance(download, Status.DOWNLOADING)) return;
        report(download, (listener, d) -> listener.onStarted(d, Collections.<DownloadBlock>emptyList(), 1));

        Error error;
        Throwable throwable = null;
        try (Response response = configuration.httpDownloader.execute(download.url)) {
            ResponseBody body = response.body();
            if (response.code() == 404) {
                error = Error.HTTP_NOT_FOUND;
            } else if (!response.isSuccessful() || body == null) {
                error = Error.UNKNOWN;
            } else {
                download.total = body.contentLength();
                File file = new File(download.file);
                file.getParentFile().mkdirs();
                long started = System.currentTimeMillis();
                long lastReport = started;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (download.status == Status.CANCELLED) return;
                        out.write(buffer, 0, read);
                        download.downloaded += read;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= PROGRESS_INTERVAL) {
                            lastReport = now;
                            long bytesPerSecond = download.downloaded * 1000 / Math.max(1, now - started);
                            long eta = download.total > 0 && bytesPerSecond > 0 ? (download.total - download.downloaded) * 1000 / bytesPerSecond : -1;
                            report(download, (listener, d) -> listener.onProgress(d, eta, bytesPerSecond));
                        }
                    }
                }
                download.total = download.downloaded;
                if (advance(download, Status.COMPLETED)) report(download, FetchListener::onCompleted);
                return;
            }
        } catch (UnknownHostException e) {
            error = Error.UNKNOWN_HOST;
            throwable = e;
        } catch (SocketTimeoutException e) {
            error = Error.CONNECTION_TIMED_OUT;
            throwable = e;
        } catch (Exception e) {
            error = Error.UNKNOWN;
            throwable = e;
        }
        download.error = error;
        if (advance(download, Status.FAILED)) {
            Throwable cause = throwable;
            report(download, (listener, d) -> listener.onError(d, d.getError(), cause));
        }
    }
}
