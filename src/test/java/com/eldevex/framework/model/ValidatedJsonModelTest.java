/*
 * Plain JUnit test that reads a parsed JSON object with ValidatedJsonModel and checks the String,
 * URI, List<Integer> and nested-model fields it fills.
 */
package com.eldevex.framework.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParser;

import org.junit.Test;

import java.net.URI;
import java.util.List;

/**
 * What ValidatedJsonModel reads, on the JDK the tests run on.
 */
public class ValidatedJsonModelTest {

    public static class Inner {
        @Validate
        String code;
    }

    public static class Outer {
        String name;
        URI link;
        List<Integer> counts;
        Inner inner;
    }

    @Test
    public void readsJdkTypedFieldsAndNullNestedModel() {
        // With inner given as JSON null the read still succeeds and the field stays null, though
        // Inner has a validated field.
        Outer outer = new ValidatedJsonModel<Outer>(Outer.class).readFrom(JsonParser.parseString(
                "{\"name\":\"stamp\",\"link\":\"https://localhost/a\",\"counts\":[1,2],\"inner\":null}"));
        assertEquals("stamp", outer.name);
        assertEquals(URI.create("https://localhost/a"), outer.link);
        assertEquals("[1, 2]", outer.counts.toString());
        assertNull(outer.inner);
    }
}
