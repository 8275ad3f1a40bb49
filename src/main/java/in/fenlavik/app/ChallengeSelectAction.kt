/*
 * Turns a challenge into a no-argument action that passes its id to onChallenge.
 */
package `in`.fenlavik.app

internal class ChallengeSelectAction(
    private val onChallenge: (Int) -> Unit,
    private val challenge: Challenge
) : () -> Unit {
    override operator fun invoke(): Unit = onChallenge(challenge.id)
}
