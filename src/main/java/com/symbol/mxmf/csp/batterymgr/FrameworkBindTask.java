/*
 * Timer task that compares the decommission thresholds last saved by the service with the current
 * characteristic values, and binds the service to the framework service only when either one
 * differs. The comparison and the bind both run on the timer thread, and the bind's callbacks go
 * to the service's frameworkConnection.
 */
package com.symbol.mxmf.csp.batterymgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.TimerTask;

class FrameworkBindTask extends TimerTask {
	final MxBatteryMgrCSPService service;


	FrameworkBindTask(MxBatteryMgrCSPService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		if (MxBatteryMgrCSPService.debugLogging) {
			Log.v("MxBatteryMgrCSPService","Previous shared pref saved values are "+ MxBatteryMgrCSPService.savedThresholds[0] + " and "
					+ MxBatteryMgrCSPService.savedThresholds[1] + " current shared pref values are " + BatteryMgrCSPCharacteristic.current_batteryusage_decommission_threshold + " and "
					+ BatteryMgrCSPCharacteristic.current_percent_decommission_threshold);
		}
		// Index 0 pairs with the battery-usage threshold and index 1 with the percent threshold;
		// when both match, nothing is bound.
		if ((MxBatteryMgrCSPService.savedThresholds[0] != BatteryMgrCSPCharacteristic.current_batteryusage_decommission_threshold)
				|| (MxBatteryMgrCSPService.savedThresholds[1] != BatteryMgrCSPCharacteristic.current_percent_decommission_threshold)) {

			if (MxBatteryMgrCSPService.debugLogging)Log.v("MxBatteryMgrCSPService","shared pref saved values are "+ BatteryMgrCSPCharacteristic.current_batteryusage_decommission_threshold + " and "
					+ BatteryMgrCSPCharacteristic.current_percent_decommission_threshold);
			try {
				Intent localIntent = new Intent();
				localIntent.setComponent(new ComponentName(
						"com.symbol.mxmf",
						"com.symbol.mxmf.MxFrameworkService"));
				// The framework service is started if it is not running.
				boolean bBind = service.bindService(localIntent,
						service.frameworkConnection, Context.BIND_AUTO_CREATE);
				// When the bind succeeds but debug logging is off, control also lands in this else
				// branch, where the inner check stops it from logging.
				if (bBind && MxBatteryMgrCSPService.debugLogging) {
					Log.v("MxBatteryMgrCSPService","Successfully bind with framework");
				} else {
					if (MxBatteryMgrCSPService.debugLogging)
						Log.v("MxBatteryMgrCSPService","Un-Successfully bind with framework");
				}
			} catch (Exception e) {
				// This log runs without the debug check, and catching the exception keeps it from
				// ending the timer's thread.
				Log.v("MxBatteryMgrCSPService","Caught exception in timer for persist");
			}
		}
	}
}
