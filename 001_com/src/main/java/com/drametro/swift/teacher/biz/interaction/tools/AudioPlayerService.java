package com.drametro.swift.teacher.biz.interaction.tools;

/**
 * Entry points called by rows; the same control may arrive repeatedly.
 */
public interface AudioPlayerService {

  void playOrPause(AudioPlayerControl mBroControl);
  void initData(AudioPlayerControl playControl);

}
