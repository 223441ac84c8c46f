package solsavo.tool;

import java.awt.event.ActionListener;

import unnamed.ActionTimer;

public class OneShotTimer {

	private ActionTimer timer;
	
	/**
	 * Constructor
	 * 
	 * @param delayMSeconds delay in milliseconds after which this timer's associated action will execute
	 * @param list ActionListener to receive timer events
	 */
	public OneShotTimer(long delayMSeconds, ActionListener list) {
		timer = new ActionTimer(delayMSeconds * 1000000L, list);
	}
		
	/**
	 * Constructor
	 * 
	 * @param delayMSeconds
	 *            delay in milliseconds after which this timer's associated
	 *            action will execute
	 * @param list
	 *            ActionListener to receive timer events
	 * @param repeats
	 *            whether event is to be sent repeatedly
	 */
	public OneShotTimer(long delayMSeconds, ActionListener list, boolean repeats) {
		timer = new ActionTimer(delayMSeconds * 1000000L, list, repeats);
	}

	/**
	 * Cleans up the timer.
	 */
	public void clean() {
		timer.cancel();
	}
	
	/**
	 * Gets the expiration time.
	 * 
	 * @return expiration time
	 */
	public long getExpirationTime() {
		return timer.getDeadline();
	}
	
	/**
	 * Tests whether the timer is running.
	 * 
	 * @return true if the timer is running
	 */
	public boolean isRunning() {
		return timer.isPending();
	}
	
	/**
	 * Sets the delay.
	 * 
	 * @param delay delay in milliseconds
	 */
	public void setDelay(long delay) {
		timer.setDelay(delay * 1000000L);
	}
	
	/**
	 * Starts the timer.
	 */
	public void start() {
		timer.start();
	}
}
