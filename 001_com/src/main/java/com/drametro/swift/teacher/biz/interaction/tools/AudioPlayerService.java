/*
 * Entry points a list row uses to toggle playback or rebind its views.
 */
package com.drametro.swift.teacher.biz.interaction.tools;

public interface AudioPlayerService {

  void playOrPause(AudioPlayerControl playControl);
  void initData(AudioPlayerControl playControl);

}
