package garteto

import singletons.Mediator

/**
 * Injectable access to what the Kotlin side reads from singletons.Mediator: the signed-in user
 * (named the current campus by its callers), that user's login token and the locations Mediator
 * holds. Every call reads Mediator anew, so the answers follow its current state.
 */
class MediatorWrapper {

    /**
     * The signed-in user's login token, or null with no user. A user without a token gives "".
     */
    fun getLoginToken(): String? = Mediator.getInstance().getUser()?.getLoginToken()

    /**
     * The signed-in user, or null when no one is signed in.
     */
    fun currentCampus(): User? = Mediator.getInstance().getUser()

    fun getCurrentCampus(): User? = currentCampus()

    /**
     * The location with this id among those Mediator holds, or null when there is none.
     */
    fun findLocation(id: Int): Location2? = AppStateBroadcaster.findLocationById(id.toLong())
}
