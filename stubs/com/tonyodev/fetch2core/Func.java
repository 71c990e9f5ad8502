// Small working replacement of Fetch 2 core (no registry serves it): one-result callback.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
