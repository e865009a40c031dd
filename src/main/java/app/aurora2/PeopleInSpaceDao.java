package app.aurora2;

import app.event.PeopleInSpaceLocal;

/**
 * Room DAO for the cached people-in-space records.
 */
public interface PeopleInSpaceDao {
  /**
   * Insert
   */
  void insert(PeopleInSpaceLocal peopleInSpaceLocal);

  /**
   * Get the first entry with time at or after <b>fromTime</b>, ordered by time DESC
   *
   * @param fromTime lower bound of time, inclusive
   */
  PeopleInSpaceLocal getSince(long fromTime);
}
