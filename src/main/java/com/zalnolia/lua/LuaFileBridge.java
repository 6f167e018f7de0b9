/*
 * Gives Lua a `file` table whose methods forward to this object, which is registered as luafile.
 * Reads and existence checks search three subdirectories of OfflineResourceManager.dataDir in a
 * fixed order: plug-in-resources, offline-resources, then write. The first non-null result from
 * readEncryptedFile wins. Writes and removals touch only write/. Every name first passes isWithin,
 * so a name that does not resolve inside the searched directory is treated as absent.
 */
package com.zalnolia.lua;

import com.zalnolia.d.l.FileInterface;
import com.zalnolia.tools.dialog.OfflineResourceManager;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.keplerproject.luajava.LuaState;

public class LuaFileBridge extends LuaBinding implements FileInterface {

	public LuaFileBridge() {
		super("luafile");
		// A full Lua garbage collection runs before the global `file` table is defined.
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);

		StringBuilder sb = new StringBuilder();
		sb.append("file = {}; ");
		sb.append("function file:write(name,data) luafile:write(name,data); end;");
		sb.append("function file:read(name,type) local a1 = luafile:read(name,type); return a1; end;");
		sb.append("function file:remove(name) luafile:remove(name); end;");
		sb.append("function file:isExist(name) local a1 = luafile:isExist(name); return a1; end");
		HtmlElement.luaState.LdoString(sb.toString());
	}

	@Override
	public boolean isExist(Object object) {
		if (object == null) {
			return false;
		}

		String name = object.toString();
		boolean exist = false;
		StringBuilder filePath = new StringBuilder();

		byte[] data = null;
		// Each later directory is tried only while data is still null. As a result, a plug-in
		// resource hides an offline or written file that has the same name.
		if (isWithin(OfflineResourceManager.dataDir + "plug-in-resources/", name)) {
			filePath.append(OfflineResourceManager.dataDir).append("plug-in-resources/").append(name);
			data = CommonUtil2.readEncryptedFile(filePath.toString());
		}
		if (data == null && isWithin(OfflineResourceManager.dataDir + "offline-resources/", name)) {
			filePath.delete(0, filePath.length());
			filePath.append(OfflineResourceManager.dataDir).append("offline-resources/").append(name);
			data = CommonUtil2.readEncryptedFile(filePath.toString());
		}

		if (data == null && isWithin(OfflineResourceManager.dataDir + "write/", name)) {
			filePath.delete(0, filePath.length());
			filePath.append(OfflineResourceManager.dataDir).append("write/").append(name);
			data = CommonUtil2.readEncryptedFile(filePath.toString());
		}

		// A file counts as existing only if its decrypted read returned data. A file that fails to
		// read reports false.
		if (data != null) {
			exist = true;
		}
		return exist;
	}

	@Override
	public Object read(Object object1, Object object2) {
		String name = null;
		String type = null;
		if (object1 instanceof String) {
			name = (String) object1;
		}
		if (object2 instanceof String) {
			type = (String) object2;
		}
		FileInputStream in = null;
		byte[] data = null;
		try {
			if (isWithin(OfflineResourceManager.dataDir.concat("plug-in-resources/"), name)) {
				data = CommonUtil2.readEncryptedFile(OfflineResourceManager.dataDir.concat("plug-in-resources/").concat(name));
			}
			if (data == null && isWithin(OfflineResourceManager.dataDir.concat("offline-resources/"), name)) {
				data = CommonUtil2.readEncryptedFile(OfflineResourceManager.dataDir.concat("offline-resources/").concat(name));
			}

			if (data == null && isWithin(OfflineResourceManager.dataDir.concat("write/"), name)) {
				data = CommonUtil2.readEncryptedFile(OfflineResourceManager.dataDir.concat("write/").concat(name));
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					CommonUtil2.logException(e);
				}
			}
		}
		// A non-String name or type becomes null, and a null name finds nothing. A found file is
		// returned as a UTF-8 String for "text" and as raw bytes for "image". Any other type
		// returns null.
		if (data != null) {
			if (type != null && type.equals("text")) {
				try {
					return new String(data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					CommonUtil2.logException(e);
				}
			} else if (type != null && type.equals("image")) {
				return data;
			}
		}
		return null;
	}

	@Override
	public void remove(Object object) {
		// A null or empty name is ignored, and removal is confined to write/.
		if (object == null || object.equals(""))
			return;
		String name = object.toString();
		if (!isWithin(OfflineResourceManager.dataDir + "write/", name)) {
			return;
		}
		File file = new File(new StringBuilder().append(OfflineResourceManager.dataDir).append("write/").append(name).toString());
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void write(Object object1, Object object2) {
		String name = null;
		if (object1 instanceof String) {
			name = (String) object1;
		}
		if (!isWithin(OfflineResourceManager.dataDir + "write/", name)) {
			return;
		}
		FileOutputStream out = null;
		try {
			CommonUtil2.writeFile("write/", null);
			byte[] dst = null;
			if (object2 instanceof String) {
				// String data is encoded with the platform default charset. Any other non-String
				// value is cast to byte[].
				dst = ((String) object2).getBytes();
			} else {
				dst = (byte[]) object2;
			}
			CommonUtil2.writeFile("write/".concat(name), dst);
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					CommonUtil2.logException(e);
				}
			}
		}
	}

	/**
	 * Resolves both the directory and the joined path canonically, which collapses ".." and links.
	 * The result counts only if it begins with the directory plus a separator. For dir
	 * ".../write/", the name "../a" resolves to ".../a" and is rejected. A sibling such as
	 * ".../writeX" also fails. The name "." resolves to the directory itself, which lacks the
	 * trailing separator, so it fails too. A null name or an IOException gives false.
	 */
	private static boolean isWithin(String dir, String name) {
		if (name == null) {
			return false;
		}
		try {
			String base = new File(dir).getCanonicalPath();
			String path = new File(dir, name).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
