/*
 * Wraps HomeViewModel.selectTab as a plain (FeedTab) -> Unit function for callers that expect a
 * lambda.
 */
package app.perch.feature.home

import app.perch.core.model.FeedTab

class SelectTabFunction(
    private val viewModel: HomeViewModel,
) : (FeedTab) -> Unit {
    override fun invoke(tab: FeedTab): Unit = viewModel.selectTab(tab)
}
