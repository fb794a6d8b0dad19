// Stand-in for the framework's request: one <characteristic type=".."> element with its
// <parm name=".." value=".."/> and <parm-query name=".."/> children, built from that XML text.
package com.symbol.a.b;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class b
{
	public final Element characteristic;

	public b(String xml) throws Exception
	{
		characteristic = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}
}
