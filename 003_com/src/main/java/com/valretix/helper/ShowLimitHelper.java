/*
 * Keeps a daily impression counter for each block in preferences, stored as ShowLimit JSON under
 * the block id itself. getShowLimit reads and parses the stored record. When there is none, it
 * falls back to insertShowLimit, which writes a zeroed record stamped with today's local midnight.
 * syncShowLimit and updateShowLimit both go through getShowLimit and compare the stored midnight
 * with the current one, so a counter from an earlier day is reset before it is checked or counted.
 */
package com.valretix.helper;

import android.text.TextUtils;

import com.valretix.adutil.parser.ShowLimit;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowLimitHelper {

	private static final String TAG = "ValretixAds_ShowLimitHelper";

	/**
	 * 获取当前的0点0分
	 */
	private static long getCurrentDayZeroPoint() {
		// Uses the default time zone, so the boundary is local midnight. Calls on the same local
		// day return the same value, which the equality check in updateShowLimit relies on.
		Calendar calendar = Calendar.getInstance();
		// 将小时至0
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		// 将分钟至0
		calendar.set(Calendar.MINUTE, 0);
		// 将秒至0
		calendar.set(Calendar.SECOND, 0);
		// 将毫秒至0
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 构建展示限制模型
	 */
	public static ShowLimit getShowLimit(String ourBlockId) {
		String saveShowLimit = PrefUtil.getString(ourBlockId, null);
		if (!TextUtils.isEmpty(saveShowLimit)) {
			try {
				JSONObject object = new JSONObject(saveShowLimit);
				return new ShowLimit(object);
			} catch (JSONException e) {
				// An unparsable stored value falls through and is overwritten by a fresh zeroed
				// record.
				e.printStackTrace();
			}
		}

		return insertShowLimit(ourBlockId);
	}

	public static ShowLimit insertShowLimit(String ourBlockId) {
		// 1.空对象检测
		if (TextUtils.isEmpty(ourBlockId)) {
			LogUtil.e(TAG, "insertShowLimit ourBlockId not be null");
			return null;
		}

		// 2.构建模型
		ShowLimit showLimit = new ShowLimit();
		showLimit.setBlockId(ourBlockId);
		// 硬盘不含有的情况下，新建模型，同时初始化
		// 1. 将展示次数至0
		// 2. 将展示日0点至当前的0点0分，这样就保证了当前保存进硬盘的0点0分，肯定可以刷新且能覆盖硬盘中保存的旧0点0分对象
		showLimit.setImpression(0);
		showLimit.setDayZeroPoint(getCurrentDayZeroPoint());
		// 硬盘不含有的情况下，将对象进行保存（注，只要初始化或者refresh回0，就需要马上更新）
		PrefUtil.putString(ourBlockId, showLimit.encode(null).toString());

		return showLimit;
	}

	/**
	 * 0点0分校验
	 */
	public static ShowLimit syncShowLimit(String ourBlockId) {
		ShowLimit showLimit = getShowLimit(ourBlockId);
		// 硬盘含有的情况下，根据数据0点0分至当前0点0分来决定是否清零展示
		// 2. 已保存的0点0分与当前0点0分的对比（判定返回类型）
		long lastPoint = showLimit.getDayZeroPoint();
		long currentPoint = getCurrentDayZeroPoint();

		// if 2.1 保存的对象过时了，需要对当前对象刷新，并且更新硬盘中的对象
		if (currentPoint > lastPoint) {
			// 3.构建展示次数为零，0点0分为当前的新对象，返回给外面以便外面继续判断用
			showLimit.setImpression(0);
			showLimit.setDayZeroPoint(currentPoint);
			// 4.更新硬盘中的对象
			PrefUtil.putString(ourBlockId, showLimit.encode(null).toString());
		}

		return showLimit;
	}

	/**
	 * 累加展示次数，同时做0点0分校验
	 */
	public static void updateShowLimit(String ourBlockId) {
		// 1.空对象检测
		if (TextUtils.isEmpty(ourBlockId)) {
			LogUtil.e(TAG, "updateShowLimit ourBlockId not be null");
			return;
		}

		// 2.拿对象
		ShowLimit showLimit = getShowLimit(ourBlockId);

		// 3.对象为空，可以直接调用插入
		if (showLimit == null) {
			insertShowLimit(ourBlockId);
			return;
		}

		// 3.获取0点0分
		long currentPoint = getCurrentDayZeroPoint();
		// 4.同一天则累加展示次数，否则重置为当天0点并记为1次
		if (currentPoint == showLimit.getDayZeroPoint()) {
			showLimit.setImpression(showLimit.getImpression() + 1);
		} else {
			showLimit.setDayZeroPoint(currentPoint);
			showLimit.setImpression(1);
		}
		PrefUtil.putString(ourBlockId, showLimit.encode(null).toString());
	}

}
