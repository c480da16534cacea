package com.welmevik.ufowidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class WidgetActivator extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_activator);
		int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		// Find the widget id from the intent. 
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Starts the service as an update would, so the widget soon shows the real battery state.
		startService(new Intent(this, BatteryService.class));
		ComponentName thisWidget = new ComponentName(this, WidgetProvider.class);
    	// Draws the widget now, before the host first shows it.
    	WidgetProvider.manualUpdate(this, thisWidget);

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		// The host keeps the new widget only on RESULT_OK with the same widget id.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

}
