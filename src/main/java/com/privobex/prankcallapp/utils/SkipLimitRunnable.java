package com.privobex.prankcallapp.utils;

/**
 * A Runnable that loads one page of a list; skip and limit are set before each run.
 */
public abstract class SkipLimitRunnable implements Runnable {
    protected int skip;
    protected int limit;

    public SkipLimitRunnable(int skip, int limit) {
        this.skip = skip;
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public abstract void run();
}
