package com.jaltaren.kdyj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;

import com.jaltaren.fragment.Fragment_Njkj;
import com.jaltaren.fragment.Fragment_czg;
import com.jaltaren.fragment.Fragment_pp;
import com.jaltaren.fragment.Fragment_set;
import com.jaltaren.fragment.Fragment_zhuanti;
import com.jaltaren.util.Configure;
import com.jaltaren.util.Is_First_Loader;
import com.jaltaren.util.JuSystem;
import com.jaltaren.util.OnClickBiListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rp.zxd.R;

/**
 * The start: a bottom tab bar over home, preview, brands, topics and settings. Each tab's
 * fragment is added the first time it is picked and then only shown or hidden.
 */
public class MainActivity extends FragmentActivity implements Is_First_Loader, OnClickBiListener
{
	/** "1" opens a tapped deal in TaobaoActivity; any other value in GoodsDetailActivity. */
	public static String Click_param = "0";
	/** The item page up to the item id. */
	public static String tao_url = "http://h5.m.taobao.com/awp/core/detail.htm?id=";
	/** Appended to item pages and to feed URLs that already hold a query. */
	public static String yijia_url = "&ttid=YOUR_TTID";

	private static final int[] tab_ids = { R.id.tab_home, R.id.tab_czg, R.id.tab_pp,
			R.id.tab_zhuanti, R.id.tab_set };
	private Fragment[] fragments;
	private int current_tab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Configure.screenWidth = dm.widthPixels;
		Configure.screenHeight = dm.heightPixels;
		Configure.ImageView_Size = dm.widthPixels / 2;
		JuSystem.context = getApplicationContext();
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		setContentView(R.layout.ac_main);
		fragments = new Fragment[] { new Fragment_Njkj(this, this), new Fragment_czg(this),
				new Fragment_pp(), new Fragment_zhuanti(), new Fragment_set() };
		for (int i = 0; i < tab_ids.length; i++)
		{
			final int tab = i;
			findViewById(tab_ids[i]).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showTab(tab);
				}
			});
		}
		showTab(0);
	}

	private void showTab(int tab)
	{
		if (tab == current_tab) return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current_tab >= 0) ft.hide(fragments[current_tab]);
		if (fragments[tab].isAdded()) ft.show(fragments[tab]);
		else ft.add(R.id.main_content, fragments[tab]);
		ft.commit();
		for (int i = 0; i < tab_ids.length; i++)
			findViewById(tab_ids[i]).setSelected(i == tab);
		current_tab = tab;
	}

	@Override
	public void isfinished()
	{
		findViewById(R.id.main_loading).setVisibility(View.GONE);
	}

	@Override
	public void OnClick(String num_iid)
	{
		Intent intent = new Intent(this, TaobaoActivity.class);
		intent.putExtra("url", tao_url + num_iid + yijia_url);
		startActivity(intent);
	}
}
