/*
 * Keeps the latest battery charge as a percentage string, which CoGame's getBatteryUsage command
 * reads.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {

	public String batteryPercent = "80";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			int level = intent.getExtras().getInt(BatteryManager.EXTRA_LEVEL);// 获得当前电量
			int scale = intent.getExtras().getInt(BatteryManager.EXTRA_SCALE);// 获得总电量
			int percent = 0;
			// Integer division: level 45 of scale 50 gives "90", and a scale of 0 leaves "0".
			if (scale > 0)
				percent = level * 100 / scale;
			batteryPercent = String.valueOf(percent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
