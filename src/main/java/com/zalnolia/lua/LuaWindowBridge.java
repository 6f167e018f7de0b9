/*
 * Binds a Lua global window table to this object, which is registered as luawindow, and forwards
 * each Lua method to a Java method. showContent gets page markup from a local file or from the
 * argument and parses it with PageParser. showControl then displays the parsed
 * ComponentNode.target through presentWindow, always on the UI thread. presentWindow wraps the
 * element's view in a CustomDialog placed from its style, and stores the dialog in
 * HtmlElement.sharedMap under the tag. hide looks the dialog up there, animates it out or
 * dismisses it, and removes the entry. Alerts are built by runnables posted to the UI thread.
 */
package com.zalnolia.lua;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Xml;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.AppState;
import com.zalnolia.app.bankhx.HomeKeyEventBroadCastReceiver;
import com.zalnolia.app.bankhx.R;
import com.zalnolia.d.l.WindowInterface;
import com.zalnolia.tools.dialog.OfflineResourceManager;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.ComponentNode;
import com.zalnolia.tools.widget.CustomDialog;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.PageParser;
import com.zalnolia.tools.widget.Style;
import com.zalnolia.tools.widget.WebPageController;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.keplerproject.luajava.LuaObject;
import org.xml.sax.SAXException;

/**
 * @ClassName: LuaWindowBridge
 * @Description: 对应 Lua 中的 window 对象
 */
public class LuaWindowBridge extends LuaBinding implements WindowInterface {
    /**
     * Set by showContent when it loads a FullSLoading file. The next presentWindow consumes it by
     * titling its dialog PROGRESSDIALOG and then clears it.
     */
    private boolean loadingDialogPending;

    public LuaWindowBridge() {
        // The Lua window:alert picks a Java method by the argument count in arg.n. One argument
        // goes to alert1, exactly three to alert2, and four or more to alert3. Two arguments match
        // no branch, so nothing happens.
        super("luawindow");
        HtmlElement.luaState
                .LdoString("window = {};"
                        + "function window:show(content) luawindow:show(content); end;"
                        + "function window:alert(...)   if arg.n == 1 then  luawindow:alert1(arg[1]) elseif arg.n == 3 then   luawindow:alert2(arg[1], arg[2], arg[3]) elseif arg.n > 3 then luawindow:alert3(arg[1], arg[2], arg[3], arg[4]) end; end;"
                        + "function window:close() luawindow:close(); end;"
                        + "function window:open(content) luawindow:open(content); end;"
                        + "function window:hide(tag,transitionType) luawindow:hide(tag,transitionType); end;"
                        + "function window:showContent(content, tag, transitionType) luawindow:showContent(content,tag,transitionType); end;"
                        + "function window:showControl(object, tag, transitionType) luawindow:showControl(object, tag,transitionType); end;"
                        + "function window:setPhysicalkeyListener(content, fun) luawindow:setPhysicalkeyListener(content, fun); end;"
                        + "function window:closeKeyboard() luawindow:closeKeyboard(); end;");
    }

    /**
     * 根据给出的动画类型创建对应的动画
     *
     * @param transitionType 动画类型
     * @param left           x坐标
     * @param top            y坐标
     * @param width          宽度
     * @param height         高度
     * @return 返回创建的动画
     */
    private Animation createAnimation(Object transitionType, int left, int top,
                                      int width, int height) {
        // transitionType is parsed via toString and Integer.valueOf, so text that is not an
        // integer throws NumberFormatException. Type 0 slides the view right by width over 500 ms.
        // Type 1 slides it from width back to its place. Types 2 and 3 move it from left to left
        // minus width, with no duration set; for example, left 100 and width 300 go from 100 to
        // -200.
        Animation anim = null;
        if (transitionType != null) {
            switch (Integer.valueOf(transitionType.toString())) {
                case 0:
                    anim = new TranslateAnimation(0, width, 0, 0);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setDuration(500);
                    break;
                case 1:
                    anim = new TranslateAnimation(width, 0, 0, 0);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setDuration(500);
                    break;
                case 2:
                    anim = new TranslateAnimation(left, left - width, 0, 0);
                    break;
                case 3:
                    anim = new TranslateAnimation(left, left - width, 0, 0);
                    break;
            }
        }

        // Null when transitionType is null or an unknown number. Callers then show or dismiss
        // without any animation.
        return anim;
    }

