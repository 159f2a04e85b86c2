/*
 * Streams the body of one HTTP GET into a file on its own thread and counts the bytes as it writes
 * them. The three volatile fields let other threads poll progress without locks. finished is set
 * in the finally block, so it turns true on both success and failure. A caller should read failed
 * only after it sees finished.
 */
package com.zalroro.mywork.controller.service;

import com.zalroro.mywork.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file. Callers poll getDownloadedSize, isFinished and isFailed; a failed
 * download is also finished.
 */
public class DownloadThread extends Thread {
	private URL url;
	private File file;
	private volatile int downloadedSize = 0;
	private volatile boolean finished = false;
	private volatile boolean failed = false;

	public DownloadThread(URL url, File file) {
		this.url = url;
		this.file = file;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 30 seconds. A stalled read throws, which marks
			// the download failed.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// Any status other than 200, such as 206 or 404, counts as failure, and the file is
			// not touched.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("status " + connection.getResponseCode());
			}
			in = connection.getInputStream();
			// The file is created or truncated only after a 200 response.
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				// The count is raised only after each write, so it never includes bytes not yet
				// handed to the stream.
				downloadedSize += read;
			}
			out.flush();
		} catch (Exception e) {
			L.e("adidasmege SDK", "DownloadThread " + url + " e:" + e.getMessage());
			failed = true;
		} finally {
			// Errors on close are ignored and do not change failed.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
			// This is written last. A thread that reads finished as true therefore also sees the
			// final downloadedSize and failed.
			finished = true;
		}
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isFailed() {
		return failed;
	}
}
