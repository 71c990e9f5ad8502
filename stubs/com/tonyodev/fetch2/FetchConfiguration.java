// Small working replacement of Fetch 2 (no registry serves it): settings of a Fetch instance.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2okhttp.OkHttpDownloader;

public class FetchConfiguration {
    final Context context;
    final int downloadConcurrentLimit;
    final OkHttpDownloader httpDownloader;

    private FetchConfiguration(Builder builder) {
        this.context = builder.context;
        this.downloadConcurrentLimit = builder.downloadConcurrentLimit;
        this.httpDownloader = builder.httpDownloader;
    }

    public static class Builder {
        private final Context context;
        private int downloadConcurrentLimit = 1;
        private OkHttpDownloader httpDownloader;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDownloadConcurrentLimit(int downloadConcurrentLimit) {
            this.downloadConcurrentLimit = downloadConcurrentLimit;
            return this;
        }

        public Builder setHttpDownloader(OkHttpDownloader httpDownloader) {
            this.httpDownloader = httpDownloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
