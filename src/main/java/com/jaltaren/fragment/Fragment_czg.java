/*
 * Shows a pull-to-refresh list of goods in two-column buckets. The goods come from one JSON
 * response and are revealed four at a time. DataLoadTask fetches the response off the main thread,
 * stores every item in TotalDataList and puts only the first page into DataList, the list the
 * adapter shows. Each scroll to the end starts TomDataReLoad, which copies the next page from
 * TotalDataList into DataList without fetching again. Both tasks share index, totalsize and the
 * two lists, and either one creates the adapter and adds the footer when none exists yet.
 */
package com.jaltaren.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.adapter.BucketListAdapter;
import com.jaltaren.kdyj.MainActivity;
import com.jaltaren.model.HomeGoodsBean;
import com.jaltaren.util.Configure;
import com.jaltaren.util.JuSystem;
import com.jaltaren.util.OnClickBiListener;
import com.jaltaren.views.AutoLoadListener;
import com.jaltaren.views.PullToRefreshBase;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zxd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_czg extends Fragment {
	private int COLUMN_COUNT = 2;// 图片列数
	private int Column_width;// 宽PixelsToDip
	private int ImageView_size;// 实际图片宽度
	private int Padding = 0;// 图片padding
	private ProgressBar loading_bar;
	private PullToRefreshListView lv_czg_view;
	private MyBucketAdapter adapter;
	/**
	 * The page position of this instance's list.
	 */
	private int index = 0;
	private int page_size = 4;// 分页显示条数
	private LayoutInflater inflater;
	private String keyword;// 关键字
	private String money;
	private String zhe;
	private List<HomeGoodsBean> DataList;// 当前显示的List
	private List<HomeGoodsBean> TotalDataList;
	private TextView footer_txt;
	private View footer;
	private int totalsize = 0;// 总共条数
	/**
	 * Null when the no-argument constructor is used, as when the system recreates the fragment;
	 * the item buttons then do nothing.
	 */
	private OnClickBiListener onclickbiListener;
	/**
	 * doInBackground appends MainActivity.yijia_url to this base address.
	 */
	private String d_url = "http://shop.example/api/view/tomorrow_api.php?";

	public Fragment_czg() {
	}

	public Fragment_czg(OnClickBiListener onclickbiListener) {
		this.onclickbiListener = onclickbiListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a 720-pixel screen: Padding 24, Column_width 360, ImageView_size 336, the side of
		// each square image.
		Padding = Configure.screenWidth / 30;
		Column_width = Configure.screenWidth / COLUMN_COUNT;
		ImageView_size = Column_width - Padding;
		money = getResources().getString(R.string.money);
		zhe = getResources().getString(R.string.zhe);
		// Kept for the adapter, which inflates item views with it outside onCreateView.
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fr_czg_layout, container, false);
		// A new list view gets a footer of its own.
		footer = inflater.inflate(R.layout.footer, null);
		footer_txt = (TextView) footer.findViewById(R.id.footer_txt);
		loading_bar = (ProgressBar) v.findViewById(R.id.loading);
		lv_czg_view = (PullToRefreshListView) v.findViewById(R.id.prgv_czg_view);
		// Reaching the end of the list calls callback, which pages in more items from
		// TotalDataList.
		AutoLoadListener alistener = new AutoLoadListener(callback);
		lv_czg_view.getRefreshableView().setOnScrollListener(alistener);
		lv_czg_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without a network the refresh indicator is only closed and the shown items stay.
				if (JuSystem.isNetworkConnected()) {
					index = 0;
					totalsize = 0;
					// the reload fills the full list again
					if (TotalDataList != null) {
						TotalDataList.clear();
					}
					new DataLoadTask().execute(0);
				} else
					lv_czg_view.onRefreshComplete();
			}
		});
		// Runs each time the view is created, refilling DataList and TotalDataList, which live in
		// fields and outlast the view.
		new DataLoadTask().execute(0);
		return v;
	}

	private class DataLoadTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The deals are read here, on the main thread that lays the list out.
			try {
				// A null result or bad JSON throws and skips the rest of this block, so index
				// keeps its value and items read before the failure stay in the lists.
				JSONObject json_result = new JSONObject(result);
				JSONArray json_ds = json_result.getJSONArray("list");
				int total = json_ds.length();
				for (int i = 0; i < total; i++) {
					JSONObject jo = json_ds.getJSONObject(i);
					HomeGoodsBean hb = new HomeGoodsBean();
					hb.setTitle(jo.optString("title"));
					hb.setNum_iid(jo.optString("num_iid"));
					hb.setPic_url(jo.optString("pic_url"));
					hb.setNow_price(jo.optString("now_price"));
					hb.setOrigin_price(jo.optString("origin_price"));
					hb.setDiscount(jo.optString("discount"));
					hb.setTitle(jo.optString("title"));
					// Only items 0 to page_size-1 go to DataList; set reuses slots so the list
					// object the adapter holds stays the same one.
					if (i < page_size) {
						if (DataList.size() < i + 1) {
							DataList.add(hb);
						} else {
							DataList.set(i, hb);
						}
					}
					TotalDataList.add(hb);
				}
				// Cuts DataList back to this response's first page, after earlier scroll loads or
				// a longer earlier response made it longer.
				for (int k = DataList.size() - 1; k >= Math.min(total, page_size); k--) {
					// Example: 12 items shown after scrolling and a 3-item response overwrite
					// slots 0 to 2, then remove slots 11 down to 3.
					DataList.remove(k);
				}
				// Reached only when parsing succeeds, so index points at the second page, the next
				// to copy from TotalDataList, even if a scroll load ran while this load did.
				index = 1;
			} catch (Exception e) {

			}
			// After setAdapter with a footer, getAdapter no longer returns null, so later loads
			// only notify. The bucket size passed is the current item count, 4 for a full first
			// page.
			if (DataList.size() > 0 && lv_czg_view.getRefreshableView().getAdapter() == null) {
				adapter = new MyBucketAdapter(getActivity(), DataList, DataList.size(), false);
				// The footer is added before setAdapter, as older platforms require.
				lv_czg_view.getRefreshableView().addFooterView(footer);
				lv_czg_view.getRefreshableView().setAdapter(adapter);
				adapter.enableAutoMeasure(JuSystem.PixelsToDip(Column_width));
			} else {
				try {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
			// The loading bar hides after every load, whether or not parsing succeeded.
			if (loading_bar.getVisibility() != View.GONE) {
				loading_bar.setVisibility(View.GONE);
			}
			lv_czg_view.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The lists are created on the UI thread before onPostExecute fills them.
			if (DataList == null) {
				DataList = new ArrayList<HomeGoodsBean>();
			}
			if (TotalDataList == null) {
				TotalDataList = new ArrayList<HomeGoodsBean>();
			}
			loading_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Runs off the main thread; the body it returns is what onPostExecute parses.
			return JuSystem.GetDataFromUrl(d_url + MainActivity.yijia_url);
		}
	}

	/**
	 * Holds the child views of one item layout so a recycled view skips the findViewById lookups.
	 */
	static class GuangHolder {
		ImageView guang_item_img;
		TextView guang_item_txt;
		TextView guang_item_now_price;
		TextView guang_item_old_price;
		TextView guang_item_zhe, guang_item_xs;
	}

	/**
	 * Renders one HomeGoodsBean per bucket cell, using the fragment's inflater, image size and
	 * currency and discount strings.
	 */
	class MyBucketAdapter extends BucketListAdapter<HomeGoodsBean> {
		public MyBucketAdapter(Activity ctx, List<HomeGoodsBean> elements, Integer bucketSize, boolean istoday) {
			super(ctx, elements, bucketSize);
		}

		@Override
		protected View getBucketElement(int position, final HomeGoodsBean goods, View convertView) {
			GuangHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ac_guang_item, null);

				holder = new GuangHolder();
				holder.guang_item_img = (ImageView) convertView.findViewById(R.id.guang_item_img);
				// The image is a square of ImageView_size with 10-pixel margins, centred and
				// pinned to the top.
				RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(ImageView_size,
						ImageView_size);
				img_params.setMargins(10, 10, 10, 10);
				img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
				img_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				holder.guang_item_img.setLayoutParams(img_params);
				holder.guang_item_txt = (TextView) convertView.findViewById(R.id.guang_item_txt);
				holder.guang_item_now_price = (TextView) convertView.findViewById(R.id.guang_item_now_price);
				holder.guang_item_old_price = (TextView) convertView.findViewById(R.id.guang_item_old_price);
				// The original price is drawn struck through.
				holder.guang_item_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.guang_item_zhe = (TextView) convertView.findViewById(R.id.guang_item_zhe);
				holder.guang_item_xs = (TextView) convertView.findViewById(R.id.guang_item_xs);
				convertView.setTag(holder);
			} else {
				holder = (GuangHolder) convertView.getTag();
			}
			holder.guang_item_txt.setText(goods.getTitle());
			holder.guang_item_now_price.setText(money + goods.getNow_price());
			holder.guang_item_old_price.setText(money + goods.getOrigin_price());
			// Spaces pad the discount badge on both sides.
			holder.guang_item_zhe.setText(" " + goods.getDiscount() + zhe + " ");
			// Listeners are set on every bind because a recycled view may now show another item;
			// each captures its own goods.
			holder.guang_item_xs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View btn_view) {
					if (onclickbiListener != null) {
						onclickbiListener.OnClick(goods.getNum_iid());
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getActivity(), getResources().getString(R.string.jqqd), Toast.LENGTH_SHORT).show();
				}
			});
			// The tag holds the URL last requested for this image view, so rebinding the same item
			// does not start the image load again.
			String thumbTag = (String) holder.guang_item_img.getTag();
			if (thumbTag == null || !thumbTag.equals(goods.getPic_url())) {
				ImageLoader.getInstance().displayImage(goods.getPic_url(), holder.guang_item_img);
			}
			holder.guang_item_img.setTag(goods.getPic_url());
			return convertView;
		}

	}

	/**
	 * These lifecycle overrides only call through to Fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Each scroll-end call starts a new TomDataReLoad; synchronized locks the callback only while
	 * the task is started.
	 */
	AutoLoadListener.AutoLoadCallBack callback = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		synchronized public void execute() {
			new TomDataReLoad().execute(0);
		}
	};

	private class TomDataReLoad extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// Nothing is fetched, and onPostExecute does not use the null result.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Pages here, on the main thread that lays the list out. totalsize is taken once from
			// TotalDataList and is reset to 0 only by a pull to refresh.
			if (totalsize == 0) {
				// Example: a 10-item response gives totalsize 10; while TotalDataList is empty it
				// is read again on each call.
				totalsize = TotalDataList.size();
			}
			if (DataList != null && TotalDataList != null) {
				// Example: page_size 4, index 1 and totalsize 10 copy items 4 to 7; index 2 copies
				// 8 and 9; index 3 copies none.
				int curr_index = page_size * index;
				int size = 0;
				for (; curr_index < totalsize && size < page_size;) {
					DataList.add(TotalDataList.get(curr_index));
					curr_index++;
					size++;
				}
				// index advances even when no items were copied.
				index += 1;
			}
			if (adapter == null) {
				adapter = new MyBucketAdapter(getActivity(), DataList, DataList.size(), false);
				lv_czg_view.getRefreshableView().addFooterView(footer);
				lv_czg_view.getRefreshableView().setAdapter(adapter);
				adapter.enableAutoMeasure(JuSystem.PixelsToDip(Column_width));
			}
			adapter.notifyDataSetChanged();
			Log.i("sizeddd", DataList.size() + "|" + TotalDataList.size());
			// Once every loaded item is shown, the footer reports that loading has finished.
			if (DataList.size() == TotalDataList.size()) {
				footer_txt.setText(R.string.loadfinished);
			}
			cancel(true);
			super.onPostExecute(result);
		}
	}
}
