package com.jaltaren.util;

/**
 * Screen sizes in pixels, filled by MainActivity before any fragment is built.
 */
public class Configure
{
	public static int screenWidth;
	public static int screenHeight;
	/** Edge of the square picture size asked for in feed image URLs. */
	public static int ImageView_Size;
}
