/*
 * Downloads a JSON array of topics in ZhuTiLoadTask and shows them in a ListView. ZhuanTiResponse
 * turns each array element into a ZhuanTiBean in mDataList, and DataAdapter reads that list
 * directly. Tapping a row opens the detail activity with the topic's "zt_url" and "zt_title"
 * extras. onCreate must run before any row is built, because it sets the inflater the adapter
 * uses.
 */
package com.jaltaren.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.kdyj.Ac_zt_detail;
import com.jaltaren.model.ZhuanTiBean;
import com.jaltaren.util.JuSystem;
import com.jaltaren.views.RlineRelativeLayout;
import com.rp.zxd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_zhuanti extends Fragment {
	private ProgressBar loading_bar;
	private ListView lv_zhuti;
	private List<ZhuanTiBean> mDataList;
	private LayoutInflater inflater;
	private String ColorArray[]={"#FF0000","#FF9900","#FFFF00","#00FF00","#00FFFF","#0099FF","#9900FF"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// DataAdapter inflates rows with this field. The onCreateView parameter of the same name
		// hides it.
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fr_zhuanti_layout, container, false);
		
		loading_bar = (ProgressBar) v.findViewById(R.id.loading_bar);
		lv_zhuti = (ListView) v.findViewById(R.id.lv_zhuti);
		lv_zhuti.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checked because a tap can refer to a position that the list no longer holds.
				if (position < mDataList.size()) {
					ZhuanTiBean zhuanTi = mDataList.get(position);
					Intent i = new Intent(getActivity(), Ac_zt_detail.class);
					i.putExtra("zt_url", zhuanTi.getDetail_url());
					i.putExtra("zt_title", zhuanTi.getTitle());
					startActivity(i);
				}
			}
		});
		// The task is built after loading_bar is found, so its constructor shows the bar. The
		// argument 1 is not read.
		new ZhuTiLoadTask().execute(1);
		return v;
		
	}
	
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

	/**
	 * Holds no copy of its own: count and rows come straight from mDataList at the time of each
	 * call.
	 */
	class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the topic.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ZhuanTiBean goods = null;
			ViewHolder viewHolder;
			// If the position is past the list, no view is returned for it.
			try {
				goods = mDataList.get(position);
			} catch (Exception e) {
				return view;
			}

			String pic_url = goods.getPic_s_url();

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.fr_zhuanti_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.txt_zhuanti_title);
				viewHolder.pic_s_url = (ImageView) convertView
						.findViewById(R.id.img_zhuanti);
				viewHolder.des=(TextView) convertView
						.findViewById(R.id.txt_zhuanti_des);
				viewHolder.addtime=(TextView) convertView
						.findViewById(R.id.txt_zhuanti_addtime);
				// The root of the item layout is used as an RlineRelativeLayout. Its line colour,
				// left margin and stroke width are set once, when the row is inflated.
				RlineRelativeLayout layout = (RlineRelativeLayout) convertView;
			
				layout.setColorString("#FF6699");
				layout.setLineMarginLeft(getResources().getDimension(
						R.dimen.line_margin_left));
				layout.setStrokeWidth(getResources().getDimension(
						R.dimen.line_weith));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(goods.getTitle());
			viewHolder.des.setText(goods.getDes());
			viewHolder.addtime.setText(goods.getAddtime());
			// There is no URL tag check, so every bind asks the image loader again, recycled rows
			// included.
			ImageLoader.getInstance().displayImage(pic_url,
					viewHolder.pic_s_url);
			return convertView;
		}

	}

	/**
	 * getView fills only title, pic_s_url, des and addtime.
	 */
	static class ViewHolder {
		private LinearLayout linearLayout;
		private TextView title;
		private TextView showtime;
		private TextView day;
		private TextView yearandmoon;
		private ImageView pic_s_url;
		private TextView number;
		private TextView introduce;
		private TextView addtime;
		private TextView des;
		private RlineRelativeLayout Layout;
		

	}
	
	private class ZhuTiLoadTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Written in doInBackground and read in onPostExecute. It stays null when the fetch or
		 * parse fails.
		 */
		private JSONArray response;
		
		public ZhuTiLoadTask() {
			if (mDataList == null) {
				mDataList = new ArrayList<ZhuanTiBean>();
			}
			if (loading_bar!=null) {
				loading_bar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(Integer... params) {
			String url="http://api.example/tb99/iphone/zhuanti.php";
			String json_data=JuSystem.GetDataFromUrl(url);
			try{
				response=new JSONArray(json_data);
			}catch(JSONException e){
				e.printStackTrace();
			}
			
			// The parsed array travels through the response field, not through this return value.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The list changes here, on the main thread that lays it out.
			ZhuanTiResponse(response);
			// Set only on the first load; later loads reuse it and rely on the notify below.
			if (lv_zhuti.getAdapter()==null) {
				lv_zhuti.setAdapter(new DataAdapter());
			}
			if (loading_bar.getVisibility() != View.GONE) {
				loading_bar.setVisibility(View.GONE);
                      }
			((DataAdapter) lv_zhuti.getAdapter()).notifyDataSetChanged();
			cancel(true);
		}
		
	}
	
			
			/**
			 * Each object's fields are read with optString, so a missing key becomes "". An
			 * exception stops the loop, and the elements added before it stay in mDataList. A
			 * response replaces the topics of an earlier load; with no response they stay.
			 */
			private void ZhuanTiResponse(JSONArray response){
			  try{
				int length=response.length();
				// This comes after response.length(), so a null response throws before anything is
				// cleared.
				mDataList.clear();
			    Log.i("length", length+"a");			   
			    for(int i=0;i<length;i++){
			    ZhuanTiBean zhuanTiBean =new ZhuanTiBean();
			    	JSONObject object=response.getJSONObject(i);
			    	zhuanTiBean.setTitle(object.optString("title"));
			    	zhuanTiBean.setOpen(object.optString("open"));
			    	zhuanTiBean.setPic_s_url(object.optString("pic_s_url"));
			    	zhuanTiBean.setShowtime(object.optString("showtime"));
			    	zhuanTiBean.setDes(object.optString("des"));
			    	zhuanTiBean.setAddtime(object.optString("addtime"));
			    	zhuanTiBean.setPic_s_type(object.optString("pic_s_type"));
			    	zhuanTiBean.setDetail_url(object.optString("detail_url"));
			    	zhuanTiBean.setDetail_content(object.optString("detail_content"));
			    	mDataList.add(zhuanTiBean);
			    }
			   }catch(Exception e){
				   e.printStackTrace();
			   }				
			}
}
