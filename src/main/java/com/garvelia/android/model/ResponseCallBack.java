/*
 * Callback interface that receives one parsed Gson JsonObject per call.
 */
package com.garvelia.android.model;

import com.google.gson.JsonObject;

public interface ResponseCallBack
{

	public void responeAfterParsing(JsonObject dataObject);
}
