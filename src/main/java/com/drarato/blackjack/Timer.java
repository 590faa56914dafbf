/*
 * Measures wall-clock milliseconds from Calendar as a stopwatch with a limit that can be paused
 * and resumed. start begins or resumes from the saved elapsed time, stop saves it, and reset
 * clears both so the next start counts from zero. The limit is given in seconds or milliseconds.
 */
package com.drarato.blackjack;

import java.io.Serializable;
import java.util.Calendar;

public class Timer implements Serializable{

	private static final long serialVersionUID = 1L;
	public final static long SECOND = 1000, MINUTE = 60*1000;
	public static long HALF_HOUR = 30*MINUTE;
	public static long ONE_DAY = 24*60*MINUTE;
	private boolean isStarted;
	private long initialtime, timelimit, elapsedMillis;
	public boolean isStopped;
	public Timer(int timelimit, boolean isSeconds){
		if(isSeconds)
			this.timelimit = timelimit*1000;
		else this.timelimit = timelimit;

	}
	public static long getCurrentTime(){
		return Calendar.getInstance().getTimeInMillis();
	}
	public void changeTimeLimit(int timelimit, boolean isSeconds){
		if(isSeconds)
			this.timelimit = timelimit*1000;
		else this.timelimit = timelimit;
	}
	public void start(){
		if(!isStarted){
			isStopped = false;
			isStarted = true;
			// elapsedMillis is non-zero only after stop, so a timer stopped at 400 ms resumes with
			// initialtime set to now minus 400.
			if(elapsedMillis == 0)
				initialtime  = Calendar.getInstance().getTimeInMillis();
			else
				initialtime  = Calendar.getInstance().getTimeInMillis()-elapsedMillis;
		}

	}
	public void stop(){
		if(isStarted){
			isStopped = true;
			isStarted = false;
			elapsedMillis = Calendar.getInstance().getTimeInMillis()-initialtime;
		}
	}
	public long getStopTime(){
		return elapsedMillis;
	}
	public boolean isTimeOver(){
		// The limit must be strictly exceeded; a reset or never-started timer has 0 elapsed and is
		// not over, which MyButton.getAction relies on.
		boolean result = true;
		if(isStarted){
			if(Calendar.getInstance().getTimeInMillis() - initialtime <= timelimit)
				result = false;
		}
		else if(elapsedMillis <= timelimit)result = false;
		return result;
	}
	public long getTime(){
		return isStarted ? (Calendar.getInstance().getTimeInMillis() - initialtime)/SECOND : 
			elapsedMillis/SECOND;
	}
	public long getTimeInMillis(){
		return isStarted ? Calendar.getInstance().getTimeInMillis() - initialtime : elapsedMillis;
	}
	public void reset(){
		elapsedMillis = initialtime = 0;
		isStarted = false;
	}
	public boolean isTimerStarted(){
		return isStarted;
	}
	public long getTimelimit(){
		return timelimit;
	}
	public long getTimelimitInSeconds(){
		return timelimit/SECOND;
	}
	public long getInitialTime() {
		return initialtime;
	}
}
