/*
 * Thread base class whose run() calls the subclass's ltRun(); ltSuspend() only sets a flag that
 * run() does not read.
 */
package com.drametro.hope.launcher.ltutils;

/**
 * Base thread class with a suspend flag.
 */
abstract public class LtThread extends Thread {
	
	private boolean mSuspend ;
	
	private Object lockObj;

	public LtThread(){
		lockObj = new Object();
	}
	
	public void ltSuspend(){
		if(!mSuspend){
			mSuspend = true;
		}
	}
	
	abstract public void ltRun();
	
	@Override
	public void run() {
		super.run();
		ltRun();
	}
	
}
