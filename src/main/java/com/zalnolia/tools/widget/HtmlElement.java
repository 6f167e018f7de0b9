/*
 * Implements the behaviour shared by page controls, each pairing an Android View with a tag name,
 * attribute, property and CSS-style maps that scripts on the shared LuaState reach through
 * ControlInterface. Layout runs from layoutChildren through updateLayout, which turns style and
 * Frame_ values into scaled layout params, and layoutAbsolute, which places the control at the
 * parent container's running cursor and advances it. relayoutSiblings rewinds that cursor to the
 * last visible sibling's snapshot and places the rest again. Static fields hold page-wide state
 * such as screen size, the element registry, the Frame_ cache and the session key that
 * decodeByMode negotiates once. View changes made off the UI thread are posted to the Activity as
 * tasks, and the thread whose id is 1 is treated as the UI thread.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextPaint;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnolia.d.u.ControlInterface;
import com.zalnolia.tools.crypto.AesCipher;
import com.zalnolia.tools.crypto.Base642;
import com.zalnolia.tools.crypto.CipherUtil;
import com.zalnolia.tools.crypto.KeyDerivation;
import com.zalnolia.tools.data.HandshakeClient;
import com.zalnolia.tools.http.HttpRequester;
import com.zalnolia.tools.http.Job;
import com.zalnolia.tools.http.ProgressTask;
import com.zalnolia.tools.util.CommonUtil2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.keplerproject.luajava.LuaState;
import org.xml.sax.SAXException;

/**
 * Subclasses supply the view and override the container hooks getChildCount2, getChildAt2,
 * onChildAdded and onChildRemoved; the defaults here report no children and do nothing.
 */
public abstract class HtmlElement implements ControlInterface {
	
	/**
	 * 当前手机屏幕宽度（px）
	 */
	public static int bodyWidth = 0;
	/**
	 * 当前手机屏幕高度（px）
	 */
	public static int bodyHeight = 0;

	/**
	 * Session AES key and IV shared by every element; decodeByMode sets them on the first
	 * encrypting call and reuses them while both are non-null.
	 */
	public static byte []sessionKey = null;
	public static byte []sessionIv = null;
	
	/**
	 * 创建默认的布局参数
	 */
	public static ViewGroup.LayoutParams defaultLayoutParams = new AbsoluteLayout.LayoutParams(320, 480, 0, 0);
	
	public static int MODE_NONE = 0;
	public static int MODE_A = 1;
	public static int MODE_B = 2;

	/**
	 * 字体色
	 */
	public static int textColor;

	public static String currentPage;

	public static HashMap sharedMap;

	/**
	 * 配置项 jat_lag 的值
	 */
	public static int jatLag;

	public static Stack viewStack;

	/**
	 * LuaState的引用
	 */
	public static LuaState luaState;

	public static Stack pendingStack;

	/**
	 * 页面上所有控件的集合
	 */
	public static ArrayList allElements;

	public static ArrayList pendingViews;

	public static long lastTickTime;

	protected final int FONT_SMALL = 15;
	protected final int FONT_MEDIUM = 16;
	protected final int FONT_LARGE = 20;
	protected final int FONT_XLARGE = 24;
	protected final int FONT_HUGE = 30;
	static int DEFAULT_SIZE = 300;

	/**
	 * Holds CSS attributes and cssText; most layout and paint paths skip their style handling when
	 * this is null.
	 */
	public Style styles;

	/**
	 * 文本拆行
	 */
	String[] textLines;

	/**
	 * 上下填充（px）
	 */
	int padding = 2;
	/**
	 * 水平对齐的偏移量
	 */
	int alignOffset = 0;

	public PieChart contextMenu;

	public SegmentGroup dialog;

	/**
	 * Frame_ 中宽高值的缓存
	 */
	static HashMap frameCache;

	/**
	 * Last width computed by computeWidth from Frame_, returned unchanged when Frame_ has too few
	 * commas; heightValue plays the same role for computeHeight.
	 */
	protected int widthValue;
	protected int heightValue;

	/**
	 * Written by setOffsetTop; layoutAbsolute adds it to the parent's cursorY when placing an
	 * inline element.
	 */
	protected int marginLeft;

	/**
	 * 行间间隔（px）
	 */
	int lineSpacing = 10;
	/**
	 * Script-visible properties; getPropertyByName turns missing or null entries into an empty
	 * string.
	 */
	public HashMap properties = new HashMap();
	/**
	 * Markup attributes such as Frame_ and BackgroundColor_, created lazily by setAttribute and
	 * nulled by recycleResources.
	 */
	public HashMap attributes;

	/**
	 * Inline elements start at x 0 and at the parent's cursorY, block elements at the parent's
	 * cursorX and lineX.
	 */
	public boolean inline;

	/**
	 * 所在容器的引用
	 */
	public HtmlLayoutView parentContainer;
	public HtmlElement owner;
	protected ComponentFilter handler;
	/**
	 * Joined with the tag name to form frameCache keys; turned from null into an empty string
	 * before use.
	 */
	public String elementId;

	/**
	 * Walked by layoutChildren and removeRecursive.
	 */
	public ArrayList children;

	public boolean ready;
	public boolean focusable;

	public int contentWidth;

	public int contentHeight;
	/**
	 * Pixel size last set by updateLayout, layoutText or applyStyle; background bitmaps are scaled
	 * to widthPx by heightPx.
	 */
	public int widthPx;
	public int heightPx;
	protected float offsetY;
	protected float offsetX;
	

	public String textValue;

	/**
	 * Grayscale copy of backgroundBitmap made by CommonUtil2.toGrayscale, kept and recycled
	 * together with it.
	 */
	public Bitmap scaledBackground;

	public Bitmap backgroundBitmap;

	public View view;

	/**
	 * In an llv container, the fixed top offset subtracted from children's style top; fetched from
	 * getFixedTopOffset while it is still 0.
	 */
	protected int lineOffset;
	public Paint paint;
	
	/**
	 * Snapshots of the parent's cursor state taken by layoutAbsolute just after placing this
	 * element; relayoutSiblings writes them back into the parent so layout can resume after this
	 * element.
	 */
	int lastLeft;
	int lastRight;
	int lastTop;
	int lastBottom;
	int lastMaxBottom;
	/**
	 * Layout cursor of a container, reset to 0 by layoutChildren and moved as children are placed.
	 */
	public int cursorY;
	public int cursorX;
	protected int maxWidth;

	protected int maxHeight;

	/**
	 * Position last written into the layout params by layoutAbsolute or updateLayout.
	 */
	public int posX;
	public int posY;

	/**
	 * Container's y for the next block child; 0 marks the first line and selects top spacing
	 * instead of bottom spacing.
	 */
	int lineX;
	/**
	 * When set on the earlier sibling container, relayoutSiblings restores the parent's top from
	 * that sibling's lastRight instead of lastTop.
	 */
	public boolean wrapped;
	/**
	 * Last visibility passed to setDisplayMode.
	 */
	int displayMode = 0;

	/**
	 * Horizontal offset of the marquee text, moved one pixel per drawMarquee call.
	 */
	private int clipOffset;
	private boolean enabled = true;

	public final int defaultPadding = CommonUtil2.scaleToWidth(8.0F);
	/**
	 * Takes the last comma field of Frame_, e.g. "0,0,320,40" gives 40, scales it with
	 * scaleHeightToPx and caches the raw field under tag name + id + "h". With no attributes it
	 * resets to 0; with Frame_ absent or lacking a comma it returns the previous heightValue.
	 */
	private int computeHeight() {
		if (elementId == null) elementId = "";
		
		// 缓存功能，如果有直接取缓存中的值，如果没有就缓存下来
		if (frameCache != null && frameCache.get(this.getTagName().concat(elementId)) != null) {
			String height = ((String)frameCache.get(this.getTagName().concat(elementId).concat("h"))).toString();
			int Int = Integer.parseInt(height);
			heightValue = CommonUtil2.scaleHeightToPx(Int);
		} else {
			// The cache is static, so it is shared by every element and created on the first miss.
			if (frameCache == null) frameCache = new HashMap();
			if (this.attributes == null) {
				heightValue = 0;
				return heightValue;
			}
			String scaleH = (String) this.attributes.get("Frame_");
			if (scaleH != null) {
				// 没有值
				if (!scaleH.contains(",")) {
					return heightValue;
				}
				String string = scaleH.substring(scaleH.lastIndexOf(",") + 1);
				int Int = Integer.parseInt(string);
				heightValue = CommonUtil2.scaleHeightToPx(Int);
				frameCache.put(this.getTagName().concat(elementId).concat(
						"h"), string);
			}
		}
		return heightValue;
	}

	@Override
	public String getAttribute(String key) {
		if (attributes == null) return null;
		return (String) attributes.get(key);
	}

	private static boolean isBoldStyle(String type) {
		return type.equalsIgnoreCase("bold");
	}

	/**
	 * 取当前控件之前第一个可见控件的下标
	 * 
	 * @param parent
	 * @param child
	 * @return
	 */
	private int indexBefore(HtmlLayoutView parent, HtmlElement child) {
		// Recurses past GONE siblings: for children A, B (GONE), C, asking about C finds B hidden,
		// recurses on B and returns 0 for A. Returns -1 when no visible sibling comes earlier.
		int indexOfInTable = parent.indexOfChildView(child.view);
		if (indexOfInTable - 1 >= 0) {
			// 前一个
			HtmlElement child2 = parent.getChildAt2(indexOfInTable - 1);
			// 已经不显示了，则找之前的
			if (child2.getVisibilityState() == View.GONE) {
				indexOfInTable = indexBefore(parent, child2);
			} else {
				indexOfInTable--;
			}
		} else {
			indexOfInTable = -1;
		}
		return indexOfInTable;
	}

