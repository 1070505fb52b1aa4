// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): whether a placement's ad is
// loading or ready.
package com.anythink.core.api;

public class ATAdStatusInfo {

    private final boolean loading;
    private final boolean ready;

    public ATAdStatusInfo(boolean loading, boolean ready) {
        this.loading = loading;
        this.ready = ready;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return ready;
    }
}
