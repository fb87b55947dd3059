/*
 * Sends the game's REST requests to one server through a single shared AsyncHttpClient, handing
 * each caller's response handler straight through to it. The constructor builds BASE_URL and the
 * resource URLs from server_ip and server_port, so it must run before any static method reads
 * them, since until then they are null. Every request passes through the overridden sendRequest,
 * which wraps its handler in a proxy and keeps the real handler in awaitingReply until the main
 * thread has processed its finish message. The methods with a try block log any exception raised
 * while building or sending a request and swallow it.
 */
package com.michael.tycoon_company_manager.ClientServerCommunication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.michael.tycoon_company_manager.classes.AppResources;
import com.michael.tycoon_company_manager.classes.MyApplication;
import com.michael.tycoon_company_manager.classes.Utills;
import com.michael.tycoon_company_manager.managers.CEOManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class RestHttpClient {
	/**
	 * Only read when the constructor runs, so changing these later leaves the built URLs unchanged
	 * until another RestHttpClient is constructed.
	 */
	public static String server_ip = "203.0.113.10";
	public static String server_port = "8086";
	// loopj holds a handler only weakly once its request's worker is done: each handler sent is kept
	// here until the main thread has handled its reply, so that a garbage collection can't drop it.
	private static final List<ResponseHandlerInterface> awaitingReply = Collections.synchronizedList(new ArrayList<ResponseHandlerInterface>());
	/**
	 * Every request from every method in this class reaches loopj through this override, so the
	 * keep-alive below covers all of them.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, final ResponseHandlerInterface responseHandler, Context context) {
			awaitingReply.add(responseHandler);
			// The proxy forwards each ResponseHandlerInterface call to the real handler by
			// reflection.
			ResponseHandlerInterface kept = (ResponseHandlerInterface) Proxy.newProxyInstance(RestHttpClient.class.getClassLoader(), new Class<?>[]{ResponseHandlerInterface.class}, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					try {
						return method.invoke(responseHandler, args);
					} catch (InvocationTargetException e) {
						// Unwrapping rethrows the handler's own exception instead of the
						// reflection wrapper, so callers see the same error they would without the
						// proxy.
						throw e.getCause();
					} finally {
						// Being in finally, the removal is scheduled even when the handler's
						// sendFinishMessage throws.
						if (method.getName().equals("sendFinishMessage")) {
							// posted after the finish message, so it runs once the reply is handled
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// Removes one matching entry, so a handler object sent twice
									// is listed twice and is released only after both requests
									// finish.
									awaitingReply.remove(responseHandler);
								}
							});
						}
					}
				}
			});
			// loopj is given the proxy, while the strong reference to the real handler lives in
			// awaitingReply.
			return super.sendRequest(httpClient, httpContext, uriRequest, contentType, kept, context);
		}
	};
	// Resource URLs are built from server_ip and server_port in the constructor
	private static String BASE_URL;
	public static String COUNTRY_RELATION_RESOURCE;
	public static String WARS_RESOURCE;
	public static String CEOS_RESOURCE;
	public static String COMPANY_UPDATE_RESOURCE;
	public static String ALLIANCE_BATTLE_RESOURCE;
	public static String ALLIANCE_BATTLE_TIME_LEFT_RESOURCE;
	public static String ALLIANCE_BATTLE_CONTRIBUTER_DATA_RESOURCE;

	public RestHttpClient()
	{
       // The client is static and shared, so each construction resets this 20000 ms timeout for
       // every request.
       client.setTimeout(20000);
          
       client.setUserAgent("android-async-http");
       BASE_URL = "http://" + server_ip + ":" + server_port + "/RestSimulator";
       
       // These resources sit outside /RestSimulator, and only some end in a slash; each method
       // below appends its path or query to match.
       COUNTRY_RELATION_RESOURCE = "http://" + server_ip + ":" + server_port + "/country_relations/";
       WARS_RESOURCE = "http://" + server_ip + ":" + server_port + "/wars/";
       CEOS_RESOURCE = "http://" + server_ip + ":" + server_port + "/ceos";
       COMPANY_UPDATE_RESOURCE= "http://" + server_ip + ":" + server_port + "/company_update/";
       ALLIANCE_BATTLE_RESOURCE= "http://" + server_ip + ":" + server_port + "/allianceBattle/status";
       ALLIANCE_BATTLE_TIME_LEFT_RESOURCE= "http://" + server_ip + ":" + server_port + "/allianceBattle/timeleft";
       ALLIANCE_BATTLE_CONTRIBUTER_DATA_RESOURCE= "http://" + server_ip + ":" + server_port + "/allianceBattle/battleContributerData";
	}
	
	
  public static void get(String url, RequestParams params,AsyncHttpResponseHandler responseHandler)
  {
      // No slash is inserted, so a relative "/x" becomes ".../RestSimulator/x".
      url = getAbsoluteUrl(url);
      if (params == null)
      {
    	  // A fresh object is needed so the three identity fields below can be added; a non-null
    	  // params object from the caller is modified in place.
    	  params = new RequestParams(); 	  
      }

	  params.add("user_id", MyApplication.getUserId_2());
      params.add("version_code", String.valueOf(Utills.getAppVersionCode()));
      params.add("sender_company_id", String.valueOf(AppResources.company_id));
      client.get(url, params, responseHandler);
  }
  
  
  public static void getTest(String url, RequestParams params,AsyncHttpResponseHandler responseHandler)
  {
      // The host is fixed here rather than taken from server_ip, only the port follows
      // server_port, and no identity fields are added.
      url = "http://203.0.113.10:" + server_port + "/RestSimulator" + url;
      
      client.get(url, params, responseHandler);
  }
  
  
  public static void postTest(String postData,AsyncHttpResponseHandler responseHandler)
  {
      StringEntity se = null;
	  try {
	  	// The JSON text is posted to BASE_URL itself, with the current activity passed as the
	  	// request's context.
	  	se = new StringEntity(postData);  
	  	client.post(MyApplication.getCurrentActivity(), BASE_URL, se, "application/json", responseHandler);
		} catch (Exception e) {
			Log.e(AppResources.TAG,"postTest error: " + e.getMessage());
		}	   
  }
  
  
  
  public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	    url = getAbsoluteUrl(url);
	    // Unlike get, no identity fields are added, and params are sent as the caller gave them.
	    client.post(url, params, responseHandler);
	}

  
  private static String getAbsoluteUrl(String relativeUrl) {
      return BASE_URL + relativeUrl;
  }
  
  
  public static void SendCountryRelationUpdate(String postData,AsyncHttpResponseHandler responseHandler)
  {
      
	  StringEntity se = null;
	  
	  try {
		   se = new StringEntity(postData);
		   // The %d conversion needs company_id to be an integer type. For example, with
		   // company_id 42 and the name "My Co", this builds
		   // ".../country_relations/bulk?company_id=42&company_name=My+Co&company_country=..."
		   // because URLEncoder turns spaces into "+".
		   String url = COUNTRY_RELATION_RESOURCE + String.format("bulk?company_id=%d&company_name=%s&company_country=%s",AppResources.company_id, URLEncoder.encode(AppResources.company_name,"UTF-8"), URLEncoder.encode(AppResources.player_country, "UTF-8"));
		   client.put(MyApplication.getCurrentActivity(), url, se, "application/json", responseHandler);
		} catch (Exception e) {
			Log.e(AppResources.TAG,"put error: " + e.getMessage());
		}	   
		   
  }
  

  public static void GetCountryRelationRanks(RequestParams params,AsyncHttpResponseHandler responseHandler)
  {
	   String url = "";
	   try {
		    // The URL already ends in "?", and the caller's params are left for the client to add
		    // as the query.
		    url = COUNTRY_RELATION_RESOURCE + "top?";
		    client.get(url, params, responseHandler);
		  } catch (Exception e) {
			  Log.e(AppResources.TAG,"GetCountryRelationRanks error: " + e.getMessage());
		  } 	   
  }
  
  public static void GetTopContributersByWarAndCountry(RequestParams params,int war_id ,AsyncHttpResponseHandler responseHandler)
  {
	   String url = "";
	   try {
		     // For example, war_id 7 gives WARS_RESOURCE + "7/contributors?", relying on
		     // WARS_RESOURCE's trailing slash.
		     url =  String.format("%s%s/contributors?",WARS_RESOURCE,String.valueOf(war_id));
		    client.get(url, params, responseHandler);
		  } catch (Exception e) {
			  Log.e(AppResources.TAG,"GetTopContributersByWarAndCountry error: " + e.getMessage());
		  } 	   
  }
  
  
  public static void SendCEOData(AsyncHttpResponseHandler responseHandler)
  {
	  StringEntity se = null;
	  
	  try {
		   // The body is Gson's JSON form of the current CEO, and it is PUT to the collection URL,
		   // which has no trailing slash.
		   String postData = new Gson().toJson(CEOManager.getInstance().getCEO());  
		   se = new StringEntity(postData);
		   client.put(MyApplication.getCurrentActivity(), CEOS_RESOURCE, se, "application/json", responseHandler);
		} catch (Exception e) {
			Log.e(AppResources.TAG,"SendCEOData put error: " + e.getMessage());
		}	   
	  
  }
  
  
  
  public static void GetCEOData(AsyncHttpResponseHandler responseHandler)
  {
		String url = "";
		   try {   
			    // For example, company_id 42 gives ".../ceos/42", so the slash is added here.
			    url = CEOS_RESOURCE + "/" + AppResources.company_id;
			    Log.d(AppResources.TAG, "GetCEOData url: " + url);
				client.get(url, null, responseHandler); // params = null, because we have it in the url!
			} catch (Exception e) {
				Log.e(AppResources.TAG,"GetCEOData error: " + e.getMessage());
			} 
  }
  
  
  public static void GetCEORanks(RequestParams params,AsyncHttpResponseHandler responseHandler)
  {
		String url = "";
		   try {   
			    url = CEOS_RESOURCE + "/rank";
				client.get(url, params, responseHandler);
			} catch (Exception e) {
				Log.e(AppResources.TAG,"GetCEORanks error: " + e.getMessage());
			} 
  }
  
  
  public static void GetCompanyUpdates(AsyncHttpResponseHandler responseHandler)
  {
		String url = "";
		   try {   
			    // COMPANY_UPDATE_RESOURCE ends in a slash, so this yields
			    // ".../company_update/?company_id=42".
			    url = COMPANY_UPDATE_RESOURCE + "?company_id=" + AppResources.company_id;
				client.get(url, responseHandler); // no params, because we have it in the url!
			} catch (Exception e) {
				Log.e(AppResources.TAG,"GetCEORanks error: " + e.getMessage());
			} 
  }
  
  
  public static void GetAllianceBattleData(RequestParams params,AsyncHttpResponseHandler responseHandler)
  {
		String url = "";
		   try {   
			    url = ALLIANCE_BATTLE_RESOURCE;
				client.get(url, params,responseHandler); 
			} catch (Exception e) {
				Log.e(AppResources.TAG,"GetAllianceBattleData error: " + e.getMessage());
			} 
  }
  
  
  /**
   * A JsonHttpResponseHandler is required here, so the caller receives the reply parsed as JSON.
   */
  public static void GetAllianceBattleTimeLeft(RequestParams params,JsonHttpResponseHandler responseHandler)
  {
	  String url = "";
	   try {   
		    url = ALLIANCE_BATTLE_TIME_LEFT_RESOURCE;
			client.get(url, params,responseHandler); 
		} catch (Exception e) {
			Log.e(AppResources.TAG,"GetAllianceBattleData error: " + e.getMessage());
		} 
  }
  
  
  /**
   * Like the time-left request, this sends the caller's params to a fixed URL and takes a JSON
   * handler.
   */
  public static void GetAllianceBattleContributerData(RequestParams params,JsonHttpResponseHandler responseHandler)
  {
	  String url = "";
	   try {   
		    url = ALLIANCE_BATTLE_CONTRIBUTER_DATA_RESOURCE;
			client.get(url, params,responseHandler); 
		} catch (Exception e) {
			Log.e(AppResources.TAG,"GetAllianceBattleContributerData error: " + e.getMessage());
		} 
  }
 
}
