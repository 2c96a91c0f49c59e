package com.rallabex.warringrealms;

/**
 * An image in a GL texture. The texture's sides are powers of two, at least the image's size.
 */
class gxtkSurface
{
	int texture;
	int width;
	int height;
	int texwidth;
	int texheight;
}
