// Stand-in for the outside exception reporter that SysFsEntrySetting calls: it prints the exception.
package com.a.a.a.a.a.a;

public class a
{
	public static void a(Throwable t)
	{
		t.printStackTrace();
	}
}
