/*
 * Stores small values as text files in the app's private storage, one file per key, and offers
 * static checks for email and integer text. Every getter reads its file through readFromFile, and
 * every setter replaces its file through writeToFile. Those files are the only shared state, so
 * values outlive this object and any instance built on the same context sees them. A missing or
 * unreadable file reads as empty text, which getters treat as unset and some replace with a
 * default.
 */
package com.garvelia.android.model;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.regex.Pattern;

public class Utilities
{
	/**
	 * isEmail requires the whole input to match: 1 to 256 allowed characters, an @, a domain
	 * label, then at least one dot-prefixed label.
	 */
	private static Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	private Context mContext;

	public Utilities(FragmentActivity mContext)
	{
		this.mContext = mContext;
	}

	public Utilities(Context mContext)
	{
		this.mContext = mContext;
	}

	public void writeToFile(String data, String flag)
	{
		try
		{
			// MODE_PRIVATE replaces any earlier content of the file named by flag, so each setter
			// overwrites its value instead of appending. An IOException is caught and dropped, so
			// callers cannot tell whether the write happened.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(mContext.openFileOutput(flag, Context.MODE_PRIVATE));
			outputStreamWriter.write(data);
			outputStreamWriter.close();
		}
		catch (IOException e)
		{
		}
	}

	public String readFromFile(String flag)
	{
		// ret stays "" when the file does not exist or any exception occurs, which is how getters
		// detect an unset value.
		String ret = "";

		try
		{
			InputStream inputStream = mContext.openFileInput(flag);

			if (inputStream != null)
			{
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				// readLine strips line endings and nothing adds them back, so a stored "a\nb"
				// reads back as "ab".
				while ((receiveString = bufferedReader.readLine()) != null)
				{
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		}
		catch (Exception e)
		{
		}

		return ret;
	}

	public void animationPage(OfferFlags mFlags)
	{

		switch (mFlags)
		{
		}
	}
	
	public static boolean isEmail(String email) {
	    return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
	
	public static boolean isInteger(String s) {
	    return isInteger(s,10);
	}

	public static boolean isInteger(String s, int radix) {
	    // Empty text is not an integer, and a null argument throws NullPointerException here.
	    if(s.isEmpty()) return false;
	    for(int i = 0; i < s.length(); i++) {
	        // A minus sign is allowed only at index 0, and "-" alone is rejected. For example,
	        // "-12" passes, while "1-2" fails at index 1.
	        if(i == 0 && s.charAt(i) == '-') {
	            if(s.length() == 1) return false;
	            else continue;
	        }
	        // Character.digit returns -1 for characters not valid in the radix, so radix 16
	        // accepts "ff". Only characters are checked, so a digit string too long for an int
	        // still returns true.
	        if(Character.digit(s.charAt(i),radix) < 0) return false;
	    }
	    return true;
	}
	/**
	 * UserId for Currently logged in user
	 */

	 public String getUserId()
	 {
	  return readFromFile("current_details");
	 }

	 public void setUserId(String UserId)
	 {
	  writeToFile(UserId, "current_details");
	 }
	 
	 

	 public String getAllContentList()
	 {
	  return readFromFile("allcontent");
	 }

	 public void setAllContentList(String allContentList)
	 {
	  writeToFile(allContentList, "allcontent");
	 }
	 
	 /**
	  * Name of the current user
	  */

	 public String getUserName()
	 {
	  return readFromFile("userName");
	 }

	 public void setUserName(String userName)
	 {
	  writeToFile(userName, "userName");
	 }

	 public String getFlag()
	 {
	  return readFromFile("flag");
	 }

	 public void setFlag(String flag)
	 {
	  writeToFile(flag, "flag");
	 }
	 
	 
	 
	 public String getFirstTimeLogin()
	 {
	  return readFromFile("firstTimeLogin");
	 }

	 public void setFirstTimeLogin(String firstTimeLogin)
	 {
	  writeToFile(firstTimeLogin, "firstTimeLogin");
	 }
	 
	 
	 public String getMessagePush()
	 {
	  return readFromFile("messagePush");
	 }

	 public void setMessagePush(String messagePush)
	 {
	  writeToFile(messagePush, "messagePush");
	 }

	 /**
	  * 
	  * @return User Loggined or no
	  */
	 public boolean isLoggined() {
	     // A user counts as logged in when the stored user id is non-empty; logOut writes "",
	     // which makes this false.
	     return (getUserId().length()>0);
	     
	 }

	 public String getEmailUser() {
	     return readFromFile("emailUser");
	 }
	 public void setEmailUser(String emailUser) {
	     writeToFile(emailUser,"emailUser");
	 }
	 
	 public String getPhoneUser() {
	     return readFromFile("phoneUser");
	 }
	 public void setPhoneUser(String phoneUser) {
	     writeToFile(phoneUser,"phoneUser");
	 }
	 
	 public boolean isPhoneVerified()    {
	     return (getPhoneUser().length()>0);
	 }
	 
	 public int getRangeSlider()    {
	     // An empty file gives 100. Otherwise the stored text is parsed, so setRangeSlider(25)
	     // later yields 25, and non-numeric text throws NumberFormatException.
	     return (readFromFile("rangeSlider").length()>0) ? Integer.parseInt(readFromFile("rangeSlider")):100;
	 }
	 public void setRangeSlider(int range) {
	     writeToFile(range+"","rangeSlider");
	 }
	 
	 public String getSelectedCategories()
	 {
	  return readFromFile("selectedCategories");
	 }

	 public void setSelectedCategories(String selectedCategories)
	 {
	  writeToFile(selectedCategories, "selectedCategories");
	 }
	 
	 public String getUnSelectedCategories()
	 {
	  return readFromFile("unSelectedCategories");
	 }

	 public void setUnSelectedCategories(String UnSelectedCategories)
	 {
	  writeToFile(UnSelectedCategories, "unSelectedCategories");
	 }
	 
	 public boolean isContacUploaded(){
	     // An unset value reads as false, and Boolean.parseBoolean returns true only for "true" in
	     // any letter case.
	     return (readFromFile("contacUploaded").length()>0) ? Boolean.parseBoolean(readFromFile("contacUploaded")):false;
	 }
	 
	 public void setContacUploaded(boolean isUploaded){
	     writeToFile(isUploaded+"","contacUploaded");
	 }
	 
	 public void logOut() {
	     setUserId("");
	}
	
	 public String getCurrentLatString() {
	     // An unset value yields "0.00". If null was passed to the setter, the concatenation
	     // stored the text "null", which is returned as is.
	     return (readFromFile("currentLatString").length()>0) ? readFromFile("currentLatString"):"0.00";
	 }
	 public void setCurrentLatString(String currentLatString) {
	     writeToFile(currentLatString+"","currentLatString");
	 }
	 
	 public String getCurrentLongString() {
	     return (readFromFile("currentLongString").length()>0) ? readFromFile("currentLongString"):"0.00";
	 }
	 public void setCurrentLongString(String currentLongString) {
	     writeToFile(currentLongString+"","currentLongString");
	 }
}
