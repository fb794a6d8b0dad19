// Stand-in for the framework's request helpers: parm look-up and the error texts of a characteristic.
package com.symbol.a.b;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class c
{
	/**
	 * The value of the named parm in the request, names compared without case; null if it has none.
	 */
	public static String a(b request, String type, String parmName)
	{
		NodeList parms = request.characteristic.getElementsByTagName("parm");
		for(int nIndex = 0; nIndex < parms.getLength(); nIndex++)
		{
			Element parm = (Element) parms.item(nIndex);
			if(parm.getAttribute("name").equalsIgnoreCase(parmName))
				return parm.getAttribute("value");
		}
		return null;
	}

	public static String c(b request, String type, String kind)
	{
		return type + " " + kind + " error";
	}

	public static String a(String error, String type, String name, String value, String desc)
	{
		return error + ": parm " + name + "=\"" + value + "\": " + desc;
	}

	public static String b(b request, String type, String desc)
	{
		return type + " error: " + desc;
	}
}
