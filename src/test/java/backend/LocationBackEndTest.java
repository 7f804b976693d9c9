/*
 * Fetches the streets of district code "HK402" through HongKongStreetTask. It checks that the
 * BackEnd answers the task's URL with two streets in a fixed order.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.task.HongKongStreetTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A district's streets come from the stand-in's address data; the task's URL holds a raw "{callback}". */
@RunWith(RobolectricTestRunner.class)
public class LocationBackEndTest extends BackEndRun {

    @Test
    public void aDistrictsStreetsAreFetchedByTheirRawPath() throws Exception {
        @SuppressWarnings("unchecked")
        List<District> streets = (List<District>) run(new HongKongStreetTask(RuntimeEnvironment.getApplication(), "HK402")).getData();
        // The first entry's name is checked, so the order in which the BackEnd returns streets
        // matters.
        assertEquals(2, streets.size());
        assertEquals("紅磡", streets.get(0).getName());
    }
}
