/*
 * Operations a recorder exposes: lifecycle calls, the current amplitude, and its output file path.
 */
package com.velrovel.smarthome.view;

public interface RecordStrategy {
  void start();

  void ready();

  void stop();
  
  double getAmplitude();

  String getFilePath();
  
  void deleteOldFile();
}
