package com.drametro.hope.launcher.ltutils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.drametro.hope.launcher.TeachCtx;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/*
 * Requests to the lesson server: lesson list download, download feedback
 * and lesson list upload.
 */

public class LtNetUtils {

	private static final String DOWNLOAD_PATH = "/api/v1/lesson/list";
	private static final String FEED_BACK = "/api/v1/lesson/feedback";
	private static final String LIST_UPLOAD = "/api/v1/lesson/listupload";
	
	/**
	 * The base ends in "/" and each path starts with "/", so every built URL holds "//" before
	 * "api".
	 */
	private static String getDownLoadListUrl()
	{
		return "http://192.168.0.82:12302/"+DOWNLOAD_PATH;
	}
	
	private static String getFeedBackUrl()
	{
		return "http://192.168.0.82:12302/"+FEED_BACK;
	}
	
	private static String getListUpload()
	{
		return "http://192.168.0.82:12302/"+LIST_UPLOAD;
	}
	
	/**
	 * request the lesson list with a GET request
	 * @param box_id the box id
	 * @param cid the class id
	 * @param listener success listener
	 * @param errorListener error listener
	 */
	public static void downLoadList(String box_id, String cid,
			Listener listener,ErrorListener errorListener)
	{
		String token = "1234567890";
		// Values are appended without URL encoding, so box_id and cid must hold only characters
		// that are valid in a query string.
		StringBuffer sb = new StringBuffer(getDownLoadListUrl());
		sb.append("?token=");
		sb.append(token);
		sb.append("&id=");
		sb.append(box_id);
		sb.append("&cid=");
		sb.append(cid);
		
		// Returns at once. The result arrives later through the listeners from the shared Volley
		// queue.
		Request<String> request = new StringRequest(Request.Method.GET, sb.toString(), listener, errorListener);
		TeachCtx.getQueue().add(request);
	}
	
	/**
	 * post the download result of a lesson
	 * @param box_id the box id
	 * @param cid the class id
	 * @param lesson_id the lesson id
	 * @param version the lesson version
	 * @param status the status
	 * @param listener success listener
	 * @param errorListener the error listener
	 */
	public static void feedback(final String box_id, final String cid, final String lesson_id,
			final int version, final int status, Listener listener,ErrorListener errorListener)
	{
		final String token = "1234567890";
		StringBuffer sb = new StringBuffer(getFeedBackUrl());
		// The fields are sent as a form-encoded POST body. Version and status go as decimal
		// strings, for example 3 becomes "3".
		Request<String> request = new StringRequest(Request.Method.POST, sb.toString(), listener, errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("id", box_id);
				params.put("cid", cid);
				params.put("lesson_id", lesson_id);
				params.put("version", ""+version);
				params.put("status", ""+status);
				return params;
			}
		};
		TeachCtx.getQueue().add(request);
	}
	
	/**
	 * upload the full lesson list, blocking until the server answers
	 * @param box_id the box id
	 * @param cid the class id
	 * @param json_str the list sent as request body
	 * @param listener success listener
	 * @param errorListener error listener
	 */
	public static void listUpload(String box_id,String cid,String json_str,Listener listener, ErrorListener errorListener)
	{
		// Runs on the calling thread and blocks until the response is read. On Android this must
		// not be the main thread.
		HttpClient httpclient = new DefaultHttpClient();
		String token = "1234567890";
		String url = getListUpload();
		url += "?token="+token;
		url += "&id="+box_id;
		url += "&cid="+cid;
		HttpPost httpPost = new HttpPost(url);
		try{
			// The body is the JSON text as given. The token and ids travel in the query string,
			// not the body.
			StringEntity stringEntity = new StringEntity(json_str, "utf-8");
			httpPost.setEntity(stringEntity);
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if(entity != null)
			{
				// The response is decoded as UTF-8 only when the response declares no charset.
				String str_res = EntityUtils.toString(entity, "utf-8");
				listener.onResponse(str_res);
			}else{
				// Every failure path passes a null error, so error handlers must not dereference
				// it.
				errorListener.onErrorResponse(null);
			}
		} catch (UnsupportedEncodingException e) {
			errorListener.onErrorResponse(null);
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			errorListener.onErrorResponse(null);
			e.printStackTrace();
		} catch (IOException e) {
			errorListener.onErrorResponse(null);
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	 
}
