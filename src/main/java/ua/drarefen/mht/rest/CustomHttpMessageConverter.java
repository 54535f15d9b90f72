/*
 * Gives the Spring REST client one converter for every request and response body, turning objects
 * to JSON and back with one shared Gson instance. The media type passed to the parent, together
 * with supports returning true, decides which bodies it takes; the charset comes from each
 * message's content type.
 */
package ua.drarefen.mht.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Date;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * JSON converter of MhtRestClient: reads any class and writes any object through Gson, with Date
 * written and read by DateSerializer / DateDeserializer. Gson reads a collection subclass such as
 * List_RouteDto with the element type of its generic superclass.
 */
public class CustomHttpMessageConverter extends AbstractHttpMessageConverter<Object> {

	private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

	private final Gson gson = new GsonBuilder()
			.registerTypeAdapter(Date.class, new DateSerializer())
			.registerTypeAdapter(Date.class, new DateDeserializer())
			.create();

	public CustomHttpMessageConverter() {
		// Registers application/json with charset UTF-8 as the supported type; the parent's read
		// and write checks compare against it.
		super(new MediaType("application", "json", DEFAULT_CHARSET));
	}

	@Override
	protected boolean supports(Class<?> clazz) {
		return true;
	}

	@Override
	protected Object readInternal(Class<? extends Object> clazz, HttpInputMessage inputMessage)
			throws IOException, HttpMessageNotReadableException {
		Reader reader = new InputStreamReader(inputMessage.getBody(), getCharset(inputMessage.getHeaders()));
		try {
			return gson.fromJson(reader, clazz);
		} catch (JsonParseException ex) {
			// Gson parse errors become HttpMessageNotReadableException, the read failure type of
			// Spring converters; plain IO errors pass through unchanged.
			throw new HttpMessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);
		}
	}

	@Override
	protected void writeInternal(Object o, HttpOutputMessage outputMessage)
			throws IOException, HttpMessageNotWritableException {
		Writer writer = new OutputStreamWriter(outputMessage.getBody(), getCharset(outputMessage.getHeaders()));
		try {
			gson.toJson(o, writer);
			// Closing flushes the writer's buffered characters to the body; without it part of the
			// JSON could be lost.
			writer.close();
		} catch (JsonParseException ex) {
			// Gson's JsonIOException extends JsonParseException, so IO failures inside toJson are
			// wrapped here too.
			throw new HttpMessageNotWritableException("Could not write JSON: " + ex.getMessage(), ex);
		}
	}

	/**
	 * The charset of the message's content type, UTF-8 when it names none.
	 */
	private Charset getCharset(HttpHeaders headers) {
		MediaType contentType = headers.getContentType();
		// For example application/json;charset=ISO-8859-1 yields ISO-8859-1, while plain
		// application/json or no content type yields UTF-8.
		if (contentType != null && contentType.getCharSet() != null) {
			return contentType.getCharSet();
		}
		return DEFAULT_CHARSET;
	}
}
