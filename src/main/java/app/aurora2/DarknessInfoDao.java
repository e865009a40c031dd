/*
 * Declares time-filtered reads and single inserts of DarknessInfo records.
 */
package app.aurora2;

import app.event.DarknessInfo;

import java.util.List;

public interface DarknessInfoDao {

    List<DarknessInfo> getSince(long time);

    void insert(DarknessInfo darknessInfo);
}
