/*
 * Draws one tappable card for a Route as the content of a lazy list item. The top row holds the
 * kicker and, when the route has a domain, a favicon loaded by Coil. Below come the uppercased
 * title, the note and a fixed call-to-action line. Tapping anywhere on the card fires an
 * ACTION_VIEW intent for route.url through the held Context, so the system chooses the app that
 * opens it.
 */
package `in`.fenlavik.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

private class RouteItem(private val context: Context,private val route: Route) {
    /**
     * The click lambda is remembered with context and route as keys, so it survives recomposition
     * and is rebuilt only when either one changes.
     */
    @Composable
    fun LazyItemScope.invoke(){val openRoute=remember(context,route){{context.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(route.url)))}}
        // Modifier order matters here. The outer 17/5 dp padding comes before background, so it
        // stays as a transparent margin. The clickable comes after background, so the whole white
        // card, and not the margin, takes taps. The inner 19 dp padding comes last, so the padded
        // area is tappable too.
        Column(Modifier.fillMaxWidth().padding(horizontal=17.dp,vertical=5.dp).background(Color.White).clickable(onClick=openRoute).padding(19.dp),verticalArrangement= Arrangement.Top,horizontalAlignment=Alignment.Start){
            // SpaceBetween pins the favicon to the right edge. With no domain, only the kicker
            // shows, at the start.
            Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.SpaceBetween,verticalAlignment=Alignment.Top){
                Text(route.kicker,color=Color(0xFFD87530),fontSize=9.sp,fontWeight=FontWeight.Black)
                // Site favicon for routes that have a domain
                route.domain?.let{AsyncImage(model="https://www.google.com/s2/favicons?domain=$it&sz=64",contentDescription=null,modifier=Modifier.size(23.dp))}
            }
            Spacer(Modifier.height(10.dp))
            // Kotlin's uppercase() does not depend on the device locale.
            Text(route.title.uppercase(),color=Color(0xFF112923),fontSize=23.sp,fontWeight=FontWeight.Black,lineHeight=24.sp)
            Spacer(Modifier.height(8.dp))
            Text(route.note,color=Color(0xFF66786D),fontSize=12.sp,lineHeight=18.sp)
            Spacer(Modifier.height(15.dp))
            // This is only a label: the tap is handled by the clickable Column.
            Text("EXPLORE OFFICIAL SOURCE  →",color=Color(0xFF143D2B),fontSize=10.sp,fontWeight=FontWeight.Black)
        }}}
