/*
 * Declares writing one AuroraInfo and reading those since a time.
 */
package app.aurora2;

import app.event.AuroraInfo;

import java.util.List;

public interface AuroraInfoDao {

    void insert(AuroraInfo auroraInfo);

    List<AuroraInfo> getSince(long time);
}
