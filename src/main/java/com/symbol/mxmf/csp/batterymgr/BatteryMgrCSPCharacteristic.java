/*
 * Handles battery manager requests that set two battery decommission thresholds and a query for
 * the package version. handleParameter runs its checks in order: the parameter name, then a
 * non-empty value, then whether either threshold entry exists on the service. After that it
 * validates the request's text against NumericalPattern and a numeric range, writes it through
 * SysFsEntrySetting, and records it in a public static field. handleQuery answers VERSION by
 * placing the package version name in lastError. returnVal and lastError are per-instance and
 * reset on each call, while the command runner and mSysPropSetting are static, so each new
 * instance replaces them for all instances.
 */
package com.symbol.mxmf.csp.batterymgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.symbol.a.b.c;
import com.symbol.osx.proxyframework.IPrivilegedCommandRunner;

import java.util.Locale;

public class BatteryMgrCSPCharacteristic  extends Characteristic
{
	public static final String PERCENT_DECOMMISSION_THRESHOLD = "percent_decommission_threshold";
	public static final String BATTERY_USAGE_DECOMMISSION_THRESHOLD = "batteryusage_decommission_threshold";
	
	private static String TAG = "BatteryMgrCSPCharacteristic";
    /**
     * Digits only, with no sign and at most nine after leading zeros, so a negative, decimal or
     * too long threshold is rejected before parseInt is reached.
     */
    private static final String NumericalPattern = "0*[0-9]{1,9}";
    /**
     * Static, so every instance shares the setting object made by the most recent constructor
     * call.
     */
    private static SysFsEntrySetting mSysPropSetting = null;
    private static int MinBatteryUsageDecommissionThreshold = 0;
    private static int MinPercentUsageDecommissionThreshold = 0;
    /**
     * Inclusive upper bound, so "65535" is accepted and "70000" passes the pattern but fails the
     * range check.
     */
    private static int MaxBatteryUsageDecommissionThreshold = 65535;
    private static int MaxPercentUsageDecommissionThreshold = 100;
    /**
     * Stays -1 until a write succeeds, and is updated only after setProperty returns true.
     */
    public static int current_batteryusage_decommission_threshold = -1;
    public static int current_percent_decommission_threshold = -1;
    
    String result = "";
	private int returnVal = SUCCESS;
	private Context context;
	/**
	 * Order matters, because a name's index in this array selects the switch case: 0 for battery
	 * usage and 1 for percent. The entries are uppercase because incoming names are upper-cased
	 * before lookup.
	 */
	private String[] validParmNames = {"SETBATTERYUSAGEDECOMMISSIONTHRESHOLD", "SETPERCENTDECOMMISSIONTHRESHOLD"};
	private String[] validQueryNames = {"VERSION"};
	
