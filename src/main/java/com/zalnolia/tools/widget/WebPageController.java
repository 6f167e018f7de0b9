package com.zalnolia.tools.widget;

import android.app.Activity;

import com.zalnolia.tools.storage.DataBufferHelper;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.f.device.ConfigKeysOne;
import com.zalnolia.tools.f.device.ConfigKeysThree;
import com.zalnolia.tools.f.device.ConfigKeysTwo;
import com.zalnolia.tools.f.device.ImagePathConfig;
import com.zalnolia.tools.f.device.SensorDeltaListener;
import com.zalnolia.tools.widget.device.SessionStore;
import com.zalnolia.tools.f.device.VideoSurfaceCallback;

/**
 * Page element that contains a web view with JavaScript bridges and holds the
 * helper objects created by that web view.
 */
public class WebPageController extends HtmlElement {
    SensorDeltaListener dataStore;
    SessionStore sessionStore;
    ConfigKeysTwo mediaStore;
    VideoSurfaceCallback sensorStore;
    DataBufferHelper database;
    ImagePathConfig fileCache;
    ConfigKeysOne httpClient;
    ConfigKeysThree deviceStore;
    final String code1 = "1";
    final String code2 = "2";
    final String code3 = "3";
    final String code4 = "4";
    final String code5 = "1";
    final String code6 = "2";
    final String code7 = "3";
    final String code8 = "4";
    final String code9 = "5";
    final String code10 = "6";
    final String code11 = "7";
    final String code12 = "8";

    /**
     * Exposes the contact bridge to javascript.
     *
     * @param activity activity passed to the bridge
     * @param view     web view that receives the bridge
     */
    private void addContactBridge(final Activity activity, final CustomWebView view) {
        ContactBridge bridge = new ContactBridge(this, view, activity);
        view.addJavascriptInterface(bridge, ContactBridge.CLASS_NAME);
    }


    /**
     * inject device informations to html page
     *
     * @param view dom owner
     */
    private void injectDeviceInfo(final CustomWebView view) {
        view.loadUrl("javascript:var deivce = function() { this.name ='".concat(CommonUtil2.getDevice())
                .concat("'; this.platform = '").concat(CommonUtil2.getOsName())
                .concat("'; this.version = '").concat(CommonUtil2.getOsVersion())
                .concat("'; this.uuid = '").concat(CommonUtil2.getDeviceUuid())
                .concat("'; };"));
    }

    /**
     * inject http informations to html page
     *
     * @param view dom owner
     */
    private void injectHttpInfo(final CustomWebView view, final Activity activity) {
        view.loadUrl("javascript:var http = function() { this.connectType ='"
                + CommonUtil2.getNetworkType(activity) + "'; };");
    }

    /**
     * Exposes the database bridge to javascript.
     *
     * @param view web view that receives the bridge
     */
    private void addDatabaseBridge(final CustomWebView view) {
        DatabaseBridge bridge = new DatabaseBridge(this, view);
        view.addJavascriptInterface(bridge, DatabaseBridge.CLASS_NAME);
    }

    /**
     * Exposes the geolocation bridge to javascript.
     *
     * @param view web view that receives the bridge
     */
    private void addGeolocationBridge(CustomWebView view, final Activity activity) {
        GeolocationBridge store = new GeolocationBridge(this, view, activity);
        view.addJavascriptInterface(store, GeolocationBridge.CLASS_NAME);
    }

    /**
     * Exposes the audio bridge and defines the Audio script object.
     *
     * @param view web view that receives the bridge
     */
    private void addAudioBridge(CustomWebView view) {
        AudioBridge store = new AudioBridge(this, view);
        view.addJavascriptInterface(store, AudioBridge.CLASS_NAME);
        String audioObj = "Audio = function(path, callback) { EMPAudio.load(path)"
                + ";callback(); " + " this.play = function() { EMPAudio.play();};"
                + " this.stop = function() { EMPAudio.stop();};"
                + " this.pause = function() { EMPAudio.pause();};"
                + " this.resume = function() { EMPAudio.resume();};"
                + " this.dispose = function() { EMPAudio.dispose();};"
                + "}; ";
        view.loadUrl("javascript:" + audioObj);
    }

    /**
     * Exposes the video bridge and defines the Video script object.
     *
     * @param view web view that receives the bridge
     */
    private void addVideoBridge(final CustomWebView view) {
        VideoBridge store = new VideoBridge(this);
        view.addJavascriptInterface(store, VideoBridge.CLASS_NAME);
        StringBuilder builder = new StringBuilder();
        builder.append("Video = function(path, callback) { EMPVideo.load(path)");
        builder.append(";callback(); ").append(" this.play = function() { EMPVideo.play();};");
        builder.append(" this.stop = function() { EMPVideo.stop();};");
        builder.append(" this.pause = function() { EMPVideo.pause();};");
        builder.append(" this.resume = function() { EMPVideo.resume();};");
        builder.append(" this.dispose = function() { EMPVideo.dispose();};");
        builder.append("}; ");
        view.loadUrl("javascript:".concat(builder.toString()));
    }

