/*
 * Sends GET, POST and PUT requests through HttpURLConnection, starting a new thread per call. The
 * listener is called from that background thread. Each public method funnels into request, which
 * sets the headers and writes an optional body. It then calls onHttpResponse for a 2xx status with
 * the UTF-8 body text, or onHttpRequestError otherwise. The caller's context object is passed back
 * untouched, so one listener can tell requests apart.
 */
package com.weldano.playrtc.util.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 작업 스레드에서 HTTP 요청을 보내고 결과를 리스너로 전달한다. 2xx 가 아니면 onHttpRequestError.
 */
public class HttpClient {
	public interface HttpResponseListener {
		void onHttpResponse(int statusCode, String type, String bodyText, Object context);

		void onHttpRequestError(int statusCode, String type, Object context);
	}

	public void get(String url, ArrayList<HttpHeader> headers, Object context, HttpResponseListener listener) {
		request("GET", url, headers, null, context, listener);
	}

	public void post(String url, ArrayList<HttpHeader> headers, ArrayList<Object> body, Object context, HttpResponseListener listener) {
		request("POST", url, headers, body, context, listener);
	}

	public void put(String url, ArrayList<HttpHeader> headers, ArrayList<Object> body, Object context, HttpResponseListener listener) {
		request("PUT", url, headers, body, context, listener);
	}

	/**
	 * body 의 항목(HttpHeader)은 값만 이어서 본문으로 보낸다.
	 */
	private void request(final String method, final String url, final ArrayList<HttpHeader> headers, final ArrayList<Object> body,
			final Object context, final HttpResponseListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					// headers must be a non-null list; an empty list sends no custom headers.
					for (HttpHeader header : headers) {
						conn.setRequestProperty(header.name, header.value);
					}
					if (body != null) {
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						for (Object part : body) {
							// Each body part must be an HttpHeader, and only its value is written,
							// with no separator: parts with values a and b send the bytes of "ab".
							out.write(((HttpHeader) part).value.getBytes("UTF-8"));
						}
						out.close();
					}
					int status = conn.getResponseCode();
					// Integer division keeps only the hundreds digit: 204 gives 2 and succeeds,
					// while 302 gives 3 and is reported as an error with the status message.
					if (status / 100 != 2) {
						listener.onHttpRequestError(status, conn.getResponseMessage(), context);
						return;
					}
					String text = new String(conn.getInputStream().readAllBytes(), "UTF-8");
					listener.onHttpResponse(status, conn.getContentType(), text, context);
				} catch (IOException e) {
					// Connection and I/O failures report status -1, with the exception message in
					// the type argument.
					listener.onHttpRequestError(-1, e.getMessage(), context);
				}
			}
		}).start();
	}
}
