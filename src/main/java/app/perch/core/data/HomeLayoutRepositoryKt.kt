@file:JvmName("HomeLayoutRepositoryKt")

package app.perch.core.data

private const val LayoutKey = "home.layout"
