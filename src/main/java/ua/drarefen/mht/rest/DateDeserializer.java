/*
 * Gson deserializer that turns a JSON date string into a Date by passing it to
 * TimeConverter.toDate.
 */
package ua.drarefen.mht.rest;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

import ua.drarefen.mht.utils.TimeConverter;

public class DateDeserializer implements JsonDeserializer<Date> {

	/**
	 * ISO-8601 pattern with a literal 'T' and a literal 'Z' suffix, for example
	 * 2020-01-31T08:05:00Z.
	 */
	protected static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	private TimeConverter timeConverter;

	@Override
	public Date deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
		String date = je.getAsString();
		// A new converter is created on each call and replaces the one stored before.
		timeConverter = new TimeConverter();
		return timeConverter.toDate(date);
	}

}
