/*
 * Drives the user service end to end against a LocalServer that answers each back-end path with
 * canned JSON and cookies and records every request. Each test starts the app's services on the
 * server's URL, calls the service, then waits with await for the asynchronous answer before it
 * checks the service state, the stored preferences and cookies, and the user events caught by a
 * subscriber. The subscriber is registered before each test and unregistered after it, and the
 * server is stopped, so neither carries over into the next test.
 */
package com.mivaro.service.ebuy.service.user;

import static com.mivaro.service.ebuy.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.event.EventBusProvider;
import com.mivaro.mobile.event.EventBusSubscriber;
import com.mivaro.mobile.event.ExitAppEvent;
import com.mivaro.mobile.event.UserEvent;
import com.mivaro.service.ebuy.LocalServer;
import com.mivaro.service.ebuy.ServiceTestApp;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;
import com.mivaro.service.ebuy.service.user.util.CookieKeeper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user service against a local passport and member back end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceTestApp.class)
public class UserServiceTest {

    /**
     * Address list answer with one address, whose district code the login test later expects to
     * become the location service's district.
     */
    private static final String ADDRESSES = "{\"code\":\"1\",\"addressList\":[{\"addressNo\":\"A1\","
            + "\"preferFlag\":\"100000000010\",\"provinceName\":\"香港\",\"province\":\"HOK\",\"cityName\":\"香港\","
            + "\"city\":\"HK4\",\"districtName\":\"灣仔\",\"district\":\"HK401\",\"townName\":\"軒尼詩道\","
            + "\"town\":\"HK40101\",\"recipient\":\"陳大文\",\"tel\":\"61234567\",\"addressContent\":\"1號\"}]}";

    private LocalServer server;
    private ServiceTestApp app;
    /**
     * Event types seen during the current test, in the order the bus delivers them; JUnit makes a
     * new instance for each test, so the list starts empty every time.
     */
    private final List<Integer> events = new ArrayList<>();
    private final EventBusSubscriber subscriber = new EventBusSubscriber() {
        @Override
        public void onSuningEvent(UserEvent event) {
            events.add(event.getEventType());
        }

        // Exit events are not checked, so this handler does nothing.
        @Override
        public void onSuningEvent(ExitAppEvent event) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        app = (ServiceTestApp) RuntimeEnvironment.getApplication();
        EventBusProvider.register(subscriber);
    }

    @After
    public void tearDown() {
        EventBusProvider.unregister(subscriber);
        server.stop();
    }

    /**
     * Looked up through the app on each call, so the checks see the instance the app holds after
     * startServices has run.
     */
    private UserService user() {
        return (UserService) app.getUserService();
    }

    @Test
    public void loginKeepsUserAndReceiverAndLogoutForgetsThem() throws Exception {
        // Each answer names a path and its body, and for login also the cookies the server sets;
        // the custno cookie is what getCustNum later reports, and the ids_r_me cookie is what
        // CookieKeeper keeps as idrme.
        server.answer("/ids/login", "{\"res_code\":\"0\"}", "ids_r_me=ID1; Path=/", "TGC=T1; Path=/",
                "authId=AU1; Path=/", "custno=7001; Path=/")
                .answer("/api/member/queryAllAddress.do", ADDRESSES)
                .answer("/api/member/queryUserInfo.do", "{\"msiQueryUserInfoVo\":{\"nickname\":\"Ming\","
                        + "\"mobileStat\":\"173000000020\",\"custLevelNum\":\"161000000120\",\"userId\":\"U1\"}}")
                .answer("/ids/logout", "{}");
        app.startServices(server.url());
        // One-element array so the lambda can write the result; it stays null until the callback
        // runs, which is what the await checks.
        final Boolean[] loggedIn = new Boolean[1];
        user().login("ming", "pw", "dev", "1.2.3.4", "", (success, data) -> loggedIn[0] = success, "fp", "100");
        // Both are waited for because the receiver comes from the separate address answer and may
        // be set after the login callback has already run.
        await(() -> loggedIn[0] != null && user().getSelectedReceiver() != null);

        assertTrue(loggedIn[0]);
        assertTrue(user().isLogin());
        assertTrue(events.contains(UserEvent.TYPE_LOGIN));
        assertEquals("ming", SuningSP.getInstance().getPreferencesVal("logonAccount", ""));
        assertEquals("7001", user().getCustNum());
        // The first recorded request is the login itself, carrying the user name passed to login.
        assertTrue(server.requests.get(0).contains("username=ming"));
        // the login cookie is kept for the next start, not in plain text
        assertEquals("ID1", CookieKeeper.getCookiesNew().getString("idrme"));
        assertNotEquals("ID1", SuningSP.getInstance().getPreferencesVal("idrmeNewCookie", ""));
        // the default receiver is selected and its district becomes the current address
        assertEquals("A1", user().getSelectedReceiver().getAddressNo());
        LocationService location = (LocationService) app.getLocationService();
        assertEquals("HK401", location.getDistrictB2CCode());

        final UserInfo[] info = new UserInfo[1];
        // Only the success path is checked here, so the failure handler is left empty.
        user().queryUserInfo(false, new UserService.QueryUserInfoCallback() {
            @Override
            public void onQueryFail(int errorCode, String errorMsg) {
            }

            @Override
            public void onQuerySuccess(UserInfo userInfo) {
                info[0] = userInfo;
            }
        });
        await(() -> info[0] != null);
        assertEquals("Ming", info[0].nickName);
        // The service turns the answer's mobileStat value into "1", while the customer level keeps
        // the raw custLevelNum value.
        assertEquals("1", info[0].mobileNumStat);
        assertEquals("161000000120", user().getCustLevel());

        final Boolean[] loggedOut = new Boolean[1];
        // After logout the user info, the selected receiver and the kept idrme cookie are all
        // expected to be cleared.
        user().logout(success -> loggedOut[0] = success);
        await(() -> loggedOut[0] != null);
        assertTrue(loggedOut[0]);
        assertFalse(user().isLogin());
        assertNull(user().getUserInfo());
        assertNull(user().getSelectedReceiver());
        assertEquals("", CookieKeeper.getCookiesNew().getString("idrme"));
        assertTrue(events.contains(UserEvent.TYPE_LOGOUT));
    }

