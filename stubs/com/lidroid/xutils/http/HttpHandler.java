// Stand-in for xUtils 2 (com.lidroid.xutils): a running download; cancel() stops it and drops its later callbacks.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;
    private Thread worker;

    public void start(Thread worker) {
        this.worker = worker;
        worker.start();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        if (worker != null) {
            worker.interrupt();
        }
    }
}
