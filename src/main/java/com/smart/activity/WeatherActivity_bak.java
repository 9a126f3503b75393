/*
 * Shows a three-day weather forecast for a city, taking the city from the "settings" preferences
 * and then from the platform's GPS or network location provider. onCreate fetches the stored
 * city's forecast on a worker thread through runGetWeather, which posts the XML reply to mhdl as
 * message 100. mhdl then fills the views by each <string> element's position. openLocation
 * registers a listener whose first fix goes to showLocation, which removes the updates and
 * reverse-geocodes the fix into a city name with updateWithNewLocation. It then stores that name
 * when it is non-empty and starts another fetch.
 */
package com.smart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelio.l.Commdata;
import com.selrelio.tool.HttpUtil;
import com.smart.smarthome.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeatherActivity_bak extends Activity {
	Button butReturn = null;
	String cityName = null;
	/**
	 * Overwritten by every message 100, so it only ever holds the latest reply.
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
	
	LocationManager locationManager;
	LocationListener locationListener;
	Geocoder geocoder ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weatherlayout);
		
		butReturn = (Button)findViewById(R.id.butReturn);
		butReturn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				WeatherActivity_bak.this.finish();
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
		// Defaults to "", which runGetWeather treats as no city to fetch.
		cityName = shp.getString("city", "");
		System.out.println("pref cityName:" + cityName);
		
		//显示天气
		Thread getWeatherThread = new Thread(runGetWeather);
		// The fetch for the stored city starts before location is requested, so a saved city shows
		// without waiting for a fix.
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
			// mhdl is created with the activity on the main thread, so this switch runs there and
			// may update the views.
			switch(msg.what){
				case 100://返回城市天气的数据
					// Each fetch hands its own answer in its message.
					htmlContent = (String) msg.obj;
					// A null reply skips parsing and leaves the views unchanged.
					if(htmlContent != null){
						//xml的处理
						XmlPullParser xpp= Xml.newPullParser();
						
						try {
							xpp.setInput(new StringReader(htmlContent));
						} catch (XmlPullParserException e1) {
							e1.printStackTrace();
						}
						
						// 0 equals START_DOCUMENT, so a failed getEventType still lets the loop
						// start from the top.
						int eventType = 0;
						try {
							eventType = xpp.getEventType();
						} catch (XmlPullParserException e1) {
							e1.printStackTrace();
						}
						
						// Counts <string> elements from 0 across the whole reply; the branches
						// below tie fixed positions to views.
						int count = 0;
						String tvTodayTemp = "";
						
						while(eventType!=XmlPullParser.END_DOCUMENT){
							try{
								switch(eventType){
									case XmlPullParser.START_TAG:
										if("string".equals(xpp.getName())){
											try {
												// Moves onto the element's text, or onto its end tag
												// if it has none.
												xpp.next();
											} catch (XmlPullParserException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
											
											// An empty element has no text event, and its text is "".
											String text = xpp.getEventType() == XmlPullParser.TEXT ? xpp.getText() : "";
											Log.e("weather", text);
											
											// Position 5 is only kept so that position 6 can show
											// it, e.g. temperature T and text "A B" make tvToday
											// "T B".
											if(count == 1){
												tvCity.setText(text);//城市在第1行
											}else if(count == 4){
												tvUpdateTime.setText("更新时间:"+text);//更新时间
											}else if(count == 5){
												tvTodayTemp = text;
											}else if(count == 6){
												String[] todayWeather = text.split(" ");
												// One-word text gives a one-element array, so the
												// view is left as it was.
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
									
											// Every <string> element moves the count, shown or
											// not.
											count++;
										}
										break;
								}
								
								// if node have must be use xpp.next(), this loop else can't parser whole XML.
								
								try {
									// Every event must advance the parser, otherwise the loop
									// never ends; a parser error ends the parse.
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
			// Without a city, no request is made and no message is sent.
			if(cityName != null && cityName.length() > 0){
				String strUrl = "http://" + Commdata.cloud_host_addrs + "/api/weather.php?city=" + cityName;
				String content = HttpUtil.posturl(strUrl);
				
				System.out.println("strUrl:" + strUrl);
				
				Message msg = new Message();
				msg.what=100;
				msg.obj = content;
				// Passes the reply, possibly null, to the main thread through mhdl.
				mhdl.sendMessage(msg);
			}
		}
	};
	
	private void showLocation(Location location){
		// Removing the updates at once means only the first fix is handled, despite the 2000 ms
		// interval.
		locationManager.removeUpdates(locationListener);
		
		String tempCityName = updateWithNewLocation(location);
		// An empty name keeps the previous cityName and the stored preference.
		if(tempCityName != null && tempCityName.length() != 0){
			cityName = tempCityName;
			
			//保存城市
			SharedPreferences shp = getSharedPreferences("settings",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shp.edit();//实例化SharedPreferences.Editor，用于对象更改操作
			editor.putString("city", cityName);
			editor.commit();
		}
		//显示天气
		Thread getWeatherThread = new Thread(runGetWeather);
		// Starts a fetch even when the name is unchanged or empty; an empty cityName makes the
		// fetch do nothing.
		getWeatherThread.start();
	}
	
	private String updateWithNewLocation(Location location){
		String mcityName = "";
		// A null location leaves these at 0, so the geocoder is still asked about latitude 0,
		// longitude 0.
		double lat = 0;
		double lng = 0;
		
		// Stays null if the geocoder throws, which gives an empty name.
		List<Address> addList = null;
		if(location != null){
			lat = location.getLatitude();
			lng = location.getLongitude();
		}else{
			System.out.println("无法获取地理信息");
		}
		
		try {
			// Asks for at most one address.
			addList = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(addList != null && addList.size()>0){
			// Joins the locality of each returned address, skipping addresses with none.
			for(int i=0; i<addList.size(); i++){
				Address add = addList.get(i);
				if(add.getLocality() != null)
					mcityName += add.getLocality();//市名
			}
		}
		if(mcityName.length() != 0){
			// Drops the last character of the joined name, e.g. "ABC" becomes "AB".
			mcityName = mcityName.substring(0, mcityName.length()-1);
		}
		return mcityName;
	}
	
	private void openLocation(){
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		String provider = LocationManager.GPS_PROVIDER; //gps定位
		// GPS is preferred, and the network provider is tried only when GPS is off.
		boolean openGPS=locationManager.isProviderEnabled(provider);
		
		if(!openGPS){
			provider = LocationManager.NETWORK_PROVIDER;//基站定位
			boolean openNet=locationManager.isProviderEnabled(provider);
			if(!openNet){
				Toast.makeText(this, "请开通定位功能", Toast.LENGTH_SHORT).show();
				// With neither provider on, no listener is created and locationListener stays
				// null, which onDestroy checks.
				return;
			}
		}
		
		geocoder = new Geocoder(this);
		// Only onLocationChanged acts; the provider and status callbacks do nothing.
		locationListener = new LocationListener(){
			@Override
			public void onLocationChanged(Location location) {
				showLocation(location);
			}
			@Override
			public void onProviderDisabled(String provider) {
				
			}
			@Override
			public void onProviderEnabled(String provider) {
				
			}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				
			}
		};
		//启动位置更新监听器
		locationManager.requestLocationUpdates(provider, 2000, 500, locationListener);//2秒

	}
	
	@Override
	public void onDestroy(){
		// The first fix removes the updates; a screen closed before one removes them here.
		if(locationListener != null)
			locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}
}
