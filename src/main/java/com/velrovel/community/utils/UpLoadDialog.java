/*
 * Shows a non-cancellable dialog and a FlippingLoadingDialog while an AsyncTask posts form fields
 * and files to a URL as multipart/form-data. Every constructor creates the loading dialog and
 * calls initDialog, which already shows the loading dialog. execute then shows this dialog and
 * starts the task. When the task finishes, onPostExecute dismisses both dialogs on the UI thread
 * and passes the response body, or null, to Callback. getRequestData separately builds a
 * URL-encoded key=value string.
 */
package com.velrovel.community.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;

import com.alibaba.fastjson.util.IOUtils;
import com.velrovel.community.R;
import com.velrovel.community.application.BaseApplication;
import com.velrovel.smarthome.view.FlippingLoadingDialog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 *  上传文件dialog
 */
public class UpLoadDialog extends Dialog {

	private Context context;

	/**
	 * Shown as soon as the dialog is built and dismissed in onPostExecute, so it stays visible
	 * until the upload ends.
	 */
	protected FlippingLoadingDialog dialog;

	private static final String TAG = "upLoadDialog";

	public UpLoadDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		dialog = new FlippingLoadingDialog(context,"正在上传...");
		initDialog();
	}

	public UpLoadDialog(Context context) {
		super(context, R.style.new_circle_progress);
		this.context = context;
		dialog = new FlippingLoadingDialog(context,"正在上传...");
		initDialog();
	}

	public UpLoadDialog(Context context, String title, String message) {
		super(context);
		this.context = context;
		dialog = new FlippingLoadingDialog(context,"正在上传...");
		initDialog();
	}

	public void initDialog(){
		dialog.show();
		// requestWindowFeature has to run before any content view is set, which is why it sits in
		// the constructor path.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
	}

	/**
	 * The filePath array becomes the task's params. map may be null, in which case only files are
	 * sent.
	 */
	public void execute(Callback callback, String url, String filePath[], Map<String, String> map){
		super.show();
		ServiceAysnTask aysnTask = new ServiceAysnTask(callback, url, map);
		aysnTask.execute(filePath);

	}

	private class ServiceAysnTask extends AsyncTask<String, Integer, Object> {

		private Callback callback;
		private String url;
		private Map<String, String> map;
		private Class serviceClass;
		private String method;

		public ServiceAysnTask(Callback callback, String url,
							   Map<String, String> map) {
			this.callback = callback;
			this.url = url;
			this.map = map;
		}

		@Override
		protected Object doInBackground(String... params) {
			DataOutputStream outputStream = null;
			InputStream inputStream = null;
			BufferedReader reader = null;
			try {
				// A random UUID separates the parts, which makes it very unlikely to appear inside
				// field values or file bytes.
				String BOUNDARY = UUID.randomUUID().toString();
				URL urlConnect = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) urlConnect.openConnection();
				// 128 * 512 = 65536-byte chunks, so the total body length is not needed before
				// writing starts.
				connection.setChunkedStreamingMode(128 * 512);// 分块传输，每块64K
				connection.setReadTimeout(50000);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("connection", "keep-alive");
				connection.setRequestProperty("Charset", "UTF-8");
				connection.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + BOUNDARY);
				// The token is read from shared preferences on each upload; if none is stored, an
				// empty header value is sent.
				connection.setRequestProperty("access_token", BaseApplication.getSharedPreferencesAuthor()
						.getString("access_token",""));
				connection.setRequestProperty("api-version", "1");
				StringBuilder boundary = new StringBuilder();
				// Each field part is written as a boundary line, a Content-Disposition line with
				// the key, two headers, a blank line, the value and a CRLF.
				if (map != null) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						boundary.append("--").append(BOUNDARY).append("\r\n");
						boundary.append("Content-Disposition: form-data; "
								+ "name=\"" + entry.getKey() + "\"" + "\r\n");
						boundary.append("Content-Type: text/plain; charset=UTF-8\r\n");
						boundary.append("Content-Transfer-Encoding: 8bit" + "\r\n");
						boundary.append("\r\n");
						boundary.append(entry.getValue());
						boundary.append("\r\n");
					}
				}
				outputStream = new DataOutputStream(connection.getOutputStream());
				outputStream.write(boundary.toString().getBytes());
				for (int i = 0; i < params.length; i++) {
					String filePath = params[i];
					// Empty paths are skipped. The filename is whatever follows the last '/', so
					// "/sdcard/a/b.jpg" is sent as "b.jpg".
					if (filePath.equals(""))
						continue;
					boundary = new StringBuilder();
					boundary.append("--").append(BOUNDARY).append("\r\n");
					boundary.append("Content-Disposition: form-data; " + "name=\"file\"; filename=\"").append(filePath.substring(filePath.lastIndexOf("/") + 1)).append("\"").append("\r\n");
					boundary.append("Content-Type: application/octet-stream; charset=UTF-8" + "\r\n");
					boundary.append("\r\n");
					outputStream.write(boundary.toString().getBytes());
					inputStream = new FileInputStream(filePath);
					byte[] buffer = new byte[8192];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, len);
					}
					inputStream.close();
					outputStream.write("\r\n".getBytes());
				}
				// The closing boundary carries a trailing "--", which marks the end of the
				// multipart body.
				outputStream.write(("--" + BOUNDARY + "--" + "\r\n").getBytes());
				outputStream.flush();
				StringBuilder sb = null;
				int code = connection.getResponseCode();
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				// The body is read only when the status is 200; any other status leaves sb null,
				// so the result is null.
				if (code == 200) {
					sb = new StringBuilder();
					String temp = "";
					while ((temp = reader.readLine()) != null) {
						sb.append(temp).append("\n");
					}
				}
				connection.disconnect();
				return sb == null ? null : sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IOUtils.close(inputStream);
				IOUtils.close(reader);
				IOUtils.close(outputStream);
			}
			// Reached only after an IOException, so a failed upload also reports null.
			return null;
		}

		@Override
		protected void onPostExecute(Object resultObj) {
			super.onPostExecute(resultObj);
			dialog.dismiss();
			UpLoadDialog.this.dismiss();
			callback.getResult(resultObj);
		}
	}

	/**
	 * 回调接口
	 * 
	 */
	public interface Callback {
		public  void getResult(Object resultObj);
	}

	/**
	 * Joins entries as key=encodedValue separated by "&". For example, {a: "x y"} with "UTF-8"
	 * becomes "a=x+y". Keys are not encoded.
	 */
	public static StringBuffer getRequestData(Map<String, String> params, String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			// Removes the trailing "&". With an empty map the index is -1, so this throws; the
			// exception is caught and an empty buffer is returned.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}
}
