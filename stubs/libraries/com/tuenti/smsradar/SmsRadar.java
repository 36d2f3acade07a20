/*
 * Stand-in for SmsRadar (com.tuenti.smsradar, not served): it listens for the SMS_RECEIVED
 * broadcast of the device and hands each incoming SMS to the listener.
 */
package com.tuenti.smsradar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;

public final class SmsRadar {

	private static BroadcastReceiver sReceiver;
	private static Context sContext;

	private SmsRadar() {
	}

	public static void initializeSmsRadarService(Context context, final SmsListener smsListener) {
		stopSmsRadarService(context);
		sReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent))
					smsListener.onSmsReceived(new Sms(message.getOriginatingAddress(), message.getMessageBody()));
			}
		};
		IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		sContext = context.getApplicationContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			sContext.registerReceiver(sReceiver, filter, Context.RECEIVER_EXPORTED);
		else
			sContext.registerReceiver(sReceiver, filter);
	}

	public static void stopSmsRadarService(Context context) {
		try {
			if (sReceiver != null)
				sContext.unregisterReceiver(sReceiver);
		} catch (IllegalArgumentException e) {
			// the process that registered it has gone
		}
		sReceiver = null;
	}
}
