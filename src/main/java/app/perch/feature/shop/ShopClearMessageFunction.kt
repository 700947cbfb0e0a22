/*
 * Wraps a ShopViewModel as a no-argument function that clears its message.
 */
package app.perch.feature.shop

internal class ShopClearMessageFunction(
    private val receiver: ShopViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.clearMessage()
    }
}