	private static IPrivilegedCommandRunner mPrivilegedCommandRunner = null;
	public BatteryMgrCSPCharacteristic(Context ctx, IPrivilegedCommandRunner cmdRunner)
    {
		super();
		// Must run here, since the lists start empty and every name would otherwise be rejected as
		// unsupported.
		initializeParameterNames(validParmNames);
		initializeQueryNames(validQueryNames);
		
		context = ctx;
		mPrivilegedCommandRunner = cmdRunner;
		mSysPropSetting = new SysFsEntrySetting(context, mPrivilegedCommandRunner);
		
    }
	
    
    @Override
    public int handleParameter(String name, String value, com.symbol.a.b.b request)
    {
    	returnVal = SUCCESS;
    	lastError = "ERR_SUCCESS";
    	if(DEBUG)
    		Log.d(TAG, "param Type is in handleParameter:: " + name);
    	
    	// Locale.ENGLISH keeps the upper-casing independent of the device locale, so a Turkish
    	// locale cannot turn "i" into a dotted capital. A null name throws NullPointerException
    	// here.
    	if(!validParmNamesList.contains(name.toUpperCase(Locale.ENGLISH)))
		{
			//error
			lastError = c.c(request, BATTERY_CSP_TLC, "unsupported");
			lastError = c.a(lastError, BATTERY_CSP_TLC, name, value, "Parm type is not supported");
			returnVal = ERROR;
			return returnVal;
		}
    	
    	if(DEBUG)
    		Log.d(TAG, "param Type is in handleParameter:: " + name + "  value is ::" + value);
    		
		// This check covers only the value argument. The value that is range-checked and written
		// is taken from c.a on the request.
		if((value == null)||(value.isEmpty()))
		{
			//error
			lastError = c.c(request, BATTERY_CSP_TLC, "invalid");
			lastError = c.a(lastError, BATTERY_CSP_TLC, name, value, "Parm value is null");
			returnVal = ERROR;
			return returnVal;
		}
		
		// Rejects only when both entries are absent. If just one exists, the other parameter is
		// rejected later in its own case.
		if(!MxBatteryMgrCSPService.Batteryusage_Decommission_Threshold_Exists&&
				!MxBatteryMgrCSPService.Percent_Decommission_Threshold_Exists)
		{
			lastError = c.b(request, BATTERY_CSP_TLC, "The requested System Property is \t\t\t\t" +
					"not supported in this device");
			returnVal = ERROR;
			return returnVal;
		}
		
		switch(validParmNamesList.indexOf(name.toUpperCase(Locale.ENGLISH)))
		{
			case 0:
				/* Battery Usage Decommission Threshold */
				if( MxBatteryMgrCSPService.Batteryusage_Decommission_Threshold_Exists)
					{
					// Trimming first lets " 080 " become "080", which matches the pattern and
					// parses to 80.
					String tempvalue = c.a(request, BATTERY_CSP_TLC, validParmNames[0]).trim();
					if (tempvalue.matches(NumericalPattern)) {
					// parseInt cannot overflow here, because the pattern allows at most nine
					// significant digits, and 999999999 is below Integer.MAX_VALUE.
					if ((MinBatteryUsageDecommissionThreshold <= Integer.parseInt(tempvalue)) &&
							(MaxBatteryUsageDecommissionThreshold >= Integer.parseInt(tempvalue)))
					{
						if (!mSysPropSetting
						.setProperty(
								BATTERY_USAGE_DECOMMISSION_THRESHOLD,
								c.a(
										request,
										BATTERY_CSP_TLC,
										validParmNames[0]).trim()))
						{
							lastError = c.b(request, BATTERY_CSP_TLC, "The requested System Property could not be set");
							// Returns EXCEPTION directly and leaves returnVal at SUCCESS.
							return EXCEPTION;
						}
						
						current_batteryusage_decommission_threshold = Integer.parseInt(c.a(request, BATTERY_CSP_TLC, validParmNames[0]).trim());

					}
					else {
						// Reached for a numeric value outside 0..65535.
						lastError = c.c(request, BATTERY_CSP_TLC, "unsupported");
						lastError = c.a(lastError, BATTERY_CSP_TLC, name, name, "Parm value is unsupported");
						return EXCEPTION;
					}
				} 

				else {
					// Reached when the trimmed text fails the pattern, such as "-5" or "12.5".
					lastError = c.c(request, BATTERY_CSP_TLC, "unsupported");
					lastError = c.a(lastError, BATTERY_CSP_TLC, name, name, "Parm value is unsupported");
					return EXCEPTION;
				}
			
			}
				else
				{
					// Reached when this threshold's entry is absent but the percent entry exists.
					lastError = c.c(request, BATTERY_CSP_TLC, "unsupported");
					lastError = c.a(lastError, BATTERY_CSP_TLC, name, name, "The requested System Property is not supported in this device");
					return EXCEPTION;
				}
				
				break;
			case 1:
				/* Percent Decommission Threshold */
				if( MxBatteryMgrCSPService.Percent_Decommission_Threshold_Exists)
					{
					String tempvalue = c.a(request, BATTERY_CSP_TLC, validParmNames[1]).trim();
					if (tempvalue.matches(NumericalPattern)) {
					// Accepts 0 through 100 inclusive, so "101" is rejected as unsupported.
					if ((MinPercentUsageDecommissionThreshold <= Integer.parseInt(tempvalue)) &&
							(MaxPercentUsageDecommissionThreshold >= Integer.parseInt(tempvalue)))
					{
						if (!mSysPropSetting
						.setProperty(
								PERCENT_DECOMMISSION_THRESHOLD,
								c.a(
										request,
										BATTERY_CSP_TLC,
										validParmNames[1]).trim()))
						{
							lastError = c.b(request, BATTERY_CSP_TLC, "The requested System Property could not be set");
							return EXCEPTION;
						}
						
						// Recorded only after the write succeeded, so a failed write leaves the
						// previous value.
						current_percent_decommission_threshold = Integer.parseInt(c.a(request, BATTERY_CSP_TLC, validParmNames[1]).trim());
					}
					else {
						lastError = c.c(request, BATTERY_CSP_TLC, "unsupported");
						lastError = c.a(lastError, BATTERY_CSP_TLC, name, name, "Parm value is unsupported");
						return EXCEPTION;
					}
				} else {
					lastError = c.c(request, BATTERY_CSP_TLC, "unsupported");
					lastError = c.a(lastError, BATTERY_CSP_TLC, name, name, "Parm value is unsupported");
					return EXCEPTION;
				}
			
			}
				else
				{
					lastError = c.c(request, BATTERY_CSP_TLC, "unsupported");
					lastError = c.a(lastError, BATTERY_CSP_TLC, name, name, "The requested System Property is not supported in this device");
					return EXCEPTION;
				}
				break;
			default:
				{
					//error
				lastError = c.c(request, BATTERY_CSP_TLC, "unknown");
				lastError = c.a(lastError, BATTERY_CSP_TLC, name, value, "Wrong value of parm-name");
				returnVal = ERROR;
				return returnVal;
				}
		}
		
		// Only a successful write reaches this line, so it returns SUCCESS.
		return returnVal;
	}

    @Override
	public int handleQuery(String name, com.symbol.a.b.b request) throws PackageManager.NameNotFoundException
	{
		if(MxBatteryMgrCSPService.DEBUG)
			Log.d(TAG, "handleQuery method::"+name);
		
		returnVal = SUCCESS;
		if(!validQueryNamesList.contains(name.toUpperCase(Locale.ENGLISH)))
		{
			//error
			lastError = c.c(request, BATTERY_CSP_TLC, "unsupported");
			lastError = c.a(lastError, BATTERY_CSP_TLC, name, name, "Parm query is not supported");
			returnVal = ERROR;
			return returnVal;
		}
		switch(validQueryNamesList.indexOf(name.toUpperCase(Locale.ENGLISH))) {
		case 0:
			PackageManager pm = context.getPackageManager();
            // NameNotFoundException is not caught here and propagates to the caller.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// On success lastError holds the version string, not an error, and the caller reads it
			// through getLastError.
			lastError = pi.versionName;
			returnVal = SUCCESS;
			break;
		default:
			//error
			lastError = c.c(request, BATTERY_CSP_TLC, "invalid");
			lastError = c.a(lastError, BATTERY_CSP_TLC, name, name, "Wrong value of parm - query");
			returnVal = ERROR;
			break;
		}
		return returnVal;
	}
	
}
