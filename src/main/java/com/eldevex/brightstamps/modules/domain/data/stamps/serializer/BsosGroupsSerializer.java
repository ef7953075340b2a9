/*
 * Converts a BsosGroups value to and from JSON for the BSOS pager item type. Writing flattens
 * every group into one list of Bso and serializes that list. Reading parses the list back, wraps
 * it in a BsosList and builds a new BsosGroups from it, so only the Bso entries themselves pass
 * through the JSON.
 */
package com.eldevex.brightstamps.modules.domain.data.stamps.serializer;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.modules.domain.data.stamps.BsosGroups;
import com.eldevex.brightstamps.sdk.data.model.domain.Bso;
import com.eldevex.brightstamps.sdk.data.model.domain.BsosList;
import com.eldevex.framework.model.ValidatedJsonModel;

import java.lang.reflect.Type;
import java.util.List;

public class BsosGroupsSerializer {
    /**
     * The anonymous TypeToken subclass keeps the generic List<Bso> type at runtime, so the parser
     * reads elements as Bso rather than as untyped maps.
     */
    Type offersListType = new TypeToken<List<Bso>>() {
    }.getType();
    private ValidatedJsonModel<List<Bso>> baseGSonParser = new ValidatedJsonModel<>(offersListType);

    public String getType() {
        return PagerItemType.BSOS.getValue();
    }

    public JsonElement writeTo(BsosGroups groups) {
        List<Bso> bsos = groups.getAllBsos();
        JsonElement jsonObject = baseGSonParser.writeTo(bsos);
        return jsonObject;
    }

    public BsosGroups mapValues(JsonElement serializedObject) {
        BsosList bsosList = new BsosList();
        List<Bso> bsos = baseGSonParser.readFrom(serializedObject);
        bsosList.setBsos(bsos);
        BsosGroups bsosGroups = new BsosGroups(bsosList);
        return bsosGroups;
    }
}
