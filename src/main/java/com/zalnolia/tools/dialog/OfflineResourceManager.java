package com.zalnolia.tools.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;

import com.zalnolia.tools.crypto.KeyDerivation;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.util.CommonUtil2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OfflineResourceManager asks the server for offline resource updates, downloads the
 * listed resources and stores them in the offline and plug-in resource databases.
 */
public class OfflineResourceManager {

    Activity activity;
    String serverJson;
    private int retriesLeft;
    public static String dataDir;
	private String mustUpdate;
    private HashMap updatedFlags;
    private HashMap downloadPaths;
    private HashMap pathRevisions;
    public static ResourceDatabase offlineDb;
    public static ResourceDatabase pluginDb;
    private final String pluginDbName = "plug_in_resources.db";
    private final String offlineDbName = "offline_resources.db";  
    public final String updateUri = "/ota/resource_update?";
    
	/**
	 * Creates a new resource manager bound to the given activity and opens the
	 * offline and plug-in resource databases.
	 * 
	 * @param activity the activity used for database access and dialogs
	 * @see ResourceDatabase
	 */
    public OfflineResourceManager(Activity activity) {
        
    	this.activity = activity;     	
        this.updatedFlags = new HashMap(); 
        retriesLeft = 1;
        offlineDb = new ResourceDatabase(activity, offlineDbName);
        pluginDb = new ResourceDatabase(activity, pluginDbName);  
    }

    /**
     * Initialize the app data directory path from the current activity's files directory.
     */
    public static void initDataDir(){
    	dataDir = CommonUtil2.getCurrentActivity().getFilesDir().getPath().concat("/");
    }

