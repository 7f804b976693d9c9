/*
 * Reads and writes DownloadInfo rows through an ORMLite Dao that is looked up from the launcher's
 * database and then cached. Each public method catches the SQLException, logs it and returns null
 * or does nothing, so callers never see a database error. insert and update both do
 * createOrUpdate, and the two single-column updates change one column of the row whose id is
 * privateFileId.
 */
package com.mivaro.mobile.download.core;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mivaro.mobile.download.DownloadLauncher;
import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.sql.SQLException;

/**
 * The stored download records (table of DownloadInfo in the launcher's database), keyed by private
 * file id. Database errors are logged; without a database nothing is stored.
 */
public class DownloadDeleter {

    private Dao<DownloadInfo, Integer> dao;

    /**
     * Synchronized so that two threads do not look up the Dao at once; when the launcher has no
     * database it throws, nothing is cached, and the next call tries again.
     */
    private synchronized Dao<DownloadInfo, Integer> dao() throws SQLException {
        if (dao == null) {
            Database database = DownloadLauncher.getInstance().getDatabase();
            if (database == null) {
                throw new SQLException("no download database");
            }
            dao = database.getDao(DownloadInfo.class);
        }
        return dao;
    }

    public DownloadInfo queryByFileId(int privateFileId) {
        try {
            return dao().queryForId(privateFileId);
        } catch (SQLException e) {
            SuningLog.e(this, e);
            return null;
        }
    }

    public void insert(DownloadInfo info) {
        try {
            // createOrUpdate replaces a row with the same privateFileId instead of failing on the
            // duplicate id.
            dao().createOrUpdate(info);
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public void update(DownloadInfo info) {
        insert(info);
    }

    public void delete(DownloadInfo info) {
        try {
            // Deletes by id only, so the other fields of info play no part.
            dao().deleteById(info.getPrivateFileId());
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }

    public void updateStatus(int privateFileId, int status) {
        // The column names rely on ORMLite naming each column after its field, since
        // DownloadInfo's fields give no columnName.
        updateColumn(privateFileId, "status", status);
    }

    public void updateDownLength(int privateFileId, Integer downLength) {
        updateColumn(privateFileId, "downlength", downLength);
    }

    private void updateColumn(int privateFileId, String column, Object value) {
        try {
            UpdateBuilder<DownloadInfo, Integer> builder = dao().updateBuilder();
            // Only the named column of the matching row changes; an id with no row updates nothing
            // and raises no error.
            builder.updateColumnValue(column, value).where().idEq(privateFileId);
            builder.update();
        } catch (SQLException e) {
            SuningLog.e(this, e);
        }
    }
}
