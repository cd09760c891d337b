/*
 * Shows a taxi booking on a map: the pickup, the destination, the driver's position and a driving
 * route between two of them, chosen by the job status. On resume or Refresh, a ThreadPreLoader
 * runs with flag "onway": loadBooking fetches the booking over SOAP into string fields, then
 * showBooking posts the redraw to the main thread. When the status is ORT, showBooking starts a
 * second task with flag "pickedup", which reports the shown minutes to the server through
 * reportDriverShown and then closes the dialog. The flag, the booking fields, mDialog, handler and
 * bCancelled are shared between the UI thread and these tasks.
 */
package com.galratra.akcars.taxibooker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.maps.GoogleParser;
import com.maps.HelloItemizedOverlay;
import com.maps.Parser;
import com.maps.Route;
import com.maps.RouteOverlay;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class RouteMap extends MapActivity {
	/**
	 * Map that receives the markers and route overlays. showBooking clears it and rebuilds it on
	 * each successful load.
	 */
	private MapView mapView ;
	
	private Button btnrefresh, btncall;
	private TextView txtwelcome, pickupmap, txtyourdriver;
	SharedPreferences langPrefs;
	/**
	 * Credentials and the job are sent with every SOAP request. ThanetmobileNumber is the number
	 * dialled by the call button. All of them except jobID come from the "langPrefs" preferences
	 * in onCreate.
	 */
	protected String username = "",mobilenumber="",password ="",companyID = "",companyPass = "" ,ThanetmobileNumber="",jobID="";
	/**
	 * Set by the progress dialog's cancel listener and read at the start of loadBooking and
	 * reportDriverShown. Those two methods return false and reset it to false when it is set.
	 */
	Boolean bCancelled = false;
	/**
	 * Coordinates are kept as decimal-degree strings exactly as the server sends them. Each is ""
	 * when the element is missing or empty, and showBooking parses them only when it draws.
	 */
	private String pickupAddress="",pickupLat="",pickupLon="",destLat="",destLon="",driverLat="",driverLon="";
	private String minutesAway = "",milesAway="",jobStatus="";
	
	/**
	 * Filled with one entry per viaList element by loadBooking and reset to empty by onResume. An
	 * index lines up across the three lists only for elements that were read in full.
	 */
	ArrayList<String> viaAddress,viaLat,viaLon;
	private ProgressDialog mDialog;
	private Handler handler;
	/**
	 * items holds the map points in the order pickup, destination, driver. itemsZoom holds the two
	 * points that setzoom fits the view around.
	 */
	ArrayList<GeoPoint> items,itemsZoom;
	Drawable drawable;
	/**
	 * Holds the most recently built marker overlay, and showBooking clears it before a redraw. On
	 * the first redraw it is still null, so that clear throws and the inner catch absorbs it.
	 */
	HelloItemizedOverlay itemizedoverlay;
	OverlayItem overlayitem;
	
	/**
	 * Picks the work a ThreadPreLoader does: "onway" loads and draws the booking, and "pickedup"
	 * reports that the driver was shown. It is read on the background thread when the task runs.
	 */
	String flag = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.routemap);
		getWindow().setSoftInputMode(
		          WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// With no extras, jobID stays "" and the booking request is sent with an empty job.
		Bundle extras = getIntent().getExtras(); 
         
		 if(extras == null) {
			 jobID= "";
		 } 
		 else
		 {
			 jobID= extras.getString("jobID");
		 }
		 
		langPrefs = getSharedPreferences("langPrefs",Context.MODE_PRIVATE);
	    // Each read falls back to the field's current value, which is "" at this point.
	    username=langPrefs.getString("username",username);
		mobilenumber = langPrefs.getString("mobileNumber",mobilenumber);
		password = langPrefs.getString("password",password);			    
		
		companyID = langPrefs.getString("companyID", "");
	    companyPass= langPrefs.getString("companyPass", "");
	    ThanetmobileNumber=langPrefs.getString("ThanetmobileNumber", "");
	    
		txtwelcome  = (TextView)findViewById(R.id.txtwelcomeroutemap);
		pickupmap  = (TextView)findViewById(R.id.pickupmap);
		txtyourdriver  = (TextView)findViewById(R.id.txtyourdriver);
		
		mapView = (MapView) findViewById(R.id.mapview);

		btnrefresh = (Button)findViewById(R.id.btnrefreshmap);
		btncall = (Button)findViewById(R.id.btncallroutemap);
		
		txtwelcome.setText(username);
		btncall.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				try{
					InputMethodManager inputManager =   
				        (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE); 

				// getCurrentFocus can return null when no view has focus. The resulting exception
				// is caught so the call dialog still opens.
				inputManager.hideSoftInputFromWindow(  
				                RouteMap.this.getCurrentFocus().getWindowToken(),  
				                InputMethodManager.HIDE_NOT_ALWAYS); 
				
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}  


				

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(RouteMap.this);

				// Setting Dialog Title
				alertDialog.setTitle("");

				// Setting Dialog Message
				alertDialog.setMessage("Are you sure want to call?");

				// On pressing OK button
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
				
					Intent callIntent = new Intent(Intent.ACTION_CALL);

					// ACTION_CALL places the call without the dialer's own confirmation, which is
					// why the OK dialog comes first. It needs the CALL_PHONE permission.
					callIntent.setData(Uri.parse("tel:"+ThanetmobileNumber));

					startActivity(callIntent); 
				}
				});

				// on pressing cancel button
				alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
				});

				// Showing Alert Message
				alertDialog.show();
			}
		});

		

		btnrefresh.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileinfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
				
				boolean connected = false,connectedwifi = false,connectedmob=false;

				// A single connected network is enough: the active network, Wi-Fi or mobile. Only
				// when all three checks fail does the Toast appear and no task start.
				if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
					connected = true;
					}
				if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
					connectedwifi = true;
					}
				if (mobileinfo != null && mobileinfo.isAvailable() && mobileinfo.isConnected()) {
					connectedmob = true;
					}

				if (!connectedwifi&&!connected&&!connectedmob) {
					Toast.makeText(RouteMap.this, "Failed to connect to internet. Check internet connection!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					flag = "onway";
					task = new ThreadPreLoader(RouteMap.this);
					task.execute();
					// The handler is bound to the main looper so that showBooking and
					// closeReportDialog can post UI work from the background task.
					handler = new Handler(Looper.getMainLooper());
				}
			}
		});
	}

	public boolean loadBooking()  {

		// A null response or a missing bookingResult is caught at this level: the dialog goes, the
		// user is told, and false skips the redraw. Field-level failures further down are caught
		// locally and still return true.
		try{
			
					if(bCancelled){
						bCancelled = false;
						return false;
					}
					WebService con1 = new WebService();
					SoapObject request = new SoapObject(getString(R.string.NAMESPACE),getString(R.string.METHODshowExistingBookingByJobID));
					request.addProperty("companyID", companyID);
					request.addProperty("companyPass", companyPass);
					request.addProperty("mobileNumber", mobilenumber);
					request.addProperty("password", password);
					request.addProperty("jobID", jobID);
					
					// Runs on the ThreadPreLoader background thread, so this network call does not
					// block the UI.
					SoapObject response = con1.soap(request,getString(R.string.manageBookingsENDPOINT),getString(R.string.SOAPACTIONshowExistingBookingByJobID));
           		   			System.out.println("response=="+response);
					
					
					try{
						// The via lists are recreated on every load, so a refresh does not append
						// to the results of an earlier load.
						viaAddress = new ArrayList<String>();
						viaLat = new ArrayList<String>();
						viaLon = new ArrayList<String>();
						
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					// A response without showExistingBookingByJobIDResult or bookingResult throws
					// here, and the outer catch turns that into the failure Toast.
					SoapObject showExistingBookingByJobIDResult=(SoapObject) response.getProperty("showExistingBookingByJobIDResult");
					System.out.println("showExistingBookingByJobIDResult=="+showExistingBookingByJobIDResult);
					int count = showExistingBookingByJobIDResult.getPropertyCount();
					System.out.println("count=="+count);
					
					SoapObject bookingResult = (SoapObject) showExistingBookingByJobIDResult.getProperty("bookingResult");
										
					// Each scalar field follows the same rule: absent gives "", and the text
					// "anyType{}", which is what ksoap2 prints for an empty element, also gives
					// "". Any other value is kept as it is.
					if (bookingResult.getPropertySafely("pickupAddress") == null) {
							pickupAddress="";
					}
					else{
						if(bookingResult.getPropertyAsString("pickupAddress").equalsIgnoreCase("anyType{}"))
						{
							pickupAddress="";
						}
						else
						{
							pickupAddress = bookingResult.getPropertyAsString("pickupAddress");	
						}
					}
				
					System.out.println("pickupAddress=="+pickupAddress);
					
					// pickupLatLon and destLatLon have no try of their own, so if either is
					// missing the whole load fails and nothing is redrawn.
					SoapObject pickupLatLon = (SoapObject) bookingResult.getProperty("pickupLatLon");
					System.out.println("pickupLatLon=="+pickupLatLon);
					
					if (pickupLatLon.getPropertySafely("lat") == null) {
							pickupLat="";
					}
					else{
						if(pickupLatLon.getPropertyAsString("lat").equalsIgnoreCase("anyType{}"))
						{
							pickupLat="";
						}
						else
						{
							pickupLat = pickupLatLon.getPropertyAsString("lat");	
						}
					}
					System.out.println("pickupLat=="+pickupLat);
					
					if (pickupLatLon.getPropertySafely("lon") == null) {
							pickupLon="";
					}
					else{
						if(pickupLatLon.getPropertyAsString("lon").equalsIgnoreCase("anyType{}"))
						{
							pickupLon="";
						}
						else
						{
							pickupLon = pickupLatLon.getPropertyAsString("lon");	
						}
					}
					System.out.println("pickupLon=="+pickupLon);
					
					SoapObject destLatLon = (SoapObject) bookingResult.getProperty("destLatLon");
					System.out.println("destLatLon=="+destLatLon);
					
					if (destLatLon.getPropertySafely("lat") == null) {
							destLat="";
					}
					else{
						if(destLatLon.getPropertyAsString("lat").equalsIgnoreCase("anyType{}"))
						{
							destLat="";
						}
						else
						{
							destLat = destLatLon.getPropertyAsString("lat");	
						}
					}
					System.out.println("destLat=="+destLat);
					
					if (destLatLon.getPropertySafely("lon") == null) {
							destLon="";
					}
					else{
						if(destLatLon.getPropertyAsString("lon").equalsIgnoreCase("anyType{}"))
						{
							destLon="";
						}
						else
						{
							destLon = destLatLon.getPropertyAsString("lon");	
						}
					}
					System.out.println("destLon=="+destLon);
					// Any failure reading driverLatLon resets both driver fields to "".
					// showBooking then fails to parse them.
					try{
					SoapObject driverLatLon = (SoapObject) bookingResult.getProperty("driverLatLon");
					System.out.println("driverLatLon=="+driverLatLon);
					
					if (driverLatLon.getPropertySafely("lat") == null) {
							driverLat="";
					}
					else{
						if(driverLatLon.getPropertyAsString("lat").equalsIgnoreCase("anyType{}"))
						{
							driverLat="";
						}
						else
						{
							driverLat = driverLatLon.getPropertyAsString("lat");	
						}
					}
					System.out.println("driverLat=="+driverLat);
					
					if (driverLatLon.getPropertySafely("lon") == null) {
							driverLon="";
					}
					else{
						if(driverLatLon.getPropertyAsString("lon").equalsIgnoreCase("anyType{}"))
						{
							driverLon="";
						}
						else
						{
							driverLon = driverLatLon.getPropertyAsString("lon");	
						}
					}
					System.out.println("driverLon=="+driverLon);
					
					}
					catch(Exception e)
					{
						driverLat="";
						driverLon="";
						e.printStackTrace();
					}
					
					try{
						// The minutes value is later shown in the driver text and sent as minsAway
						// by reportDriverShown. A failure here only blanks it.
						if (bookingResult.getPropertySafely("displayMinutesAway") == null) {
								minutesAway="";
						}
						else{
							if(bookingResult.getPropertyAsString("displayMinutesAway").equalsIgnoreCase("anyType{}"))
							{
								minutesAway="";
							}
							else
							{
								minutesAway = bookingResult.getPropertyAsString("displayMinutesAway");	
							}
						}
						System.out.println("minutesAway=="+minutesAway);
						}
						catch(Exception e)
						{
							minutesAway="";
							e.printStackTrace();
						}
						
					
					try{
					if (bookingResult.getPropertySafely("displayMilesAway") == null) {
							milesAway="";
					}
					else{
						if(bookingResult.getPropertyAsString("displayMilesAway").equalsIgnoreCase("anyType{}"))
						{
							milesAway="";
						}
						else
						{
							milesAway = bookingResult.getPropertyAsString("displayMilesAway");	
						}
					}
					System.out.println("milesAway=="+milesAway);
					}
					catch(Exception e)
					{
						milesAway="";
						e.printStackTrace();
					}
					// The via loop has its own try, so a missing or malformed viaList leaves the
					// via lists empty or short and jobStatus is still read.
					try{
					SoapObject viaList = (SoapObject) bookingResult.getProperty("viaList");
					System.out.println("viaList=="+viaList);
					
					int count1 = viaList.getPropertyCount();
					System.out.println("count=="+count);
					
					for(int i=0;i<count1;i++)
					{
						// Each via element needs a viaLatLon child. When that child is missing,
						// viaAddress gets an entry while viaLat and viaLon do not, and the loop
						// stops.
						SoapObject viaResult = (SoapObject) viaList.getProperty(i);
						
						if (viaResult.getPropertySafely("viaAddress") == null) {
							viaAddress.add("");
						}
						else{
							if(viaResult.getPropertyAsString("viaAddress").equalsIgnoreCase("anyType{}"))
							{
								viaAddress.add("");
							}
							else
							{
								viaAddress.add(viaResult.getPropertyAsString("viaAddress"));	
							}
						}
						// get(i) reads the entry just added, because each pass adds exactly one
						// address before this line.
						System.out.println("viaAddress=="+viaAddress.get(i));
						
						SoapObject viaLatLon = (SoapObject) viaResult.getProperty("viaLatLon");
						System.out.println("viaLatLon=="+viaLatLon);
						
						if (viaLatLon.getPropertySafely("lat") == null) {
							viaLat.add("");
						}
						else{
							if(viaLatLon.getPropertyAsString("lat").equalsIgnoreCase("anyType{}"))
							{
								viaLat.add("");
							}
							else
							{
								viaLat.add(viaLatLon.getPropertyAsString("lat"));	
							}
						}
						System.out.println("viaLat=="+viaLat.get(i));
						
						if (viaLatLon.getPropertySafely("lon") == null) {
							viaLon.add("");
						}
						else{
							if(viaLatLon.getPropertyAsString("lon").equalsIgnoreCase("anyType{}"))
							{
								viaLon.add("");
							}
							else
							{
								viaLon.add(viaLatLon.getPropertyAsString("lon"));	
							}
						}
						System.out.println("viaLon=="+viaLon.get(i));
						
						
						}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						try{
					
						
						
						// jobStatus selects the route in showBooking. If it is left "", no route
						// is drawn and there is no follow-up report.
						if (bookingResult.getPropertySafely("jobStatus") == null) {
							jobStatus="";
						}
						else{
							if(bookingResult.getPropertyAsString("jobStatus").equalsIgnoreCase("anyType{}"))
							{
								jobStatus="";
							}
							else
							{
								jobStatus = bookingResult.getPropertyAsString("jobStatus");	
							}
						}
						System.out.println("jobStatus=="+jobStatus);
						
						
						}
						
						catch(Exception e)
						{
							e.printStackTrace();
						}
						
					
					
				}
				catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							mDialog.dismiss();
							Toast.makeText(RouteMap.this, "Failed to load the booking. Tap Refresh to try again.", Toast.LENGTH_SHORT).show();
						}
					});
					return false;
				}

			
		return true;
	}

	public void showBooking() {
		 
	    handler.post(new Runnable() {
	        public void run() {
	          
	            try{
	            	// The dismiss runs on the main thread via the handler. A failure to dismiss is
	            	// only logged, and drawing goes on.
	            	mDialog.dismiss();
	        } catch (Exception e) {
	        	try {
	    			e.printStackTrace();
	    		} catch (Exception ee) {
	    			ee.printStackTrace();
	    			return;
	    		}
	        }
	            try{
	            try{
	            	itemizedoverlay.clear();
					
	    		    mapView.getOverlays().clear();
	    		    mapView.invalidate();
	            }
	            catch(Exception e)
	            {
	            	e.printStackTrace();
	            }

	            pickupmap.setText(pickupAddress);
	            // minutesAway is put into the text as it is. When it is "", the sentence has an
	            // empty gap where the number would be.
	            txtyourdriver.setText("Your driver is on the way and will be with you in approximately "+minutesAway+" minutes");
	            
	            items = new ArrayList<GeoPoint>();
	            itemsZoom = new ArrayList<GeoPoint>();

	        	List<Overlay> mapOverlays = mapView.getOverlays();

	        	try{
	        	// GeoPoint takes integer microdegrees, so a latitude of "51.5" becomes 51.5 ×
	        	// 1,000,000 = 51500000. An empty or non-numeric string throws
	        	// NumberFormatException, which skips both markers.
	        	items.add(new GeoPoint((int) (Double.parseDouble(pickupLat) * 1000000), (int) (Double.parseDouble(pickupLon) * 1000000)));
	        	items.add(new GeoPoint((int) (Double.parseDouble(destLat) * 1000000), (int) (Double.parseDouble(destLon) * 1000000)));

        		drawable = getResources().getDrawable(R.drawable.map_icon);
        	    itemizedoverlay = new HelloItemizedOverlay(drawable,RouteMap.this);

        	    // Pickup gets map_icon. The destination marker uses the last entry, which is the
        	    // destination only when both points were added.
        	    overlayitem = new OverlayItem(items.get(0), "", "");
        	    itemizedoverlay.addOverlay(overlayitem);

            	mapOverlays.add(itemizedoverlay);

        		drawable = getResources().getDrawable(R.drawable.checkered_flag1);
        	    itemizedoverlay = new HelloItemizedOverlay(drawable,RouteMap.this);

        	    overlayitem = new OverlayItem(items.get(items.size()-1), "", "");
        	    itemizedoverlay.addOverlay(overlayitem);

            	mapOverlays.add(itemizedoverlay);

	        	}catch(Exception e)
	        	{
	        		e.printStackTrace();
	        	}
            	
            	// This parse has no inner try. Empty driver coordinates throw straight to the
            	// outer catch, which skips the driver marker, the route, the zoom and the ORT
            	// report.
            	items.add(new GeoPoint((int) (Double.parseDouble(driverLat) * 1000000), (int) (Double.parseDouble(driverLon) * 1000000)));
            	System.out.println("items==="+String.valueOf(items.get(items.size()-1)));

        		drawable = getResources().getDrawable(R.drawable.driver);
        	    itemizedoverlay = new HelloItemizedOverlay(drawable,RouteMap.this);

        	    // After three successful parses, the driver is at index 2, which is the index the
        	    // status branches below expect.
        	    overlayitem = new OverlayItem(items.get(items.size()-1), "", "");
        	    itemizedoverlay.addOverlay(overlayitem);

            	mapOverlays.add(itemizedoverlay);
            	
            	try{
            		// ORT and STP draw the route from pickup to driver, and POB draws it from
            		// destination to driver. Any other status draws no route and leaves itemsZoom
            		// empty, and the map keeps its view.
            		if (jobStatus.equalsIgnoreCase("ORT")) {
							itemsZoom.add(items.get(0));
							itemsZoom.add(items.get(2));
							// The Route comes back before it has any points. The overlay is added
							// at once and shows the line after the background fetch fills it and
							// redraws the map.
							Route route =directions(items.get(0), items.get(2));
					        RouteOverlay routeOverlay = new RouteOverlay(route, Color.GREEN);
					        mapView.getOverlays().add(routeOverlay);
			
					} else if (jobStatus.equalsIgnoreCase("STP")) {
						itemsZoom.add(items.get(0));
						itemsZoom.add(items.get(2));
						Route route =directions(items.get(0), items.get(2));
					    RouteOverlay routeOverlay = new RouteOverlay(route, Color.GREEN);
					    mapView.getOverlays().add(routeOverlay);
					} else if (jobStatus.equalsIgnoreCase("POB")) {
						itemsZoom.add(items.get(1));
						itemsZoom.add(items.get(2));

						// Under POB the "on the way" text is hidden and the route runs from the
						// destination to the driver.
						txtyourdriver.setVisibility(View.INVISIBLE);
						Route route =directions(items.get(1), items.get(2));
					    RouteOverlay routeOverlay = new RouteOverlay(route, Color.GREEN);
					    mapView.getOverlays().add(routeOverlay);
					}
            		
            		if(itemsZoom.size()!=0)
            		setzoom();
        		}
        		catch(Exception e)
        		{
        			e.printStackTrace();
        		}
            	
            	
            	// Only ORT starts the follow-up report. Setting flag to "pickedup" makes the new
            	// task call reportDriverShown instead of reloading, and that task's onPreExecute
            	// replaces mDialog with a new dialog.
            	if (jobStatus.equalsIgnoreCase("ORT")) {
            		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    				NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    				NetworkInfo mobileinfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    				NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
    				
    				boolean connected = false,connectedwifi = false,connectedmob=false;

    				if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
    					connected = true;
    					}
    				if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
    					connectedwifi = true;
    					}
    				if (mobileinfo != null && mobileinfo.isAvailable() && mobileinfo.isConnected()) {
    					connectedmob = true;
    					}

    				if (!connectedwifi&&!connected&&!connectedmob) {
    					Toast.makeText(RouteMap.this, "Failed to connect to internet. Check internet connection!", Toast.LENGTH_SHORT).show();
    				}
    				else
    				{
    					flag = "pickedup";
    					task = new ThreadPreLoader(RouteMap.this);
    					task.execute();
    					handler = new Handler(Looper.getMainLooper());
    				}
                }
	            }
	            catch(Exception e)
	            {
	            	e.printStackTrace();
	            }
	}
    });
	}
	
	/**
	 * Sends minutesAway for this job to the driverMapLocationShown SOAP method. It returns false
	 * only when cancelled, and any SOAP or network error is logged and still returns true.
	 */
	public boolean reportDriverShown()  {
		try{
				if(bCancelled){
					bCancelled = false;
					return false;
	}
				WebService con1 = new WebService();
				SoapObject request = new SoapObject(getString(R.string.NAMESPACE),getString(R.string.METHODdriverMapLocationShown));
				request.addProperty("companyID", companyID);
				request.addProperty("companyPass", companyPass);
				request.addProperty("mobileNumber", mobilenumber);
				request.addProperty("password", password);
				request.addProperty("jobID", jobID);
				request.addProperty("minsAway", minutesAway);
				
				// The response is only printed, so a rejected report looks the same as an accepted
				// one.
				SoapObject response = con1.soap(request,getString(R.string.manageBookingsENDPOINT),getString(R.string.SOAPACTIONdriverMapLocationShown));
				System.out.println("response=="+response);

		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;

	}
	/**
	 * Last step of the "pickedup" run: it dismisses the progress dialog on the main thread through
	 * the handler and changes nothing on the map.
	 */
	public void closeReportDialog() {
		 
	    handler.post(new Runnable() {
	        public void run() {
	          
	            try{
					mDialog.dismiss();
	        } catch (Exception e) {
	        	try{
	        		e.printStackTrace();
	        	}
	        	catch(Exception ee)
	        	{
	        		ee.printStackTrace();
	        	}
	        }
	            
	}
		
});
	}

	/**
	 * Builds a Google Directions query in decimal degrees: latitudeE6 51500000 / 1E6 gives 51.5,
	 * so the URL contains origin=51.5,lon&destination=lat,lon with driving mode.
	 */
	private Route directions(final GeoPoint start, final GeoPoint dest){
	    String jsonURL = "http://maps.google.com/maps/api/directions/json?";
	    StringBuffer sBuf = new StringBuffer(jsonURL);
	    sBuf.append("origin=");
	    sBuf.append(start.getLatitudeE6() / 1E6);
	    sBuf.append(',');
	    sBuf.append(start.getLongitudeE6() / 1E6);
	    sBuf.append("&destination=");
	    sBuf.append(dest.getLatitudeE6() / 1E6);
	    sBuf.append(',');
	    sBuf.append(dest.getLongitudeE6() / 1E6);
	    sBuf.append("&sensor=true&mode=driving");
	    // The parser fetches and decodes the directions JSON in the background, as Android allows
	    // no network on the main thread. The route is returned empty and gets its points, and the
	    // map is redrawn, when the fetch is done.
	    final Parser parser = new GoogleParser(sBuf.toString());
	    final Route r = new Route();
	    new AsyncTask<Void, Void, Route>() {
	        protected Route doInBackground(Void... params) {
	            return parser.parse();
	        }
	        protected void onPostExecute(Route fetched) {
	            // Runs on the main thread, so adding the points and calling invalidate are allowed
	            // to touch the map.
	            r.points.addAll(fetched.points);
	            mapView.invalidate();
	        }
	    }.execute();
	    return r;
	}
	

	/**
	 * Fits the map to the bounding box of itemsZoom, which must hold at least one point. With
	 * none, the min and max values stay at their sentinel values.
	 */
	private void setzoom()
	{
		int minLat = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE;
		for (GeoPoint item : itemsZoom) {
		   int lat = item.getLatitudeE6();
		   int lon = item.getLongitudeE6();
	
		   maxLat = Math.max(lat, maxLat);
		   minLat = Math.min(lat, minLat);
		   maxLon = Math.max(lon, maxLon);
		   minLon = Math.min(lon, minLon);
		}
		
		// The span is widened by 1.5 so the markers are not on the edge of the view. For example,
		// latitudes 51000000 and 51020000 give a span of 20000, which becomes 30000 microdegrees.
		double fitFactor = 1.5; 
		mapView.getController().zoomToSpan((int)(Math.abs(maxLat - minLat) * fitFactor), (int)(Math.abs(maxLon - minLon) * fitFactor));
		// The centre is the midpoint of the box. The sums fit in an int because microdegree
		// magnitudes are at most 180000000 each.
		mapView.getController().animateTo(new GeoPoint( (maxLat + minLat)/2, (maxLon + minLon)/2 ));
	}
	
	/**
	 * MapActivity requires this override. It returns false whether or not a route overlay is
	 * drawn.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	
	/**
	 * The booking is reloaded every time the activity comes to the foreground, including the first
	 * time after onCreate. A missing network only shows the Toast and leaves the map as it was.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The via lists are cleared here as well as in loadBooking, so they are empty whenever no
		// load has finished since the resume.
		viaAddress = new ArrayList<String>();
		viaLat = new ArrayList<String>();
		viaLon = new ArrayList<String>();
		
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileinfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
		
		boolean connected = false,connectedwifi = false,connectedmob = false;

		if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
			connected = true;
			}
		if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
			connectedwifi = true;
			}
		if (mobileinfo != null && mobileinfo.isAvailable() && mobileinfo.isConnected()) {
			connectedmob = true;
			}

		if (!connectedwifi&&!connected&&!connectedmob) {
			Toast.makeText(this, "Failed to connect to internet. Check internet connection!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			
			
			flag = "onway";
			task = new ThreadPreLoader(this);
			task.execute();
			handler = new Handler(Looper.getMainLooper());
			
		}

	}

	/**
	 * The most recently started task. The dialog's cancel listener cancels this one, so a newer
	 * task replaces the target of any cancel.
	 */
	private ThreadPreLoader task;

	/**
	 * A single run does one step chosen by flag: it shows a cancellable progress dialog, runs the
	 * SOAP call in the background, then hands off to showBooking or closeReportDialog.
	 */
	public class ThreadPreLoader extends AsyncTask<Object, String, Void> {

		private Activity mActivity;
		
		public ThreadPreLoader(Activity activity) {
			mActivity = activity;
		}
		
		@Override
		protected void onPreExecute() {
			
			// A new dialog is created for each run and stored in the shared mDialog, which the
			// loading, drawing and closing methods all dismiss.
			mDialog = new ProgressDialog(mActivity);
	        mDialog.setMessage("Loading Data...");
	        // The flag is reset so that a cancel from an earlier run does not stop this one before
	        // it starts.
	        bCancelled = false;
	        mDialog.setOnCancelListener(new OnCancelListener(){
				public void onCancel(DialogInterface dialog) {
					// cancel(true) marks the task cancelled, so the isCancelled() check in
					// afterFetch suppresses the map update.
					if(task != null && task.getStatus() != Status.FINISHED)
					task.cancel(true);
					bCancelled = true;
				}
	        });
	        mDialog.show();
		}
		
		@Override
		protected Void doInBackground(Object... params) {
			// flag is read when the background work starts. Any value other than "onway" or
			// "pickedup" makes the task do nothing, and the dialog stays open.
			if(flag.trim().equalsIgnoreCase("onway"))
			{
				// When loadBooking returns false, after a cancel or a failed load, no redraw
				// happens and the map keeps its previous overlays.
				if(loadBooking())
				{
					// afterFetch() is declared below and is not an AsyncTask callback, so it runs
					// on the background thread right after the SOAP call. That is why
					// showBooking and closeReportDialog post their work through handler to the
					// main looper.
					afterFetch();
				}
			}
			else if(flag.trim().equalsIgnoreCase("pickedup"))
			{
				if(reportDriverShown())
				{
					afterFetch();
				}
			}
			return null;
		}

		protected void onProgressUpdate(String msg) {
			mDialog.setMessage(msg);
		}
		
		protected void afterFetch() {
			
			// The dialog is dismissed before the isCancelled check, so it closes even when the
			// task was cancelled.
			mDialog.dismiss();
			
			if(!isCancelled())
			{

				// flag is read again here. A task started in the meantime could have changed it,
				// so this branch depends on that value and not on the one read when the task
				// began.
				if(flag.trim().equalsIgnoreCase("onway"))
				{
					showBooking();
				}
				else if(flag.trim().equalsIgnoreCase("pickedup"))
				{
					closeReportDialog();
				}
			}
		}
	}
	

}
