/*
 * Gson serializer that writes a Date as a JSON string produced by TimeConverter.toISO8601, reusing
 * one converter for each call.
 */
package ua.drarefen.mht.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import ua.drarefen.mht.utils.TimeConverter;

public class DateSerializer implements JsonSerializer<Date> {

  private TimeConverter timeConverter = new TimeConverter();

  @Override
  public JsonElement serialize(Date date, Type type, JsonSerializationContext jdc) {
    return new JsonPrimitive(timeConverter.toISO8601(date));
  }

}
