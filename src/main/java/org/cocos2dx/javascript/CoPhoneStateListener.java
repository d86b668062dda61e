package org.cocos2dx.javascript;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/*
 * 获取当前信号强度
 */
class CoPhoneStateListener extends PhoneStateListener{
	/**
	 * Stays "0" until the first signal callback arrives.
	 */
	public String signalLevel = "0";
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
	super.onSignalStrengthsChanged(signalStrength);
	// Sorts the GSM signal value into levels "1" to "3"; a higher value gives a higher level, and
	// 99 (unknown) gives "0".
	int asu = signalStrength.getGsmSignalStrength();
	if(asu== 99)signalLevel = "0";
	else if(asu> 30)signalLevel = "3";
	else if(asu>= 20 && asu<=30)signalLevel = "2";
	else if(asu< 20 )signalLevel = "1";
	}
}
