/*
 * Sets up the JSON mapping that all adapters in this package build on. It adds a java.util.Date
 * serializer and deserializer to the adapters the parent class registers. Dates are written with
 * the first pattern. They are read by trying six patterns in a fixed order, and the first that
 * parses wins. The pattern objects are per-instance fields shared by both directions, and a string
 * that matches none of them ends in a JsonParseException.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.eldevex.framework.model.ValidatedJsonModel;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BaseGsonAdapter<T> extends ValidatedJsonModel<T> {

    // Date input formats, tried in this order when parsing
    private final SimpleDateFormat formatInput1 = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ssZ", Locale.getDefault());
    /**
     * A quoted 'Z' is a literal letter, so this pattern and formatInput4 take the zone from
     * setTimeZone rather than from the text.
     */
    private final SimpleDateFormat formatInput2 = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ss'Z'", Locale.getDefault());
    private final SimpleDateFormat formatInput3 = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ss.SSSZ", Locale.getDefault());
    private final SimpleDateFormat formatInput4 = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
    private final SimpleDateFormat formatInput5 = new SimpleDateFormat("yyyy-MM-d'T'HH:mm:ss.SSSSSSZ", Locale.getDefault());
    /**
     * The date-only pattern is kept last because parse(String) stops once the pattern is matched.
     * Placed earlier, it would accept the date prefix of any longer timestamp and silently drop
     * the time.
     */
    private final SimpleDateFormat formatInput6 = new SimpleDateFormat("yyyy-MM-d", Locale.getDefault());

    public BaseGsonAdapter(Type clazz) {
        super(clazz);
    }

    @Override
    protected void addTypeAdapters(GsonBuilder gsonBuilder) {

        // The parent is called first so its registrations stay in place and the Date adapters are
        // added after them.
        super.addTypeAdapters(gsonBuilder);

        // Output uses formatInput1, which gives seconds precision and a numeric offset such as
        // +0200; the first parse attempt reads that form back.
        gsonBuilder.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc,
                                    JsonSerializationContext context) {
                return new JsonPrimitive(formatInput1.format(src));
            }
        }).registerTypeAdapter(Date.class, new JsonDeserializer() {
            @Override
            public Object deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) {
                return parseDate(json, typeOfT, context);
            }

            // Every attempt parses the same trimmed string, and a ParseException moves on to the
            // next pattern in field order.
            public Date parseDate(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) {

                // Patterns whose text carries no offset are read as UTC, which is what makes the
                // literal 'Z' patterns mean UTC.
                formatInput1.setTimeZone(TimeZone.getTimeZone("UTC")); // Always parse as UTC
                formatInput2.setTimeZone(TimeZone.getTimeZone("UTC")); // Always parse as UTC
                formatInput3.setTimeZone(TimeZone.getTimeZone("UTC")); // Always parse as UTC
                formatInput4.setTimeZone(TimeZone.getTimeZone("UTC")); // Always parse as UTC
                formatInput6.setTimeZone(TimeZone.getTimeZone("UTC")); // Always parse as UTC

                Date date;
                // the formats read milliseconds: finer fractions of a second are cut to them
                json = new JsonPrimitive(json.getAsJsonPrimitive().getAsString().replaceFirst("(\\.\\d{3})\\d+", "$1"));

                // The input is already trimmed here, so ".123456+0000" has become ".123+0000" and
                // the millisecond patterns can read it; a fraction of three digits or none is left
                // unchanged.
                try {
                    date = formatInput1.parse(json.getAsJsonPrimitive().getAsString());

                } catch (ParseException firstException) {
                    try {
                        date = formatInput2.parse(json.getAsJsonPrimitive().getAsString());

                    } catch (ParseException secondException) {
                        try {
                            date = formatInput3.parse(json.getAsJsonPrimitive().getAsString());

                        } catch (ParseException thirdException) {
                            try {
                                date = formatInput4.parse(json.getAsJsonPrimitive().getAsString());

                            } catch (ParseException fourthException) {
                                try {
                                    date = formatInput5.parse(json.getAsJsonPrimitive().getAsString());

                                } catch (ParseException fifthException) {
                                    try {
                                        date = formatInput6.parse(json.getAsJsonPrimitive().getAsString());

                                    } catch (ParseException sixthException) {
                                        // The exception leaves the deserialization call and
                                        // carries only the last pattern's ParseException as its
                                        // cause.
                                        throw new JsonParseException(sixthException);
                                    }
                                }
                            }
                        }
                    }
                }
                return date;
            }
        });
    }
}
