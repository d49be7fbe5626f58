/*
 * Plays the help video bundled as the raw resource part2 in a VideoView. It builds an
 * android.resource URI from the app's package name, loops the video once it is prepared, and
 * starts playback as soon as the view is created.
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

public class HelpVideoFragment2 extends Fragment {

  VideoView videoView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


    View view = inflater.inflate(R.layout.help_frag_4, container, false);
    videoView = view.findViewById(R.id.videoView111);

    String path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.part2;
    Uri uri = Uri.parse(path);


    videoView.setVideoURI(uri);
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {



      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning true marks the error as handled, so the VideoView shows no error dialog of its
        // own.
        return true;
      }
    });

    //loop the video once it is ready
    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
      }
    });

    // Called before preparation finishes; the VideoView starts playback once the media is
    // prepared.
    videoView.start();




    return view;
  }



}
