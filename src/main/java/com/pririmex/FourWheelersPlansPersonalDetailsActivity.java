/*
 * Shows the personal details held in the first entry of the shared Constants.list_selected_plan
 * list, lets the user edit them, and then moves on to the vehicle details screen. onCreate binds
 * the eight fields and the two click targets, and init then fills each field from that entry.
 * onClick checks the trimmed values in a fixed order. Only when every check passes does it write
 * them back to the same entry and start FourWheelersPlansVehicalDetailsActivity. The list must
 * hold at least one entry before this screen opens, because index 0 is read with no size check.
 */
package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pririmex.utils.Constants;
import com.pririmex.utils.Validation;

public class FourWheelersPlansPersonalDetailsActivity extends Activity implements View.OnClickListener
{
	
	/**
	 * The activity itself, used as the context for the alert dialogs and for the intent to the
	 * next screen.
	 */
	private Context mContext=FourWheelersPlansPersonalDetailsActivity.this;
	private EditText et_name,et_phone,et_email,et_address,et_city,et_state,et_country,et_postcode;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_four_wheelers_personal_plans_details);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone=(EditText) findViewById(R.id.et_phone);
		et_email=(EditText) findViewById(R.id.et_email);
		et_address=(EditText) findViewById(R.id.et_address);
		et_city=(EditText) findViewById(R.id.et_city);
		et_state=(EditText) findViewById(R.id.et_state);
		et_country=(EditText) findViewById(R.id.et_country);
		et_postcode=(EditText) findViewById(R.id.et_postcode);
		Button tv_next=(Button) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
		ImageView iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		// init must run after the lookups above, because it writes into the fields they bind.
		init();
	}
	public void init()
	{
		// Each field is filled from the same entry that the Next button later updates, so
		// returning to this screen shows the last saved values.
		et_name.setText(Constants.list_selected_plan.get(0).getName());
		et_email.setText(Constants.list_selected_plan.get(0).getEmail());
		et_phone.setText(Constants.list_selected_plan.get(0).getPhone());
		et_address.setText(Constants.list_selected_plan.get(0).getAddress());
		et_city.setText(Constants.list_selected_plan.get(0).getCity());
		et_postcode.setText(Constants.list_selected_plan.get(0).getPincode());
		et_state.setText(Constants.list_selected_plan.get(0).getState());
		et_country.setText(Constants.list_selected_plan.get(0).getCountry());
	}

	@Override
	public void onClick(View view)
	{
		int id=view.getId();
		switch (id)
		{
		case R.id.iv_back:
			onBackPressed();
			
			break;
			
		case R.id.tv_next:
			// Every value is trimmed, so a field holding only spaces counts as empty in the checks
			// below.
			String name=et_name.getText().toString().trim();
			String email=et_email.getText().toString().trim();
			String phone=et_phone.getText().toString().trim();
			String address=et_address.getText().toString().trim();
			String city=et_city.getText().toString().trim();
			String state=et_state.getText().toString().trim();
			String country=et_country.getText().toString().trim();
			String pincode=et_postcode.getText().toString().trim();
			
			
			// The checks run top to bottom and stop at the first failure. That field gets focus
			// and one alert names it, so a form with several bad fields reports only the first
			// one.
			if(name.length()==0)
			{
				et_name.requestFocus();
				Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_name),mContext);
			}
			else if(!Validation.checkEmail(email))
			{
				et_email.requestFocus();
				Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_email_address),mContext);
			}else if(!(phone.length()>=8 && phone.length()<=12))
			{
				et_phone.requestFocus();
				Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_msg_valid_phone),mContext);
			}
			else if(address.equals(""))
			{
				et_address.requestFocus();
				Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_Address),mContext);
			}else if(city.equals(""))
			{
				et_city.requestFocus();
				Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_City),mContext);
			}
			else if(state.equals(""))
			{
				et_state.requestFocus();
				Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_state),mContext);
			}
			else if(country.equals(""))
			{
				et_country.requestFocus();
				Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_country),mContext);
			}
			else if(pincode.equals(""))
			{
				et_postcode.requestFocus();
				Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_pincode),mContext);
			}
			else
			{
				// All checks passed, so the entry is updated in place before the next screen
				// starts and that screen reads the new values. Nothing is written if any check
				// fails.
				Constants.list_selected_plan.get(0).setName(name);
				Constants.list_selected_plan.get(0).setEmail(email);
				Constants.list_selected_plan.get(0).setPhone(phone);
				Constants.list_selected_plan.get(0).setAddress(address);
				Constants.list_selected_plan.get(0).setCity(city);
				Constants.list_selected_plan.get(0).setState(state);
				Constants.list_selected_plan.get(0).setCountry(country);
				Constants.list_selected_plan.get(0).setPincode(pincode);
				Intent i = new Intent(mContext, FourWheelersPlansVehicalDetailsActivity.class);
				startActivity(i);
			}
			
			break;

		default:
			
			break;
		}
	}

}