    @Test
    public void savedLoginIsRestoredAndLoggedInAgainAutomatically() throws Exception {
        // The preferences store is set up before any cookie is saved, because the kept cookies
        // live in it, as the first test shows when it reads one back from it.
        SuningSP.init(app);
        // Saves a login as if from an earlier run; the first value is the one later handed on as
        // the ids_r_me cookie.
        CookieKeeper.saveCookiesNew("ID9", "T9", "AU9", "", "");
        server.answer("/ids/login", "{\"success\":true}");
        app.startServices(server.url());

        // actAutoLogin works from the saved cookies alone: it reports true and marks the user
        // logged in before any request is made, and sets the saved value as the network caller's
        // ids_r_me cookie.
        assertTrue(user().actAutoLogin());
        assertTrue(user().isLogin());
        assertEquals("ID9", SuningCaller.getInstance().getCookieValue("ids_r_me"));
        // autoLogin then sends the real login request, and its success is announced with the
        // auto-login event.
        user().autoLogin();
        await(() -> events.contains(UserEvent.TYPE_AUTO_LOGIN));
        // The automatic login names its own login channel in the request.
        assertTrue(server.requests.get(0).contains("loginChannel=208000202003"));
    }

    @Test
    public void refusedAutoLoginStoresTheSecurityPage() throws Exception {
        SuningSP.init(app);
        CookieKeeper.saveCookiesNew("ID9", "T9", "AU9", "", "");
        // The server refuses the automatic login with an error code and a snapshot id instead of
        // success.
        server.answer("/ids/login", "{\"errorCode\":\"lockedBySelf\",\"snapshotId\":\"abc\"}");
        app.startServices(server.url());
        user().autoLogin();
        // Waits for both the single login request and the stored security type, since that
        // preference is written only after the answer is handled.
        await(() -> server.hits("/ids/login") == 1 && SuningSP.getInstance().getPreferencesVal("sucureType", 0) == 2);

        // The stored security page URL ends with the snapshot id as its ticket, and a refused
        // login sends no auto-login event.
        assertTrue(SuningSP.getInstance().getPreferencesVal("sucureUrl", "").endsWith("show_1.do?ticket=abc"));
        assertFalse(events.contains(UserEvent.TYPE_AUTO_LOGIN));
    }

    @Test
    public void failedLoginIsExplainedAndAReplacedLoginIsNotReported() throws Exception {
        // One handler serves both users: "bad" is answered at once with a bad password and two
        // tries left, while every other user gets an unknown-user answer with a snapshot id after
        // a 300 ms delay.
        server.answer("/ids/login", request -> request.contains("username=bad")
                ? "{\"res_code\":\"1\",\"errorCode\":\"badPassword.msg1\",\"remainTimes\":2}"
                : slowly("{\"res_code\":\"1\",\"errorCode\":\"unknownUsername\",\"snapshotId\":\"s1\"}"));
        app.startServices(server.url());
        final List<Bundle> failures = new ArrayList<>();
        // Every answer, success or not, is appended, so the list size counts the answers the
        // service reported.
        UserService.LoginCallback callback = (success, data) -> failures.add(data);

        user().login("bad", "pw", "dev", "ip", "", callback, "fp", "100");
        await(() -> failures.size() == 1);
        // The error code becomes the LOGIN_FAIL_BAD_PASSWORD type, and remainTimes is passed on as
        // loginFailRemainTimes.
        assertEquals(UserService.LOGIN_FAIL_BAD_PASSWORD, failures.get(0).getInt("loginFailType"));
        assertEquals(2, failures.get(0).getInt("loginFailRemainTimes"));

        // a second login while the first is still on its way replaces it: only the (later) answer
        // of the second is told
        user().login("bad", "pw", "dev", "ip", "", callback, "fp", "100");
        // Sent straight after the second "bad" login while that one is still being answered; the
        // "bad" answer comes back first, since only "nobody" is delayed.
        user().login("nobody", "pw", "dev", "ip", "", callback, "fp", "100");
        await(() -> failures.size() >= 2);
        // Three requests reached the server, so the replaced login was still sent; yet the second
        // reported failure is the slower unknown-user answer, not the faster bad-password one,
        // which shows that the replaced answer was dropped.
        assertEquals(3, server.hits("/ids/login"));
        assertEquals(UserService.LOGIN_FAIL_DONT_USER, failures.get(1).getInt("loginFailType"));
        assertEquals("s1", failures.get(1).getString("loginFailSnapshotId"));
        assertFalse(user().isLogin());
    }

    /**
     * Delays the answer by 300 ms on the calling thread; an interrupt ends the wait early, and the
     * interrupt flag is set again so the caller can still see it.
     */
    private static String slowly(String answer) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return answer;
    }
}
