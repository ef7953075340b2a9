/*
 * Reads an HTTP response body fully into a string, logs it at debug level, parses it into a
 * JsonElement and hands that element to the JsonConverter to build the model. read simply calls
 * readWithOrigin with a null origin. Every failure along the way reaches the caller as a
 * ResponseParseException.
 */
package com.eldevex.framework.transport.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.eldevex.framework.transport.ResponseReader;
import com.eldevex.framework.exception.ResponseParseException;
import com.eldevex.framework.log.Logger;
import com.eldevex.framework.model.JsonConverter;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * ResponseReader that reads JSON response bodies into Model objects.
 * 
 */
public class JsonResponseReader<T> implements ResponseReader<T> {

  /* ***********************
   * tag for logging
   * **********************/
  private static final String logTag = JsonResponseReader.class.getSimpleName();

  /* **************************
   * JSON-to-Model converter
   * ************************/
  private JsonConverter<T> converter;

  /* *************
   * Constructor
   * ************/
  public JsonResponseReader(JsonConverter<T> converter) {
    this.converter = converter;
  }

  /* ***************************
   * Implements ResponseReader
   * **************************/
  @Override
  public T read(InputStream content) throws ResponseParseException {
    return readWithOrigin(content, null);
  }

  @Override
  public T readWithOrigin(InputStream content, String origin) throws ResponseParseException {
    // A null stream yields null without calling the converter.
    if (content != null) {
      try {
        // read content from InputStream
        InputStreamReader isr = new InputStreamReader(content);
        // The whole body is collected first so it can be logged before parsing.
        StringWriter writer = new StringWriter();
        char[] buffer = new char[4096];
        int len;
        // read returns -1 only at end of stream, and only the len characters actually filled are
        // copied; for example, a 5000-character body could arrive as 4096 characters and then 904.
        while ((len = isr.read(buffer)) != -1) {
          writer.write(buffer, 0, len);
        }

        String strResponse = writer.toString();
        if (origin != null) {
          Logger.debug(logTag, "result origin: " + origin);
        }
        Logger.debug(logTag, "result body: " + strResponse);

        // parse it into a JsonElement
        JsonParser jsonParser = new JsonParser();
        // Malformed JSON makes this call throw, and the catch below converts that exception.
        JsonElement jo = jsonParser.parse(strResponse);

        // pass it to the JsonConverter to instantiate and
        // return the Model object
        return converter.readFrom(jo);
      } catch (Exception e) {
        // Stream errors, parse errors and anything thrown by the converter are all wrapped here,
        // keeping only the message and not the cause. A MissingFieldException therefore reaches
        // the caller as a plain ResponseParseException.
        throw new ResponseParseException(e.getMessage());
      }
    }
    return null;
  }

}
