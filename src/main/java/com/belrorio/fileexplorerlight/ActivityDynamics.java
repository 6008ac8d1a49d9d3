package com.belrorio.fileexplorerlight;

public interface ActivityDynamics {
	/**
	 * Sets a custom style based on the specified code.
	 * @param code Represents the color that will be set to the current activity. For example, blue will update the color resources as blue_500, blue_700, ect. 
	 */
	public void setCustomStyle(String code);
	public void setActionBarCustomStyle(String code);
	public void setBottomActionBarCustomStyle(String code);
	
	/**
	 * Implementations stop background work the activity started; GlobalFiles calls this from
	 * onDestroy after super.onDestroy().
	 */
	public void releaseResources();
}
