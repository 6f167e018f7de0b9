/*
 * Hosts a locally stored HTML page in a WebView and connects it to native features. onCreate reads
 * the intent extras and builds a file path under wwwT in the app's files directory. It loads that
 * path only if its canonical form stays inside that folder, and once the page finishes it pushes
 * the data extra to a named JavaScript function. Contact picks, custom number keyboard keys,
 * payment results and handler messages return to the page as javascript: URLs built by
 * callJsWithArg, callJsWithParams and runJs, with string arguments escaped by escapeJsString. The
 * leftBtnType and rightBtnType extras decide how the title bar buttons and the back key behave.
 */
package com.lanberix.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanberix.common.cp.callback.ICallBack;
import com.lanberix.common.cp.callback.KeyBoardNumCallback;
import com.lanberix.common.cp.response.ResponseManager;
import com.lanberix.common.cp.ui.pay.views.MyKeyBoardWebView;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.common.util.CommonUtil;
import com.lanberix.common.util.ProgressDialogUtil;
import com.lanberix.common.util.PromptDialogUtil;
import com.lanberix.common.util.ToastUtil;
import com.lanberix.hxlife.R;
import com.lanberix.session.SessionKeep;
import com.lanberix.webkit.util.ContactAccessorNewApi;
import com.lanberix.webkit.util.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.regex.Pattern;

public class WebViewKit extends ActivityBase{


