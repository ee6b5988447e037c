/*
 * Passes runnables to the shared TaskExecutor and sets a pool size of twice the processor count
 * plus one, capped at eight; for example, 2 processors give 5 and 4 give 8.
 */
package com.obletec.bplusc.imagecache;

public final class TaskRunner
{

    public static final int poolSize;

    public TaskRunner()
    {
    }

    public static void execute(Runnable runnable)
    {
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.execute(runnable);
    }

    static
    {
        int i = 1 + 2 * Runtime.getRuntime().availableProcessors();
        poolSize = i <= 8 ? i : 8;
    }
}