    /**
     * Exposes the file bridge to javascript.
     *
     * @param view web view that receives the bridge
     */
    private void addFileBridge(CustomWebView view) {
        FileBridge bridge = new FileBridge(this, view);
        view.addJavascriptInterface(bridge, FileBridge.CLASS_NAME);
    }

    /**
     * Exposes the http bridge to javascript.
     *
     * @param view web view that receives the bridge
     * @return always false
     */
    private boolean addHttpBridge(CustomWebView view) {
        HttpBridge bridge = new HttpBridge(this, view);
        view.addJavascriptInterface(bridge, HttpBridge.CLASS_NAME);
        return false;
    }

    /**
     * Exposes the device bridge to javascript.
     *
     * @param view web view that receives the bridge
     * @return always an empty string
     */
    private String addDeviceBridge(CustomWebView view) {
        DeviceBridge bridge = new DeviceBridge(this);
        view.addJavascriptInterface(bridge, DeviceBridge.CLASS_NAME);
        return "";
    }

    /**
     * Defines the Persion and contact script objects.
     *
     * @param view the hole to show html page
     */
    private void injectContactScript(final CustomWebView view) {
        String type = "Persion = function(firstName, middleName, lastName, "
                + "phoneNumber, email, address)" + " {this.firstName = firstName; "
                + " this.middleName = middleName;this.lastName = lastName; this.phoneNumber = "
                + "phoneNumber; this.email = email; this.address = address};";
        view.loadUrl("javascript:".concat(type));

        String obj = "contact = function() { }; contact.add = function(array, callback) {for"
                + "(i=0; i<array.length;i++){ "
                + "contactTemp.add(array[i].firstName,array[i].middleName,array[i].lastName,"
                + "array[i].phoneNumber,array[i].email,array[i].address,callback);}}; contact"
                + ".open = function(callback) {contactTemp.open(callback);}; contact.delete = "
                + "function(array, callback) {for(i=0; i<array.length;i++){ "
                + "contactTemp.delete(array[i].firstName,array[i].middleName,array[i].lastName,"
                + "array[i].phoneNumber,array[i].email,array[i].address,callback);}};";
        view.loadUrl("javascript:".concat(obj));
    }

    /**
     * Exposes the sms bridge to javascript.
     *
     * @param view web view that receives the bridge
     */
    private void addSmsBridge(CustomWebView view) {
        SmsBridge bridge = new SmsBridge(this, view);
        view.addJavascriptInterface(bridge, SmsBridge.CLASS_NAME);
    }

    private void addAccelerometerBridge(CustomWebView view) {
        AccelerometerBridge bridge = new AccelerometerBridge(this, view);
        view.addJavascriptInterface(bridge, AccelerometerBridge.CLASS_NAME);
    }

    /**
     * Exposes the camera bridge to javascript.
     *
     * @param view web view that receives the bridge
     */
    private void addCameraBridge(CustomWebView view) {
        CameraBridge bridge = new CameraBridge(this, view);
        view.addJavascriptInterface(bridge, CameraBridge.CLASS_NAME);
    }

    /**
     * Exposes the system bridge to javascript.
     *
     * @param view web view that receives the bridge
     */
    private void addSystemBridge(CustomWebView view) {
        SystemBridge bridge = new SystemBridge(this);
        view.addJavascriptInterface(bridge, SystemBridge.CLASS_NAME);
    }

    @Override
    public void applyLayout(final Activity activity, final String parentLayout) {
        view = new CustomWebView(this, activity);
        CustomWebView web = (CustomWebView) view;

        addSystemBridge(web);
        addCameraBridge(web);
        addGeolocationBridge(web, activity);
        addAccelerometerBridge(web);
        addSmsBridge(web);
        addContactBridge(activity, web);
        injectContactScript(web);
        injectDeviceInfo(web);
        addDeviceBridge(web);
        injectHttpInfo(web, activity);
        addHttpBridge(web);
        addFileBridge(web);
        addVideoBridge(web);
        addAudioBridge(web);
        addDatabaseBridge(web);
    }

    /**
     * Loads the given url in the web view, if there is one.
     *
     * @param url address to load
     */
    public void isBoldStyle(final String url) {
        CustomWebView web = (CustomWebView) view;
        if (web != null) {
            web.loadUrl(url);
        }
    }
}
