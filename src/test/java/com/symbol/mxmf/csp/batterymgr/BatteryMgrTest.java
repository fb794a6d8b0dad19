/*
 * Tests the service and its characteristic under Robolectric against a folder under target that
 * holds the threshold entries. start removes both entries, creates the listed ones empty, creates
 * the service and takes a characteristic from its binder. stop destroys the service after each
 * test. set wraps one parm in request XML and also passes the same name and value directly, so the
 * characteristic can read it either way. The thresholds and savedThresholds are static and carry
 * over between tests.
 */
package com.symbol.mxmf.csp.batterymgr;

import static com.symbol.mxmf.csp.batterymgr.BatteryMgrCSPCharacteristic.BATTERY_USAGE_DECOMMISSION_THRESHOLD;
import static com.symbol.mxmf.csp.batterymgr.BatteryMgrCSPCharacteristic.PERCENT_DECOMMISSION_THRESHOLD;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.symbol.a.b.b;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BatteryMgrTest
{
	/**
	 * Relative to the working directory, so the files land under the module's target folder.
	 */
	private static final File SYSFS = new File("target/test-sysfs");
	static
	{
		// In a static block, so the property is in place before any test creates the service.
		System.setProperty("batterymgr.sysfs", SYSFS.getAbsolutePath());
	}

	private ServiceController<MxBatteryMgrCSPService> controller;
	private Characteristic characteristic;

	/**
	 * Starts the service on a device folder that holds the given entries and gets the characteristic
	 * from its binder.
	 */
	private void start(String... entries) throws Exception
	{
		SYSFS.mkdirs();
		// Both entries are deleted first so a file left by an earlier test cannot make a threshold
		// look supported.
		entry(BATTERY_USAGE_DECOMMISSION_THRESHOLD).delete();
		entry(PERCENT_DECOMMISSION_THRESHOLD).delete();
		for(String name : entries)
			entry(name).createNewFile();
		// Must follow the file setup, because onCreate checks which entries exist only once.
		controller = Robolectric.buildService(MxBatteryMgrCSPService.class).create();
		characteristic = ((MxBatteryMgrCSPService.CharacteristicBinder) controller.get().onBind(new Intent())).getCharacteristic();
	}

	@After
	public void stop()
	{
		controller.destroy();
	}

	private static File entry(String name)
	{
		return new File(SYSFS, name);
	}

	private static String read(String name) throws Exception
	{
		// trim removes surrounding whitespace such as a trailing newline, so only the digits are
		// compared.
		return new String(Files.readAllBytes(entry(name).toPath())).trim();
	}

	private int set(String parm, String value) throws Exception
	{
		// Values are pasted into the XML unescaped, so only values without quotes or angle
		// brackets can be passed.
		b request = new b("<characteristic type=\"BatteryMgr\"><parm name=\"" + parm + "\" value=\"" + value + "\"/></characteristic>");
		return characteristic.handleParameter(parm, value, request);
	}

	@Test
	public void batteryUsageThresholdIsWrittenWithinInclusiveBounds() throws Exception
	{
		start(BATTERY_USAGE_DECOMMISSION_THRESHOLD, PERCENT_DECOMMISSION_THRESHOLD);
		assertEquals(Characteristic.SUCCESS, set("SetBatteryUsageDecommissionThreshold", "0"));
		assertEquals("0", read(BATTERY_USAGE_DECOMMISSION_THRESHOLD));
		// Spaces around the number are accepted and the value is written without them; 65535 is
		// the top of the accepted range.
		assertEquals(Characteristic.SUCCESS, set("SetBatteryUsageDecommissionThreshold", " 65535 "));
		assertEquals("65535", read(BATTERY_USAGE_DECOMMISSION_THRESHOLD));
		assertEquals(65535, BatteryMgrCSPCharacteristic.current_batteryusage_decommission_threshold);
		// 65536 is one above the top, -1 is below zero and 1.5 is not an integer; each gives
		// EXCEPTION and leaves the file and current value at 65535.
		for(String value : new String[] {"65536", "-1", "1.5"})
			assertEquals(value, Characteristic.EXCEPTION, set("SetBatteryUsageDecommissionThreshold", value));
		assertEquals("65535", read(BATTERY_USAGE_DECOMMISSION_THRESHOLD));
		assertEquals(65535, BatteryMgrCSPCharacteristic.current_batteryusage_decommission_threshold);
	}

	@Test
	public void percentThresholdIsWrittenUpTo100() throws Exception
	{
		start(BATTERY_USAGE_DECOMMISSION_THRESHOLD, PERCENT_DECOMMISSION_THRESHOLD);
		assertEquals(Characteristic.SUCCESS, set("SetPercentDecommissionThreshold", "80"));
		assertEquals("80", read(PERCENT_DECOMMISSION_THRESHOLD));
		assertEquals(80, BatteryMgrCSPCharacteristic.current_percent_decommission_threshold);
		// 101 is one past the percent limit of 100.
		assertEquals(Characteristic.EXCEPTION, set("SetPercentDecommissionThreshold", "101"));
		assertEquals("80", read(PERCENT_DECOMMISSION_THRESHOLD));
	}

	@Test
	public void unknownParmAndEmptyValueGiveError() throws Exception
	{
		start(BATTERY_USAGE_DECOMMISSION_THRESHOLD, PERCENT_DECOMMISSION_THRESHOLD);
		// An unknown parm name and an empty value give ERROR, while an out-of-range number gives
		// EXCEPTION.
		assertEquals(Characteristic.ERROR, set("SetChargeLimit", "5"));
		assertEquals(Characteristic.ERROR, set("SetPercentDecommissionThreshold", ""));
	}

	@Test
	public void missingEntriesAreUnsupported() throws Exception
	{
		start();
		assertEquals(Characteristic.ERROR, set("SetPercentDecommissionThreshold", "50"));
		// Destroyed here because start builds a new service whose onCreate must see the new set of
		// files; @After then destroys the second one.
		controller.destroy();
		start(PERCENT_DECOMMISSION_THRESHOLD);
		// With only the percent entry present, the battery usage parm fails with a not-supported
		// message while percent still succeeds.
		assertEquals(Characteristic.EXCEPTION, set("SetBatteryUsageDecommissionThreshold", "50"));
		assertTrue(characteristic.getLastError().contains("not supported in this device"));
		assertEquals(Characteristic.SUCCESS, set("SetPercentDecommissionThreshold", "50"));
	}

	@Test
	public void versionQueryGivesVersionName() throws Exception
	{
		start();
		b request = new b("<characteristic type=\"BatteryMgr\"><parm-query name=\"Version\"/></characteristic>");
		assertEquals(Characteristic.SUCCESS, characteristic.handleQuery("Version", request));
		// A query's answer comes back through getLastError, here the version name.
		assertEquals("1.0", characteristic.getLastError());
		assertEquals(Characteristic.ERROR, characteristic.handleQuery("Serial", request));
	}

	@Test
	public void timerPersistsChangedThresholdsThroughFramework() throws Exception
	{
		// Reset because earlier tests may have left saved values in this static array.
		MxBatteryMgrCSPService.savedThresholds = new int[] {-1, -1};
		start(BATTERY_USAGE_DECOMMISSION_THRESHOLD, PERCENT_DECOMMISSION_THRESHOLD);
		set("SetBatteryUsageDecommissionThreshold", "300");
		set("SetPercentDecommissionThreshold", "60");
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// Up to 50 rounds of 100 ms, about 5 s, which covers the 2 s timer period; idling the main
		// looper lets the connection callback run.
		for(int nIndex = 0; nIndex < 50 && MxBatteryMgrCSPService.savedThresholds[1] != 60; nIndex++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(new ComponentName("com.symbol.mxmf", "com.symbol.mxmf.MxFrameworkService"),
				application.getNextStartedService().getComponent());
		assertArrayEquals(new int[] {300, 60}, MxBatteryMgrCSPService.savedThresholds);
		assertEquals(60, controller.get().getSharedPreferences("BatteryMgr", 0).getInt(PERCENT_DECOMMISSION_THRESHOLD, -1));
		// Confirms that onServiceConnected unbound itself after saving.
		assertTrue(application.getUnboundServiceConnections().contains(controller.get().frameworkConnection));
		// Waits past one more 2 s period; the test expects no new start of the framework service
		// once the saved values match the current ones.
		Thread.sleep(3000);
		assertNull(application.peekNextStartedService());
	}
}
