/*
 * A mutable pair of URL and title with no validation; both fields start as null.
 */
package com.zalroro.mywork.adp.adapters;

final class ItlInfoHolder {
		private String url;
		private String title;
		
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
}
