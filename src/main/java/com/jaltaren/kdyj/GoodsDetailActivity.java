/*
 * Shows one deal from intent extras: "id", "title", "pic_url", "by", and "price", which packs
 * three values joined by '@'. The picture comes through the shared ImageLoader, which MainActivity
 * sets up. The buy button opens TaobaoActivity on the item page built from the id.
 */
package com.jaltaren.kdyj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.zxd.R;

/**
 * One deal: picture, title, prices, discount and a buy button that opens its item page.
 */
public class GoodsDetailActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_goods_detail);
		Intent i = getIntent();
		// Final so the buy button's listener can build the item-page address from it after
		// onCreate has returned.
		final String id = i.getStringExtra("id");
		// "now price@original price@discount"
		String[] price = i.getStringExtra("price").split("@", -1);
		String money = getResources().getString(R.string.money);
		((TextView) findViewById(R.id.goods_title)).setText(i.getStringExtra("title"));
		((TextView) findViewById(R.id.goods_now_price)).setText(money + price[0]);
		TextView old_price = (TextView) findViewById(R.id.goods_old_price);
		old_price.setText(money + price[1]);
		// Puts a line through the original price so it reads as the pre-discount amount.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) findViewById(R.id.goods_zhe)).setText(price[2]
				+ getResources().getString(R.string.zhe));
		// Only the home lists send by "yes", for free shipping.
		findViewById(R.id.goods_by).setVisibility(
				"yes".equals(i.getStringExtra("by")) ? View.VISIBLE : View.GONE);
		// The picture loads asynchronously into the view, so the text shows before the image
		// arrives.
		ImageLoader.getInstance().displayImage(i.getStringExtra("pic_url"),
				(ImageView) findViewById(R.id.goods_img));
		findViewById(R.id.goods_buy).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(GoodsDetailActivity.this, TaobaoActivity.class);
				// The address is the MainActivity item-page prefix, then the deal id, then the
				// yijia_url suffix, in the same form MainActivity.OnClick builds.
				intent.putExtra("url", MainActivity.tao_url + id + MainActivity.yijia_url);
				startActivity(intent);
			}
		});
	}
}
