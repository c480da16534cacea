/*
 * Draws the home-screen widget from BatteryService's status. Both onUpdate and the service's
 * setters go through manualUpdate. It inflates fresh RemoteViews, shows the one animation view
 * that matches the status and attaches a tap that opens WidgetActivity. It then pushes the result
 * to every widget instance of this provider at once.
 */
package com.welmevik.ufowidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {
	
    private static final boolean DEBUG = false;
    public static final String TAG = "WidgetProvider";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
	    // Starting the service makes sure its battery receiver is registered; appWidgetIds is not
	    // used, because manualUpdate targets all instances through the component name.
	    context.startService(new Intent(context, BatteryService.class));
        ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
        manualUpdate(context, thisWidget);
	}
	
	public static void manualUpdate(Context context, ComponentName thisWidget) {
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    // Built from the layout on each call, so every visibility and click target must be set
	    // again here before the update is pushed.
	    RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget);
	    setAnimation(views, getAnimationResource());
	    setOnClickListener(context, views);
	    appWidgetManager.updateAppWidget(thisWidget, views);
	}

	private static void setOnClickListener(Context context, RemoteViews views) {
		Intent intent = new Intent(context, WidgetActivity.class);
		// Uses request code 0 and no flags, so each call asks for a pending intent for the same
		// activity intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.animation_container, pendingIntent);
	}
	
	/**
	 * Shows the view whose id equals the argument and hides the other four; an id of 0 hides all
	 * five.
	 */
	private static void setAnimation(RemoteViews views, int id) {
		if (id == R.id.animation_charging) {
			views.setViewVisibility(R.id.animation_charging, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.animation_charging, View.GONE);
		}
		if (id == R.id.animation_0_20) {
			views.setViewVisibility(R.id.animation_0_20, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.animation_0_20, View.GONE);
		}
		if (id == R.id.animation_20_40) {
			views.setViewVisibility(R.id.animation_20_40, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.animation_20_40, View.GONE);
		}
		if (id == R.id.animation_40_60) {
			views.setViewVisibility(R.id.animation_40_60, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.animation_40_60, View.GONE);
		}
		if (id == R.id.animation_60_100) {
			views.setViewVisibility(R.id.animation_60_100, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.animation_60_100, View.GONE);
		}
	}
	
	private static int getAnimationResource() {
		// Read once and compared in order; for example, level 55 while unplugged gives
		// DISCHARGING_40_60 and so animation_40_60.
		int currentStatus = BatteryService.getBatteryStatus();

		return 
				currentStatus == BatteryService.CHARGING ? R.id.animation_charging : 
					currentStatus == BatteryService.DISCHARGING_0_20 ? R.id.animation_0_20 : 
						currentStatus == BatteryService.DISCHARGING_20_40 ? R.id.animation_20_40 : 
							currentStatus == BatteryService.DISCHARGING_40_60 ? R.id.animation_40_60 : 
								currentStatus == BatteryService.DISCHARGING_60_100 ? R.id.animation_60_100  : 0;
	}

}
