/*
 * Runs on a worker thread: it prepares the target file, hands the transfer to
 * UpdateService.downloadFile, then reports the outcome to the service's handler in one Message.
 * The Message carries an UpdateInfo built from the constructor arguments in obj and the
 * notification id in arg1. Its what is 0 when the download returns a positive size. It is 1, with
 * a "faild" Bundle text, when the file cannot be created or the download throws.
 */
package com.zalroro.mywork.controller.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Message;

import java.io.File;

final class DownloadStartTask implements Runnable {
	private UpdateService service;
	private Message message;

	private Notification notification;
	private PendingIntent pendingIntent;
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
	
	public DownloadStartTask(UpdateService service,int type,Notification notification,PendingIntent pendingIntent,int notificationId,File targetFile,File targetDir,String downloadUrl,String fileName,String title,String subtitle,String description,String footer) {
		this.service = service;
		// The Message is taken from service.handler at construction, so service and its handler
		// must already exist when the task is built; run fills and sends this one Message at most
		// once.
		this.message = this.service.handler.obtainMessage();
		
		this.notification = notification;
		this.pendingIntent = pendingIntent;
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
			info.notification = notification;
			info.file = targetFile;
			info.setTitle(title);
			info.setSubtitle(subtitle);
			info.setDescription(description);
			info.setFooter(footer);
			info.setType(type);
			// 0: 开始下载
			message.what = 0;
			message.obj = info;
			message.arg1 = notificationId;
			     // Missing directories and an empty target file are created before downloading; an
			     // exception here is reported with the storage-related text, and run returns
			     // without calling downloadFile.
			     try {
			    	 if (!targetDir.exists())
					        targetDir.mkdirs();
						    if (!targetFile.exists())
							    targetFile.createNewFile();
			        } catch (Exception e) {
			        	e.printStackTrace();
			        	// 1: 下载失败
			            message.what = 1;
			    		Bundle bundle = new Bundle();
			    		bundle.putString("faild","\""+fileName+"\"下载失败，您的SD卡存在异常。");
			    		message.setData(bundle);
			    		service.handler.sendMessage(message);
			            return;
			        }
	        try{
	        	long downloadSize = service.downloadFile(downloadUrl, targetFile,notification,notificationId,pendingIntent,fileName);
	        	// A returned size of 0 or less sends nothing, so in that case the handler hears
	        	// neither success nor failure.
	        	if(downloadSize>0){service.handler.sendMessage(message);}
	      } catch (Exception e) {
				e.printStackTrace();
				message.what = 1;
				Bundle bundle = new Bundle();
				// This catch covers any exception from downloadFile and always blames the network
				// in the text, whatever the cause.
				bundle.putString("faild","\""+fileName+"\"下载失败，请确认您的网络连接是否正常。");
				message.setData(bundle);
				service.handler.sendMessage(message);
	      }
	}
}
