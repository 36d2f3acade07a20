/*
 * Invite screen that fetches the user's share settings and then fills in the picture, the
 * share-button text and the invite count, and arms the share button. onCreate calls createObject,
 * which finds the views and starts FetchSettingTask, and then calls intializeObject, which shows a
 * fixed picture while the request runs. A successful onPostExecute stores the reply in model,
 * updates the views and only then attaches the click listener, so the button does nothing before a
 * successful load. An empty reply, a parse failure or a null model shows the no-internet toast and
 * finishes the screen.
 */
package com.garvelia.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvelia.android.AppStats;
import com.garvelia.android.BasicInterFaceClass;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.imageloder.ImageLoader;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.invite.InviteModel;
import me.grantland.widget.AutofitTextView;
import com.garvelia.android.uiview.SweetAlertDialog;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppShareActivity extends BasicInterFaceClass{

	private ImageLoader mImageLoader;
    public Utilities mUtilities;
    private ImageView mImageView;
    private ButtonRectangle mButtonRectangle;
    /**
     * Parsed share settings. The share listener reads this field, so it holds the server's share
     * text once a load has succeeded.
     */
    private InviteModel model;
    private LinearLayout mLinearLayout;
    private AutofitTextView mCountInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        createActionBar(true,true);
        createObject();
        intializeObject();
    }

    @Override
    public void createObject() {
    	mImageLoader = new ImageLoader(this);
        mUtilities = new Utilities(AppShareActivity.this);
        mImageView=(ImageView) findViewById(R.id.app_share);
        mButtonRectangle=(ButtonRectangle) findViewById(R.id.button_update);
        mCountInvite=(AutofitTextView) findViewById(R.id.autofitTextView1);
        mLinearLayout=(LinearLayout) findViewById(R.id.ll_invite_count);
        // The task's onPostExecute runs on the main thread after onCreate returns. Its picture
        // therefore replaces the fixed one that intializeObject sets.
        new FetchSettingTask().execute();
    }

    @Override
    public void createLisener()
    {
    	// Called only from the success path of onPostExecute, so the listener is attached at most
    	// once per successful load.
    	mButtonRectangle.setOnClickListener(new View.OnClickListener() {
			
    		@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// model is read at click time. If it is null, the fixed store text is shared
				// instead.
				sendIntent.putExtra(Intent.EXTRA_TEXT, model!=null ? model.getDatum().getShareUrl() : "Find your nearby offers through Nearoffer app : https://play.google.com/store/apps/details?id=com.garvelia.android");
				sendIntent.setType("text/plain");
				startActivity(sendIntent);				
			}
		});
    }

    @Override
    public void intializeObject() {
    	// The stub drawable is shown until this picture loads.
    	mImageLoader.DisplayImage("http://shareimages.example/images/appshare2.jpg", R.drawable.bg_fourum_stub_image, mImageView);
    }
    
    /**
     * Fetches the share settings from AppStats.GET_SHARESETTINGS behind a non-cancelable loading
     * dialog.
     */
    private class FetchSettingTask extends
	AsyncTask<String, Void, String> {
private SweetAlertDialog mDialog;
private HTTPRequestRest mHttpRequestRest;

@Override
protected void onPreExecute() {

super.onPreExecute();
mDialog = new SweetAlertDialog(AppShareActivity.this);
mDialog.setMessage(getResources().getString(R.string.loading));
mDialog.setCancelable(false);
mDialog.show();
}

@Override
protected String doInBackground(String... urls) {
try {
 List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
 // An empty user id is sent as "0", as in the other screens' requests.
 nameValuePair.add(new BasicNameValuePair("userid",mUtilities.getUserId().length() > 0 ? mUtilities.getUserId(): "0"));
 mHttpRequestRest = new HTTPRequestRest(AppStats.GET_SHARESETTINGS,nameValuePair);
 return mHttpRequestRest.HTTPRequestConnection();
} catch (Exception e) {
 // Any failure returns "", which Gson parses to null, so the screen reports no internet and
 // closes.
 e.printStackTrace();
 try {
     return "";
 } catch (Exception e1) {
     e1.printStackTrace();
 }
}
return null;
}

@Override
protected void onPostExecute(String result) {

super.onPostExecute(result);
if (mDialog.isShowing())
mDialog.cancel();

if (result != null) {
	if (mDialog.isShowing())
        mDialog.cancel();
	AppStats.Logger("Result", result.toString());
	try {
	
	  Gson gson = new Gson();
	  model = gson.fromJson(result, InviteModel.class);
	
	  if (model != null) {
		  
	      
		  // The invite-count row is shown only when the share status equals "YES" ignoring case.
		  // Otherwise it is GONE and takes no space.
		  mLinearLayout.setVisibility(model.getDatum().getShareStatus().equalsIgnoreCase("YES") ? View.VISIBLE : View.GONE);
		  mImageLoader.DisplayImage(model.getDatum().getImage(), R.drawable.bg_fourum_stub_image, mImageView);
		  mButtonRectangle.getTextView().setText(model.getDatum().getShareBtnTxt());
		  // Joining the count to an empty string turns it into text before setText.
		  mCountInvite.setText(""+model.getDatum().getShareCount());
		  createLisener();
	      
	      
	  } else
	  {
		  Toast.makeText(AppShareActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
		  finish();
	  }
	
	} catch (Exception e) {
	  e.printStackTrace();
	  // A reply that parses but lacks datum or one of its fields throws here, and the screen
	  // closes without showing a message.
	  finish();
	}
	} else
	{
		Toast.makeText(AppShareActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
		finish();
	}
	}
}


}
