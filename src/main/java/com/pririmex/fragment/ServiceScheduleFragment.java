/*
 * A screen for booking a service: the user types a model name and a comment, picks a service from
 * a spinner, and sets a date and a time, and validation sends all of these through
 * Webservice.schedule_service. onCreateView wires the views and the click listeners, fills the
 * spinner from the shared list in Constants or requests that list through Webservice, and puts the
 * current date and time on the two buttons. The date and time live only as the text of those
 * buttons. The nested picker dialogs overwrite that text, and validation reads it back as the
 * values to send.
 */
package com.pririmex.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.pririmex.R;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ServiceScheduleFragment extends Fragment implements View.OnClickListener {
    private final String TAG = "ServiceSchedule";
    private SFStore sfStore;
    private Spinner spn_select_service;
    private EditText et_model_name, et_comment;
    private Button btn_submit;
    private String service_id;

    /**
     * Static so that the static nested picker fragments, which have no reference to this fragment,
     * can write to them. They point at the buttons of the most recently created view.
     */
    private static Button btn_date, btn_time;

    public ServiceScheduleFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_service_schedule, container, false);
        sfStore = new SFStore(getActivity());

        et_model_name = view.findViewById(R.id.et_model_name);
        spn_select_service = view.findViewById(R.id.spn_select_service);
        et_comment = view.findViewById(R.id.et_comment);
        btn_date = view.findViewById(R.id.btn_date);
        btn_time = view.findViewById(R.id.btn_time);
        btn_submit = view.findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(this);
        btn_time.setOnClickListener(this);
        btn_date.setOnClickListener(this);

        // A non-empty name list from an earlier load is reused as is. Otherwise the list is
        // requested, and the spinner stays empty for now.
        if (Constants.list_services_name.size() > 0) {
            setSpinnerAdapter();
        } else {
            get_services();
        }

        spn_select_service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list_services, so list_services and list_services_name must
                // hold the same services in the same order. service_id stays null until the
                // spinner reports a selection.
                service_id = Constants.list_services.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setTimeDate();

        return view;
    }

    public void setSpinnerAdapter() {
        // The adapter is built straight on the shared name list, not on a copy.
        ArrayAdapter<String> adapter_category = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, Constants.list_services_name);
        adapter_category.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spn_select_service.setAdapter(adapter_category);
    }


    /**
     * Without a network it shows an alert and requests nothing.
     */
    private void get_services() {
        if (Constants.isNetworkAvailable(getActivity())) {
            Log.d(TAG, "@@@ call get_services");
            Webservice.get_service_sheduled_service(getActivity(), this);
        } else
            Constants.alert(getActivity().getString(R.string.Alert), getActivity().getString(R.string.field_error_network_notification), getActivity());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                validation();
                break;
            case R.id.btn_date:
                showDatePickerDialog();
                break;
            case R.id.btn_time:
                showTimePickerDialog();
                break;
        }
    }


    /**
     * Writes the date as yyyy-MM-dd and pads month and day by hand. Calendar.MONTH counts from
     * zero, so a month index of 2 becomes 3 and then "03", and day 5 becomes "05".
     */
    @SuppressLint({"DefaultLocale", "WrongConstant"})
    private void setTimeDate() {
        // Current date as the default text of the date button
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        int new_m = month + 1;
        String m, d;
        if (new_m < 10) {
            m = "0" + new_m;
        } else {
            m = "" + new_m;
        }
        if (day < 10) {
            d = "0" + day;
        } else {
            d = "" + day;
        }
        String str_date = year + "-" + (m) + "-" + d;
        btn_date.setText(str_date);
        // Current time as the default text of the time button
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        // The pattern HH gives 0-23 hours and Locale.US keeps the digits ASCII, so a time of
        // 9:05:07 in the evening gives "21:05:07".
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(c.getTime());
        btn_time.setText(time);
        Log.d("TAG", "@@@str_time $$$ :" + time);
        btn_time.setText(time);
    }

    //Validation for scheduling a service
    private void validation() {
        String car_model = et_model_name.getText().toString().trim();
        String servicing_date = btn_date.getText().toString().trim();
        String servicing_time = btn_time.getText().toString().trim();
        String comment = et_comment.getText().toString().trim();
        // Fields are checked in order and only the first empty one is reported. Date and time are
        // not checked because their buttons always hold text from setTimeDate. With no service
        // selected (the list failed to load), the list is asked for again and nothing is sent.
        if (car_model.length() == 0) {
            et_model_name.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_msg_model_name), getActivity());
        } else if (comment.length() == 0) {
            et_comment.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_msg_comment), getActivity());
        } else if (service_id == null) {
            get_services();
        } else {
            if (Constants.isNetworkAvailable(getActivity())) {
                // Falls back to an empty string when no "u_id" is stored, and that value is sent
                // as it is.
                String u_id = new SFStore(getActivity()).getString("u_id", "");
                Log.d(TAG, "@@@ call forgot_password");
                // Date and time go out exactly as the button text, in the yyyy-MM-dd and HH:mm:ss
                // formats.
                Webservice.schedule_service(getActivity(), u_id, service_id, car_model, comment, servicing_date, servicing_time, this);
            } else
                Constants.alert(getActivity().getString(R.string.Alert), getActivity().getString(R.string.field_error_network_notification), getActivity());
        }
    }


    /**
     * Uses the activity's android.app FragmentManager because the picker classes extend
     * android.app.DialogFragment, not the support fragment that this class extends.
     */
    private void showDatePickerDialog() {
        DialogFragment frg = new DatePickerFragment();
        FragmentManager fm = getActivity().getFragmentManager();
        frg.show(fm, "datePicker");
    }

    private void showTimePickerDialog() {
        DialogFragment frg = new TimePickerFragment();
        FragmentManager fm = getActivity().getFragmentManager();
        frg.show(fm, "timePicker");

    }

    /**
     * A time picker that opens at the current hour and minute, in 12- or 24-hour mode to match the
     * device setting. The chosen time is written to the shared time button.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @SuppressLint({"WrongConstant", "DefaultLocale"})
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Calendar c = Calendar.getInstance();
            // Uses "HH" for 24-hour clock (0-23)
            c.set(Calendar.HOUR_OF_DAY, hourOfDay);
            // Only hour and minute are set on a fresh Calendar, so the seconds come from the
            // current clock. Picking 14:30 when the clock is at second 42 gives "14:30:42".
            c.set(Calendar.MINUTE, minute);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
            String time = sdf.format(c.getTime());
            btn_time.setText(time);
            Log.d("TAG", "@@@str_time $$$ :" + time);
        }
    }


    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The minimum is the current moment, so past days can't be chosen but today still can.
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            return dialog;

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based. It is padded the same way as in setTimeDate, so
            // the button text keeps the yyyy-MM-dd form.
            int new_m = month + 1;
            String m, d;
            if (new_m < 10) {
                m = "0" + new_m;
            } else {
                m = "" + new_m;
            }
            if (day < 10) {
                d = "0" + day;
            } else {
                d = "" + day;
            }
            String str_date = year + "-" + (m) + "-" + d;
            btn_date.setText(str_date);
        }
    }


    //Set Field Empty
    public void setEmpty() {
        // Clears only the two text fields. The selected service and the date and time buttons keep
        // their values.
        et_comment.setText("");
        et_model_name.setText("");
    }
}
