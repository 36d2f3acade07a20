/*
 * Shows and edits the signed-in user's profile: name, email, date of birth, gender, address and
 * current city. On creation it binds the views, fills name and email from values stored through
 * Utilities, and wires the listeners. The last step of that wiring starts FetchProfileTask, which
 * posts the user id and fills the fields from the JSON reply. Dates are shown as "MMMM dd, yyyy"
 * but exchanged with the server as "yyyy-MM-dd", converted by the two string helpers. The update
 * button checks name and email, then UpdateProfileTask posts every field and, on success, saves
 * name and email locally and closes the screen.
 */
package com.garvelia.android.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garvelia.android.AppStats;
import com.garvelia.android.BasicInterFaceClass;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.callback.CitySelectLisener;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.city.Datum;
import com.garvelia.android.model.phonevarification.PhoneAuthModel;
import com.garvelia.android.model.userProfile.UserProfileModel;
import com.garvelia.android.uiview.SweetAlertDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.gc.materialdesign.views.Button;
import com.google.gson.Gson;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements both dialog callbacks so that it can pass itself as the listener to the date picker
 * and to CityDialogFragment.
 */
public class PersonalInfoFragment extends BasicInterFaceClass implements DatePickerDialog.OnDateSetListener, CitySelectLisener {
    private MaterialEditText mNameEditText;
    private MaterialEditText mEmailEdittext;
    private MaterialEditText mDateOfBirthEditText;
    private ImageView mContactImageView;
    private Button mUpdateButton;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;
    private RadioButton maleButton, FemaleButton;
    private MaterialEditText mAddressEdittext;
    private MaterialEditText mCurrentCityEditText;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    /**
     * The date the picker opens at, with a zero-based month as in Calendar. getSelectedDate
     * overwrites these on every pick, so the picker reopens on the last chosen date.
     */
    private int selYear = 0, selMonth = 0, selDate = 0;
    private Utilities mUtilities;
    /**
     * Last profile parsed by FetchProfileTask. UpdateProfileTask reads its city id when no city
     * was picked in this session.
     */
    private UserProfileModel model;
    /**
     * City picked through CityDialogFragment in this session. It stays null until onCitySelected
     * runs.
     */
    private Datum mDatum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: createView must run first, because createObject and createLisener
        // dereference the views it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_info);
        createActionBar(true, true);
        createView();
        createObject();
        createLisener();
    }

    private void createView() {
        mNameEditText = (MaterialEditText) findViewById(R.id.nameEdittext);
        mEmailEdittext = (MaterialEditText) findViewById(R.id.emailEdittext);
        mDateOfBirthEditText = (MaterialEditText) findViewById(R.id.dobEdittext);
        mContactImageView = (ImageView) findViewById(R.id.date_picker);
        mUpdateButton = (Button) findViewById(R.id.button_update);
        radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
        maleButton = (RadioButton) findViewById(R.id.radio0);
        FemaleButton = (RadioButton) findViewById(R.id.radio1);
        mAddressEdittext = (MaterialEditText) findViewById(R.id.homeEdittext);
        mCurrentCityEditText = (MaterialEditText) findViewById(R.id.locationEdittext);
    }

    @Override
    public void createObject() {
        mUtilities = new Utilities(this);
        // Locally stored name and email act as initial text. FetchProfileTask overwrites them if
        // the server answers with error 0.
        mNameEditText.setText("" + mUtilities.getUserName());
        mEmailEdittext.setText("" + mUtilities.getEmailUser());
        calendar = Calendar.getInstance();
        // The default date is today's month and day, eighteen years back. This matches the upper
        // end of the year range given to the picker.
        selYear = calendar.get(Calendar.YEAR) - 18;
        selMonth = calendar.get(Calendar.MONTH) ;
        selDate = calendar.get(Calendar.DAY_OF_MONTH);


    }

    @Override
    public void createLisener() {
        mDateOfBirthEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the gain of focus opens the picker. Clearing focus afterwards lets the next
                // tap on the field gain focus again and reopen it.
                if (hasFocus) {
                    datePickerDialog = DatePickerDialog.newInstance(PersonalInfoFragment.this, selYear, selMonth, selDate, false);
                    datePickerDialog.setVibrate(false);
                    // Selectable years run from 100 years ago up to 18 years ago, counted from the
                    // year read when the screen was created.
                    datePickerDialog.setYearRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) - 18);
                    datePickerDialog.setCloseOnSingleTapDay(true);
                    datePickerDialog.show(getSupportFragmentManager(), "datePickerDialog");
                    mDateOfBirthEditText.clearFocus();
                }
            }
        });
        mCurrentCityEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus pattern as the date field. The dialog reports the chosen city back
                // through onCitySelected.
                if (hasFocus) {
                    CityDialogFragment dialog = new CityDialogFragment();
                    dialog.setCitySelectLisener(PersonalInfoFragment.this);
                    dialog.show(getSupportFragmentManager(), "CityDialogFragment");
                    mCurrentCityEditText.clearFocus();
                }
            }
        });
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a name that is non-empty after trimming, then an email
                // accepted by Utilities.isEmail. Only the first failing field gets an error, and
                // the request starts only when both pass.
                if (mNameEditText.getText().toString().trim().length() > 0) {
                    if (Utilities.isEmail(mEmailEdittext.getText().toString().trim())) {
                        new UpdateProfileTask().execute();
                    } else
                        mEmailEdittext.setError("Enter a Valid Email Address");
                } else
                    mNameEditText.setError("Enter Name");
            }
        });
        mContactImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens the same picker directly, with no focus handling.
                datePickerDialog = DatePickerDialog.newInstance(PersonalInfoFragment.this, selYear, selMonth, selDate, false);
                datePickerDialog.setVibrate(false);
                datePickerDialog.setYearRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) - 18);
                datePickerDialog.setCloseOnSingleTapDay(true);
                datePickerDialog.show(getSupportFragmentManager(), "datePickerDialog");
            }
        });
        // The profile is fetched once per creation, after all listeners are in place.
        new FetchProfileTask().execute();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Example: year 1990, month Calendar.JANUARY (0), day 5 becomes "January 05, 1990".
        mDateOfBirthEditText.setText(getSelectedDate(year, month, day) );
    }

    private String getSelectedDate(int year, int month, int day) {
        // Besides formatting, this overload stores the picked date as the picker's new starting
        // date.
        selYear = year;
        selMonth = month;
        selDate = day;
        String monthName = "";
        switch (month) {
            case Calendar.JANUARY:
                monthName = "January";
                break;
            case Calendar.FEBRUARY:
                monthName = "February";
                break;
            case Calendar.MARCH:
                monthName = "March";
                break;
            case Calendar.APRIL:
                monthName = "April";
                break;
            case Calendar.MAY:
                monthName = "May";
                break;
            case Calendar.JUNE:
                monthName = "June";
                break;
            case Calendar.JULY:
                monthName = "July";
                break;
            case Calendar.AUGUST:
                monthName = "August";
                break;
            case Calendar.SEPTEMBER:
                monthName = "September";
                break;
            case Calendar.OCTOBER:
                monthName = "October";
                break;
            case Calendar.NOVEMBER:
                monthName = "November";
                break;
            case Calendar.DECEMBER:
                monthName = "December";
                break;
        }
        // %02d pads the day to two digits and %04d pads the year to four. A month outside 0 to 11
        // matches no case and leaves the month name empty.
        return String.format(Locale.ENGLISH, "%s %02d, %04d", monthName, day, year );
    }


    /**
     * Converts display text to the server format, for example "January 05, 1990" to "1990-01-05".
     * If parsing fails, it prints the stack trace and returns an empty string.
     */
    private String getSelectedDate(String orginaldate) {
        String toDate = "";
        try {
            DateFormat originalFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date = originalFormat.parse(orginaldate);
            toDate = targetFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return toDate;
    }
    /**
     * Converts server text to the display format, for example "1990-01-05" to "January 05, 1990".
     * If parsing fails, it returns an empty string.
     */
    private String setSelectedDate(String orginaldate) {
        String toDate = "";
        try {
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
            Date date = originalFormat.parse(orginaldate);
            toDate = targetFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return toDate;
    }

    @Override
    public void onCitySelected(Datum mDatum) {
        // The datum is kept so that its city id is sent on update; the field itself shows only the
        // city name.
        this.mDatum = mDatum;
        mCurrentCityEditText.setText("" + mDatum.getCityName());
    }

    /**
     * Loads the profile for the stored user id and copies it into the form.
     */
    private class FetchProfileTask extends AsyncTask<String, Void, String> {
        private HTTPRequestRest mHttpRequestRest;
        private SweetAlertDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = new SweetAlertDialog(PersonalInfoFragment.this);
            mDialog.setMessage(getResources().getString(R.string.loading));
            // A non-cancelable loading dialog blocks input until onPostExecute cancels it.
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // get selected radio button from radioGroup
                int selectedId = radioSexGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                radioSexButton = (RadioButton) findViewById(selectedId);
                ///Setting post Params
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                // Only the user id is posted. The reply body comes back as a string from
                // HTTPRequestRest.
                nameValuePair.add(new BasicNameValuePair("userid", mUtilities.getUserId()));
                mHttpRequestRest = new HTTPRequestRest(AppStats.FETCH_PROFILE, nameValuePair);
                return mHttpRequestRest.HTTPRequestConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception ends in an empty string, which onPostExecute handles the same as no
            // connection.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mDialog.isShowing()) {
                mDialog.cancel();
            }
            // A null or empty reply shows the no-internet toast. Any other reply is parsed with
            // Gson and kept in the model field.
            if (result != null && result.length() > 0) {
                Gson mgGson = new Gson();
                model = mgGson.fromJson(result, UserProfileModel.class);
                AppStats.Logger("Result", result.toString());
                // Error code 0 fills the form. Any other code leaves the fields as they were.
                if (model.getError() == 0) {
                    mNameEditText.setText(model.getDatum().getName());
                    mEmailEdittext.setText(model.getDatum().getEmail());
                    // "0000-00-00" counts as no date of birth and leaves the field empty. Any
                    // other value is reformatted for display.
                    mDateOfBirthEditText.setText((model.getDatum().getDob().equalsIgnoreCase("0000-00-00")?"":setSelectedDate(model.getDatum().getDob())));
                    mAddressEdittext.setText(model.getDatum().getAddress());
                    mCurrentCityEditText.setText(model.getDatum().getCurrentCity());
                    // Only "Female", ignoring case, checks the female button. Every other value
                    // checks male.
                    if(model.getDatum().getGender().equalsIgnoreCase("Female")){
                        maleButton.setChecked(false);
                        FemaleButton.setChecked(true);
                    }else{
                        maleButton.setChecked(true);
                        FemaleButton.setChecked(false);
                    }
                }
            } else {
                Toast.makeText(PersonalInfoFragment.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Sends the edited form and, on success, updates the local copies of name and email and closes
     * the screen.
     */
    private class UpdateProfileTask extends AsyncTask<String, Void, String> {
        private HTTPRequestRest mHttpRequestRest;
        private SweetAlertDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = new SweetAlertDialog(PersonalInfoFragment.this);
            mDialog.setMessage(getResources().getString(R.string.loading));
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // The text of the checked radio button is sent as the gender value.
                int selectedId = radioSexGroup.getCheckedRadioButtonId() ;

                // find the radiobutton by returned id
                radioSexButton = (RadioButton) findViewById(selectedId);

                ///Setting post Params
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("userid", mUtilities.getUserId()));
                nameValuePair.add(new BasicNameValuePair("name", mNameEditText.getText().toString()));
                nameValuePair.add(new BasicNameValuePair("email", mEmailEdittext.getText().toString()));
                // An empty date field sends an empty dob. Otherwise the display text is converted
                // back to "yyyy-MM-dd".
                nameValuePair.add(new BasicNameValuePair("dob", (mDateOfBirthEditText.getText().toString().length() >0)? getSelectedDate(mDateOfBirthEditText.getText().toString()):""));
                nameValuePair.add(new BasicNameValuePair("gender", radioSexButton.getText().toString()));
                nameValuePair.add(new BasicNameValuePair("address", mAddressEdittext.getText().toString()));
                nameValuePair.add(new BasicNameValuePair("current_city", mCurrentCityEditText.getText().toString()));
                // A city picked in this session takes priority over the one loaded from the
                // server. Without either, no city id is sent.
                nameValuePair.add(new BasicNameValuePair("city_id", (mDatum!=null)?""+mDatum.getCityId():(model!=null && model.getDatum()!=null)?""+model.getDatum().getCityId():""));

                // Posts all eight parameters to the update endpoint and returns the reply body.
                mHttpRequestRest = new HTTPRequestRest(AppStats.UPDATE_PROFILE, nameValuePair);
                return mHttpRequestRest.HTTPRequestConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mDialog.isShowing()) {
                mDialog.cancel();
            }
            if (result != null && result.length() > 0) {
                Gson mgGson = new Gson();
                // The reply is read as a PhoneAuthModel, and its status message is shown whatever
                // the error code is.
                PhoneAuthModel model = mgGson.fromJson(result, PhoneAuthModel.class);
                Toast.makeText(PersonalInfoFragment.this, model.getStatusmessage(), Toast.LENGTH_LONG).show();
                AppStats.Logger("Result", result.toString());
                // On error code 0, the trimmed name and email are stored locally before finish
                // closes the screen. Any other code keeps the form open for another try.
                if (model.getError() == 0) {
                    mUtilities.setUserName(mNameEditText.getText().toString().trim());
                    mUtilities.setEmailUser(mEmailEdittext.getText().toString().trim());
                    finish();
                }
            } else {
                // An empty reply shows an alert Crouton inside the given view group, not a toast.
                Crouton.makeText(PersonalInfoFragment.this, getResources().getString(R.string.no_internet), Style.ALERT, R.id.alternate_view_group_offer_personal).show();
            }
        }

    }
}
