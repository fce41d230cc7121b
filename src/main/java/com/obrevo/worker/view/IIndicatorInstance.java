/*
 * Lets an indicator be given its data source and asked to redraw or lay itself out again.
 */
package com.obrevo.worker.view;

interface IIndicatorInstance 
{
	void doInvalidate();

	void doRequestLayout();

	void setIndicator(IIndicator input);
}
