package com.zalnolia.tools.http;

import java.util.Vector;

/**
 * QueueWorker takes jobs from the queue, up to a maximum priority value,
 * and executes them.
 */
class QueueWorker extends Thread {

    private int maxPriority;
    final ProgressTask task;

    /**
     * Create a QueueWorker instance
     *
     * @param task the Task to process
     * @param maxPriority the highest priority value this worker takes
     */
    QueueWorker (ProgressTask task, int maxPriority) {
        this.task = task;
        this.maxPriority = maxPriority;
    }

    @Override
    public void run() {

        while (true) {
            try { sleep(50); } catch (InterruptedException ig) {}

            Job job;
            synchronized (task.jobQueue) {
                try {
                    while (!task.stopped && task.jobQueue.isEmpty())
                        task.jobQueue.wait();
                } catch (InterruptedException ig) {}

                // If stopped, then controlling progress task is done. Exit.
                if (task.stopped) return;

                // Retrieve next job (if allowable) from the queue
                if (task.jobQueue.isEmpty()) continue;
                job = (Job)task.jobQueue.firstElement();
                if (job.priority > maxPriority) continue;
                task.jobQueue.removeElementAt(0);
            }

            // Run it, with the progress monitor going meanwhile
            synchronized (task) { task.pendingJobs++; }
            task.startMonitor();
            job.runSafely(task);
            synchronized (task) { task.pendingJobs--; }

            // Its callback runs in a thread of its own
            new JobThread(this, job).start();
        }
    }
}
