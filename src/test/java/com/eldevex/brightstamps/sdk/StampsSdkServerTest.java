/*
 * Drives each job of StampsSdk, as the app set it up, against a local StampsServer that is started
 * before every test and stopped after it. Every call hands its listener to SdkTestSupport.value or
 * await, which run the main looper until the answer comes: value throws any error, and await hands
 * it back so its code can be checked. Expected values come from the server's own state, such as
 * balances and the last OTP code, rather than being written into the test. The authenticate helper
 * logs in, requests an OTP and verifies it, in that order, for the tests that create gifts.
 */
package com.eldevex.brightstamps.sdk;

import static com.eldevex.brightstamps.sdk.SdkTestSupport.await;
import static com.eldevex.brightstamps.sdk.SdkTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldevex.brightstamps.sdk.data.model.domain.Authentication;
import com.eldevex.brightstamps.sdk.data.model.domain.Balance;
import com.eldevex.brightstamps.sdk.data.model.domain.Bso;
import com.eldevex.brightstamps.sdk.data.model.domain.Content;
import com.eldevex.brightstamps.sdk.data.model.domain.Contents;
import com.eldevex.brightstamps.sdk.data.model.domain.ContentPage;
import com.eldevex.brightstamps.sdk.data.model.domain.FaqSection;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCode;
import com.eldevex.brightstamps.sdk.data.model.domain.GiftingCodeStatus;
import com.eldevex.brightstamps.sdk.data.model.domain.LeaderboardData;
import com.eldevex.brightstamps.sdk.data.model.domain.OTPStartResponse;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;
import com.eldevex.brightstamps.sdk.data.model.domain.Transaction;
import com.eldevex.brightstamps.sdk.data.model.domain.TransactionType;
import com.eldevex.stubs.server.StampsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Each job of the SDK, initialised as the app does, against the local Stamps server.
 */
@RunWith(RobolectricTestRunner.class)
public class StampsSdkServerTest {

    /**
     * Two distinct cards, so that stamps can pass from one member to the other.
     */
    private static final String CARD = "2000000000048";
    private static final String OTHER_CARD = "2000000000024";

    private StampsServer server;
    private StampsSdk sdk;

