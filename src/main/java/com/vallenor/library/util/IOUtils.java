/*
 * Fetches remote documents over HTTP into a file cache and turns them into strings, streams,
 * settings or church objects. Every read goes through load, which uses networkStatus to decide
 * whether the cached file is fresh enough or must be downloaded. A download is written to a
 * temporary file and then renamed over the cache entry. loadCached falls back to any stale copy
 * when the network fails, and loadChurch hands the parsed XML to ChurchDecoder together with this
 * loader.
 */
package com.vallenor.library.util;

import android.util.Log;

import com.vallenor.library.Config;
import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.decoder.ChurchDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The app's loader: HTTP GET through one OkHttpClient, with a file cache in the app's cache folder.
 * networkStatus follows Config: LOAD_FROM_CACHE (-1) reads the cache when it has the file,
 * LOAD_FROM_NETWORK (0) always fetches, a positive value accepts a cached file younger than that many
 * seconds.
 */
public class IOUtils {

    private static final String TAG = IOUtils.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Used to reach the config and the church factory.
     */
    private final LibApplication mContext;
    private final OkHttpClient httpClient;
    private final File cacheDir;

    public IOUtils(LibApplication context) {
        mContext = context;
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // All cache entries live in this subfolder; the folder is created on the first download,
        // not here.
        cacheDir = new File(context.getCacheDir(), "loader");
    }

