/*
 * Holds input-enable and draw-alpha state; transitionCompleted turns input back on.
 */
package com.brisanix.archerymaster.screen;

public class Screen
{
    public boolean enabled = false;

    public float alpha  = 0.0f;

    public void destroy()
    {
    }

    public void transitionCompleted()
    {
        enabled = true;
    }
}
