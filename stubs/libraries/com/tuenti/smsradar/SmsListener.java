/*
 * Stand-in for SmsRadar's SmsListener (com.tuenti.smsradar, not served).
 */
package com.tuenti.smsradar;

public interface SmsListener {

	void onSmsSent(Sms sms);

	void onSmsReceived(Sms sms);
}
