/*
 * Handles broadcasts from a push service, branching on the intent action. Message broadcasts are
 * only logged. Bind-result broadcasts parse the JSON content and save its channel_id and user_id
 * to a private SharedPreferences file through Commdata.AppContext. Notification clicks start
 * SelrelioActivity in a new task, carrying the notification's title and content.
 */
package com.selrelio.tool;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.selrelio.l.Commdata;
import com.smart.activity.SelrelioActivity;

import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver{
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	AlertDialog.Builder builder;
	
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			// 获取消息内容
			String message = intent.getExtras().getString("message_string");
			Log.i(TAG, "onMessage: " + message);
			String customContentString = intent
					.getStringExtra("extra_extra_custom_content");
			Log.d(TAG, "EXTRA_EXTRA = " + customContentString);
			
			
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			// 处理绑定等方法的返回数据

			// 获取方法
			final String method = intent
					.getStringExtra("method");
			// 方法返回错误码
			int errorCode = intent.getIntExtra(
					"error_msg",
					0);
			// The bytes are decoded with the platform default charset; without content, only the
			// method and the error code are logged.
			if (intent.getByteArrayExtra("content")!=null) {
				// 返回内容
			 String content = new String(
					 intent.getByteArrayExtra("content"));
			 try {
			
					Log.d(TAG, "JSONObject: content : " + content);
		            JSONObject result = new JSONObject(content);
		             
		            // optJSONObject returns null when response_params is missing; the next line
		            // then throws, the catch below logs it, and the saved IDs stay as they were.
		            JSONObject params = result.optJSONObject("response_params");
		            // optString yields an empty string for a missing key, so an absent channel_id
		            // or user_id is stored as empty.
		            String channel_id = params.optString("channel_id");
		            String user_id = params.optString("user_id");
		            
		            SharedPreferences settings =Commdata.AppContext.getSharedPreferences("baidu",Context.MODE_PRIVATE);
		    		SharedPreferences.Editor editor = settings.edit();
		    		editor.putString("channel_id", channel_id);
		    		editor.putString("user_id", user_id);
		    		// commit writes synchronously and blocks this receiver until the preferences
		    		// are stored.
		    		editor.commit();
					
					System.out.println("user_id:"+user_id);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		
		         }

			Log.d(TAG, "onMessage: method : " + method);
			// errorCode is 0 when the broadcast carries no error_msg extra.
			Log.d(TAG, "onMessage: result : " + errorCode);

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.d(TAG, "intent="+intent.toUri(0));
			String customContentString = intent
					.getStringExtra("extra_extra_custom_content"); // 获取通知内容 自定义内容
			// 到这里来判断通知的点击事件
			Log.d(TAG, "EXTRA_EXTRA = " + customContentString);
			
			//启动软件
			Intent startAp = new Intent();
			// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's context,
			// which is not an Activity.
			startAp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startAp.setClass(context, SelrelioActivity.class);
	        String pendingTitle=intent.getStringExtra("notification_title");
	        // Passes the notification title and content on to SelrelioActivity.
	        startAp.putExtra("notification_title", pendingTitle);
	        String pendingContent=intent.getStringExtra("notification_content");	
	        startAp.putExtra("notification_content", pendingContent);
	        context.startActivity(startAp);
		}
		
	}

}