	/**
	 * 根据字体加粗设置取字体
	 * 
	 * @param fontWeight
	 */
	protected static Typeface resolveTypeface(String fontWeight) {
		// Any weight other than bold or normal returns null, and a null weight throws inside the
		// try and also ends with null.
		Typeface face = null;
		try {
			if (fontWeight.equalsIgnoreCase("bold")) {
				face = Typeface.defaultFromStyle(Typeface.BOLD);
			} else if (fontWeight.equalsIgnoreCase("normal")) {
				face = Typeface.defaultFromStyle(Typeface.NORMAL);
			}
		} catch (Exception e) {
		}
		return face;
	}

	private String getMimeType(File file) {
		String mimeType = "";
		String fileName = file.getName();
		String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase();
		if (fileSuffix.equals("m4a") || fileSuffix.equals("mp3")
				|| fileSuffix.equals("mid") || fileSuffix.equals("xmf")
				|| fileSuffix.equals("ogg") || fileSuffix.equals("wav"))
			mimeType = "audio";
		else if (fileSuffix.equals("3gp") || fileSuffix.equals("mp4"))
			mimeType = "video";
		else if (fileSuffix.equals("jpg") || fileSuffix.equals("gif")
				|| fileSuffix.equals("png") || fileSuffix.equals("jpeg")
				|| fileSuffix.equals("bmp"))
			mimeType = "image";
		else if (fileSuffix.equals("apk"))
			mimeType = "application/vnd.android.package-archive";
		else
			mimeType = "*";

		if (!fileSuffix.equals("apk"))
			mimeType += "/*";
		return mimeType;
	}

	/**
	 * 去除px
	 * 
	 * @param o
	 * @return
	 */
	public static String stripPx(Object o) {
		// Produces a string Integer.parseInt can read: "12px" becomes "12", Integer 5 becomes "5",
		// and null, an empty string or any other type become "0", which lets updateLayout parse
		// missing style values directly. The last two characters are cut whenever "px" appears
		// anywhere.
		String result = "";
		if (o instanceof String) {
			result = (String) o;
			if (result == null || result.equals("")) result = "0";
			else if (result.contains("px")) {
				result = result.substring(0, result.length() - 2);
			}
		} else if (o instanceof Integer) {
			result = String.valueOf(o);
		} else result = "0";
		return result;
	}

