package app.event

/**
 * A crew member of the people-in-space feed: the same record as PeopleLocal.
 */
typealias People = PeopleLocal
