// Stand-in for the Umeng update SDK (it can't be had here): what an update check found.
package com.umeng.update;

public class UpdateResponse
{
	public String version;
	public String updateLog;
}
