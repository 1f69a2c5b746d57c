/*
 * Resolves resource ids by name in the host application's package, which is taken from the
 * SdkManager context.
 */
package com.dorribex.jo.android.uc;

import android.content.Context;
import android.content.res.Resources;

import com.s1.lib.internal.SdkManager;

public final class ResourceLookup {
	@SuppressWarnings("unused")
	private static int getIdByName(String type, String name) {
		return getResourceId("id", name);
	}

	@SuppressWarnings("unused")
	private static int getStyleId(String type, String name) {
		return getResourceId("style", name);
	}

	public static int getStringId(String type, String name) {
		return getResourceId("string", name);
	}

	@SuppressWarnings("unused")
	private static int getDrawableId(String type, String name) {
		return getResourceId("drawable", name);
	}

	@SuppressWarnings("unused")
	private static int getLayoutId(String type, String name) {
		return getResourceId("layout", name);
	}

	/**
	 * Builds a fully qualified name such as "com.example.game:string/app_name", so getIdentifier
	 * needs no default type or package. Returns 0 when the name is unknown or when any exception
	 * is thrown.
	 */
	public static int getResourceId(String type, String name) {
		int id = 0;
		try {
			Context context = SdkManager.getInstance().getContext();
			String fullName = context.getPackageName() + ":" + type + "/"
					+ name;
			Resources resources = context.getResources();
			id = resources.getIdentifier(fullName, null, null);
			return id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
}
