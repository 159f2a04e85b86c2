package cn.brivanor.android.cache;

import java.io.File;

/**
 * A resource of an ad kept on this device: where it came from and where it is.
 */
public class CachedResource {

	public final String url;
	public final File file;
	public final long size;

	public CachedResource(String url, File file) {
		this.url = url;
		this.file = file;
		this.size = file.length();
	}
}
