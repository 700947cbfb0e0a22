package app.perch.feature.shop

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A callable bound to one ShopViewModel; each call clears that model's message.
 */
private class ShopClearMessageFunction(
    receiver: ShopViewModel,
) : FunctionReferenceImpl(
    0,
    receiver,
    ShopViewModel::class.java,
    "clearMessage",
    "clearMessage()V",
    0,
), () -> Unit {
    override fun invoke() {
        (receiver as ShopViewModel).clearMessage()
    }
}