    /**
     * 显示并推出一个控件到对应位置
     *
     * @param target         需要显示的控件
     * @param id             显示的控件的id标识
     * @param transitionType 显示和退出的动画类型
     */
    final void presentWindow(Object target, int id, Object transitionType) {

        // Anything other than an HtmlElement with a view is ignored.
        if (target instanceof HtmlElement) {
            HtmlElement control = (HtmlElement) target;
            if (control.view != null) {
                // A view that still has a parent cannot become dialog content, so it is detached
                // first.
                control.removeFromParent();
                control.setDisplayMode(0);

                Animation anim = null;
                ViewGroup.LayoutParams param = control.getLayoutParams();
                int left = 0;
                int top = 0;
                // Size defaults to WRAP_CONTENT, is replaced by AbsoluteLayout params when
                // present, and is replaced again by any style value below.
                int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (param instanceof AbsoluteLayout.LayoutParams) {
                    AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) param;
                    width = params.width;
                    height = params.height;
                }

                Style styleObject = control.getStyles();
                if (styleObject != null) {
                    // Style values such as "120px" are stripped to "120", parsed, and scaled. Left
                    // and width use scaleToWidth, while top and height use scaleHeightToPx. Text
                    // that is not a number throws NumberFormatException, which is not caught here.
                    String left_str = (String) styleObject.getAttribute("left");
                    if (left_str != null && !left_str.equals("")) {
                        left_str = HtmlElement.stripPx(left_str);
                        left = CommonUtil2
                                .scaleToWidth(Integer.parseInt(left_str));
                    }
                    String top_str = (String) styleObject.getAttribute("top");
                    if (top_str != null && !top_str.equals("")) {
                        top_str = HtmlElement.stripPx(top_str);
                        top = CommonUtil2
                                .scaleHeightToPx(Integer.parseInt(top_str));
                    }
                    String width_str = (String) styleObject
                            .getAttribute("width");
                    if (styleObject != null && width_str != null
                            && !width_str.equals("")) {
                        width_str = HtmlElement.stripPx(width_str);
                        width = CommonUtil2.scaleToWidth(Integer
                                .parseInt(width_str));
                    }
                    String height_str = (String) styleObject
                            .getAttribute("height");
                    if (styleObject != null && height_str != null
                            && !height_str.equals("")) {
                        height_str = HtmlElement.stripPx(height_str);
                        height = CommonUtil2.scaleHeightToPx(Integer
                                .parseInt(height_str));
                    }
                }

                anim = createAnimation(transitionType, left, top, width, height);

                CustomDialog temp = new CustomDialog(AppConstants.mainActivity,
                        R.style.Theme_Transparent, control.view);
                temp.setCanceledOnTouchOutside(false);
                // hide later reads this element back through dia.listener to get its styles and
                // its view.
                temp.setListener(control);

                if (loadingDialogPending) {
                    temp.setDialogTitle("PROGRESSDIALOG");
                    loadingDialogPending = false;
                }

                temp.setOnDismissListener(new LoadingDismissListener(this,
                        control));

                // The id becomes the dialog's flags and its key in sharedMap, which is how hide
                // finds it.
                temp.setFlags(id);
                HtmlElement.sharedMap.put(id, temp);
                temp.setOwnerActivity(control.getActivity());

                temp.setContentView(control.view);
                Window window = temp.getWindow();
                WindowManager.LayoutParams attrs = window.getAttributes();
                // With LEFT|TOP gravity, x and y are offsets from the top-left corner of the
                // screen.
                attrs.gravity = Gravity.LEFT | Gravity.TOP;
                attrs.x = left;
                attrs.y = top;

                // The attributes get the size only when width or height is non-zero. WRAP_CONTENT
                // counts as non-zero, so this is skipped only when both styles scale to 0.
                if (width != 0 || height != 0) {
                    attrs.width = width;
                    attrs.height = height;
                }
                window.setLayout(width, height);

                // The dialog is shown before the animation starts, so the animation runs on a view
                // that is already attached.
                temp.show();

                if (anim != null) {
                    control.view.startAnimation(anim);
                }
            }
        }
    }

    @Override
    public void alert1(Object message) {
        // The message goes through toString, so it must be non-null.
        AppState.getInstance().showMessage(AppConstants.mainActivity,
                message.toString(), false);
    }

    @Override
    public void alert2(Object message, Object title, Object callback) {
        // Nothing is posted once the activity is finishing, so no dialog is attached to a closing
        // window. The title argument is used as the button label.
        if (!AppConstants.mainActivity.isFinishing()) {
            AppConstants.mainActivity.runOnUiThread(new AlertDialogRunnable(
                    this, message, callback, title));
        }
    }

    @Override
    public void alert3(Object message, Object firstButton,
                       Object secondButton, Object callback) {
        if (!AppConstants.mainActivity.isFinishing()) {
            // The callback is passed before the two labels to match the runnable's parameter
            // order.
            AppConstants.mainActivity
                    .runOnUiThread(new LuaConfirmDialogRunnable(this, message,
                            callback, firstButton, secondButton));
        }
    }

    @Override
    public void close() {
        // Stops the service whose action is this class's package name, then ends the whole
        // process; nothing after exit runs. The app's package makes the intent one that API 21+
        // accepts.
        Intent intent = new Intent();
        // 停止指定Service
        intent.setAction(getClass().getPackage().getName());
        intent.setPackage(AppConstants.mainActivity.getPackageName());
        AppConstants.mainActivity.stopService(intent);
        System.exit(0); // 正常退出App
    }

    @Override
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) AppConstants.mainActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view. With no focus, the keyboard is left alone.
        if (imm != null && AppConstants.mainActivity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(AppConstants.mainActivity
                    .getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void hide(Object tag, Object transitionType) {
        try {
            // A key with no entry does nothing. An entry that is not a CustomDialog throws a
            // ClassCastException, which the catch below logs.
            CustomDialog dia = (CustomDialog) HtmlElement.sharedMap.get(tag);
            if (dia != null) {
                if (dia.listener != null) {

                    Animation anim = null;
                    int left = 0;
                    int top = 0;
                    // Here the size defaults to 0 rather than WRAP_CONTENT. With no width style,
                    // type 0 therefore moves the view by 0 px.
                    int width = 0;
                    int height = 0;

                    Style styleObject = dia.listener.getStyles();
                    if (styleObject != null) {
                        String left_str = (String) styleObject
                                .getAttribute("left");
                        if (left_str != null && !left_str.equals("")) {
                            left_str = HtmlElement.stripPx(left_str);
                            left = CommonUtil2.scaleToWidth(Integer
                                    .parseInt(left_str));
                        }
                        String top_str = (String) styleObject
                                .getAttribute("top");
                        if (top_str != null && !top_str.equals("")) {
                            top_str = HtmlElement.stripPx(top_str);
                            top = CommonUtil2.scaleHeightToPx(Integer
                                    .parseInt(top_str));
                        }
                        String width_str = (String) styleObject
                                .getAttribute("width");
                        if (width_str != null && !width_str.equals("")) {
                            width_str = HtmlElement.stripPx(width_str);
                            width = CommonUtil2.scaleToWidth(Integer
                                    .parseInt(width_str));
                        }
                        String height_str = (String) styleObject
                                .getAttribute("height");
                        if (height_str != null && !height_str.equals("")) {
                            height_str = HtmlElement.stripPx(height_str);
                            height = CommonUtil2.scaleHeightToPx(Integer
                                    .parseInt(height_str));
                        }
                    }

                    anim = createAnimation(transitionType, left, top, width,
                            height);

                    // With an animation, the dismissal is deferred until the animation ends.
                    // Without one, the dialog closes at once.
                    if (dia.listener.view != null && anim != null) {

                        anim.setAnimationListener(new DismissOnAnimationEndListener(
                                this, dia));
                        dia.listener.view.startAnimation(anim);

                    } else {

                        dia.dismiss();
                    }
                } else {

                    dia.dismiss();
                }

                // The entry is removed right away, even while the exit animation is still running.
                HtmlElement.sharedMap.remove(tag);

            }
        } catch (Exception e) {
            CommonUtil2.logException(e);
        }
    }

    @Override
    public void open(String url) {
        if (url != null && !url.equals("")) {
            // Any url that contains "http" anywhere goes to the web controller. Any other url is
            // treated as page markup itself.
            if (url.indexOf("http") != -1) {
                // 加载于Web模块
                WebPageController controller = new WebPageController();
                controller.applyLayout(AppConstants.mainActivity, "");
                controller.isBoldStyle(url);
                AppConstants.mainActivity.setContentView(controller.view);
            } else {

                // Mode 0 here differs from the mode 1 that showContent uses.
                PageParser eMPHandler = new PageParser(
                        AppConstants.mainActivity, 0);
                try {
                    String str = CommonUtil2.decodeHtmlEntities(url);
                    str = CommonUtil2.replaceAmpersand(str, true);

                    Xml.parse(str, eMPHandler);

                    // After the parse, the activity content is replaced on the UI thread with the
                    // view of ComponentNode.focused.
                    AppConstants.mainActivity.runOnUiThread(new SetContentRunnable(this));

                } catch (SAXException e) {
                    CommonUtil2.logException(e);
                }
            }
        }
    }

    /**
     * 物理键监听器映射表
     */
    public static HashMap physicalKeyListeners = null;

    @Override
    public void setPhysicalkeyListener(String key, LuaObject callback) {
        if (key != null && callback != null) {
            if (physicalKeyListeners == null)
                physicalKeyListeners = new HashMap<>();

            // The key is matched ignoring case; any other key is ignored.
            if (key.equalsIgnoreCase("backspace")) {
                physicalKeyListeners.put("backspace", callback);
            }
            // 通过广播监听Home事件
            if (key.equalsIgnoreCase("home")) {
                // Every "home" call registers another receiver and replaces the stored callback.
                HomeKeyEventBroadCastReceiver receiver = new HomeKeyEventBroadCastReceiver();
                AppConstants.mainActivity // 动态注册广播接收器
                        .registerReceiver(
                                receiver,
                                new IntentFilter(
                                        Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                physicalKeyListeners.put("home", callback);
            }
        }
    }

    @Override
    public void show(Object msg) {
        if (msg instanceof String) {
            // A String that contains "local" anywhere is not logged. Any other value is logged
            // through toString, so it must be non-null.
            if (((String) msg).indexOf("local") == -1)
                CommonUtil2.debugLogLong(msg.toString());
        } else {
            CommonUtil2.debugLogLong(msg.toString());
        }
    }

    @Override
    public final void showContent(Object content, int tag, Object transitionType)
            throws SAXException {
        // The content must be a String; any other type throws a ClassCastException.
        String c = (String) content;
        if (c != null && c.startsWith("local")) {
            // substring(6) drops "local" plus one separator character; for example,
            // "local:page.xml" becomes "page.xml". The content must be at least 6 characters long.
            String filename = c.substring(6);
            // FullSLoading files are read as plain text from the app's assets and mark the next
            // window as the loading dialog.
            if (filename.contains("FullSLoading")) {
                loadingDialogPending = true;
                c = CommonUtil2.readAssetText(AppConstants.mainActivity,
                        filename);
            } else {
                // Files are tried in the order plug-in, offline, write, and the first non-null
                // result wins.
                byte[] bytes = CommonUtil2
                        .readEncryptedFile( // 读取插件中的文件
                                OfflineResourceManager.dataDir + "plug-in"
                                        + "-resources/" + filename);
                if (bytes == null)
                    bytes = CommonUtil2
                            .readEncryptedFile( // 读取离线资源中的文件
                                    OfflineResourceManager.dataDir
                                            + "offline-resources/" + filename);
                if (bytes == null)
                    bytes = CommonUtil2
                            .readEncryptedFile( // 读取Write文件夹中的内容
                                    OfflineResourceManager.dataDir + "write/" + filename);

                try {
                    // If all three reads return null, c is null and nothing is shown. UTF-8 is a
                    // charset every JVM must support.
                    c = bytes == null ? null : new String(bytes, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    CommonUtil2.logException(e);
                }
            }
        }

        // Null or empty content shows nothing.
        if (c != null && !c.equals("")) {

            PageParser eMPHandler = new PageParser(AppConstants.mainActivity, 1);

            // The text passes through the two helpers before it is parsed.
            c = CommonUtil2.decodeHtmlEntities(c);
            c = CommonUtil2.replaceAmpersand(c, true);
            Xml.parse(c, eMPHandler);
            // The parse leaves its result in the static ComponentNode.target. Parsing and showing
            // must therefore happen in this order, with no other parse in between.
            showControl(ComponentNode.target, tag, transitionType);

        }
    }

    @Override
    public final void showControl(Object target, int tag, Object transitionType) {
        // On the main thread the window is shown at once. Other threads post presentWindow to the
        // UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            presentWindow(target, tag, transitionType);
        } else {
            AppConstants.mainActivity
                    .runOnUiThread(new ShowControlRunnable(this, target, tag, transitionType));
        }
    }
}
