package com.zalroro.mywork.controller.service;

import android.app.Notification;

import java.io.File;

/**
 * One download as the tasks hand it to UpdateService's handler (Message.obj). The texts are the
 * notification's: title (app name), subtitle (ticker), description (text when done), footer
 * (sub text). type is the sender's promptInstall: 0 only notifies when done, anything else also
 * opens the installer at once.
 */
public class UpdateInfo {
	public String fileName;
	/**
	 * Set on the pre-Builder path (DownloadStartTask).
	 */
	public Notification notification;
	public File file;
	/**
	 * Notification.Builder class and instance, set on the Builder path (DownloadTask).
	 */
	public Class builderClass;
	public Object builder;

	private String title;
	private String subtitle;
	private String description;
	private String footer;
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
