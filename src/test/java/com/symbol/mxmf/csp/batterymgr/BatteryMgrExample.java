/*
 * Calls onBind directly on a created service, parses the file named by the request property and
 * walks the characteristic element's child elements in document order. Each parm goes to
 * handleParameter and any other element to handleQuery, and each result code and last error is
 * printed. It then idles the main looper until savedThresholds matches the current thresholds or
 * about 10 s pass, and prints the stored preferences.
 */
package com.symbol.mxmf.csp.batterymgr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.symbol.a.b.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the framework's part: starts and binds to the service, hands the characteristic each parm
 * and parm-query of the request file named by -Drequest, then waits for the thresholds to persist.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryMgrExample
{
	@Test
	public void run() throws Exception
	{
		ServiceController<MxBatteryMgrCSPService> controller = Robolectric.buildService(MxBatteryMgrCSPService.class).create();
		Characteristic characteristic = ((MxBatteryMgrCSPService.CharacteristicBinder) controller.get().onBind(new Intent())).getCharacteristic();
		b request = new b(new String(Files.readAllBytes(Paths.get(System.getProperty("request")))));
		NodeList children = request.characteristic.getChildNodes();
		for(int nIndex = 0; nIndex < children.getLength(); nIndex++)
		{
			// Skips text nodes, such as whitespace between elements, and comments.
			if(children.item(nIndex).getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element child = (Element) children.item(nIndex);
			String name = child.getAttribute("name");
			// Any element not named parm, parm-query included, is sent as a query.
			int code = child.getTagName().equals("parm")
					? characteristic.handleParameter(name, child.getAttribute("value"), request)
					: characteristic.handleQuery(name, request);
			System.out.println(child.getTagName() + " " + name + ": " + code + " " + characteristic.getLastError());
		}
		// Stops early once both saved values equal the current ones; otherwise after 100 rounds of
		// 100 ms it goes on and prints whatever is stored.
		for(int nIndex = 0; nIndex < 100 && (MxBatteryMgrCSPService.savedThresholds[0] != BatteryMgrCSPCharacteristic.current_batteryusage_decommission_threshold
				|| MxBatteryMgrCSPService.savedThresholds[1] != BatteryMgrCSPCharacteristic.current_percent_decommission_threshold); nIndex++)
		{
			Thread.sleep(100);
			// Runs posted main-thread work such as the connection callback; without it
			// savedThresholds would not change.
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("persisted: " + controller.get().getSharedPreferences("BatteryMgr", 0).getAll());
		// The characteristic is closed before the service is destroyed, which cancels the timer.
		characteristic.closeCharacteristic();
		controller.destroy();
	}
}
