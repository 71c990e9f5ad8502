// Small working replacement of Fetch 2 (no registry serves it): state of one download.
package com.tonyodev.fetch2;

public class Download {
    final int id;
    final String url;
    final String file;
    final NetworkType networkType;
    volatile Status status = Status.ADDED;
    volatile Error error = Error.NONE;
    volatile long total = -1;
    volatile long downloaded;

    Download(Request request) {
        this(request.getId(), request.url, request.file, request.networkType);
    }

    private Download(int id, String url, String file, NetworkType networkType) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.networkType = networkType;
    }

    Download copy() {
        Download copy = new Download(id, url, file, networkType);
        copy.status = status;
        copy.error = error;
        copy.total = total;
        copy.downloaded = downloaded;
        return copy;
    }

    public String getUrl() {
        return url;
    }

    public Status getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

    public long getTotal() {
        return total;
    }

    public long getDownloaded() {
        return downloaded;
    }
}
