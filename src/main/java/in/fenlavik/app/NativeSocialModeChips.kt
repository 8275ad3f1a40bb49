/*
 * Draws two filter chips that switch the shared mode state between "discover" and "following". A
 * chip shows as selected when its string matches mode.value. The me and authRequired states are
 * used only to gate the Following chip.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.google.gson.JsonObject

@Composable
internal fun LazyItemScope.nativeSocialModeChips(
    mode: MutableState<String>,
    me: MutableState<JsonObject?>,
    authRequired: MutableState<Boolean>,
): Unit {
    // Both chips share one colour set, so whichever is selected gets the light container and an
    // indiaSaffronDeep label.
    val highlightChipColors = FilterChipDefaults.filterChipColors(
        selectedContainerColor = Color(0xFFFFF0E0),
        selectedLabelColor = indiaSaffronDeep,
    )
    Row {
        // Discover writes the mode directly, with no account check.
        FilterChip(
            selected = mode.value == "discover",
            onClick = { mode.value = "discover" },
            label = { Text("Discover") },
            colors = highlightChipColors,
        )
        // The Following chip's mode change is passed as a callback to nativeSocialRequireAccount
        // instead of being set directly.
        Spacer(modifier = Modifier.width(width = 12.dp))
        // The following feed needs a signed-in account.
        FilterChip(
            selected = mode.value == "following",
            onClick = { nativeSocialRequireAccount(me = me, authRequired = authRequired) { mode.value = "following" } },
            label = { Text("Following") },
            colors = highlightChipColors,
        )
    }
}
