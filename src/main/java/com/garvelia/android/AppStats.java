/*
 * Holds the app's shared settings, web page links and service endpoint URLs, plus a few
 * independent static helpers: a connectivity check, chunked logging switched on by PRINT_MODE, a
 * device identifier lookup and an integer check. Each endpoint field is built once, at class load,
 * by appending a script name to MAIN_URL, so MAIN_URL has to be declared above every field that
 * uses it.
 */
package com.garvelia.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

public class AppStats {

	/**
	 * Copies the build flag from BuildConfig, which is true in the build shown.
	 */
	public static Boolean DEBUG_MODE = BuildConfig.DEBUG;
	/**
	 * Switches Logger on or off; while false, Logger prints nothing for any message.
	 */
	public static Boolean PRINT_MODE = false;

	public static int NO_INTERNET = 1;
	public static int DEAL_REFRESH = 2;

	// WEB LINKS
	private static String MAIN_URL = "http://promo-portal.example/api/services/";
	public static String ABOUT_ME = "http://promo-portal.example/mobabout.php";
	public static String PRIVACY_POLICY = "http://promo-portal.example/mobprivacy.php";
	public static String TERMS_OF_USE = "http://promo-portal.example/terms.php";
	public static String HELP = "http://promo-portal.example/help.php";

	public static String TEST_1 = "http://promo-portal.example/dc_invite.html";;
	public static String TEST_2 = "http://promo-portal.example/dc_details.php";

	/**
	 * These four values repeat the scheme, host and two path segments that make up MAIN_URL, so a
	 * change of host has to be made here, in MAIN_URL and in the page links above.
	 */
	public static String SCHEME = "http";
	public static String AUTHORITY = "promo-portal.example";
	public static String APENTPATH1 = "api";
	public static String APENTPATH2 = "services";

	// API LINKS
	public static String CATEGORY = MAIN_URL + "getcategoriesforcity.php";
	public static String CATEGORY_DETAILS = MAIN_URL + "GetListing.php";
	public static String REQUEST_LOCATION = MAIN_URL + "savenewplacerequest.php";
	public static String REPORT_BUG = MAIN_URL + "ReportBug.php";

	public static String LOGIN_API = MAIN_URL + "PromoUserSignIn.php";
	public static String REGISTER_API = MAIN_URL + "PromoUserSignUp.php";
	public static String FORGOT_API = MAIN_URL + "ResentAuth.php";
	public static String GET_REVIEW_API = MAIN_URL + "GetReviewListing.php";
	public static String POST_REVIEW_API = MAIN_URL + "InsertReview.php";


	public static String GET_FORUM_TOPIC = MAIN_URL + "GetForumTopics.php";
	public static String INSERT_FORUM = MAIN_URL + "InsertForum.php";
	public static String GET_FORUM_LIST = MAIN_URL + "GetForumList.php";
	public static String INSERT_COMMENT = MAIN_URL + "InsertComments.php";
	public static String GET_FORUM_DETAILS = MAIN_URL + "GetForumDetails.php";
	public static String ADD_TO_FAVORITE = MAIN_URL + "InsertFavourite.php";
	public static String GET_FORUM_FAVORITE = MAIN_URL + "GetFavForumList.php";
	public static String RESET_PASSWORD = MAIN_URL + "PromoResetPassword.php";

	public static String DELETE_MY_FORUM = MAIN_URL + "DeleteForum.php";
	public static String UPDATE_TOPICS = MAIN_URL + "UpdateForum.php";


	public static String GET_Q_CATEGORY = MAIN_URL + "GetEntityTypes.php";
	/**
	 * Unlike most fields here, this holds only a script name with no base URL; POST_LOGIN_FB,
	 * POST_PROMO_USED and GET_PROMO_CLAIMED_LIST are the same.
	 */
	public static String GET_Q_CATEGORY_LIST = "GetEntityList.php";
	public static String GET_Q_REST_DETAILS = MAIN_URL+"GetEntityDetails.php";
	public static String GET_BLOG_LIST = MAIN_URL+"GetBlogList.php";
	public static String GET_BLOG_DETAILS = MAIN_URL+"GetBlogDetails.php";

	public static String POST_LOGIN_FB = "UserLoginFB.php";
	
