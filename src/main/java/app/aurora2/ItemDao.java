/*
 * Declares reads and writes of MyLocation records: list, lookup by id, latest, insert, update and
 * delete.
 */
package app.aurora2;

import app.event.MyLocation;

import java.util.List;

public interface ItemDao {
    List getAll();

    MyLocation get(long itemId);

    long insert(MyLocation item);

    MyLocation getLatest(boolean current);

    void update(MyLocation item);

    void delete(MyLocation item);
}
