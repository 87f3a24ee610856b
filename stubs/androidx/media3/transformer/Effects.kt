// Stand-in for media3's Effects: the audio processors and video effects of an item.
package androidx.media3.transformer

import androidx.media3.common.Effect
import androidx.media3.common.audio.AudioProcessor

class Effects(val audioProcessors: List<AudioProcessor>, val videoEffects: List<Effect>)
