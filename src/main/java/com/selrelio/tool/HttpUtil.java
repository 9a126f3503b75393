/*
 * Offers three static ways to fetch a URL's body as a String. post uses HttpURLConnection with
 * 12-second timeouts; posturl sends a POST with browser-like headers through a decompressing
 * Apache client; geturl sends a bare GET through a default Apache client. None of them throws.
 * post returns whatever text it read before an error, while posturl and geturl return a message
 * built from the exception when the request itself fails. strCookie is a shared static string that
 * none of these methods reads or writes.
 */
package com.selrelio.tool;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DecompressingHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil {
	public static String strCookie = "";
	/**
	 * 请求URL并返回响应内容
	 * @param strUrl
	 */
	public static final synchronized String post(String strUrl) {
		URL url = null;
		HttpURLConnection urlConnection = null;
		// Collects the reply; stays empty if connecting or reading fails, so callers get an empty
		// string rather than null. Because post is static synchronized, calls to it from different
		// threads run one at a time.
		StringBuffer po = new StringBuffer();
		DataOutputStream outputStream = null;
		try {
			url = new URL(strUrl); // 创建URL对象
			urlConnection = (HttpURLConnection) url.openConnection();// 创建HttpURLConnection对象urlConnection
			// Both values are milliseconds, so connecting and each blocking read may each wait up
			// to 12 seconds before an IOException reaches the catch below.
			urlConnection.setReadTimeout(12000);
			urlConnection.setConnectTimeout(12000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true); // 设置输入和输出流
			outputStream = new DataOutputStream(urlConnection.getOutputStream());
			InputStream in = (InputStream) urlConnection.getContent();// 将回应读入一个字符流
			 try {
			        int ch;
			        // The reply is decoded as UTF-8, as posturl and geturl do.
			        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			        // read() returns -1 at end of stream; until then each decoded char is appended
			        // as it comes.
			        while ((ch = reader.read()) != -1) 
			        	po.append((char) ch);
			        urlConnection.disconnect();
			    } catch (Exception e) {
			        e.printStackTrace();
		
			    } finally {
			    	try {
			    		
			    		if(in != null) in.close();
			    		
			    	} catch (Exception e) {
			    		
			    		e.printStackTrace();
			    		
			    	}
			    }
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally // 最后
		{
			try {
				// Flushes and closes the output stream opened above before the connection is
				// dropped.
				if (null != outputStream) { // 关闭outputStream输出流
					outputStream.flush();
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (urlConnection != null) urlConnection.disconnect();
		}
		return po.toString();
	}
	

	
	/**
	 * 通过POST方式请求网络连接URL
	 * @param url
	 */
	public static String posturl(String url) {
		String result = "";
		InputStream ins = null;
		// The client undoes the gzip or deflate encoding that the Accept-Encoding below invites.
		HttpClient client = new DecompressingHttpClient(new DefaultHttpClient());
		try {
			HttpPost postMethod = new HttpPost(url);
			postMethod.setHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			postMethod.setHeader("Accept-Encoding", "gzip,deflate,sdch");
			postMethod.setHeader("Accept-Language", "zh-CN,zh;q=0.8");
			postMethod.setHeader("Connection", "close");
			postMethod.setHeader("Content-type","application/json;charset=UTF-8");
			postMethod.setHeader("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.65 Safari/537.36" );
			HttpResponse response = client.execute(postMethod);
			// 通过HttpResponse的getEntity()得到HttpEntity。利用HttpEntity的getContent()获得输入流
			HttpEntity entity = response.getEntity();
			ins = entity.getContent();
			// Set in advance so that this message is what the caller gets back if reading the body
			// below throws.
			result = "Fail to convert net stream!";
		} catch (Exception e) {
			// On any request failure the client is shut down here and the method returns early, so
			// the reading step below is never reached with a null stream.
			result = "Fail to establish http connection!" + e.toString();
			client.getConnectionManager().shutdown();
			return result;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					ins, "utf-8"));			//utf-8编码
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) { // 依行循环，将内容置入Builder中
				// readLine drops line terminators and each line is re-ended with \n, so a body
				// "a\r\nb" comes back as "a\nb\n".
				sb.append(line + "\n");
			}
			ins.close();
			result = sb.toString();

		} catch (Exception e) {
			// 读取失败时返回转换失败的提示
		}
		// Releases the connection, also when reading the body failed.
		client.getConnectionManager().shutdown();
		return result;
	}
	
	/**
	 * 通过GET方式请求网络连接URL
	 * @param url
	 */
	public static String geturl(String url) {

		String result = "";
		InputStream ins = null;
		// Unlike posturl, no request headers are set and the client is not wrapped in
		// DecompressingHttpClient.
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet getMethod = new HttpGet(url);

			HttpResponse response = client.execute(getMethod);
			// 通过HttpResponse的getEntity()得到HttpEntity。利用HttpEntity的getContent()获得输入流
			HttpEntity entity = response.getEntity();
			ins = entity.getContent();
			// Same advance value as in posturl: it is returned if reading the body below fails.
			result = "Fail to convert net stream!";
		} catch (Exception e) {
			result = "Fail to establish http connection!" + e.toString();
			client.getConnectionManager().shutdown();
			return result;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					ins, "utf-8"));			//utf-8编码
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) { // 依行循环，将内容置入Builder中
				sb.append(line + "\n");
			}
			ins.close();
			result = sb.toString();

		} catch (Exception e) {
			// 读取失败时返回转换失败的提示
		}
		// Releases the connection, also when reading the body failed.
		client.getConnectionManager().shutdown();
		return result;
	}

}
