/*
 * Maps power plug and unplug broadcasts onto BatteryService's charging flag, and reads the same
 * flag from a battery status intent when the service starts.
 */
package com.welmevik.ufowidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryStatusReceiver extends BroadcastReceiver {
	
	    private static final boolean DEBUG = false;

	    public static final String TAG = "BatteryLevelReceiver";

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)
	                || intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
	            // Only ACTION_POWER_CONNECTED gives true, so the disconnect case sets charging to
	            // false.
	            boolean connected = getConnectionStatus(intent);
	            BatteryService.setCharging(context, connected);
	        }
	    }
	    
	    public static boolean onManualReceive(Intent sticky) {
	        // A missing status extra yields -1 and so false; a full battery still counts as
	        // charging.
	        int status = sticky.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

	        return status == BatteryManager.BATTERY_STATUS_CHARGING
	                || status == BatteryManager.BATTERY_STATUS_FULL;
	    }

	    private boolean getConnectionStatus(Intent intent) {
	        return intent.getAction().equals(Intent.ACTION_POWER_CONNECTED);
	    }

}
