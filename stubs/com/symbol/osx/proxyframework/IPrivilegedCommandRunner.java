// Stand-in for the device's privileged command runner interface.
package com.symbol.osx.proxyframework;

public interface IPrivilegedCommandRunner
{
	/**
	 * Starts the command line as the device's privileged user and returns its id.
	 */
	int execute(String commandLine) throws Exception;

	/**
	 * Waits for the command and returns its exit code, or -1 when the time ran out.
	 */
	int exit(int id, int timeoutMs) throws Exception;
}
