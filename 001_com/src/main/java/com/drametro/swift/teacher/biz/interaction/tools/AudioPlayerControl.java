/*
 * Supplies a row's URL plus the seek bar, play button and two time labels that the player drives.
 */
package com.drametro.swift.teacher.biz.interaction.tools;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public interface AudioPlayerControl {
	SeekBar getSeekBar();
  ImageView getPlayView();
  String getUrl();
  TextView getPlayDurationView();
  TextView getAudioDurationView();
}
