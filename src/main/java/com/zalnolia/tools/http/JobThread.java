package com.zalnolia.tools.http;

class JobThread extends Thread {
		final QueueWorker worker;
		private final Job job;
		
		JobThread(QueueWorker worker, Job job) {
			this.worker = worker;
			this.job = job;
		}
		
		@Override
		public void run() {
                // Finish the executed job and run its callback
                worker.task.runJob(job);
		}
		
	}
