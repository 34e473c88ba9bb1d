/*
 * Interface for a listener that is given a ViewFlow and told of its scroll offsets.
 */
package com.brilevio.easyparking.view;

public interface FlowScrollListener extends ViewFlow.FlowListener{
	public void setViewFlow(ViewFlow viewFlow);
	public void onScrolled(int h,int v,int oldh,int oldv);
}
