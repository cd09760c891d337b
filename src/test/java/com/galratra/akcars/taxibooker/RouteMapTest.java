/*
 * Runs RouteMap against a local BookingService whose data file holds two bookings, with via rows
 * for one of them. It checks what each booking status shows, the requests made and their order,
 * where the markers and route land on the map and in which colours, refreshes, a missing
 * connection and an unknown booking. Tests rewrite the data file while the server runs, and later
 * requests read the new rows. Opening a booking needs two settles before its result can be
 * checked.
 */
package com.galratra.akcars.taxibooker;

import static com.galratra.akcars.taxibooker.EnterAddressTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bookingservice.BookingService;

import com.google.android.maps.MapView;
import com.maps.RouteOverlay;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics makes drawing into a Bitmap produce real pixels that getPixel can check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteMapTest {

	/**
	 * Static so that driverAt and the tests can rewrite the file the running server reads.
	 */
	private static Path data;
	private static HttpServer service;

	@BeforeClass
	public static void startService() throws Exception {
		data = Files.createTempFile("bookings", ".txt");
		service = BookingService.start(data, 8089);
	}

	@AfterClass
	public static void stopService() {
		service.stop(0);
	}

	/** Two bookings, the driver at the same point for both, and what a login leaves. */
	@Before
	public void bookings() throws Exception {
		// Both bookings have the driver at the same point.
		driverAt("51.3700|1.4000");
		BookingService.calls.clear();
		RuntimeEnvironment.getApplication().getSharedPreferences("langPrefs", Context.MODE_PRIVATE).edit()
				.putString("ThanetmobileNumber", "01843123456").commit();
	}

	private static void driverAt(String driver) throws Exception {
		// The field before the last is the minutes the screen reports, 6 for 1001 and 9 for 1002;
		// the two via rows belong to 1001.
		Files.write(data, Arrays.asList(
				"booking|1001|ORT|12 High Street, Margate|51.3889|1.3822|51.3326|1.4196|" + driver + "|6|2.1",
				"via|1001|20 High Street, Broadstairs|51.3597|1.4373",
				"via|1001|1 Station Road, Margate|51.3873|1.3730",
				"booking|1002|POB|1 Station Road, Margate|51.3873|1.3730|51.3597|1.4373|" + driver + "|9|3.4"));
	}

	/** Starts RouteMap for the job and waits for the fetch and what follows it. */
	private static RouteMap open(String jobID) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteMap.class).putExtra("jobID", jobID);
		RouteMap screen = Robolectric.buildActivity(RouteMap.class, intent).setup().get();
		settle();
		// The booking fetch starts the directions fetch, so each of them needs its own settle.
		settle();
		return screen;
	}

	@Test
	public void onTheWayShowsPickupDriverAndRouteAndTellsTheService() throws Exception {
		RouteMap screen = open("1001");
		assertEquals("12 High Street, Margate", ((TextView) screen.findViewById(R.id.pickupmap)).getText().toString());
		assertEquals("Your driver is on the way and will be with you in approximately 6 minutes",
				((TextView) screen.findViewById(R.id.txtyourdriver)).getText().toString());
		assertEquals(Arrays.asList("20 High Street, Broadstairs", "1 Station Road, Margate"), screen.viaAddress);
		// Directions run from the pickup to the driver, and the driver's 51.3700 goes out as
		// 51.37; the minutes, 6, are reported last.
		assertEquals(Arrays.asList("showExistingBookingByJobID 1001", "directions 51.3889,1.3822 51.37,1.4",
				"driverMapLocationShown 1001 6"), BookingService.calls);

		// pickup, destination and driver markers, then the route; pickup and driver fill the middle of the map
		MapView map = screen.findViewById(R.id.mapview);
		assertEquals(4, map.getOverlays().size());
		assertTrue(map.getOverlays().get(3) instanceof RouteOverlay);
		Point pickup = map.getProjection().toPixels(screen.items.get(0), null);
		Point driver = map.getProjection().toPixels(screen.items.get(2), null);
		// The x coordinates adding up to the width put the two points either side of the centre; 2
		// pixels allow for rounding.
		assertEquals(map.getWidth(), pickup.x + driver.x, 2);
		assertEquals(map.getHeight(), pickup.y + driver.y, 2);
		// Centred with a gap of two thirds of the height, so on a 600-pixel map the pickup sits
		// near y 100 and the driver near y 500; the pickup is further north, so it is higher.
		assertEquals(2 * map.getHeight() / 3, driver.y - pickup.y, 2);

		Bitmap shown = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(shown));
		// Each marker is drawn with its bottom centre on its point, so 12 pixels up lies inside
		// it.
		assertEquals(Color.rgb(30, 99, 214), shown.getPixel(pickup.x, pickup.y - 12));
		assertEquals(Color.rgb(245, 124, 0), shown.getPixel(driver.x + 6, driver.y - 12));
		// Halfway between the pickup and the driver, at the pickup's height, the green route line
		// is drawn.
		assertEquals(Color.GREEN, shown.getPixel((pickup.x + driver.x) / 2, pickup.y));
	}

	@Test
	public void passengerOnBoardRoutesDestinationToDriverAndHidesTheDriverLine() throws Exception {
		// booking 1002 has no via list; Android allows no network on the main thread
		List<Thread> connecting = new CopyOnWriteArrayList<Thread>();
		ProxySelector proxies = ProxySelector.getDefault();
		// The default ProxySelector is asked for every URL connection, so this one records the
		// thread that opened each connection.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				connecting.add(Thread.currentThread());
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		RouteMap screen;
		try {
			screen = open("1002");
		} finally {
			// Restored in finally so that later tests open connections normally.
			ProxySelector.setDefault(proxies);
		}
		assertFalse(connecting.contains(Looper.getMainLooper().getThread()));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.txtyourdriver).getVisibility());
		// The zoom fits only the destination and the driver, leaving the pickup out.
		assertEquals(Arrays.asList(screen.items.get(1), screen.items.get(2)), screen.itemsZoom);
		// Here the directions start at the destination, and no minutes are reported.
		assertEquals(Arrays.asList("showExistingBookingByJobID 1002", "directions 51.3597,1.4373 51.37,1.4"),
				BookingService.calls);
	}

	@Test
	public void refreshShowsTheDriverMovedAndNeedsAConnection() throws Exception {
		RouteMap screen = open("1001");
		driverAt("51.3800|1.3900");
		BookingService.calls.clear();
		screen.findViewById(R.id.btnrefreshmap).performClick();
		settle();
		settle();
		assertEquals(Arrays.asList("showExistingBookingByJobID 1001", "directions 51.3889,1.3822 51.38,1.39",
				"driverMapLocationShown 1001 6"), BookingService.calls);
		// The driver marker moved: 51.38 becomes 51380000 microdegrees.
		assertEquals((int) (51.38 * 1000000), screen.items.get(2).getLatitudeE6());
		// Still four overlays, so a refresh replaces the overlays rather than adding to them.
		assertEquals(4, ((MapView) screen.findViewById(R.id.mapview)).getOverlays().size());

		ShadowConnectivityManager network = shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.clearAllNetworks();
		// With no active network the refresh stops before any request, so one settle is enough.
		network.setActiveNetworkInfo(null);
		BookingService.calls.clear();
		screen.findViewById(R.id.btnrefreshmap).performClick();
		settle();
		assertEquals("Failed to connect to internet. Check internet connection!", ShadowToast.getTextOfLatestToast());
		assertTrue(BookingService.calls.isEmpty());
	}

	@Test
	public void otherStatusKeepsTheViewAndAnUnknownBookingSaysSo() throws Exception {
		RouteMap screen = open("1002");
		MapView map = screen.findViewById(R.id.mapview);
		Point destination = map.getProjection().toPixels(screen.items.get(1), null);
		Files.write(data, Arrays.asList("booking|1002|CMP|1 Station Road, Margate|51.3873|1.3730|51.3597|1.4373|51.3700|1.4000|9|3.4"));
		screen.findViewById(R.id.btnrefreshmap).performClick();
		settle();
		// One overlay fewer after the refresh, while the destination stays on the same pixel, so
		// the map is not moved.
		assertEquals(3, map.getOverlays().size());
		assertEquals(destination, map.getProjection().toPixels(screen.items.get(1), null));

		Files.write(data, List.of());
		screen.findViewById(R.id.btnrefreshmap).performClick();
		settle();
		assertEquals("Failed to load the booking. Tap Refresh to try again.", ShadowToast.getTextOfLatestToast());
		// The latest dialog is closed, so a failed load leaves none showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void callAsksThenCallsTheOffice() throws Exception {
		RouteMap screen = open("1001");
		// Runs the same check as EnterAddressTest, using RouteMap's own call button.
		EnterAddressTest.assertCallsTheOffice(screen, screen.findViewById(R.id.btncallroutemap));
	}
}
