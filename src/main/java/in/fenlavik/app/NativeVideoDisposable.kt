/*
 * Cleans up a native video when its Compose effect is disposed: it detaches the lifecycle
 * observer, stops any playing VideoView and clears the stored MediaPlayer.
 */
package `in`.fenlavik.app

import android.media.MediaPlayer
import android.widget.VideoView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class NativeVideoDisposable(private val owner: LifecycleOwner, private val observer: LifecycleEventObserver, private val viewState: MutableState<VideoView?>, private val mediaPlayerState: MutableState<MediaPlayer?>) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        // The safe call skips stopping playback when no VideoView is held, so disposing before the
        // view exists does nothing here.
        nativeVideoView(viewState)?.stopPlayback()
        setNativeVideoMediaPlayer(mediaPlayerState, null)
    }
}
