package com.jaltaren.util;

/**
 * Told once, when the first home list has arrived.
 */
public interface Is_First_Loader
{
	void isfinished();
}
