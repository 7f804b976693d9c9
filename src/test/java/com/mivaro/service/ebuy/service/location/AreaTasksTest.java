/*
 * Runs the province, city and district tasks twice against a local server that answers one record
 * per level. Each task's result is added to results either by the listener or by the handler's
 * message, so results grows by one for each step. The first round has to fetch every level over
 * HTTP. The second round has to return the same values from the database without making any more
 * requests. The town task then runs alone, with no database and no handler.
 */
package com.mivaro.service.ebuy.service.location;

import static com.mivaro.service.ebuy.LocalServer.await;
import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.service.ebuy.LocalServer;
import com.mivaro.service.ebuy.ServiceTestApp;
import com.mivaro.service.ebuy.service.location.dao.CityDao;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.Town;
import com.mivaro.service.ebuy.service.location.task.CityTask;
import com.mivaro.service.ebuy.service.location.task.DistrictTask;
import com.mivaro.service.ebuy.service.location.task.ProvinceTask;
import com.mivaro.service.ebuy.service.location.task.TownTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Provinces, cities and districts are fetched once into the location tables and then read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServiceTestApp.class)
public class AreaTasksTest {

    private LocalServer server;
    /**
     * Both the listener and the handler add to this list, so the test waits on its size and does
     * not care which of the two delivered a result.
     */
    private final List<Object> results = new ArrayList<>();
    private final SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            results.add(result.getData());
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(msg.obj);
        }
    };

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void areasAreStoredOnceAndReadBackFromTheDatabase() throws Exception {
        // Each path carries the parent's code: cities by the province code HOK, districts by the
        // city code HK4 and version 2, streets by the district code HK401. A task whose URL has a
        // different code gets a 404.
        server = new LocalServer()
                .answer("/provinceList.json", "{\"provinceList\":[{\"provinceName\":\"香港\",\"provinceCode\":\"HOK\","
                        + "\"provincePDCode\":\"HOK\"}]}")
                .answer("/app/getAllCityDataByCode_HOK_.htm", "{\"data\":[{\"cityName\":\"香港\",\"cityCode\":\"HK4\","
                        + "\"cityPDCode\":\"HK4P\"}]}")
                .answer("/app/getAllDistrict_HK4_2.htm", "{\"data\":[{\"districtName\":\"灣仔\",\"districtCode\":\"HK401\","
                        + "\"districtLesCode\":\"L401\"}]}")
                .answer("/app/getAllStreetDataByCode_HK401_.htm", "{\"data\":[{\"townName\":\"軒尼詩道\",\"townCode\":\"T1\"}]}");
        ServiceTestApp app = (ServiceTestApp) RuntimeEnvironment.getApplication();
        app.startServices(server.url());
        Database db = app.getSuningDBHelper();

        // results is cleared at the start of each round, so indexes 0, 1 and 2 always hold the
        // province, the city and the district of the current round.
        for (int round = 0; round < 2; round++) {
            results.clear();
            ProvinceTask provinces = new ProvinceTask();
            provinces.setOnResultListener(listener);
            provinces.execute(db, handler);
            await(() -> results.size() == 1);
            Province province = ((List<Province>) results.get(0)).get(0);
            assertEquals("HOK", province.getB2cCode());

            CityTask cities = new CityTask(province);
            cities.setOnResultListener(listener);
            // The tag is a city callback that also adds to results; the await only needs the size
            // to reach 2, so either way of delivery counts.
            cities.setTag((LocationService.QueryCityCallback) results::add);
            cities.execute(db, handler);
            await(() -> results.size() == 2);
            City city = ((List<City>) results.get(1)).get(0);
            assertEquals("HK4P", city.getPdCode());
            // The city must point back to a province whose name came from the province answer.
            assertEquals("香港", city.getProvince().getName());

            DistrictTask districts = new DistrictTask(city);
            // The version "2" becomes part of the district URL registered above.
            districts.setVersion("2");
            districts.setOnResultListener(listener);
            districts.setTag((LocationService.QueryDistrictCallback) results::add);
            districts.execute(db, handler);
            await(() -> results.size() == 3);
            District district = ((List<District>) results.get(2)).get(0);
            assertEquals("L401", district.getLesCode());
            assertEquals("HK4", district.getCity().getB2cCode());
        }
        // the second round came from the tables
        assertEquals(3, server.requests.size());
        // Three requests in total means the second round made none, and the street path has not
        // been hit yet. The stored city is found by its PD code HK4P and keeps HK4 as its B2C
        // code.
        assertEquals("HK4", new CityDao(db).queryCityBypdCode("HK4P").getB2cCode());

        results.clear();
        TownTask towns = new TownTask(new District(null, "灣仔", "HK401", "", "", 0));
        towns.setOnResultListener(listener);
        // Called with no database or handler, so here the town list arrives through the listener.
        towns.execute();
        await(() -> results.size() == 1);
        assertEquals("軒尼詩道", ((List<Town>) results.get(0)).get(0).getName());
    }
}
