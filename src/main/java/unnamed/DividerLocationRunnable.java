package unnamed;

class DividerLocationRunnable
implements Runnable
{
	private int leftDivider;
	private int rightDivider;
	final ActionRouter appRouter;
	
	/**
	 * @param leftDiv left divider location
	 * @param rightDiv right divider location
	 */
	DividerLocationRunnable(ActionRouter appRouter, int leftDiv, int rightDiv)
	{
		this.appRouter = appRouter;
		this.leftDivider = leftDiv;
		this.rightDivider = rightDiv;
	}

	// Locations of 16000000 or more leave the divider unchanged.
	@Override
	public void run()
	{
		if (this.rightDivider < 16000000)
		{
			this.appRouter.rightSplitPane.setDividerLocation(this.rightDivider);
			this.appRouter.validate();
		}
		
		if (this.leftDivider < 16000000)
		{
			this.appRouter.leftSplitPane.setDividerLocation(this.leftDivider);
			this.appRouter.validate();
		}
	}
}
