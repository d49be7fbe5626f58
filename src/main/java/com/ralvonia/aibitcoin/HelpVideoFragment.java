/*
 * Intro slide that plays a bundled video from the app's raw resources in an endless loop as soon
 * as the view is created.
 */
package com.ralvonia.aibitcoin;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

public class HelpVideoFragment  extends Fragment {

    VideoView videoView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.first_help_frag, container, false);
        videoView = layout.findViewById(R.id.videoView111);
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.video2);
        videoView.setVideoURI(uri);
        // Returning true marks the error as handled, so VideoView shows no error dialog; playback
        // just stops.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on the prepared MediaPlayer because it exists only once
                // preparation completes.
                mp.setLooping(true);

            }
        });
        videoView.start();
        return layout;
    }
}
