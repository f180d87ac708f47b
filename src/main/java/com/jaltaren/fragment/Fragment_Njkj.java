/*
 * Shows three swipeable list pages in a ViewPager: two goods lists (pages 0 and 1) and a brand
 * list (page 2). Each page's download task fetches JSON on a background thread, parses every item
 * into a total list and copies the first page of it into the list its adapter displays. Scroll
 * callbacks then run reload tasks that append the next page from that total list in memory, with
 * no network access, using a static page index. The pager adapter wires each page's
 * pull-to-refresh list when the page is instantiated, and starts its first download when the page
 * first becomes primary. A category menu restarts page 0 or 1 with a category id, and tapping an
 * item opens a detail activity.
 */
package com.jaltaren.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaltaren.adapter.BucketListAdapter;
import com.jaltaren.kdyj.Ac_pinpai_detail;
import com.jaltaren.kdyj.GoodsDetailActivity;
import com.jaltaren.kdyj.MainActivity;
import com.jaltaren.kdyj.TaobaoActivity;
import com.jaltaren.menu.SatelliteMenu;
import com.jaltaren.menu.SatelliteMenuItem;
import com.jaltaren.model.HomeGoodsBean;
import com.jaltaren.model.PpBean;
import com.jaltaren.util.Configure;
import com.jaltaren.util.Is_First_Loader;
import com.jaltaren.util.JuSystem;
import com.jaltaren.util.OnClickBiListener;
import com.jaltaren.views.AutoLoadListener;
import com.jaltaren.views.PullToRefreshBase;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zxd.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Njkj extends Fragment {
	
	private int ZPP_COLUMN_COUNT = 1;
	/**
	 * Set in initsize to a fifth of the screen height; each brand banner is twice this wide and
	 * this tall.
	 */
	private int ZPP_ImageView_size;
	private int ZPP_Column_width;
	private LayoutInflater inflater;
	private int ZPP_index = 0;
	/**
	 * Count of brand pages already shown. It is static, so all instances share it, and onCreate
	 * resets it to 1. A reload copies from index curr_zpp_index * ZPP_page_size; after a fresh
	 * load that is 1 * 6 = 6.
	 */
	private static int curr_zpp_index = 1;
	/**
	 * Brands added per page: a fresh load shows the first 6, and each scroll reload adds up to 6
	 * more.
	 */
	private int ZPP_page_size = 6;
	/**
	 * Every brand from the last response; zpp_DataList holds the prefix of it that is on screen.
	 */
	private List<PpBean> zpp_total_data;
	private List<PpBean> zpp_DataList;
	private Zpp_BucketAdapter zpp_adapter;
	private PullToRefreshListView zpp_ptr_gv;
	private ProgressBar zpp_loading;
	private View zpp_footer;
	private TextView zpp_Footer_txt;
	/**
	 * Category names read in onCreate. Each index is also the menu item id, the index into
	 * cats_icons and the cid sent with a goods request.
	 */
	private String[] Cats;
	private int COLUMN_COUNT = 2;
	private ViewPager vp_jkj;
	private TextView home_btn_zpp_mark;  // 品牌分隔符
	private TextView home_btn_jkj_mark;  // 日常分隔符
	private TextView home_btn_czg_mark;  // 明天分隔符
	private LinearLayout vg_top_layout;
	/**
	 * Serves the three prebuilt page layouts held in view_array. It is set on the pager in
	 * onCreateView only after view_array has been filled, because instantiateItem and destroyItem
	 * read its elements.
	 */
	private PagerAdapter PAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return view_array.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The layout leaves the container but stays in view_array, so when the page is
			// instantiated again the same view is re-added and its listeners are wired again.
			container.removeView(view_array[position]);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RelativeLayout parent = view_array[position];
			container.addView(view_array[position]);
			if(position == 0){
				tod_loading = (ProgressBar) parent.findViewById(R.id.tod_loading);
				// Pages 0 and 1 use the same list id; each lookup runs inside its own page layout,
				// so the two lists are told apart.
				td_ptr_gv = (PullToRefreshListView) parent.findViewById(R.id.prgv_njkj_item_view);
				AutoLoadListener alistener = new AutoLoadListener(tod_callback);
				td_ptr_gv.getRefreshableView().setOnScrollListener(alistener);
				td_ptr_gv.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
				td_ptr_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A refresh starts again from page index 1 with the category last chosen
						// from the menu. With no network it only closes the refresh header.
						if(JuSystem.isNetworkConnected()){
							curr_tod_index = 1;
							new DataLoadTodayTask().execute(current_cid);
						} else
							td_ptr_gv.onRefreshComplete();
					}
				});
			} else if(position == 1){
				tom_loading = (ProgressBar) parent.findViewById(R.id.tom_loading);
				tm_ptr_gv = (PullToRefreshListView) parent.findViewById(R.id.prgv_njkj_item_view);
				AutoLoadListener alistener = new AutoLoadListener(tom_callback);
				tm_ptr_gv.getRefreshableView().setOnScrollListener(alistener);
				tm_ptr_gv.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
				tm_ptr_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if(JuSystem.isNetworkConnected()){
							curr_tom_index = 1;
							new DataLoadTomTask().execute(tom_current_cid);
						} else
							tm_ptr_gv.onRefreshComplete();
					}
				});
			} else if(position == 2){
				zpp_loading = (ProgressBar) parent.findViewById(R.id.zpp_loading);
				zpp_ptr_gv = (PullToRefreshListView) parent.findViewById(R.id.prgv_zpp_item_view);
				AutoLoadListener alistener = new AutoLoadListener(zpp_callback);
				zpp_ptr_gv.getRefreshableView().setOnScrollListener(alistener);
				zpp_ptr_gv.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
				zpp_ptr_gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if(JuSystem.isNetworkConnected()){
							// The brand list has no category, so its refresh restarts with no
							// argument.
							curr_zpp_index = 1;
							new ZppLoadTask().execute();
						} else
							zpp_ptr_gv.onRefreshComplete();
					}
				});
			}
			return view_array[position];
		}

		// Loads each page's data the first time it becomes the current page
		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			// The flag is set even when no network is connected, so a page that was skipped then
			// loads only by pull to refresh or, on pages 0 and 1, a menu choice. The first loads
			// use cid 0, meaning all categories.
			if(!HasLoadedArray[position]){
				if(position == 0){
					if(JuSystem.isNetworkConnected())
						new DataLoadTodayTask().execute(0);
				} else if(position == 1){
					if(JuSystem.isNetworkConnected())
						new DataLoadTomTask().execute(0);
				} else if(position == 2 && JuSystem.isNetworkConnected()){
					new ZppLoadTask().execute(0);
				}
				HasLoadedArray[position] = true;
			}
		}
	};
	/**
	 * Filled in onCreateView, with indexes that match pager positions 0, 1 and 2.
	 */
	private RelativeLayout[] view_array = new RelativeLayout[3];
	/**
	 * Goods shown per page on page 1; page 0 uses tod_page_size, also 8.
	 */
	private int tom_page_size = 8;
	/**
	 * Static page counter for page 1, shared by all instances and reset in onCreate; it follows
	 * the same paging as curr_zpp_index.
	 */
	private static int curr_tom_index = 1;
	private List<HomeGoodsBean> tom_total_data;
	private int tod_page_size = 8;
	private static int curr_tod_index = 1;
	/**
	 * Resource strings: money goes before each price and zhe after each discount.
	 */
	private String money, zhe;
	private List<HomeGoodsBean> tod_total_data;
	/**
	 * Public and static, so the menu reachable through the class is the one from the instance
	 * whose onCreateView ran last.
	 */
	public static SatelliteMenu menu;
	public static ImageView menu_icon;
	/**
	 * Appended to each brand's banner and logo URL in ZppLoadTask.
	 */
	private String banner_size = "_400x400.jpg";
	private String logo_size = "_200x200.jpg";
	/**
	 * One flag per pager page, set by setPrimaryItem once that page's first load has been started.
	 */
	private boolean[] HasLoadedArray = new boolean[3];
	/**
	 * True until the first page-0 download has finished.
	 */
	private boolean isfirst = true;
	/**
	 * Category ids last chosen for pages 1 and 0. Pull to refresh reuses them, and 0 stands for
	 * all categories.
	 */
	private static int tom_current_cid = 0;
	private static int current_cid = 0;
	private Is_First_Loader if_first_loader;
	private OnClickBiListener onclickbiListener;
	
	
	/**
	 * One icon per category, indexed by category id. It must have at least as many entries as
	 * Cats, because onCreateView reads cats_icons[i] for every index of Cats.
	 */
	private int[] cats_icons = new int[] {R.drawable.cat_quanbu,R.drawable.cat_shuma,R.drawable.cat_nvzhuang,R.drawable.cat_nanzhuang,
			R.drawable.cat_jiaju,R.drawable.cat_muying,R.drawable.cat_xiebao,R.drawable.cat_peishi,R.drawable.cat_meizhuang,
			R.drawable.cat_meishi,R.drawable.cat_qita,};
	private TextView tm_Footer_txt;
	private View tm_footer;
	private PullToRefreshListView tm_ptr_gv;
	private ProgressBar tom_loading;
	private MyBucketAdapter tm_adapter;
	private List<HomeGoodsBean> tom_DataList;
	private List<HomeGoodsBean> tod_DataList;
	private View td_footer;
	private TextView td_Footer_txt;
	private PullToRefreshListView td_ptr_gv;
	private ProgressBar tod_loading;
	private TextView tod_loading_txt;
	private MyBucketAdapter td_adapter;
	private int ImageView_size_tom;
	private int ImageView_size_today;
	private int tm_Column_width;
	private int td_Column_width;
	/**
	 * A thirtieth of the screen width, taken off each column width to give the image size.
	 */
	private int Padding;
	/**
	 * Leaves if_first_loader and onclickbiListener null, as when the system recreates the
	 * fragment. Both are null-checked before use.
	 */
	public Fragment_Njkj(){
		
	}
	/**
	 * The loader is told when the first page-0 download has finished. The listener receives an
	 * item's num_iid when that item's guang_item_xs view is tapped.
	 */
	public Fragment_Njkj(Is_First_Loader loader,OnClickBiListener onclickbiListener){
		this.if_first_loader = loader;
		this.onclickbiListener = onclickbiListener;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new fragment starts its lists from the first page of all categories.
		curr_tod_index = curr_tom_index = curr_zpp_index = 1;
		current_cid = tom_current_cid = 0;
		// Sizes must be computed before any task or adapter reads them, and Configure.screenWidth
		// and screenHeight must already be set.
		initsize();
		// Read here because onCreateView builds the category menu from it.
		Cats = getResources().getStringArray(R.array.cats);
		money = getResources().getString(R.string.money);
		zhe = getResources().getString(R.string.zhe);
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One footer per list. Each is added to its list only once, when that list's adapter is
		// first created.
		td_footer = inflater.inflate(R.layout.footer, null);
		td_Footer_txt = (TextView) td_footer.findViewById(R.id.footer_txt);
		tm_footer = inflater.inflate(R.layout.footer, null);
		tm_Footer_txt = (TextView) tm_footer.findViewById(R.id.footer_txt);
		zpp_footer = inflater.inflate(R.layout.footer, null);
		zpp_Footer_txt = (TextView) zpp_footer.findViewById(R.id.footer_txt);

	}
	/**
	 * Example: a screen 720 wide and 1280 high gives Padding 24, goods columns of 360, goods
	 * images of 336 square, and brand images 256 high (banners 512 x 256).
	 */
	private void initsize(){
		Padding = Configure.screenWidth/30;
		td_Column_width = Configure.screenWidth / 2;
		tm_Column_width = Configure.screenWidth / 2;
		ImageView_size_today = td_Column_width - Padding;
		ImageView_size_tom = tm_Column_width   - Padding;
		
		ZPP_Column_width = Configure.screenWidth;
		ZPP_ImageView_size = Configure.screenHeight/5;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fr_njkj_layout, container, false);
		final TextView home_btn_jkj = (TextView)v.findViewById(R.id.home_btn_jkj),
		home_btn_czg = (TextView)v.findViewById(R.id.home_btn_czg),
		home_btn_zpp = (TextView)v.findViewById(R.id.home_btn_zpp);
		menu = (SatelliteMenu) v.findViewById(R.id.menu);
		menu.getBackground().setAlpha(100);
		List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
		// Items are added from the last id down to 0. Each item's id is its category index, which
		// eventOccured receives.
		for(int i=Cats.length-1;i>=0;i--){
			items.add(new SatelliteMenuItem(i, cats_icons[i],""));
		}
		menu.addItems(items);
		menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {

			// Acts only when page 0 or 1 is current. It shows the loader, scrolls to the top,
			// resets the page index, stores the id for later refreshes and loads that category.
			// The tab title gains "-" and the category name unless the id is 0. tod_loading and
			// tom_loading are assigned when those pages are instantiated, which has happened once
			// a page is current.
			public void eventOccured(final int id) {
				if(vp_jkj.getCurrentItem() == 0){
					tod_loading.setVisibility(View.VISIBLE);
					td_Footer_txt.setText(R.string.loading);
					if(td_ptr_gv != null){
						td_ptr_gv.getRefreshableView().setSelectionAfterHeaderView();
					}
					curr_tod_index = 1;
					current_cid = id;
					new DataLoadTodayTask().execute(id);
					if ( id == 0 ) 
						home_btn_jkj.setText(R.string.vp_jky);
					else
						home_btn_jkj.setText(getResources().getString(R.string.vp_jky)+"-"+Cats[id]);
				} else if(vp_jkj.getCurrentItem() == 1){
					tom_loading.setVisibility(View.VISIBLE);
					tm_Footer_txt.setText(R.string.loading);
					if(tm_ptr_gv != null)
						tm_ptr_gv.getRefreshableView().setSelectionAfterHeaderView();
					curr_tom_index = 1;
					tom_current_cid = id;
					new DataLoadTomTask().execute(id);
					if ( id == 0 ) 
						home_btn_czg.setText(R.string.vp_czg);
					else
						home_btn_czg.setText(getResources().getString(R.string.vp_czg)+"-"+Cats[id]);
				}
			}
		});
		menu_icon = (ImageView)v.findViewById(R.id.menu_icon);
			// The icon toggles the menu. Any touch on the menu also calls onClick and returns
			// true, which consumes the touch.
			menu_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menu.onClick();
			}
		});
			menu.setOnTouchListener(new View.OnTouchListener() {
			
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					menu.onClick();
					return true;
				}
			});
			home_btn_zpp_mark = (TextView)v.findViewById(R.id.home_btn_zpp_mark);
			home_btn_jkj_mark = (TextView)v.findViewById(R.id.home_btn_jkj_mark);
			home_btn_czg_mark = (TextView)v.findViewById(R.id.home_btn_czg_mark);
			vg_top_layout = (LinearLayout)v.findViewById(R.id.vg_top_layout);
			// Alpha 0 makes the three tab backgrounds fully transparent; only the mark views show
			// which tab is selected.
			home_btn_jkj.getBackground().setAlpha(0);
			home_btn_czg.getBackground().setAlpha(0);
			home_btn_zpp.getBackground().setAlpha(0);
			home_btn_jkj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// vp_jkj is assigned further down in this method, so the listener checks it
					// for null before use.
					if(vp_jkj != null) {
						vp_jkj.setCurrentItem(0);
						home_btn_jkj_mark.setVisibility(View.VISIBLE);
						home_btn_zpp_mark.setVisibility(View.INVISIBLE);
						home_btn_czg_mark.setVisibility(View.INVISIBLE);
					}
				}
			});
			home_btn_czg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(vp_jkj != null) {
						vp_jkj.setCurrentItem(1);
						home_btn_jkj_mark.setVisibility(View.INVISIBLE);
						home_btn_zpp_mark.setVisibility(View.INVISIBLE);
						home_btn_czg_mark.setVisibility(View.VISIBLE);
					}
				}
			});
			home_btn_zpp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(vp_jkj != null) {
						vp_jkj.setCurrentItem(2);
						home_btn_jkj_mark.setVisibility(View.INVISIBLE);
						home_btn_zpp_mark.setVisibility(View.VISIBLE);
						home_btn_czg_mark.setVisibility(View.INVISIBLE);
					}
				}
			});
			vp_jkj = (ViewPager)v.findViewById(R.id.vp_jkj);
			// Inflated with no parent. The pager adapter adds each layout to the pager when its
			// page is instantiated.
			final RelativeLayout today_layout = (RelativeLayout) inflater.inflate(R.layout.fr_njkj_today_item, null);
			final RelativeLayout tom_layout = (RelativeLayout) inflater.inflate(R.layout.fr_njkj_tom_item, null);
			final RelativeLayout zpp_layout = (RelativeLayout) inflater.inflate(R.layout.fr_njkj_zpp_item, null);
			view_array[0] = today_layout;
			view_array[1] = tom_layout;
			view_array[2] = zpp_layout;
			// Set only after view_array is filled, because the adapter reads it.
			vp_jkj.setAdapter(PAdapter);
			vp_jkj.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Every page hides the menu, which only the icon opens. Page 2 also hides the
					// icon, since brands have no categories.
					vp_jkj.requestDisallowInterceptTouchEvent(false);
					if(position == 0){
						menu.setVisibility(View.GONE);
						menu_icon.setVisibility(View.VISIBLE);
						today_layout.requestFocus();
						today_layout.requestDisallowInterceptTouchEvent(true);
						home_btn_jkj_mark.setVisibility(View.VISIBLE);
						home_btn_zpp_mark.setVisibility(View.INVISIBLE);
						home_btn_czg_mark.setVisibility(View.INVISIBLE);
					} else if(position == 1) {
						menu.setVisibility(View.GONE);
						menu_icon.setVisibility(View.VISIBLE);
						tom_layout.requestFocus();
						tom_layout.requestDisallowInterceptTouchEvent(true);
						home_btn_jkj_mark.setVisibility(View.INVISIBLE);
						home_btn_zpp_mark.setVisibility(View.INVISIBLE);
						home_btn_czg_mark.setVisibility(View.VISIBLE);
					} else if(position == 2) {
						menu.setVisibility(View.GONE);
						menu_icon.setVisibility(View.GONE);
						zpp_layout.requestFocus();
						zpp_layout.requestDisallowInterceptTouchEvent(true);
						home_btn_jkj_mark.setVisibility(View.INVISIBLE);
						home_btn_zpp_mark.setVisibility(View.VISIBLE);
						home_btn_czg_mark.setVisibility(View.INVISIBLE);
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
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
	/**
	 * The constructor runs on the thread that creates the task. It empties the total list so the
	 * response replaces it, and keeps tod_DataList as the same object so an existing adapter goes
	 * on showing it.
	 */
	private class DataLoadTodayTask extends AsyncTask<Integer, Integer, String> {
		private JSONObject response;
		public DataLoadTodayTask() {
			if (tod_DataList == null)
				tod_DataList = new ArrayList<HomeGoodsBean>();
			
			if(tod_total_data != null)
				tod_total_data.clear();
			if(tod_total_data == null)
				tod_total_data = new ArrayList<HomeGoodsBean>();
			
			if (tod_loading != null)
				tod_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			String url = "http://api.example/jkjby/view/list_api.php?cid="+params[0];
			String json_data = JuSystem.GetDataFromUrl(url);
			try {
				// If parsing fails, response stays null and TodayResponse returns at once, so the
				// lists keep their earlier contents.
				response = new JSONObject(json_data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The lists change here, on the main thread that lays them out.
			TodayResponse(response);

			// The adapter is made once, the first time the list has items. The footer is added
			// before setAdapter, which ListView on older platform versions requires.
			if ( tod_DataList.size()>0 && td_adapter == null ) {
				td_adapter = new MyBucketAdapter(getActivity(), tod_DataList,tod_DataList.size(),true);
				td_ptr_gv.getRefreshableView().addFooterView(td_footer);
				td_ptr_gv.getRefreshableView().setAdapter(td_adapter);
				td_adapter.enableAutoMeasure(JuSystem.PixelsToDip(td_Column_width));
			} else {
				try{if(td_adapter != null)
						td_adapter.notifyDataSetChanged();
				}catch(Exception e){}
			}
			
			if ( tod_loading.getVisibility() != View.GONE )
				tod_loading.setVisibility(View.GONE);

			td_ptr_gv.onRefreshComplete();
			// Notifies if_first_loader after the first today load only, when there is one (the
			// no-argument constructor leaves it null).
			if(isfirst){
				if(if_first_loader != null)
					if_first_loader.isfinished();
				isfirst = false;
			}
			cancel(true);
		}

	}
	/**
	 * Example: with 20 items and a page size of 8, entries 0 to 7 of tod_DataList are replaced or
	 * added and tod_total_data receives all 20. If the list held 16 entries and 5 items arrive,
	 * entries 0 to 4 are replaced and entries 15 down to 5 are removed.
	 */
	private void TodayResponse(JSONObject response){
		if ( response == null )
			return;
		try {
			String data = response.getString("list");
			JSONArray jsonarray = new JSONArray(data);
			int length = jsonarray.length();
			for (int i = 0; i < length; i++) {
				HomeGoodsBean goods = new HomeGoodsBean();
				JSONObject object = jsonarray.getJSONObject(i);
				goods.setNum_iid(object.optString("num_iid"));
				goods.setTitle(object.optString("title"));
				// Adds a size suffix to the picture URL, with Configure.ImageView_Size as both
				// width and height.
				goods.setPic_url(object.optString("pic_url")+"_"+Configure.ImageView_Size+"x"+Configure.ImageView_Size+".jpg");
				goods.setOrigin_price(object.optString("origin_price"));
				goods.setNow_price(object.optString("now_price"));
				goods.setUrl(object.optString("url"));
				goods.setDiscount(object.optString("discount"));
				goods.setSoldQuantity(object.optString("soldQuantity"));
				goods.setCurrentQuantity(object.optString("currentQuantity"));
				goods.setTotal_love_number(object.optString("total_love_number"));
				goods.setImgheight(ImageView_size_today);
				goods.setImgwidth(ImageView_size_today);
				// set is used where an entry exists, so the adapter's list object stays the same
				// while its contents change.
				if(i<tod_page_size){
					if(tod_DataList.size() < i+1){
						tod_DataList.add(goods);
					}else{
						tod_DataList.set(i,goods);
					}
				}
				tod_total_data.add(goods);
			}
			// Removes entries left past this response's first page by an earlier, longer load.
			for(int k = tod_DataList.size()-1;k >= Math.min(length, tod_page_size);k--){
				tod_DataList.remove(k);
			}
			// Scroll loads go on from the second page, even if one ran while this load did.
			curr_tod_index = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Does no background work. onPostExecute copies the next page from tom_total_data, which the
	 * last download filled, into the shown list.
	 */
	private class TomDataReLoad extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Pages here, on the main thread that lays the list out. When either list is null,
			// nothing is added and the page index does not move.
			if ( tom_DataList != null && tom_total_data != null ) {
				// Example: with curr_tom_index 1 and 20 items in total, entries 8 to 15 are added
				// and the index becomes 2. The next run adds 16 to 19, and the sizes are then
				// equal.
				int curr_index = curr_tom_index * tom_page_size;
				int size = 0;
				for (int i = curr_index; i < tom_total_data.size()
						&& size < tom_page_size; i++, size++)
					tom_DataList.add(tom_total_data.get(i));
				curr_tom_index++;
			}
			// Once every downloaded item is shown, the footer says loading has finished.
			if ( tom_DataList.size() == tom_total_data.size() )			
				tm_Footer_txt.setText(R.string.loadfinished);
		
			if ( tm_adapter == null ) {
				tm_adapter = new MyBucketAdapter(getActivity(), tom_DataList,tom_DataList.size(),false);
				tm_ptr_gv.getRefreshableView().addFooterView(tm_footer);
				tm_ptr_gv.getRefreshableView().setAdapter(tm_adapter);
				tm_adapter.enableAutoMeasure(JuSystem.PixelsToDip(tm_Column_width));
			} 

			tm_adapter.notifyDataSetChanged();
			cancel(true);
			super.onPostExecute(result);
		}

	}
	/**
	 * Same paging for page 0. It does no background work and returns early when no download has
	 * created the lists yet.
	 */
	private class TodDataReLoad extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Pages here, on the main thread that lays the list out.
			if (tod_DataList == null || tod_total_data == null) {
				return;
			}

			// Example: with curr_tod_index 2 and 20 items in total, entries 16 to 19 are added (at
			// most 8), then the footer shows that loading has finished.
			int curr_index = curr_tod_index * tod_page_size;
			int size = 0;
			for (int i = curr_index; i < tod_total_data.size()
					&& size < tod_page_size; i++, size++)
				tod_DataList.add(tod_total_data.get(i));

			curr_tod_index++;

			if (td_adapter == null) {
				td_adapter = new MyBucketAdapter(getActivity(), tod_DataList,tod_DataList.size(),true);
				td_ptr_gv.getRefreshableView().addFooterView(td_footer);
				td_ptr_gv.getRefreshableView().setAdapter(td_adapter);
				td_adapter.enableAutoMeasure(JuSystem.PixelsToDip(td_Column_width));
			}
			

			if(tod_DataList.size() == tod_total_data.size()){
				td_Footer_txt.setText(R.string.loadfinished);
			}
			td_adapter.notifyDataSetChanged();

			cancel(true);
			super.onPostExecute(result);
		}

	}
	/**
	 * Run by the AutoLoadListener set on the brand list in instantiateItem; it starts the next
	 * in-memory page.
	 */
	AutoLoadListener.AutoLoadCallBack zpp_callback = new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			synchronized (this) {

				new ZppDataReLoad().execute();
			}

		}

	};
	/**
	 * Run by the AutoLoadListener on page 0's list; the argument passed to the task is not read.
	 */
	AutoLoadListener.AutoLoadCallBack tod_callback = new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			synchronized (this) {

				new TodDataReLoad().execute(0);
			}

		}

	};
	/**
	 * Run by the AutoLoadListener on page 1's list.
	 */
	AutoLoadListener.AutoLoadCallBack tom_callback = new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			synchronized (this) {

				new TomDataReLoad().execute(0);
			}

		}

	};
	/**
	 * Same flow as DataLoadTodayTask for page 1. Here the constructor replaces tom_total_data with
	 * a new list rather than clearing it.
	 */
	private class DataLoadTomTask extends AsyncTask<Integer, Integer, String> {
		private JSONObject response;
		public DataLoadTomTask() {
			if (tom_DataList == null)
				tom_DataList = new ArrayList<HomeGoodsBean>();
			
			if(tom_total_data != null){
				tom_total_data.clear();
				tom_total_data =null;
			}
			if(tom_total_data == null)
				tom_total_data = new ArrayList<HomeGoodsBean>();
			if (tom_loading != null)
				tom_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			// The category id and MainActivity.yijia_url are appended to the request.
			String url = "http://api.example/jkjby/view/tmzk19_9_api.php?cid="+params[0]+MainActivity.yijia_url;
			String json_data = JuSystem.GetDataFromUrl(url);
			try {
				response = new JSONObject(json_data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The lists change here, on the main thread that lays them out.
			tomResponse(response);


			// Checks the list view's adapter rather than tm_adapter to decide whether the adapter
			// and footer still need setting.
			if (tom_DataList.size() > 0 && tm_ptr_gv.getRefreshableView().getAdapter() == null) {
				tm_adapter = new MyBucketAdapter(getActivity(), tom_DataList,tom_DataList.size(),false);
				tm_ptr_gv.getRefreshableView().addFooterView(tm_footer);
				tm_ptr_gv.getRefreshableView().setAdapter(tm_adapter);
				tm_adapter.enableAutoMeasure(JuSystem.PixelsToDip(tm_Column_width));
			} else {
				try{if(tm_adapter != null)
						tm_adapter.notifyDataSetChanged();
				}catch(Exception e){}
			}
			if ( tom_loading.getVisibility() != View.GONE )
				tom_loading.setVisibility(View.GONE);

			tm_ptr_gv.onRefreshComplete();
			cancel(true);
		}

	}
	/**
	 * Same parsing as TodayResponse, using page 1's image size and page size, and resetting page
	 * 1's counter.
	 */
	private void tomResponse(JSONObject response){
		if ( response == null )
			return;
		try {
			String data = response.getString("list");
			JSONArray jsonarray = new JSONArray(data);
			int length = jsonarray.length();
			for (int i = 0; i < length; i++) {
				HomeGoodsBean goods = new HomeGoodsBean();
				JSONObject object = jsonarray.getJSONObject(i);
				goods.setNum_iid(object.optString("num_iid"));
				goods.setTitle(object.optString("title"));
				goods.setPic_url(object.optString("pic_url")+"_"+Configure.ImageView_Size+"x"+Configure.ImageView_Size+".jpg");
				goods.setOrigin_price(object.optString("origin_price"));
				goods.setNow_price(object.optString("now_price"));
				goods.setUrl(object.optString("url"));
				goods.setDiscount(object.optString("discount"));
				goods.setSoldQuantity(object.optString("soldQuantity"));
				goods.setCurrentQuantity(object.optString("currentQuantity"));
				goods.setTotal_love_number(object.optString("total_love_number"));
				goods.setImgheight(ImageView_size_tom);
				goods.setImgwidth(ImageView_size_tom);
				if(i<tom_page_size){
					if(tom_DataList.size() < i+1){
						tom_DataList.add(goods);
					}else{
						tom_DataList.set(i,goods);
					}
				}
				tom_total_data.add(goods);
			}
			for(int k = tom_DataList.size()-1;k >= Math.min(length, tom_page_size);k--){
				tom_DataList.remove(k);
			}
			curr_tom_index = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * onPreExecute prepares the lists on the main thread, doInBackground returns the raw response
	 * text, and onPostExecute parses it. Any exception during parsing, a null result included, is
	 * ignored, but entries added before it stay.
	 */
	private class ZppLoadTask extends AsyncTask<Integer, Integer, String> {

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The brands are read here, on the main thread that lays the list out.
			try {
				JSONObject json = new JSONObject(result);
				JSONArray array = json.getJSONArray("data");
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject jo = array.getJSONObject(i);
					PpBean hb = new PpBean();
					hb.setCode(jo.optString("code"));
					hb.setJuBanner(jo.optString("juBanner")+banner_size);
					hb.setJuBrand_id(jo.optString("juBrand_id"));
					hb.setJuDiscount(jo.optString("juDiscount"));
					hb.setJuLogo(jo.optString("juLogo")+logo_size);
					hb.setJuSlogo(jo.optString("juSlogo"));
					hb.setName(jo.optString("name"));
					// The first 6 brands replace or extend zpp_DataList in place, and the loop
					// below drops any entries left from a longer earlier load.
					if(i<ZPP_page_size){
						if(zpp_DataList.size() < i+1){
							zpp_DataList.add(hb);
						}else{
							zpp_DataList.set(i,hb);
						}
					}
					zpp_total_data.add(hb);
				}
				for(int k = zpp_DataList.size()-1;k >= Math.min(length, ZPP_page_size);k--){
					zpp_DataList.remove(k);
				}
				curr_zpp_index = 1;

			} catch (Exception e) {
				
			}
			// The adapter and footer are set only while the list has no adapter; later loads just
			// notify it.
			if (zpp_DataList.size() > 0 && zpp_ptr_gv.getRefreshableView().getAdapter() == null) {
				zpp_adapter = new Zpp_BucketAdapter(getActivity(), zpp_DataList,
						zpp_DataList.size(), false);
				zpp_ptr_gv.getRefreshableView().addFooterView(zpp_footer);
				zpp_ptr_gv.getRefreshableView().setAdapter(zpp_adapter);
				zpp_adapter.enableAutoMeasure(JuSystem.PixelsToDip(ZPP_Column_width));
			} else {
				try{if(zpp_adapter != null)
					zpp_adapter.notifyDataSetChanged();
				}catch(Exception e){}
			}

			if (zpp_loading.getVisibility() != View.GONE)
				zpp_loading.setVisibility(View.GONE);

			zpp_ptr_gv.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (zpp_DataList == null)
				zpp_DataList = new ArrayList<PpBean>();
			// Emptied before each load, so each brand is paged once.
			if (zpp_total_data != null)
				zpp_total_data.clear();
			if (zpp_total_data == null)
				zpp_total_data = new ArrayList<PpBean>();
			// zpp_loading is assigned when page 2 is instantiated, which comes before its first
			// load and before any of its refreshes.
			zpp_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Integer... params) {
			
			String url = "http://deals.example/jinrituangou/view/jupinpai_list.php";
			return JuSystem.GetDataFromUrl(url);
		}

	}

	/**
	 * Does no background work. Example: with curr_zpp_index 1 and 15 brands, entries 6 to 11 are
	 * added; the next run adds 12 to 14 and the footer then shows that loading has finished.
	 */
	private class ZppDataReLoad extends AsyncTask<Integer, Integer, String> {

		protected void onPostExecute(String result) {
			// Pages here, on the main thread that lays the list out.
			if (zpp_DataList == null || zpp_total_data == null) {
				return;
			}

			int curr_index = curr_zpp_index * ZPP_page_size;
			int size = 0;
			for (int i = curr_index; i < zpp_total_data.size()
					&& size < ZPP_page_size; i++, size++)
				zpp_DataList.add(zpp_total_data.get(i));

			curr_zpp_index++;

			if (zpp_adapter == null) {
				zpp_adapter = new Zpp_BucketAdapter(getActivity(), zpp_DataList,
						zpp_DataList.size(), true);
				zpp_ptr_gv.getRefreshableView().addFooterView(zpp_footer);
				zpp_ptr_gv.getRefreshableView().setAdapter(zpp_adapter);
				zpp_adapter.enableAutoMeasure(JuSystem.PixelsToDip(ZPP_Column_width));
			} 
			if(zpp_DataList.size() == zpp_total_data.size()){
				zpp_Footer_txt.setText(R.string.loadfinished);
			}
			zpp_adapter.notifyDataSetChanged();
			cancel(true);
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Integer... params) {
			return null;
		}

	}
	/**
	 * Binds HomeGoodsBean items for pages 0 and 1. istoday selects the image size for page 0 or
	 * page 1, and bucketSize is passed on to BucketListAdapter.
	 */
	class MyBucketAdapter extends BucketListAdapter<HomeGoodsBean>{
		private int imageView_size;
		private boolean istoday;
		public MyBucketAdapter(
				Activity ctx,
				List<HomeGoodsBean> elements,
				Integer bucketSize,boolean istoday) {
			super(ctx, elements, bucketSize);
			this.istoday = istoday;
			if(istoday){
				imageView_size = ImageView_size_today;
			}else{
				imageView_size = ImageView_size_tom;
			}
			
		}
		/**
		 * A new row view is inflated only when none is given to reuse. Its holder is stored in the
		 * view's tag, so a reused view skips the findViewById lookups.
		 */
		@Override
		protected View getBucketElement(int position,final HomeGoodsBean goods,
				View convertView) {
			final GuangHolder holder;
			
			if ( convertView == null ) {
				convertView = inflater.inflate(R.layout.ac_guang_item, null);
				holder = new GuangHolder();
				holder.guang_item_img = (ImageView) convertView.findViewById(R.id.guang_item_img);
				// A square image of imageView_size pixels with 10-pixel margins, fixed when the
				// row is first inflated.
				RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(imageView_size, imageView_size);
				img_params.setMargins(10, 10, 10, 10);
				img_params.addRule(RelativeLayout.CENTER_IN_PARENT);
				img_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				holder.guang_item_img.setLayoutParams(img_params);
				holder.guang_item_txt = (TextView) convertView.findViewById(R.id.guang_item_txt);
				holder.guang_item_now_price = (TextView) convertView.findViewById(R.id.guang_item_now_price);
				holder.guang_item_old_price = (TextView) convertView.findViewById(R.id.guang_item_old_price);
				// Sets the strike-through flag on the old price's Paint, so it shows crossed out.
				holder.guang_item_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.guang_item_zhe = (TextView) convertView.findViewById(R.id.guang_item_zhe);
				holder.guang_item_xs = (TextView) convertView.findViewById(R.id.guang_item_xs);
				convertView.setTag(holder);
			} else {
				holder = (GuangHolder) convertView.getTag(); 
			}
			holder.guang_item_txt.setText(goods.getTitle());
			holder.guang_item_now_price.setText(money+goods.getNow_price());
			holder.guang_item_old_price.setText(money+goods.getOrigin_price());
			holder.guang_item_zhe.setText(" "+goods.getDiscount()+zhe+" ");
			// Listeners are set on every bind, so each one refers to the goods bound to the row at
			// that moment rather than the row's first item.
			holder.guang_item_xs.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onclickbiListener!= null)
						onclickbiListener.OnClick(goods.getNum_iid());
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					istoday = true;
					if(istoday){
						// When Click_param is "1", the item opens in TaobaoActivity with a URL
						// made from tao_url, the num_iid and yijia_url. Otherwise
						// GoodsDetailActivity gets the item's fields, with the price sent as
						// now@origin@discount.
						if(MainActivity.Click_param.equals("1")){
							Intent intent = new Intent(getActivity(), TaobaoActivity.class);
							intent.putExtra("url", MainActivity.tao_url + goods.getNum_iid() + MainActivity.yijia_url);
							startActivity(intent);
						}else {
							Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
							intent.putExtra("by", "yes");
							intent.putExtra("id", goods.getNum_iid());
							intent.putExtra("title",goods.getTitle());
							intent.putExtra("pic_url", goods.getPic_url());
							intent.putExtra("name", goods.getTitle());
							intent.putExtra("price", goods.getNow_price()+"@"+goods.getOrigin_price()+"@"+goods.getDiscount() );
							startActivity(intent);
						}
					}else{
						Toast.makeText(getActivity(), getResources().getString(R.string.jqqd), Toast.LENGTH_SHORT).show();
					}
				}
			});
			// The tag holds the URL last requested for this image view, so rebinding a reused row
			// to the same item does not request the image again.
			String thumbTag = (String) holder.guang_item_img.getTag();
			if (thumbTag == null || !thumbTag.equals(goods.getPic_url())) {
				ImageLoader.getInstance().displayImage(goods.getPic_url(),
						holder.guang_item_img);
			}

			holder.guang_item_img.setTag(goods.getPic_url());
			
			return convertView;
		}
		
	}
	/**
	 * Binds PpBean brands for page 2; the istoday argument is not stored.
	 */
	class Zpp_BucketAdapter extends BucketListAdapter<PpBean>{

		public Zpp_BucketAdapter(
				Activity ctx,
				List<PpBean> elements,
				Integer bucketSize,boolean istoday) {
			super(ctx, elements, bucketSize);
			
		}
		@Override
		protected View getBucketElement(int position,final PpBean goods,
				View convertView) {
			final PpHolder holder;
			
			if ( convertView == null ) {
				convertView = inflater.inflate(R.layout.ac_pp_list_item, null);
				holder = new PpHolder();
				holder.pp_item_banner = (ImageView) convertView.findViewById(R.id.pp_item_banner);
				// The banner is twice as wide as it is tall, at the left of the row.
				RelativeLayout.LayoutParams img_params = new RelativeLayout.LayoutParams(ZPP_ImageView_size*2, ZPP_ImageView_size);
				img_params.setMargins(10, 10, 10, 10);
				img_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				img_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				holder.pp_item_banner.setLayoutParams(img_params);
				holder.pp_spc = (RelativeLayout) convertView.findViewById(R.id.pp_spc);
				// The block beside the banner has the banner's height, so the row's two parts line
				// up.
				RelativeLayout.LayoutParams spc_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ZPP_ImageView_size);
				spc_params.setMargins(10, 10, 10, 10);
				spc_params.addRule(RelativeLayout.RIGHT_OF,R.id.pp_item_banner);
				spc_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				holder.pp_spc.setLayoutParams(spc_params);
				holder.pp_item_name = (TextView) convertView.findViewById(R.id.pp_item_name);
				holder.pp_item_logo = (ImageView) convertView.findViewById(R.id.pp_item_logo);
				holder.pp_item_zhe = (TextView) convertView.findViewById(R.id.pp_item_zhe);
				// Alpha is out of 255: the discount background is 200 and the name background 100.
				holder.pp_item_zhe.getBackground().setAlpha(200);
				holder.pp_item_name.getBackground().setAlpha(100);
				convertView.setTag(holder);
			} else {
				holder = (PpHolder) convertView.getTag(); 
			}
			holder.pp_item_name.setText(goods.getJuSlogo());
			holder.pp_item_zhe.setText(goods.getJuDiscount()+zhe);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Ac_pinpai_detail.class);
					// Opens the brand detail page, sending the brand's code as cid.
					intent.putExtra("name",goods.getName());
					intent.putExtra("cid",goods.getCode());
					startActivity(intent);
				}
			});
			String thumbTag = (String) holder.pp_item_banner.getTag();
			if (thumbTag == null || !thumbTag.equals(goods.getJuBanner())) {
				ImageLoader.getInstance().displayImage(goods.getJuBanner(),
						holder.pp_item_banner);
			}
			holder.pp_item_banner.setTag(goods.getJuBanner());
			// The logo is skipped the same way as the banner when its URL has not changed.
			String logoTag = (String) holder.pp_item_logo.getTag();
			if (logoTag == null || !logoTag.equals(goods.getJuLogo())) {
				ImageLoader.getInstance().displayImage(goods.getJuLogo(),
						holder.pp_item_logo);
			}
			holder.pp_item_logo.setTag(goods.getJuLogo());
			
			return convertView;
		}
		
	}
	/**
	 * Cached in a goods row's tag by MyBucketAdapter.
	 */
	static class GuangHolder {
		ImageView guang_item_img;
		TextView guang_item_txt;
		TextView guang_item_now_price;
		TextView guang_item_old_price;
		TextView guang_item_zhe;
		TextView guang_item_xs;
	}
	/**
	 * Cached in a brand row's tag by Zpp_BucketAdapter.
	 */
	static class PpHolder {
		ImageView pp_item_banner,pp_item_logo;
		TextView pp_item_name,pp_item_zhe;
		RelativeLayout pp_spc;
	}
}
