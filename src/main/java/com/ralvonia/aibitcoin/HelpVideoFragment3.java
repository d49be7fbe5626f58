/*
 * Shows a help video bundled as a raw resource, looping it in a VideoView when the fragment's view
 * is created.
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

public class HelpVideoFragment3 extends Fragment {

    VideoView videoView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View theInflatedView = inflater.inflate(R.layout.second_help_frag, container, false);
        videoView = theInflatedView.findViewById(R.id.videoView111);
        // resource id of the help video
        String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video1;
        videoView.setVideoURI(Uri.parse(path));
        // Returning true marks any playback error as handled, so no error dialog appears and the
        // video simply does not play.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        // Looping can only be set on the MediaPlayer, which exists once preparation finishes, so
        // it is set here.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // This runs before preparation finishes. VideoView records the request and begins playback
        // once the media is prepared.
        videoView.start();
        return theInflatedView;
    }


}
