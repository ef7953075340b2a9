/*
 * Converts the stored model into a JsonElement through the given JsonConverter, turns it into JSON
 * text with Gson and writes that text as UTF-8 to the request output stream. write simply calls
 * writeWithOrigin with a null origin, and the origin is used only for a debug log line.
 */
package com.eldevex.framework.transport.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.eldevex.framework.transport.RequestWriter;
import com.eldevex.framework.log.Logger;
import com.eldevex.framework.model.JsonConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * RequestWriter that converts a model object into JSON to be part of an HTTP
 * request.
 * 
 */
public class JsonRequestWriter<T> implements RequestWriter {

  /* ***********************
   * tag for logging
   * **********************/
  private static final String logTag = JsonRequestWriter.class.getSimpleName();

  /* *********************
   * Model to JSON converter
   * ********************/
  private JsonConverter<T> converter;

  /**
   * Set once in the constructor and converted again on every write call.
   */
  private T body;

  /* *************************
   * Constructor
   * **********************/
  public JsonRequestWriter(JsonConverter<T> converter, T body) {
    this.converter = converter;
    this.body = body;
  }

  /* ********************
   * Implements
   * RequestWriter
   * *******************/
  @Override
  public void write(OutputStream output) throws IOException {
    // A null origin only skips the origin debug line; the body is written the same way.
    writeWithOrigin(output, null);
  }

  @Override
  public void writeWithOrigin(OutputStream output, String origin) throws IOException {
    JsonElement requestJsonObject = converter.writeTo(body);

    // The encoding is fixed to UTF-8 rather than taken from the platform default.
    OutputStreamWriter wr = new OutputStreamWriter(output, "UTF-8");
    if (origin != null) {
      Logger.debug(logTag, "Writing for request: " + origin);
    }
    Logger.debug(logTag, "Writing output: "
        + new Gson().toJson(requestJsonObject));
    wr.write(new Gson().toJson(requestJsonObject));
    wr.flush();
    // Closing the OutputStreamWriter also closes the caller's output stream, so each stream can
    // receive only one body.
    wr.close();
  }

}
