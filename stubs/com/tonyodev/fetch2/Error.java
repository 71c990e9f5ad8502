// Small working replacement of Fetch 2 (no registry serves it): why a download failed.
package com.tonyodev.fetch2;

public enum Error {
    UNKNOWN(-1), NONE(0), CONNECTION_TIMED_OUT(2), UNKNOWN_HOST(3), HTTP_NOT_FOUND(4);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
