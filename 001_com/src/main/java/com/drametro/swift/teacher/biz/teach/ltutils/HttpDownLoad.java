/*
 * Downloads files over URLConnection on background threads into a target directory, writing to
 * name.download and renaming to the final name only once the byte count matches. start runs one
 * transfer and reports the outcome through DownLoadEventCallback from its worker thread; an
 * existing final file reports success at once, and an existing .download file is resumed with a
 * Range request. DownLoadTask chains a list given to startDownloadTask, starting the next file
 * from inside the previous file's callback and retrying a failed file after a pause, so files
 * download one at a time in list order.
 */
package com.drametro.swift.teacher.biz.teach.ltutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class HttpDownLoad {
	public static final String TAG = HttpDownLoad.class.getSimpleName();

	private DownLoadEventCallback mCallback;
	private String mUrl;
	// 文件存放的路径
	private String mPath;
	private String mName;

	/**
	 * Holds the most recent task; a new startDownloadTask call replaces the reference but doesn't
	 * stop a task already running.
	 */
	static private DownLoadTask sDownLoadTask;

	public interface TaskCallback {
		public void finished();
	}

	/**
	 * files must be non-empty, since download reads files.get(0) right away; callback fires once,
	 * after the last file succeeds.
	 */
	public static void startDownloadTask(List<String> files, String path, TaskCallback callback) {
		sDownLoadTask = new DownLoadTask(files, path, callback);
		sDownLoadTask.download();
	}

	static class DownLoadTask {
		List<String> files;
		String path;
		TaskCallback callback;
		/**
		 * Index of the file being downloaded; advanced only on success, so a failure retries the
		 * same file.
		 */
		int i = 0;

		public DownLoadTask(List<String> files, String path, TaskCallback callback) {
			this.files = files;
			this.path = path;
			this.callback = callback;
			i = 0;
		}

		/**
		 * Each call starts one HttpDownLoad that takes its file name from the URL; the following
		 * call runs inside the callback, on that download's thread.
		 */
		private void download() {
			new HttpDownLoad(files.get(i), path, null).start(new DownLoadEventCallback() {
				@Override
				public void finished(boolean over, String filePath) {
					if (over) {
						i++;
						if (i < files.size()) {
							download();
						} else {
							if (callback != null) {
								callback.finished();
							}
						}
					} else {
						LtUtils.sleep(5000L); // 下载失败，过5秒继续
						// There is no retry limit, so the task completes only when every file has
						// downloaded.
						DownLoadTask.this.download();
					}
				}
			});
		}
	}

	public interface DownLoadEventCallback {
		public void finished(boolean over, String filePath);
	};

	/**
	 * Creates missing ancestors recursively before f itself, so a path like a/b/c is built from
	 * the top down.
	 */
	private void mkdir(File f) {
		LtLog.i(TAG, "mkdir " + f.getAbsolutePath());
		if (!f.exists()) {
			while (!f.getParentFile().exists()) {
				mkdir(f.getParentFile());
			}
			f.mkdir();
		}
	}

	/**
	 * 初始化下载的url
	 * 
	 * @param url
	 */
	public HttpDownLoad(String url, String path, String name) {
		LtLog.i(TAG, "download url:" + url);
		mUrl = url;
		mPath = path;
		mName = name;
		// The target directory is made here, before start, so the streams can open files inside
		// it.
		File coursePath = new File(mPath);
		if (!coursePath.exists()) {
			LtLog.i(TAG, "coursePath:" + coursePath.getAbsolutePath());
			mkdir(coursePath);
		}
	}

	public void pause() {

	}

	public void resume() {
	}

	public void stop() {
	}

	public void start(final DownLoadEventCallback callback) {
		mCallback = callback;
		new Thread(new Runnable() {
			@Override
			public void run() {
				OutputStream out = null;
				InputStream in = null;
				try {
					URL url = new URL(mUrl);
					String fileName;
					if (mName != null) {
						fileName = mName;
					} else {
						// Without an explicit name, the text after the last slash is used, e.g.
						// a/b/5.png becomes 5.png.
						fileName = mUrl.substring(mUrl.lastIndexOf("/") + 1); // 获取文件名
					}
					/**
					 * 创建下载相关的文件， 目标文件为fileName, 下载中间文件为fileName.download, 这样确保在下载没有完成的时候，
					 * 不会把文件只下载了部分，而客户端误以为文件存在来使用的情况(因为文件不完整，播放失败)。
					 */
					final String downloadName = fileName + ".download";
					final File downloadingFile = new File(mPath + "/" + downloadName);
					final File downloadFile = new File(mPath + "/" + fileName);
					// A finished file is never fetched again; its presence alone reports success.
					if (!downloadFile.exists()) {
						URLConnection conn = url.openConnection();
						long downloadedLength = 0;
						// Resumes a partial file. The Range header asks only for the bytes after
						// those already on disk, and the stream below appends to the file unless
						// the server replies with the whole body.
						if (downloadingFile.exists()) {
							downloadedLength = downloadingFile.length();
							String start = "bytes=" + downloadedLength + "-";
							conn.addRequestProperty("Range", start);
						}

						conn.setReadTimeout(20000); // 设置超时时间

						// A 416 whose total matches the partial file means every byte is already on disk.
						if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() == 416
								&& String.valueOf(conn.getHeaderField("Content-Range")).endsWith("/" + downloadedLength)) {
							downloadingFile.renameTo(downloadFile);
							if (mCallback != null) {
								mCallback.finished(true, downloadFile.getAbsolutePath());
							}
							return;
						}

						in = conn.getInputStream();
						// On a resumed request this is the length of the remaining range, which
						// matches recvedLen because that counts only this session's bytes.
						int contentLen = conn.getContentLength();
						// A 200 reply carries the whole body, so the file is overwritten; a 206
						// reply or a non-HTTP connection appends to the partial file.
						boolean append = !(conn instanceof HttpURLConnection
								&& ((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK);
						out = new FileOutputStream(downloadingFile, append);
						byte[] b = new byte[10*1024];
						int recvedLen = 0;
						int readLen;
						while ((readLen = in.read(b)) > 0) {
							recvedLen += readLen;
							out.write(b, 0, readLen);
							out.flush();
						}
						in.close();
						out.close();
						boolean downloadOver = false;
						// An unknown length (negative) counts as complete. Example: 4000 bytes on
						// disk, the server answers 206 with length 6000 and 6000 bytes are read,
						// so the file is renamed; a short read keeps the .download file and
						// reports false, leaving it for a later resume.
						if (contentLen == recvedLen || contentLen < 0) {
							downloadOver = true;
							LtLog.i(TAG, "downloadrename:" + downloadFile.getAbsolutePath() + " to:"
									+ downloadFile);
							downloadingFile.renameTo(downloadFile);
						}
						if (mCallback != null) {
							mCallback.finished(downloadOver, downloadFile.getAbsolutePath());
						}
						LtLog.i(TAG, "download success" + mUrl + "path:" + mPath);
					} else if (mCallback != null) {
						mCallback.finished(true, downloadFile.getAbsolutePath());
					}
				} catch (MalformedURLException e) {
					LtLog.e(TAG, "download MalformedURLException" + e.toString());
					if (mCallback != null) {
						mCallback.finished(false, null);
					}
					e.printStackTrace();
				} catch (IOException e) {
					LtLog.e(TAG, "download ioexception" + e.toString() + " file:" + mUrl);
					if (in != null) {
						try {
							in.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					if(out != null){
						try {
							out.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					if (mCallback != null) {
						mCallback.finished(false, null);
					}
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void downloadFile(List<String> files, String path) {

	}

	// test
	public static void main(String[] args) {
		HttpDownLoad newDownload = new HttpDownLoad(
				"http://files.example/micro_course/artbook5/5.png", "/home/user/", null);
		newDownload.start(new DownLoadEventCallback() {
			@Override
			public void finished(boolean over, String filePath) {
				System.out.println("download ok: " + filePath);
			}
		});
	}
}
