/*
 * Wraps the ORMLite data access object for NativeResource rows. The constructor takes the database
 * helper from the application object. Each method catches SQLException, logs it, and then returns
 * null or does nothing, so callers see a failure as an empty result.
 */
package app.cyrevik.db;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.vfast.model.NativeResource;
import com.j256.ormlite.dao.Dao;
import com.mivaro.service.ebuy.SNApplication;

import java.sql.SQLException;
import java.util.List;

public class NativeResourceDao {
    private Dao<NativeResource, Integer> resourceDao = null;
    private Database dbHelper;

    public NativeResourceDao(Context context) {
        // Uses the application context, so the helper lookup does not depend on which component
        // passed the context in.
        context = context.getApplicationContext();
        if (context instanceof SNApplication) {
            this.dbHelper = ((SNApplication) context).getSuningDBHelper();
        }
        try {
            this.resourceDao = this.dbHelper.getDao(NativeResource.class);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public List<NativeResource> getAllResources() {
        try {
            return this.resourceDao.queryForAll();
        } catch (SQLException e) {
            SuningLog.e(this, e);
            return null;
        }
    }

    public NativeResource findBySourceId(int sourceId) {
        try {
            return this.resourceDao.queryBuilder().where().eq("sourceId", sourceId).queryForFirst();
        } catch (SQLException e) {
            SuningLog.e(this, e);
            return null;
        }
    }

    public NativeResource findByUrl(String url) {
        try {
            // Matches a substring of the ";"-joined urls column, so any stored URL list containing
            // the given text matches, and the first match is returned.
            return this.resourceDao.queryBuilder().where().like("urls", "%" + url + "%").queryForFirst();
        } catch (SQLException e) {
            SuningLog.e(this, e);
            return null;
        }
    }

    public void updateResource(NativeResource nativeResource) {
        try {
            // update changes only an existing row matched by id, whereas saveResource inserts the
            // row or updates it.
            this.resourceDao.update(nativeResource);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public void saveResource(NativeResource nativeResource) {
        try {
            this.resourceDao.createOrUpdate(nativeResource);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public void deleteBySourceId(int sourceId) {
        try {
            // Deletes by the sourceId column rather than by primary id, which removes every row
            // that has that sourceId.
            this.resourceDao.executeRawNoArgs("delete from table_native_resource_list where sourceId = " + sourceId);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }
}
