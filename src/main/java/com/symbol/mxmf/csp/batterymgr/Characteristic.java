/*
 * Base class that holds the shared result codes, the lists of accepted parameter and query names,
 * and lastError. A subclass fills the lists from its constructor through the two initialize
 * methods, then overrides the handlers.
 */
package com.symbol.mxmf.csp.batterymgr;

import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Base for CSP handlers. The default handlers return SUCCESS.
 */
public class Characteristic
{
public static final String BATTERY_CSP_TLC = "BatteryMgr";
public static final String DSD_VERSION = "4.4";

//error codes
public static int SUCCESS = 0;
public static int ERROR = -1;
/**
 * Returned when a parameter value is rejected or cannot be written. ERROR marks an unknown name or
 * an empty value.
 */
public static int EXCEPTION = 1;
public static int UNSUPPORTED = 2;
public static boolean DEBUG = false;
	
	/**
	 * Entries are stored exactly as given, but subclasses look them up with upper-cased names, so
	 * entries must be uppercase to match.
	 */
	public ArrayList<String> validParmNamesList = new ArrayList<String>();
	public ArrayList<String> validQueryNamesList = new ArrayList<String>();
	/**
	 * Also carries successful query results, such as the version name.
	 */
	public String lastError = "ERR_SUCCESS";
	
	public void initializeParameterNames(String[] validParamNames)
	{
		for(int nIndex =0; nIndex < validParamNames.length; nIndex++)
			validParmNamesList.add(validParamNames[nIndex]);
		
	}
	
	public void initializeQueryNames(String[] validQueryNames)
	{
		for(int nIndex =0; nIndex < validQueryNames.length; nIndex++)
			validQueryNamesList.add(validQueryNames[nIndex]);
	}
	
	public String getLastError()
	{
		return lastError;
	}
	
	public int handleParameter(String name, String value, com.symbol.a.b.b request)
	{
		return SUCCESS;
	}
	
	public int handleQuery(String name, com.symbol.a.b.b request) throws PackageManager.NameNotFoundException
	{
		return SUCCESS;
	}
	
	public void closeCharacteristic()
    {
    }
	
	public Characteristic createSubCharacteristic(String name){
		// Null signals that there is no sub-characteristic for any name.
		return null;
	}
}
