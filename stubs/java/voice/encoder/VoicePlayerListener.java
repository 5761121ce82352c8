// Stand-in for the sound-wave encoder's VoicePlayerListener (device provisioning by sound): start and
// end of one playback.
package voice.encoder;

public interface VoicePlayerListener {

    void onPlayStart(VoicePlayer player);

    void onPlayEnd(VoicePlayer player);
}
