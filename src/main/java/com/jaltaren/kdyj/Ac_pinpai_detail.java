/*
 * Shows one brand's goods as a pull-to-refresh list; the brand comes from the "cid" extra and the
 * screen title from the "name" extra. Each load runs in DataLoadAsyncTask. It fetches JSON from
 * c_url with the cid filled in and parses the "data" array into PinPaiBean items in mDataList.
 * Back on the main thread it creates or refreshes MyBucketAdapter. The static index counts
 * finished loads, and 0 marks a first load or a pull refresh, which overwrites the list instead of
 * appending to it. Rows are drawn by getBucketElement through GuangHolder, and a tap opens either
 * an in-app web page or a goods detail screen.
 */
package com.jaltaren.kdyj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.adapter.BucketListAdapter;
import com.jaltaren.model.PinPaiBean;
import com.jaltaren.util.Configure;
import com.jaltaren.util.JuSystem;
import com.jaltaren.views.AutoLoadListener;
import com.jaltaren.views.LazyScrollView;
import com.jaltaren.views.PullToRefreshBase;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zxd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ac_pinpai_detail extends Activity
{
	private LazyScrollView sv_guang_view;
	private PullToRefreshListView gv_guang_view;
	private List<PinPaiBean> mDataList;
	private ImageLoader imageloader;
	private LayoutInflater inflater;
	private MyBucketAdapter adapter;
	/**
	 * Used only to divide the screen width into equal columns in initview.
	 */
	private int COLUMN_COUNT = 2;
	private int Padding = 0;
	private int Column_width;
	private int ImageView_size;
	private TextView guang_title;
	private ProgressBar loading_bar;
	private Button btn_guang_back;
	private View footer;
	private TextView footer_txt;
	private String Guang_TAG = "guang";
	/**
	 * Static, so it is shared by every instance of this screen; onCreate resets it to 0 so a new
	 * screen always starts as a first load.
	 */
	private static int index = 0;
	private RelativeLayout refresh_header;
	private String c_url = "http://shop.example/jinrituangou/view/jupinpai_data.php?code=@cid"
			+ MainActivity.yijia_url;
	/**
	 * money and zhe are resource strings read in onCreate; each row puts money before its prices
	 * and zhe after its discount.
	 */
	private String cid, curr_index, zhe, money;
	private String title = "";
	/**
	 * Caps how many items a first load or a refresh keeps.
	 */
	private int pagesize = 20;
	/** The newest load, cancelled when the screen goes away. */
	private DataLoadAsyncTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_guang_detail);
		// The footer only shows the "load finished" text; it is attached to the list when the
		// adapter is first created.
		footer = View.inflate(this, R.layout.footer, null);
		footer_txt = (TextView) footer.findViewById(R.id.footer_txt);
		footer_txt.setText(R.string.loadfinished);
		guang_title = (TextView) findViewById(R.id.guang_title);
		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
		money = getResources().getString(R.string.money);
		zhe = getResources().getString(R.string.zhe);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDataList = new ArrayList<PinPaiBean>();
		btn_guang_back = (Button) findViewById(R.id.btn_guang_back);
		btn_guang_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		title = intent.getStringExtra("name");
		guang_title.setText(title);
		index = 0;
		// initview must run before the first task, because onPostExecute uses gv_guang_view, which
		// initview looks up.
		initview();
		(task = new DataLoadAsyncTask()).execute(1);
	}

	private void initview()
	{
		// Example for a 720 px wide screen: Padding = 24, Column_width = 360 and ImageView_size =
		// 336, so each row image is a 336 px square.
		Padding = Configure.screenWidth / 30;
		Column_width = Configure.screenWidth / COLUMN_COUNT;
		ImageView_size = Column_width - Padding;
		gv_guang_view = (PullToRefreshListView) findViewById(R.id.gv_guang_view);
		// A transparent selector hides the default highlight on pressed rows.
		gv_guang_view.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_guang_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// Resetting index makes the new task overwrite the first page, and onPostExecute
				// then closes the refresh header.
				index = 0;
				(task = new DataLoadAsyncTask()).execute(0);
			}
		});
		AutoLoadListener alistener = new AutoLoadListener(callback);
		gv_guang_view.setOnScrollListener(alistener);
	}

	AutoLoadListener.AutoLoadCallBack callback = new AutoLoadListener.AutoLoadCallBack()
	{

		@Override
		public void execute()
		{
			synchronized (this)
			{
			}
		}

	};

	@Override
	protected void onDestroy()
	{
		// A load that ends after this would find no list.
		task.cancel(true);
		mDataList.clear();
		mDataList = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * The Integer argument and the String result carry nothing: doInBackground reads neither
	 * params and returns null, and index alone chooses between replacing and appending.
	 */
	private class DataLoadAsyncTask extends AsyncTask<Integer, Integer, String>
	{
		/**
		 * Stays null when the text is not JSON, so reading "data" then throws and the task is
		 * cancelled.
		 */
		private JSONObject response;

		protected void onPreExecute()
		{
			super.onPreExecute();
			// The full-screen loading bar appears only for a first load or a refresh, never for an
			// appended page.
			if (index == 0)
			{
				if (loading_bar != null) loading_bar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(Integer... params)
		{
			// The network call runs on the background thread.
			String json_data = JuSystem.GetDataFromUrl(c_url.replace("@cid",cid));
			try
			{
				response = new JSONObject(json_data);
			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}
			try
			{
				// getString also accepts an array value by returning its text, so new JSONArray
				// parses "data" whether it arrives as an array or as a string that holds one.
				String data = response.getString("data");
				JSONArray jsonarray = new JSONArray(data);
				int length = jsonarray.length();
				for (int i = 0; i < length; i++)
				{
					PinPaiBean goods = new PinPaiBean();
					JSONObject object = jsonarray.getJSONObject(i);
					// Each field is set only when its key is present, so a missing key leaves that
					// PinPaiBean field at its default.
					if (object.has("title"))
						goods.setTitle(object.optString("title"));

					if (object.has("pic_path"))
						goods.setPic_path(object.optString("pic_path"));
					if (object.has("price_with_rate"))
						goods.setPrice_with_rate(object.optString("price_with_rate"));				
					if (object.has("price"))
						goods.setPrice(object.optString("price"));
					if (object.has("item_id"))
						goods.setItem_id(object.optString("item_id"));
					if (object.has("discount"))
						goods.setDiscount(object.optString("discount"));
					if (object.has("item_url"))
						goods.setItem_url(object.optString("item_url"));
					if (object.has("start_time"))
						goods.setStart_time(object.optString("start_time"));
					if (object.has("start_date"))
						goods.setStart_date(object.optString("start_date"));
					if (object.has("end_time"))
						goods.setEnd_time(object.optString("end_time"));
					if (object.has("end_date"))
						goods.setEnd_date(object.optString("end_date"));
					// On the first load or a refresh, overwrite the first page in place and drop anything beyond it
					if (index == 0)
					{
						// Example with pagesize 20 and 35 items already held: items 0..19 are
						// replaced in place, and after the loop entries 34 down to 20 are removed,
						// leaving 20. Items past pagesize in the response are ignored.
						if (i < pagesize)
						{
							// The list is still too short to have slot i; for example, with 5
							// items held and i = 5, the item is added instead of set.
							if (mDataList.size() < i + 1)
								mDataList.add(goods);
							else
								mDataList.set(i, goods);
						}
					}
					else
					{
						mDataList.add(goods);
					}
				}
				// Removing from the end keeps the remaining indexes from shifting during the loop.
				// A response shorter than a page leaves only its own items.
				if (index == 0)
					for (int k = mDataList.size() - 1; k >= Math.min(length, pagesize); k--)
						mDataList.remove(k);
			} catch (Exception e)
			{
				// Any parse failure cancels the task, so onCancelled runs instead of onPostExecute
				// and index is not advanced.
				cancel(true);
			}
			return null;
		}

		protected void onPostExecute(String result)
		{
			// Only the first finished load builds the adapter; later loads reuse it and rely on
			// notifyDataSetChanged.
			if (adapter == null)
			{
				adapter = new MyBucketAdapter(Ac_pinpai_detail.this, mDataList,
						mDataList.size());
				adapter.enableAutoMeasure(JuSystem.PixelsToDip(Column_width));				
				// The footer is added before setAdapter, which older ListView versions require.
				gv_guang_view.getRefreshableView().addFooterView(footer);
				gv_guang_view.getRefreshableView().setAdapter(adapter);
			} else
			{
				try
				{
					// This branch runs only once an adapter exists, so the refresh header is
					// closed after a pull refresh but not after the first load.
					if (index == 0) gv_guang_view.onRefreshComplete();
				} catch (Exception e)
				{
				}
			}
			// The loading bar was shown only when index was 0 in onPreExecute, so it is hidden
			// under the same test.
			if (index == 0)
			{
				if (loading_bar.getVisibility() != ProgressBar.GONE)
					loading_bar.setVisibility(ProgressBar.GONE);
			}
			adapter.notifyDataSetChanged();
			// Advancing index makes any later load append rather than overwrite.
			index = index + 1;
			super.onPostExecute(result);
			cancel(true);
		}

		/** A failed or dropped load still takes away the loading bar and the refresh header. */
		@Override
		protected void onCancelled()
		{
			loading_bar.setVisibility(ProgressBar.GONE);
			gv_guang_view.onRefreshComplete();
		}
	}

	/**
	 * Supplies BucketListAdapter with the view for each PinPaiBean through getBucketElement.
	 */
	class MyBucketAdapter extends BucketListAdapter<PinPaiBean>
	{
		public MyBucketAdapter(Activity ctx, List<PinPaiBean> elements, Integer bucketSize)
		{
			super(ctx, elements, bucketSize);
		}

		@Override
		protected View getBucketElement(int position, final PinPaiBean goods, View convertView)
		{
			GuangHolder holder;
			// A new row is inflated and its children are looked up once; a recycled row gets them
			// back from the holder stored as its tag.
			if (convertView == null)
			{
				convertView = inflater.inflate(
						R.layout.ac_guang_item, null);
				holder = new GuangHolder();
				holder.guang_item_img = (ImageView) convertView
						.findViewById(R.id.guang_item_img);
				// Square image sized from ImageView_size, with a 10 px margin on each side,
				// centred and pinned to the top of the row.
				RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(
						ImageView_size, ImageView_size);
				img_params.setMargins(10, 10, 10, 10);
				img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
				img_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				holder.guang_item_img.setLayoutParams(img_params);
				holder.guang_item_txt = (TextView) convertView
						.findViewById(R.id.guang_item_txt);
				holder.guang_item_now_price = (TextView) convertView
						.findViewById(R.id.guang_item_now_price);
				holder.guang_item_old_price = (TextView) convertView
						.findViewById(R.id.guang_item_old_price);
				// Strikes through the old price so it reads as the price before discount.
				holder.guang_item_old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.guang_item_zhe = (TextView) convertView
						.findViewById(R.id.guang_item_zhe);
				holder.guang_item_xs = (TextView) convertView
						.findViewById(R.id.guang_item_xs);			
				// The extra label is hidden on every row.
				holder.guang_item_xs.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else
			{
				holder = (GuangHolder) convertView.getTag();
			}
			// Text fields are filled on every call, because a recycled row still shows the
			// previous item's values.
			holder.guang_item_txt.setText(goods.getTitle());
			holder.guang_item_now_price.setText(money + goods.getPrice_with_rate());
			holder.guang_item_old_price.setText(money + goods.getPrice());
			// The discount is padded with a space on each side and followed by the zhe text.
			holder.guang_item_zhe.setText(" "+goods.getDiscount()+zhe+" ");
			
			// The tag holds the picture path last shown in this image view, and it is read before
			// being overwritten below.
			String thumbTag = (String) holder.guang_item_img.getTag();
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// When Click_param is "1", a tap opens the item's web page in TaobaoActivity;
					// any other value opens GoodsDetailActivity with the item's fields as extras.
					if(MainActivity.Click_param.equals("1"))
					{
						Intent intent = new Intent(Ac_pinpai_detail.this,
								TaobaoActivity.class);
						intent.putExtra("url", MainActivity.tao_url + goods.getItem_id()+MainActivity.yijia_url);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(Ac_pinpai_detail.this,
								GoodsDetailActivity.class);
						intent.putExtra("id", goods.getItem_id());
						intent.putExtra("title", goods.getTitle());
						intent.putExtra("pic_url", goods.getPic_path());
						intent.putExtra("name", goods.getTitle());
						// Packed as "price_with_rate@price@discount": now price first, as the row shows it.
						intent.putExtra("price", goods.getPrice_with_rate()+"@"+goods.getPrice()+"@"+goods.getDiscount());
						startActivity(intent);
					}
				}
			});
			// The image loader is called only when the path differs from the one this view last
			// showed, so a recycled row with the same picture is not reloaded.
			if (thumbTag == null || !thumbTag.equals(goods.getPic_path()))
			{
				ImageLoader.getInstance().displayImage(goods.getPic_path(),
						holder.guang_item_img);
			}
			holder.guang_item_img.setTag(goods.getPic_path());
			return convertView;
		}
	}

	/**
	 * Keeps a row's child views so that findViewById runs only once for each inflated row.
	 */
	static class GuangHolder
	{
		ImageView guang_item_img;
		TextView guang_item_txt;
		TextView guang_item_now_price;
		TextView guang_item_old_price;
		TextView guang_item_zhe;
		TextView guang_item_xs;		
	}

}