    public static Document getXMLFromStream(InputStream is) throws IOException, ParserConfigurationException, SAXException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
    }

    private File getCacheFile(String url) {
        // The MD5 hex of the URL gives a fixed-length name that is safe as a file name, and the
        // same URL always maps to the same entry.
        return new File(cacheDir, ByteString.encodeUtf8(url).md5().hex());
    }

    /**
     * Returns the cached file for the url, fetching it first when networkStatus asks for it or the
     * cache has no usable copy. Returns null when the server has no such document.
     */
    private File load(String url, int networkStatus) throws IOException {
        File file = getCacheFile(url);
        if (file.exists()) {
            long ageMs = System.currentTimeMillis() - file.lastModified();
            // Multiplying by 1000L keeps the product a long; as an int it would overflow for
            // values above about 2.1 million seconds. Example: networkStatus 3600 accepts a file
            // written 20 minutes ago, because 1,200,000 ms is under 3,600,000 ms.
            if (networkStatus < 0 || (networkStatus > 0 && ageMs < networkStatus * 1000L)) {
                return file;
            }
        }
        if (DEBUG) Log.d(TAG, "load() GET " + url);
        Request request = new Request.Builder().url(url).build();
        try (Response response = httpClient.newCall(request).execute()) {
            // A non-success answer leaves any existing cache entry untouched and returns null
            // instead of throwing.
            if (!response.isSuccessful()) {
                Log.w(TAG, "load() " + url + " answered " + response.code());
                return null;
            }
            cacheDir.mkdirs();
            // Because the download goes into a temporary file that is then renamed, a download
            // that stops part way never replaces the entry that readers open.
            File tmp = File.createTempFile(file.getName(), ".tmp", cacheDir);
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot write cache file for " + url);
            }
        }
        return file;
    }

    private String readString(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // Reads exactly the file's length in bytes and decodes those bytes as UTF-8.
            return ByteString.read(in, (int) file.length()).utf8();
        }
    }

    /**
     * refresh true fetches from the network (and caches the result); false takes a cached copy up to
     * an hour old. When the network fails, any cached copy is used.
     */
    private File loadCached(String url, boolean refresh) throws IOException {
        try {
            return load(url, refresh ? Config.LOAD_FROM_NETWORK : Config.HTTP_STALE_ONE_HOUR);
        } catch (IOException e) {
            File file = getCacheFile(url);
            if (file.exists()) {
                return file;
            }
            throw e;
        }
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public InputStream getCachedInputStream(String url, boolean refresh) throws IOException {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        // The caller owns the returned stream and must close it. Unlike getCachedString, this
        // throws a network failure when no cached copy exists.
        File file = loadCached(url, refresh);
        return file != null ? new FileInputStream(file) : null;
    }

    public String getCachedString(String url, boolean refresh) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        try {
            File file = loadCached(url, refresh);
            return file != null ? readString(file) : null;
        } catch (IOException e) {
            Log.w(TAG, "getCachedString() " + url, e);
            return null;
        }
    }

    public void invalidateCachedFile(String url) {
        if (StringUtils.isNotBlank(url)) {
            // Once the entry is deleted, the next load has to fetch, because load only returns a
            // cached file that exists.
            getCacheFile(url).delete();
        }
    }

    public void preloadCachedFile(String url) {
        if (StringUtils.isNotBlank(url)) {
            try {
                // Downloads only when no cached copy is usable under Config.HTTP_STALE_FOREVER;
                // failures are logged and not thrown.
                load(url, Config.HTTP_STALE_FOREVER);
            } catch (IOException e) {
                Log.w(TAG, "preloadCachedFile() " + url, e);
            }
        }
    }

    public void clearAlertsCache(String churchId) {
        invalidateAreaFeed(mContext.createChurch(churchId).getAreaByType("alert"));
    }

    public void clearRecentCache(String churchId) {
        invalidateAreaFeed(mContext.createChurch(churchId).getAreaByType("home"));
    }

    private void invalidateAreaFeed(AbstractArea area) {
        // A null area, or an area that is not a basic feed area, has no feed URL, so nothing is
        // deleted.
        if (area instanceof AbstractBasicFeedArea) {
            invalidateCachedFile(((AbstractBasicFeedArea) area).getFeedURL());
        }
    }

    /**
     * Reads the settings document at the base URL into the config. Any failure throws, so that the
     * splash shows its no-connection dialog.
     */
    public Config loadSettings(Config config, int networkStatus) throws IOException, JSONException {
        // The document is fetched from the base URL as it stands before this call, even if the
        // document then replaces that base URL.
        File file = load(config.getBaseUrl() + "settings.json", networkStatus);
        if (file == null) {
            throw new IOException("No settings at " + config.getBaseUrl());
        }
        JSONObject settings = new JSONObject(readString(file));
        if (settings.has("baseUrl")) {
            config.setBaseUrl(settings.getString("baseUrl"));
        }
        if (settings.has("infoUrl")) {
            config.setInfoUrl(settings.getString("infoUrl"));
        }
        // optJSONArray returns null when the key is missing or is not an array, so in that case
        // the config keeps its previous backgrounds.
        JSONArray backgrounds = settings.optJSONArray("searchBackgrounds");
        if (backgrounds != null) {
            String[] urls = new String[backgrounds.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = backgrounds.getString(i);
            }
            config.setSearchBackgrounds(urls);
        }
        return config;
    }

    /**
     * Fills the church from its church document up to loadLevel (never below the level it already
     * has). Returns null when the document can't be had or read.
     */
    public Church loadChurch(Church church, int networkStatus, Church.LOAD_LEVEL loadLevel) {
        // Locking on the church stops two loads of the same church from decoding into it at once.
        // The loading flag is cleared in finally on every path.
        synchronized (church) {
            church.setLoading(true);
            try {
                String url = mContext.getConfig().getChurchInfoUrl(church.getId());
                File file = load(url, networkStatus);
                if (file == null) {
                    return null;
                }
                Document doc;
                try (InputStream in = new FileInputStream(file)) {
                    doc = getXMLFromStream(in);
                }
                // The comparison uses the declaration order of LOAD_LEVEL. Because decode starts
                // with church.reset(), asking for less than the church already holds could drop
                // data. Example: a church at FULL_LOADED that is asked for ONLY_BASIC is decoded
                // at FULL_LOADED again.
                if (church.getLoadLevel().compareTo(loadLevel) > 0) {
                    loadLevel = church.getLoadLevel();
                }
                new ChurchDecoder(this, church).decode(doc.getDocumentElement(), loadLevel);
                return church;
            } catch (Exception e) {
                Log.w(TAG, "loadChurch() church.id: " + church.getId(), e);
                return null;
            } finally {
                church.setLoading(false);
            }
        }
    }
}
