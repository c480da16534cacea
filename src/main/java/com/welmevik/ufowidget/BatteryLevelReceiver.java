/*
 * Converts a battery broadcast's level and scale into a whole percentage and stores it through
 * BatteryService.
 */
package com.welmevik.ufowidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryLevelReceiver extends BroadcastReceiver {

	    /**
	     * Hands the battery percentage on to BatteryService. Charging comes from
	     * BatteryStatusReceiver.
	     */
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	        // Multiplying before dividing keeps integer precision: level 144 on scale 200 gives
	        // 14400 / 200 = 72.
	        BatteryService.setBatteryLevel(context, level * 100 / scale);
	    }

}
