/*
 * Shows a footer for a lazy list: two text buttons that run the caller's About and event-dates
 * callbacks, then a small grey disclaimer line.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class DisclaimerItem(
    private val onAbout:() -> Unit,
    private val onAppEvents:() -> Unit,
) {
    /**
     * As a member extension on LazyItemScope, this can only be called with both a DisclaimerItem
     * instance and a LazyItemScope receiver, such as inside an item block.
     */
    @Composable
    fun LazyItemScope.invoke(){
        TextButton(onAbout,modifier=Modifier.padding(start=14.dp,top=10.dp)){Text("← About",color=Color(0xFF0C7CF5),fontWeight= FontWeight.Bold)}
        TextButton(onAppEvents,modifier=Modifier.padding(start=14.dp,top=10.dp)){Text("Manage sporting event dates →",color=Color(0xFF0C7CF5),fontWeight= FontWeight.Bold)}
        // The Modifier, color and font size are passed by position here.
        Text("Discovery directory only. Selection and application rules are set by each organisation; a listing does not mean applications are open or imply affiliation.",Modifier.padding(horizontal=20.dp,vertical=15.dp),Color(0xFF708278),10.sp,lineHeight=15.sp)}}
