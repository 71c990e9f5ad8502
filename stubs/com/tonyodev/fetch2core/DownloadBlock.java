// Small working replacement of Fetch 2 core (no registry serves it): block of a download, as named in listener callbacks.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
