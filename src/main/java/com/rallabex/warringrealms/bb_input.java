/*
 * Static wrapper over one input device, which bb_SetInputDevice must set before any query; mouse
 * button n is read as key code n + 1.
 */
package com.rallabex.warringrealms;

class bb_input
{
	static gxtkInput bb_device;
	
	public static int bb_SetInputDevice(gxtkInput dev)
	{
		bb_device = dev;
		return 0;
	}
	
	public static int bb_MouseDown(int button)
	{
		return bb_device.KeyDown(button + 1);
	}
	
	public static float bb_MouseX()
	{
		return bb_device.MouseX();
	}
	
	public static float bb_MouseY()
	{
		return bb_device.MouseY();
	}
	
	public static int bb_KeyHit(int key)
	{
		return bb_device.KeyHit(key);
	}
	
	public static int bb_MouseHit(int button)
	{
		return bb_device.KeyHit(button + 1);
	}
}
