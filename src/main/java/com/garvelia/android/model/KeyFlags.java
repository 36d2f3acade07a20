/*
 * A fixed set of keys whose toString returns a stored label instead of the constant name.
 */
package com.garvelia.android.model;

public enum KeyFlags
{
	DATUM("Datum"), PHONEAUTHMODEL("phonoauthmodel"), WEBURL("weburl"), CAT_ID("catid"), RADIUS("radius"), PHONE("phone");

	private String stringValue;

	private KeyFlags(String toString)
	{
		stringValue = toString;
	}

	@Override
	public String toString()
	{
		return stringValue;

	}

}
