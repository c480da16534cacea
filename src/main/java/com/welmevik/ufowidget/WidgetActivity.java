/*
 * Shows the battery level as bold, color-coded text, plus a plug icon and a UFO picture chosen
 * from BatteryService's status. onCreate stores its three views in static fields and fills them,
 * and onDestroy clears them. In between, BatteryService calls updateValues whenever the level or
 * the charging flag changes. Analytics tracking starts when the screen becomes visible and stops
 * when it is hidden.
 */
package com.welmevik.ufowidget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

public class WidgetActivity extends Activity {
	
	/**
	 * Static so BatteryService can refresh this screen from a broadcast. They are null before
	 * onCreate has run and after onDestroy.
	 */
	private static TextView percentageTextView;
	private static ImageView batteryStatusImageView;
	private static ImageView ufoImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget);
	    // The layout must be set first; findViewById returns null for an id missing from it, and
	    // updateValues then skips that view.
	    percentageTextView = findViewById(R.id.percentage);
	    batteryStatusImageView = findViewById(R.id.battery_status);
	    ufoImageView = findViewById(R.id.ufo);
	    updateValues(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static references makes later BatteryService calls do nothing, instead of
		// touching the views of a destroyed screen.
		percentageTextView = null;
		batteryStatusImageView = null;
		ufoImageView = null;
	}


    /**
     * Can be called at any time. A view is updated only while this screen holds it, so any view
     * that is null is skipped.
     */
    public static void updateValues(Context context) {
    	if (percentageTextView != null) {
    		// A level of 35 renders as a bold 35%.
    		percentageTextView.setText(Html.fromHtml("<b>" + BatteryService.getBatteryLevel() + "%</b>"));
    		int textColorResource = getPercentageTextColor();
    		percentageTextView.setTextColor(context.getResources().getColor(textColorResource));
    	}
    	if (batteryStatusImageView != null) {
    		// Only the charging state shows the plugged icon; the four discharging bands all share
    		// the unplugged one.
    		int chargingDrawable = BatteryService.getBatteryStatus() == BatteryService.CHARGING ? R.drawable.plugged : R.drawable.unplugged;
    		batteryStatusImageView.setImageDrawable(context.getResources().getDrawable(chargingDrawable));
    	}
    	if (ufoImageView != null) {
    		int ufoDrawable = getUfoResource();
    		ufoImageView.setImageDrawable(context.getResources().getDrawable(ufoDrawable));
    	}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
	
	private static int getUfoResource() {
		// Maps each of the five statuses to its own UFO drawable; for example, level 10 while
		// unplugged gives DISCHARGING_0_20 and so ufo_menu_0_20.
		return 
				BatteryService.getBatteryStatus() == BatteryService.CHARGING ? R.drawable.ufo_menu_charging :
					BatteryService.getBatteryStatus() == BatteryService.DISCHARGING_0_20 ? R.drawable.ufo_menu_0_20 :
						BatteryService.getBatteryStatus() == BatteryService.DISCHARGING_20_40 ? R.drawable.ufo_menu_20_40 :
							BatteryService.getBatteryStatus() == BatteryService.DISCHARGING_40_60 ? R.drawable.ufo_menu_40_60 :
								BatteryService.getBatteryStatus() == BatteryService.DISCHARGING_60_100 ? R.drawable.ufo_menu_60_100 : 0;
	}
	
	private static int getPercentageTextColor() {
		// Same five-way mapping as the UFO picture, but to a text color resource, so the
		// percentage color changes with the band.
		return 
				BatteryService.getBatteryStatus() == BatteryService.CHARGING ? R.color.charging :
					BatteryService.getBatteryStatus() == BatteryService.DISCHARGING_0_20 ? R.color.discharging_0_20 :
						BatteryService.getBatteryStatus() == BatteryService.DISCHARGING_20_40 ? R.color.discharging_20_40 :
							BatteryService.getBatteryStatus() == BatteryService.DISCHARGING_40_60 ? R.color.discharging_40_60 :
								BatteryService.getBatteryStatus() == BatteryService.DISCHARGING_60_100 ? R.color.discharging_60_100 : 0;
	}
	
    @Override
    public void onStart() {
      super.onStart();
      // Paired with activityStop in onStop, so the tracker sees when the screen becomes visible
      // and when it is hidden.
      EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance().activityStop(this);
    }

}
