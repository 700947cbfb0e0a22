/*
 * Lists the three serializable categories a shop item can take; ShopItem defaults to Merch.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
public enum class ShopCategory { Merch, Cert, Extra }
