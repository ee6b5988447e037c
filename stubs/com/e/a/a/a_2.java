package com.e.a.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside HTTP library's request queue: one shared queue that runs the requests
 * handed to it one after another on a worker thread.
 */
public class a_2 {
    private static final a_2 instance = new a_2();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static a_2 a() {
        return instance;
    }

    public void a(b_2 request) {
        worker.execute(request);
    }
}
