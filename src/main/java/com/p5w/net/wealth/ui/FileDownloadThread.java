/*
 * Downloads one byte range of a URL on its own thread into a local file at the same offsets, so
 * threads given neighbouring ranges can fill one file together. run copies the response body in 1
 * KB reads and adds each read to downloadSize. Other threads poll the volatile downloadSize and
 * finished fields to follow progress.
 */
package com.p5w.net.wealth.ui;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 分块下载线程: 按Range下载 [startPosition, endPosition] 这一段写入文件的同一位置
 */
public class FileDownloadThread extends Thread {
	private final URL url;
	private final File file;
	private final int startPosition;
	private final int endPosition;
	private volatile int downloadSize = 0;
	private volatile boolean finished = false;

	public FileDownloadThread(URL url, File file, int startPosition, int endPosition) {
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	@Override
	public void run() {
		RandomAccessFile raf = null;
		BufferedInputStream in = null;
		try {
			URLConnection conn = url.openConnection();
			conn.setAllowUserInteraction(true);
			// Range ends are inclusive, so a start of 0 and an end of 1023 ask for 1024 bytes.
			conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			raf = new RandomAccessFile(file, "rw");
			raf.seek(startPosition);
			in = new BufferedInputStream(conn.getInputStream());
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				raf.write(buf, 0, len);
				downloadSize += len;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Set in finally, so it also turns true after a failed download; downloadSize then
			// tells how many bytes arrived.
			finished = true;
			try {
				if (in != null) {
					in.close();
				}
				if (raf != null) {
					raf.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadSize() {
		return downloadSize;
	}
}
