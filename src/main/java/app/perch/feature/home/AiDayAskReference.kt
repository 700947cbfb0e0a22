/*
 * Exposes AiDayViewModel.ask as a (String) -> Unit function object; the view model skips blank
 * questions.
 */
package app.perch.feature.home

class AiDayAskReference(private val viewModel: AiDayViewModel) : (String) -> Unit {
    override fun invoke(question: String) = viewModel.ask(question)
}
