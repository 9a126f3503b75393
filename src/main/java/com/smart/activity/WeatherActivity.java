/*
 * Shows a three-day weather forecast for a city on the weatherlayout screen, and finds the
 * device's city with a location client. onCreate reads the last city from the "settings"
 * preferences and starts a worker thread running runGetWeather. runGetWeather fetches the forecast
 * as XML and posts it to mhdl as message 100. mhdl parses the XML on its own thread and fills the
 * TextViews by the position of each <string> element. openLocation asks for one location fix, and
 * if the city found differs from the stored one, it saves that city and starts a second fetch.
 */
package com.smart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selrelio.l.Commdata;
import com.selrelio.tool.HttpUtil;
import com.smart.smarthome.R;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeatherActivity extends Activity {
	Button butReturn = null;
	String cityName = null;
	/**
	 * Holds the reply from the latest message 100; each message overwrites it, so it keeps no
	 * older reply.
	 */
	String htmlContent;
	
	TextView tvCity;
	
	TextView tvToday;
	TextView tvTodayOther;
	
	TextView tvUpdateTime;
	
	TextView tvTomorrowTemp;
	TextView tvTomorrowWeather;
	TextView tvTomorrowWind;
	
	TextView tvAfterTomorrowTemp;
	TextView tvAfterTomorrowWeather;
	TextView tvAfterTomorrowWind;
	
	/**
	 * Set to null by stopListener, so every later stopListener call finds nothing to stop.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weatherlayout);
		
		butReturn = (Button)findViewById(R.id.butReturn);
		butReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				WeatherActivity.this.finish();
			}
		});
		
		tvCity = (TextView)findViewById(R.id.tvCity);
		tvToday = (TextView)findViewById(R.id.tvToday);
		tvTodayOther = (TextView)findViewById(R.id.tvTodayOther);
		tvUpdateTime = (TextView)findViewById(R.id.tvUpdateTime);
		
		tvTomorrowTemp = (TextView)findViewById(R.id.tvTomorrowTemp);
		tvTomorrowWeather = (TextView)findViewById(R.id.tvTomorrowWeather);
		tvTomorrowWind = (TextView)findViewById(R.id.tvTomorrowWind);
		
		tvAfterTomorrowTemp = (TextView)findViewById(R.id.tvAfterTomorrowTemp);
		tvAfterTomorrowWeather = (TextView)findViewById(R.id.tvAfterTomorrowWeather);
		tvAfterTomorrowWind = (TextView)findViewById(R.id.tvAfterTomorrowWind);
		
		SharedPreferences shp = getSharedPreferences("settings",Context.MODE_PRIVATE);
		// The "" default keeps cityName non-null, which the equals call in onReceiveLocation
		// relies on; runGetWeather treats "" as no city and fetches nothing.
		cityName = shp.getString("city", "");
		System.out.println("pref cityName:" + cityName);
		
		//显示天气
		Thread getWeatherThread = new Thread(runGetWeather);
		// The stored city is fetched before location starts, so a known city shows without waiting
		// for a fix.
		getWeatherThread.start();
		
		openLocation();
	}
	
	/**桥接获取天气的后台线程返回的返回值
	 * 
	 */
	Handler mhdl = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// The Handler is built while the activity is created on the main thread, so this runs
			// on that thread and may touch the views that the worker thread must not.
			switch(msg.what){
				case 100://返回城市天气的数据
					// Each fetch hands its own answer in its message.
					htmlContent = (String) msg.obj;
					// A null reply leaves every view as it was.
					if(htmlContent != null){
						//xml的处理
						XmlPullParser xpp= Xml.newPullParser();
						
						try {
							xpp.setInput(new StringReader(htmlContent));
						} catch (XmlPullParserException e1) {
							e1.printStackTrace();
						}
						
						// 0 is START_DOCUMENT, so if getEventType throws, the loop still starts as
						// if at the document's start.
						int eventType = 0;
						try {
							eventType = xpp.getEventType();
						} catch (XmlPullParserException e1) {
							e1.printStackTrace();
						}
						
						// Numbers every <string> element from 0 in document order, including
						// elements that are never shown, so the view mapping depends on each
						// field's fixed position in the reply.
						int count = 0;
						String tvTodayTemp = "";
						
						while(eventType!=XmlPullParser.END_DOCUMENT){
							try{
								switch(eventType){
									case XmlPullParser.START_TAG:
										if("string".equals(xpp.getName())){
											try {
												// Moves from the start tag onto the element's text,
												// or onto its end tag when it is empty.
												xpp.next();
											} catch (XmlPullParserException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											
											// An empty element has no text event, and its text is "".
											String text = xpp.getEventType() == XmlPullParser.TEXT ? xpp.getText() : "";
											Log.e("weather", text);
											
											// Positions 5 and 6 work as a pair: 5 only stores the
											// temperature, and 6 shows it with the second word of
											// its own text, e.g. temperature T and text "A B" give
											// "T B".
											if(count == 1){
												tvCity.setText(text);//城市在第1行
											}else if(count == 4){
												tvUpdateTime.setText("更新时间:"+text);//更新时间
											}else if(count == 5){
												tvTodayTemp = text;
											}else if(count == 6){
												String[] todayWeather = text.split(" ");
												// Text without a space splits into one part, so the
												// view keeps its old text rather than indexing past
												// the array.
												if(todayWeather.length >= 2){
													tvToday.setText(tvTodayTemp + " " + todayWeather[1]);
												}
											}else if(count == 10){
												tvTodayOther.setText(text);
											}else if(count == 12){
												tvTomorrowTemp.setText(text);
											}else if(count == 13){
												String[] tomorrowWeather = text.split(" ");
												if(tomorrowWeather.length >= 2){
													tvTomorrowWeather.setText(tomorrowWeather[1]);
												}
											}else if(count == 14){
												tvTomorrowWind.setText(text);
											}else if(count == 17){
												tvAfterTomorrowTemp.setText(text);
											}else if(count == 18){
												String[] afterTomorrowWeather = text.split(" ");
												if(afterTomorrowWeather.length >= 2){
													tvAfterTomorrowWeather.setText(afterTomorrowWeather[1]);
												}
											}else if(count == 19){
												tvAfterTomorrowWind.setText(text);
											}
									
											// Advances for each <string> element, whether or not
											// its position is shown.
											count++;
										}
										break;
								}
								
								// if node have must be use xpp.next(), this loop else can't parser whole XML.
								
								try {
									// Advancing happens on every event, not just on <string> tags.
									// Without it the loop would never reach END_DOCUMENT. A parser
									// error ends the parse, as the parser need not move on after one.
									eventType = xpp.next();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
									eventType = XmlPullParser.END_DOCUMENT;
								} catch (IOException e) {
									e.printStackTrace();
									eventType = XmlPullParser.END_DOCUMENT;
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
						}
					}
					break;
			}
		}
	};
	
	Runnable runGetWeather = new Runnable(){
		@Override
		public void run() {
			// Only a non-empty city builds a request; otherwise no message is sent and the views
			// stay blank.
			if(cityName != null && cityName.length() > 0){
				String strUrl = "http://" + Commdata.cloud_host_addrs + "/api/weather.php?city=" + cityName;
				// Both callers run this Runnable on a new Thread, so this request never runs on
				// the UI thread.
				String content = HttpUtil.posturl(strUrl);
				
				System.out.println("strUrl:" + strUrl);
				
				Message msg = new Message();
				msg.what=100;
				msg.obj = content;
				// Sends the reply, even a null one, to mhdl so that only the main thread updates
				// the views.
				mhdl.sendMessage(msg);
			}
		}
	};
	
	private void openLocation(){ 
		myListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {					
				// A fix without a city keeps the stored one.
				if (location != null && location.getCity() != null){
					String tempCityName = location.getCity().trim();
					if(tempCityName != null && tempCityName.length() != 0){
						// replace removes every occurrence of that character, not just a trailing
						// one.
						tempCityName = tempCityName.replace("市", "");
						
						System.out.println("tempCityName:" + tempCityName);
						
						// Fetches again only when the located city differs from the one already
						// shown or stored.
						if(!cityName.equals(tempCityName)){
							cityName = tempCityName;
							
							//保存城市
							SharedPreferences shp = getSharedPreferences("settings",Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = shp.edit();//实例化SharedPreferences.Editor，用于对象更改操作
							editor.putString("city", cityName);
							editor.commit();
							
							// This second fetch races the one from onCreate; the reply handled
							// last decides what the views show.
							new Thread(runGetWeather).start();
						}
					}
				}
				
				// Runs after every callback, even one with no location or no city, so only the
				// first result is used despite the 3000 ms scan span.
				stopListener();
			}

			@Override
			public void onReceivePoi(BDLocation arg0) {
				
			}
		};
		
		mLocationClient = new LocationClient(getApplicationContext());           //声明LocationClient类
		mLocationClient.registerLocationListener(myListener);                    //注册监听函数
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);              //打开gps
		option.setAddrType("all");               //返回的定位结果包含地址信息
		option.setCoorType("bd09ll");             //返回的定位结果是百度经纬度
		option.setScanSpan(3000);                //设置发起定位请求的间隔时间为3000ms
		option.disableCache(false);             //启用缓存定位
		option.setPriority(2);
		mLocationClient.setLocOption(option);
		
		mLocationClient.start();
		mLocationClient.requestLocation();
	}	
	
	public void stopListener(){
		// Does nothing once the client is stopped or cleared, so the call from onDestroy after the
		// first fix has no effect.
		if (mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			mLocationClient = null;
		}
	}
	
	@Override
	public void onDestroy(){
		stopListener();
		super.onDestroy();
	}
}
