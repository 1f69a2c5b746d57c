/*
 * Reads the config asset into a static map once and serves lookups from it. loadConfig must run
 * before getValue can return anything. It expects a JSON array of strings: each string goes
 * through f.b with a string built at class load, the pieces are joined, URL-decoded as UTF-8 and
 * read as a JSON object. If any step fails, it tries the raw text as a JSON object instead.
 */
package com.dorribex.jo.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.e.f;
import com.s1.lib.e.z;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the key-value pairs from assets/dorribex/jo_config.txt in a static map.
 */
public final class JoConfig {
	private static StringBuilder sb = null;
	static {
		sb = new StringBuilder();
		sb.append("i");
		sb.append("xd");
		sb.delete(1, 2);
		sb.append("re");
		sb.append("am");
		sb.append("s");
		sb.append("ky");
		sb.append((12+(int)Math.pow(2, 3)));
		sb.append(((int)Math.log(1)));
		sb.append(((int)Math.sqrt(81)));
		sb.append("110");
	}
	
	private static Map<String, Object> configMap = new HashMap<String, Object>();

	/**
	 * 加载jo_config.txt文件内容。 使用getValue()接口获取jo_config.txt中的field。
	 * 
	 * @param context
	 *            Context对象
	 */
	public static void loadConfig(Context context) {
		String content = "";
		// A non-empty map means an earlier call loaded entries, so later calls change nothing.
		if (configMap == null || configMap.isEmpty()) {
			try {
				InputStream inputStream = context.getAssets().open(
						"dorribex/jo_config.txt");
				content = z
						.b(inputStream);

				if (!TextUtils.isEmpty(content)) {
					JSONArray jaa = new JSONArray(content);
					StringBuffer jns = new StringBuffer();
					String s = null;
					for (int i = 0, len = jaa.length(); i < len; i++) {
						s = jaa.getString(i);
						jns.append(f.b(sb.toString(), s));
					}
					String decoded = URLDecoder.decode(jns.toString(), "utf-8");
					if(SdkConfig.logEnabled )Log.i("DES", "jo_config.txt content:"+decoded);
					JSONObject jobj = new JSONObject(decoded);
					Iterator<?> iter = jobj.keys();
					while (iter.hasNext()) {
						Object key = iter.next();
						// Every value is stored as a string, so callers casting getValue results
						// should expect String.
						configMap.put(key.toString(), jobj.getString(key.toString()));
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				try {
					// If the asset could not be opened, content is still empty and this parse
					// fails too, leaving the map empty.
					JSONObject jobj = new JSONObject(content);
					Iterator<?> iter = jobj.keys();
					while (iter.hasNext()) {
						Object key = iter.next();
						configMap.put(key.toString(), jobj.getString(key.toString()));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取jo_config.txt中的值。
	 * 
	 * @param name
	 *            jo_config.txt中的field名称
	 * @return Object类型的value。请根据实际情况强制类型转换。
	 */
	public static Object getValue(String name) {
		if(configMap == null) {
			return null;
		}
		return configMap.get(name);
	}

	private static String getStringValue(String name) {
		if(configMap == null) {
			return null;
		}
		// String.valueOf turns a missing key into the text "null" rather than a null reference.
		return String.valueOf(configMap.get(name));
	}

}
