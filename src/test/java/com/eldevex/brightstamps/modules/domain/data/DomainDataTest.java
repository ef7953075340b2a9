/*
 * Checks, with Gson building the service's answers from JSON strings, how RewardUtils turns a
 * redeem option into the text a screen shows and picks a preferred option, and how BsosGroups
 * sorts bonus stamp offers by the group markers in their titles. It runs under Robolectric so that
 * RewardUtils has a real Context.
 */
package com.eldevex.brightstamps.modules.domain.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.eldevex.brightstamps.modules.domain.data.rewards.RewardUtils;
import com.eldevex.brightstamps.modules.domain.data.stamps.BsosGroup;
import com.eldevex.brightstamps.modules.domain.data.stamps.BsosGroups;
import com.eldevex.brightstamps.sdk.data.model.domain.BsosList;
import com.eldevex.brightstamps.sdk.data.model.domain.RedeemOption;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewards' redeem options and the groups of bonus stamp offers, as the screens get them from the service's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainDataTest {

    /**
     * The Robolectric application, passed to RewardUtils as the Context it formats the option's
     * text with.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private final Gson gson = new Gson();

    @Test
    public void redeemOptionWithoutPointsCostOrWithoutOptions() {
        // Only remainingPayment and discount are set, so there is no points cost. The expected "+
        // $99.50" shows that 9950 is divided by 100, and the discount of 50 appears nowhere in the
        // text.
        RedeemOption discountOnly = gson.fromJson("{\"remainingPayment\":9950,\"discount\":50}", RedeemOption.class);
        assertEquals("+ $99.50", RewardUtils.getRedeemOptionText(app, discountOnly).toString());

        // A reward whose redeemOptions array is empty gives null, not an exception.
        assertNull(RewardUtils.getPreferredRedeemOption(gson.fromJson("{\"redeemOptions\":[]}", Reward.class)));
    }

    @Test
    public void offerWithTwoGroupMarkersIsInBothGroups() {
        // Each group marker has the form #[name]#, and this one title carries two of them.
        String title = "#[Dairy]# Yoghurt with #[Fruit]# apples";
        BsosList bsos = gson.fromJson("{\"bsos\":[{\"title\":\"" + title + "\"}]}", BsosList.class);

        List<String> groups = new ArrayList<>();
        // One offer yields two groups, and their titles come back as Dairy then Fruit.
        for (BsosGroup group : new BsosGroups(bsos).getBsosGroupList()) {
            groups.add(group.getTitle());
        }
        assertEquals(List.of("Dairy", "Fruit"), groups);
        // The expected text keeps both spaces around the inner marker, hence the double space, but
        // has none at its start, where the first marker stood.
        assertEquals("Yoghurt with  apples", BsosGroups.removeGroupInformation(title));
    }
}
