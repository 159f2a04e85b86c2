/*
 * Downloads a file on a worker thread and keeps a progress notification current, through a
 * notification builder reached only by reflection. run creates the target file and reads the
 * content length over one connection. It then starts a DownloadThread and polls it once a second,
 * recomputing speed and remaining time and rebuilding and posting the notification under
 * notificationId. The outcome goes to service.handler as one Message with the UpdateInfo in obj.
 * Its what is 2 once the loop sees the thread finished, or 3 with a "faild" Bundle text on a file,
 * network, reflection or thread failure.
 */
package com.zalroro.mywork.controller.service;

import android.app.Notification;
import android.os.Bundle;
import android.os.Message;

import com.zalroro.mywork.util.L;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask implements Runnable {
	private UpdateService service;
	private Message message;
	private long startTime;
	private long currentTime;
	private int downloadedBytes;
	private int speedKbps;
	private int elapsedSeconds;
	
	/**
	 * builderClass must expose public setContentText(CharSequence), setContentInfo(CharSequence),
	 * setProgress(int,int,boolean) and build() returning a Notification; a missing one throws into
	 * the outer catch and is reported as a network failure.
	 */
	private Class builderClass;
	private Object builder;
	private int notificationId;
	private File targetFile;
	private File targetDir;
	private String downloadUrl;
	private String fileName;
	
	private String title;
	private String subtitle;
	private String description;
	private String footer;
	private int type;
	
	public DownloadTask(UpdateService service,int type,Class builderClass,Object builder,int notificationId,File targetFile,File targetDir,String downloadUrl,String fileName,String title,String subtitle,String description,String footer) {
		this.service = service;
		// The handler must already be set on service when the task is constructed, because the
		// Message is obtained here rather than in run.
		this.message = service.handler.obtainMessage();
		this.speedKbps = 0;
		this.elapsedSeconds = 0;
		
		this.builderClass = builderClass;
		this.builder = builder;
		this.notificationId = notificationId;
		this.targetFile = targetFile;
		this.targetDir = targetDir;
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
		
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		this.footer = footer;
		this.type = type;
	}

	@Override
	public final void run() {
			UpdateInfo info = new UpdateInfo();
			info.fileName = fileName;
			info.builderClass = builderClass;
			info.builder = builder;
			info.file = targetFile;
			info.setTitle(title);
			info.setSubtitle(subtitle);
			info.setDescription(description);
			info.setFooter(footer);
			info.setType(type);
			// 2: 下载中
			message.what = 2;
			message.obj = info;
			message.arg1 = notificationId;
			     try {
			    	 if (!targetDir.exists())
					        targetDir.mkdirs();
						    if (!targetFile.exists())
							    targetFile.createNewFile();
			        } catch (Exception e) {
			        	e.printStackTrace();
			        	// 3: 下载失败
			            message.what = 3;
			    		Bundle bundle = new Bundle();
			    		bundle.putString("faild","\""+fileName+"\"下载失败，您的SD卡存在异常。");
			    		message.setData(bundle);
			    		service.handler.sendMessage(message);
			            return;
			        }
			     
	        try{
				URL url = new URL(downloadUrl);
				HttpURLConnection lengthConnection = (HttpURLConnection) url.openConnection();
				// getContentLength gives -1 when the server sends no length; that value switches
				// the notification to a plain waiting text and skips the speed and progress bar
				// below.
				int contentLength = lengthConnection.getContentLength(); // apk文件的大小
				lengthConnection.disconnect();
				DownloadThread downloadThread = new DownloadThread(url, targetFile);
				downloadThread.setName("downloadThread");
				downloadThread.start();
				startTime = System.currentTimeMillis();
				
				boolean finished = false;
				while (!finished) {
					L.e("adidasmege SDK", "下载");
					// The counter is overwritten with the thread's running total on each pass, not
					// accumulated across passes.
					downloadedBytes = 0;
					downloadedBytes += downloadThread.getDownloadedSize(); // 已下载的大小
					finished = downloadThread.isFinished();
					// A failed DownloadThread ends the task at once with what 3, leaving the
					// notification as last posted.
					if (downloadThread.isFailed()) {
					message.what = 3;
					Bundle bundle = new Bundle();
					bundle.putString("faild","\""+fileName+"\"下载失败，请确认您的网络连接是否正常。");
					message.setData(bundle);
					service.handler.sendMessage(message);
					return;
					}
					currentTime = System.currentTimeMillis();
					
					System.out.println("curTime = " + currentTime + " downloadSize = " + downloadedBytes + " usedTime " + (int)((currentTime - startTime)/1000));
					elapsedSeconds = (int)((currentTime - startTime)/1000); // 耗时
					// Clamping to 1 keeps the next line from dividing by zero in the first second.
					// Example: 3,145,728 bytes after 3 s gives 3,145,728 / 3 / 1024 = 1024 KB/s;
					// after 0.4 s the divisor is 1, not 0.
					if(elapsedSeconds == 0)
						elapsedSeconds = 1;
					speedKbps = (int)(downloadedBytes/elapsedSeconds/(long)1024);//bytes换算成kb
					
					// The sleep sets both the polling and the refresh rate; the pass that sees
					// finished true still sleeps and posts one more notification before the loop
					// ends.
					Thread.sleep(1000);
					
					// With zero speed the text is left as it was, which also keeps the
					// remaining-time division below from dividing by zero.
					if(speedKbps == 0) {
						
					} else {
						// 剩余时间
						String remainderTime = UpdateService.formatTime((contentLength - downloadedBytes)/speedKbps);
						L.e("adidasmege SDK", remainderTime+"  ");
						if (contentLength == -1) {
							builderClass.getMethod("setContentText", CharSequence.class).invoke(builder, "正在下载,请稍后");
						} else {
							builderClass.getMethod("setContentText", CharSequence.class).invoke(builder, "剩余时间: " + remainderTime);
						}
					}
							
				// setProgress takes the maximum first and then the current value, so 1024 of 4096
				// bytes shows a quarter-full bar; with an unknown length no speed or bar is set.
				if (contentLength != -1) {
		        	builderClass.getMethod("setContentInfo", CharSequence.class).invoke(builder, "下载速度 :" + speedKbps + "k/秒 ");
					builderClass.getMethod("setProgress", int.class,int.class,boolean.class).invoke(builder, contentLength,downloadedBytes,false);
				}
				    Method method = builderClass.getMethod("build");
		        	// 通过反射调用builder的build方法
		        	Notification notification = (Notification) method.invoke(builder);

				service.notificationManager.notify(notificationId, notification);	
				}				
				// Reached only after the loop has seen finished true, so what is still 2 here.
				service.handler.sendMessage(message);
	      } catch (Exception e) {
				e.printStackTrace();
				message.what = 3;
				Bundle bundle = new Bundle();
				bundle.putString("faild","\""+fileName+"\"下载失败，请确认您的网络连接是否正常。");
				message.setData(bundle);
				service.handler.sendMessage(message);
	      }
	}
}
