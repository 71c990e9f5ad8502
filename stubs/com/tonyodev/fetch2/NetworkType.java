// Small working replacement of Fetch 2 (no registry serves it): networks a download may run on.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL, WIFI_ONLY
}
