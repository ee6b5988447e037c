/*
 * Holds one radius per corner in the public fields tl_radius, tr_radius, bl_radius and br_radius,
 * set by the constructor.
 */
package com.neusoft.html.elements.support.border;

public class BorderRadius {

	public float tl_radius;
	public float tr_radius;
	public float bl_radius;
	public float br_radius;
	
	public BorderRadius(float tl_radius, float tr_radius, float bl_radius, float br_radius){
		this.tl_radius = tl_radius;
		this.tr_radius = tr_radius;
		this.bl_radius = bl_radius;
		this.br_radius = br_radius;
	}
}
