package com.zalroro.mywork.controller;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ContentProducer;

/**
 * Writes a POST body as UTF-8; a null body writes nothing.
 */
final class StringBodyProducer implements ContentProducer {
	private final String content;

	StringBodyProducer(String content) {
		this.content = content;
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		if (content != null) {
			outputStream.write(content.getBytes("UTF-8"));
		}
		outputStream.flush();
	}
}
