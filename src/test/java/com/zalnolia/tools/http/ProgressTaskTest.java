/*
 * Checks ProgressTask with two jobs, one that runs and completes and one whose execute throws. A
 * latch of two waits up to five seconds for both callbacks; the first job records its thread to
 * show execute runs off the test thread, and the second shows the thrown exception's message
 * reaching onCancel through getErrorMessage, while its onComplete is never counted.
 */
package com.zalnolia.tools.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The job queue behind every network job: a queued job runs on a worker, then its callback. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTaskTest {

    @Test
    public void queuedJobsRunThenCallBack() throws Exception {
        final CountDownLatch done = new CountDownLatch(2);
        // StringBuffer is synchronized; the worker writes these while the test thread reads them.
        final StringBuffer log = new StringBuffer();
        final StringBuffer failed = new StringBuffer();
        final Thread[] worker = new Thread[1];
        ProgressTask task = new ProgressTask();
        task.enqueue(new Job(0) {
            public void execute(ProgressTask t) {
                worker[0] = Thread.currentThread();
                log.append("ran ");
            }

            public void onComplete(ProgressTask t) {
                log.append("completed ");
                done.countDown();
            }
        });
        task.enqueue(new Job(5) {
            public void execute(ProgressTask t) {
                throw new IllegalStateException("no server");
            }

            public void onCancel(ProgressTask t) {
                failed.append(getErrorMessage());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("ran completed ", log.toString());
        assertEquals("no server", failed.toString());
        assertNotSame(Thread.currentThread(), worker[0]);
        // Both jobs have left the queue by the time their callbacks have counted down.
        assertEquals(0, task.jobQueue.size());
    }
}
