/*
 * Sends one update request to the configured server, carrying the stored description, platform and
 * screen resolution. It then hands the reply to the manager's handleResponse on the timer thread.
 */
package com.zalnolia.tools.dialog;

import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.util.CommonUtil2;

import java.util.TimerTask;

class ServerRequestTask extends TimerTask {
			final OfflineResourceManager manager;
			private final String desc;
			private final String platform;
			private final String resolution;
			
			ServerRequestTask(OfflineResourceManager manager, String desc,
					String platform, String resolution) {
				this.manager = manager;
				this.desc = desc;
				this.platform = platform;
				this.resolution = resolution;
			}
			
			@Override
			public void run(){
				
				HttpRequester hr = new HttpRequester(manager.activity);
				// The request address is the SERVER_URI config value followed by the manager's
				// update path.
				String updateUri = CommonUtil2.getConfig(manager.activity, "SERVER_URI").concat(
									manager.updateUri);
				StringBuffer buffer = new StringBuffer();
				buffer.append("desc=");
				// Without a stored description the body starts with an empty value, for example
				// "desc=&platform=x&resolution=720*1280".
				if (desc != null)
					buffer.append(desc).append("&");
				else
					buffer.append("&");
				
				buffer.append("platform=").append(platform).append("&");
				buffer.append("resolution=").append(resolution);
				// A null or non-String result is ignored by handleResponse.
				Object result = hr.requestSimple(updateUri, buffer.toString(), "application/json", null);

				manager.handleResponse(result);				
			}
		}
