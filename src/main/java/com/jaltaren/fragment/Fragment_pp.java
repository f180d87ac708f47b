/*
 * Loads brand entries as JSON in a background task and shows them in a pull-to-refresh list of
 * picture rows. onCreate must run first, because it sets the screen-based sizes and the inflater
 * that the row adapter uses. onCreateView builds the list and starts a load, and each
 * pull-to-refresh starts another. onPostExecute parses the response into PpBean items. It keeps at
 * most page_size of them, in order, in DataList, which the adapter shows, and appends every item
 * to TotalDataList.
 */
package com.jaltaren.fragment;

import android.app.Activity;
import android.content.Context;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.adapter.BucketListAdapter;
import com.jaltaren.model.PpBean;
import com.jaltaren.util.Configure;
import com.jaltaren.util.JuSystem;
import com.jaltaren.views.AutoLoadListener;
import com.jaltaren.views.PullToRefreshBase;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zxd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_pp extends Fragment {

	private final String url_pp_fenlei = "http://deals.example/jinrituangou/view/jupinpai_list.php";
	private final String url_pp_detail = "http://deals.example/jinrituangou/view/jupinpai_list.php";

	private int COLUMN_COUNT = 1;
	private PullToRefreshListView lv_pp_view;
	private int Padding = 0;

	private int Column_width;
	private int ImageView_size;

	private View footer;
	private MyBucketAdapter adapter;
	private LayoutInflater inflater;
	private ProgressBar loading_bar;
	private String money;
	private String zhe;

	private List<PpBean> DataList;// 数据集合

	private List<PpBean> TotalDataList;
	private int index = 0;

	/**
	 * Caps how many entries of one response reach DataList, and so the list; entries past it go
	 * only to TotalDataList.
	 */
	private int page_size = 6;
	/**
	 * Appended to each banner URL from the response, as logo_size is to each logo URL, before the
	 * loader fetches them.
	 */
	private String banner_size = "_400x400.jpg";
	private String logo_size = "_200x200.jpg";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Passed to enableAutoMeasure after conversion to dp, once the adapter exists.
		Column_width = Configure.screenWidth;

		// Sets each banner's height, and twice this as its width. For example, a 1920 px high
		// screen gives 384, so each banner is 768 by 384 px.
		ImageView_size = (Configure.screenHeight / 5);

		money = getResources().getString(R.string.money);
		zhe = getResources().getString(R.string.zhe);
		// The adapter inflates rows with this field. In onCreateView the parameter of the same
		// name hides it.
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.ac_pp_list, container, false);
		// Each new list view gets a footer of its own, with no parent yet. It is added to the list
		// only when the list's adapter is created.
		footer = inflater.inflate(R.layout.footer, null);
		loading_bar = (ProgressBar) v.findViewById(R.id.loading);

		lv_pp_view = (PullToRefreshListView) v
				.findViewById(R.id.prgv_pp_view);

		// callback is a field initializer, so it is already set when this runs.
		final AutoLoadListener alistener = new AutoLoadListener(callback);
		// 为ListView绑定滚动监听器
		lv_pp_view.getRefreshableView().setOnScrollListener(alistener);
		// 为pp对象（PullToRefreshBase）绑定刷新监听器
		lv_pp_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (JuSystem.isNetworkConnected()) {

							// A pull-to-refresh resets the paging index and loads the first page
							// again; with no network it just ends.
							index = 0;
							new DataLoadTask().execute();
						} else
							lv_pp_view.onRefreshComplete();

					}
				});
		// A load starts every time the view is created. onPreExecute runs on the UI thread first,
		// so both lists exist before onPostExecute fills them.
		new DataLoadTask().execute();
		return v;
	}

	/**
	 * 下拉加载处理占位
	 */
	AutoLoadListener.AutoLoadCallBack callback = new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			synchronized (this) {
			}
		}
	};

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

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Stored as each row's tag, so a recycled row reuses its looked-up views instead of searching
	 * the layout again.
	 */
	static class PpHolder {
		ImageView pp_item_logo;
		ImageView pp_item_banner;
		TextView pp_item_name;
		TextView pp_item_zhe;
	}

	class MyBucketAdapter extends BucketListAdapter<PpBean> {

		public MyBucketAdapter(Activity ctx, List<PpBean> elements, Integer bucketSize,
				boolean istoday) {
			super(ctx, elements, bucketSize);
		}

		/**
		 * New rows are inflated and sized once; recycled rows only get new text and pictures.
		 */
		@Override
		protected View getBucketElement(int position, PpBean goods, View convertView) {

			PpHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ac_pp_list_item, null);
				holder = new PpHolder();

				// 设置card item图片
				holder.pp_item_banner = (ImageView) convertView
						.findViewById(R.id.pp_item_banner);
				// Replaces the banner's layout params from the XML, so its size follows the screen
				// rather than the layout file.
				RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(
						ImageView_size * 2, ImageView_size);
				img_params.setMargins(10, 10, 10, 10);
				img_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				img_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.pp_item_banner.setLayoutParams(img_params);

				holder.pp_item_name = (TextView) convertView
						.findViewById(R.id.pp_item_name);
				holder.pp_item_logo = (ImageView) convertView
						.findViewById(R.id.pp_item_logo);
				holder.pp_item_zhe = (TextView) convertView
						.findViewById(R.id.pp_item_zhe);
				convertView.setTag(holder);
			} else {

				holder = (PpHolder) convertView.getTag();

			}
			Log.i("tagggg", goods.getName());
			holder.pp_item_name.setText(goods.getName());
			// The discount is shown with a space on each side; "8" becomes " 8" + zhe + " ".
			holder.pp_item_zhe.setText(" " + goods.getJuDiscount()
					+ zhe + " ");
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			// Each ImageView's tag holds the URL it was last asked to show. A recycled row that
			// shows the same brand again skips a second load.
			final String thumbTag = (String) holder.pp_item_banner.getTag();
			final String logoTag = (String) holder.pp_item_logo.getTag();
			if (thumbTag == null || !thumbTag.equals(goods.getJuBanner())) {
				ImageLoader.getInstance().displayImage(
						goods.getJuBanner(), holder.pp_item_banner);
			}
			holder.pp_item_banner.setTag(goods.getJuBanner());
			if (logoTag == null || !logoTag.equals(goods.getJuLogo())) {
				ImageLoader.getInstance().displayImage(
						goods.getJuLogo(), holder.pp_item_logo);
			}
			holder.pp_item_logo.setTag(goods.getJuLogo());
			return convertView;
		}
	}

	/**
	 * 数据加载Task
	 */
	private class DataLoadTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			// Runs off the main thread. Any params are ignored, because execute is called without
			// any.
			return JuSystem.GetDataFromUrl(url_pp_fenlei);
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// The brands are read here, on the main thread that lays the list out. If parsing
			// fails, the items read before the failure stay in both lists.
			try {
				JSONArray jsonArray = new JSONObject(result)
						.getJSONArray("data");
				final int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					PpBean hb = new PpBean();

					hb.setCode(jo.optString("code"));
					hb.setJuBanner(jo.optString("juBanner") + banner_size);
					hb.setJuBrand_id(jo.optString("juBrand_id"));
					hb.setJuDiscount(jo.optString("juDiscount"));
					hb.setJuLogo(jo.optString("juLogo") + logo_size);
					hb.setJuSlogo(jo.optString("juSlogo"));
					hb.setName(jo.optString("name"));
					// Index i is written in place, so the list object the adapter holds stays the
					// same. For example, with 3 old items and 6 new ones, indexes 0–2 are replaced
					// and 3–5 are added.
					if (i < page_size) {
						if (DataList.size() < i + 1) {
							DataList.add(hb);
						} else {
							DataList.set(i, hb);
						}
					}
					TotalDataList.add(hb);
				}
				// Anything past this response's first page left from an earlier load is removed.
				// For example, a list of 6 is cut back to 4 when 4 items arrive.
				for (int k = DataList.size() - 1; k >= Math.min(length, page_size); k--) {
					DataList.remove(k);
				}

			} catch (Exception e) {
			}
			// The adapter is made only once, on the first load that yields items. It wraps
			// DataList itself, so later loads change that list and only notify.
			if (DataList.size() > 0
					&& lv_pp_view.getRefreshableView().getAdapter() == null) {
				adapter = new MyBucketAdapter(getActivity(), DataList,
						DataList.size(), false);
				// The footer goes on before setAdapter, which Android versions before 4.4 require
				// for footer views.
				lv_pp_view.getRefreshableView().addFooterView(footer);
				lv_pp_view.getRefreshableView()
						.setAdapter(adapter);
				adapter.enableAutoMeasure(JuSystem
						.PixelsToDip(Column_width));
			} else {
				// Reached on later loads, and also when the first load yields nothing and the
				// adapter is still null.
				try {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
			if (loading_bar.getVisibility() != View.GONE) {
				loading_bar.setVisibility(View.GONE);
			}
			// Runs in every outcome, including a failed parse, so the pull-to-refresh header never
			// stays open.
			lv_pp_view.onRefreshComplete();// 告诉PullToRefreshListView刷新/更新操作完成
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (DataList == null) {
				DataList = new ArrayList<PpBean>();
			}
			if (TotalDataList == null) {
				TotalDataList = new ArrayList<PpBean>();
			}
			// Shown at the start of every load, refreshes included, and hidden again in
			// onPostExecute.
			loading_bar.setVisibility(View.VISIBLE);
		}

	}

}
