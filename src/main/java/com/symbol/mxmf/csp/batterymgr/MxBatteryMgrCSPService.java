/*
 * Exposes the BatteryMgr characteristic through a binder and saves its thresholds. onCreate
 * records in static flags which of the two threshold entries exist under
 * SysFsEntrySetting.SYSFSPATH, creates one privileged command runner and starts a timer task every
 * 2 s. When frameworkConnection connects, it copies the characteristic's static current thresholds
 * into savedThresholds and the "BatteryMgr" preferences, then unbinds. onDestroy stops the timer.
 */
package com.symbol.mxmf.csp.batterymgr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;
import com.symbol.osx.proxyframework.PrivilegedCommandRunner;

import java.io.File;
import java.util.Timer;

/**
 * The plug-in's start: the framework binds to it and gets the BatteryMgr characteristic through
 * its binder. A timer persists the thresholds through the framework service when they change.
 */
public class MxBatteryMgrCSPService extends Service
{
	public static boolean DEBUG = false;
	public static boolean debugLogging = false;
	/**
	 * Set only in onCreate from whether the entry file exists, so an entry created later is not
	 * seen until the service is created again.
	 */
	public static boolean Batteryusage_Decommission_Threshold_Exists = false;
	public static boolean Percent_Decommission_Threshold_Exists = false;
	/**
	 * The last persisted battery usage (0) and percent (1) thresholds, -1 until persisted.
	 */
	public static int[] savedThresholds = {-1, -1};
	/**
	 * Used as both the first delay and the period, so the first run comes 2000 ms after onCreate.
	 */
	private static final long PERSIST_PERIOD = 2 * 1000;

	/**
	 * Made once in onCreate and handed to every characteristic the binder makes, so they all share
	 * one runner.
	 */
	private IPrivilegedCommandRunner mPrivilegedCommandRunner;
	private Timer timer;

	/**
	 * Package-visible so tests can find it among the unbound connections.
	 */
	final ServiceConnection frameworkConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// savedThresholds and the preferences are written from the same two values, so they
			// always agree after a save.
			savedThresholds[0] = BatteryMgrCSPCharacteristic.current_batteryusage_decommission_threshold;
			savedThresholds[1] = BatteryMgrCSPCharacteristic.current_percent_decommission_threshold;
			getSharedPreferences("BatteryMgr", MODE_PRIVATE).edit()
					.putInt(BatteryMgrCSPCharacteristic.BATTERY_USAGE_DECOMMISSION_THRESHOLD, savedThresholds[0])
					.putInt(BatteryMgrCSPCharacteristic.PERCENT_DECOMMISSION_THRESHOLD, savedThresholds[1])
					.apply();
			// Unbinding right after the save means each connection persists once and leaves no
			// binding open.
			unbindService(this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
		}
	};

	public class CharacteristicBinder extends Binder
	{
		public Characteristic getCharacteristic()
		{
			// A new characteristic on every call; the thresholds they change are static fields, so
			// all of them share one state.
			return new BatteryMgrCSPCharacteristic(MxBatteryMgrCSPService.this, mPrivilegedCommandRunner);
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Batteryusage_Decommission_Threshold_Exists = new File(SysFsEntrySetting.SYSFSPATH,
				BatteryMgrCSPCharacteristic.BATTERY_USAGE_DECOMMISSION_THRESHOLD).exists();
		Percent_Decommission_Threshold_Exists = new File(SysFsEntrySetting.SYSFSPATH,
				BatteryMgrCSPCharacteristic.PERCENT_DECOMMISSION_THRESHOLD).exists();
		mPrivilegedCommandRunner = new PrivilegedCommandRunner();
		timer = new Timer();
		timer.schedule(new FrameworkBindTask(this), PERSIST_PERIOD, PERSIST_PERIOD);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new CharacteristicBinder();
	}

	@Override
	public void onDestroy()
	{
		// Stops further timer runs; a run already in progress is allowed to finish by
		// Timer.cancel.
		timer.cancel();
		super.onDestroy();
	}
}
