/*
 * Declares batch insert and time-filtered reads of AuroraV2ImageLocal records.
 */
package app.aurora2;

import app.event.AuroraV2ImageLocal;

import java.util.List;

public interface AuroraLiveImageDao {

    void insert(List auroraLiveImages);

    List<AuroraV2ImageLocal> getSince(long time);

}
