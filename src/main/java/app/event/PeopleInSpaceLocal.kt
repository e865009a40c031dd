/*
 * Mirrors the expedition fields plus an id and a time, with no defaults or JSON key annotations.
 */
package app.event

data class PeopleInSpaceLocal(
    val id: Int,
    var number: Int?,
    var issExpedition: Int?,
    var expeditionPatch: String?,
    var expeditionUrl: String?,
    var expeditionImage: String?,
    var expeditionStartDate: Long?,
    var expeditionEndDate: Long?,
    var people: List<People>,
    var time: Long
)
