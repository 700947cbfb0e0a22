/*
 * Exposes AiDayViewModel.backToDigest as a plain no-argument function object.
 */
package app.perch.feature.home

class AiDayBackToDigestReference(private val viewModel: AiDayViewModel) : () -> Unit {
    override fun invoke() = viewModel.backToDigest()
}
