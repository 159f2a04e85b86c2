/*
 * Wraps Apache HttpClient for GET and POST calls. The getContent and getStatusCode methods build a
 * request and hand it to executeGetType or executePostType, which create a fresh DefaultHttpClient
 * with connect and socket timeouts and store it in the httpClient field. The caller then reads the
 * status code, or a 200 body as UTF-8 text, and shuts that stored client down and nulls it.
 * Because the execute step and the shutdown step share that field, the synchronized overloads hold
 * the instance lock across both. executeJsPostType stands apart: it uses a local client with a
 * 15-second timeout, builds headers and form fields from JSON arrays, and only logs the status.
 */
package com.zalroro.mywork.controller;

import com.zalroro.mywork.util.L;
import com.zalroro.mywork.util.MyworkUtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抽取的httpget httppost 网络工具类  getContentByGetType -> executeGetType ->httpClient
 * getContentByPostType -> executePostType ->httpClient
 *
 */
public class MyworkNetWorkHelper {

	/**
	 * Client from the most recent executeGetType or executePostType call; the synchronized
	 * getContent and getStatusCode overloads shut it down and reset it to null after reading the
	 * response.
	 */
	private HttpClient httpClient;
	/**
	 * Milliseconds, used for both the connection and the socket timeout; 30000 gives 30 seconds
	 * unless the int constructor replaces it.
	 */
	private int timeout = 30000;

	public MyworkNetWorkHelper() {

	}

	public MyworkNetWorkHelper( int timeout ) {
		this.timeout = timeout;

	}

	/**
	 * 获取HttpGet数据
	 */
	public synchronized HttpResponse executeGetType( HttpGet httpGet ) {
		// Stays null when anything in the try throws, including a timeout; callers treat a null
		// response as failure.
		HttpResponse httpResponse = null;
		try {
			L.i( "adidasmege SDK" , "HttpResponse time out:" + timeout );
			HttpParams localHttpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout( localHttpParams , timeout );
			HttpConnectionParams.setSoTimeout( localHttpParams , timeout );
			// Each call puts a new client into the shared field; releasing it is left to the
			// calling content or status method.
			httpClient = new DefaultHttpClient( localHttpParams );
			httpResponse = httpClient.execute( httpGet );
		} catch ( Exception e ) {
			L.e( "adidasmege SDK" , "Exception in ExecuteGetType" , e );
		} 
		return httpResponse;

	}

	/**
	 * js执行post请求
	 */
	public synchronized void executeJsPostType( String url , JSONArray header , JSONArray param ) {
		// Every exception, from JSON parsing or from the request, is caught here and dropped
		// without logging.
		try {
			List<NameValuePair> paramlist = new ArrayList<NameValuePair>();
			HttpParams localHttpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout( localHttpParams , 1000 * 15 );
			HttpConnectionParams.setSoTimeout( localHttpParams , 1000 * 15 );
			HttpClient httpClient = new DefaultHttpClient( localHttpParams );
			HttpPost httpPost = new HttpPost( url );

			// 设置参数
			if ( header != null && header.length() > 0 ) {

				for ( int i = 0 ; i < header.length() ; i++ ) {

					// Each header entry must be a JSONObject with a string "name", a string
					// "vlaue" and an int "encrypt"; a missing key throws and ends the whole method
					// before anything is sent.
					JSONObject jsonObject = (JSONObject) header.get( i );
					String name = jsonObject.getString( "name" );
					String value = jsonObject.getString( "vlaue" );
					int encrypt = jsonObject.getInt( "encrypt" );

					// With encrypt 1 a fixed suffix is appended and the result is hex-converted by
					// MyworkUtilTool before it is set; any other encrypt value sends the raw
					// value.
					if ( encrypt == 1 ) {
						value = value + "HEADER_SALT_PLACEHOLDER";
						String dataValue = MyworkUtilTool.convertToHex( value );
						httpPost.setHeader( name , dataValue );
					} else {
						httpPost.setHeader( name , value );
					}

				}
			}
			if ( param != null && param.length() > 0 ) {

				for ( int i = 0 ; i < param.length() ; i++ ) {

					JSONObject jsonObject = (JSONObject) param.get( i );
					String name = jsonObject.getString( "name" );
					// Params read their text from the key "value".
					String value = jsonObject.getString( "value" );

					paramlist.add( new BasicNameValuePair( name , value ) );
				}
				// The UTF-8 form body is attached only when the param array is non-empty;
				// otherwise the POST goes out with no entity.
				httpPost.setEntity( new UrlEncodedFormEntity( paramlist , HTTP.UTF_8 ) );
			}

			// 执行
			try {
				HttpResponse httpResponse = httpClient.execute( httpPost );
				L.i( "adidasmege SDK" , "JS post发送统计  " + httpResponse.getStatusLine().getStatusCode() );
			} finally {
				// Runs whether execute returns or throws, so the local client is always shut down.
				httpClient.getConnectionManager().shutdown();
			}
		} catch ( Exception e ) {

		}

	}

	/**
	 * 获取HttpPost数据
	 */
	public synchronized HttpResponse executePostType( HttpPost httpPost ) {
		// Here the client setup sits outside the try, so only failures from execute itself are
		// turned into a null return.
		HttpResponse httpResponse = null;

		HttpParams localHttpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout( localHttpParams , timeout );
		HttpConnectionParams.setSoTimeout( localHttpParams , timeout );
		httpClient = new DefaultHttpClient( localHttpParams );
		try {
			httpResponse = httpClient.execute( httpPost );
		} catch ( Exception e ) {
			L.e( "adidasmege SDK" , "Exception in ExecuteGetType" , e );
		} 
		return httpResponse;

	}

