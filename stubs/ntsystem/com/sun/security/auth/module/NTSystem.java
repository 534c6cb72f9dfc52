package com.sun.security.auth.module;

/**
 * Stand-in for the Windows-only NTSystem of the JDK, laid over it with --patch-module: the group
 * SIDs of the current user are the Administrators SID for root and the Users SID otherwise.
 */
public class NTSystem {

	public String[] getGroupIDs() {
		return new String[] { new UnixSystem().getUid() == 0 ? "S-1-5-32-544" : "S-1-5-32-545" };
	}
}
