/*
 * Tests the widget, its service, its receivers and its screen through the HomeScreen helpers. It
 * checks the configure activity's answer, the animation drawn for each battery band and for
 * charging, the screen's text, colour and images, how status bands and charging rank, and that a
 * destroyed service stops listening. The app's statics are reset before each test, so no test sees
 * another test's battery state or views.
 */
package com.welmevik.ufowidget;

import static com.welmevik.ufowidget.HomeScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UfoWidgetTest {

	/** The app keeps its state in statics, which outlive a test; a new process starts without it. */
	@Before
	public void newProcess() {
		// The fields are set by name through reflection, so renaming them in BatteryService or
		// WidgetActivity breaks this reset only when the tests run.
		ReflectionHelpers.setStaticField(BatteryService.class, "level", 100);
		ReflectionHelpers.setStaticField(BatteryService.class, "charging", false);
		for (String view : new String[] { "percentageTextView", "batteryStatusImageView", "ufoImageView" }) {
			// The views are cleared so that battery changes in this test do not reach a previous
			// test's screen.
			ReflectionHelpers.setStaticField(WidgetActivity.class, view, null);
		}
	}

	@Test
	public void activatorDrawsTheWidgetAndAnswersWithItsId() {
		bindWidget();
		// No update broadcast is sent here, so the animation can only come from the activator.
		// With the reset level of 100 and no charging, it is animation_60_100.
		Activity activator = configure(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID));

		assertEquals("animation_60_100", visibleAnimation());
		assertTrue(activator.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activator).getResultCode());
		assertEquals(WIDGET_ID, shadowOf(activator).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void widgetUpdateStartsTheServiceShowsOneAnimationAndOpensTheScreenOnTap() {
		// The charger event comes before any widget exists, yet the first update already draws the
		// charging animation.
		power(Intent.ACTION_POWER_CONNECTED);
		bindWidget();
		updateWidget();

		// This also uses up the recorded service start, so a later getNextStartedService would not
		// return it.
		assertEquals(BatteryService.class.getName(), shadowOf(phone()).getNextStartedService().getComponent().getClassName());
		assertEquals("animation_charging", visibleAnimation());
		widget().findViewById(R.id.animation_container).performClick();
		assertEquals(WidgetActivity.class.getName(), shadowOf(phone()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The screen has not opened here: the widget is redrawn all the same. */
	@Test
	public void serviceFollowsTheBatteryLevel() {
		battery(35, false);
		addWidget();
		startService();
		assertEquals(35, BatteryService.getBatteryLevel());
		assertEquals("animation_20_40", visibleAnimation());

		// This sticky broadcast has no status extra and a scale of 200: 144 of 200 gives 72, which
		// falls in the 60 to 100 band.
		phone().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 144).putExtra(BatteryManager.EXTRA_SCALE, 200));
		ShadowLooper.idleMainLooper();
		assertEquals(72, BatteryService.getBatteryLevel());
		assertEquals("animation_60_100", visibleAnimation());
	}

	@Test
	public void chargerSwitchesChargingOnAndOff() {
		// A level of 50 falls in the 40 to 60 band, which is the animation that comes back after
		// unplugging.
		battery(50, false);
		addWidget();
		startService();
		Activity screen = tapWidget();

		power(Intent.ACTION_POWER_CONNECTED);
		assertEquals("animation_charging", visibleAnimation());
		assertEquals("plugged", drawableName(screen, R.id.battery_status));

		power(Intent.ACTION_POWER_DISCONNECTED);
		assertEquals("animation_40_60", visibleAnimation());
		assertEquals("unplugged", drawableName(screen, R.id.battery_status));
	}

	@Test
	public void screenShowsTheLevelInItsBandAndKeepsCurrent() {
		battery(35, false);
		addWidget();
		startService();
		Activity screen = tapWidget();
		TextView percentage = screen.findViewById(R.id.percentage);

		assertEquals("35%", percentage.getText().toString());
		Spanned text = (Spanned) percentage.getText();
		// Only the first style span is checked, and it must be bold.
		assertEquals(Typeface.BOLD, text.getSpans(0, text.length(), StyleSpan.class)[0].getStyle());
		assertEquals(screen.getColor(R.color.discharging_20_40), percentage.getCurrentTextColor());
		assertEquals("unplugged", drawableName(screen, R.id.battery_status));
		assertEquals("ufo_menu_20_40", drawableName(screen, R.id.ufo));

		battery(72, false);
		assertEquals("72%", percentage.getText().toString());
		assertEquals(screen.getColor(R.color.discharging_60_100), percentage.getCurrentTextColor());
		assertEquals("ufo_menu_60_100", drawableName(screen, R.id.ufo));
	}

	@Test
	public void statusPutsChargingFirstAndBandsIncludeTheirLowerBound() {
		// Each band's lower edge belongs to that band: 19 gives 0 to 20 and 20 gives 20 to 40, and
		// the same holds at 40 and 60.
		int[][] levelAndStatus = {
				{ 19, BatteryService.DISCHARGING_0_20 }, { 20, BatteryService.DISCHARGING_20_40 },
				{ 39, BatteryService.DISCHARGING_20_40 }, { 40, BatteryService.DISCHARGING_40_60 },
				{ 59, BatteryService.DISCHARGING_40_60 }, { 60, BatteryService.DISCHARGING_60_100 } };
		for (int[] pair : levelAndStatus) {
			BatteryService.setBatteryLevel(phone(), pair[0]);
			assertEquals("level " + pair[0], pair[1], BatteryService.getBatteryStatus());
		}
		// Once charging is set, CHARGING wins over the last level, which was 60.
		BatteryService.setCharging(phone(), true);
		assertEquals(BatteryService.CHARGING, BatteryService.getBatteryStatus());
	}

	@Test
	public void statusReceiverHeedsOnlyTheChargerAndCountsFullAsCharging() {
		power(Intent.ACTION_POWER_CONNECTED);
		// A low-battery broadcast must leave the charging state set by the charger unchanged.
		new BatteryStatusReceiver().onReceive(phone(), new Intent(Intent.ACTION_BATTERY_LOW));
		assertEquals(BatteryService.CHARGING, BatteryService.getBatteryStatus());

		Intent sticky = new Intent(Intent.ACTION_BATTERY_CHANGED);
		// With no status extra the result is false. Each later putExtra replaces the same key, so
		// the same intent is checked as charging, full and then discharging.
		assertFalse(BatteryStatusReceiver.onManualReceive(sticky));
		assertTrue(BatteryStatusReceiver.onManualReceive(sticky.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)));
		assertTrue(BatteryStatusReceiver.onManualReceive(sticky.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)));
		assertFalse(BatteryStatusReceiver.onManualReceive(sticky.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)));
	}

	@Test
	public void serviceTakesChargingFromTheStickyBroadcast() {
		// The status comes from the sticky broadcast alone, since no charger event is sent. At 15
		// percent, the charging animation still wins.
		battery(15, true);
		addWidget();
		startService();
		assertEquals("animation_charging", visibleAnimation());
	}

	@Test
	public void activatorWithoutExtrasAnswersInvalidId() {
		// With no id extra, the activator still answers RESULT_OK, but with INVALID_APPWIDGET_ID.
		Activity activator = configure(new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(activator).getResultCode());
		assertEquals(AppWidgetManager.INVALID_APPWIDGET_ID,
				shadowOf(activator).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void destroyedServiceNoLongerFollowsTheBattery() {
		battery(35, false);
		addWidget();
		ServiceController<BatteryService> service = startService();
		service.destroy();

		// The new level reaches no one after destroy, so the stored level stays at 35.
		battery(72, false);
		assertEquals(35, BatteryService.getBatteryLevel());
	}

}
