/*
 * Lets the user look up a pickup, destination or drop-off address by free text or by postal code,
 * and hands the chosen address and coordinates back to the booking screen. onCreate reads the mode
 * extras and the stored login values, and reloads a saved history of earlier picks from shared
 * preferences. The search button starts one of two background SOAP tasks. Each task refills the
 * parallel suggest lists and posts a UI update. A list tap reads either the fresh results or the
 * history, depending on whether suggest is empty, saves new picks to the front of the history,
 * then finishes the activity.
 */
package com.galratra.akcars.taxibooker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.ksoap2.serialization.SoapObject;

public class EnterAddress extends Activity {

	private TextView txtwelcome;
	ListView listaddress;
	EditText edtaddress;
	Button btnaddress,btncall;
	/**
	 * Mode from the caller: "from", "to" or "adddrop". It decides where a tapped address is
	 * delivered.
	 */
	private String address="";
	/**
	 * Search kind: "textaddress" or "postal". It picks the hint, the task started and the alert
	 * texts. With any other value, a non-empty search does nothing.
	 */
	private String addresstype="";
	/**
	 * Read from the extras only in "adddrop" mode, and returned unchanged in the result intent.
	 */
	private int view;
	protected String username="";
	SharedPreferences langPrefs;
	protected String companyID="";
	protected String companyPass="";
	/**
	 * Number dialled by the call button, loaded from preferences.
	 */
	protected String ThanetmobileNumber="";
	ProgressBar bar;
	/**
	 * Current search results. The three lists run in parallel: index i of each describes the same
	 * address. While suggest is empty, the list on screen is the history.
	 */
	public List<String> suggest;
	public List<String> suggeststrLat;
	public List<String> suggeststrLon;
	/**
	 * Hold the last entry parsed by a search task and are overwritten on each loop pass.
	 */
	public String strAddress="";
	public String strLat="";
	public String strLon="";
	public ArrayAdapter<String> aAdapter;
	public String data;
	/**
	 * Saved history, newest first, kept parallel like the suggest lists. The capacity of 20 is
	 * only an initial size, not a limit.
	 */
	ArrayList<String> jarraysuggest;
	ArrayList<String> jarraysuggeststrLat;
	ArrayList<String> jarraysuggeststrLon;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.enteraddress);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 

		Bundle extras = getIntent().getExtras();

		if(extras == null) {

			address = "";
			addresstype = "";
		}
		else
		{
			address = extras.getString("address");
			addresstype = extras.getString("addresstype");

			// The view value is only present for a drop-off edit, so it is only read in that mode.
			if(address.trim().equalsIgnoreCase("adddrop"))
			{
				view=extras.getInt("view");
			}
			
		}
		suggest = new ArrayList<String>();
		suggeststrLat = new ArrayList<String>();
		suggeststrLon = new ArrayList<String>();
		
		// previously chosen addresses, restored from preferences
		jarraysuggest = new ArrayList<String>(20);
    	jarraysuggeststrLat = new  ArrayList<String>(20);
    	jarraysuggeststrLon = new  ArrayList<String>(20);
    	
    	langPrefs = getSharedPreferences("langPrefs",Context.MODE_PRIVATE);
   		// The username falls back to the field's own initial value, the empty string.
   		username=langPrefs.getString("username", username);
   		companyID=langPrefs.getString("companyID", "");
        companyPass=langPrefs.getString("companyPass", "");
        ThanetmobileNumber=langPrefs.getString("ThanetmobileNumber", "");
        
        
        // These three keys hold JSON arrays written together by the list click handler, so they
        // reload in step with one another.
        String jsonArrayString1 = langPrefs.getString("suggest", null);
		String jsonArrayString2 = langPrefs.getString("suggeststrLat", null);
		String jsonArrayString3 = langPrefs.getString("suggeststrLon", null);
		
		// Any exception while parsing is printed, and that history list keeps whatever entries
		// were added before it.
		try {
            JSONArray jsonArray1 = new JSONArray(jsonArrayString1);
            if (jsonArray1 != null) {
                int len = jsonArray1.length();
                for (int i=0;i<len;i++){
                   jarraysuggest.add(jsonArray1.get(i).toString());
                }
            }
        } catch (Exception e1) {
                    e1.printStackTrace();
        }
		
		try {
            JSONArray jsonArray1 = new JSONArray(jsonArrayString2);
            if (jsonArray1 != null) {
                int len = jsonArray1.length();
                for (int i=0;i<len;i++){
                   jarraysuggeststrLat.add(jsonArray1.get(i).toString());
                }
            }
        } catch (Exception e1) {
                    e1.printStackTrace();
        }
		
		try {
            JSONArray jsonArray1 = new JSONArray(jsonArrayString3);
            if (jsonArray1 != null) {
                int len = jsonArray1.length();
                for (int i=0;i<len;i++){
                   jarraysuggeststrLon.add(jsonArray1.get(i).toString());
                }
            }
        } catch (Exception e1) {
                    e1.printStackTrace();
        }
		
		txtwelcome = (TextView) findViewById(R.id.txtwelcomeenteraddress);
		edtaddress = (EditText) findViewById(R.id.edtsearchadd);
		listaddress= (ListView) findViewById(R.id.addresslist);
		bar = (ProgressBar) findViewById( R.id.imageprogressbar );
		btnaddress=(Button) findViewById(R.id.btnsearchadd);
		btncall=(Button) findViewById(R.id.btncallenteraddress);
		txtwelcome.setText(username);
		
		edtaddress.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The focus request and forced keyboard, together with SOFT_INPUT_STATE_VISIBLE, open
        // typing straight away.
        imgr.showSoftInput(edtaddress, InputMethodManager.SHOW_FORCED);
        
        if(addresstype.trim().equalsIgnoreCase("textaddress"))
		{
			edtaddress.setHint("Enter Address");
		}
		else
		if(addresstype.trim().equalsIgnoreCase("postal"))
		{
			edtaddress.setHint("Enter Postal Code");
		}
    	
		// History is shown at start only when there is some. Otherwise the list and progress bar
		// keep their layout state.
		try
        {
			if(jarraysuggest.size()!=0)
			{
				aAdapter = new ArrayAdapter<String>(EnterAddress.this, R.layout.row,R.id.company, jarraysuggest);
				listaddress.setAdapter(aAdapter);
				
				bar.setVisibility(View.INVISIBLE);
				listaddress.setVisibility(View.VISIBLE);
			}	
        }
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
        
		btncall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try
				{
					// getCurrentFocus can return null, and then getWindowToken throws. The try
					// keeps that from stopping the dialog below.
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.hideSoftInputFromWindow(EnterAddress.this.getCurrentFocus().getWindowToken(), 
															InputMethodManager.HIDE_NOT_ALWAYS);    		
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}        	
			
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(EnterAddress.this);
				alertDialog.setTitle("");
				alertDialog.setMessage("Are you sure want to call?");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						// ACTION_CALL dials at once rather than opening the dialer, so it needs
						// the phone-call permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+ThanetmobileNumber));
						startActivity(callIntent);
					}
				});
				alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
					}
				});
				alertDialog.show();
			
			}
		});	
		
		btnaddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String newText="";
				
				try
				{
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.hideSoftInputFromWindow(EnterAddress.this.getCurrentFocus().getWindowToken(), 
															InputMethodManager.HIDE_NOT_ALWAYS);    		
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				// The text is trimmed first, so input made only of spaces counts as empty.
				if(!edtaddress.getText().toString().trim().equalsIgnoreCase(""))
				{
					if(addresstype.trim().equalsIgnoreCase("textaddress"))
					{
						bar.setVisibility(View.VISIBLE);
						newText=edtaddress.getText().toString().trim();
						new getJsontextaddress().execute(newText);
					}
					else
					if(addresstype.trim().equalsIgnoreCase("postal"))
					{
						// Because of the trim, any space found here is inside the code, and the
						// code is sent as typed.
						if(edtaddress.getText().toString().trim().indexOf(" ")>=0)
						{                       
							bar.setVisibility(View.VISIBLE);
							newText=edtaddress.getText().toString().trim();
							new getJsonpostal().execute(newText);
						} 
						else 
						if((edtaddress.getText().toString().trim().length()>=5))
						{
							// insert the space before the inward code (last three characters)
							String tempPCode=edtaddress.getText().toString().trim();
							// Without a space, the last three characters are split off as the
							// inward part, e.g. "AB12CD" (6 chars) becomes "AB1 2CD". Input under
							// 5 characters with no space is rejected below, and input that already
							// holds a space is sent unchanged.
							tempPCode=tempPCode.substring(0, tempPCode.length()-3)+" "+tempPCode.substring(tempPCode.length()-3, tempPCode.length());
							bar.setVisibility(View.VISIBLE);
							new getJsonpostal().execute(tempPCode.trim());
						}
						else
						{
							// Reached for postal input under five characters with no space.
							bar.setVisibility(View.INVISIBLE);
							AlertDialog alertDialog = new AlertDialog.Builder(EnterAddress.this).create();
							alertDialog.setTitle("");
							alertDialog.setMessage("" +
									"Please enter valid postal code");
							alertDialog.setButton("OK",                         
							        new DialogInterface.OnClickListener() {
								    public void onClick(DialogInterface dialog, int which) {
								    } }); 
							alertDialog.show();
						}
					}
				}						
				else
				{
					// Empty input starts no search. It shows a prompt matching the search kind,
					// and none for an unknown kind.
					bar.setVisibility(View.INVISIBLE);
					
					if(addresstype.trim().equalsIgnoreCase("textaddress"))
					{
						AlertDialog alertDialog = new AlertDialog.Builder(EnterAddress.this).create();
						alertDialog.setTitle("");
						alertDialog.setMessage("" +
								"Please enter address");
						alertDialog.setButton("OK",                         
						        new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) {
							    } }); 
						alertDialog.show();
					}
					else
					if(addresstype.trim().equalsIgnoreCase("postal"))
					{
						AlertDialog alertDialog = new AlertDialog.Builder(EnterAddress.this).create();
						alertDialog.setTitle("");
						alertDialog.setMessage("" +
								"Please enter postal code");
						alertDialog.setButton("OK",                         
						        new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) {
							    } }); 
						alertDialog.show();
					}
				}				
			}	
		});	
		
		listaddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
	    	// The empty-suggest test matches what the adapter shows, so position indexes the
	    	// history lists here and the result lists in the other branch.
	    	if(suggest.size()==0)
	    	{
	    		String newaddress = jarraysuggest.get(position);
	        	
	        	if(address.trim().equalsIgnoreCase("from"))
	        	{
	        		AddBookingInfo.fromlat = jarraysuggeststrLat.get(position);
	            	AddBookingInfo.fromlong = jarraysuggeststrLon.get(position);
	            	// Writes straight into AddBookingInfo's static fields and its text field
	            	// rather than returning a result.
	            	AddBookingInfo.edtfrom.setText(newaddress);
	        	}
	        	else
	        	if(address.trim().equalsIgnoreCase("to"))
	        	{
	        		AddBookingInfo.tolat = jarraysuggeststrLat.get(position);
	            	AddBookingInfo.tolong = jarraysuggeststrLon.get(position);
	            	AddBookingInfo.edtto.setText(newaddress);
	        	}
	        	else
	        	if(address.trim().equalsIgnoreCase("adddrop"))
	        	{
	        		// Only the drop-off mode returns data through setResult. The caller reads
	        		// newaddress, droplat, droplong and view.
	        		final Intent ret = new Intent();
			        ret.putExtra("newaddress", newaddress);
			    	ret.putExtra("droplat",  jarraysuggeststrLat.get(position));
			    	ret.putExtra("droplong",  jarraysuggeststrLon.get(position));
			    	ret.putExtra("view", view);
			    	setResult(RESULT_OK, ret);
	        	}
	    	}
	    	else 
	    	if(suggest.size()!=0)
	    	{
	    		// remember the chosen address at the top of the history
	    		jarraysuggest.add(0, suggest.get(position));
	    		jarraysuggeststrLat.add(0, suggeststrLat.get(position));
	    		jarraysuggeststrLon.add(0, suggeststrLon.get(position));
	    		
	    		// The whole history is serialised again on each pick. Each pick adds one entry, so
	    		// an address chosen twice is stored twice.
	    		JSONArray jsArray1 = new JSONArray(jarraysuggest);
	    		JSONArray jsArray2 = new JSONArray(jarraysuggeststrLat);
	    		JSONArray jsArray3 = new JSONArray(jarraysuggeststrLon);
	    		
	    		langPrefs = getSharedPreferences("langPrefs",Context.MODE_PRIVATE);
	    		SharedPreferences.Editor editor = langPrefs.edit();
	    	    editor.putString("suggest", jsArray1.toString());
	    	    editor.putString("suggeststrLat", jsArray2.toString());
	    	    editor.putString("suggeststrLon", jsArray3.toString());
	    	    // commit writes synchronously, so the history is saved before finish below runs.
	    	    editor.commit();
	    		
	    		System.out.println("jsArray1.toString()"+jsArray1.toString());
	    		
	    		String newaddress = suggest.get(position);
	        	
	        	if(address.trim().equalsIgnoreCase("from"))
	        	{
	        		AddBookingInfo.fromlat = suggeststrLat.get(position);
	            	AddBookingInfo.fromlong = suggeststrLon.get(position);
	            	AddBookingInfo.edtfrom.setText(newaddress);
	        	}
	        	else
	        	if(address.trim().equalsIgnoreCase("to"))
	        	{
	        		AddBookingInfo.tolat = suggeststrLat.get(position);
	            	AddBookingInfo.tolong = suggeststrLon.get(position);
	            	AddBookingInfo.edtto.setText(newaddress);
	        	}
	        	else
	        	if(address.trim().equalsIgnoreCase("adddrop"))
	        	{
	        		final Intent ret = new Intent();
			        ret.putExtra("newaddress", newaddress);
			    	ret.putExtra("droplat",  suggeststrLat.get(position));
			    	ret.putExtra("droplong",  suggeststrLon.get(position));
			    	ret.putExtra("view", view);
			    	setResult(RESULT_OK, ret);
	        	}
			}
	    	// Every tap ends the activity, even when address matches none of the three modes.
	    	finish();
	    	
	    }
	    });		
	}
	
	/**
	 * Looks up addresses for a postal code and shows them. It does all its work in doInBackground
	 * and returns nothing.
	 */
	class getJsonpostal extends AsyncTask<String, String, String> {
		// set when the call fails, so the failure is told and no old results are shown
		boolean failed;
		@Override
		protected String doInBackground(String... key) {
			// Only the first argument is used.
			String newText=key[0];
			
			newText=newText.trim();
			
			
			try {
				WebService con1 = new WebService();

				// The SOAP method, namespace, endpoint and action come from string resources. The
				// request carries the code plus the stored company credentials.
				SoapObject request1 = new SoapObject(getString(R.string.NAMESPACE),getString(R.string.METHODgetAddressListforPostCode));

				request1.addProperty("postCode", newText);
				request1.addProperty("companyID", companyID);
				request1.addProperty("companyPass", companyPass);
				
				
				SoapObject response1 = con1.soap(request1,getString(R.string.placeBookingENDPOINT),
						getString(R.string.SOAPACTIONgetAddressListforPostCode));

				System.out.println("response=="+response1);

				// Each child of the result is one address, with strAddress, strLat and strLon read
				// by name. A missing child or property throws into the outer catch.
				SoapObject getAddressListforPostCodeResult = (SoapObject) response1.getProperty("getAddressListforPostCodeResult");
				
				Log.d("getAddressListforPostCodeResult",getAddressListforPostCodeResult+"");
				int count=getAddressListforPostCodeResult.getPropertyCount();
				Log.d("count",count+"");
				
				SoapObject shortSoapObject;

				// Fresh lists are built before the loop. On an exception anywhere here, suggest is
				// emptied and the UI step lists the history and tells of the failure.
				suggest = new ArrayList<String>();
				suggeststrLat = new ArrayList<String>();
				suggeststrLon = new ArrayList<String>();
				
				try
				{
					suggest.clear();
					suggeststrLat.clear();
					suggeststrLon.clear();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				// One pass per address, appending to all three lists so that they stay the same
				// length.
				for(int i=0;i<count;i++)
				{
					shortSoapObject=(SoapObject) getAddressListforPostCodeResult.getProperty(i);
					Log.d("shortSoapObject",shortSoapObject+"");
				
					strAddress=shortSoapObject.getPropertyAsString("strAddress");
					Log.d("strAddress",String.valueOf(shortSoapObject.getPropertyAsString("strAddress")));
					suggest.add(strAddress);
					
					strLat=shortSoapObject.getPropertyAsString("strLat");
					Log.d("strLat",String.valueOf(shortSoapObject.getPropertyAsString("strLat")));
					suggeststrLat.add(strLat);
					strLon=shortSoapObject.getPropertyAsString("strLon");
					Log.d("strLon",String.valueOf(shortSoapObject.getPropertyAsString("strLon")));
					suggeststrLon.add(strLon);
				}
			} catch (Exception e) {
				// A failure leaves the latitude and longitude lists as they were, but suggest is
				// emptied. The click handler therefore reads the history.
				System.out.println("Soap Object Excpetion = " + e);
				failed = true;
				suggest = new ArrayList<String>();
			}

			// The UI step is posted from the worker thread instead of using onPostExecute, so it
			// can run after doInBackground returns.
			EnterAddress.this.runOnUiThread(new Runnable() {
				public void run() {
					
					bar.setVisibility(View.INVISIBLE);
					// A result whose only address is "-2" is handled like a failure, with its own
					// alert text. An empty result, however, shows an empty list with no alert.
					if(!failed && !suggest.toString().equalsIgnoreCase("[-2]"))
					{
						aAdapter = new ArrayAdapter<String>(EnterAddress.this, R.layout.row,R.id.company, suggest);
						listaddress.setAdapter(aAdapter);
						listaddress.setVisibility(View.VISIBLE);
					}
					else
					{
						// The history is listed again, so a pick must read it, not the "-2" row.
						suggest.clear();
						if(jarraysuggest.size()!=0)
						{
							aAdapter = new ArrayAdapter<String>(EnterAddress.this, R.layout.row,R.id.company, jarraysuggest);
							listaddress.setAdapter(aAdapter);
							listaddress.setVisibility(View.VISIBLE);
						}
						else
						{
							listaddress.setVisibility(View.GONE);
						}
						
						AlertDialog alertDialog = new AlertDialog.Builder(EnterAddress.this).create();
						alertDialog.setTitle("");
						alertDialog.setMessage("" +
								(failed ? "Search failed, please try again" : "Please enter valid post code"));
						alertDialog.setButton("OK",                         
						        new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) {
							    } }); 
						alertDialog.show();
					}
					System.out.println("suggest=="+suggest);
					System.out.println("suggeststrLat=="+suggeststrLat);
					System.out.println("suggeststrLon=="+suggeststrLon);
				}
			});
			return null;
		}
	}
	
	/**
	 * Looks up addresses from a line of text. It has the same shape as the postal task, but an
	 * empty result, not a "-2" entry, triggers the fallback and alert.
	 */
	class getJsontextaddress extends AsyncTask<String, String, String> {
		boolean failed;
		@Override
		protected String doInBackground(String... key) {
			String newText=key[0];
			
			newText=newText.trim();
			
			try {
				WebService con1 = new WebService();

				SoapObject request1 = new SoapObject(getString(R.string.NAMESPACE),getString(R.string.METHODgetAddressListforText));

				// The whole trimmed text is sent as the search line, without reformatting.
				request1.addProperty("searchAddressLine", newText);
				request1.addProperty("companyID", companyID);
				request1.addProperty("companyPass", companyPass);
				
				
				SoapObject response1 = con1.soap(request1,getString(R.string.placeBookingENDPOINT),
						getString(R.string.SOAPACTIONgetAddressListforText));

				System.out.println("response=="+response1);

				// The list is read from getAddressListforTextResult, one child per address, each
				// with strAddress, strLat and strLon.
				SoapObject getAddressListforTextResult = (SoapObject) response1.getProperty("getAddressListforTextResult");
				
				Log.d("getAddressListforTextResult",getAddressListforTextResult+"");
				int count=getAddressListforTextResult.getPropertyCount();
				Log.d("count",count+"");
				
				SoapObject shortSoapObject;

				suggest = new ArrayList<String>();
				suggeststrLat = new ArrayList<String>();
				suggeststrLon = new ArrayList<String>();
				
				try
				{
					suggest.clear();
					suggeststrLat.clear();
					suggeststrLon.clear();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				// Appends to the three lists together, so an index picked in the list finds
				// matching coordinates.
				for(int i=0;i<count;i++)
				{
					shortSoapObject=(SoapObject) getAddressListforTextResult.getProperty(i);
					Log.d("shortSoapObject",shortSoapObject+"");
				
					strAddress=shortSoapObject.getPropertyAsString("strAddress");
					Log.d("shortSoapObject1",String.valueOf(shortSoapObject.getPropertyAsString("strAddress")));
					suggest.add(strAddress);
					
					strLat=shortSoapObject.getPropertyAsString("strLat");
					Log.d("strLat",String.valueOf(shortSoapObject.getPropertyAsString("strLat")));
					suggeststrLat.add(strLat);
					strLon=shortSoapObject.getPropertyAsString("strLon");
					Log.d("strLon",String.valueOf(shortSoapObject.getPropertyAsString("strLon")));
					suggeststrLon.add(strLon);
				}
			} catch (Exception e) {
				// Setting failed here chooses the retry message over the invalid-address one in
				// the UI step.
				System.out.println("Soap Object Excpetion = " + e);
				failed = true;
				suggest = new ArrayList<String>();
			}

			EnterAddress.this.runOnUiThread(new Runnable() {
				public void run() {
					
					bar.setVisibility(View.INVISIBLE);
					// An empty result or a failed call falls back to the saved history when there is
					// any, or hides the list, and then shows the alert.
					if(!suggest.toString().equalsIgnoreCase("[]"))
					{
						// A non-empty suggest makes the click handler read the result lists, which
						// matches the adapter set here.
						aAdapter = new ArrayAdapter<String>(EnterAddress.this, R.layout.row,R.id.company, suggest);
						listaddress.setAdapter(aAdapter);
						
						listaddress.setVisibility(View.VISIBLE);
					}
					else
					{
						if(jarraysuggest.size()!=0)
						{
							aAdapter = new ArrayAdapter<String>(EnterAddress.this, R.layout.row,R.id.company, jarraysuggest);
							listaddress.setAdapter(aAdapter);
							listaddress.setVisibility(View.VISIBLE);
						}
						else
						{
							listaddress.setVisibility(View.GONE);
						}
						
						AlertDialog alertDialog = new AlertDialog.Builder(EnterAddress.this).create();
						alertDialog.setTitle("");
						// Both cases end the same way. Only the message depends on whether the
						// call threw.
						alertDialog.setMessage("" +
								(failed ? "Search failed, please try again" : "Please enter valid address"));
						alertDialog.setButton("OK",                         
						        new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int which) {
							    } }); 
						alertDialog.show();
					}
					System.out.println("suggest=="+suggest);
					System.out.println("suggeststrLat=="+suggeststrLat);
					System.out.println("suggeststrLon=="+suggeststrLon);
				}
			});
			// The return value is unused: all output goes through the fields and the posted
			// Runnable.
			return null;
		}
	}
}