	/**
	 * 根据头加密生成文本内容
	 * @param mode
	 * @param _v
	 * @param scriptJob 
	 * @return
	 */
	public static String decodeByMode(String mode, String _v, Job scriptJob) {

		// Builds the plaintext by mode: A uses CipherUtil.encodeFirstPart, E encodeSecondPart, AE
		// both joined, 01 the raw value; a trailing 1 also AES-encrypts it with the session key
		// and returns Base64. A null value or mode returns the value unchanged, and any other mode
		// returns an empty string.
		String result = _v;
		try {
			if (_v == null || mode == null) return result;

			String temp = "";
			boolean need = false;
			if (mode.equals("01")) {
				need = true;
				temp = _v;
			} else if (mode.equals("A0")) {
				temp = CipherUtil.encodeFirstPart(_v);
			} else if (mode.equals("A1")) {
				need = true;
				temp = CipherUtil.encodeFirstPart(_v);
			} else if (mode.equals("E0")) {
				temp = CipherUtil.encodeSecondPart(_v);
			} else if (mode.equals("E1")) {
				need = true;
				temp = CipherUtil.encodeSecondPart(_v);
			} else if (mode.equals("AE0")) {
				temp = CipherUtil.encodeFirstPart(_v);
				temp = temp + CipherUtil.encodeSecondPart(_v);
			} else if (mode.equals("AE1")) {
				need = true;
				temp  = CipherUtil.encodeFirstPart(_v);
				temp = temp + CipherUtil.encodeSecondPart(_v);
			}

			// 首次加密时先与服务器协商会话密钥
			if (need && sessionKey == null && sessionIv == null) {
				// 1 生成 clientrandom
				byte []time = CommonUtil2.currentTimeBytes();
				// The 28 random bytes are copied after the time bytes in a 32-byte array, which
				// leaves room for at most 4 time bytes.
				byte []seed1 = HandshakeClient.randomBytes(28);
				
				byte []clientrandom = new byte[32];
				System.arraycopy(time, 0, clientrandom, 0, time.length);
				System.arraycopy(seed1, 0, clientrandom, time.length, seed1.length);
				// The Base64 client random is URI-encoded as a form field, encrypted with the
				// fixed client key and IV, and posted to SERVER_URI joined with the dynamickey
				// config value.
				String clientrandomStr = Base642.encodeToString(clientrandom);
				// 请求服务器
				HttpRequester upload = new HttpRequester(CommonUtil2.getCurrentActivity());
				String dataStr = "clientrandom=" + CommonUtil2.encodeUriComponent(clientrandomStr);
				String clientData = AesCipher.encryptString(dataStr, AesCipher.clientKey, AesCipher.clientIv);
				String serverUrl = CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "SERVER_URI");
				String serverId = CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "dynamickey");
				String uri = serverUrl + serverId;
				
				String serverData = (String) upload.sendRequest(uri, clientData, scriptJob, null, null);
				// A missing response ends the handshake with an exception, which the catch below
				// passes on through sneakyThrow.
				if (serverData == null) {
					throw new NullPointerException("\u901a\u8baf\u5f02\u5e38\u3002\u8bf7\u54a8\u8be212345\u3002");
				}
				// An error reply is detected before decryption and its string attribute becomes
				// the exception message.
				if (serverData.indexOf("<error") != -1) {
					String error = CommonUtil2.substringBetween(serverData, "string=\"", 0, '"');
					throw new Exception(error);
				}
				// Only a reply without an error tag is decrypted with the fixed server key and IV.
				serverData = AesCipher.decryptString(serverData, AesCipher.serverKey, AesCipher.serverIv);
				
				// 2 解析服务器数据中 serverrandom
				String serverrandom = CommonUtil2.substringBetween(serverData, "serverrandom=\"", 0, '"');
				
				byte []serverrandomBs = Base642.decodeToBytes(serverrandom);
				// The derivation seed is the client random followed by the server random; a
				// 32-byte server random makes it 64 bytes.
				byte []seed2 = new byte[clientrandom.length + serverrandomBs.length];
				
				System.arraycopy(clientrandom, 0, seed2, 0, clientrandom.length);
				System.arraycopy(serverrandomBs, 0, seed2, clientrandom.length, serverrandomBs.length);
				
				// 3 派生会话密钥
				byte []keyStream = KeyDerivation.derive(HandshakeClient.keyBlock, KeyDerivation.defaultVersion(), seed2, 48);

				// The 48 derived bytes are split by HandshakeClient into the session key and IV,
				// stored statically so later calls skip the handshake.
				byte[]sk = HandshakeClient.firstThirtyTwo(keyStream);
				byte[]iv = HandshakeClient.extractKey16(keyStream);
				sessionKey = sk;
				sessionIv = iv;
				
				// The value that triggered the handshake is encrypted in the same call with the
				// new key.
				byte[] encryptedContentBytes = AesCipher.encrypt(temp.getBytes("UTF-8"), sk, iv);
				result = Base642.encodeToString(encryptedContentBytes);
			} else if(need && sessionKey != null && sessionIv != null) {
				byte[] encryptedContentBytes = AesCipher.encrypt(temp.getBytes("UTF-8"), sessionKey,
						sessionIv);
				result = Base642.encodeToString(encryptedContentBytes);
			} else {
				result = temp;
			}
		} catch (Throwable e) {
			// Any failure, checked or not, leaves through sneakyThrow without wrapping, so callers
			// see the original exception type.
			throw HtmlElement.<RuntimeException>sneakyThrow(e);
		}
		
		return result;
		
	}

	/**
	 * 绘制背景颜色
	 * 
	 * @param canvas
	 * @param borderWidth
	 */
	private void drawBackgroundColor(Canvas canvas, int borderWidth) {
		// 获得属性中的背景颜色
		String colorStr = (String) attributes.get("BackgroundColor_");
		// The attribute colour defaults to opaque black and a style background-color replaces it;
		// a string Color.parseColor cannot read throws IllegalArgumentException.
		int color = (colorStr == null || colorStr.equals("")) ? 0xff000000
				: Color.parseColor(colorStr);
		// 获得样式中的背景颜色
		if (styles != null) {
			String bgStr = styles.getAttribute("background-color");
			if (bgStr != null && !bgStr.equals("")) {
				color = Color.parseColor(bgStr);
			}
		}
		Rect rect = new Rect(0, 0, getViewWidth(), getViewHeight());
		if (paint == null) {
			paint = new Paint();
		}
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);
	}

	/**
	 * Hands the file to ACTION_VIEW with the type from getMimeType, which for an apk is the
	 * package-archive type, in a new task.
	 */
	private void installApk(File file, Activity context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = getMimeType(file);
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	/**
	 * 增加属性
	 * 
	 * @param key
	 * @param value
	 */
	private void applyAttribute(String key, String value) {

		// Mirrors a property change onto the view: enable yes/no and focus true/false switch
		// state, and any other value leaves the state as it is.
		if (key != null && "enable".equals(key)) {
			if (value == null) {
				value = "";
			}
			if (value.equalsIgnoreCase("yes")) {
				setEnabledState(true);
			} else if (value.equalsIgnoreCase("no")) {
				setEnabledState(false);
			}
		}

		if (key != null && "focus".equals(key)) {
			if (value == null) {
				value = "";
			}
			if (value.equalsIgnoreCase("true")) {
				focusable = true;
				this.view.setFocusable(true);
			} else if (value.equalsIgnoreCase("false")) {
				focusable = false;
				this.view.setFocusable(false);
			}
		}
		// src 变化时通知图片组件
		if (view instanceof ClickableImageView) {
			ClickableImageView clickImageView = (ClickableImageView) view;
			if (key != null && key.equals("src")) {
				ImageComponent component = (ImageComponent) clickImageView.getComponent();
				component.computeHeight();
			}
		}
			
		// Edit fields in date mode skip the text and hint updates below.
		if (view instanceof EditTextView) {
			EditTextView editTextView = (EditTextView) view;
			if (editTextView.dateMode)
				return;
		}
		
		// value and hold changes are posted to the UI thread as tasks that receive this element
		// and the key.
		if (view instanceof TextView) {
			if (key.equalsIgnoreCase("value")) {
				getActivity().runOnUiThread(new TextUpdateTask(this, key));
			} else if (key.equalsIgnoreCase("hold")) {
				getActivity().runOnUiThread(new HintUpdateTask(this, key));
			}
		}
	}

	/**
	 * 应用textview样式
	 */
	private void applyTextStyle() {
		// Does nothing unless the view is a TextView and styles exist; the steps run in order, so
		// a color style replaces the global textColor applied first.
		if (view instanceof TextView) {
			TextView tvContent = (TextView) view;
			if (styles != null) {
				TextPaint textPaint = tvContent.getPaint();
				textPaint.setAntiAlias(true);
				// 倾斜样式
				String tagName = this.getTagName();
				// i and em tags get an italic typeface and b and strong fake bold, regardless of
				// font-weight.
				if (tagName != null && (tagName.equalsIgnoreCase("i") || getTagName().equalsIgnoreCase("em"))) {
					tvContent.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
				}
				// 强调样式
				if (tagName != null && (tagName.equalsIgnoreCase("b") || tagName.equalsIgnoreCase("strong"))) {
					textPaint.setFakeBoldText(true);
				}
				// 字体
				String value = styles.getAttribute("font-size");
				if (value != null && !value.equals("")) {
					// A font-size such as "14px" is stripped, truncated to int, scaled with
					// scaleByDensity and applied only when positive.
					int valuePx = CommonUtil2.scaleByDensity((int) Float.parseFloat(stripPx(value)));
					if (valuePx > 0) {
						tvContent.setTextSize(valuePx);
					}
				}
				// 字体颜色
				String color = styles.getAttribute("color");
				// The global textColor is set first so elements without a color style still get
				// it.
				int colorInt = HtmlElement.textColor;
				tvContent.setTextColor(colorInt);
				if (color != null && !color.equals("")) {
					colorInt = CommonUtil2.parseColor(color);
					tvContent.setTextColor(colorInt);
					textPaint.setColor(colorInt);
				}
				// 字体加粗
				value = styles.getAttribute("font-weight");
				if (value != null && !value.equals("")) {
					applyFontWeight(textPaint, value);
				}
				// 水平对齐方式
				String textAlign = styles.getAttribute("text-align");
				// Alignment is applied only when the style also sets a width.
				if (textAlign != null && !textAlign.equals("") && styles.getAttribute("width") != null) {
					if (textAlign.equalsIgnoreCase("left")) {
						tvContent.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
					} else if (textAlign.equalsIgnoreCase("right")) {
						tvContent.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
						// 水平偏移
						if (this instanceof TextElement) {
							// alignOffset is the slack to the left of right-aligned text: widthPx
							// 100 and text measuring 59 give 100 - 60 = 40.
							alignOffset = widthPx
									- ((int) textPaint.measureText(getText2()) + 1);
						}
					} else if (textAlign.equalsIgnoreCase("center")) {
						tvContent.setGravity(Gravity.CENTER);
						// 水平偏移
						if (this instanceof TextElement) {
							// Centring uses half the slack: the same 100 and 59 give 40 >> 1 = 20.
							alignOffset = (widthPx
									- ((int) textPaint.measureText(getText2()) + 1)) >> 1;
						}
					}
				}
			}
		}
	}

	/**
	 * 绘制带圆边的边框
	 * 
	 * @param canvas
	 * @param borderWidth
	 */
	private void drawBorderRound(Canvas canvas, int borderWidth) {
		// 圆角矩形
		RectF rect = new RectF(0, 0, getViewWidth(), getViewHeight());
		// 辅助类
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		// The background starts transparent (0) and the border black; attribute and then style
		// colours replace the background, and a nonzero style borderColor replaces the black.
		int bgColor = 0;
		int borderColor = 0xff000000;
		// 获得属性中的背景颜色
		String colorStr = getAttribute("BackgroundColor_");
		if (colorStr != null) {
			bgColor = Color.parseColor(colorStr);
		}
		// 获得样式中的背景颜色
		if (styles != null) {
			String bgStr = styles.getAttribute("background-color");
			if (bgStr != null && !bgStr.equals("")) {
				bgColor = Color.parseColor(bgStr);
			}
			// 边框颜色
			if (styles.borderColor != 0) {
				borderColor = styles.borderColor;
			}
		}
		// 背景颜色写在背景图片之后时才填充背景
		if (bgColor != 0 && getStyles() != null && getStyles().cssText != null
				&& (getStyles().cssText.indexOf("background-image") < getStyles().cssText.indexOf("background-color"))) {
			// Fills only when a background colour is set and background-image comes before
			// background-color in cssText; without background-image, indexOf gives -1, so any
			// background-color fills.
			paint.setColor(bgColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(rect, 9, 9, paint);
		}
		// 描边
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		// Fill and stroke share the corner radius of 9 px, so the stroke follows the filled
		// shape's edge.
		canvas.drawRoundRect(rect, 9, 9, paint);
	}

	/**
	 * 把自己从上层容器中移除
	 */
	private void attachToParent() {
		// Tells the parent container this element is removed and recycles its resources; nothing
		// happens without a parent container or Activity.
		parentContainer = (HtmlLayoutView) getParent();

		Activity activity = getActivity();
		if (parentContainer != null && activity != null) {
			parentContainer.onChildRemoved(this);
			
			this.recycleResources(this);
		}
	}

	private void startDownload(final String url, final Activity context) {
		ExitTask task;
		try {
			// The task runs on a new thread so the caller is not blocked; errors while creating it
			// are only logged.
			task = new ExitTask(this, url, context);
			new Thread(task).start();
		} catch (Exception e1) {
			CommonUtil2.logException(e1);
		}
	}

	final void downloadApk(final String url, Activity context)
			throws IOException {
		// Blocks on network I/O: streams the URL into a new temp file named update*.apk in
		// 128-byte chunks, closes both streams even when copying fails, then starts the install
		// intent.
		URL adownUrl = new URL(url);

		URLConnection conn = adownUrl.openConnection();
		conn.connect();
		InputStream ins = conn.getInputStream();
		if (ins == null) {
			throw new RuntimeException("stream is null");
		}

		File file;
		FileOutputStream fios = null;
		try {
			file = File.createTempFile("update", ".apk");
			file.getAbsolutePath();
			fios = new FileOutputStream(file);
			byte buf[] = new byte[128];
			do {
				int numread = ins.read(buf);
				// read returns -1 at end of stream; a return of 0 is treated as the end too.
				if (numread <= 0) {
					break;
				}
				fios.write(buf, 0, numread);
			} while (true);
		} finally {
			if (fios != null) {
				try {
					fios.close();
				} catch (Exception ex) {
					CommonUtil2.logException(ex);
				}
			}
			try {
				ins.close();
			} catch (Exception ex) {
				CommonUtil2.logException(ex);
			}
		}

		// Reached only after a complete copy, since any exception above skips it.
		installApk(file, context);
	}

	/**
	 * 按 name 属性把控件插入到同名兄弟控件的位置
	 * 
	 * @param he
	 * @return
	 */
	HtmlElement insertNamedSibling(HtmlElement he) {

		// Adds he at the index of the first sibling whose name property equals this element's
		// name, copying this element's inline flag; without a name or a match, he is returned
		// without being added.
		he.inline = this.inline;
		parentContainer = (HtmlLayoutView) getParent();
		int childCount = parentContainer.getChildCount2();

		String name = properties != null ? (String)properties.get("name") : "";

		if (name != null && !name.equals("")) {
			HtmlElement child;
			for (int i = 0; i < childCount; i++) {
				child = parentContainer.getChildAt2(i);
				if (child != null && child.properties != null) {
					String childName = (String) child.properties.get("name");
					if (childName != null && !childName.equals("") && name.equals(childName)) {
						parentContainer.addChildAt(he, i);
						parentContainer.children.add(he);
						he.invalidateOnUi();
						return he;
					}
				}
			}
		}
		return he;
	}

	/**
	 * 用 SAX 解析 xml 片段
	 * 
	 * @param response
	 * @return
	 */
	void parseXmlLayout(String response) {
		// The fragment gets an XML header, then entity decoding, then ampersand replacement before
		// PageParser in mode 1 receives the SAX events; parse errors are logged.
		response = CommonUtil2.decodeHtmlEntities(CommonUtil2.addXmlHeader(response));
		response = CommonUtil2.replaceAmpersand(response, true);
		PageParser parser = new PageParser((Activity) view.getContext(), 1);
		try {
			Xml.parse(response, parser);
		} catch (SAXException e) {
			CommonUtil2.logException(e);
		}
	}

	/**
	 * 移除控件
	 * 
	 * @param element
	 */
	private void removeRecursive(HtmlElement element) {
		// Depth-first removal of the element and all its descendants from the allElements
		// registry; the views stay attached.
		allElements.remove(element);
		if (element.children != null) {
			int length = element.children.size();
			for (int i = 0; i < length; i++) {
				removeRecursive((HtmlElement) element.children.get(i));
			}
		}
	}

	/**
	 * 判断是否可用
	 * 
	 * @return
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * 从父控件中移除
	 */
	public void removeFromParent() {
		// Works on the Android view tree only; the element remains in allElements.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) parent.removeView(view);
	}

	public String getTagName() {
		// The tag name lives in the view's tag, so setTagName has no effect before a view exists
		// and an element without a view reports "".
		if (view != null) {
			Object tag = view.getTag();
			if (tag == null) {
				tag = "";
			}
			return (String) tag;
		} else {
			return "";
		}
		
	}

	/**
	 * 计算宽度
	 * 
	 * @return
	 */
	protected int computeWidth() {

		// Takes the field before the last comma of Frame_, e.g. "0,0,320,40" gives 320, scales it
		// with scaleToWidth and caches the raw field under tag name + id + "w". Fewer than two
		// commas return the previous widthValue unchanged.
		if (elementId == null) elementId = "";
		
		// 缓存功能，如果有直接取缓存中的值，如果没有就缓存下来
		if (frameCache != null && frameCache.get(this.getTagName().concat(elementId)) != null) {
			String width = ((String)frameCache.get(this.getTagName().concat(elementId).concat("w"))).toString();
			int Int = Integer.parseInt(width);
			widthValue = CommonUtil2.scaleToWidth(Int);
		} else {
			if(frameCache == null) frameCache = new HashMap();

			if (this.attributes == null) {
				widthValue = 0;
				return widthValue;
			}
			String scale = (String) this.attributes.get("Frame_");
			if (scale != null) {
				// 没有值
				if (!scale.contains(",")) {
					return widthValue;
				}
				// Dropping the last field first makes the width the last field of what remains.
				String scaleH = scale.substring(0, scale.lastIndexOf(","));
				// 没有值
				if (!scaleH.contains(",")) {
					return widthValue;
				}
				String string = scaleH.substring(scaleH.lastIndexOf(",") + 1);
				int Int = Integer.parseInt(string);
				widthValue = CommonUtil2.scaleToWidth(Int);
				frameCache.put(this.getTagName().concat(elementId).concat(
						"w"), string);
			}
		}

		return widthValue;
	}

	/**
	 * 取可见性
	 * 
	 * @return
	 */
	public int getVisibilityState() {
		if (view != null) {
			// A hidden input reports VISIBLE so layout and indexBefore still count it; an element
			// without a view counts as GONE.
			if (this.getTagName().equals("input")) {
				if (getPropertyByName("type").equals("hidden")) return View.VISIBLE;
			} 
			return view.getVisibility();
		}
		return View.GONE;
	}

	public boolean hasFocus() {
		if (view != null) {
			return view.isFocused();
		}
		return false;
	}

	/**
	 * 得到所属form
	 * 
	 * @return
	 */
	public HtmlLayoutView getParentForm() {
		// Climbs parent containers recursively until one is tagged form, compared
		// case-insensitively.
		parentContainer = (HtmlLayoutView) getParent();
		HtmlLayoutView context = null;
		if (parentContainer.getTagName() != null && parentContainer.getTagName().equalsIgnoreCase("form")) {
			context = parentContainer;
		} else {
			context = parentContainer.getParentForm();
		}
		return context;
	}

	int getClipOffset() {
		return clipOffset;
	}

	public boolean isReady() {
		return ready;
	}

	public int getViewWidth() {
		return this.view.getWidth();
	}

	public int getViewHeight() {
		return this.view.getHeight();
	}

	/**
	 * Places this element in its HtmlLayoutView parent at the parent's cursor, or at style
	 * left/top when given, then moves the parent's cursor and snapshots it into the last* fields.
	 * GONE elements and CustomWebView are skipped; exceptions are logged.
	 */
	public void layoutAbsolute() {
		try {
			// 如果控件已经被加到容器中，则处理布局
			if (this.getParent() != null && this.getParent() instanceof HtmlLayoutView ) {

				HtmlLayoutView parent = (HtmlLayoutView) this.getParent();
				if (this.view.getVisibility() == View.GONE
					|| this.view instanceof CustomWebView) return;
			
				AbsoluteLayout.LayoutParams lp1 = (AbsoluteLayout.LayoutParams) this
						.getLayoutParams();
				// 用到样式
				int left = Integer.MIN_VALUE;
				int top = Integer.MIN_VALUE;
				if (styles != null) {
					// left
					if (styles.getAttribute("left") != null) {
						Object tab = styles.getAttribute("left");
						if (tab instanceof String) {
							left = Integer.parseInt(stripPx((String) tab));
							left = CommonUtil2.scaleToWidth(left);
						} else {
							// A non-String value is cast to Integer, so any other type throws and
							// is logged by the catch.
							left = (Integer) tab;
							left = CommonUtil2.scaleToWidth(left);
						}
					}
					// top
					if (styles.getAttribute("top") != null) {
						Object tab = styles.getAttribute("top");
						if (tab instanceof String) {
							top = Integer.parseInt(stripPx((String) tab));
							top = CommonUtil2.scaleHeightToPx(top);
						} else {
							top = (Integer) tab;
							top = CommonUtil2.scaleToWidth(top);
						}
					}
				}
				
				// 计算x坐标
				int x;
				// 样式值有效
				if (styles != null && left != Integer.MIN_VALUE) {
					x = left;
				} else {
					// 内联元素
					x = inline ? 0 : parent.cursorX;
					// 非第一个控件
					if (x != 0) {
						// Only follow-on elements get horizontal spacing: cursorX 100 and spacing
						// 5 place x at 105, while a first element stays at 0.
						x = x + parent.getHorizontalSpacing();
					}
				}

				// 计算y坐标
				int y;
				// 样式值有效
				if (styles != null && top != Integer.MIN_VALUE) {
					// 容器是llv 控件的top值要去掉表格头部部分
					if (parent.getTagName().equalsIgnoreCase("llv")) {
						// In an llv container style tops count from the container's top, so its
						// fixed top offset, fetched once, is subtracted.
						if (parent.lineOffset == 0) {
							parent.lineOffset = parent.getFixedTopOffset();
						}
						top = top - parent.lineOffset;
					}
					y = top;
					// 内联元素
					if (inline) {
						parent.setContentTop(y);
					}
				} else {
					// Inline elements start at cursorY plus the setOffsetTop value; block elements
					// start at the container's lineX.
					y = inline ? parent.cursorY + marginLeft : parent.lineX;
					// 内联元素
					if (inline) {
						parent.setContentTop(y);
					}
					// 非第一个控件
					if (parent.lineX != 0) {
						// lineX 0 marks the first line and selects top spacing; later lines use
						// bottom spacing.
						y = y + parent.getBottomSpacing();
					} else {
						y = y + parent.getTopSpacing();
					}
				}

				// 统一记录控件的x，y坐标
				this.posX = x;
				this.posY = y;

				// The same params object is changed and then posted, so the UI-thread task applies
				// the new x and y.
				lp1.x = posX;
				lp1.y = posY;
				
				postLayoutParams(lp1);
				lastTop = y;


				// Right edge reached by this element: x 105 and width 50 give 155; at x 0 it is
				// just the width.
				int ja = x == 0 ? lp1.width : lp1.width + x;
				parent.setContentWidth(ja);

				lastLeft = parent.cursorX;

				// 获得高度
				int he = Math.max(lp1.height + y, parent.cursorY);
				// The bottom never moves up: it is the larger of this element's bottom and the
				// current cursorY.
				parent.setContentBottom(he);

				lastRight = parent.cursorY;

				// The container height is at least cursorY plus top spacing.
				int contentHeight = Math.max(parent.maxHeight,
						parent.cursorY + parent.getTopSpacing());
				parent.setContentHeight(contentHeight);

				lastMaxBottom = parent.maxHeight;

				// the next element follows this one; a line's first element starts the count again
				parent.setContentLeft(inline ? parent.maxWidth : Math.max(parent.maxWidth, parent.cursorX));

				lastBottom = parent.maxWidth;
			}
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}
	}

	/**
	 * Leaf default; containers override this and getChildAt2.
	 */
	public int getChildCount2() {
		return 0;
	};

	public String getText2() {
		if (view instanceof TextView) {
			return (String) ((TextView) view).getText();
		} else {
			return "";
		}
	}

	public Activity getActivity() {
		if (view != null) return (Activity) view.getContext();
		return null;
	}

	/**
	 * For a container, resets the cursor, moves each child into this container through
	 * onChildRemoved and onChildAdded and lays it out recursively; only then do updateLayout and
	 * layoutAbsolute run for this element, so a container's maxHeight reflects its children when
	 * its own height is read.
	 */
	public void layoutChildren() {
		try {
			// 主容器 重新布局
			if (this instanceof HtmlLayoutView) {
				getTagName();

				maxHeight = 0;
				cursorX = 0;
				cursorY = 0;
				lineX = 0;

				if (children != null) {

					int length = children.size();
					for (int i = 0; i < length; i++) {
						HtmlElement he = (HtmlElement) children.get(i);
						HtmlElement parent = he.getParent();

						if (parent != null) parent.onChildRemoved(he);
						onChildAdded(he);

						he.layoutChildren();
					}
				}
			}
			updateLayout();
			layoutAbsolute();
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}

	}

	/**
	 * 对背景图片进行缩放
	 * 
	 * @return
	 */
	protected Bitmap scaleBitmap(Bitmap backgroundBitmap) {
		
		// Scales to the style width and height when both are set; with only one, the other follows
		// the aspect ratio, e.g. a 200x100 bitmap with width 100 becomes 100x50. A null bitmap or
		// matching size is returned as is; styles must be non-null when a bitmap is passed.
		if (backgroundBitmap != null) {

			String sWidth = styles.getAttribute("width");
			String sHeight = styles.getAttribute("height");
			float width = 0;
			float height = 0;
			if (sWidth != null && !sWidth.equals("")) {
				width = CommonUtil2.scaleToWidth(Float.parseFloat(stripPx(sWidth)));
			}
			if (sHeight != null && !sHeight.equals("")) {
				height = CommonUtil2.scaleHeightToPx(Float.parseFloat(stripPx(sHeight)));
			}
			// 改变大小
			if (width > 0 && height > 0 && (width != backgroundBitmap.getWidth()|| height != backgroundBitmap.getHeight())) {
				backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, (int)width, (int)height, true);
			}else if (width > 0 && height <= 0 && width != backgroundBitmap.getWidth()) {
				height = backgroundBitmap.getHeight() * width / backgroundBitmap.getWidth();
				backgroundBitmap =  Bitmap.createScaledBitmap(backgroundBitmap, (int)width, (int)height, true);
			}else if ( width <= 0 && height > 0&& height != backgroundBitmap.getHeight()) {
				width = backgroundBitmap.getWidth() * height / backgroundBitmap.getHeight();
				backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, (int)width, (int)height, true);
			}
		}
		
		return backgroundBitmap;
	}

	/**
	 * Passes the vertical drag distance moveY - lastY to the parent's setScale.
	 */
	public void scrollByDelta(final float moveY, final float lastY) {
		if (parentContainer != null) {
			parentContainer.setScale(moveY - lastY);
		}
	}

	public void setOffsetTop(int offsetTop) {
		this.marginLeft = offsetTop;
	}

	/**
	 * Ignores both arguments and resets the view to the shared 320x480 defaultLayoutParams.
	 */
	public void applyLayout(final Activity activity, final String direction) {

		if (view != null)  view.setLayoutParams(defaultLayoutParams);
	}

	/**
	 * A missing border property becomes "0" through stripPx, so the width is 0 and nothing is
	 * drawn unless the style sets borderWidth or the property is negative. A positive width draws
	 * a rounded border; a negative one draws a rounded border for table and div and a plain fill
	 * for other tags.
	 */
	void drawBorder(Canvas canvas) {

		int borderWidth = -1;

		String value = stripPx(getPropertyByName("border"));
		if (!value.equals("")) {
			borderWidth = Integer.parseInt(value);
		}

		if (styles != null && styles.borderWidth > 0) {
			borderWidth = styles.borderWidth;
		}

		// 带圆边
		if (borderWidth > 0) {
			drawBorderRound(canvas, borderWidth);
		} else if (borderWidth < 0) {
			if (getTagName() != null && (getTagName().equalsIgnoreCase("table") || getTagName().equalsIgnoreCase("div"))) {
				drawBorderRound(canvas, borderWidth);
			} else {
				drawBackgroundColor(canvas, borderWidth);
			}
		}
	}

	public void setBackground(Drawable bg) {
		if (view != null) {
			view.setBackgroundDrawable(bg);
		}
	}

	/**
	 * Sets the typeface from resolveTypeface, which may be null, and fake bold only for "bold".
	 */
	protected void applyFontWeight(TextPaint textPaint, String fontWeight) {
		if (textPaint != null) {
			textPaint.setTypeface(resolveTypeface(fontWeight));
			if (fontWeight != null) {
				textPaint.setFakeBoldText(isBoldStyle(fontWeight));
			}
		}
	}

	/**
	 * 绘制滚动文字
	 */
	public void drawMarquee(View view, Canvas canvas, int width, Paint paint,
			String text, int x, int y) {
		// Draws one frame of scrolling text and then posts an invalidate, so each redraw shifts it
		// by one pixel. Once the offset passes x + len - width/2, a second copy follows len +
		// width/2 behind; when the offset leaves the range (x - width, len + x] it restarts at x -
		// width/2.
		int len = (int) paint.measureText(text);
		canvas.save();
		// The clip starts at y minus the text size; its bottom coordinate is twice the text size.
		canvas.clipRect(0, y - paint.getTextSize(), width, (int) paint
				.getTextSize() << 1);
		canvas.drawText(text, x - getClipOffset(), y, paint);
		if (getClipOffset() >= (x + len - (width >> 1))) {
			canvas
					.drawText(text, x - getClipOffset() + len + (width >> 1), y,
							paint);
		}
		canvas.restore();
		if (getClipOffset() <= (len + x) && getClipOffset() > (x - width)) {
			setClipOffset(getClipOffset() + 1);
		} else {
			setClipOffset(x - (width >> 1));
		}
		view.postInvalidate();
	}

	/**
	 * With a view present, params are handed to a ViewGroupParamsTask on the UI thread, even when
	 * the caller is already on it.
	 */
	public void postLayoutParams(ViewGroup.LayoutParams lp) {
		if (view != null) {
			((Activity) getContext()).runOnUiThread(new ViewGroupParamsTask(this, lp));
		}
	}

	public void setAnimation(Animation anim) {
		if (view != null) {
			view.setAnimation(anim);
		}
	}

	/**
	 * 加入子元素，缺省不做处理，由子类重写。
	 * 
	 * @param he
	 */
	public void onChildAdded(HtmlElement he) {
	}

	public void setStyles(Style styles) {
		this.styles = styles;
	}

	public void setProperties(HashMap map) {
		properties = map;
	}

	public void requestFocusIf(boolean focusable) {
		if (view != null) {
			if (focusable) {
				view.requestFocus();
			}
		}
	}

	public ViewGroup.LayoutParams getLayoutParams() {
		if (view == null) return null;
		return view.getLayoutParams();
	}

	/**
	 * Returns false instead of throwing when openUrl fails, for example when no activity handles
	 * the URI.
	 */
	boolean tryOpen(String fn, Activity context) {
		try {
			openUrl(fn, context);
			return true;
		} catch (Exception e) {
			CommonUtil2.logException(e);
			return false;
		}
	}

	/**
	 * Maps a view back to its element through ComponentHolder; any other object, including null,
	 * gives null.
	 */
	public HtmlElement resolveElement(Object obj) {
		if (obj instanceof ComponentHolder)
			return ((ComponentHolder) obj).getComponent();
		return null;
	}

	/**
	 * Sets the view background for every tag except input, select and pie. It returns early when
	 * background-image comes after background-color in cssText, which includes having only
	 * background-image (background-color index -1), and then no gradient is set either.
	 */
	public void applyBackgroundColor() {

		boolean b1 = (getTagName() != null) && (getTagName().equalsIgnoreCase("input") || getTagName().equalsIgnoreCase("select") || getTagName().equalsIgnoreCase("pie"));
		if (!b1) {
			// 背景图片写在背景颜色之后时不处理背景颜色
			if (getStyles() != null && getStyles().cssText != null) {
				int backgroundImageIndex = getStyles().cssText.indexOf("background-image");
				int backgroundColorIndex = getStyles().cssText.indexOf("background-color");
				if (backgroundImageIndex > backgroundColorIndex) {
					return;
				}
			}
			String property = getPropertyByName("border");
			// border "0" uses the BackgroundColor_ attribute, falling back to transparent or to
			// white for a table; an empty border does the same with transparent for tags other
			// than table and div; a style background-color overrides either.
			if (property != null && !property.equals("") && stripPx(property).equals("0")) {
				// 先取属性中的颜色，样式中有颜色时使用样式
				String colorStr = getAttribute("BackgroundColor_");
				// 属性中没有颜色时使用透明色，table 使用白色
				if (colorStr == null || colorStr.equals("")) {
					colorStr = "#00000000";
					if (getTagName() != null && getTagName().equalsIgnoreCase("table")) {
						colorStr = "white";
					}
				}
				
				// Color.parseColor accepts named colours such as white as well as #AARRGGBB.
				int color =  Color.parseColor(colorStr);
				if (styles != null) {
					String bgStr = styles.getAttribute("background-color");
					if (bgStr != null && !bgStr.equals("")) {
						color = (Color.parseColor(bgStr));
					}
				}
				view.setBackgroundColor(color);
	
			} else if(property.equals("")){
				boolean defaultColor = getTagName() == null || (!getTagName().equalsIgnoreCase("table") && !getTagName().equalsIgnoreCase("div"));
				if (defaultColor) {
					String colorStr = getAttribute("BackgroundColor_");
					// 属性中没有颜色时使用透明色
					if (colorStr == null || colorStr.equals("")) colorStr = "#00000000";
					int color =  Color.parseColor(colorStr);
					if (styles != null) {
						String bgStr = styles.getAttribute("background-color");
						if (bgStr != null && !bgStr.equals("")) {
							color = (Color.parseColor(bgStr));
						}
					}
					view.setBackgroundColor(color);
				}
			}
			// a filter gradient of the style (gradientType 1 runs left to right) is the background
			if (styles != null && (styles.startColor != 0 || styles.endColor != 0)) {
				view.setBackgroundDrawable(new GradientDrawable(styles.gradientType == 1 ? GradientDrawable.Orientation.LEFT_RIGHT
						: GradientDrawable.Orientation.TOP_BOTTOM, new int[] { styles.startColor, styles.endColor }));
			}
		}
	}

	/**
	 * The mode is stored at once, but the view's visibility changes later through a VisibilityTask
	 * posted to the UI thread.
	 */
	public void setDisplayMode(int mode) {
		this.displayMode = mode;
		if (view != null) ((Activity) getContext()).runOnUiThread(new VisibilityTask(this, mode));
		return;
	}

	public void setEnabledState(boolean enabled) {
		this.enabled = enabled;
		if (view != null) {
			view.setEnabled(enabled);
		}
	}

	public void startAnimation(Animation animation) {
		if (view != null) {
			view.startAnimation(animation);
		}
	}

	void setClipOffset(int clipOffset) {
		this.clipOffset = clipOffset;
	}

	public void onChildRemoved(HtmlElement he) {
	};

	/**
	 * 释放此元素及其子元素占用的资源
	 */
	public void recycleResources(HtmlElement iframe) 
	{
		// Removes this element from allElements, recurses into each child of the given element's
		// AbsoluteLayout view that resolves to an element, then recycles both bitmaps and drops
		// properties, attributes and links.
		HtmlElement.allElements.remove(this);
		View rootView = iframe.view;
		
		if (rootView instanceof AbsoluteLayout)
		{
			AbsoluteLayout absoluteLayout = (AbsoluteLayout) rootView;
			int childCount = absoluteLayout.getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				HtmlElement component = resolveElement(absoluteLayout.getChildAt(i));
				if (component != null)
				{
					component.recycleResources(component);
				}
			}
			
		}

		// A recycled bitmap throws when drawn, so each field is nulled right after recycling.
		if (scaledBackground != null) {
			scaledBackground.recycle();
		}
		scaledBackground = null;
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
		}
		backgroundBitmap =null;

		if (properties != null) {
			properties.clear();
		}
		properties = null;
		parentContainer = null;
		owner = null;
		attributes = null;
	}

	void openUrl(final String fn, final Activity context) {
		// URLs ending in .apk show a progress dialog and download on a new thread; anything else
		// goes to ACTION_VIEW, which throws when no activity can handle it.
		if (fn.endsWith(".apk")) {
			new ProgressTask().showProgressDialog(context);
			startDownload(fn, context);
		} else {
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(fn));
			context.startActivity(it);
		}
	}

	public void setTagName(String tagName) {
		if (view != null) {
			view.setTag(tagName);
		}
	}

	public HtmlElement getChildAt2(int index) {
		return null;
	}

	/**
	 * Builds layout params from style left, top, width and height, scaled and with negative
	 * positions clamped to 0, falls back by tag and parent type when a size is 0 or less, posts
	 * them and then applies text style and background colour again.
	 */
	public void updateLayout() {

		String tagName = getTagName();
		if (view == null)
			return;

		// The enable property is applied again on every layout pass.
		String property = getPropertyByName("enable");

		if (property.equalsIgnoreCase("yes")) {
			setEnabledState(true);
		} else if (property.equalsIgnoreCase("no")) {
			setEnabledState(false);
		}

		HtmlElement parent = this.getParent();
		if (parent instanceof HtmlLayoutView) {
			parentContainer = (HtmlLayoutView) parent;
		}
		// A jat_lag config that is not an integer throws NumberFormatException here, which callers
		// catch and log.
		String lag = CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "jat_lag");
		jatLag = Integer.parseInt(lag);

		// -2 is the value of WRAP_CONTENT and stays for any case below that sets nothing, such as
		// a td's width.
		int width=-2, height=-2;
		int left = 0, top = 0;

		ViewGroup vg = (ViewGroup) view.getParent();
		if (styles != null) {
			// stripPx turns a missing style value into "0", so absent left, top, width or height
			// parse as 0.
			left = CommonUtil2.scaleToWidth(Integer.parseInt(stripPx(styles.getAttribute("left"))));
			top = CommonUtil2.scaleHeightToPx(Integer.parseInt(stripPx(styles.getAttribute("top"))));
			width = Integer.parseInt(stripPx(styles.getAttribute("width")));
			height = Integer.parseInt(stripPx(styles.getAttribute("height")));
			// 宽高相等时按同一方向缩放
			if (width > 0 || height > 0) {
				// Equal width and height scale along one axis so a square stays square: when
				// bodyWidth < bodyHeight both use scaleToWidth, otherwise both use
				// scaleHeightToPx.
				if (width == height) {
					if (HtmlElement.bodyWidth < HtmlElement.bodyHeight) {
						width = CommonUtil2.scaleToWidth(width);
						height = CommonUtil2.scaleToWidth(height);
					} else {
						width = CommonUtil2.scaleHeightToPx(width);
						height = CommonUtil2.scaleHeightToPx(height);
					}
				} else {
					width = CommonUtil2.scaleToWidth(width);
					height = CommonUtil2.scaleHeightToPx(height);
				}
			}
			if (left < 0) {
				left = 0;
			}
			if (top < 0) {
				top = 0;
			}
			// A width of 0 or less falls back in order: a FrameLayout parent or a tr fills the
			// parent, a container wraps its content, and a leaf uses the Frame_ width from
			// computeWidth.
			width = width <= 0 ? 
					vg instanceof FrameLayout? ViewGroup.LayoutParams.FILL_PARENT
							: getTagName().equalsIgnoreCase("tr")? ViewGroup.LayoutParams.FILL_PARENT :
								this instanceof HtmlLayoutView ? ViewGroup.LayoutParams.WRAP_CONTENT : computeWidth()
					: width;
					
			// A height of 0 or less: in a FrameLayout body takes the screen height and others
			// fill; tr takes the larger of maxHeight and the Frame_ height; td fills; a container
			// uses bodyHeight for body and maxHeight otherwise; a leaf uses computeHeight.
			height = height <= 0 ? 

							vg instanceof FrameLayout? tagName != null && tagName.equalsIgnoreCase("body") ? bodyHeight : ViewGroup.LayoutParams.FILL_PARENT
											: tagName != null && tagName.equalsIgnoreCase("tr")? maxHeight > computeHeight() ? maxHeight : computeHeight()
													: tagName != null && tagName.equalsIgnoreCase("td") ? ViewGroup.LayoutParams.FILL_PARENT
															: this instanceof HtmlLayoutView ? tagName != null && tagName.equalsIgnoreCase("body") ? bodyHeight : maxHeight
															: computeHeight()
							: height;

			// display 为 none 时隐藏
			String displayValue = styles.getAttribute("display");
			if (displayValue != null && displayValue.equals("none")) {
				setDisplayMode(View.GONE);
			}
		} else if (vg instanceof FrameLayout) {
			// Without styles the same fallbacks apply directly and left and top stay 0.
			width = ViewGroup.LayoutParams.FILL_PARENT;
			height = tagName != null && tagName.equalsIgnoreCase("body") ? bodyHeight : ViewGroup.LayoutParams.FILL_PARENT;
		} else if (tagName != null && tagName.equalsIgnoreCase("tr")) {
			width = ViewGroup.LayoutParams.FILL_PARENT;
			height = maxHeight > computeHeight() ? maxHeight : computeHeight();
		} else if (tagName != null && tagName.equalsIgnoreCase("td")) {
			height = ViewGroup.LayoutParams.FILL_PARENT;
		} else if (this instanceof HtmlLayoutView) {
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
			height = tagName != null && tagName.equalsIgnoreCase("body") ? bodyHeight : maxHeight;
		} else {
			width = computeWidth();
			height = computeHeight();
		}

		// The params type follows the parent: FrameLayout params for a FrameLayout parent,
		// AbsoluteLayout params at 0,0 for body, and AbsoluteLayout params at left/top otherwise.
		if (vg instanceof FrameLayout) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
			// 主线程中直接设置
			if (Thread.currentThread().getId() == 1) {
				// On thread id 1 the params are set directly; from any other thread they are
				// posted.
				view.setLayoutParams(lp);
			}else if (view != null) {
				((Activity) getContext()).runOnUiThread(new FrameLayoutParamsTask(this, lp));
			}
			
		} else if (tagName != null && tagName.equalsIgnoreCase("body")) {
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, 0, 0);
				// 主线程中直接设置
				if (Thread.currentThread().getId() == 1) {
					view.setLayoutParams(lp);
				}else if (view != null) {
					((Activity) getContext()).runOnUiThread(new AbsoluteLayoutParamsTask(this, lp));
				}
		} else {
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, left, top);

				// Only this branch records widthPx, heightPx, posX and posY.
				this.widthPx = width;
				this.heightPx = height;

				this.posX = left;
				this.posY = top;

				postLayoutParams(lp);
				if (view instanceof CustomWebView) {
					lp.width = ViewGroup.LayoutParams.FILL_PARENT;
					lp.height = ViewGroup.LayoutParams.FILL_PARENT;
					lp.x = 0;
					lp.y = 0;
					((CustomWebView) view).setLayoutParams(lp);
				}
		}
		
		// Runs after the sizes are stored so the alignment offsets use the new widthPx.
		applyTextStyle();

		this.applyBackgroundColor();
	}

	public void setOwner(HtmlElement owner) {
		this.owner = owner;
	}

	/**
	 * Returns true in every case and does nothing for disabled elements. A non-empty value runs as
	 * Lua on the shared luaState, and a nonzero result logs the message at the stack top (-1); an
	 * empty value runs the parent's onclick, climbing further while each onclick is empty.
	 */
	public boolean runScript(String value) {
		if (isEnabled()) {
			if (value != null && !value.equals("")) {
				int ret = luaState.LdoString(value);
				if (ret > 0) {
					CommonUtil2.debugLogLong("Lua Text has some errors:");
					CommonUtil2.debugLogLong(luaState.LcheckString(-1));
				}
			} else {
				// 执行onclick函数
				HtmlElement parentElement = this.getParent();
				if (parentElement != null) {
					String onClick = parentElement.getPropertyByName("onclick");
					parentElement.runScript(onClick);
				}
			}
		}
		return true;
	}

	public void setGravity2(int gravity) {
		if (view != null && view instanceof TextView) {
			((TextView) view).setGravity(gravity);
		}
	}

	@Override
	public void setAttribute(String key, String value) {
		// Only stores the value; unlike setPropertyByName it neither updates the view nor lays
		// anything out.
		if (attributes == null) {
			attributes = new HashMap();
		}
		attributes.put(key, value);
	}

	@Override
	public void setInnerHTML(String value) {
		// Removes this subtree from allElements on the calling thread, then hands the value to a
		// RefreshTask on the UI thread.
		CommonUtil2.debugLogLong("html--- " + value);
		removeRecursive(this);
		getActivity().runOnUiThread(new RefreshTask(this, value));

	}

	/**
	 * 设置属性
	 * 
	 * @param name
	 * @param value
	 */
	@Override
	public void setPropertyByName(String name, String value) {

		// Stores the value even without a view; with a view it applies the enable, focus, src,
		// value and hold effects, and for top, bottom, left, right, width or height recomputes
		// this layout and places later siblings again before invalidating.
		if (properties == null) {
			properties = new HashMap();
		}
		properties.put(name, value);

		if (view != null) {
			applyAttribute(name, value);
			try {
				if (name.toString().equalsIgnoreCase("top")
						|| name.toString().equalsIgnoreCase("bottom")
						|| name.toString().equalsIgnoreCase("left")
						|| name.toString().equalsIgnoreCase("right")
						|| name.toString().equalsIgnoreCase("width")
						|| name.toString().equalsIgnoreCase("height") ) {
					this.updateLayout();
					this.relayoutSiblings();
				}
			
			} catch (Exception e) {
				CommonUtil2.logException(e);
			}
			this.invalidateSafe();
		}
	}

	@Override
	public String getPropertyByName(String name) {
		String value;
		// Never returns null: missing properties give "", and an empty value falls back to the
		// text property.
		if (properties == null) {
			value = "";
		} else {
			value = (String) properties.get(name);
			if ( name != null && name.equals("value") && (value == null || value.equals("")) ) {
				value = (String) properties.get("text");
				if (value == null) {
					value = "";
				}
			} else {
				if (value == null) {
					value = "";
				}
			}
		}
		
		return value;
	}

	@Override
	public Object getStyleByName(Object obj) {
		// Returns null without styles; a key that is not a String is looked up as null.
		String value = null;
		if (styles != null) {
			String name = null;
			if (obj instanceof String) {
				name = (String) obj;
			}
			value = styles.getAttribute(name);
		}
		return value;
	}

	/**
	 * 设置css样式
	 * 
	 * @param name
	 * @param value
	 */
	@Override
	public void setStyleByName(String name, String value) {
		// Ignored without styles; otherwise the style is stored, then applied at once on thread id
		// 1 or posted as a PropertySetTask from other threads.
		if (styles != null) {
			styles.setAttribute(name, value);
			try {
				if (Thread.currentThread().getId() == 1) {
					applyStyle(name);
					invalidateOnUi();
				} else {
					getActivity().runOnUiThread(new PropertySetTask(this, name));
				}
			} catch (Exception e) {
				CommonUtil2.logException(e);
			}
		}
	}

	/**
	 * 应用样式
	 * 
	 * @param name
	 */
	protected void applyStyle(String name) {

		// Applies only the one changed style; geometry changes edit the current AbsoluteLayout
		// params, and top and height also place later siblings again.
		if (name.equalsIgnoreCase("background-image")) {
			// 设置背景，为空时取消背景
			String value = styles.getAttribute("background-image");
			if (value != null) {
				// An empty background-image clears both bitmaps and sets the background colour to
				// 0.
				if (value.equals("")) {
					backgroundBitmap = null;
					scaledBackground = null;
					if (view != null) {
						view.setBackgroundColor(0);
					}
				} else {
					backgroundBitmap = CommonUtil2.loadBitmap(getContext(), value);
					// The loaded image is stretched to the current widthPx by heightPx, and a
					// grayscale copy goes into scaledBackground.
					if (backgroundBitmap != null) backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, widthPx, heightPx, true);
					scaledBackground = CommonUtil2.toGrayscale(backgroundBitmap);
					Drawable bmpDrawable = new BitmapDrawable(backgroundBitmap);
					view.setBackgroundDrawable(bmpDrawable);
				}
			}
		} else if (name.equalsIgnoreCase("display")) {
			Object v = styles.getAttribute("display");
			if (v == null || (v instanceof String && ((String) v).equals(""))) {
			} else {
				if (((String) v).equalsIgnoreCase("none")) {
					this.setDisplayMode(View.GONE);
					String selectliandong = getPropertyByName("selectliandong");
					// Siblings are placed again unless the selectliandong property is yes.
					if (!selectliandong.equalsIgnoreCase("yes")) relayoutSiblings();
				} else if (((String) v).equalsIgnoreCase("block")) {
					this.setDisplayMode(View.VISIBLE);
					// block also applies display, enable and background-image again through
					// applyDisplayStyles.
					this.applyDisplayStyles();
					
					String selectliandong = getPropertyByName("selectliandong");
					if (!selectliandong.equalsIgnoreCase("yes")) relayoutSiblings();
				}
			}
		} else if (name.equalsIgnoreCase("enable")) {
			Object v = styles.getAttribute("enable");
			if (v == null || (v instanceof String && ((String) v).equals(""))) {
			} else {
				if (((String) v).equalsIgnoreCase("true")) {
					setEnabledState(true);
				} else if (((String) v).equalsIgnoreCase("false")) {
					setEnabledState(false);
				}
			}
		} else if (name.equalsIgnoreCase("top")) {
			int top = 0;
			Object v = styles.getAttribute("top");
			if (v instanceof Integer) {
				top = (Integer) v;
			} else if (v != null) {
				top = Integer.parseInt(stripPx(v.toString()));
			}
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view
					.getLayoutParams();
			if (lp != null) {
				top = CommonUtil2.scaleHeightToPx(top);
				// 加载到llv中
				HtmlLayoutView hlv = (HtmlLayoutView) getParent();
				if (hlv!=null && hlv.getTagName()!=null&& hlv.getTagName().equalsIgnoreCase("llv")) {
					// Same llv offset as in layoutAbsolute, so the style top counts from the
					// container's top.
					top = top - hlv.lineOffset;
				}
				lp.y = top;
				view.setLayoutParams(lp);
				relayoutSiblings();
			}
		} else if (name.equalsIgnoreCase("height")) {
			int height = 0;
			Object v = styles.getAttribute("height");
			if (v instanceof Integer) {
				height = (Integer) v;
			} else if (v != null) {
				height = Integer.parseInt(stripPx(v.toString()));
			}
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view
					.getLayoutParams();
			if (lp != null) {
				lp.height = CommonUtil2.scaleHeightToPx(height);

				this.heightPx = lp.height;

				// The already scaled bitmap is scaled again to the new size, with its grayscale
				// copy rebuilt.
				if (backgroundBitmap != null) {
					backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, widthPx, heightPx, true);
					scaledBackground = CommonUtil2.toGrayscale(backgroundBitmap);
				}
				view.setLayoutParams(lp);
				relayoutSiblings();
			}
		} else if (name.equalsIgnoreCase("left")) {
			int left = 0;
			Object v = styles.getAttribute("left");
			if (v instanceof Integer) {
				left = (Integer) v;
			} else if (v != null) {
				left = Integer.parseInt(stripPx(v.toString()));
			}
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view
					.getLayoutParams();
			if (lp != null) {
				lp.x = CommonUtil2.scaleToWidth(left);
				view.setLayoutParams(lp);
			}
		} else if (name.equalsIgnoreCase("width")) {
			int width = 0;
			Object v = styles.getAttribute("width");
			if (v instanceof Integer) {
				width = (Integer) v;
			} else if (v != null) {
				width = Integer.parseInt(stripPx(v.toString()));
			}
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view
					.getLayoutParams();
			if (lp != null) {
				lp.width = CommonUtil2.scaleToWidth(width);

				this.widthPx = lp.width;

				if (backgroundBitmap != null) {

					backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, widthPx,	heightPx, true);
					scaledBackground = CommonUtil2.toGrayscale(backgroundBitmap);
				}
				view.setLayoutParams(lp);
			}
		} else if (name.equalsIgnoreCase("color")) {
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				int color = CommonUtil2.parseColor(styles.getAttribute("color"));
				textView.getPaint().setColor(color);
				textView.setTextColor(color);
			}
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * 通知控件刷新自己
	 */
	public void invalidateView() {
		if (view != null) {
			view.invalidate();
		}
	}

	public void onSetup() {
	}

	/**
	 * 当前控件是否可见
	 * 
	 * @return
	 */
	public boolean isVisibleOnScreen() {
		if (view != null) {
			return view.isShown();
		}
		return false;
	}



	/**
	 * 通知控件刷新自己
	 */
	public void invalidateOnUi() {
		if (view != null) {
			// invalidate may only be called on the UI thread; other threads use postInvalidate.
			if (Thread.currentThread().getId() == 1)
				view.invalidate();
			else
				view.postInvalidate();
		}
	}

	/**
	 * 通知控件刷新自己
	 */
	public void invalidateSafe() {
		if (view != null) {
			// Same choice as invalidateOnUi with the test reversed.
			if (Thread.currentThread().getId() != 1)
				view.postInvalidate();
			else
				view.invalidate();
		}
	}

	/**
	 * 显示加载对话框
	 */
	@Override
	public void showLoading() {
		// Reuses one dialog kept in LoadingDialog.current, places its window at the bottom with
		// wrapped size, and shows it through a task on the UI thread unless the activity is
		// finishing.
		int theme = CommonUtil2.getResourceId(getContext(), "alertdialog",
				"style");
		if (LoadingDialog.current == null) {
			LoadingDialog.current = new LoadingDialog((Activity) getContext(),
					"", theme);
		}
		Window window = LoadingDialog.current.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (!((Activity) getContext()).isFinishing()) {
			((Activity) getContext()).runOnUiThread(new ShowDialogTask(this));
		}
	}

	public Context getContext() {
		return view.getContext();
	}

	/**
	 * 关闭加载对话框
	 */
	@Override
	public void stopLoading() {
		// Dismisses but keeps the shared dialog so showLoading can reuse it.
		if (LoadingDialog.current != null) {
			LoadingDialog.current.dismiss();
		}
	}

	/**
	 * 取 name 属性
	 * 
	 * @return
	 */
	public String getName() {
		return getAttribute("name");
	}

	public String getAccessory() {
		return getAttribute("accessory");
	}

	public int getBackgroundColor() {
		// -1 means no background-color style; it is the same int as opaque white (0xFFFFFFFF).
		int backColor = -1;
		if (styles != null) {
			if (styles.getAttribute("background-color") != null) {
				backColor = CommonUtil2.parseColor(styles
						.getAttribute("background-color"));
			}
		}
		return backColor;
	}

	public int getTextColor() {
		int backColor = -1;
		if (styles != null) {
			if (styles.getAttribute("color") != null) {
				backColor = CommonUtil2.parseColor(styles.getAttribute("color"));
			}
		}
		return backColor;
	}

	/**
	 * 按样式中的 display、enable、background-image 重新设置控件
	 */
	public void applyDisplayStyles() {
		
		// Requires styles. display none hides the view and returns before enable and
		// background-image are applied; the background bitmap is loaded at its own size, while
		// applyStyle scales it.
		String backgroundImage = styles.getAttribute("background-image");
		String display = styles.getAttribute("display");
		String enable = styles.getAttribute("enable");

		if (display != null && !display.equals("")) {
			if (display.equals("none")) {
				this.setDisplayMode(View.GONE);
				return;
			} else if (display.equals("block")) {
				this.setDisplayMode(View.VISIBLE);
			}
		}
		if (enable != null && !enable.equals("")) {
			if (enable.equals("true")) {
				setEnabledState(true);
			} else if (enable.equals("false")) {
				setEnabledState(false);
			}
		}
		if (backgroundImage != null && !backgroundImage.equals("")) {
			backgroundBitmap = CommonUtil2.loadBitmap(getContext(), backgroundImage);
			scaledBackground = CommonUtil2.toGrayscale(backgroundBitmap);
		}
	}

	public Style getStyles() {
		return styles;
	}

	public Animation getAnimation() {
		return view.getAnimation();
		
	}

	@Override
	public HtmlElement getParent() {
		// The parent element is found through the parent view, which must be a ComponentHolder to
		// resolve.
		if(view != null) return resolveElement(view.getParent());
		return null;
	}

	public Paint getPaint2() {
		if (view instanceof TextView) {
			return ((TextView)view).getPaint();
		}
		return null;
	}

	/**
	 * Places this element and every later sibling again: the parent's cursor is rewound to the
	 * snapshot of the nearest visible earlier sibling, or to 0 when there is none, and
	 * layoutAbsolute runs on each non-GONE child from there.
	 */
	public void relayoutSiblings() {

		if (getParent() != null && getParent() instanceof HtmlLayoutView ) {

			parentContainer = (HtmlLayoutView) getParent();
			int lastMaxHeight = parentContainer.maxHeight;

			int indexInTable = parentContainer.indexOfChildView(view);

			// 第一个控件
			if (indexInTable == 0) {
				parentContainer.setContentWidth(0);
				parentContainer.setContentBottom(0);
				parentContainer.setContentTop(0);
				parentContainer.setContentLeft(0);
				parentContainer.setContentHeight(0);
			} else {
				indexInTable = indexBefore(parentContainer, this);
				if (indexInTable == -1) {
					parentContainer.setContentWidth(0);
					parentContainer.setContentBottom(0);
					parentContainer.setContentTop(0);
					parentContainer.setContentLeft(0);
					parentContainer.setContentHeight(0);
				} else {
					HtmlElement child2 = parentContainer.getChildAt2(indexInTable);
					parentContainer.setContentWidth(child2.lastLeft);

					parentContainer.setContentBottom(child2.lastRight);

					if (child2 instanceof HtmlLayoutView && ((HtmlLayoutView) child2).wrapped) {
						parentContainer.setContentTop(child2.lastRight);
					} else {
						parentContainer.setContentTop(child2.lastTop);
					}
					parentContainer.setContentLeft(child2.lastBottom);
					parentContainer.setContentHeight(child2.lastMaxBottom);
				}
			}
			
			int length = parentContainer.getChildCount2();
			try {
				// 当前控件是第一个
				if (parentContainer.indexOfChildView(view) == 0) {
					indexInTable = 0;
				} else {
					indexInTable++;
				}
				for (int i = indexInTable; i < length; i++) {
					HtmlElement child2 = parentContainer.getChildAt2(i);
					if (child2.getVisibilityState() != View.GONE) {
						child2.layoutAbsolute();
						// After the last child, a container without its own height property whose
						// maxHeight changed resizes itself and places its own siblings again, so
						// growth moves upward.
						if (i == length - 1) {
							if (parentContainer.getPropertyByName("height")
									.equals("") && lastMaxHeight != parentContainer.maxHeight) { 
								parentContainer.updateLayout();
								parentContainer.relayoutSiblings();
							}
						}
					}
				}
			} catch (Exception e) {
				CommonUtil2.logException(e);
			}
			parentContainer.finishLayout();
			parentContainer.refreshLayout();
		}
	}

	/**
	 * 布局文本元素
	 */
	protected void layoutText() {
		// Sizes a TextView from style width and height, or when absent from the measured text and
		// its wrapped line count, then posts the new params.
		try {
			TextView textView = (TextView) view;
			TextPaint textPaint = textView.getPaint();
			int height = 0, width = 0;
			String textAlign = null;
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (styles != null) {
				if (styles.getAttribute("width") == null || styles.getAttribute("width").equals("")) {
					width = 0;
				} else {
					width = Integer.parseInt(stripPx(styles.getAttribute("width")));
					width = CommonUtil2.scaleToWidth(width);
				}

				if (styles.getAttribute("height") == null || styles.getAttribute("height").equals("")) {
					height = 0;
				} else {
					height = Integer.parseInt(stripPx(styles.getAttribute("height")));
					height = CommonUtil2.scaleHeightToPx(height);
				}

				if (styles.getAttribute("text-align") != null && !styles.getAttribute("text-align").equals("")) {
					textAlign = styles.getAttribute("text-align");
				}
			}
			// 未指定宽度时按文本宽度
			if ((width <= 0)) {
				// Without a width the element is as wide as its unwrapped text, rounded up.
				width = (int) Math.ceil(textPaint.measureText(this.getText2()));
				widthPx = width;
			} else {
				widthPx = width;
				if (textAlign != null && textAlign.equals("center")) {
					// Centring uses equal left and right padding: width 100 and text 59 give (100
					// - 60) >> 1 = 20 on each side.
					int valuePadding = (widthPx - ((int) textPaint.measureText(this.getText2()) + 1)) >> 1;
					textView.setPadding(valuePadding, textView.getPaddingTop(), valuePadding , textView.getPaddingBottom());
				}else if (textAlign != null && textAlign.equals("right")) {
					int valuePadding = widthPx - ((int) textPaint.measureText(this.getText2()) + 1);
					textView.setPadding(valuePadding, textView.getPaddingTop(), textView.getPaddingRight() , textView.getPaddingBottom());
				}
			}
			textLines = CommonUtil2.wrapText(getText2(), textPaint, widthPx);
			
			// 根据字体大小计算行高
			int lineHeight =  (int) (textPaint.getTextSize() * 3) >> 2;
			
			if ((height <= 0)) {

				if (textLines != null) {
					int length = textLines.length;
					// Height is lines × lineHeight plus scaled lineSpacing between lines plus
					// scaled padding on both sides, with lineHeight three quarters of the text
					// size: size 20 gives 15, so two lines give 30 + scaled 10 + scaled 4.
					heightPx = length * lineHeight + CommonUtil2.scaleHeightToPx(lineSpacing) * (length - 1)
							+ CommonUtil2.scaleHeightToPx((padding << 1));

					if(inline || getPropertyByName("isafterbr").equals("true")){
						// Inline text and text marked isafterbr get 4 extra pixels.
						heightPx += 4;
					}
					String extra = "";

					for (int i = 0, max = textLines.length; i < max; i++) {
						extra = textLines[i].toString();
						// Each line holding g, j, p, q or y adds a third of lineHeight, e.g. 5 for
						// lineHeight 15.
						boolean bg = extra.contains("g");
						boolean bj = extra.contains("j");
						boolean bp = extra.contains("p");
						boolean bq = extra.contains("q");
						boolean by = extra.contains("y");
						boolean isSpread = bg || bj || bp || bq || by;
						if (isSpread) {
							// 含下伸字母的行增加高度
							heightPx += (lineHeight / 3);
						}
					}

					// 屏幕宽度为 240 且只有一行时，高度为 4/3 个字体大小
					if (bodyWidth == 240 && textLines.length == 1) {
						// On 240-wide screens a single line replaces all of the above with 4/3 of
						// the text size, e.g. 26 for size 20.
						heightPx = (int) (textPaint.getTextSize() * 4 / 3);
					}
				}
			} else {
				heightPx = height;
			}

			// 高度变化时调整 y 坐标
			if (lp instanceof AbsoluteLayout.LayoutParams
					&& lp.height != heightPx) {
				AbsoluteLayout.LayoutParams l = (AbsoluteLayout.LayoutParams) lp;
				// Moves y by half the height change to keep the vertical centre: old height 40 and
				// new 30 move y down by 5.
				l.y += (lp.height - heightPx) / 2;
			}

			// Layout params must already exist; a null lp throws here and is logged by the catch.
			lp.width = widthPx;
			lp.height = heightPx;
			
			postLayoutParams(lp);
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}
	}

	/**
	 * The unchecked cast to T lets a checked exception escape without being declared; callers
	 * write throw sneakyThrow(e) so the compiler sees the statement end.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
