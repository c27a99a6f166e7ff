// Stand-in for xUtils 2's StringBody: a text part (text/plain in the given charset), via httpmime.
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.entity.ContentType;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {

	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		super(text, ContentType.create("text/plain", charset));
	}
}
