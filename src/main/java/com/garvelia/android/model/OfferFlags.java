/*
 * Offer list modes; toString returns a stored label, so LATEST gives "Latest" and FORWARD gives
 * "forward".
 */
package com.garvelia.android.model;

public enum OfferFlags
{
	LATEST("Latest"), FEATURED("Featured"), CHOICE("Choice"), SEARCH("Search"), NEARBY("Nearby"), FORWARD("forward"), BACKWORD("backward");

	private String stringValue;

	private OfferFlags(String toString)
	{
		stringValue = toString;
	}

	@Override
	public String toString()
	{
		return stringValue;

	}
}
