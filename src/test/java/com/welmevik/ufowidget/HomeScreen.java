/*
 * Drives a scripted walk through the widget's life under Robolectric and prints one line per step:
 * it sets the battery state, adds and configures the widget, creates the service, taps the widget
 * to open WidgetActivity, then replays further levels and charger events. The helpers are static
 * so UfoWidgetTest can reuse them. Each broadcast helper idles the main looper, so receivers have
 * run before the next read. The order matters: startService only finds a service after the widget
 * update has started one, and tapWidget needs the bound widget's view.
 */
package com.welmevik.ufowidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric plays the phone and the home screen around the widget, and each step
 * prints what the widget and the battery screen show.
 * mvn -B -q test -Dtest=HomeScreen -Dlevels=35,72 -Dplugged=false 2>/dev/null
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {

	/**
	 * Binding, updating, configuring and reading back the view all use this one id, so they all
	 * refer to the same widget.
	 */
	static final int WIDGET_ID = 1;

	@Test
	public void start() {
		// The regex allows spaces around commas, so "35, 72" gives {"35", "72"}. The first level
		// is sent before the widget exists and the rest after the screen opens.
		String[] levels = System.getProperty("levels", "35,72").trim().split("\\s*,\\s*");
		// True only when the property is "true", ignoring case; if it is absent, the battery
		// reports discharging.
		boolean plugged = Boolean.getBoolean("plugged");
		battery(Integer.parseInt(levels[0]), plugged);
		System.out.println("battery at " + levels[0] + "%, plugged " + plugged + " | no widget yet");
		Activity activator = addWidget();
		// The code is printed by name when it is RESULT_OK and as a number otherwise; a missing id
		// extra shows as -1.
		int result = shadowOf(activator).getResultCode();
		print("widget added: activator result " + (result == Activity.RESULT_OK ? "RESULT_OK" : result) + ", widget id "
				+ shadowOf(activator).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), null);
		// This step must follow addWidget, because the widget update is what started the service
		// that this step creates.
		startService();
		print("BatteryService created", null);
		Activity screen = tapWidget();
		print("widget tapped", screen);
		// The loop starts at 1 because levels[0] was already sent; with a single level, the loop
		// does not run.
		for (int i = 1; i < levels.length; i++) {
			battery(Integer.parseInt(levels[i]), plugged);
			print("battery at " + levels[i] + "%", screen);
		}
		power(Intent.ACTION_POWER_CONNECTED);
		print("charger plugged in", screen);
		power(Intent.ACTION_POWER_DISCONNECTED);
		print("charger unplugged", screen);
	}

	/**
	 * Before the tap, screen is null and only the widget's visible animation is printed.
	 */
	private static void print(String step, Activity screen) {
		String line = step + " | widget: " + visibleAnimation();
		if (screen != null) {
			TextView percentage = screen.findViewById(R.id.percentage);
			// %08X prints the ARGB text colour as eight hex digits, for example opaque red as
			// FFFF0000.
			line += " | screen: " + percentage.getText() + String.format(" #%08X ", percentage.getCurrentTextColor())
					+ drawableName(screen, R.id.battery_status) + " " + drawableName(screen, R.id.ufo);
		}
		System.out.println(line);
	}

	static Application phone() {
		return RuntimeEnvironment.getApplication();
	}

	/** The phone's sticky battery broadcast; status charging or discharging. */
	static void battery(int level, boolean charging) {
		// The broadcast is sticky, so a receiver registered later, such as the service's, still
		// gets the latest level and status.
		phone().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, charging ? BatteryManager.BATTERY_STATUS_CHARGING
						: BatteryManager.BATTERY_STATUS_DISCHARGING));
		// Running the queued receivers now means the next read sees the new level.
		ShadowLooper.idleMainLooper();
	}

	/** The charger's broadcasts, ACTION_POWER_CONNECTED or ACTION_POWER_DISCONNECTED. */
	static void power(String action) {
		// This broadcast is not sticky, so only receivers registered at this moment see it.
		phone().sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
	}

	static AppWidgetManager widgets() {
		return AppWidgetManager.getInstance(phone());
	}

	/** Adding the widget: binds it, sends its first update, then starts its configure activity with its id. */
	static Activity addWidget() {
		// The widget is bound first, so the update and the configure activity refer to an id that
		// AppWidgetManager knows.
		bindWidget();
		updateWidget();
		return configure(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID));
	}

	static void bindWidget() {
		widgets().bindAppWidgetIdIfAllowed(WIDGET_ID, new ComponentName(phone(), WidgetProvider.class));
	}

	static void updateWidget() {
		// Setting the package keeps the update inside this app, so WidgetProvider receives it with
		// the one id.
		phone().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setPackage(phone().getPackageName())
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { WIDGET_ID }));
		ShadowLooper.idleMainLooper();
	}

	/** Starts WidgetActivator, which finishes at once; returns it. */
	static Activity configure(Intent intent) {
		// setup() runs the activity through create, start and resume, so whatever it does when it
		// starts has already happened.
		return Robolectric.buildActivity(WidgetActivator.class, intent).setup().get();
	}

	/** Creates the service that the widget update started. */
	static ServiceController<BatteryService> startService() {
		// Takes the start intent that the widget update recorded; create() runs onCreate only.
		return Robolectric.buildService(BatteryService.class, shadowOf(phone()).getNextStartedService()).create();
	}

	static View widget() {
		// The view Robolectric inflated from the widget's last RemoteViews.
		return shadowOf(widgets()).getViewFor(WIDGET_ID);
	}

	/** Taps the widget and opens the activity that the tap started. */
	static Activity tapWidget() {
		// The click fires the widget's pending intent, which Robolectric records as a started
		// activity instead of launching it.
		widget().findViewById(R.id.animation_container).performClick();
		return Robolectric.buildActivity(WidgetActivity.class, shadowOf(phone()).getNextStartedActivity()).setup().get();
	}

	/** The names of the widget's visible animation views. */
	static String visibleAnimation() {
		// Joins the entry names of the visible children with commas, for example
		// "animation_20_40", or an empty string when none is visible.
		ViewGroup container = widget().findViewById(R.id.animation_container);
		String names = "";
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				names += (names.isEmpty() ? "" : ",") + phone().getResources().getResourceEntryName(child.getId());
			}
		}
		return names;
	}

	static String drawableName(Activity screen, int viewId) {
		ImageView view = screen.findViewById(viewId);
		// Gives the entry name of the resource the image was created from, for example "plugged"
		// or "ufo_menu_20_40".
		return phone().getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
	}

}