	public static String GET_PROMO_CATEGORY_LIST = MAIN_URL+"GetPromoCategory.php";
	public static String GET_PROMO_OFFER_LIST =  MAIN_URL+"GetNearestPromoList.php";
	public static String GET_PROMO_DETAILS =  MAIN_URL+"GetPromoDetails.php";
	public static String POST_PROMO_USED =  "InsertPromoUsed.php";
	public static String GET_PROMO_CLAIMED_LIST =  "GetUsedPromoList.php";
	public static String INSERT_PROMO_COMMENT = MAIN_URL + "InsertPromoReviews.php";
	public static String INSERT_CONTACT = MAIN_URL + "InsertContacts.php";
	public static String GET_CITY_LIST = MAIN_URL + "GetPromoCityList.php";
	public static String POST_LOCATION = MAIN_URL + "UpdatePromoUserLocation.php";
	public static String PHONE_NUMBER_AUTHENTICATION = MAIN_URL + "PromoUserPhoneAuth.php";
	public static String PHONE_NUMBER_SKIP = MAIN_URL + "PromoUserSkipPhoneAuth.php";

	/**
	 * Resolves to the same URL as GET_PROMO_OFFER_LIST.
	 */
	public static String GET_OFFERS = MAIN_URL + "GetNearestPromoList.php";
	public static String GET_INTEREST = MAIN_URL + "GetPromoInterestList.php";
	public static String SHOW_INTEREST = MAIN_URL + "InsertPromoInterest.php";
	public static String SHOW_ADDRESS = MAIN_URL + "InsertViewAddress.php";
	public static String SEND_FEEDBACK = MAIN_URL + "InsertPromoFeedback.php";
	public static String UPDATE_PROFILE = MAIN_URL + "UpdatePromoUserProfile.php";
	public static String FETCH_PROFILE = MAIN_URL + "GetPromoUserProfile.php";
	public static String DELETE_ACCOUNT = MAIN_URL + "DeletePromoUserAccount.php";
	public static String GET_APPSETTINGS = MAIN_URL + "GetPromoUserAppSettings.php";
	public static String GET_SHARESETTINGS = MAIN_URL + "GetPromoUserShareDetails.php";
	public static String POST_APPSETTINGS = MAIN_URL + "InsertPromoUserAppSettings.php";
	public static String POST_NEAR_APPSETTINGS = MAIN_URL + "InsertPromoUserNearbySettings.php";
	public static String GET_NEAR_APPSETTINGS = MAIN_URL + "GetPromoUserNearbySettings.php";

	public static String GET_INVITE_CONTACT = MAIN_URL + "GetContactList.php";
	public static String SEND_INVITE_CONTACT = MAIN_URL + "UpdateInvitedStatus.php";


	/**
	 * Returns true as soon as any network known to the connectivity service is in the CONNECTED
	 * state; returns false when the service or its network list is null, or when none is
	 * connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Used to print the log, split into chunks of 1000 characters.
	 * 
	 * @param TAG
	 *            the tag
	 * @param Message
	 *            the message
	 */
	public static void Logger(String TAG, String Message) {

		if (PRINT_MODE) {
			final int LOGNUMLIMIT = 1000;
			ArrayList<String> Bound = new ArrayList<String>();
			// Adds one extra run for a partial last chunk: 2500 characters give 2 + 1 = 3 runs,
			// 2000 give 2 + 0 = 2, and an empty message gives 0, so nothing is logged.
			int reminder = (Message.length() % LOGNUMLIMIT) == 0 ? 0 : 1;
			int numberofrun = Message.length() / LOGNUMLIMIT
					+ reminder;
			int i = 0;
			for (i = 0; i < numberofrun; i++) {
				// True when a full 1000-character chunk still fits; otherwise the last, shorter
				// chunk runs to the end, so for 2500 characters the chunks are 0–1000, 1000–2000
				// and 2000–2500.
				if (((i + 1) * LOGNUMLIMIT) - 1 < Message.length()) {
					Bound.add(Message.substring(i * LOGNUMLIMIT,
							(i + 1) * LOGNUMLIMIT));
				} else {
					Bound.add(Message.substring(i * LOGNUMLIMIT,
							Message.length()));
				}
			}
			// Logs each chunk at error level, with its index appended to the tag (for example
			// "Request 0", "Request 1"), so the parts can be put back in order.
			for (int k = 0; k < Bound.size(); k++) {
				Log.e(TAG + " " + String.valueOf(k), Bound.get(k));
			}
		}
	}

	/**
	 * Returns the telephony device id, or the secure ANDROID_ID setting when the telephony service
	 * reports none.
	 */
	public static String getUUID(Context mContext){
		final TelephonyManager tManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

	    String mDeviceId = tManager.getDeviceId();
	    if(mDeviceId == null)
	    	mDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
	    
	    return mDeviceId;
	}
	
	/**
	 * Returns true only when the whole string parses as an int: "-3" and "+7" pass, while "1.5", "
	 * 12" and values beyond the int range such as "3000000000" fail. Null also gives false.
	 */
	public static boolean isInteger(String string) {
		try {
			Integer.parseInt(string);
			return true;
		} catch (NumberFormatException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}


}