    /**
     * Turns a picked contact into a phone number for the page. Null data is ignored, and a contact
     * with no numbers does nothing. One number goes straight to setPhoneNum, and several numbers
     * open a single-choice dialog whose confirmed choice is sent instead. Spaces and hyphens are
     * stripped and a leading +86 is dropped: "+86 12-34" becomes "+861234", then "1234".
     */
    protected void handleContactPick(Intent data)
    {
        if (data != null)
        {
            Uri contactData = data.getData();
            List<String> numbers;
            ContactAccessorNewApi accessor = new ContactAccessorNewApi();
            numbers = accessor.getPhoneNumbers(contactData, this);

            if (numbers.size() == 1)
            {
                String num = numbers.get(0).replaceAll(" ", "").replaceAll("-", "");
                if (num.startsWith("+86"))
                {
                    num = num.substring(3, num.length());
                }

                callJsWithArg("setPhoneNum", num);
            }
            else if (numbers.size() > 1)
            {
                // Reset so that confirming without touching the list sends the first number,
                // matching the pre-checked item 0.
                selectedIndex = 0;
                AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setTitle("请选择此联系人的号码");
                dlg.setIcon(android.R.drawable.ic_dialog_info);

                final String[] phoneNumbers = numbers.toArray(new String[0]);
                dlg.setSingleChoiceItems(phoneNumbers, 0, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only records the tapped row in the shared field; nothing is sent until
                        // the positive button reads it.
                        selectedIndex = which;
                    }

                });

                dlg.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Same normalisation as the single-number branch, applied to the row last
                        // recorded in selectedIndex.
                        String num = phoneNumbers[selectedIndex].replaceAll(" ", "").replaceAll("-", "");
                        if (num.startsWith("+86"))
                        {
                            num = num.substring(3, num.length());
                        }

                        callJsWithArg("setPhoneNum", num);
                    }

                });

                dlg.show();
            }
        }
    }

    /**
     * Hides the system soft keyboard first so the two keyboards do not overlap. It then binds
     * numCallback, so key presses call addNum and clears call delNum on the page; type and maxLen
     * are handed to the keyboard view unchanged.
     */
    public void showKeyboard(String type, int maxLen)
    {
        closeInputMethod(this.webView);

        keyBoardView.bindInput(numCallback, type, maxLen);
        keyBoardView.show();
    }

    /**
     * fun is inserted unescaped, so it must already be a valid function reference; only arg is
     * escaped and quoted. For example, setPhoneNum with arg 12'3 gives
     * javascript:setPhoneNum('12\'3').
     */
    public void callJsWithArg(String fun, String arg)
    {
        String script= "javascript:" + fun + "('" + escapeJsString(arg) + "')";
        runJs(script);
    }

    /**
     * Matches a plain or dotted identifier such as app.onData; it gates the receiveFun extra
     * before that name is run as script.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    private static String escapeJsString(String s)
    {
        if (s == null)
        {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"')
            {
                sb.append('\\').append(c);
            }
            else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029')
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Both paths are resolved canonically, so .. segments are resolved before comparing. A
     * separator is appended to the base, so a sibling folder such as wwwTx does not count as
     * inside wwwT. Any IOException is treated as outside.
     */
    private static boolean isInsideFolder(File base, String path)
    {
        try
        {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Returns the function name and result under the same functionName and resultData keys that
     * onActivityResult reads. The result code comes from the resultCode extra read in onCreate and
     * is 0 when that extra is absent.
     */
    public void finishWithFunction(String function, String result)
    {
        Intent intent = new Intent();

        intent.putExtra("functionName", function);
        intent.putExtra("resultData", result);

        setResult(this.resultCode, intent);

        finish();
    }

    public void finishWithResult(int code, Intent intent)
    {
        setResult(code, intent);
        finish();
    }

    /**
     * activity is set to this in onCreate; closeInputMethod, vibrate2 and bankingListener read it.
     */
    public WebView webView;
    public Activity activity;
    /**
     * Both come from the data and receiveFun extras and are used only in onPageFinished.
     */
    String data,receiveFunName;
    private int resultCode;


    /**
     * Switches the keyboard to newNumCallback and remembers which field is being edited. Each key
     * press then calls addNewNum and each clear calls delNewNum, with newNumId as the first
     * argument; the id stays set until the next call.
     */
    public void showNumKeyboard(String newNumId)
    {
        closeInputMethod(this.webView);

        this.newNumId = newNumId;
        keyBoardView.setCallback(newNumCallback);
        keyBoardView.show();
    }

    /**
     * Any exception while hiding, such as a null activity or window token, is logged instead of
     * thrown.
     */
    public void closeInputMethod(android.view.View view){
        try {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Logger.log("hide softkeyboard fail e=" + e.toString());
        }
    }

    public void dismissKeyboard()
    {

        keyBoardView.hide();
    }

    /**
     * param is inserted unquoted and unescaped, so it must already be a JavaScript expression; the
     * shown callers pass 9999 or 0000. For example, fun f, param 0000 and arg ok give
     * javascript:f(0000,'ok').
     */
    public void callJsWithParams(String fun, String param, String arg)
    {
        String script= "javascript:" + fun + "(" + param + ",'" + escapeJsString(arg) + "')";

        runJs(script);
    }

    public void callBackInit()
    {
        // onResume calls this while backInitPending is true; the flag is not cleared here.
        runJs("javascript:backInit()");
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        activity = this;

        // The loading dialog is dismissed in onPageFinished, or right away when the computed path
        // falls outside wwwT.
        showLoading();
        getWindow().setFormat(PixelFormat.RGBA_8888);

        setContentView(R.layout.lanberix_layout_webview_main);

        resultCode = getIntent().getIntExtra("resultCode", 0);
        data = getIntent().getStringExtra("data");
        receiveFunName = getIntent().getStringExtra("receiveFun");
        String html = getIntent().getStringExtra("pageGuide");
        // A missing appid extra becomes "" so that the equals check below picks the non-app path
        // branch.
        appId = getIntent().getStringExtra("appid");
        if (appId == null)
        {
            appId = "";
        }

        webView = (WebView) findViewById(R.id.web_view);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setRenderPriority(RenderPriority.HIGH);
        webView.getSettings().setDatabasePath(getFilesDir().getAbsolutePath());
        // Consuming every long click keeps the WebView's own long-press handling from running.
        webView.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });

        // 0 is a fully transparent ARGB colour.
        webView.setBackgroundColor(0); // 設置背景色

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                hideLoading();
                // Nothing is sent when receiveFun is absent or empty.
                if(receiveFunName==null || receiveFunName.equals("")){

                }else{
                    // data is sent only when it is present and the name passes JS_FUNCTION_NAME;
                    // the log line below is written in either case.
                    if(data!=null && receiveFunName!=null && JS_FUNCTION_NAME.matcher(receiveFunName).matches()){
                        webView.loadUrl("javascript:"+receiveFunName+"('"+escapeJsString(data)+"')");
                    }
                    Logger.log("Running : javascript:"+receiveFunName+"('"+data+"')");

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // handleUrl returns true for every URL, so the WebView does not navigate by
                // itself; file: URLs are loaded explicitly inside handleUrl.
                return handleUrl(view, url);
            }

        });

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
            {
                // Returning true marks the page's alert as handled here, and the JsResult is
                // passed on to ToastUtil.
                ToastUtil.showJsAlert(WebViewKit.this, message, result);
                return true;
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID)
            {
                Logger.log("webview.log" + "," + "msg=" + message + "," + "line=" + lineNumber + " of " + sourceID);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
            }

        });

        // Returning false lets every touch continue to the WebView's normal handling.
        webView.setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        break;
                }
                return false;
            }
        });

        // Pages are read from the wwwT folder in the app's files directory
        String realpath;
        // With no appId, pages starting with cardManager sit directly under wwwT and all others
        // sit under wwwT/app. With an appId, the first segment of pageGuide is replaced by the
        // appId: shop/pay/index.html with appId 42 becomes files/wwwT/app/42/pay/index.html. A
        // leading slash yields an empty first segment, so /pay/x.html keeps pay/x.html.
        if(appId.equals("")){
            if (html.startsWith("cardManager")||html.startsWith("/cardManager"))
            {
                realpath = getFilesDir() + File.separator + "wwwT" + File.separator + html;
            }
            else
            {
                // The separator followed by the literal /wwwT/app produces a doubled slash, which
                // the replace below collapses.
                realpath = getFilesDir() + File.separator + "/wwwT/app" + File.separator + html;
            }
        }else{
            // Drop the first path segment and keep the rest
            String[] arr = html.split("/");
            String realHtml = "";
            if (arr.length == 1)
            {
                realHtml = arr[0];
            }
            else
            {

                String append = "";
                for (int i = 1; i < arr.length; i++)
                {
                    realHtml = realHtml + append + arr[i];
                    append = "/";
                }
            }
            realpath = getFilesDir() + "/wwwT/app" + File.separator + appId + File.separator + realHtml;
        }

        // The replace is non-overlapping, so a run of three slashes becomes two; the canonical
        // check that follows resolves any slashes still left over.
        realpath = realpath.replace("//", "/");
        // Only paths that resolve inside files/wwwT are loaded. A pageGuide escaping through ..
        // leaves the WebView empty and just dismisses the loading dialog.
        if (isInsideFolder(new File(getFilesDir(), "wwwT"), realpath))
        {
            realpath = "file:///" + realpath;
            webView.loadUrl(realpath);
        }
        else
        {
            hideLoading();
        }
        // Must run after setContentView; it assigns keyBoardView, which showKeyboard,
        // showNumKeyboard, dismissKeyboard and onKeyDown all use.
        initKeyboard();

    }

    /**
     * Every call into the page goes through here; loading a javascript: URL runs the script in the
     * current page.
     */
    final void runJs(final String url)
    {
        webView.loadUrl(url);
    }

    private void initKeyboard()
    {

        // The keyboard starts hidden, and its OK key hides it again.
        keyBoardView = (MyKeyBoardWebView) findViewById(R.id.myKeyboardView1);
        keyBoardView.setOnOkListener(new MyKeyBoardWebView.OnOkListener()
        {
            @Override
            public void onOk()
            {
                keyBoardView.hide();
            }
        });
        keyBoardView.hide();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismisses the dialog again in case the activity is destroyed before the page finished
        // loading.
        hideLoading();
    }

    private void showLoading()
    {
        ProgressDialogUtil.showProgress(this, "正在努力加载中...", null);
    }

    final void hideLoading()
    {
        ProgressDialogUtil.dismissProgress();
    }

    public void vibrate2(long ms)
    {
        // A duration of 0 is replaced by 50 ms; any other value is passed to the Vibrator
        // unchanged.
        if (ms == 0L)
        {
            ms = 50;
        }

        Vibrator vibrator = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(ms);
    }

    /**
     * Used by showKeyboard. The pressed key text is ignored, so the page receives only addNum and
     * delNum and must track the value itself.
     */
    KeyBoardNumCallback numCallback = new KeyBoardNumCallback()
    {

        @Override
        public void onClear()
        {
            runJs("javascript:delNum();");
        }

        @Override
        public void onKeyInput(String arg0)
        {
            runJs("javascript:addNum();");
        }
    };

    String newNumId = "";

    KeyBoardNumCallback newNumCallback = new KeyBoardNumCallback()
    {

        @Override
        public void onClear()
        {
            runJs("javascript:delNewNum('" + escapeJsString(newNumId) + "');");
        }

        @Override
        public void onKeyInput(String arg0)
        {
            // arg0 is appended unquoted, so the key text is evaluated as a JavaScript expression
            // (a digit key arrives as a number), while newNumId is escaped and quoted.
            runJs("javascript:addNewNum('" + escapeJsString(newNumId) + "'," + arg0 + ");");
        }
    };

    MyKeyBoardWebView keyBoardView;

    @Override
    protected void onResume()
    {
        super.onResume();

        // The title and buttons are reapplied from the launching intent on every resume.
        webView.setBackgroundColor(0);
        String title = getIntent().getStringExtra("titleName");
        if (title != null)
        {
            setTitleText(title);
        }

        // Left button 1 finishes, 2 asks before going home, and 3 starts the business screen for
        // appId and finishes all; any other value adds no button here.
        leftBtnType = getIntent().getStringExtra("leftBtnType");
        if (leftBtnType != null)
        {
            if (leftBtnType.equals("1"))
            {
                setLeftButton("返回", backListener);
            }
            else if (leftBtnType.equals("2"))
            {
                setLeftButton("返回", exitListener);
            }
            else if (leftBtnType.equals("3"))
            {
                setLeftButton("返回", homeListener);
            }

        }

        // Right button 1 opens the home, 2 asks first, 3 calls rightBtnFun on the page, and 4
        // opens banking and finishes all.
        String rightBtnType = getIntent().getStringExtra("rightBtnType");
        Logger.log(leftBtnType + "," + rightBtnType);
        if (rightBtnType != null)
        {
            if (rightBtnType.equals("1"))
            {
                setRightButton("主页", rightBtnListener);
            }
            else if (rightBtnType.equals("2"))
            {
                setRightButton("主页", exitListener);
            }
            else if (rightBtnType.equals("3"))
            {
                setRightButton("添加",addListener);
            }
            else if (rightBtnType.equals("4"))
            {
                setRightButton("主页",bankingListener);
            }

        }

        if (backInitPending)
        {
            callBackInit();
        }
    }

    /**
     * While true, each onResume calls backInit on the page; nothing in this class changes it.
     */
    public boolean backInitPending = false;

    public String appId = "";

    /**
     * message: URLs are the page-to-native channel and go to WebViewControl with the inherited
     * handler. mailto: and tel: are dropped, file: URLs load in this WebView, and every other URL
     * starts an external ACTION_VIEW activity.
     */
    private boolean handleUrl(WebView view, String url)
    {
        if (url.startsWith("message:"))
        {
            WebViewControl.handleMessage(this, url, handler);
        }
        else if (url.startsWith("mailto:") || url.startsWith("tel:"))
        {
            // mail and phone links are ignored
        }
        else if (url.startsWith("file:"))
        {
            Logger.log("url=" + url);
            view.loadUrl(url);
        }
        else
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }


        return true;
    }

    /**
     * Dismisses any prompt before finishing; it is also the action of the payment result toasts.
     */
    OnClickListener backListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            PromptDialogUtil.dismissPrompt();
            finish();
        }
    };
    OnClickListener addListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            runJs("javascript:rightBtnFun();");
        }

    };

    public String leftBtnType = "";
    OnClickListener rightBtnListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            WebViewControl.openLifeHome(WebViewKit.this);
        }

    };

    /**
     * Confirming runs rightBtnListener to open the home and then closes the prompt; cancelling
     * only closes it.
     */
    OnClickListener exitListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            PromptDialogUtil.showPrompt(WebViewKit.this, "是否退出购彩大厅？", new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            rightBtnListener.onClick(v);
                            PromptDialogUtil.dismissPrompt();
                        }
                    }, new OnClickListener()
                    {

                        @Override
                        public void onClick(View arg0)
                        {
                            PromptDialogUtil.dismissPrompt();
                        }
                    });

        }

    };

    OnClickListener homeListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The business screen is started before finishAll is called.
            ActivityDispatch.startBusiness(WebViewKit.this,appId);
            ActivityDispatch.finishAll();
        }
    };

    OnClickListener bankingListener = new OnClickListener(){
        @Override
        public void onClick(View v)
        {
            SessionKeep.getUserInfo().openHxBanking(activity,1);
            ActivityDispatch.finishAll();
        }
    };

    /**
     * Shared between the contact chooser's item and confirm listeners.
     */
    int selectedIndex = 0;

    /**
     * onActivityResult compares the returned result code with this value and forwards that
     * result's functionName and resultData to the page.
     */
    public int payRequestCode = 1000;

    /**
     * Results for this request go to handleContactPick, but only when resultCode is RESULT_OK.
     */
    public final int contactRequestCode = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == contactRequestCode)
        {
            if (resultCode == RESULT_OK)
            {
                handleContactPick(intent);
            }
        }
        else if (resultCode == payRequestCode)
        {
            String funName = intent.getStringExtra("functionName");
            String result = intent.getStringExtra("resultData");
            Logger.log("funName=" + funName + ",result=" + result);
            callJsWithArg(funName, result);
        }
        else
        {
            // Without an intent or a pay_result extra, the result is not treated as a payment
            // outcome.
            if (intent == null || intent.getStringExtra("pay_result") == null)
            {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            Bundle bundle = intent.getExtras();
            String msg = bundle.getString("pay_result");
            Logger.log("pay_result=" + msg);

            // success, fail and cancel are matched ignoring case, and each shows a toast whose
            // action finishes through backListener. Any other pay_result value shows nothing.
            if (msg.equalsIgnoreCase("success"))
            {
                ToastUtil.showToastWithAction(this, "支付成功！", true, backListener);

            }
            else if (msg.equalsIgnoreCase("fail"))
            {
                ToastUtil.showToastWithAction(this, "支付失败！", true, backListener);
            }
            else if (msg.equalsIgnoreCase("cancel"))
            {
                ToastUtil.showToastWithAction(this, "您已取消了本次订单的支付！", true, backListener);
            }
        }
    }

    private final String payStatusSuccess = "success";
    private final String payStatusFail = "fail";
    private final String payStatusCancel = "cancel";

    ICallBack callBack = new ICallBack()
    {
        @Override
        public void onPayResult(String resultCode, String resultMsg, String funName)
        {
            // These two codes are forwarded to the page with status 9999 and the message; any
            // other code only shows the message as a toast.
            if (resultCode.equals("109_1007")|| resultCode.equals("103_1007"))
            {
                callJsWithParams(funName, "9999",  resultMsg);
            }
            else
            {
                ToastUtil.showTextToast(WebViewKit.this, resultMsg, true);

            }
        }

        @Override
        public void onBufferReceived(ByteBuffer byteBuffer, String funName)
        {

        }

        @Override
        public void onFrameReceived(ByteBuffer byteBuffer, final String funName, int protocalId, int returnCode)
        {
            // Decoded using the protocol id and return code, then passed to the page with status
            // 0000.
            String result = ResponseManager.decodeResponse(byteBuffer, protocalId, returnCode);

            Logger.log("type:"+protocalId+"---成功回调---" + result);

            callJsWithParams(funName, "0000", result);
        }
    };

    // Always reports the message as handled
    @Override
    public boolean handleMessage(Message msg)
    {
        // Work happens only when the base class reports the message as handled; the callbackName
        // entry names the page function to answer.
        boolean result = super.handleMessage(msg);
        if (!result)
        {
        }
        else
        {
            Bundle bundle = msg.getData();
            final String funName = bundle.getString("callbackName");
            ProgressDialogUtil.dismissProgress();
            // what 100000001 carries a ready String in obj. Any other what is treated as a packet:
            // the bytes from the data entry go to dispatchPacket together with what and arg1, and
            // the decoded reply reaches the page through callBack.
            switch (msg.what)
            {
                case 100000001:
                    callJsWithArg(funName, (String) msg.obj);
                    break;
                default:
                    byte[] data = (byte[]) msg.getData().get("data");
                    CommonUtil.dispatchPacket(data, callBack, funName, msg.what, msg.arg1);

                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only a non-repeated back press is intercepted. A visible custom keyboard is closed
        // first. Otherwise leftBtnType 2 shows the exit prompt, and 3 reopens the app entry for
        // appId and finishes; every other case falls through to the default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0){
            if(keyBoardView.isShown()){
                dismissKeyboard();
                return true;
            }else{
                if("2".equals(leftBtnType)){
                    exitListener.onClick(findViewById(R.id.title_left_button));
                    return true;
                }else if("3".equals(leftBtnType)){
                    SessionKeep.openAppActivityFromCollect(this, appId);
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
