/*
 * Starts the test application against a local server that answers one district list, then drives
 * LocationService's district, street, store and address queries. Callbacks collect the answers
 * into lists, and server.hits and server.requests show whether a query reached the network or was
 * served from a cache. One test chooses a city and checks that a listener is told and that a new
 * LocationService sees the same district.
 */
package com.mivaro.service.ebuy.service.location;

import static com.mivaro.service.ebuy.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.mivaro.service.ebuy.LocalServer;
import com.mivaro.service.ebuy.ServiceTestApp;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;
import com.mivaro.service.ebuy.service.location.model.Town;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The location service with Hong Kong's districts, streets and stores from a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceTestApp.class)
public class LocationServiceTest {

    /**
     * setUp answers only this path; the store path gets its answer inside its own test.
     */
    static final String DISTRICTS = "/hk/app/getAllDistrictData_.htm";

    private LocalServer server;
    private LocationService location;
    /**
     * A city whose three codes are all HK4, in a province whose codes are all HOK; the store test
     * later finds cityCode=HK4 in the request.
     */
    private final City hongKong = new City(new Province("香港", "HOK", "HOK", "HOK", 0), "香港", "HK4", "HK4", "HK4", 0);

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().answer(DISTRICTS,
                "{\"data\":[{\"lesId\":\"HK401\",\"name\":\"灣仔\"},{\"lesId\":\"HK402\",\"name\":\"中西區\"}]}");
        ServiceTestApp app = (ServiceTestApp) RuntimeEnvironment.getApplication();
        app.startServices(server.url());
        location = (LocationService) app.getLocationService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void districtsComeFromTheServerThenFromTheCacheAsDoStreets() throws Exception {
        final List<List<District>> answers = new ArrayList<>();
        location.queryDistrictList(hongKong, false, answers::add);
        await(() -> answers.size() == 1);
        // The second query is not awaited, so its answer has to be added straight away from the
        // cache, which the size of 2 and the single hit below confirm.
        location.queryDistrictList(hongKong, false, answers::add);

        assertEquals(2, answers.size());
        assertEquals(1, server.hits(DISTRICTS));
        District wanChai = answers.get(1).get(0);
        assertEquals("灣仔", wanChai.getName());
        assertEquals("HK401", wanChai.getLesCode());
        // The district carries the city that was passed to the query.
        assertEquals("HK4", wanChai.getCity().getB2cCode());

        // a district's streets kept from an earlier answer are read back without a request
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DELIVERY_STREET_CACHEHK401", "[{\"lesId\":\"HK40101\",\"name\":\"軒尼詩道\"}]").commit();
        final List<Town> streets = new ArrayList<>();
        // The cache key is "DELIVERY_STREET_CACHE" followed by the district's les code, and its
        // value is a JSON array in the server's lesId/name form. The answer is read without an
        // await, so it has to arrive during this call.
        location.queryHongkongStreetqueryHongkongStreet(wanChai, false, streets::addAll);
        // Still one request, the district list from before, so the streets came from the
        // preference.
        assertEquals(1, server.requests.size());
        SNAddress street = new SNAddress(streets.get(0));
        assertEquals("軒尼詩道", street.getTownName());
        // The SNAddress takes the street's lesId as its town PD code and the district's code as
        // its district B2C code.
        assertEquals("HK40101", street.getTownPDCode());
        assertEquals("HK401", street.getDistrictB2CCode());
    }

    @Test
    public void choosingACityPicksItsFirstDistrictAndIsRemembered() throws Exception {
        final List<SNAddress> changes = new ArrayList<>();
        location.addCityChangedListener((address, oldAddr) -> changes.add(address));
        // Before any city is chosen, the district name defaults to "香港区".
        assertEquals("香港区", location.getDistrictName());
        // The chosen city has no district. Once the change is reported, the district name has
        // become 灣仔, the first entry in the server's list.
        location.updateAddress(new SNAddress(hongKong));
        await(() -> !changes.isEmpty());

        assertEquals("灣仔", location.getDistrictName());
        assertSame(location.getAddress(), changes.get(0));
        // A new LocationService reads the same district, so the choice is stored outside this
        // instance.
        assertEquals("灣仔", new LocationService().getDistrictName());
        final SNAddress[] current = new SNAddress[1];
        // The callback receives the very object that getAddress returns.
        location.queryAddressNotDefault(address -> current[0] = address);
        assertSame(location.getAddress(), current[0]);
    }

    @Test
    public void storesOfADistrictAreListed() throws Exception {
        server.answer("/webapp/wcs/stores/servlet/SNiPhoneAppGetShopsView",
                "{\"shop\":[{\"storeCode\":\"S1\",\"storeName\":\"灣仔店\"}]}");
        District wanChai = new District(hongKong, "灣仔", "HK401", "HK401", "HK401", 0);
        final List<List<Store>> answers = new ArrayList<>();
        // This first query passes true, and its request must carry isCPickUp=1 together with the
        // district and city codes.
        location.queryStoreList(wanChai, true, answers::add);
        await(() -> !answers.isEmpty());

        assertEquals("S1", new SNAddress(answers.get(0).get(0)).getStoreCode());
        assertEquals("灣仔店", answers.get(0).get(0).getName());
        assertEquals(1, server.hits("/webapp/wcs/stores/servlet/SNiPhoneAppGetShopsView"));
        String query = server.requests.get(server.requests.size() - 1);
        assertTrue(query.contains("districtCode=HK401") && query.contains("cityCode=HK4")
                && query.contains("isCPickUp=1"));

        // The answer is replaced with "{}", which has no shop list; the second query's callback
        // must then receive null rather than an empty list.
        server.answer("/webapp/wcs/stores/servlet/SNiPhoneAppGetShopsView", "{}");
        location.queryStoreList(wanChai, false, answers::add);
        await(() -> answers.size() == 2);
        assertNull(answers.get(1));
    }
}
