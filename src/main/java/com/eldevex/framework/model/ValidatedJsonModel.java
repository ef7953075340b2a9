package com.eldevex.framework.model;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.eldevex.framework.exception.ResponseParseException;
import com.eldevex.framework.exception.MissingFieldException;
import com.eldevex.framework.model.Validate.Strictness;

import lombok.SneakyThrows;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The ValidatedJsonModel class provides the basics to integrate custom 
 * Models and validate them properly.
 *
 * @param <T> custom model
 */
public class ValidatedJsonModel<T> implements JsonConverter<T> {

    /**
     * Default strictness of overview validation.
     * Can be overrided by the setter to preset validation
     */
    private Strictness validationStrictness = Strictness.OVERVIEW;

    /**
     * This is the Type handed to Gson in readFrom, so parameterized types can be given, not just
     * classes.
     */
    private Type clazzType;
    
    protected final Gson gson;

    /** 
     * Constructor is used to initialize the class with validation.
     * for specific details.
     * @param clazzType parameterType
     */
    public ValidatedJsonModel(Type clazzType) {
        // addTypeAdapters and addValidation run from this constructor before any subclass field is
        // initialized, so overrides must not use subclass state.
        this.clazzType = clazzType;
        GsonBuilder gb = new GsonBuilder();
        addTypeAdapters(gb);
        addValidation(gb);
        ExclusionStrategy es = new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Excluded fields are neither read nor written and keep their default value. A
                // @Validate on such a reference field is therefore always reported missing.
                return f.getAnnotation(Exclude.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> c) {
                return false;
            }
        };
        gb.setExclusionStrategies(es);
        gson = gb.create();
    }

    /**
     * Add new TypeAdapters for additional models on the 
     * response depending on the expected Object types.
     * <i>This is to be overriden by the children Models if 
     * more Adapters are needed to transform the JSON</i>
     * 
     * @param gsonBuilder reference 
     */
    protected void addTypeAdapters(GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                // Dates travel as epoch milliseconds; for example 1000 is one second after the
                // epoch. A non-numeric JSON value fails in getAsLong.
                return new JsonPrimitive(src.getTime());
            }
        }).registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });

    }

    /**
     * Add the validation of the current model based on annotations. 
     * The validation is dependant on the {@link Strictness} level of
     * the current annotation to be verified.
     * <i>This is to be overriden by the children if 
     * deeper validation than the basic one is needed</i>
     * 
     * @param gsonBuilder the builder to register the validation on
     */
    protected void addValidation(GsonBuilder gsonBuilder) {
        // This factory wraps every type Gson reads, including nested objects. Each one is parsed
        // to a tree and then validated.
        gsonBuilder.registerTypeAdapterFactory(new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                // The delegate skips this factory, so the wrapper does not wrap itself endlessly.
                final TypeAdapter<T> adapter = gson.getDelegateAdapter(this, type);

                return new TypeAdapter<T>() {
                    @Override
                    public void write(JsonWriter out, T value) throws IOException {
                        adapter.write(out, value);
                    }

                    @Override
                    public T read(JsonReader in) throws IOException {
                        JsonElement jsonElement = gson.getAdapter(JsonElement.class).read(in);
                        T result = adapter.fromJsonTree(jsonElement);
                        Class<?> clazz = type.getRawType();
                        // A JSON null gives a null result and skips validation. A missing nested
                        // object is only caught by a @Validate on the parent's field.
                        if (result != null) {
                            validateFields(result, clazz);
                        }
                        return result;
                    }
                };
            }
        });
    }

    /**
     * Sets the strictness level that the validation deserializers use by default
     * @param validationStrictness the {@link Strictness} level
     * @return this model
     */
    public ValidatedJsonModel<T> setValidationStrictness(Strictness validationStrictness) {
        this.validationStrictness = validationStrictness;
        return this;
    }

    /**
     * Using reflection, create a list of all missing fields and fail when
     * validated fields are missing or required fields are empty
     * 
     * @param result the deserialized object to validate
     * @param clazz the class referring to the current Model
     */
    @SneakyThrows
    protected <T> void validateFields(Object result, Class<?> clazz) {
        // @SneakyThrows lets the checked parse exceptions leave this method without a throws
        // clause. They propagate out of the adapter's read.
        String missingFields = null;

        for (final Field f : getAllFieldsForClass(clazz)) {
            f.setAccessible(true);
            final Validate validateAnnotation = f.getAnnotation(Validate.class);
            final Required requiredAnnotation = f.getAnnotation(Required.class);
            // Strictness is read at validation time, so setValidationStrictness still applies
            // after construction. The ordinal order is OVERVIEW 0, DETAILS 1, EXTENDED_DETAILS 2.
            // With DETAILS, fields marked OVERVIEW or DETAILS are checked and EXTENDED_DETAILS
            // fields are skipped, so reordering the enum changes the result.
            if (validateAnnotation != null && validateAnnotation.strictness().ordinal() <= this.validationStrictness.ordinal()) {
                f.setAccessible(true);
                try {
                    // Only null counts as missing. A primitive field holds a boxed value and is
                    // never null, so it never fails here.
                    if (f.get(result) == null) {
                        // field is missing
                        if (missingFields == null) {
                            // This builds, for example, "Missing field in JSON: User: id,name".
                            missingFields = clazz.getSimpleName() + ": " + f.getName();
                        }
                        else {
                            missingFields += "," + f.getName();
                        }
                    }
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // Required fields are checked at every strictness. The first empty one throws at once,
            // before any collected missing fields are reported.
            try {
                // check if required fields are missing (empty)
                if (requiredAnnotation != null && isObjectEmpty(f.get(result))) {
                    // field is valid, but required value is missing
                    throw new ResponseParseException("Empty required list in JSON: " + f.getName());
                }
            } catch (final IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        if (missingFields != null) {
            throw new MissingFieldException("Missing field in JSON: " + missingFields);
        }
    }

    /**
     * @see JsonConverter#readFrom
     */
    @Override
    public T readFrom(JsonElement jo) {
        return gson.fromJson(jo, clazzType);
    }

    /**
     * @see JsonConverter#writeTo
     */
    @Override
    public JsonElement writeTo(T jo) {
        return gson.toJsonTree(jo);
    }

    private static List<Field> getAllFieldsForClass(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        Class<?> nextClazz = clazz;
        // the JDK's own classes carry no validation and their fields may not be made accessible
        while (nextClazz != null && !nextClazz.getName().startsWith("java.")) {
            // Subclass fields come first, then superclass fields. A shadowed name is checked once
            // per declaring class.
            fields.addAll(Arrays.asList(nextClazz.getDeclaredFields()));
            nextClazz = nextClazz.getSuperclass();
        }
        return fields;
    }

    /**
     * Only an exactly empty String counts, so a blank one does not. Arrays, numbers and other
     * objects are never empty.
     */
    private boolean isObjectEmpty(Object obj) {
        if (obj == null) {
            return true;
        } else if (obj instanceof String) {
            return "".equals(obj);
        } else if (obj instanceof List) {
            return ((List<?>) obj).isEmpty();
        } else if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        } else if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        return false;
    }
}
