/*
 * Holds a theta/phi angle pair and keeps every registered AngleControl in step with it. A change
 * made through the three-argument setAngles is stored, pushed to the other controls, then passed
 * to the subclass's abstract setAngles.
 */
package flgl;

import java.util.ArrayList;
import java.util.List;

public abstract class AngleElement {
	private double theta;
	private double phi;
	private List<AngleControl> controls = new ArrayList<AngleControl>();
	
	public void addAngleControl(AngleControl c) {
		this.controls.add(c);
		c.connect(this);
		// A newly added control is synced at once to the current angles, which are 0, 0 until
		// first set.
		c.setAngles(this.theta, this.phi);
	}
	
	public double getPhi() {
		return this.phi;
	}

	public double getTheta() {
		return this.theta;
	}

	public void removeAngleControl(AngleControl c) {
		c.connect(null);
		this.controls.remove(c);
	}
	
	public abstract void setAdjusting(boolean adjusting);

	public abstract void setAngles(double theta, double phi);

	public void setAngles(double theta, double phi, AngleControl me) {
		this.theta = theta;
		this.phi = phi;
		
		for (AngleControl c : this.controls) {
			// The control that made the change is skipped, so it is not sent its own value back.
			if (c != me)
				c.setAngles(theta, phi);
		}
		
		this.setAngles(theta, phi);
		
	}


}
