/*
 * Static HTTP helpers for the app's network calls. Some requests go through one shared pooled
 * Apache HttpClient (getRequest, postRequest). Others open a fresh HttpURLConnection per call
 * (URLConn, URLConn1, URLConnPost, URLConn2). The class also has a reachability probe, a check for
 * a server error page, and an append-only log writer. The HttpURLConnection methods read the whole
 * reply and return "网络异常" on any exception instead of throwing, so callers must compare results
 * against that string. The HttpClient methods return null on a non-200 status; postRequest lets
 * exceptions propagate, while getRequest prints and swallows them.
 */
package cn.braratec.until.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * @Info http方式类
 */

public class HttpUtil {
	// 基础路径
	public static final String BASE_URL = "http://192.168.0.70:9030";
	/**
	 * Shared by getRequest and postRequest. The pooling connection manager lets several threads
	 * use this one client at once. The socket timeout that both methods write into its parameters
	 * applies to every later request through this client.
	 */
	public static HttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
	private Context context;

	public HttpUtil(Context ctx) {
		this.context = ctx;
	}

	// get请求
	public static String getRequest(String url) {
		// Returns the body decoded as GBK only on status 200; any other status or any exception
		// yields null.
		try {
			HttpGet get = new HttpGet(url);
			HttpResponse httpResponse = client.execute(get);
			HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
			System.out.println("访问连接成功！");
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(httpResponse.getEntity(), "GBK");
			}
			// Consuming the unread body releases the connection back to the pool so the shared
			// client can reuse it.
			EntityUtils.consume(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String URLConn(String strURL, String jsonData) {
		String resultData = "";
		HttpURLConnection con = null;
		try {
			strURL += "j=" + URLEncoder.encode(jsonData, "utf-8");
			// Logs only the text before the last "j=", so the encoded payload stays out of the
			// log.
			System.out.println("--strURL------" + strURL.substring(0, strURL.lastIndexOf("j=")));

			URL url = new URL(strURL);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setReadTimeout(5000);
			con.setDoOutput(true);
			// InputStreamReader without a charset decodes with the platform default, unlike the
			// other methods, which use UTF-8.
			BufferedReader br = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				buffer.append(line);
			}
			resultData = buffer.toString();

			con.disconnect();
			System.out.println("////////////////////////////打印数据");
			System.out.println(resultData);

		} catch (Exception e) {
			e.printStackTrace();
			// This fixed failure string, not an exception, is what callers see for both network
			// errors and bad URLs.
			resultData = "网络异常";
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return resultData;
	}

	/**
	 * POSTs with an empty body, so any parameters must already be in strURL's query string; only
	 * the part before "?" is logged.
	 */
	public static String URLConn1(String strURL) {
		String resultData = "";
		HttpURLConnection con = null;
		try {
			System.out.println("////////////////////////////+++" + strURL.split("\\?")[0]);
			URL url = new URL(strURL);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5 * 1000);
			con.setRequestMethod("POST");
			// getResponseCode is what actually sends the request. A non-200 reply is turned into
			// an exception so it ends in the same "网络异常" result as a network failure.
			if (con.getResponseCode() == 200) {
				byte[] data = readData(con.getInputStream());
				resultData = new String(data, "UTF-8");
			} else {
				throw new RuntimeException("请求url失败");
			}
			con.disconnect();
			System.out.println("////////////////////////////打印数据");
			System.out.println(resultData);

		} catch (Exception e) {
			e.printStackTrace();
			resultData = "网络异常";
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return resultData;

	}

	/**
	 * Writes params as the raw request body without encoding, so callers pass it preformatted,
	 * e.g. "a=1&b=2". The reply is decoded as UTF-8.
	 */
	public static String URLConnPost(String strURL, String params) {
		String resultData = "";
		HttpURLConnection con = null;
		try {
			System.out.println("ww:::" + strURL);
			URL url = new URL(strURL);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5 * 1000);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setUseCaches(false);
			// PrintWriter encodes the body in the platform default charset. The writer must be
			// flushed and closed before getResponseCode, because that call sends the request and
			// waits for the reply.
			PrintWriter pw = new PrintWriter(con.getOutputStream());
			pw.print(params);
			pw.flush();
			pw.close();
			if (con.getResponseCode() == 200) {
				byte[] data = readData(con.getInputStream());
				resultData = new String(data, "UTF-8");
				con.disconnect();
				System.out.println(resultData);
			} else {
				throw new RuntimeException("请求url失败");
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultData = "网络异常";
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return resultData;
	}

	/**
	 * Works the same way as URLConn1 but uses GET, and it logs the full URL including the query.
	 */
	public static String URLConn2(String strURL) {
		String resultData = "";
		HttpURLConnection con = null;
		try {
			URL url = new URL(strURL);
			System.out.println("////////////////////////////+++" + strURL);
			con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5 * 1000);
			con.setRequestMethod("GET");
			if (con.getResponseCode() == 200) {
				byte[] data = readData(con.getInputStream());
				resultData = new String(data, "UTF-8");
			} else {
				throw new RuntimeException("请求url失败");
			}

			con.disconnect();
			System.out.println("////////////////////////////打印数据");
			System.out.println(resultData);

		} catch (Exception e) {
			e.printStackTrace();
			resultData = "网络异常";
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return resultData;
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes both
	 * streams. The whole body is held in memory, and the caller decodes it.
	 */
	private static byte[] readData(InputStream inSream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inSream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inSream.close();
		return data;
	}

	/**
	 * 通过http的post方式提交数据
	 * 
	 * @param url
	 *            提交到服务器的url
	 * @param rawParams
	 *            要提交的参数，一个map
	 * @param ctx
	 *            上下文（未使用）
	 * @return 服务器返回的消息，在一般情况下是JSON字符串
	 * @throws Exception
	 */
	public static String postRequest(String url, Map<String, String> rawParams,
			Context ctx) throws Exception {
		HttpPost post = new HttpPost(url); // 创建httpPost
		System.out.println("url::" + url);
		// 添加参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each map entry becomes one form field, in the map's iteration order. With UTF-8 form
		// encoding, {name=张} is sent as name=%E5%BC%A0.
		for (String key : rawParams.keySet()) {
			params.add(new BasicNameValuePair(key, rawParams.get(key)));
		}
		System.out.println("rawParams:" + rawParams.keySet());
		String result = null;
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); // 设置参数
		HttpResponse httpResponse = client.execute(post); // 发送请求
		HttpConnectionParams.setSoTimeout(client.getParams(), 5000);
		System.out.println("访问连接成功、、、");
		if (httpResponse.getStatusLine().getStatusCode() == 200) { // 成功
			System.out.println("成功："
					+ httpResponse.getStatusLine().getStatusCode());
			// 获得响应信息
			result = EntityUtils.toString(httpResponse.getEntity());
			System.out.println("//////////////// result=" + result);

			return result;
		}
		// Releases the pooled connection; result is still null here, so a non-200 status returns
		// null.
		EntityUtils.consume(httpResponse.getEntity());
		return result;
	}

	// 当使用主机名时可以用来判断网络是否通畅。
	// 使用URL后只要返回200就表示网络是通的。
	public static String NetIsOnLine(String url) {
		// Uses its own client with 5-second connect and read timeouts, so a probe never changes
		// the shared client. Only status 200 replaces the "其它" default; any other status keeps it.
		String result = "其它";
		BasicHttpParams basicParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(basicParams, 5000);
		HttpConnectionParams.setSoTimeout(basicParams, 5000);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(basicParams);
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
			int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			switch (httpStatusCode) {
			case 200:
				result = "网路服务器开启!";
				break;
			default:
			}

		} catch (ClientProtocolException e) {
			// ClientProtocolException extends IOException, so it must be caught first; in the
			// other order this code would not compile.
			result = "网路服务器未开启(客户端端口异常)";
		} catch (IOException e) {
			result = "网路服务器未开启(IO异常)";
		}

		return result;
	}

	public static boolean IsServiceDead(String str_Html) {
		boolean IsDead = false;
		String str_Src = "";
		if (str_Html != null) {
			// The "\s*" alternative already strips every whitespace run, so "<html>
			// <head>\n<title>Struts Problem Report" becomes
			// "<html><head><title>StrutsProblemReport". A null input leaves str_Src empty, which
			// gives false.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str_Html);
			str_Src = m.replaceAll("");
		}
		if (str_Src.contains("<html><head><title>StrutsProblemReport")) {
			IsDead = true;
			System.out.println("-----服务器已挂！加油！----");
			System.out.println("-----服务器已挂！加油！----");
			System.out.println("--服务器数据为<html><head><title>StrutsProblemReport-------");
			System.out.println("----服务器已挂！加油！-----");
			System.out.println("----服务器已挂！加油！-----");
		}
		return IsDead;
	}

	/**
	 * Prefixes the current local timestamp and appends a newline before adding the text to a fixed
	 * external-storage file. Errors are printed, not thrown.
	 */
	public static void writeFileSdcardFile(String write_str) throws IOException {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日   HH:mm:ss------");
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
			String str = formatter.format(curDate);
			write_str = str+write_str+"\n";
			String fileName = "/sdcard/bsbLog.txt";

			FileOutputStream fout = new FileOutputStream(fileName, true); //附加在原文件后，不添加true 是覆盖原文件

			// getBytes uses the platform default charset.
			byte[] bytes = write_str.getBytes();

			fout.write(bytes);

			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