	/**
	 * http getType get content value
	 **/

	public String getContentByGetType( String url ) {
		return getContentByGetType( new HttpGet( url ) );

	}

	/**
	 * http getType get content value
	 */

	public String getContentByGetType( String url , HashMap<String, String> header ) {
		HttpGet httpGet = new HttpGet( url );
		// Each map key becomes one header through addHeader; a null or empty map sends the request
		// with no extra headers.
		if ( header != null && header.size() > 0 ) {
			Set<String> headerNameSet = header.keySet();
			Iterator<String> iterator = headerNameSet.iterator();
			while ( iterator.hasNext() ) {
				String name = iterator.next();
				httpGet.addHeader( name , header.get( name ) );
			}

		}
		return getContentByGetType( httpGet );

	}

	/**
	 * http getType get content value
	 */
	public synchronized String getContentByGetType( HttpGet httpGet ) {
		String content = null;
		try {
			HttpResponse response = executeGetType( httpGet );
			// Only status 200 yields content; any other status, a null response, or a failure
			// while reading the body leaves content null.
			if ( response != null && response.getStatusLine().getStatusCode() == 200 ) {
				L.i( "adidasmege SDK" , "HttpGet StatusCode is  200 " );
				content = EntityUtils.toString( response.getEntity() , "UTF-8" );
			} else {
				L.i( "adidasmege SDK" , "HttpGet StatusCode is not 200 " );
			}
		} catch ( Exception e ) {
			L.i( "adidasmege SDK" , "Exception in getContentByGetType " + e );
		} 
		
		// Shutdown comes after the body has been copied into a String, because closing the
		// connection manager closes the connection the entity streams from. Nulling the field
		// means a later call finds no stale client to close.
		try {
			if ( null != httpClient ) {
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}				
		} catch ( Exception e ) {
			L.e( "adidasmege SDK" , "httpClient shutdown :" + e);
		}		
		
		return content;

	}

	/**
	 * http postType get content value
	 **/

	public String getContentByPostType( String url ) {

		// Sends a POST with a null body and no headers through the overload below.
		return getContentByPostType( url , null , null );

	}

	/**
	 * http postType get content value
	 */

	public String getContentByPostType( String url , String postContent , HashMap<String, String> header ) {

		HttpPost httpPost = new HttpPost( url );
		if ( header != null && header.size() > 0 ) {
			Set<String> headerNameSet = header.keySet();
			Iterator<String> iterator = headerNameSet.iterator();
			while ( iterator.hasNext() ) {
				String name = iterator.next();
				httpPost.addHeader( name , header.get( name ) );
			}

		}
		// The body is written through an EntityTemplate wrapping a StringBodyProducer built from
		// postContent.
		StringBodyProducer stringBodyProducer = new StringBodyProducer( postContent );
		httpPost.setEntity( new EntityTemplate( stringBodyProducer ) );
		return getContentByPostType( httpPost );
	}

	/**
	 * http postType get content value
	 */
	public synchronized String getContentByPostType( HttpPost httpPost ) {

		String content = null;
		try {

			HttpResponse response = executePostType( httpPost );
			if ( response != null && response.getStatusLine().getStatusCode() == 200 ) {
				L.i( "adidasmege SDK" , "HttpPost StatusCode is  200 " );
				content = EntityUtils.toString( response.getEntity() , "UTF-8" );
			} else {
				L.i( "adidasmege SDK" , "HttpPost StatusCode is not 200 " );
			}
		} catch ( Exception e ) {
			L.i( "adidasmege SDK" , "Exception in getContentByPostType(HttpPost httpPost) " + e );
		} 

		// Unlike the GET variant, this shutdown is outside any try, so an exception from it
		// reaches the caller.
		if ( null != httpClient ) {

			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		return content;

	}

	/**
	 * 获取状态码
	 */
	public int getStatusCodeByGetType( String url ) {

		return getStatusCodeByGetType( new HttpGet( url ) );
	}

	/**
	 * 获取状态码
	 */
	public int getStatusCodeByGetType( String url , HashMap<String, String> header ) {

		// Stays 0 only when building the request throws, such as for a malformed URL, which
		// separates that case from the -1 the HttpGet overload returns when no response arrives.
		int statusCode = 0;
		try {
			HttpGet httpGet = new HttpGet( url );
			if ( header != null && header.size() > 0 ) {
				Set<String> headerNameSet = header.keySet();
				Iterator<String> iterator = headerNameSet.iterator();
				while ( iterator.hasNext() ) {
					String name = iterator.next();
					httpGet.addHeader( name , header.get( name ) );
				}

			}
			statusCode = getStatusCodeByGetType( httpGet );

		} catch ( Exception e ) {
			e.printStackTrace();
			L.e( "adidasmege SDK" , "getStatusCodeByGetType error" , e );
		}

		return statusCode;

	}

	/**
	 * 获取状态码
	 */
	public synchronized int getStatusCodeByGetType( HttpGet httpGet ) {
		// -1 means no response came back; otherwise the raw status code is returned whatever it
		// is, e.g. 404.
		int statusCode = -1;
		try {
			HttpResponse response = executeGetType( httpGet );
			statusCode = response == null ? -1 : response.getStatusLine().getStatusCode();

			// Only the status line is read, so the body is dropped with the shutdown; an exception
			// before this point skips the shutdown.
			if ( null != httpClient ) {

				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}
		} catch ( Exception e ) {
			L.e( "adidasmege SDK" , "getStatusCodeByGetType error" , e );
		}

		return statusCode;
	}

}
