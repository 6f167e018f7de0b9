package com.zalnolia.tools.http;

import com.zalnolia.tools.util.CommonUtil2;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class Job {

    protected int priority;
    boolean cancelled;
    protected Exception error = null;
    protected String errorMessage = null;

    int max = -1;
    protected String tag = null;
    int progress;

    /**
     * Return the error message -- or if none, then the text
     * of the contained exception, if any
     * @return the error message string
     */
    public String getErrorMessage() {
        return (errorMessage == null && error != null) ? error.toString() : errorMessage;
    }

    /**
     * Create a Job with the requested priority.
     *
     * @param priority (0 to 100000 where 0 is the highest)
     */
    public Job(int priority) {
        this.priority = priority;
        this.cancelled = false;
    }

    /**
     * Establish the number of tasks required to complete this Job
     * by the task executing it.
     *
     * @param max maximum number of steps
     */
    public void setMax(int max) {
        this.max = max;
        progress = 0;
    }

    /**
     * Execute the Job request. Override in concrete classes, to do the work
     *
     * @param task the progress task running this job
     */
    public abstract void execute(ProgressTask task) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException;
  

    /**
     * Attaches an error object to this Job.
     *
     * @param e the Exception, if any, that occurred during processing
     */
    void setError(Exception e) {
        error = e;
    }

    /**
     * Optionally (or instead) specify errorMessage only. In this case,
     * return value of getErrorMessage() will be errorMessage.
     *
     * @param str the error detail to dispatch (overrides any exception)
     */
    public void setErrorMessage(String str) {
        errorMessage = str;
    }

    /**
     * Change the cancelled state
     * @param bCancelled to set
     */
    public void setCancelled(boolean bCancelled) {
        cancelled = bCancelled;
    }

    /**
     * Add to the progress made so far.
     */
    public void addProgress(int amount) {
        progress += amount;
    }

    public void setErrorFromException(Exception e) {
        errorMessage = (e == null) ? null : e.getMessage();
    }

    public boolean hasError() {
        return error != null || errorMessage != null;
    }

    public boolean isCancelled () {
        return cancelled;
    }

    /**
     * Default callback when the job finished without error.
     *
     * @param task the progress task that ran this job
     */
    public void onComplete(ProgressTask task) {

        ProgressTask.dismissDialogs(ProgressTask.activity);
    }

    /**
     * Default callback when the job finished with an error.
     *
     * @param task the progress task that ran this job
     */
    public void onCancel(ProgressTask task) {

        ProgressTask.dismissDialogs(ProgressTask.activity);
    }

    /**
     * Run the job, recording any error and dismissing the dialogs on failure.
     *
     * @param task the task owning this Job
     */
    void runSafely(ProgressTask task) {

        try {
            execute(task);

        } catch (Exception e) {

            setErrorFromException(e);
            setError(e);
            CommonUtil2.logException(e);
            ProgressTask.dismissDialogs(ProgressTask.activity);

        } catch (Throwable t) {
            setErrorMessage(t.getMessage());
            ProgressTask.dismissDialogs(ProgressTask.activity);
        }
    }
}
