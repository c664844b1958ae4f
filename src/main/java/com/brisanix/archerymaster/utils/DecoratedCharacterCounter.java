/*
 * Counts a displayed number down by one every 30 update calls, stopping at 1; for example, from 3
 * it shows 2 after 30 updates and 1 after 60, and sets isComplete at 90.
 */
package com.brisanix.archerymaster.utils;

public class DecoratedCharacterCounter
{
    private DecoratedCharacter  view;

    private int value = 0;
    private int waitCounter = 30;

    public boolean isComplete = false;

    public DecoratedCharacterCounter(DecoratedCharacter view, int value)
    {
        this.view = view;
        this.value = value;
    }

    public void setValue(int value) { this.value = value; }

    public void update()
    {
        --waitCounter;
        if(waitCounter == 0)
        {
            waitCounter = 30;

            if(value > 1)
            {
                --value;
                view.setValue("" + value);
            }
            else
                isComplete = true;
        }
    }
}
