/*
 * Lays out the booking form and opens EnterAddress for the pickup field, the destination field or
 * a new drop. Each Intent tells EnterAddress which one it serves and whether the checkbox asks for
 * a postcode search. The from and to fields and their coordinates are static, so EnterAddress
 * writes into the form that created them last. Drops alone come back as a result and are shown as
 * text rows in droplist.
 */
package com.galratra.akcars.taxibooker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The booking form, the app's launcher. EnterAddress fills edtfrom and edtto and their
 * coordinates directly, and returns each added drop as its result.
 */
public class AddBookingInfo extends Activity {

	/**
	 * Coordinates kept as text; the tests read back what EnterAddress stored, such as "51.3597"
	 * for a pick in Broadstairs.
	 */
	public static String fromlat, fromlong, tolat, tolong;
	/**
	 * Static so that EnterAddress can reach them; every onCreate points them at the views of the
	 * newest form.
	 */
	public static EditText edtfrom, edtto;
	CheckBox chkpostcode;
	Button btnadddrop;
	LinearLayout droplist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Has to come before setContentView, because Android refuses window features once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.addbookinginfo);

		edtfrom = (EditText) findViewById(R.id.edtfrom);
		edtto = (EditText) findViewById(R.id.edtto);
		chkpostcode = (CheckBox) findViewById(R.id.chkpostcode);
		btnadddrop = (Button) findViewById(R.id.btnadddrop);
		droplist = (LinearLayout) findViewById(R.id.droplist);

		edtfrom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Started without a result, since EnterAddress fills edtfrom and the from
				// coordinates itself.
				startActivity(enterAddress("from"));
			}
		});

		edtto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(enterAddress("to"));
			}
		});

		btnadddrop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// "view" is the index the new drop takes in the list; EnterAddress hands it back.
				startActivityForResult(enterAddress("adddrop").putExtra("view", droplist.getChildCount()), 1);
			}
		});
	}

	private Intent enterAddress(String address) {
		Intent intent = new Intent(AddBookingInfo.this, EnterAddress.class);
		intent.putExtra("address", address);
		// Read at every tap, so changing the checkbox takes effect on the next field opened.
		intent.putExtra("addresstype", chkpostcode.isChecked() ? "postal" : "textaddress");
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so every OK result is taken as a drop; a cancelled pick
		// adds nothing.
		if(resultCode == RESULT_OK)
		{
			TextView drop = new TextView(AddBookingInfo.this);
			drop.setText(data.getStringExtra("newaddress"));
			// The index is the row count taken when the drop was started, so with two rows listed
			// the new one goes in at 2, the end; without the extra it is appended.
			droplist.addView(drop, data.getIntExtra("view", droplist.getChildCount()));
		}
	}
}
