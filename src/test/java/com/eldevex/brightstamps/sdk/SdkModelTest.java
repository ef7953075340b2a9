/*
 * Checks two SDK models. CurrentProgram is read by CurrentProgramAdapter from a JSON tree wrapped
 * in a currentProgram key, and must keep its values through a Parcel round trip. RedeemedReward
 * must keep its unset fields through a Parcel. The parcel helper writes a model and rewinds the
 * Parcel so that each CREATOR reads it from the start.
 */
package com.eldevex.brightstamps.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.eldevex.brightstamps.sdk.data.adapter.CurrentProgramAdapter;
import com.eldevex.brightstamps.sdk.data.model.domain.CurrentProgram;
import com.eldevex.brightstamps.sdk.data.model.domain.RedeemedReward;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;

/**
 * The SDK's models as the server sends them and as a bundle keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkModelTest {

    @Test
    public void programWithMicrosecondsAndNoScalesIsReadAndKeptInParcel() {
        // The timestamps carry six fraction digits and a +0000 offset, and the JSON has no scales
        // and no units per point.
        CurrentProgram program = new CurrentProgramAdapter(CurrentProgram.class).readFrom(JsonParser.parseString(
                "{\"currentProgram\":{\"moneyDecimals\":2,\"currency\":\"EUR\",\"hasEnded\":false,"
                        + "\"programStartDateTime\":\"2017-05-01T10:00:00.123456+0000\","
                        + "\"programEndDateTime\":\"2017-06-01T10:00:00.999999+0000\"}}"));
        // Only milliseconds are kept: .123456 becomes .123 and .999999 becomes .999, so the value
        // is cut rather than rounded up into the next second.
        assertEquals(Instant.parse("2017-05-01T10:00:00.123Z").toEpochMilli(), program.getProgramStartDateTime().getTime());
        assertEquals(Instant.parse("2017-06-01T10:00:00.999Z").toEpochMilli(), program.getProgramEndDateTime().getTime());

        CurrentProgram kept = CurrentProgram.CREATOR.createFromParcel(parcel(program));
        // Fields absent from the JSON must come back null, not zero, after the parcel round trip.
        assertNull(kept.getUnitsCurrencyPerPoint());
        assertNull(kept.getStampsScale());
        assertEquals("EUR", kept.getCurrency());
        assertEquals(program.getProgramEndDateTime(), kept.getProgramEndDateTime());
    }

    @Test
    public void redeemedRewardWithoutQuantityIsKeptInParcel() {
        RedeemedReward reward = new RedeemedReward();
        reward.setRewardId("r1");

        RedeemedReward kept = RedeemedReward.CREATOR.createFromParcel(parcel(reward));
        assertEquals("r1", kept.getRewardId());
        // An unset quantity stays null through the parcel instead of turning into 0.
        assertNull(kept.getQuantity());
    }

    private static Parcel parcel(android.os.Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without this rewind, createFromParcel would start reading at the end of what
        // writeToParcel wrote.
        parcel.setDataPosition(0);
        return parcel;
    }
}