    @Before
    public void setUp() {
        server = new StampsServer().start();
        // getInstance returns the singleton the app built at its start; TestApplication clears it
        // before each start, so no test sees another test's session.
        sdk = StampsSdk.getInstance();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Participation login(String card) {
        return value(l -> sdk.login(card, l));
    }

    private void authenticate(String card) {
        login(card);
        SdkTestSupport.<OTPStartResponse>value(l -> sdk.requestOTP(l));
        // The code comes from the server's record of the last OTP it issued for the card, so no
        // message has to be read.
        SdkTestSupport.<Authentication>value(l -> sdk.verifyOTP(server.lastOtpCode(card), l));
    }

    @Test
    public void joinsNewCardThenLogsInToExistingOne() {
        // The first login of this card must give the loyalty identity that the server holds for
        // it.
        Participation first = login(CARD);
        assertEquals(server.loyaltyIdentity(CARD), first.getLoyaltyIdentity());
        assertTrue(sdk.isLoggedIn());

        sdk.logout();
        assertFalse(sdk.isLoggedIn());
        // Logging in again after logout must find the same participation instead of making a new
        // one.
        Participation again = login(CARD);
        assertEquals(first.getLoyaltyIdentity(), again.getLoyaltyIdentity());
        assertEquals(first.getLoyaltyIdentity(), sdk.getIdentity());
    }

    @Test
    public void fullDataHoldsProgrammeBalanceRewardsOffersAndContents() {
        login(CARD);
        StampsData data = value(l -> sdk.getFullData(l));

        assertNotNull(data.getCurrentProgram().getCurrency());
        assertFalse(data.getCurrentProgram().getHasEnded());
        assertEquals(server.balance(CARD), data.getBalance().getValue().intValue());
        assertFalse(data.getRewards().isEmpty());
        assertFalse(data.getBsos().isEmpty());
        assertEquals("faq_android", data.getContents().getFaq());
    }

    @Test
    public void transactionHistoryPagesNewestFirst() {
        login(OTHER_CARD);
        // Collections of 1 up to 12 stamps, so the newest transaction has a mutation of 12.
        for (int i = 1; i <= 12; i++) {
            server.collectStamps(OTHER_CARD, i);
        }
        // The arguments are page size, then offset, so an offset of 10 skips the ten newest
        // transactions.
        List<Transaction> first = value(l -> sdk.listTransactionHistory(10, 0, l));
        List<Transaction> second = value(l -> sdk.listTransactionHistory(10, 10, l));

        assertEquals(10, first.size());
        assertEquals(12, first.get(0).getMutation().intValue());
        assertEquals(TransactionType.COLLECT, first.get(0).getTransactionType());
        assertFalse(second.isEmpty());
        // The first page held 12 down to 3, so the second begins at 2; its size is only checked to
        // be under ten, not exactly two.
        assertTrue(second.size() < 10);
        assertEquals(2, second.get(0).getMutation().intValue());
    }

    @Test
    public void contentPageAndFaqComeFromServer() {
        Content terms = value(l -> sdk.getContentPage(ContentPage.TERMS_AND_CONDITIONS, l));
        List<FaqSection> faq = value(l -> sdk.getFaq(l));

        assertTrue(terms.getContent().startsWith("#"));
        assertFalse(faq.get(0).getTopics().get(0).getQuestions().isEmpty());
    }

    @Test
    public void otpRequestAndVerifyAuthenticate() {
        login(CARD);
        OTPStartResponse started = value(l -> sdk.requestOTP(l));
        assertNotNull(started.getMediumId());
        // Requesting an OTP alone does not authenticate; only a verified code does.
        assertFalse(sdk.isAuthenticated());

        SdkTestSupport.<Authentication>value(l -> sdk.verifyOTP(server.lastOtpCode(CARD), l));
        assertTrue(sdk.isAuthenticated());
    }

    @Test
    public void giftCreatedListedCancelledAndRedeemedByAnotherMember() {
        int before = server.balance(CARD);
        authenticate(CARD);
        GiftingCode kept = SdkTestSupport.<GiftingCode>value(l -> sdk.createGiftingCode(5, l));
        GiftingCode cancelled = SdkTestSupport.<GiftingCode>value(l -> sdk.createGiftingCode(3, l));
        // The two gifts of 5 and 3 take 8 stamps from the balance as soon as they are created.
        assertEquals(before - 8, server.balance(CARD));
        List<GiftingCode> history = value(l -> sdk.listGiftingHistory(l));
        assertEquals(2, history.size());
        assertEquals(GiftingCodeStatus.CREATED, history.get(0).getGiftingCodeStatus());

        SdkTestSupport.<GiftingCode>value(l -> sdk.redeemGift(cancelled.getCode(), l));
        // Redeeming one's own code gives its 3 stamps back, leaving the balance at before - 8 + 3
        // = before - 5.
        assertEquals(before - 5, server.balance(CARD));

        int otherBefore = server.balance(OTHER_CARD);
        sdk.logout();
        login(OTHER_CARD);
        SdkTestSupport.<GiftingCode>value(l -> sdk.redeemGift(kept.getCode(), l));
        // The other member gains the 5 stamps of the code that was kept.
        assertEquals(otherBefore + 5, server.balance(OTHER_CARD));
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndCallRetried() {
        authenticate(CARD);
        // The next call meets an expired access token. The test expects the SDK to refresh it and
        // retry, so the listener gets the empty history instead of an error, and the session stays
        // authenticated.
        server.expireTokens(CARD);

        List<GiftingCode> history = value(l -> sdk.listGiftingHistory(l));
        assertTrue(history.isEmpty());
        assertTrue(sdk.isAuthenticated());
    }

    @Test
    public void leaderboardOfMember() {
        login(CARD);
        LeaderboardData board = value(l -> sdk.getCollectedStamps(l));
        assertTrue(board.getLifeTime().getTotalStamps() > 0);
    }

    @Test
    public void logoutForgetsMemberAndTellsServer() {
        login(CARD);
        sdk.logout();

        assertFalse(sdk.isLoggedIn());
        StampsData data = value(l -> sdk.getFullData(l));
        // After logout, getFullData still succeeds, but it holds no balance.
        assertNull(data.getBalance());
    }

    @Test
    public void callsNoScreenMakesAnswerFromServer() {
        Participation participation = login(CARD);
        assertEquals(server.balance(CARD), SdkTestSupport.<Balance>value(l -> sdk.getBalance(l)).getValue().intValue());
        assertFalse(SdkTestSupport.<List<Reward>>value(l -> sdk.listRewards(l)).isEmpty());
        assertFalse(SdkTestSupport.<List<Bso>>value(l -> sdk.listBonusOffers(l)).isEmpty());
        assertEquals("contact", SdkTestSupport.<Contents>value(l -> sdk.listContentPages(l)).getContact());
        // The card number is looked up by the medium id that login returned, and it must match the
        // card used to log in.
        assertEquals(CARD, SdkTestSupport.<String>value(l -> sdk.getCardNumber(participation.getLoyaltyMediumId(), l)));

        SdkTestSupport.<OTPStartResponse>value(l -> sdk.requestOTP(l));
        // authenticate, not verifyOTP, takes the code here; both are fed the last code the server
        // issued.
        SdkTestSupport.<Authentication>value(l -> sdk.authenticate(server.lastOtpCode(CARD), l));
        // The most a member can gift is the lower of 50 and the balance: a balance of 30 gives 30,
        // and one of 80 gives 50.
        assertEquals(Integer.valueOf(Math.min(50, server.balance(CARD))), SdkTestSupport.<Integer>value(l -> sdk.getMaxGiftableStamps(l)));
    }

    @Test
    public void errorsTheScreensSwitchOn() {
        String poorCard = "2000000000055";
        login(poorCard);
        SdkTestSupport.<OTPStartResponse>value(l -> sdk.requestOTP(l));
        // The wrong code is chosen to differ from whatever the server issued, so it can never
        // match by chance.
        String wrong = "000000".equals(server.lastOtpCode(poorCard)) ? "111111" : "000000";
        assertEquals("invalid_otp_code", SdkTestSupport.<Authentication>await(l -> sdk.verifyOTP(wrong, l)).error.getCode());
        SdkTestSupport.<Authentication>value(l -> sdk.verifyOTP(server.lastOtpCode(poorCard), l));

        // The test relies on this card's balance on the server being under 11 but at least 2,
        // since the gift of 2 below succeeds.
        assertEquals("insufficient_balance", SdkTestSupport.<GiftingCode>await(l -> sdk.createGiftingCode(11, l)).error.getCode());

        GiftingCode gift = SdkTestSupport.<GiftingCode>value(l -> sdk.createGiftingCode(2, l));
        sdk.logout();
        login(OTHER_CARD);
        SdkTestSupport.<GiftingCode>value(l -> sdk.redeemGift(gift.getCode(), l));
        // A second redeem of the same code, even by the member who just redeemed it, gives
        // gift_already_redeemed.
        assertEquals("gift_already_redeemed", SdkTestSupport.<GiftingCode>await(l -> sdk.redeemGift(gift.getCode(), l)).error.getCode());
    }

    @Test
    public void serverDownHandsBackLastGoodAnswer() {
        login(CARD);
        StampsData good = value(l -> sdk.getFullData(l));
        // With the server stopped, the call fails, and the exception carries the full data of the
        // last good answer as its fallback.
        server.stop();

        SdkTestSupport.Answer<StampsData> answer = await(l -> sdk.getFullData(l));
        assertNotNull(answer.error);
        StampsData fallback = (StampsData) answer.error.getFallbackData();
        assertEquals(good.getBalance().getValue(), fallback.getBalance().getValue());
        // A fresh, unstarted server takes the stopped one's place, so that tearDown has a server
        // to call stop on.
        server = new StampsServer();
    }
}
