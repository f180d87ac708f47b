// Stand-in for the Umeng SDK's log switch (the SDK can't be had here); only the member the app uses.
package com.umeng.common;

public class Log
{
	public static boolean LOG = false;
}
