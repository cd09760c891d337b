/*
 * Drives EnterAddress through AddBookingInfo against a local BookingService on port 8089 that is
 * loaded with three addresses. It covers text and postcode searches, the alerts on bad input, the
 * fallback to saved history when the service is down, the drop result and the call button. Tests
 * share the server, the static fields of AddBookingInfo, the langPrefs preferences and
 * BookingService.calls. Every search has to be followed by settle before its results or alerts can
 * be read.
 */
package com.galratra.akcars.taxibooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bookingservice.BookingService;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EnterAddressTest {

	/**
	 * One server for the class; searchWithTheServiceDown stops it and starts a new one.
	 */
	private static HttpServer service;

	@BeforeClass
	public static void startService() throws Exception {
		// Each row gives a name, a postcode, a latitude and a longitude, as the assertions below
		// read them back.
		Path data = Files.createTempFile("addresses", ".txt");
		Files.write(data, Arrays.asList(
				"address|12 High Street, Margate|CT9 1DH|51.3889|1.3822",
				"address|20 High Street, Broadstairs|CT10 1LP|51.3597|1.4373",
				"address|1 Station Road, Margate|CT9 1AA|51.3873|1.3730"));
		service = BookingService.start(data, 8089);
	}

	@AfterClass
	public static void stopService() {
		// RouteMapTest binds the same port, so this server has to be stopped before that class
		// starts its own.
		service.stop(0);
	}

	/** What a login leaves in the preferences. */
	@Before
	public void login() {
		// Cleared so that each test sees only the requests it made itself.
		BookingService.calls.clear();
		// The office number stored here is the one assertCallsTheOffice expects to see dialled.
		RuntimeEnvironment.getApplication().getSharedPreferences("langPrefs", Context.MODE_PRIVATE).edit()
				.putString("ThanetmobileNumber", "01843123456").commit();
	}

	@Test
	public void textSearchFillsFromAndIsSavedToPickAgain() throws Exception {
		AddBookingInfo form = Robolectric.buildActivity(AddBookingInfo.class).setup().get();
		EnterAddress screen = open(form, AddBookingInfo.edtfrom);
		search(screen, "high street");
		// Two of the three addresses match, listed in the order of the data file.
		assertEquals(Arrays.asList("12 High Street, Margate", "20 High Street, Broadstairs"), listed(screen));
		// Position 1 is Broadstairs, so the static from fields get its coordinates.
		pick(screen, 1);
		assertEquals("20 High Street, Broadstairs", AddBookingInfo.edtfrom.getText().toString());
		assertEquals("51.3597", AddBookingInfo.fromlat);
		assertEquals("1.4373", AddBookingInfo.fromlong);

		screen = open(form, AddBookingInfo.edtto);
		// A fresh screen with no search lists the history, which now holds only the address just
		// picked.
		assertEquals(Arrays.asList("20 High Street, Broadstairs"), listed(screen));
		pick(screen, 0);
		assertEquals("20 High Street, Broadstairs", AddBookingInfo.edtto.getText().toString());
		assertEquals("51.3597", AddBookingInfo.tolat);
		assertEquals("1.4373", AddBookingInfo.tolong);

		screen = open(form, AddBookingInfo.edtto);
		// A blank entry counts as empty and is refused with an alert.
		search(screen, " ");
		assertEquals("Please enter address", alert());
		search(screen, "nowhere");
		assertEquals("Please enter valid address", alert());

		// a failed search lists the history, not the last results, and says so
		search(screen, "high street");
		searchWithTheServiceDown(screen, "high street");
		assertEquals("Search failed, please try again", alert());
		assertEquals(Arrays.asList("20 High Street, Broadstairs"), listed(screen));
	}

	@Test
	public void postcodeSearchSpacesThePostcodeAndAlerts() throws Exception {
		// History is stored as three JSON arrays kept in step by index: names, latitudes and
		// longitudes.
		RuntimeEnvironment.getApplication().getSharedPreferences("langPrefs", Context.MODE_PRIVATE).edit()
				.putString("suggest", "[\"1 Station Road, Margate\"]").putString("suggeststrLat", "[\"51.3873\"]")
				.putString("suggeststrLon", "[\"1.3730\"]").commit();
		AddBookingInfo form = Robolectric.buildActivity(AddBookingInfo.class).setup().get();
		// Checked before the field is tapped, so the Intent carries "postal".
		form.chkpostcode.setChecked(true);
		EnterAddress screen = open(form, AddBookingInfo.edtto);
		search(screen, "");
		assertEquals("Please enter postal code", alert());
		search(screen, "CT91");
		assertEquals("Please enter valid postal code", alert());
		// Neither the empty nor the short postcode reached the service, so both are checked on the
		// device.
		assertTrue(BookingService.calls.isEmpty());

		search(screen, "CT91DH");
		// CT91DH reaches the service spaced as CT9 1DH.
		assertEquals(Arrays.asList("getAddressListforPostCode CT9 1DH"), BookingService.calls);
		assertEquals(Arrays.asList("12 High Street, Margate"), listed(screen));
		searchWithTheServiceDown(screen, "CT91DH");
		assertEquals("Search failed, please try again", alert());
		// After the failure only the preset Station Road history shows, not the High Street
		// result.
		assertEquals(Arrays.asList("1 Station Road, Margate"), listed(screen));

		// a rejected postcode lists the history again, and a pick from it takes the saved address
		search(screen, "ZZ9 9ZZ");
		// ZZ9 9ZZ is well formed, so it goes out; the refusal reads "post code", unlike the local
		// "postal code" checks.
		assertEquals("Please enter valid post code", alert());
		assertEquals(Arrays.asList("1 Station Road, Margate"), listed(screen));
		pick(screen, 0);
		assertEquals("1 Station Road, Margate", AddBookingInfo.edtto.getText().toString());
		// A pick from history takes the saved longitude, 1.3730 from suggeststrLon.
		assertEquals("1.3730", AddBookingInfo.tolong);
	}

	@Test
	public void addDropReturnsThePickToTheForm() throws Exception {
		AddBookingInfo form = Robolectric.buildActivity(AddBookingInfo.class).setup().get();
		form.btnadddrop.performClick();
		// The started Intent carries view 0, because the drop list is still empty.
		Intent request = shadowOf(form).getNextStartedActivity();
		EnterAddress screen = Robolectric.buildActivity(EnterAddress.class, request).setup().get();
		search(screen, "station");
		pick(screen, 0);
		Intent result = shadowOf(screen).getResultIntent();
		// The screen finishes with OK and puts the drop's coordinates in the result rather than in
		// static fields.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("51.3873", result.getStringExtra("droplat"));
		assertEquals("1.3730", result.getStringExtra("droplong"));
		// Delivers the result to onActivityResult as if EnterAddress had returned it to the form.
		shadowOf(form).receiveResult(request, Activity.RESULT_OK, result);
		// The view index 0 returned in the result places the row first.
		assertEquals("1 Station Road, Margate", ((TextView) form.droplist.getChildAt(0)).getText().toString());
	}

	@Test
	public void callAsksThenCallsTheOffice() {
		// Built with no extras, to show that the call button needs no address kind.
		EnterAddress screen = Robolectric.buildActivity(EnterAddress.class).setup().get();
		assertCallsTheOffice(screen, screen.btncall);
	}

	/** Call, then OK, starts ACTION_CALL to the office number that the login left. */
	static void assertCallsTheOffice(Activity screen, View call) {
		call.performClick();
		// Confirms the dialog; the idle below then runs the work that the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, started.getAction());
		assertEquals("tel:01843123456", started.getDataString());
	}

	/** Waits for the screen's background work, then runs what it handed to the main thread. */
	static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so the countdown runs only after
		// background work queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The 20-second bound makes a hung request fail the test instead of blocking it.
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// Runs the results that the background work posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the form's field and opens EnterAddress with the Intent that the tap started. */
	private static EnterAddress open(AddBookingInfo form, View field) {
		field.performClick();
		// getNextStartedActivity removes the Intent it returns, so each tap is read once.
		return Robolectric.buildActivity(EnterAddress.class, shadowOf(form).getNextStartedActivity()).setup().get();
	}

	private static void search(EnterAddress screen, String text) throws InterruptedException {
		screen.edtaddress.setText(text);
		screen.btnaddress.performClick();
		settle();
	}

	/** Searches while the booking service is down, then starts it again. */
	private static void searchWithTheServiceDown(EnterAddress screen, String text) throws Exception {
		// stop(0) closes at once, so the search gets a connection failure.
		service.stop(0);
		try {
			search(screen, text);
		} finally {
			// Restarts in finally even when the search throws; startService also writes the data
			// to a new temporary file.
			startService();
		}
	}

	private static List<String> listed(EnterAddress screen) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < screen.listaddress.getAdapter().getCount(); i++) {
			rows.add((String) screen.listaddress.getAdapter().getItem(i));
		}
		return rows;
	}

	private static void pick(EnterAddress screen, int position) {
		// The view passed is null, so the screen's item listener must work from the position
		// alone.
		screen.listaddress.performItemClick(null, position, position);
	}

	private static String alert() {
		// Reads the latest alert shown, so an older alert is still returned if the search showed
		// none.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
