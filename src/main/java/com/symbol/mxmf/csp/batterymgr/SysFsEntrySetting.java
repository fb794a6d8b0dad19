package com.symbol.mxmf.csp.batterymgr;

import android.content.Context;
import android.util.Log;

import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SysFsEntrySetting {
	static final String SYSFSPATH = System.getProperty("batterymgr.sysfs", "/sys/power/batt_extras") + "/";
	private static final String TAG = "SysPropSetting";
	/**
	 * Static, so the most recently constructed instance decides the runner for all.
	 */
	private static IPrivilegedCommandRunner mPrivilegedCommandRunner = null;
	private Context context;

	SysFsEntrySetting(Context ctx,
			IPrivilegedCommandRunner cmdRunner) {
		context = ctx;
		mPrivilegedCommandRunner = cmdRunner;

	}

	/**
	 * Writes a one-line shell script to the app files directory and runs it through the privileged
	 * runner. For example, ("percent_decommission_threshold", "80") gives "echo 80 >
	 * /sys/power/batt_extras/percent_decommission_threshold". Returns false when the script can't
	 * be written or the runner throws.
	 */
	public boolean setProperty(String propertyToSet, String propertyValueToSet) {
		String scriptFilePath = "BatteryStats";
		String cmdline = "echo " + propertyValueToSet + " > " + SYSFSPATH + propertyToSet + "\n";
		try {
				scriptFilePath = context.getFilesDir()
						.getAbsolutePath() + "/" + "BatteryStats";
	            File f = new File(scriptFilePath);
	            // Each call replaces the script from the previous call.
	            f.delete();
	            f.createNewFile();
	            FileWriter fileWriter = new FileWriter(f);
	            if(MxBatteryMgrCSPService.DEBUG) {
	            	Log.i(TAG, cmdline);
	            }
	            fileWriter.write(cmdline);
	            fileWriter.flush();
	            fileWriter.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
		try {
			if (mPrivilegedCommandRunner != null) {
				int cmdId = mPrivilegedCommandRunner.execute("/system/bin/sh" + " " + scriptFilePath);
                // Waits up to 5000 ms. A -1 result is treated as a timeout and is logged only in
                // debug mode. The caller still gets true.
                if (-1 == mPrivilegedCommandRunner.exit(cmdId, 5 * 1000) && MxBatteryMgrCSPService.DEBUG) {
                	Log.e(TAG, "readOutput Timed Out");
                }
			}
			else if(MxBatteryMgrCSPService.DEBUG)
			{
				Log.e(TAG, "mPrivilegedCommandRunner is null!");
			}
		} catch (Exception ex) {
			Log.e(TAG, " mPrivilegedCommandRunner exception!", ex);
			return false;
		}
		return true;
	}
}
