package com.zalnolia.tools.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.CustomDialog;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Runs Job objects on a set of worker threads, ordered by priority, and shows a
 * progress dialog while they are executed.
 */
public class ProgressTask {

	protected static Activity activity = null;
	private String message;
	static Dialog dialog = null;
	static ProgressDialog progressDialog = null;
	private final String cancelText = "取消";
	private boolean running = false;
	
	ProgressNotifier notifier;                      // Progress notification engine
	MonitorThread  monitor;                         // Job queue monitor handle
	final Vector jobQueue         = new Vector(2);  // Pending jobs, ordered by priority
	Job     currentJob;                      		// Current job
	boolean stopped                     = false;    // Stops the queue workers
	boolean terminated                  = false;    // Stops the monitor thread
	boolean busy                        = false;
	protected int pollIntervalMs        = 200;       // Monitor poll interval (ms)
	private int step                    = 0;        // Point in animation cycle
	int pendingJobs               = 0;        // Count of jobs being run
	public static Bitmap progressBitmap;

    /**
     * ProgressTask constructor creates a new progress 'Task' object, capable of
     * executing various kinds of Job objects.
     */
    public ProgressTask() {

        notifier = new ProgressNotifier();
        startWorkers();
    }

    /**
     * Finish the given job: refresh the progress display and run its callback.
     *
     * @param job the Job that was executed
     */
    void runJob(Job job) {

        setMessage("正在初始化界面");
        job.max = 0;
        notifier.notifyProgress(this);

        // unless cancelled: on error run onCancel, otherwise onComplete
        if (!job.isCancelled()) {

            if (job.hasError())
                job.onCancel(this);

            else job.onComplete(this);
        }
    }

    /**
     * Create the initial worker threads
     */
    private void startWorkers() {
        QueueWorker queueWorker;
        queueWorker = new QueueWorker (this,0);
        queueWorker.start();

        for(int i=0;i<2;i++) {
            queueWorker = new QueueWorker (this,100000);
            queueWorker.start();
        }
    }

    /**
     * Start a monitor over the job queue, or wake up the thread that is already
     * monitoring the queue.
     */
    void startMonitor() {

        // Atomic check: either start or wake a MonitorThread
        synchronized (this) {
            if (monitor == null || !monitor.isAlive()) {
                monitor = new MonitorThread(this, this);
                monitor.start();                    // NEVER call run directly!!!
            } else notify();
        }
    }

    /**
     * Set current progress dialog step value
     *
     * @param step the animation step
     */
    void setStep(int step) {
        this.step = step;
    }

    public void show(Activity activity, Dialog dialog,
					 int width, int height,
					 int gravity, Job job) {

		this.activity = activity;
		progressBitmap = CommonUtil2.loadRawBitmap(
				CommonUtil2.getResourceId((Context) activity, "progindr", "drawable"), activity);
		this.busy = false;
        currentJob = job;
        this.currentJob.max = -1;
        this.currentJob.progress = 0;
        this.currentJob.setCancelled(false);

        // dismiss any current dialogs
        dismissDialogs(activity);

        // combine static message and dynamic status display for now-showing dialog
        setMessage("正在获取数据");

        // use a new dialog if supplied, otherwise default progress dialog
        if (dialog != null) {
            this.dialog = dialog;
        }

        if (this.dialog == null) {
        	if(!activity.isFinishing())
        		activity.runOnUiThread(new ShowProgressDialogRunnable(this, activity));
        } else {
            this.dialog.setCanceledOnTouchOutside(false);
            Window window = this.dialog.getWindow();

            // set dialog appearance and show it
            window.setGravity(gravity);
            window.setLayout(width, height);
            if(!activity.isFinishing())
            	this.dialog.show();
        }

        running = true;
        enqueue(job);
    }

    /**
     * Adds a job to this progress task's queue.
     *
     * @param job the Job to execute
     */
    public void enqueue(Job job) {

        currentJob = job;
        if (job == null) return;

        synchronized (jobQueue) {
            if (stopped) return;

            boolean top = true;

            for(int i=jobQueue.size()-1;i>=0;i--) {
                Job task = (Job)jobQueue.elementAt(i);

                if (job.priority >= task.priority) {
                    jobQueue.insertElementAt(job, i + 1);
                    top = false;
                    break;
                }
            }

            if (top) jobQueue.insertElementAt(job, 0);  // no jobs lower priority
            jobQueue.notify();                          // wake up any QueueWorkers
        }
    }

    /**
     * Configure the message to display on the progress indicator
     *
     * @param message the status message to display on the dialog
     */
    public void setMessage(String message) {
        this.message = message;

    }

    String getMessage() {

        String progressText = null;
        // the worker threads change the job and its max meanwhile: read them once
        Job job = currentJob;
        int max = job == null ? -1 : job.max;

        if (max == 0 || max == -1)
            progressText = message;

        else {
            progressText = new StringBuffer().append(message)
            		.append(": ").append(job.progress*100/max).append("%").toString();
        }
        return progressText;
    }
 
    /**
     * Create a progress 'dialog', using a style similar (or equal) to the standard
     * Android Progress Dialog.
     */
    public void showProgressDialog(Activity activity) {
        
        currentJob.setCancelled(false);
        dismissDialogs(activity);

        if(!activity.isFinishing())
        	progressDialog = ProgressDialog.show(activity, "提示",
        		getMessage(), false, true, new ProgressCancelListener(this));
    }

    /**
     * Dismiss pending dialogs: the current dialog, the progress dialog and the
     * first showing shared dialog titled "ProgressDialog".
     */
    public static void dismissDialogs(Activity activity) {

        // if active, dismiss currently-showing ProgressTask dialog
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }

        // if active, dismiss currently-showing progress dialog
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing())
            progressDialog.dismiss();

        // look for a still-open progress dialog among the shared dialogs and close it
        if (HtmlElement.sharedMap != null && HtmlElement.sharedMap.size()>0 )
        	for (Iterator it = HtmlElement.sharedMap.entrySet().iterator(); it.hasNext();) {
        		Map.Entry pair = (Map.Entry)it.next();
        		Object key = pair.getKey();
        		CustomDialog val = (CustomDialog)pair.getValue();
          
        		if (val.isShowing() && val.getDialogTitle().equalsIgnoreCase("ProgressDialog")){
        			val.dismiss();
        			HtmlElement.sharedMap.remove(key);
        			break;
        		}
	        }
    }
}
