/*
 * Checks that each EventTracker call becomes exactly one AppsFlyerLib.logEvent with the expected
 * event name and value map. It does this by stubbing the static getInstance to return a mock.
 */
package kr.co.lansavio.triplechain;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest extends UnityHostTest {
    @Test
    public void eachCallLogsTheSdksEvent() {
        AppsFlyerLib lib = mock(AppsFlyerLib.class);
        // The static stub lasts only inside this block, so every EventTracker call must be made
        // here. verify runs afterwards on the plain mock lib.
        try (MockedStatic<AppsFlyerLib> sdk = mockStatic(AppsFlyerLib.class)) {
            sdk.when(AppsFlyerLib::getInstance).thenReturn(lib);

            EventTracker.custom("opened_shop");
            EventTracker.invite("friend");
            EventTracker.levelAchieved(5);
            EventTracker.login();
            EventTracker.purchase("gem_100", 0.99f, "USD");
            EventTracker.registration("Google");
            EventTracker.tutorialCompletion(2);
        }
        // custom passes the name through unchanged with a null map, while the other calls use
        // fixed af_ names.
        verify(lib).logEvent(any(Context.class), eq("opened_shop"), isNull());
        verify(lib).logEvent(any(Context.class), eq("af_invite"), eq(Map.of("af_description", "friend")));
        // Map.of equality compares boxed values, so the level must arrive as Integer 5 (a Long
        // would not match). Likewise the revenue below must be Float 0.99f.
        verify(lib).logEvent(any(Context.class), eq("af_level_achieved"), eq(Map.of("af_level", 5)));
        verify(lib).logEvent(any(Context.class), eq("af_login"), isNull());
        verify(lib).logEvent(any(Context.class), eq("af_purchase"),
                eq(Map.of("af_content_id", "gem_100", "af_revenue", 0.99f, "af_currency", "USD")));
        verify(lib).logEvent(any(Context.class), eq("af_complete_registration"), eq(Map.of("af_registration_method", "Google")));
        verify(lib).logEvent(any(Context.class), eq("af_tutorial_completion"), eq(Map.of("af_tutorial_id", 2)));
    }
}
