/*
 * Reads the list found under "sections" and wraps it in a FaqData, while writing serializes the
 * FaqData object directly.
 */
package com.eldevex.brightstamps.sdk.data.adapter;

import com.google.gson.JsonElement;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqData;

import java.lang.reflect.Type;
import java.util.List;

public final class FaqDataAdapter extends RootKeyAdapter {

    // Proxy explicit call
    @Override
    public Object readFrom(JsonElement json) {
        return readFaqData(json);
    }

    // Proxy explicit call
    @Override
    public JsonElement writeTo(Object object) {
        return writeFaqData((FaqData) object);
    }

    public FaqDataAdapter(Type clazz) {
        super(clazz);
    }

    @Override
    public String getRootKey() {
        return "sections";
    }

    public FaqData readFaqData(JsonElement json) {
        // Passes through RootKeyAdapter.readFrom, so the cast holds only if the constructor's type
        // yields a list; input that is not an object gives a FaqData whose sections are null.
        List faqSections = (List) super.readFrom(json);

        FaqData faqData = new FaqData();
        faqData.setSections(faqSections);

        return faqData;
    }

    public JsonElement writeFaqData(FaqData object) {
        // The result is not wrapped under "sections": the tree follows the FaqData's own fields.
        return gson.toJsonTree(object);
    }
}
