/*
 * Binds a Gson adapter for PhoneNumberLookup to the Type passed in, leaving all conversion to
 * BaseGsonAdapter.
 */
package com.eldevex.brightstamps.modules.domain.data.phonelookup.parser;

import com.eldevex.brightstamps.modules.domain.data.phonelookup.PhoneNumberLookup;
import com.eldevex.brightstamps.sdk.data.adapter.BaseGsonAdapter;

import java.lang.reflect.Type;

/**
 * Custom parser to convert JSON into domain object.
 */
public class PhoneNumberLookupGsonParser extends BaseGsonAdapter<PhoneNumberLookup> {

    public PhoneNumberLookupGsonParser(Type type) {
        // The caller chooses the Type; this subclass adds no parsing of its own.
        super(type);
    }

}
