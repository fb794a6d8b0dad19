// Stand-in for the device's privileged command runner: it runs the command line on this machine,
// whose /bin/sh takes the part of the device's /system/bin/sh.
package com.symbol.osx.proxyframework;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PrivilegedCommandRunner implements IPrivilegedCommandRunner
{
	private final List<Process> processes = new ArrayList<Process>();

	@Override
	public synchronized int execute(String commandLine) throws Exception
	{
		processes.add(new ProcessBuilder("/bin/sh", "-c", commandLine.replaceFirst("^/system/bin/", "/bin/"))
				.inheritIO().start());
		return processes.size() - 1;
	}

	@Override
	public int exit(int id, int timeoutMs) throws Exception
	{
		Process process;
		synchronized(this)
		{
			process = processes.get(id);
		}
		return process.waitFor(timeoutMs, TimeUnit.MILLISECONDS) ? process.exitValue() : -1;
	}
}
