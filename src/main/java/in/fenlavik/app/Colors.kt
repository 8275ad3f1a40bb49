package `in`.fenlavik.app

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// Sports app palette
val Paper = Color(0xFFF6F3EC)
val Orange = Color(0xFFD5772C)
val Dark = Color(0xFF142E24)
val Dark2 = Color(0xFF1F3A30)
val Muted = Color(0xFF687B6F)
val Ink = Color(0xFF112B23)
val MutedOnOrange = Color(0xFFFFE3CC)
val Cream = Color(0xFFFFF6EA)
val DeepGold = Color(0xFFFFD27A)
val Primary = Color(0xFF0E5A3C)
val SoftOrange = Color(0xFFFBE6D3)

// Community palette
val socialInk = Color(0xFF17201B)
val socialMuted = Color(0xFF66746B)
val socialPaper = Color(0xFFF7F5EF)
val socialAccent = Color(0xFFE07B24)
val indiaSaffron = Color(0xFFFF9933)
val indiaSaffronDeep = Color(0xFFB35900)
val indiaGreen = Color(0xFF138808)

/** Saffron, white and green, the ring of a story group with unseen stories. */
val tricolourRing = Brush.sweepGradient(listOf(indiaSaffron, Color.White, indiaGreen, indiaSaffron))