    /**
     * Unzip a zip packet, accessible as an InputStream. If any I/O errors occur, log and
     * exit. Each entry is stored in the plug-in database under its name.
     * 
     * @param cis the zip resource data, accessible as a stream
     */
    private void unzip(InputStream cis) {

        int byteCount;
        ZipEntry entry;
        ZipInputStream zis = null;
        ByteArrayOutputStream baos;

        try {
            zis = new ZipInputStream(new BufferedInputStream(cis));

            while ((entry = zis.getNextEntry()) != null) {

                baos = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];

                while ((byteCount = zis.read(buffer)) != -1)
                    baos.write(buffer, 0, byteCount);

                String fileName = entry.getName();
                byte[] byEntry = baos.toByteArray();
                putToDatabase(pluginDb, fileName, byEntry);
            }

        } catch (IOException e) {
        	CommonUtil2.logException(e);

        } finally {
            try { if (zis != null) zis.close(); }
            catch (IOException e) {
            	CommonUtil2.logException(e);
            }
        }
    }

    /**
     * Parse the server's update information. If "mustupdate" is "0" the user is asked
     * whether to update; otherwise the download list is processed right away.
     * 
     * @param result server response text
     */
    private void handleUpdateInfo(String result) {

        try {
            CommonUtil2.debugLogLong("offstore data:  " + result);
            JSONObject json = new JSONObject(result);
            mustUpdate = json.optString("mustupdate");

        	if (mustUpdate != null)
	            if (mustUpdate.equalsIgnoreCase("0")){
	                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	                // create our confirm dialog for update or not;
	                builder.setTitle("提示").setMessage("您有新的离线资源需要下载,"
	                			+ "是否更新?").setCancelable(false)
	                		.setNegativeButton("确定", new DescClickListener(
	                					this, json))
	                		.setPositiveButton("取消", new CancelClickListener(this));
	            	
	                if(!activity.isFinishing())
	                	activity.runOnUiThread(new ShowDialogTask(this, builder));
	            }
	
	            else {
		            parseDownloadList(json);
	
		            if (allUpdated())
		            	putToDatabase(offlineDb, "client.desc", serverJson);
		            else processDownloads();
	            }
	        } catch (JSONException ex) {
	          CommonUtil2.logException(ex);
	        }
    }

    /**
     * Store a resource in the offline database if its check value matches the revision;
     * otherwise download it again (while retries are left) and try once more.
     * 
     * @param name of the new entry
     * @param check the check value computed for the data
     * @param sourceUrl the location of the new data
     * @param byResp obtained from the network
     * @param revision the expected revision value
     */
    private void storeResource(String name, String check, String sourceUrl, 
    						byte[] byResp, String revision) {
    	
    	try {
			if (matchesRevision(name, check, revision)) {
				offlineDb.remove(name);
				
				if (name.contains(".png"))
					putToDatabase(offlineDb, name, byResp);
				else
					putToDatabase(offlineDb, name, new String(byResp, "UTF-8"));
				
				updatedFlags.put(name, true);
				
			} else if (retriesLeft-- > 0) {
				byResp = downloadBytes(sourceUrl);
				File savedFile = CommonUtil2.saveToFilesDir(byResp, name);

				if (CommonUtil2.getMimeType(savedFile).equalsIgnoreCase("zip"))
					unzip(new ByteArrayInputStream(byResp));
			   
				byte[] byUnwrapped = KeyDerivation.digest(byResp);
				storeResource(name, (byUnwrapped != null) 
						? KeyDerivation.encodeToString(byUnwrapped) : check, sourceUrl, byResp, revision);
			}
		} catch (UnsupportedEncodingException e) {
			CommonUtil2.logException(e);
			
		} catch (IOException e) {
			CommonUtil2.logException(e);
			
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}
    }

    /**
     * Download the data at the given location into a byte array.
     * 
     * @param sourceUrl the location of the data
     * @return the downloaded bytes, or null on failure
     */
    private byte[] downloadBytes(String sourceUrl) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		byte[] byResources = null;

		try {
			HttpRequester requester = new HttpRequester(activity);
			byResources = requester.fetchBytes(sourceUrl, baos, null);

		} catch (OutOfMemoryError e) {
			CommonUtil2.logException(e);
			
		} catch (Exception e) {
			CommonUtil2.logException(e);

		} finally {
			try {
				if (baos != null) baos.close();
				
			} catch (IOException e) {
				CommonUtil2.logException(e);
			}
		}
		return byResources;
	}

    /**
     * Handle the server's response; string responses are parsed as update information.
     * 
     * @param response the server response
     */
    protected void handleResponse(Object response) {

		if (response != null && response instanceof String)
			handleUpdateInfo((String) response);
    }

	/**
	 * Read the download list and the server revision information from the json.
	 * Every listed download is marked as not yet updated.
     * 
	 * @param json to be used for parsing
	 */
	void parseDownloadList(JSONObject json) {
		
		try {
			downloadPaths = new HashMap();
			pathRevisions = new HashMap();
       
            JSONObject jsonDownload = json.optJSONObject("download");
            if (jsonDownload != null) {
            	Iterator itDownload = jsonDownload.keys();
            	
            	while ( itDownload.hasNext() ) {
                    String key = itDownload.next().toString();
                    String value = jsonDownload.getString(key);
                    updatedFlags.put(key, false);
                    downloadPaths.put(key, value);                  
            	}
            	 
                JSONObject jsonServer = json.getJSONObject("server");            	
                serverJson = jsonServer.toString();
                Iterator itServer = jsonServer.keys();
                
                while ( itServer.hasNext() ) {               	
                    String key = itServer.next().toString();
                    JSONObject value = jsonServer.getJSONObject(key);
                    HashMap map = new HashMap();
                    
                    String checkSrc = value.getString("path");
                    String checkRev = value.getString("rev");               	
                    map.put("path", checkSrc);
                    map.put("rev", checkRev);
                    pathRevisions.put(key, map);
                }
            }
               
        } catch (JSONException ex) {
        	CommonUtil2.logException(ex);
        }
	}

	private boolean matchesRevision(String resKey, String keyFile, String revision) {

		if (resKey != null & keyFile != null & revision != null)
			 return (keyFile.equalsIgnoreCase(revision)) ? true : false;
			
			return false;
	}

    /**
     * Check whether the given resource has already been updated.
     * 
     * @param key to check
     * @return true if updated, false otherwise
     */
    private boolean isUpdated(String key) {
   	 return (updatedFlags != null) ? (Boolean) updatedFlags.get(key) : false;
    }


	/**
     * Check whether every listed resource has been updated.
     * 
     * @return true if all resources are up to date
     */
    final boolean allUpdated() {
    	
    	if (updatedFlags != null) {
	         for (Iterator it = updatedFlags.entrySet().iterator(); it.hasNext();) {
	             Map.Entry pair = (Map.Entry) it.next();
	             Boolean val = (Boolean)pair.getValue();
	            
	            if (!val)
	              return false;
	         }
	         return true;
        }
        return false;
    }
    
	/**
	 * checkUpdate is the public call, which fires the update cycle. 
	 */
	public void checkUpdate(){
		
		String platform = CommonUtil2.getConfig(this.activity, "offstoreplatform");
		//用来获取设备的显示信息
    	DisplayMetrics dm = new DisplayMetrics();
    	activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	
    	String desc = (String) this.offlineDb.get("client.desc");
    	
    	String resolution = new StringBuilder().append(String.valueOf(dm.widthPixels))
    								.append("*").append(String.valueOf(dm.heightPixels)).toString();		
    			
    	final Timer timer = new Timer();
    	final ServerRequestTask requstTask = new ServerRequestTask(this, desc, platform, resolution);
    	timer.schedule(new TimerTask() {
    		@Override
    		public void run() {
    			try { requstTask.run(); }
    			finally { timer.cancel(); }
    		}
    	}, 0);
	}
	
	/**
	 * simply wrap the putValue method for the convenience of using a client database
	 * 
	 * @param db client database
	 * @param key
	 * 		    --the key is used for the retrieval of a value
     * @param value
     * 		    --the content data saved in a database table
     */
	public void putToDatabase(ResourceDatabase db, String key, Object value){
		
		db.put(key, value);
	}
	
	public void processDownloads(){

		try {
			if (downloadPaths != null) {
				String keyFile = null, revision = null;
			   
			   Set set  = downloadPaths.keySet();
			   Iterator it  = set.iterator();

				while (it.hasNext()) {
					String resKey = it.next().toString();
					String sourcePath = (String) downloadPaths.get(resKey);
					keyFile = null;
					revision = null;
					
					if (isUpdated(resKey))
						continue;
					
					byte[] byResource = downloadBytes(sourcePath);
					File savedFile = CommonUtil2.saveToFilesDir(byResource, resKey);

					if (CommonUtil2.getMimeType(savedFile).equalsIgnoreCase("zip"))
						unzip(new ByteArrayInputStream(byResource));
					
					if (byResource != null) {
						byte[] byUnwrapped = KeyDerivation.digest(byResource);
						keyFile = KeyDerivation.encodeToString(byUnwrapped);
					}

					if (pathRevisions.containsKey(resKey)) {
						HashMap valueMap = (HashMap) pathRevisions.get(resKey);
						String checkSrc = (String)valueMap.get("path");
						revision = (String)valueMap.get("rev");
					}
					storeResource(resKey, keyFile, sourcePath, byResource, revision);	
				}

				if (allUpdated())
					putToDatabase(offlineDb, "client.desc", serverJson);
			}
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}

	}

}
