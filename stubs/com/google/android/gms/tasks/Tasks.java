// Stand-in for Google Play services Tasks (part of Google's client libraries that can't be had here).
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }
}
