/*
 * Merges two injected use cases into one suspending call that runs the title use case first, then
 * the description use case, and returns them as a (title, description) Pair.
 */
package garteto

import javax.inject.Inject

class GetAutomatedTitleAndDescriptionUseCase @Inject constructor(
    private val getAutomatedCheckoutTitleUseCase: GetAutomatedCheckoutTitleUseCase,
    private val getAutomatedCheckoutDescriptionUseCase: GetAutomatedCheckoutDescriptionUseCase
) {

    suspend operator fun invoke(): Pair<String, String> {
        return Pair(
            getAutomatedCheckoutTitleUseCase(),
            getAutomatedCheckoutDescriptionUseCase()
        )
    }
}
