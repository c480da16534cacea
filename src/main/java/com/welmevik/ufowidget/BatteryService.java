/*
 * Keeps the last known battery level and charging flag in static fields and turns them into one of
 * five display statuses. While the service runs, it registers a receiver for battery-change
 * broadcasts and seeds both values from the sticky intent that registration returns. Each setter
 * stores its value first, then redraws the open WidgetActivity screen and every WidgetProvider
 * widget, which read the values back through the static getters.
 */
package com.welmevik.ufowidget;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class BatteryService extends Service {
	
    // Battery statuses
    public static final int CHARGING = 0;
    public static final int DISCHARGING_0_20 = 1;
    public static final int DISCHARGING_20_40 = 2;
    public static final int DISCHARGING_40_60 = 3;
    public static final int DISCHARGING_60_100 = 4;
    
	/**
	 * Static so the receivers, the activity and the provider can read it without a service
	 * instance; it stays 100 until the first update arrives.
	 */
	private static int level = 100;
	private static boolean charging = false;
	private BatteryLevelReceiver batteryLevelReceiver = new BatteryLevelReceiver();
	
	public static void setBatteryLevel(Context context, int newLevel) {
		level = newLevel;
    	WidgetActivity.updateValues(context);
        ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
    	WidgetProvider.manualUpdate(context, thisWidget);
	}

	public static void setCharging(Context context, boolean isCharging) {
		charging = isCharging;
    	WidgetActivity.updateValues(context);
        ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
    	WidgetProvider.manualUpdate(context, thisWidget);
	}
	
	public static int getBatteryLevel() {
		return level;
	}
	
	public static int getBatteryStatus() {
		// Charging wins over level; otherwise each lower bound is inclusive, so level 35 or 20
		// gives DISCHARGING_20_40 and level 60 gives DISCHARGING_60_100.
		return charging ? CHARGING : 
				level < 20 ? DISCHARGING_0_20 : 
					level < 40 ? DISCHARGING_20_40 :
						level < 60 ? DISCHARGING_40_60 :
							DISCHARGING_60_100;
	}

	private void updateDefaults(Intent sticky) {
		charging = BatteryStatusReceiver.onManualReceive(sticky);
		batteryLevelReceiver.onReceive(this, sticky);
	}
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // For this sticky action, registerReceiver returns the latest battery intent, which seeds
        // the values at once instead of waiting for the next change.
        Intent sticky = registerReceiver(batteryLevelReceiver, intentFilter);
        updateDefaults(sticky);
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	    unregisterReceiver(batteryLevelReceiver);
	}
    
}
