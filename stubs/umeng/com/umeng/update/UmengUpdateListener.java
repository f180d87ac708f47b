// Stand-in for the Umeng update SDK (it can't be had here).
package com.umeng.update;

public interface UmengUpdateListener
{
	/** updateStatus: 0 update, 1 no update, 2 no wifi, 3 time out. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
