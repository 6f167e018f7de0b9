package com.zalnolia.tools.http;

/**
 * MonitorThread runs while there are pending jobs to process (that is,
 * pendingJobs > 0) and periodically pushes a progress update to the dialog.
 */
class MonitorThread extends Thread {

    private final ProgressTask owner;   // Instance owning this thread
    final ProgressTask task;

    /**
     * Create a new monitor to handle progress notification.
     *
     * @param task the progress task supplying the poll interval and notifier
     * @param owner the progress task whose pending jobs are watched
     */
    public MonitorThread(ProgressTask task, ProgressTask owner) {
        this.task = task;
        this.owner = owner;
    }

    /**
     * Wait until jobs are pending, then send a progress notification on each
     * poll interval; ends once the owner is terminated.
     */
    @Override
    public void run() {

        while(true) {

            try { sleep(task.pollIntervalMs); } catch(InterruptedException ig) {}

            synchronized (owner) {

                try {
                    while (owner.pendingJobs <= 0 && !owner.terminated)
                        owner.wait();
                } catch (InterruptedException ignore) {}

                if (owner.terminated) return;
            }

            task.notifier.notifyProgress(owner);
        }
    }
}
