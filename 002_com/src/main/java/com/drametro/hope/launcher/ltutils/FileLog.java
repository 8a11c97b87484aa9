package com.drametro.hope.launcher.ltutils;

import com.drametro.hope.launcher.TeachCtx;

import java.io.File;

public class FileLog {
// singleton
	
	private static FileLog sFileLog = null;
	
	/**
	 * Created on first call, and the same instance is returned afterwards.
	 */
	public static FileLog instance(){
		if (sFileLog == null){
			sFileLog = new FileLog();
		}
		return sFileLog;
	}
	
	private FileLog(){
		
	}

	// Logging to file is disabled.
	public void appendLog(String tag, String message) {
	}
	
	/**
	 * The log file is log.txt in a hidden .drametro directory under the base path. Missing
	 * directories are created first.
	 */
	private File getLogFile() {
		String path = TeachCtx.getBasePath() + "/.drametro/";
		File filePath = new File(path);
		if (!filePath.exists()){
			filePath.mkdirs();
		}
		
		return new File(filePath, "log.txt");
	}

}
