/*
 * Downloads one chunk of an update package over an HTTP POST. A Range header starts the request at
 * offset and ends it at most 1 MiB later, and the response body is streamed through PackOutput,
 * which appends it to the downloader's temp file. Each append posts a task to the main looper that
 * advances offset and reports progress. download() returns 0 when the chunk is written, -2 when
 * the range is invalid and -1 for any other failure, and onPostExecute passes that code to
 * callback.onResult. doInBackground expects its params to be a String[] whose first element is the
 * URL.
 */
package com.lormezo.phone.android.growing.network.update;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.lormezo.phone.android.growing.core.utils.FileUtil;

import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * DownloadPackTask
 */
public class DownloadPackTask extends AsyncTask {
	/**
	 * OutputStream
	 */
	final class PackOutput extends OutputStream {
		/**
		 * handler
		 */
		private Handler handler = new Handler(Looper.getMainLooper());
		
		/**
		 * Bytes written one at a time are dropped; only the array overload below appends to the
		 * temp file.
		 */
		@Override
		public final void write(int value) {
			
		}
		
		@Override
		public final void write(byte[] data, int offset, int length) {
			// appendFile returning 0 counts as success; any other value throws, and entity.writeTo
			// lets that reach download's catch block, which turns it into -1.
			int ret = FileUtil.appendFile(downloader.getTempPath(), data, offset, length);
			final int len = length;
			if (ret == 0) {

				// The offset is advanced on the main thread, after download() has already built
				// its Range header from the starting offset, so the header for this request is not
				// affected.
				handler.post(new Runnable() {
					@Override
					public void run() {
						DownloadPackTask.this.addOffset(len);
						// Once the offset passes the total size, progress is no longer reported.
						if (DownloadPackTask.this.offset <= size) {
							callback.onProgress(size, DownloadPackTask.this.offset);
						}
					}
				});
			} else {
				throw new IllegalStateException("append to temp file failed");
			}
		}
	}
	
	/**
	 * downloader
	 */
	private UpdatePackDownloader downloader;
	
	/**
	 * 需要下载的数据size。
	 */
	private int size;
	
	/**
	 * 本次起始下载的http-range。
	 */
	private int offset;
	
	/**
	 * UpdateCallback
	 */
	private UpdateCallback callback;
	
	/**
	 * HttpClient.
	 */
	private HttpClient httpClient = null;
	
	/**
	 * HttpPost.
	 */
	private HttpPost httpPost = null;
	
	/**
	 * HttpResponse.
	 */
	private HttpResponse httpResponse = null;
	
	/**
	 * packOutput.
	 */
	private OutputStream packOutput = new PackOutput();
	
	/**
	 * 
	 * @param downloader UpdatePackDownloader
	 * @param size int
	 * @param offset int
	 * @param callback UpdateCallback
	 */
	public DownloadPackTask(UpdatePackDownloader downloader, int size, int offset, UpdateCallback callback) {
		this.downloader = downloader;
		this.size = size;
		this.offset = offset;
		this.callback = callback;
	}
	
	/**
	 * AddOffset.
	 * @param offsetIncrement int
	 * @return int
	 */
	int addOffset(int offsetIncrement) {
		offset += offsetIncrement;
		return offset;
	}
	
	//下载
	/**
	 * Download.
	 * @param urls String
	 * @return Integer
	 */
	private Integer download(String[] urls) {
		Integer retVal = -1;
		String url = urls[0];
		if (url == null || url.length() == 0) {
			return retVal;
		}
		httpClient = new DefaultHttpClient();
		// Sets a 15-second connection timeout on the client.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
		httpPost = new HttpPost(url);
		// Example: with size 3,000,000 and offset 0, the header is "bytes=0-1048575"; with offset
		// 2,500,000 the remaining 500,000 bytes fit in 1 MiB, so the header is the open-ended
		// "bytes=2500000-".
		httpPost.addHeader("RANGE", "bytes=" + offset + "-" +
									((size - offset > 1024 * 1024) ? (offset + 1024 * 1024 - 1) : ""));
		try {
			httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
				Header[] headers = httpResponse.getHeaders("Content-Length");
				if (headers.length > 0) {
					// The parsed Content-Length is discarded; a value that is not a number throws
					// NumberFormatException, which the catch below turns into -1.
					Integer.parseInt(headers[0].getValue());
				}
				// A start offset past the package size means the temp file is already too long; -2
				// makes UpdatePackDownloader delete it and start again from zero.
				if (offset > size) {
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
                    return -2;
				}
				HttpEntity entity = httpResponse.getEntity();
				// writeTo streams the whole body through PackOutput into the temp file, and
				// consumeContent then releases the entity.
				entity.writeTo(packOutput);
				entity.consumeContent();
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
				retVal = 0;
			} else if (statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
				return -2;
			} else {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
				retVal = -1;
			}
		} catch (Exception e) {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			retVal = -1;
		}

		return retVal;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return download((String[]) params);
	}

	/**
	 * Aborting the POST and shutting down the connection manager interrupts a background execute
	 * or writeTo that is still blocked on the network.
	 */
	@Override
	protected final void onCancelled() {
		if (httpPost != null) {
			httpPost.abort();
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// The status argument is always 0 here; only the result code carries meaning.
		Integer value = (Integer) result;
		callback.onResult(value, 0);
	}
}
