/*
 * Top-level colour constants, imported by name into the home, downloads and favourites screens.
 * The capitalised aliases are initialised from the lowercase values, so they always hold the same
 * colour. cleanGreen repeats sectionGreen's literal but is a separate constant, so editing one
 * leaves the other unchanged.
 */
package com.lorvonia.app.ui.home

import androidx.compose.ui.graphics.Color

// The app's one palette: a dark space background with bright section accents.
val deepSpace = Color(0xFF0A0A0F)
val spaceCard = Color(0xFF15151D)
val spaceCardBorder = Color(0xFF262633)

val sectionBlue = Color(0xFF4A9EFF)
val sectionGreen = Color(0xFF30D158)
val sectionPink = Color(0xFFFF6B9D)
val sectionYellow = Color(0xFFFFB830)
val softWhite = Color(0xFFE8E8F0)

// Spellings used by the downloads and library tabs
// (the JVM getters of both spellings would clash, so these carry their own names)
@get:JvmName("getSectionBlueAlias") val SectionBlue = sectionBlue
@get:JvmName("getSectionGreenAlias") val SectionGreen = sectionGreen
@get:JvmName("getSoftWhiteAlias") val SoftWhite = softWhite

// The flat set of the comments, splash and hero screens
val cleanBg = Color(0xFF0F0F14)
val cleanCard = Color(0xFF1A1A22)
val cleanBorder = Color(0xFF2A2A36)
val cleanAccent = Color(0xFF00B4D8)
val cleanGreen = Color(0xFF30D158)
val cleanPink = Color(0xFFFF4DAD)
val cleanText = Color(0xFFF2F2F7)
val cleanTextSub = Color(0xFF8E8E9A)
