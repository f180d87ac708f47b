package com.jaltaren.util;

/**
 * Called by a row's compare button with the item's num_iid.
 */
public interface OnClickBiListener
{
	void OnClick(String num_iid);
}
