/*
 * Holds the logging levels for console and file output in two fixed nested objects. Both levels
 * start at 0, and the file path stays null until it is set.
 */
package com.weldano.playrtc.config;

/**
 * 로그 설정 (콘솔, 파일)
 */
public abstract class PlayRTCLogConfig {
	public final Console console = new Console();
	public final File file = new File();

	public static class Console {
		private int level = 0;

		public void setLevel(int level) {
			this.level = level;
		}
	}

	public static class File {
		private String logPath = null;
		private int level = 0;

		public void setLogPath(String logPath) {
			this.logPath = logPath;
		}

		public void setLevel(int level) {
			this.level = level;
		}
	}
}
