/*
 * A settings screen of buttons. Three buttons open the same web activity, each with its own page
 * URL in the "url" extra, and the other three open the about screen, the Umeng feedback screen and
 * a manual update check. Before each check, the update agent is set up to report to
 * updateListener, which shows the update dialog or a toast for the returned status. onDestroyView
 * removes both listeners from the agent.
 */
package com.jaltaren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jaltaren.kdyj.Ac_about_detail;
import com.jaltaren.kdyj.TaobaoActivity;
import com.rp.zxd.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class Fragment_set extends Fragment {
	/**
	 * Each of these three URLs is sent under the extra key "url" by one button.
	 */
	private String tao_url="http://my.m.taobao.com/myTaobao.htm?target=push&ttid=YOUR_TTID";
	private String tao_gwc_url="http://h5.m.taobao.com/awp/base/cart.htm?ttid=YOUR_TTID#!/awp/base/cart.htm?ttid=YOUR_TTID";
	private String tao_sc_url="http://h5.m.taobao.com/fav/index.htm?ttid=YOUR_TTID#!goods/queryColGood-1";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fr_set_layout, container, false);
	    
	    View btn_set_yjfk=v.findViewById(R.id.btn_set_yjfk);
	    View btn_set_gyrp=v.findViewById(R.id.btn_set_gyrp);
	    View btn_set_wdtb=v.findViewById(R.id.btn_set_wdtb);
	    View btn_set_wdsc=v.findViewById(R.id.btn_set_wdsc);
	    View btn_set_gwc=v.findViewById(R.id.btn_set_gwc);
	    
	    // Each tap builds a fresh intent, so the URL is read at click time.
	    btn_set_wdtb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),TaobaoActivity.class);
				intent.putExtra("url", tao_url);
				startActivity(intent);
			}
	    });
	    
	    btn_set_wdsc.setOnClickListener(new View.OnClickListener(){
	    			    
		    			@Override
		    			public void onClick(View v) {
		    				Intent intent=new Intent(getActivity(),TaobaoActivity.class);
		    				intent.putExtra("url", tao_sc_url);
		    				startActivity(intent);
		    			}
	    });
	    
	    btn_set_gwc.setOnClickListener(new View.OnClickListener(){
	    			
		    			@Override
		    			public void onClick(View v) {
		    				Intent intent=new Intent(getActivity(),TaobaoActivity.class);
		    				intent.putExtra("url", tao_gwc_url);
		    				startActivity(intent);
		    			}
	     });
	    
	    
	    btn_set_gyrp.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), Ac_about_detail.class);

				startActivity(i);
			}

		});
	    
	    btn_set_yjfk.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FeedbackAgent agent = new FeedbackAgent(getActivity());
				agent.startFeedbackActivity();
			}
		}
		);
	    
	    View btn_set_jcgx=v.findViewById(R.id.btn_set_jcgx);
	    // Sets the agent up again on every tap, then starts the check. With auto popup off, the
	    // result goes to updateListener and not to the agent's own dialog.
	    View.OnClickListener Gxlistener=new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					 // Turns on the library's own logging for the check.
					 com.umeng.common.Log.LOG = true;
					 // Lets the check run on mobile data as well as wifi.
					 UmengUpdateAgent.setUpdateOnlyWifi(false);
					 UmengUpdateAgent.setUpdateAutoPopup(false);
					 UmengUpdateAgent.setUpdateListener(updateListener);
					 // Each download event shows a toast; progress shows one per reported
					 // percentage.
					 UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
					        @Override
					        public void OnDownloadStart() {
					            Toast.makeText(getActivity(), "download start", Toast.LENGTH_SHORT).show();
					        }
					 
					        @Override
					        public void OnDownloadUpdate(int progress) {
					            Toast.makeText(getActivity(), "download progress : " + progress + "%", Toast.LENGTH_SHORT).show();
					        }
					 
					        @Override
					        public void OnDownloadEnd(int result, String file) {
					            Toast.makeText(getActivity(), "download file path : " + file, Toast.LENGTH_SHORT).show();
					        }
					 });
					 UmengUpdateAgent.forceUpdate(getActivity());
					
				}
	    };
	    btn_set_jcgx.setOnClickListener(Gxlistener);
	    
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A check or download that reports after this would find no activity for its toast.
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setDownloadListener(null);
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
	  * Made when the fragment is constructed, so it exists before any check button is tapped.
	  */
	 UmengUpdateListener updateListener = new UmengUpdateListener() {   
		         @Override    
		        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {                 
		                        // Only statuses 0 to 3 are handled; any other value returns
		                        // without feedback.
		                        switch (updateStatus) {    
		                         case 0: // has update    
		                                 Log.i("--->", "callback result");                    
		                                 // Passes the response from the check to the agent, which
		                                 // builds the update dialog from it.
		                                 UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);        
		                                 break;    
		                         case 1: // has no update   
		                                 Toast.makeText(getActivity(), "没有更新", Toast.LENGTH_SHORT).show();        
		                                 break;    
		                         case 2: // none wifi   
		                                 Toast.makeText(getActivity(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();        
		                                 break;    
		                         case 3: // time out   
		                                 Toast.makeText(getActivity(), "超时", Toast.LENGTH_SHORT)   .show();        
		                                 break;    
		                        }  
		         }   
		 }; 


}
